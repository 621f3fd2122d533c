/*
 * Shows a privacy-policy consent dialog that the user cannot cancel and must either accept or
 * reject. The constructor sets up the window, wires the two buttons, sizes the window in
 * proportion to the screen, then fills the title and body from remote config. A text line with two
 * clickable titles fetches each document's URL on tap and opens it in the app's web view.
 * Accepting dismisses the dialog and then calls the OnAgreeListener. Rejecting calls AppManager's
 * finishAll instead of dismissing.
 */
package app.privacy;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.webview.WebNavigator;
import app.config.http.ConfigData;
import app.config.http.HttpClient;
import app.config.http.StringCallback;
import app.stack.AppManager;
import app.net.ApiCallback;
import app.response.ApiResponse;
import app.util.ScreenUtil;

import cn.brilevo.linkpharm.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class PrivacyPolicyDialog extends Dialog {

    public static String KEY_PRIVACY_AGREED = "key_is_has_show_and_agree_privacy_policy";
    public OnAgreeListener agreeListener;

    public PrivacyPolicyDialog(@NonNull Context context) {
        super(context);

        final Window window = getWindow();
        // Android requires requestFeature before any content is set, so this must stay ahead of
        // setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        // Back presses and outside touches cannot close the dialog, so only the two buttons can
        // end it.
        setCancelable(false);

        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.privacy_dialog_private_policy, null);
        setContentView(dialogView);
        // Dismisses first and calls the listener only afterwards, so the listener runs with the
        // dialog already closing.
        dialogView.findViewById(R.id.dialog_private_policy_got_it_btn).setOnClickListener(v -> {
            dismiss();
            if (agreeListener != null) {
                agreeListener.onAgree();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        dialogView.findViewById(R.id.dialog_private_policy_reject_btn).setOnClickListener(v -> {
            AppManager.getInstance().finishAll();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        adjustWindowSize();
        bindPolicyText(dialogView);
    }

    private void bindPolicyText(View dialogView) {
        TextView titleView = dialogView.findViewById(R.id.dialog_private_policy_title_tv);
        TextView contentView = dialogView.findViewById(R.id.dialog_private_policy_content_tv);
        TextView linkView = dialogView.findViewById(R.id.dialog_private_policy_link_tv);
        // Asks for both config keys in one request by joining them with a comma. The callback is
        // async, so the layout's default text shows until it succeeds. A failure or error leaves
        // that default text as it is.
        HttpClient.get(HttpClient.KEY_POLICY_TITLE + "," + HttpClient.KEY_POLICY_CONTENT, ConfigData.class, new ApiCallback<ConfigData>() {
            @Override
            public void onSuccess(String message, ConfigData data, List<ConfigData> inMemoryCaches, String fetchMechanism, String TAG) {
                if (data != null) {
                    String title = data.get(HttpClient.KEY_POLICY_TITLE, String.class);
                    String content = data.get(HttpClient.KEY_POLICY_CONTENT, String.class);
                    // A missing value becomes an empty string, so the view is cleared rather than
                    // given null.
                    if (TextUtils.isEmpty(title)) {
                        title = "";
                    }
                    if (TextUtils.isEmpty(content)) {
                        content = "";
                    }
                    titleView.setText(title);
                    // The body is parsed as HTML, so server-side markup such as line breaks and
                    // bold is rendered.
                    contentView.setText(Html.fromHtml(content));
                }

            }

            @Override
            public void onFailure(String message, String resultCode, String TAG) {

            }

            @Override
            public boolean onResponse(ApiResponse response) {
                return true;
            }

            @Override
            public void onError(String message) {

            }
        });

        // Runs straight away and does not wait for the config request, so the links work even if
        // loading the policy text fails.
        setupLinks(linkView);
    }

    private void setupLinks(TextView linkView) {
        // A zero highlight colour is fully transparent, so tapping a link leaves no coloured
        // background behind.
        linkView.setHighlightColor(0);
        // Without LinkMovementMethod the TextView passes no touches to the ClickableSpans and the
        // links would do nothing.
        linkView.setMovementMethod(LinkMovementMethod.getInstance());
        String clickText = "点击查看《安禾康隐私政策》和《服务协议》";
        SpannableStringBuilder linkSpannableBuilder = new SpannableStringBuilder(clickText);
        linkSpannableBuilder.setSpan(new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View view) {
                // Each tap fetches the URL by config key, so the page opened always follows the
                // current server setting. The page opens only when the result arrives.
                HttpClient.fetchUrl(HttpClient.KEY_PRIVACY_URL, "安禾康隐私政策", new StringCallback() {
                    @Override
                    public void onResult(String url) {
                        WebNavigator.openUrl(getContext(), url);
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Draws the link in the app's blue with no underline, overriding the default link
                // style.
                ds.setColor(getContext().getResources().getColor(R.color._18A1F6));
                ds.setUnderlineText(false);
            }
        }, 4, 13, 0);

        linkSpannableBuilder.setSpan(new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View view) {
                HttpClient.fetchUrl(HttpClient.KEY_AGREEMENT_URL, "安禾康服务协议", new StringCallback() {
                    @Override
                    public void onResult(String url) {
                        WebNavigator.openUrl(getContext(), url);
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getContext().getResources().getColor(R.color._18A1F6));
                ds.setUnderlineText(false);
            }
        }, 14, linkSpannableBuilder.length(), 0);

        linkView.setText(linkSpannableBuilder, TextView.BufferType.SPANNABLE);
    }

    /**
     * Copies the current window attributes and changes only width and height, keeping the gravity
     * and flags set earlier.
     */
    private void adjustWindowSize() {
        Window window = getWindow();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(window.getAttributes());
        // Scales a 303x422 box drawn for a 375x667 reference screen. For a 1080x1920 screen,
        // 303*1080/375 truncates to 872 and 422*1920/667 to 1214. Multiplying before dividing
        // keeps the integer maths from losing precision.
        params.width = 303 * ScreenUtil.getScreenWidth() / 375;
        params.height = 422 * ScreenUtil.getScreenHeight() / 667;
        window.setAttributes(params);
    }

    public void setOnAgreeListener(OnAgreeListener listener) {
        agreeListener = listener;
    }

    public interface OnAgreeListener {
        void onAgree();
    }

}
