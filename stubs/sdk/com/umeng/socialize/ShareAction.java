// Stand-in (not the real SDK) for Umeng share's com.umeng.socialize.ShareAction (com.umeng.umsdk:share-core is not
// served). Sharing goes to apps that are not on this machine, so a share answers through the listener as it does
// without them: a platform whose app (WeChat, QQ) is not installed answers onError "2008 没有安装应用" (not
// installed); any other share is not completed here and answers onCancel. open() shows the share board as a plain
// list dialog; picking a platform shares to it, dismissing it answers onCancel.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private String text;
    private UMWeb web;
    private SHARE_MEDIA[] displayList = SHARE_MEDIA.values();

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    /** Shows the share board with the display list; the platform picked is shared to. */
    public void open(ShareBoardConfig config) {
        final SHARE_MEDIA[] list = displayList;
        CharSequence[] names = new CharSequence[list.length];
        for (int i = 0; i < list.length; i++) {
            names[i] = list[i].getShowWord();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setItems(names, (dialog, which) -> setPlatform(list[which]).share())
                .setOnCancelListener(dialog -> {
                    if (listener != null) {
                        listener.onCancel(platform);
                    }
                });
        if (config == null || config.cancelButtonVisible) {
            builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel());
        }
        builder.show();
    }

    /** Shares the text or web page to the platform set; the answer comes through the listener. */
    public void share() {
        final SHARE_MEDIA target = platform;
        final UMShareListener l = listener;
        if (l == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            l.onStart(target);
            if (target == null) {
                l.onError(null, new Throwable("2004 没有选择分享平台"));
            } else if (text == null && web == null) {
                l.onError(target, new Throwable("2004 分享内容为空"));
            } else if (target.getAppPackage() != null && !isInstalled(target.getAppPackage())) {
                l.onError(target, new Throwable("2008 没有安装应用"));
            } else {
                l.onCancel(target);
            }
        });
    }

    private boolean isInstalled(String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
