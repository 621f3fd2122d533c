/*
 * A fragment base that wraps the subclass's content view in a Gloading holder, so the page can
 * switch between loading, empty, error and content states. It runs onLazyLoad at most once per
 * created view, and only when the fragment is visible and has a view. onCreateView builds the
 * holder and a fresh extras Bundle; the show and margin methods fill that Bundle and pass it to
 * the holder again, so they need onCreateView to have run first.
 */
package app.ui.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.brilevo.linkpharm.R;

import app.base.BaseFragment;
import app.ui.loadingstatus.LoadingKeys;

import com.billy.android.loading.Gloading;

public abstract class LoadingFragment extends BaseFragment{

    public Gloading.Holder loadingHelper;
    public View contentView;
    public Bundle extras;

    public boolean visibleToUser = false;
    public boolean viewCreated = false;
    public boolean needsLoad = true;
    public View.OnClickListener errorClickListener;

    /**
     * All three conditions are checked because the visibility hint can arrive before or after the
     * view exists; whichever call completes the set starts the load.
     */
    private void loadIfReady(){
        if (this.needsLoad && this.visibleToUser && this.viewCreated){
            onLazyLoad();
            // The flag is cleared after the call, so another visible hint for the same view does
            // nothing until onDestroyView sets it again.
            this.needsLoad = false;
        }
    }

    public void setMargins(int topMargin, int bottomMargin){
        extras.putInt(LoadingKeys.topMarginKey, topMargin);
        extras.putInt(LoadingKeys.bottomMarginKey, bottomMargin);
        loadingHelper.withData(extras);
    }

    public void showEmpty(){
        loadingHelper.showEmpty();
    }

    public void showError(){
        loadingHelper.showLoadFailed();
    }

    public void showLoading(){
        // Every loading call writes a transparent background into the shared extras before
        // showing.
        extras.putInt(LoadingKeys.loadingBgColorKey, getResources().getColor(android.R.color.transparent));
        loadingHelper.withData(extras);
        loadingHelper.showLoading();
    }

    public void showContent(){
        loadingHelper.showLoadSuccess();
    }

    /**
     * 加载您的数据
     */
    public abstract void loadData();

    /**
     * 第一次可见时加载该方法
     */
    public void onLazyLoad(){
        // override it
    }

    /**
     * 创建您的内容视图
     */
    public abstract View createContentView(LayoutInflater inflater,ViewGroup container);

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // loadData runs on every activity creation whether or not the fragment is visible, unlike
        // onLazyLoad.
        loadData();

        loadIfReady();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The content view lives on until onDestroy, so a recreated view reuses it instead of
        // building it again.
        if (null == contentView) {
            contentView = createContentView(inflater, container);
        }
        viewCreated = true;
        loadingHelper = Gloading.getDefault().wrap(contentView).withRetry(new Runnable() {
            @Override
            public void run() {
                if (errorClickListener != null){
                    // The retry passes the error page's extra button to the listener. The field is
                    // read when retry fires, so the listener set by the latest showErrorWithRetry
                    // is the one called.
                    errorClickListener.onClick(loadingHelper.getWrapper().findViewById(R.id.loading_error_tv_extra_btn));
                }
            }
        });
        extras = new Bundle();
        loadingHelper.withData(extras);
        return loadingHelper.getWrapper();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity = null;
        contentView = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        needsLoad = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            visibleToUser = true;
            loadIfReady();
        } else {
            visibleToUser = false;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 显示默认错误页. 并设置其边距
     * @param topMaiginDp top margin
     * @param bottomMarginDp buttom margin
     * @param onClickListener 点击错误页重试时回调该onclicklistener listener
     */
    public void showErrorWithRetry(int topMaiginDp, int bottomMarginDp, View.OnClickListener onClickListener) {
        setMargins(topMaiginDp, bottomMarginDp);
        loadingHelper.showLoadFailed();
        // The listener is stored after the page is shown, but retry reads this field only when it
        // is clicked, so this order doesn't change which listener runs.
        this.errorClickListener = onClickListener;
    }

    /**
     * 显示默认错误页.并添加重试按钮
     * @param errorClickListener 点击错误页重试时回调该onclicklistener
     */
    public void showErrorWithRetry(View.OnClickListener errorClickListener) {
        showErrorWithRetry(0, 0, errorClickListener);
    }
}
