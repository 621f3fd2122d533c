package app.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import cn.brilevo.linkpharm.R;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.welvilio.fragment.FragmentHooks;

import app.account.LoginSession;
import app.ui.loadingstatus.LoadingKeys;
import app.util.ScreenUtil;
import app.util.log.LogUtils;

/**
 * Wraps the activity in a Gloading holder. The one shared bundle carries margins and background
 * color to it, and every key put into it stays for later withData calls.
 */
public class BaseActivity extends app.base.BaseActivity {
    public com.billy.android.loading.Gloading.Holder currentActivityStateAttacher;
    public View.OnClickListener retryOnClickListener;
    public View overlay;
    public boolean isOverlayInit = false;
    public Bundle bundle;

    /**
     * Needs onCreate to have run, because the bundle and the holder are created there.
     */
    public void setBarSizes(int top, int bottom) {
        this.bundle.putInt(LoadingKeys.topMarginKey, top);
        this.bundle.putInt(LoadingKeys.bottomMarginKey, bottom);
        this.currentActivityStateAttacher.withData(this.bundle);
    }

    public void logInfo(String message) {
        LogUtils.log(this.getClass(), message);
    }

    public void logException(Exception e) {
        LogUtils.logError(this.getClass(), e);
    }

    @Override
    public void clearPending() {
        this.currentActivityStateAttacher.showLoadSuccess();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retry runnable does nothing until showErrorView stores a listener. It then passes
        // the error view's extra button as the clicked view.
        this.currentActivityStateAttacher = com.billy.android.loading.Gloading.getDefault().wrap(this).withRetry(new Runnable() {
            @Override
            public void run() {
                if (BaseActivity.this.retryOnClickListener != null) {
                    BaseActivity.this.retryOnClickListener.onClick(BaseActivity.this.currentActivityStateAttacher.getWrapper().findViewById(R.id.loading_error_tv_extra_btn));
                }
            }
        });
        this.bundle = new Bundle();
        // Default top margin is the navigation bar height; setBarSizes overwrites it.
        this.bundle.putInt(LoadingKeys.topMarginKey, this.getResources().getDimensionPixelOffset(R.dimen.navigationBar_height));
        this.currentActivityStateAttacher.withData(this.bundle);
        // true also covers nested child fragments.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentHooks(), true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        // The start and end calls bracket super so the recorded span includes the superclass work.
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        ActivityInfo.endPauseActivity(getClass().getName());
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onStop() {
        ActivityInfo.stopActivity();
        super.onStop();
    }

    @Override
    public void showPending() {
        // The transparent background stays in the bundle, so later setBarSizes calls send it
        // again.
        this.bundle.putInt(LoadingKeys.loadingBgColorKey, this.getResources().getColor(android.R.color.transparent));
        this.currentActivityStateAttacher.withData(this.bundle);
        this.currentActivityStateAttacher.showLoading();
    }

    public void hideOverlay() {
        // isOverlayInit is checked first because overlay is null until showOverlay inflates it.
        if (this.isOverlayInit && this.overlay.getVisibility() == View.VISIBLE) {
            this.overlay.setVisibility(View.GONE);
        }
    }

    public void hideKeyboard() {
        // With no focused view there is no window token to hide the keyboard from.
        if (this.getCurrentFocus() != null) {
            ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public boolean isLoggedIn() {
        return LoginSession.isLoggedIn();
    }

    public void showLoading() {
        this.currentActivityStateAttacher.showLoading();
    }

    public void hideLoading() {
        this.currentActivityStateAttacher.showLoadSuccess();
    }

    public void showOverlay() {
        try {
            // the overlay view is added to the window only once and reused afterwards
            if (!this.isOverlayInit) {
                this.overlay = View.inflate(this, R.layout.base_popupwindow_outside_bg, null);
                this.getWindow().addContentView(this.overlay, new ViewGroup.LayoutParams(-1, -1));
                this.isOverlayInit = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.overlay.setVisibility(View.VISIBLE);
    }

    public void setRetryAction(View.OnClickListener listener) {
        // Error view sits 44dp below the top with no bottom margin.
        this.showErrorView(ScreenUtil.dpToPx(this, 44.0F), 0, listener);
    }

    /**
     * Margins reach the holder before the failed state is shown. The listener is what the retry
     * runnable calls.
     */
    public void showErrorView(int top, int bottom, View.OnClickListener listener) {
        this.setBarSizes(top, bottom);
        this.currentActivityStateAttacher.showLoadFailed();
        this.retryOnClickListener = listener;
    }

    public void setStatusBarColor(int colorRes, boolean lightIcons) {
        // Resources.getColor(int, Theme) needs API 23, matching this check. Below it colorRes is
        // not used at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = this.getWindow();
            // leave translucent mode so the status bar color can be drawn
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(colorRes, null));
            View decorView = this.getWindow().getDecorView();
            // Both branches replace every other system UI flag on the decor view.
            if (!lightIcons) {
                // a light status bar asks for dark icons
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        } else {
            // Below M the bar turns translucent. The first content child is then made to fit
            // system windows so it is not drawn under the bar.
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup contentView = this.findViewById(android.R.id.content);
            View childAt = contentView.getChildAt(0);
            // The child is null if no content view has been set yet.
            if (childAt != null) {
                childAt.setFitsSystemWindows(true);
            }
        }
    }

    public void focusAndShowKeyboard(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // This soft input mode stays on the window after the call returns.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
