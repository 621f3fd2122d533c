/*
 * An empty subclass of Umeng's WeChat callback activity; all callback handling is inherited.
 */
package cn.brilevo.linkpharm.base.umeng_share.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
