// Stand-in (not the real SDK) for Aliyun push's com.alibaba.sdk.android.push.AndroidPopupActivity
// (com.aliyun.ams:alicloud-android-push is not served). There is no push channel on this machine: the activity
// hands a notice that arrives in its starting intent (extras "title", "summary", "extraMap" as a Serializable
// Map<String,String>) to onSysNoticeOpened, as the vendor channel would when a notification is opened.
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;
import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SUMMARY = "summary";
    public static final String EXTRA_MAP = "extraMap";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deliverNotice(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        deliverNotice(intent);
    }

    @SuppressWarnings("unchecked")
    private void deliverNotice(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_MAP)) {
            return;
        }
        Serializable extra = intent.getSerializableExtra(EXTRA_MAP);
        Map<String, String> map = extra instanceof Map ? (Map<String, String>) extra : null;
        onSysNoticeOpened(intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_SUMMARY), map);
    }

    /** Called when a push notification of the vendor channel is opened. */
    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap);
}
