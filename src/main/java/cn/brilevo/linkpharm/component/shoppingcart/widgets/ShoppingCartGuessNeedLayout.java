package cn.brilevo.linkpharm.component.shoppingcart.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import app.cart.action.CartEvents;
import app.cart.holder.Marker;
import app.cart.holder.ProductListHolder;
import app.cart.model.ProductListResult;
import app.cart.request.CartApi;
import app.cart.ui.GuessNeedAdapter;
import app.common.util.ToastUtils;
import app.home.classify.model.ProductItem;
import app.net.ApiCallback;
import app.product.ProductNavigator;
import app.response.ApiResponse;
import app.util.ScreenUtil;

import cn.brilevo.linkpharm.R;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class ShoppingCartGuessNeedLayout extends RecyclerView {
    public GuessNeedAdapter adapter;
    public int page = 1;
    public int pageSize = 20;

    public interface AmountChangedListener {
        void onAmountChanged(int productId, int amount);
    }

    /** 猜你需要区域的标题点击、上拉/下拉（埋点用） */
    public interface OnEventListener {
        void onTitleViewClick();

        void onPullAnimationEnd(boolean isPullUp, boolean isExpend);
    }

    public AmountChangedListener listener;

    public void setOnEventListener(AmountChangedListener l) {
        listener = l;
    }

    public ShoppingCartGuessNeedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // The adapter is still null here. This works only because GONE short-circuits the override
        // before it reads the adapter; passing VISIBLE at this point would throw.
        setVisibility(GONE);
        adapter = new GuessNeedAdapter(new ArrayList<>());
        // Two columns; the item decoration's even/odd split depends on this span count.
        setLayoutManager(new GridLayoutManager(getContext(), 2));
        setAdapter(adapter);

        TextView headerView = new TextView(getContext());
        headerView.setTextSize(16);
        headerView.setTextColor(getResources().getColor(R.color._333333));
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerView.setText("精选推荐");

        headerView.setPadding(0, ScreenUtil.dpToPx(getContext(), 18), 0, ScreenUtil.dpToPx(getContext(), 8));
        adapter.setHeaderView(headerView);

        bindListeners();
    }

    private void bindListeners() {
        addItemDecoration(new RecyclerView.ItemDecoration() {
            public int spacing = ScreenUtil.dpToPx(getContext(), 8);

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Convert to a data index so the header and the load-more footer fall outside the
                // range and get no offsets.
                int position = parent.getChildAdapterPosition(view) - adapter.getHeaderLayoutCount();
                if (position >= adapter.getData().size() || position < 0) {
                    return;
                }

                outRect.bottom = spacing;
                // Even indexes are the left column. With spacing 8dp, each side gets 4dp, giving
                // an 8dp gap between the columns.
                if (position % 2 == 0) {
                    outRect.right = spacing / 2;
                } else {
                    outRect.left = spacing / 2;
                }
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request. Failure handlers step it back so the
                // same page is fetched on retry.
                page++;
                getData();
            }
        }, this);

        adapter.setOnItemChildClickListener(new ItemChildClickListener(this));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!(ShoppingCartGuessNeedLayout.this.adapter.getItem(position) instanceof ProductItem)) {
                    return;
                }
                ProductItem item = ShoppingCartGuessNeedLayout.this.adapter.getItem(position);
                ProductNavigator.startProductDetail(getContext(), item.productId);
            }
        });
    }

    private void getData() {
        CartApi.getProductPage(page, pageSize, new ApiCallback<ProductListResult>() {
            @Override
            public boolean onResponse(ApiResponse response) {
                return true;
            }

            @Override
            public void onFailure(String statusCode, String msg, String data) {
                ToastUtils.show(msg);
                // A failed first page hides the whole section. A failed later page only marks
                // load-more as failed, leaving the loaded items in place.
                if (page == 1) {
                    setVisibility(GONE);
                } else {
                    page--;
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onError(String msg) {
                ToastUtils.show(msg);
                if (page == 1) {
                    setVisibility(GONE);
                } else {
                    page--;
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onSuccess(String msg, ProductListResult entity, List<ProductListResult> list, String backUrl, String time) {
                if (entity == null) {
                    return;
                }
                // An empty later page ends paging. An empty first page clears old items before
                // hiding, so stale products are not kept.
                if (entity.productList == null || entity.productList.isEmpty()) {
                    if (page > 1) {
                        adapter.loadMoreEnd();
                        setVisibility(VISIBLE);
                    } else {
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                        setVisibility(GONE);
                    }
                    return;
                }

                // Page 1 replaces the list and later pages append to it.
                if (page == 1) {
                    adapter.setNewData(entity.productList);
                } else {
                    adapter.addData(entity.productList);
                }

                adapter.loadMoreComplete();
                setVisibility(VISIBLE);
            }
        });
    }

    public void reload() {
        page = 1;
        // Resets the load-more state, including after loadMoreEnd, so paging can resume from page
        // 1.
        adapter.loadMoreComplete();
        getData();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cart events are received only while the view is attached.
        CartEvents.register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CartEvents.unregister(this);
    }

    public static class ScrollPosition {
        public int position;
        public int offset = 0;

        public ScrollPosition(int position, int offset) {
            this.position = position;
            this.offset = offset;
        }
    }

    public ScrollPosition pendingScroll;

    /**
     * The stored position is a data index, so the header count is added. It is cleared even when
     * the layout manager is not a grid.
     */
    public void applyPendingScroll() {
        if (pendingScroll != null) {
            if (getLayoutManager() instanceof GridLayoutManager) {
                ((GridLayoutManager) getLayoutManager()).scrollToPositionWithOffset(pendingScroll.position + adapter.getHeaderLayoutCount(), pendingScroll.offset);
            }
            pendingScroll = null;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Asking for VISIBLE while the list is empty gives GONE, so callers may request VISIBLE
        // freely and the section only shows with products in it.
        super.setVisibility(visibility == VISIBLE && adapter.getData().isEmpty() ? GONE : visibility);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(Marker m) {
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(ProductListHolder holder) {
        try {
            // Exceptions are swallowed so a bad event cannot crash the main-thread subscriber.
            CartEvents.mergeJoinedAmounts(adapter.getData(), holder.getProducts());
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
