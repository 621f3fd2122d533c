/*
 * Shows the user's collected shops as a paged list that loads more pages as it scrolls, and opens
 * a shop's home page when one is tapped. onViewCreated builds the list, adapter and spacing, then
 * hands this fragment to PageListController and starts the first load. The controller calls
 * requestPage to fetch each page through UserApi.loadShopPage and passes the result back through
 * PageDataCallback. It also calls onLoadStarted and onLoadFinished around each load, and those
 * clear the adapter on a fresh load and show the empty view when a refresh ends with no rows.
 */
package app.my.collection;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.store.model.ShopInfo;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.pageload.recyclerview.PageRecyclerView;
import cn.brilevo.linkpharm.base.widgets.PullToRefreshCompatFrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.net.ApiCallback;
import app.my.adapter.StoreAdapter;
import app.response.ApiResponse;
import app.store.api.UserApi;
import app.store.nav.StoreNavigator;
import app.ui.list.BaseLoadMoreAdapter;
import app.ui.list.PageListController;
import app.ui.list.PageListHost;
import app.ui.page.LoadingFragment;
import lib.common.click.ClickUtils;
import app.util.CollectionUtils;
import app.util.ScreenUtil;

import java.util.List;

public class CollectStoreFragment extends LoadingFragment implements PageListHost<ShopInfo> {

    public View emptyView;
    public StoreAdapter adapter;
    public PageRecyclerView listView;
    /**
     * Rows asked for per page, passed to the list view in onViewCreated.
     */
    public int pageSize = 20;

    public PageListController<ShopInfo> pageHelper;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.my_collection_store_fragment, null);
    }

    @Override
    public PullToRefreshCompatFrameLayout getPullRefreshLayout() {
        // Returning null means the controller is given no pull-to-refresh layout by this fragment.
        return null;
    }

    @Override
    public void onLoadFinished(int status) {
        // Only a finished refresh decides the empty view, so loading more pages leaves it as it
        // is.
        if (status == PageListHost.FINISH_REFRESH) {
            if (adapter.getData().size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onStateChanged(int status) {

    }

    @Override
    public void onLoadStarted(int status) {
        // A first load or refresh drops the old rows so the new page 1 is not appended after them;
        // loading more keeps them.
        if (status == PageListHost.LOAD_FIRST || status == PageListHost.LOAD_REFRESH) {
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public BaseLoadMoreAdapter getAdapter() {
        return adapter;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return listView.getRecyclerView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = view.findViewById(R.id.my_collect_store_listview);
        adapter = new StoreAdapter(R.layout.my_collect_store_adapter);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ((SimpleItemAnimator) listView.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
        listView.setAdapter(adapter);
        listView.setPageSize(pageSize);
        emptyView = view.findViewById(R.id.empty_view_list);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps arriving too soon after the previous one are ignored, so a double tap does
                // not open the shop twice.
                if (ClickUtils.isFastClick())
                    return;
                // The outer adapter field is used because the listener's own parameter shadows it.
                ShopInfo shopInfo = CollectStoreFragment.this.adapter.getItem(position);
                StoreNavigator.openShopHome(getActivity(), shopInfo.shopId);
            }
        });

        listView.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                // Every row except the last gets a 10dp bottom gap; with 3 rows, positions 0 and 1
                // get the gap and position 2 does not.
                if (pos != parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = ScreenUtil.dpToPx(getContext(), 10.0f);
                }
            }
        });
        // The controller must be created after the adapter and list view are set up, because it
        // reads them through getAdapter and getRecyclerView.
        pageHelper = new PageListController<>(this, true);
        pageHelper.reloadData(false);
    }

    @Override
    public void requestPage(int pageNo, int pageSize, final PageListController.PageDataCallback callback) {
        UserApi.loadShopPage(pageNo, pageSize, new ApiCallback<ShopInfo>() {
            @Override
            public boolean onResponse(ApiResponse response) {
                return true;
            }

            @Override
            public void onSuccess(String url, ShopInfo shopInfo, List<ShopInfo> shopInfoList, String pageNo, String pageSize) {
                // A non-empty page is passed on as it is; an empty or null list is passed on as
                // null, which ends paging.
                if (!CollectionUtils.isEmpty(shopInfoList)) {
                    callback.onSuccess(shopInfoList);
                } else {
                    // The empty state is shown only when nothing has loaded yet, so an empty later
                    // page leaves the earlier rows on screen.
                    if (adapter.getData().isEmpty()) showEmpty(); // the first page is empty
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            @Override
            public void onFailure(String url, String parsingErrorText, String parsingErrorMsg) {
                // A response that could not be parsed is reported to the controller as an ordinary
                // error, using the parsing error text.
                callback.onError(parsingErrorText);
            }
        });
    }
}
