package app.ui.list;

import androidx.recyclerview.widget.RecyclerView;

import cn.brilevo.linkpharm.base.widgets.PullToRefreshCompatFrameLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface PageListHost<B> {

    int LOAD_FIRST = 1;
    int LOAD_REFRESH = 2;
    int LOAD_MORE = 3;

    int FINISH_REFRESH = 10;

    int FINISH_REFRESH_SUCCESS = 11;

    int FINISH_LOAD_MORE = 12;

    int STATE_REFRESH_ERROR = 20;
    int STATE_LOAD_MORE_ERROR = 21;
    int STATE_ERROR = 22;

    @Retention(RetentionPolicy.SOURCE)
    @interface PageStateValue {
    }

    BaseLoadMoreAdapter getAdapter();

    RecyclerView getRecyclerView();

    void onLoadStarted(@PageStateValue int state);
    void requestPage(int pageIndex, int size, PageListController.PageDataCallback<B> callback);
    void onStateChanged(int state);
    void onLoadFinished(int state);
    PullToRefreshCompatFrameLayout getPullRefreshLayout();
}
