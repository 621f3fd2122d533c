package cn.brilevo.linkpharm.component.store.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.account.LoginSession;
import app.cart.action.CartManager;
import app.home.classify.model.ProductItem;
import cn.brilevo.linkpharm.base.widgets.CommonDialog;
import app.common.util.ToastUtils;
import core.app.pharm.common.util.text.SpanBuilder;
import app.analytics.AnalyticsManager;
import app.analytics.event.SuperPropertiesEvent;
import app.image.ImageSettings;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.widgets.NumberSelectorView;
import cn.brilevo.linkpharm.component.common.widgets.NewerPriceLayout;

import app.stack.AppManager;
import app.util.PriceFormatter;
import app.util.ScreenUtil;
import app.util.StringUtils;

import java.math.BigDecimal;

/**
 * Row for one product in a store category list. Product type 1 shows a status button instead of
 * the quantity selector; other types edit the cart amount directly from the row.
 */
public class StoreCFProductListCell extends FrameLayout {
    private Typeface boldTypeface;
    private Typeface regularTypeface;

    private Context context;
    private TextView otcView;
    private TextView stockView;
    private ImageView soldOutView;
    private ImageView logoView;
    private TextView nameView;
    private TextView priceView;
    private TextView originPriceView;
    private NumberSelectorView numberSelector;
    private TextView statusView;
    private TextView factoryView;
    private TextView limitView;
    private TextView soldView;
    private NewerPriceLayout newerPriceLayout;

    public StoreCFProductListCell(@NonNull Context context) {
        super(context);
        initViews();
    }

