/*
 * Shows a bottom-anchored popup where the user picks a quantity of one product and confirms adding
 * it to the cart. The constructor inflates the layout, binds the views and sets how the window
 * behaves. show or showWithName then displays the window and fills it from a ProductCartItem,
 * which also works out the quantity bounds handed to the number selector. The selector callbacks
 * clamp the count to maxNumber and explain the cap with a toast. The confirm click checks the
 * price and stock of the last bound product, passes the chosen count to the registered
 * AddCartListener and dismisses.
 */
package app.product.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.home.classify.nav.AppFonts;
import app.image.ImageSettings;
import app.product.model2.ProductCartItem;
import app.common.util.ToastUtils;
import app.ui.picture.BasePopupWindow;
import app.util.PriceFormatter;
import app.util.StringUtils;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.component.common.widgets.NewerPriceLayout;
import cn.brilevo.linkpharm.component.product.widget.AddCartNumberSelector;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.math.BigDecimal;

public class AddCartPopupWindow extends BasePopupWindow {

    /**
     * Fallback purchase limit, used when the product reports no positive buyLimit.
     */
    public final int defaultMaxNumber = 9999;

    public View contentView;
    public Activity activity;

    public ImageView productImageView;
    public TextView priceView;
    public TextView stockView;
    public TextView limitView;
    public TextView productNameView;
    public AddCartNumberSelector numberSelector;
    public Button confirmButton;

    public NewerPriceLayout newerPriceLayout;

    public AddCartListener listener;

    /**
     * Effective per-user limit from the last bind, kept so showNumberToast can tell which bound
     * produced the cap.
     */
    public int buyLimit = 9999;
    /**
     * Upper bound given to the selector: the smaller of buyLimit and stock, then capped at 999.
     */
    public int maxNumber = 999;
    public int minNumber = 0;                  //作为设置的最小值非实际值
    public ProductCartItem product = null;

    /**
     * Receives the selected quantity only when confirm passes both the price check and the stock
     * check.
     */
    public interface AddCartListener {
        void onConfirm(int number);
    }

    public void setListener(AddCartListener listener) {
        this.listener = listener;
    }


