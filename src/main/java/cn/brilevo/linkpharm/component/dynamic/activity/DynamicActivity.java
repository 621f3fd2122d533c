package cn.brilevo.linkpharm.component.dynamic.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.net.ApiCallback;
import app.product.model.ArticleInfo;
import app.ui.BaseActivity;
import app.ui.list.BaseLoadMoreAdapter;
import app.ui.list.PageListController;
import app.ui.list.PageListHost;
import c.a.a.dynamic.adapter.DynamicAdapter;
import c.a.a.dynamic.net.DynamicWebHelper;
import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.widgets.PullToRefreshCompatFrameLayout;
import cn.brilevo.linkpharm.base.widgets.YSBNavigationBar;

/**
 * 动态列表：分页加载资讯，点击打开文章网页（见 DynamicAdapter）
 */
public class DynamicActivity extends BaseActivity implements PageListHost<ArticleInfo> {
    private RecyclerView recyclerView;
    private DynamicAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_activity_dynamic);
        YSBNavigationBar navBar = findViewById(R.id.nav_dynamic);
        navBar.setTitle("动态");
        recyclerView = findViewById(R.id.rv_dynamic);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                outRect.set(margin, margin, margin, 0);
            }
        });

        adapter = new DynamicAdapter(R.layout.dynamic_recycler_view_item);
        recyclerView.setAdapter(adapter);
        new PageListController<>(this, true).reloadData(false);
    }

    @Override
    public BaseLoadMoreAdapter getAdapter() {
        return adapter;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onLoadStarted(int state) {
        if (state == LOAD_FIRST) {
            showLoading();
        }
    }

    @Override
    public void requestPage(int pageIndex, int size, final PageListController.PageDataCallback<ArticleInfo> callback) {
        DynamicWebHelper.Companion.loadDynamicPage(pageIndex, size, new ApiCallback<ArticleInfo>() {
            @Override
            public void onSuccess(String code, ArticleInfo model, List<ArticleInfo> models, String msg, String hint) {
                callback.onSuccess(models);
            }

            @Override
            public void onFailure(String code, String msg, String hint) {
                callback.onError(msg);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    @Override
    public void onStateChanged(int state) {
    }

    @Override
    public void onLoadFinished(int state) {
        hideLoading();
    }

    @Override
    public PullToRefreshCompatFrameLayout getPullRefreshLayout() {
        return null;
    }
}
