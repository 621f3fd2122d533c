package cn.brilevo.linkpharm.base.globalloading;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.loadingstatus.LoadingKeys;
import app.util2.FileUriUtils;
import app.image.ImageSettings;

import cn.brilevo.linkpharm.R;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * This layout is what app used for loading status.
 */
@Instrumented
public class GlobalLoadingStatusView extends FrameLayout implements View.OnClickListener {
    /**
     * loading View载体
     */
    public View loadingLayout;
    /**
     * loading 状态View
     */
    public ImageView loadingImage;


    public View emptyLayout;

    public View errorLayout;

    /**
     * May be null, in which case tapping the extra buttons only records the click.
     */
    public final Runnable retryAction;


    /**
     * Options read on every setStatus call. Null keeps the layout's defaults.
     */
    public Bundle data;

    /**
     * Inflates the layout with loading, empty and error sub-layouts; setStatus shows at most one
     * of them at a time.
     */
    public GlobalLoadingStatusView(Context context, Runnable retryAction) {
        super(context);
        LayoutInflater.from(context)
                .inflate(R.layout.loading_layout_status, this, true);
        loadingImage = findViewById(R.id.loading_status_layout_loading_iv);
        emptyLayout = findViewById(R.id.loading_status_layout_empty);
        errorLayout = findViewById(R.id.loading_status_layout_error);
        loadingLayout = findViewById(R.id.loading_status_layout_loading);

        // The extra buttons may be missing from the layout. When present, both empty and error
        // buttons trigger the same retryAction.
        View errorTvExtraBtn = findViewById(R.id.loading_error_tv_extra_btn);
        if (errorTvExtraBtn != null) {
            errorTvExtraBtn.setOnClickListener(this);
        }
        View emptyTvExtraBtn = findViewById(R.id.loading_empty_tv_extra_btn);
        if (emptyTvExtraBtn != null) {
            emptyTvExtraBtn.setOnClickListener(this);
        }
        this.retryAction = retryAction;
    }

    /**
     * The top margin is applied even when emptyEnableKey is false. Texts and the button are
     * updated only when it is true; otherwise they keep whatever the last call set.
     */
    private void applyEmptyStatus() {
        if (this.data != null) {
            // Checked with get() rather than getInt() so that an explicit margin of 0 still
            // overrides the layout value.
            if (this.data.get(LoadingKeys.topMarginKey) != null) {
                ViewGroup ll_content = emptyLayout.findViewById(R.id.ll_content);
                if (ll_content != null && ll_content.getLayoutParams() instanceof MarginLayoutParams) {
                    MarginLayoutParams marginLayoutParams = (MarginLayoutParams) ll_content.getLayoutParams();
                    marginLayoutParams.topMargin = this.data.getInt(LoadingKeys.topMarginKey);
                    ll_content.setLayoutParams(marginLayoutParams);
                }
            }
            if (!this.data.getBoolean(LoadingKeys.emptyEnableKey, false)) {
                return;
            }
            String emptyTextFirst = this.data.getString(LoadingKeys.emptyTextFirstKey);
            String emptyTextSecond = this.data.getString(LoadingKeys.emptyTextSecondKey);
            String emptyButtonString = this.data.getString(LoadingKeys.emptyButtonKey);

            ViewGroup llExtra = emptyLayout.findViewById(R.id.loading_empty_ll_text_extra);
            TextView tvExtraFirst = emptyLayout.findViewById(R.id.loading_empty_tv_extra_first);
            TextView tvExtraSecond = emptyLayout.findViewById(R.id.loading_empty_tv_extra_second);
            TextView tvExtraBtn = emptyLayout.findViewById(R.id.loading_empty_tv_extra_btn);

            // A null or empty string hides the line rather than showing blank text.
            if (TextUtils.isEmpty(emptyTextFirst)) {
                tvExtraFirst.setVisibility(GONE);
            } else {
                tvExtraFirst.setVisibility(VISIBLE);
                tvExtraFirst.setText(emptyTextFirst);
            }
            if (TextUtils.isEmpty(emptyTextSecond)) {
                tvExtraSecond.setVisibility(GONE);
            } else {
                tvExtraSecond.setVisibility(VISIBLE);
                tvExtraSecond.setText(emptyTextSecond);
            }
            // Hides the text container when both lines are hidden, so it takes up no space.
            if (tvExtraFirst.getVisibility() != VISIBLE && tvExtraSecond.getVisibility() != VISIBLE) {
                llExtra.setVisibility(GONE);
            } else {
                llExtra.setVisibility(VISIBLE);
            }

            if (TextUtils.isEmpty(emptyButtonString)) {
                tvExtraBtn.setVisibility(GONE);
            } else {
                tvExtraBtn.setVisibility(VISIBLE);
                tvExtraBtn.setText(emptyButtonString);
            }
        }
    }

