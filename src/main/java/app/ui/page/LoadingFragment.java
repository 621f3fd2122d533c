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

import d.c.a.a.b_2;

public abstract class LoadingFragment extends BaseFragment{

    public b_2.c_2 loadingHelper;
    public View contentView;
    public Bundle extras;

    public boolean visibleToUser = false;
    public boolean viewCreated = false;
    public boolean needsLoad = true;
    public View.OnClickListener errorClickListener;

    private void loadIfReady(){
        if (this.needsLoad && this.visibleToUser && this.viewCreated){
            onLazyLoad();
            this.needsLoad = false;
        }
    }

    public void setMargins(int topMargin, int bottomMargin){
        extras.putInt(LoadingKeys.topMarginKey, topMargin);
        extras.putInt(LoadingKeys.bottomMarginKey, bottomMargin);
        loadingHelper.a(extras);
    }

    public void showEmpty(){
        loadingHelper.g();
    }

    public void showError(){
        loadingHelper.e();
    }

    public void showLoading(){
        extras.putInt(LoadingKeys.loadingBgColorKey, getResources().getColor(android.R.color.transparent));
        loadingHelper.a(extras);
        loadingHelper.h();
    }

    public void showContent(){
        loadingHelper.h();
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

        loadData();

        loadIfReady();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == contentView) {
            contentView = createContentView(inflater, container);
        }
        viewCreated = true;
        loadingHelper = b_2.b().b(contentView).a(new Runnable() {
            @Override
            public void run() {
                if (errorClickListener != null){
                    errorClickListener.onClick(loadingHelper.d().findViewById(R.id.loading_error_tv_extra_btn));
                }
            }
        });
        extras = new Bundle();
        loadingHelper.a(extras);
        return loadingHelper.d();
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
        loadingHelper.f();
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