    public StoreCFProductListCell(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public StoreCFProductListCell(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public StoreCFProductListCell(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        context = getContext();
        LayoutInflater.from(context).inflate(R.layout.store_view_classify_product_list_cell, this);
        logoView = findViewById(R.id.store_product_list_cell_iv_logo);
        otcView = findViewById(R.id.store_product_list_cell_tv_otc);
        stockView = findViewById(R.id.store_product_list_cell_tv_stock);
        soldOutView = findViewById(R.id.store_product_list_cell_iv_sold_out);
        nameView = findViewById(R.id.store_product_list_cell_tv_name);
        priceView = findViewById(R.id.store_product_list_cell_tv_price);
        originPriceView = findViewById(R.id.store_product_list_cell_tv_origin_price);
        numberSelector = findViewById(R.id.store_product_list_cell_ns_number);
        statusView = findViewById(R.id.store_product_list_cell_tv_status);
        factoryView = findViewById(R.id.store_product_list_cell_tv_factory);
        limitView = findViewById(R.id.store_product_list_cell_tv_limit);
        soldView = findViewById(R.id.store_product_list_cell_tv_sold);
        newerPriceLayout = findViewById(R.id.tore_product_list_cell_layout_newer_price);

    }

    public void bindData(ProductItem data, final int categoryId, final int index) {
        // Fonts are loaded from assets on the first bind only and reused when this cell is bound
        // again.
        if (boldTypeface == null) {
            boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Bold.otf");
        }

        if (regularTypeface == null) {
            regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Regular.otf");
        }

        // A null item returns before any view is touched, so the previous item's content stays on
        // screen.
        if (data == null) {
            return;
        }
        ImageSettings.resetDefaults().placeholder(R.drawable.ic_default_drug).load(data.logo, logoView);

        if (data.otc == 1) {
            otcView.setVisibility(VISIBLE);
        } else {
            otcView.setVisibility(GONE);
        }

        if (StringUtils.isNotEmpty(data.stockAvailableStr)) {
            stockView.setVisibility(View.VISIBLE);
            stockView.setText(data.stockAvailableStr);
        } else {
            stockView.setVisibility(View.GONE);
        }

        // Runs after the stock text step on purpose: an out-of-stock item hides the stock text
        // even when stockAvailableStr is non-empty.
        if (!data.stockStatus) {
            soldOutView.setVisibility(VISIBLE);
            stockView.setVisibility(View.GONE);
            statusView.setText(R.string.store_sold_out);
            statusView.setTextColor(context.getResources().getColor(R.color._949494));
            statusView.setBackgroundResource(R.drawable.bg_solid_dbdbdb_corner_20dp);
        } else {
            soldOutView.setVisibility(GONE);
            statusView.setText(R.string.store_get_immediately);
            statusView.setTextColor(context.getResources().getColor(R.color.white));
            statusView.setBackgroundResource(R.drawable.bg_gradient_l_fc5d00_r_ff4219_corner_20dp);
        }

        priceView.setTypeface(boldTypeface);
        priceView.setText(PriceFormatter.format(data.unitPrice));

        // crossedPrice is a string and must parse as a decimal number. Zero or negative values
        // hide the struck-through price, so "0.00" shows nothing.
        if (!StringUtils.isEmpty(data.crossedPrice) && new BigDecimal(data.crossedPrice).compareTo(BigDecimal.ZERO) > 0) {
            originPriceView.setTypeface(regularTypeface);
            originPriceView.setVisibility(View.VISIBLE);
            originPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            originPriceView.setText(String.format("%s%s", PriceFormatter.getCurrencySymbol(context),
                    PriceFormatter.format(data.crossedPrice)));
        } else {
            originPriceView.setVisibility(View.GONE);
        }

        // newerPromotionPrice is compared without a null check, so it must always be set.
        if (data.newerPromotionPrice.compareTo(BigDecimal.ZERO) > 0) {
            newerPriceLayout.setVisibility(VISIBLE);
            newerPriceLayout.set(data.newerPromotionPrice);
        } else {
            newerPriceLayout.setVisibility(GONE);
        }

        factoryView.setText(data.factoryName);

        // A limit of 0 or less hides the label. The format string receives the raw int, e.g. 5.
        if (data.maxAmountPerUser > 0) {
            limitView.setVisibility(View.VISIBLE);
            limitView.setText(String.format(context.getString(R.string.store_limit_amount), data.maxAmountPerUser));
        } else {
            limitView.setVisibility(View.GONE);
        }

        soldView.setText(data.paidAmountStr);

        // Type 1 gets a label prefix before the drug name and hides the selector, so none of the
        // cart logic below applies to it.
        if (data.productType == 1) {
            SpanBuilder builder = new SpanBuilder();
            CharSequence titleText = builder.append("秒杀")
                    .appendImage(getResources().getDrawable(R.drawable.bg_solid_ff400d_corner_2dp), ScreenUtil.getDp3())
                    .setColor(Color.WHITE)
                    .setSize(ScreenUtil.dpToPx(context, 11))
                    .append(" ")
                    .append(data.drugName)
                    .build();
            nameView.setText(titleText);
            numberSelector.setVisibility(GONE);
            statusView.setVisibility(VISIBLE);
        } else {
            nameView.setText(data.drugName);
            numberSelector.setVisibility(VISIBLE);
            statusView.setVisibility(GONE);

            // Without cart info the selector starts at 0 with step 1.
            if (data.joinCarMap != null) {
                numberSelector.setNumber(data.joinCarMap.joinedCartAmount);
                numberSelector.setStep(data.joinCarMap.step);
            } else {
                numberSelector.setNumber(0);
                numberSelector.setStep(1);
            }

            // The listener is replaced on every bind, so a reused cell acts only on the item bound
            // last.
            numberSelector.setOnNumberChangedListener(new NumberSelectorView.OnNumberChangedListener() {
                @Override
                public boolean onInterceptChange(NumberSelectorView view, int newNumber, int oldNumber, boolean programmatically) {
                    // Only a user-driven drop to 0 is held back. Returning true blocks the change
                    // while the delete dialog decides. Any other change returns false and goes
                    // through.
                    if (programmatically || newNumber != 0) {
                        return false;
                    }
                    CommonDialog dialog = new CommonDialog(view.getContext());
                    dialog.set("确认删除该商品？", "");
                    dialog.addButton("我再想想", CommonDialog.STYLE.CANCEL_GRAY, v -> dialog.dismiss());
                    dialog.addButton("确定", CommonDialog.STYLE.CONFIRM_RED, v -> {
                        CartManager.deleteProductById(data.productId, new CartManager.CartCallback() {
                            // onResult stores the outcome so onMessage toasts only on failure. If
                            // onMessage arrives first, the flag is still false and the message is
                            // shown.
                            private boolean success;

                            @Override
                            public void onResult(boolean success) {
                                this.success = success;
                                if (!success) {
                                    // A failed delete puts back the amount the user started from.
                                    view.setNumber(oldNumber);
                                }

                                dialog.dismiss();
                            }

                            @Override
                            public void onMessage(String message) {
                                if (!success) {
                                    ToastUtils.show(message);
                                }
                            }
                        });
                    });
                    dialog.show();
                    return true;
                }

                @Override
                public void onNumberChanged(NumberSelectorView view, int newNum, int oldNum, boolean programmatically) {
                    // Changes flagged as programmatic are ignored, so only user edits reach login
                    // checks and the cart.
                    if (programmatically) {
                        return;
                    }

                    // Checks run in order: login, per-user limit, stock, 999 cap. Each rejection
                    // restores oldNum and returns before any cart request.
                    if (!LoginSession.isLoggedIn()) {
                        LoginSession.startLoginForResult(context, 0);
                        view.setNumber(oldNum);
                        return;
                    }

                    if (data.isOverMaxAmountPerUser(newNum)) {
                        ToastUtils.show(context.getString(R.string.text_number_over_maxAmountPerUser));
                        view.setNumber(oldNum);
                        return;
                    }

                    if (data.isOverStockAvailable(newNum)) {
                        ToastUtils.show(context.getString(R.string.text_number_over_stockAvailable));
                        view.setNumber(oldNum);
                        return;
                    }

                    if (data.isOver999(newNum)) {
                        ToastUtils.show(context.getString(R.string.text_number_over_999));
                        view.setNumber(oldNum);
                        return;
                    }

                    // Sends newNum, the selector's new value, not the difference from oldNum.
                    CartManager.addToCart(AppManager.getInstance().currentActivity(), data.productId, newNum, new CartManager.CartCallback() {
                        private boolean success;

                        @Override
                        public void onResult(boolean success) {
                            this.success = success;

                            if (success) {
                                //更新新的数量
                                if (data.joinCarMap != null) {
                                    // Keeps the cached amount in step, so binding the same item
                                    // again shows the new count. Items without cart info are not
                                    // updated.
                                    data.joinCarMap.joinedCartAmount = newNum;
                                }
                                // 药店主页商品加购
                                AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                                        .setEventName("ShopPageAddProduct")
                                        .setCategory("药店主页商品加购")
                                        .putProperty("productId", data.productId)
                                        .putProperty("productName", data.drugName)
                                        .putProperty("price", data.unitPrice)
                                        .putProperty("categoryId", categoryId)
                                        .putProperty("index", index + 1)
                                        .putProperty("shopId", data.shopId)
                                        .build());
                            } else {
                                // On failure the selector goes back to its old value; the toast
                                // comes from onMessage.
                                view.setNumber(oldNum);
                            }
                        }

                        @Override
                        public void onMessage(String message) {
                            if (!success) {
                                ToastUtils.show(message);
                            }
                        }
                    });
                }
            });
        }
    }
}