    /**
     * Same rules as applyEmptyStatus, using errorEnableKey and the error views.
     */
    private void applyErrorStatus() {
        if (this.data != null) {
            if (this.data.get(LoadingKeys.topMarginKey) != null) {
                ViewGroup ll_content = errorLayout.findViewById(R.id.ll_content);
                if (ll_content != null && ll_content.getLayoutParams() instanceof MarginLayoutParams) {
                    MarginLayoutParams marginLayoutParams = (MarginLayoutParams) ll_content.getLayoutParams();
                    marginLayoutParams.topMargin = this.data.getInt(LoadingKeys.topMarginKey);
                    ll_content.setLayoutParams(marginLayoutParams);
                }
            }
            if (!this.data.getBoolean(LoadingKeys.errorEnableKey, false)) {
                return;
            }
            String errorTextFirst = this.data.getString(LoadingKeys.errorTextFirstKey);
            String errorTextSecond = this.data.getString(LoadingKeys.errorTextSecondKey);
            String errorButtonString = this.data.getString(LoadingKeys.errorTextButtonKey);
            ViewGroup llExtra = errorLayout.findViewById(R.id.loading_error_ll_text_extra);
            TextView tvExtraFirst = errorLayout.findViewById(R.id.loading_error_tv_extra_first);
            TextView tvExtraSecond = errorLayout.findViewById(R.id.loading_error_tv_extra_second);
            TextView tvExtraBtn = errorLayout.findViewById(R.id.loading_error_tv_extra_btn);

            if (TextUtils.isEmpty(errorTextFirst)) {
                tvExtraFirst.setVisibility(GONE);
            } else {
                tvExtraFirst.setVisibility(VISIBLE);
                tvExtraFirst.setText(errorTextFirst);
            }
            if (TextUtils.isEmpty(errorTextSecond)) {
                tvExtraSecond.setVisibility(GONE);
            } else {
                tvExtraSecond.setVisibility(VISIBLE);
                tvExtraSecond.setText(errorTextSecond);
            }
            if (tvExtraFirst.getVisibility() != VISIBLE && tvExtraSecond.getVisibility() != VISIBLE) {
                llExtra.setVisibility(GONE);
            } else {
                llExtra.setVisibility(VISIBLE);
            }

            if (TextUtils.isEmpty(errorButtonString)) {
                tvExtraBtn.setVisibility(GONE);
            } else {
                tvExtraBtn.setVisibility(VISIBLE);
                tvExtraBtn.setText(errorButtonString);
            }
        }
    }

    /**
     * Margins apply to loadingLayout itself, not to an inner content view. Top and bottom margins
     * are set independently.
     */
    private void applyLoadingStatus() {
        if (this.data != null) {
            if (this.data.get(LoadingKeys.topMarginKey) != null) {
                View loading = loadingLayout;
                if (loading != null && loading.getLayoutParams() instanceof MarginLayoutParams) {
                    MarginLayoutParams marginLayoutParams = (MarginLayoutParams) loading.getLayoutParams();
                    marginLayoutParams.topMargin = this.data.getInt(LoadingKeys.topMarginKey);
                    loading.setLayoutParams(marginLayoutParams);
                }
            }
            if (this.data.get(LoadingKeys.bottomMarginKey) != null) {
                View loading = loadingLayout;
                if (loading != null && loading.getLayoutParams() instanceof MarginLayoutParams) {
                    MarginLayoutParams marginLayoutParams = (MarginLayoutParams) loading.getLayoutParams();
                    marginLayoutParams.bottomMargin = this.data.getInt(LoadingKeys.bottomMarginKey);
                    loading.setLayoutParams(marginLayoutParams);
                }
            }
            if (this.data.get(LoadingKeys.loadingBgColorKey) != null) {
                // The value is used as a packed colour int, for example 0xFFFFFFFF for opaque
                // white.
                loadingLayout.setBackgroundColor(this.data.getInt(LoadingKeys.loadingBgColorKey));
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The enter and end calls bracket the retry. Sensors click tracking runs after the retry
        // returns.
        MethodInfo.onClickEventEnter(view, GlobalLoadingStatusView.class);
        if (retryAction != null) {
            retryAction.run();
        }
        MethodInfo.onClickEventEnd();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Does not refresh the view; the new options take effect on the next setStatus call.
     */
    public void setData(Bundle data) {
        this.data = data;
    }

    /**
     * Status codes: 1 loading, 2 none, 3 error, 4 empty. Any other value is ignored and the view
     * stays as it was.
     */
    public void setStatus(int status) {
        switch (status) {
            case 1://LOADING
                setVisibility(VISIBLE);
                emptyLayout.setVisibility(GONE);
                errorLayout.setVisibility(GONE);
                loadingLayout.setVisibility(VISIBLE);
                // The loading image is reloaded from the raw resource each time LOADING is set.
                ImageSettings.resetDefaults().load(FileUriUtils.getResourceUri(getContext(), R.raw.loading), loadingImage);
                applyLoadingStatus();
                break;
            case 2://NONE
                // Hides the whole view and leaves the child visibilities as they were.
                setVisibility(GONE);
                break;
            case 3://ERROR
                setVisibility(VISIBLE);
                errorLayout.setVisibility(VISIBLE);
                emptyLayout.setVisibility(GONE);
                loadingLayout.setVisibility(GONE);
                applyErrorStatus();
                break;
            case 4://EMPTY
                setVisibility(VISIBLE);
                emptyLayout.setVisibility(VISIBLE);
                errorLayout.setVisibility(GONE);
                loadingLayout.setVisibility(GONE);
                applyEmptyStatus();
                break;
        }
    }
}
