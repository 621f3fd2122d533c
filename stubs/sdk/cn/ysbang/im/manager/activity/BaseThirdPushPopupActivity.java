// Stand-in (not the real library) for the maker's IM library class cn.ysbang.im.manager.activity.BaseThirdPushPopupActivity
// (a private library, not served). It is the popup activity a third-party push channel opens; the notice reaches
// the subclass through onSysNoticeOpened(title, content, extraMap) (see the AndroidPopupActivity stand-in).
package cn.ysbang.im.manager.activity;

import com.alibaba.sdk.android.push.AndroidPopupActivity;

public abstract class BaseThirdPushPopupActivity extends AndroidPopupActivity {
}
