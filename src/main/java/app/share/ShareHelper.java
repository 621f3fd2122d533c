/*
 * Builds Umeng ShareAction objects from a ShareData model, either as plain text or as a web card
 * with thumbnail, title, description and link. Every share method goes through createAction, which
 * attaches the given listener or a default one from createListener. The returned action is only
 * configured and not sent; openShareBoard is the one method here that also opens it. A null model
 * still yields an action, just without content, and the case is logged.
 */
package app.share;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.share.model.ShareData;

import app.util.log.LogUtils;

import cn.brilevo.linkpharm.R;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import androidx.annotation.NonNull;

public class ShareHelper {

    /**
     * Uses the default listener, so a failed share shows the error message as a toast.
     */
    public static ShareAction shareText(Activity activity, SHARE_MEDIA shareMedia, @Nullable ShareData shareInfo) {
        return shareText(activity, shareMedia, shareInfo, createListener(activity));
    }


    public static ShareAction shareWeb(@NonNull Activity activity, @Nullable SHARE_MEDIA shareMedia, @Nullable ShareData shareData) {
        return shareWeb(activity,shareMedia,shareData,createListener(activity));
    }


    /**
     * Joins title, description and url with full-width commas, taking note when content is null or
     * empty; e.g. title A, empty content, note B, url U gives "A，B，U".
     */
    public static ShareAction shareText(Activity activity, SHARE_MEDIA shareMedia, @Nullable ShareData shareInfo, UMShareListener shareListener) {

        ShareAction shareAction = createAction(activity, shareMedia, shareListener);

        if (shareInfo == null) {
            LogUtils.log(ShareHelper.class, "no share model");
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(shareInfo.title);
            sb.append("，");
            sb.append(TextUtils.isEmpty(shareInfo.content) ? shareInfo.note : shareInfo.content);
            sb.append("，");
            sb.append(shareInfo.url);

            shareAction.withText(sb.toString());

            // Logs the composed text at error level under a fixed tag.
            Log.e("UMShareHelper", sb.toString());
        }

        return shareAction;
    }


    /**
     * Uses the same fallback from content to note as shareText; createImage supplies a bundled
     * drawable when logo is missing.
     */
    public static ShareAction shareWeb(@NonNull Activity activity, @Nullable SHARE_MEDIA shareMedia, @Nullable ShareData shareInfo, @Nullable UMShareListener shareListener) {

        ShareAction shareAction = createAction(activity, shareMedia, shareListener);

        if (shareInfo == null) {
            LogUtils.log(ShareHelper.class, "no share model");
        } else {

            String description = TextUtils.isEmpty(shareInfo.content) ? shareInfo.note : shareInfo.content;

            UMImage image = createImage(activity,shareInfo.logo);
            UMWeb web = createWeb(shareInfo.title,description , image, shareInfo.url);

            shareAction.withMedia(web);
        }

        return shareAction;
    }


    /**
     * Passes a null platform so the user picks one of the six listed targets; the config hides the
     * title, cancel button and indicator and draws plain items on white.
     */
    public static void openShareBoard(Activity activity, @Nullable ShareData shareInfo) {
        SHARE_MEDIA[] displaylist = {
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE,
                SHARE_MEDIA.SMS,
                SHARE_MEDIA.EMAIL
        };

        ShareBoardConfig config = new ShareBoardConfig()
                .setTitleVisibility(false)
                .setShareboardBackgroundColor(Color.WHITE)
                .setCancelButtonVisibility(false)
                .setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE)
                .setIndicatorVisibility(false);


        shareWeb(activity, null, shareInfo, createListener(activity))
                .setDisplayList(displaylist)
                .open(config);
    }


    /**
     * A null or empty photo falls back to a bundled drawable, so the web card always gets a
     * thumbnail.
     */
    public static UMImage createImage(@NonNull Activity activity, String photo) {
        if (photo != null && !photo.isEmpty()) {
            return new UMImage(activity, photo);
        }
        return new UMImage(activity, R.drawable.ic_auth_login_logo);
    }


    public static UMWeb createWeb(String title, String desc, UMImage image, String weburl) {
        UMWeb web = new UMWeb(weburl);
        web.setTitle(title);//标题
        web.setDescription(desc);//描述
        web.setThumb(image);



        return web;
    }


    /**
     * A null listener is replaced by createListener, so every action built here has a callback; a
     * null platform is left unset for the share board to fill.
     */
    @NonNull
    public static ShareAction createAction(Activity activity, SHARE_MEDIA shareMedia, UMShareListener shareListener) {
        ShareAction action = new ShareAction(activity)
                .setPlatform(shareMedia);


        if (shareListener != null) {
            action.setCallback(shareListener);
        } else {
            action.setCallback(createListener(activity));
        }

        if (shareMedia != null) {
            action.setPlatform(shareMedia);
        }

        return action;
    }

    /**
     * Callbacks log against the calling activity's class; only onError reaches the user, as a
     * toast of the throwable's message.
     */
    @NonNull
    public static UMShareListener createListener(final Activity activity) {
        return new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                LogUtils.log(activity.getClass(), "share onResult " + share_media);
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                LogUtils.log(activity.getClass(), "share onResult " + share_media);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                LogUtils.log(ShareHelper.class, "share onError " + String.valueOf(share_media));
                Toast.makeText(activity, throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                LogUtils.log(activity.getClass(), "share onCancel " + share_media);
            }
        };
    }

}