    public AddCartPopupWindow(Context context) {
        super(context);
        // The context must be an Activity, or this cast throws; the activity supplies the decor
        // view the window is anchored to.
        this.activity = (Activity) context;

        contentView = LayoutInflater.from(context).inflate(R.layout.product_widget_product_detail_add_cart_popup_window, null);
        setContentView(contentView);
        bindViews(contentView);

        // Full width with the height wrapping the content, so the panel sits as a strip along the
        // bottom.
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        this.setAnimationStyle(R.style.popupwindow_animation_style);

        this.setOutsideTouchable(true);
        this.setTouchable(true);
        this.setFocusable(true);
        // A background drawable with no bitmap gives the window a non-null background, which
        // PopupWindow relies on for outside-touch dismissal, without drawing anything.
        this.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));

        setupConfirmClick();
    }

    private void setupConfirmClick() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The click body is wrapped in MethodInfo enter/end calls and then reported to the
                // Sensors Data click tracker.
                MethodInfo.onClickEventEnter(v, AddCartPopupWindow.class);
                // Price is checked before stock, so a zero-priced item that is also out of stock
                // shows the "taken off sale" message; in both failing cases the window stays open.
                if (PriceFormatter.isZero(product.unitPrice)) {
                    ToastUtils.show("商品已经下架啦");
                } else if (product.stockAvailable <= 0) {
                    ToastUtils.show("商品已售完");
                } else {
                    if (listener != null) {
                        int number = numberSelector.getNumber();
                        listener.onConfirm(number);
                    }
                    // Dismisses after a valid confirm even when no listener is set.
                    dismiss();
                }
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void bindViews(View contentView) {
        this.productImageView = contentView.findViewById(R.id.iv_product_detail_add_cart_popup_window_image);
        this.priceView = contentView.findViewById(R.id.tv_product_detail_add_cart_popup_window_price);
        this.stockView = contentView.findViewById(R.id.tv_product_detail_add_cart_popup_window_stock);
        this.limitView = contentView.findViewById(R.id.tv_product_detail_add_cart_popup_window_limit);
        this.numberSelector = contentView.findViewById(R.id.product_detail_add_cart_popup_window_number_selector);
        this.confirmButton = contentView.findViewById(R.id.product_detail_add_cart_popup_window_number_confirm);
        this.productNameView = contentView.findViewById(R.id.tv_product_detail_add_cart_popup_window_name);
        this.newerPriceLayout = contentView.findViewById(R.id.layout_product_detail_add_cart_popup_window_newer_price);
    }

    private void bindProduct(ProductCartItem product) {
        ImageSettings.resetDefaults().placeholder(R.drawable.ic_default_drug)
                .load(StringUtils.orDefault(product.logo, ""), productImageView);
        this.product = product;
        priceView.setText(PriceFormatter.format(product.unitPrice));
        priceView.setTypeface(AppFonts.getBoldTypeface());


        stockView.setText(product.stockAvailableNote);
        limitView.setText(product.buyLimitNote);

        if (product.newerPromotionPrice.compareTo(BigDecimal.ZERO) > 0) {
            newerPriceLayout.set(product.newerPromotionPrice);
            newerPriceLayout.setVisibility(View.VISIBLE);
        } else
            newerPriceLayout.setVisibility(View.GONE);


        // The selector steps by the product's step size.
        numberSelector.setIncrease(product.step);

        //获取最大限购数量
        buyLimit = product.buyLimit > 0 ? product.buyLimit : defaultMaxNumber;

        // Example: buyLimit 5 and stock 3 give maxNumber 3; a buyLimit of 0 becomes 9999, so with
        // stock 5000 the result is 5000, which the cap below turns into 999.
        maxNumber = Math.min(buyLimit, product.stockAvailable);

        if (maxNumber > 999)
            maxNumber = 999;

        // When nothing can be bought the minimum drops to 0 so the selector can rest at 0;
        // otherwise at least one unit is required.
        minNumber = maxNumber == 0 ? 0 : 1;

        numberSelector.setMinNumber(minNumber);
        numberSelector.setMaxNumber(maxNumber);

        // A non-positive amount leaves the selector at its current number, which may carry over
        // from an earlier bind.
        if (product.amount > 0)
            numberSelector.setNumber(product.amount);
        // Each bind replaces the listener, so the callbacks use the bounds just computed.
        numberSelector.setOnNumberChangeListener(new AddCartNumberSelector.OnNumberChangeListener() {
            @Override
            public void onResult(int amount) {

            }

            @Override
            public void onNumberChanged(boolean manual, int amount, int lastNumber) {
                // Only non-manual changes are clamped and restyled here.
                if (!manual) {
                    if (amount > maxNumber) {
                        numberSelector.setNumber(maxNumber);

                        showNumberToast(maxNumber, buyLimit, product.stockAvailable);
                    }

                    // Style 0 marks a count at its floor (0 or 1) and style 1 any higher count;
                    // the same rule runs again once binding ends.
                    if (numberSelector.getNumber() == 0 || numberSelector.getNumber() == 1)
                        numberSelector.setBackgroundStyle(0);
                    else
                        numberSelector.setBackgroundStyle(1);
                }

            }

            @Override
            public void onMaxReached(boolean reached) {
                if (reached) {
                    showNumberToast(maxNumber, buyLimit, product.stockAvailable);
                }
                // Style 1 is applied whether or not the maximum was reached.
                numberSelector.setBackgroundStyle(1);

            }

            @Override
            public void onMinReached(boolean reached) {
                if (reached) {
                    // Reaching the minimum snaps the count back to minNumber.
                    numberSelector.setNumber(minNumber);
                    numberSelector.setBackgroundStyle(0);
                }

            }
        });

        if (numberSelector.getNumber() == 0 || numberSelector.getNumber() == 1)
            numberSelector.setBackgroundStyle(0);
        else
            numberSelector.setBackgroundStyle(1);

    }

    public void show(ProductCartItem product) {
        // The window is shown before the product is bound, anchored to the bottom of the
        // activity's decor view, and showDim() is called last.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        bindProduct(product);
        showDim();
    }

    public void showWithName(ProductCartItem product, String name) {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        bindProductWithName(product, name);
        showDim();
    }

    /**
     * Picks the reason for the cap by comparison, testing buyLimit first, so the per-user message
     * wins when limit and stock are equal. When the cap came from the 999 ceiling, neither test
     * matches. Example: limit 5, stock 3, max 3 gives the stock message.
     */
    private void showNumberToast(int maxNumber, int buyLimit, int stockAvailable) {
        if (maxNumber == buyLimit) {
            ToastUtils.show(R.string.text_number_over_maxAmountPerUser);
        } else if (maxNumber == stockAvailable) {
            ToastUtils.show(R.string.text_number_over_stockAvailable);
        } else {
            ToastUtils.show(R.string.text_number_over_999);
        }
    }

    private void bindProductWithName(ProductCartItem product, String productName) {
        // A null name clears the text, so a previous product's name is not left on screen.
        if (productName == null) {
            productNameView.setText("");
        } else {
            productNameView.setText(productName);
        }
        bindProduct(product);
    }

    public void setConfirmVisible(boolean visible) {
        confirmButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    /**
     * Only clears the selector's input focus; the count itself is left unchanged.
     */
    public void resetNumber() {
        numberSelector.clearInputFocus();
    }
}
