/*
 * Builds the bottom purchase bar of a product detail screen. It inflates a layout into this
 * LinearLayout, keeps references to its child views, and forwards taps on five of them to one
 * ShoppingGuideListener. Callers set the listener with setListener, update the badge count with
 * setCartNum, and pass a ProductDetail to bindProductInfo. That method picks the labels, enables
 * or disables the add and confirm buttons, and shows or hides a status banner. The listener is
 * read at click time, so it can be set after construction, and taps while it is null do nothing.
 */
package cn.brilevo.linkpharm.component.product.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.product.model2.ProductDetail;

import cn.brilevo.linkpharm.R;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * <p>
 * 描述：
 * 商品详情购物指南控件
 * </p>
 */
public class ProductDetailShoppingGuideView extends LinearLayout {

    /**
     * Inflating with this as the root attaches the layout to this view and returns this view
     * itself, so rootView is the same object as the widget.
     */
    public View rootView;
    public LinearLayout shopBtn;
    public LinearLayout serviceBtn;
    public LinearLayout cartBtn;
    public ProductDetailIconWithNum cartIcon;
    public TextView addCartText;
    public TextView confirmText;
    public TextView saleOutText;
    public TextView cartNameText;

    /**
     * 事件监听
     */
    public ShoppingGuideListener listener;

    /**
     * Each callback matches one tappable child: the shop, service and cart containers, and the
     * add-cart and confirm labels.
     */
    public interface ShoppingGuideListener {
        void onShopClick();

        void onServiceClick();

        void onCartClick();

        void onAddCartClick();

        void onConfirmClick();
    }

    public ProductDetailShoppingGuideView(Context context) {
        super(context);
        // initViews must run before bindClickListeners, because the listeners are attached to the
        // fields it fills; in the other order the first setOnClickListener call would throw a
        // NullPointerException.
        initViews();
        bindClickListeners();
    }

    public ProductDetailShoppingGuideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
        bindClickListeners();
    }

    /**
     * findViewById returns null for an id that is not in the inflated layout, and
     * bindClickListeners would then throw on that field.
     */
    private void initViews() {
        // 加载布局
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.product_widget_product_detail_shopping_guide, this);
        // 实例化店铺按钮
        shopBtn = rootView.findViewById(R.id.ll_product_detail_shopping_guide_shop_btn);
        // 实例化服务按钮
        serviceBtn = rootView.findViewById(R.id.ll_product_detail_shopping_guide_service_btn);
        // 实例化购物车按钮
        cartBtn = rootView.findViewById(R.id.ll_product_detail_shopping_guide_cart_btn);
        // 实例化购物车图标
        cartIcon = rootView.findViewById(R.id.layout_product_detail_shopping_guide_cart_btn_icon);
        // 实例化加入购物车文字
        addCartText = rootView.findViewById(R.id.tv_product_detail_shopping_guide_add_cart);
        // 实例化确认按钮文字
        confirmText = rootView.findViewById(R.id.tv_product_detail_shopping_guide_confirm);
        // 商品状态提示
        saleOutText = rootView.findViewById(R.id.product_detail_shopping_guide_sale_out);
        // 购物车栏目名字
        cartNameText = rootView.findViewById(R.id.tv_product_detail_shopping_guide_cart_name);
    }

    /**
     * 绑定所有点击事件
     */
    private void bindClickListeners() {
        // Each of the five handlers follows the same pattern: it calls the tracking enter hook,
        // dispatches to the listener if one is set, calls the end hook, and then reports the click
        // to the analytics helper.
        shopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, ProductDetailShoppingGuideView.class);
                // Taps made before setListener, or after it is given null, are still tracked but
                // reach no callback.
                if (listener != null) {
                    listener.onShopClick();
                }
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        serviceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, ProductDetailShoppingGuideView.class);
                if (listener != null) {
                    listener.onServiceClick();
                }
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        cartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, ProductDetailShoppingGuideView.class);
                if (listener != null) {
                    listener.onCartClick();
                }
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        addCartText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, ProductDetailShoppingGuideView.class);
                if (listener != null) {
                    listener.onAddCartClick();
                }
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, ProductDetailShoppingGuideView.class);
                if (listener != null) {
                    listener.onConfirmClick();
                }
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 设置商品角标数字
     *
     * @param cartNum
     */
    public void setCartNum(int cartNum) {
        // The count is passed straight to the icon with no range check, so zero or a negative
        // value is handled entirely by cartIcon.
        cartIcon.setNum(cartNum);
    }

    /**
     * 设置事件监听
     *
     * @param listener
     */
    public void setListener(ShoppingGuideListener listener) {
        this.listener = listener;
    }

    /**
     * 绑定商品详细数据
     *
     * @param productDetail
     */
    public void bindProductInfo(ProductDetail productDetail) {
        // An otc value of exactly 1 switches all three labels to the requirement-list wording. Any
        // other value, including 0, uses the cart wording.
        if (productDetail.otc != 1) {
            addCartText.setText("加入购物车");
            confirmText.setText("立即购买");
            cartNameText.setText("购物车");
        } else {
            addCartText.setText("加入需求单");
            confirmText.setText("提交需求");
            cartNameText.setText("需求单");
        }
        // Statuses 1 to 4 block purchase, and any other status counts as purchasable. For example,
        // status 2 shows productStatusNote on a dark background and disables both buttons.
        if (productDetail.productStatus == 1 ||
                productDetail.productStatus == 2 ||
                productDetail.productStatus == 3 ||
                productDetail.productStatus == 4) {
            // 商品状态不可购买，显示状态说明
            saleOutText.setText(productDetail.productStatusNote);
            saleOutText.setBackgroundResource(R.drawable.bg_solid_b3000000);
            saleOutText.setVisibility(VISIBLE);
            addCartText.setEnabled(false);
            confirmText.setEnabled(false);
            // 0x33ffffff is white with alpha 0x33, about 20% opacity, which marks the buttons as
            // disabled.
            addCartText.setTextColor(0x33ffffff);
            confirmText.setTextColor(0x33ffffff);
        } else {
            // The enabled state and colours are set again here, so a view first bound to an
            // unavailable product recovers when it is rebound to an available one.
            addCartText.setEnabled(true);
            confirmText.setEnabled(true);
            addCartText.setTextColor(0xffffffff);
            confirmText.setTextColor(0xffffffff);
            // A null deliverGroup counts as deliverable. The banner appears only when the group is
            // present and its deliverStatus is false.
            if (productDetail.deliverGroup != null && !productDetail.deliverGroup.deliverStatus) {
                // 不支持配送到当前收货地址
                saleOutText.setText("此商品暂不支持配送至当前收货地址");
                saleOutText.setBackgroundResource(R.drawable.bg_gradient_l_b3ff7e27_r_b3ff3600);
                saleOutText.setVisibility(VISIBLE);
            } else {
                saleOutText.setVisibility(GONE);
            }
        }
        // This runs after the status branch and affects only the add button. For example,
        // marketType 4 with a purchasable status leaves confirm enabled but disables add to cart.
        if (productDetail.marketType == 1 || productDetail.marketType == 4) {
            // 这些营销类型不能加入购物车
            addCartText.setEnabled(false);
            addCartText.setTextColor(0x33ffffff);
        }
    }
}
