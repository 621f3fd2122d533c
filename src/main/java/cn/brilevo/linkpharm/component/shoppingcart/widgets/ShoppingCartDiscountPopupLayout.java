/*
 * Inflates a popup that lists discount entries above a formatted total, and hides itself when the
 * close icon or the background mask is tapped. Callers fill it through setData, which replaces the
 * list and the total text together, and may register a DismissListener to hear when a tap hid it.
 * The constructor inflates and finds the views before wiring clicks, because the click handlers
 * are set on views that initViews assigns. Nothing here makes the popup visible; it only sets
 * itself GONE.
 */
package cn.brilevo.linkpharm.component.shoppingcart.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.home.classify.nav.AppFonts;

import cn.brilevo.linkpharm.R;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.PriceFormatter;
import app.util.ScreenUtil;

import app.ui.list.BaseLoadMoreAdapter;

import com.chad.library.adapter.base.BaseViewHolder;

import app.stack.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartDiscountPopupLayout extends LinearLayout {
    public View closeView;
    public View maskView;
    public RecyclerView recyclerView;
    public TextView totalView;
    public DiscountAdapter adapter;
    /**
     * Last total given to setData; it is only used to fill totalView.
     */
    public double total;

    /**
     * Both the close icon and the mask do the same thing: hide the popup, then notify the listener
     * if one is set. The MethodInfo enter and end calls wrap each handler, and the SensorsData
     * call records the click.
     */
    private void bindClicks() {
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, ShoppingCartDiscountPopupLayout.class);
                // Hiding comes first, so onDismiss runs with the popup already gone.
                setVisibility(View.GONE);
                if (listener != null) {
                    listener.onDismiss();
                }
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, ShoppingCartDiscountPopupLayout.class);
                setVisibility(View.GONE);
                if (listener != null) {
                    listener.onDismiss();
                }
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Optional: when null, taps still hide the popup but no one is told. A later
     * setOnEventListener call replaces the earlier listener.
     */
    public DismissListener listener;

    public void setOnEventListener(DismissListener l) {
        listener = l;
    }

    public ShoppingCartDiscountPopupLayout(Context context) {
        // Passes null attributes so both constructors inflate and wire the popup the same way.
        this(context, null);
    }

    public ShoppingCartDiscountPopupLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // initViews must run first, since bindClicks calls setOnClickListener on closeView and
        // maskView, which are only assigned there.
        initViews();
        bindClicks();
    }

    private void initViews() {
        // Inflating with this as the root adds the layout's views as children of this
        // LinearLayout, so the findViewById calls below search them.
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_cart_layout_discount_popup, this);

        closeView = findViewById(R.id.shopping_cart_discount_popup_iv_close);
        maskView = findViewById(R.id.shopping_cart_discount_popup_view_bg);
        recyclerView = findViewById(R.id.shopping_cart_discount_popup_recycler_view);
        totalView = findViewById(R.id.shopping_cart_discount_popup_tv_total);

        totalView.setTypeface(AppFonts.getBoldTypeface());

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts empty; setData swaps in the real list later.
        adapter = new DiscountAdapter(new ArrayList<>());

        recyclerView.setAdapter(adapter);
        // Adds 12dp below every row, the last one included, as the gap between entries.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            public int spacing = ScreenUtil.dpToPx(getContext(), 12.0F);

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.bottom = spacing;
            }
        });
    }

    /**
     * One row of the popup: a label and an amount, shown through PriceFormatter.
     */
    public static class DiscountItem extends BaseModel {
        public String name;
        public double discount;

        public DiscountItem(String name, double discount) {
            this.name = name;
            this.discount = discount;
        }
    }

    public class DiscountAdapter extends BaseLoadMoreAdapter<DiscountItem, BaseViewHolder> {
        public DiscountAdapter(@Nullable List data) {
            super(R.layout.shopping_cart_layout_item_discount, data);
        }

        @Override
        public void convert(BaseViewHolder helper, DiscountItem item) {
            ((TextView) helper.getView(R.id.shopping_cart_layout_item_discount_tv_symbol)).setTypeface(AppFonts.getBoldTypeface());
            ((TextView) helper.getView(R.id.shopping_cart_layout_item_discount_tv_sub)).setTypeface(AppFonts.getBoldTypeface());
            ((TextView) helper.getView(R.id.shopping_cart_layout_item_discount_tv_discount)).setTypeface(AppFonts.getBoldTypeface());

            // The sub view's visibility depends on whether the row is first: adapter position 0
            // passes false to setGone, and every later row passes true. With three discounts, row
            // 0 gets one state and rows 1 and 2 the other.
            if (helper.getAdapterPosition() == 0) {
                helper.setGone(R.id.shopping_cart_layout_item_discount_tv_sub, false);
            } else {
                helper.setGone(R.id.shopping_cart_layout_item_discount_tv_sub, true);
            }

            helper.setText(R.id.shopping_cart_layout_item_discount_tv_title, item.name);
            // Amounts use the same PriceFormatter as the total, so rows and total are formatted
            // alike.
            helper.setText(R.id.shopping_cart_layout_item_discount_tv_discount, PriceFormatter.format(item.discount));
        }
    }

    /**
     * Replaces the whole list rather than appending to it. The total is shown as given and is not
     * summed from the items, so a caller must pass a value that matches them.
     */
    public void setData(List<DiscountItem> data, double total) {
        adapter.setNewData(data);
        this.total = total;
        this.totalView.setText(PriceFormatter.format(this.total));
    }
}
