package cn.brilevo.linkpharm.component.shoppingcart.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.common.util.PriceSpanFactory;
import app.common.util.ToastUtils;
import app.home.classify.nav.AppFonts;
import app.cart.action.CartManager;
import app.image.ImageSettings;
import app.product.ProductNavigator;
import app.ui.BaseActivity;
import app.util.PriceFormatter;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.component.shoppingcart.model.CartProductInfoModel;
import cn.brilevo.linkpharm.component.shoppingcart.widgets.swipemenu.EasySwipeMenuLayout;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.eltetor.baseview.widget.TITLinearLayout;

import java.math.BigDecimal;

/**
 * This is one cart row. setProductInfo binds it to a model, and the views found in initViews must
 * exist before that call.
 */
public class CartItemCellView extends TITLinearLayout {
    
    public static final String TAG = "CartItemCellView";
    
    /**
     * 最大购买数量，不可超过此值，单位：份
     */
    public static final int MAX_AMOUNT = 999;
    
    public ImageView selectIcon;
    public ImageView productImage;
    public TextView nameText;
    public TextView restText;
    public TextView priceText;
    public TextView linePriceText;
    public TextView freshPriceText;
    public TextView freshPriceTitle;
    public TextView otcTag;
    public ShoppingCartNumberSelector numberSelector;
    public TextView deleteText;
    public EasySwipeMenuLayout swipeMenu;
    public TextView couponStatusText;
    public ViewGroup freshPriceLayout;
    /**
     * setProductInfo always sets this to 1.
     */
    public int minNumber;
    public int maxNumber;
    public double totalPrice;//商品的总价，并不是整个购物车的总价
    public OnTotalPriceListener onTotalPriceListener;
    /**
     * This is passed back in onPriceChanged to identify the row.
     */
    public int position;
    //数据model
    public CartProductInfoModel productModel;
    public boolean debugEnabled;
    
    public CartItemCellView(Context context) {
        this(context, null);
    }
    
    public void setOnTotalPriceListener(OnTotalPriceListener onTotalPriceListener) {
        this.onTotalPriceListener = onTotalPriceListener;
    }
    
    public interface OnTotalPriceListener {
        //用户点击了加减符或者直接修改了数量,通知外部更新状态
        void onNumberChanged();
        
        //价格或者选中状态改变了
        void onPriceChanged(String price, int position, boolean selected);
        
        //数量输入框的焦点变化
        void onCheckedChanged(boolean select);
        
        //点击了删除按键
        void onDeleteClick();
    }
    
    public CartItemCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    private void init() {
        // When enabled, every selector callback is logged at error level.
        debugEnabled = false;
    }
    
    private void updateTotalPrice() {
        //更新一下自己的总价
        if (productModel.isSelected) {
            // An unselected item contributes 0, so totalPrice only counts toward a total while
            // selected.
            totalPrice = productModel.cartShowUnitPrice * productModel.amount;
        } else {
            totalPrice = 0D;
        }
        // In edit mode the icon follows isEditSelected, and the changed-product record is not
        // updated.
        if (CartManager.isEditMode()) {
            updateCheckIcon(productModel.isEditSelected);
        } else {
            updateCheckIcon(productModel.isSelected);
            //更新脏数据
            CartManager.updateChangedProduct(productModel);
        }
        // 再通知回调
        if (onTotalPriceListener != null) {
            // position lets the listener tell which row changed. The price arrives already
            // formatted.
            onTotalPriceListener.onPriceChanged(PriceFormatter.format(totalPrice), position, productModel.isSelected);
        }
    }
    
    private void bindData() {
        
        // Any exception here is caught, so the row can be left only partly bound.
        try {
            if (productModel.otc == 1) {
                otcTag.setVisibility(VISIBLE);
            } else {
                otcTag.setVisibility(GONE);
            }
            ImageSettings.resetDefaults()
                    .placeholder(R.drawable.ic_default_drug)
                    .load(productModel.logo, productImage);
            
            //非编辑模式的选中状态
            if (!CartManager.isEditMode()) {
                if (productModel.isSelected) {
                    selectIcon.setSelected(true);
                } else {
                    selectIcon.setSelected(false);
                }
            }
            // The same icon toggles isEditSelected in edit mode and isSelected otherwise.
            // applySelection(true) also fires onNumberChanged.
            selectIcon.setOnClickListener(v -> {
                if (CartManager.isEditMode()) {
                    productModel.isEditSelected = !productModel.isEditSelected;
                } else {
                    productModel.isSelected = !productModel.isSelected;
                }
                //切换选择后，更新总价并通知外部
                applySelection(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            bindNumberSelector();
            nameText.setText(productModel.drugName);
            
            BigDecimal frePrice = getFreshPrice();
            // The fresh price block is shown only for a positive price, and it replaces the line
            // price.
            if (frePrice != null && frePrice.compareTo(BigDecimal.ZERO) > 0) {
                //优鲜价钱显示
                linePriceText.setVisibility(GONE);
                freshPriceLayout.setVisibility(VISIBLE);
                freshPriceText.setTypeface(AppFonts.getRegularTypeface());// 取数字字体
                freshPriceText.setText(String.format("%s%s", getContext().getString(R.string.rmb_symbol), PriceFormatter.format(frePrice.doubleValue())));
                if (productModel.isSelected) {
                    freshPriceTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    freshPriceText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    // The solid orange background needs both selection and isUseFreshProduct. A
                    // selected item without a fresh product gets grey.
                    if (productModel.isUseFreshProduct) {
                        freshPriceLayout.setBackgroundResource(R.drawable.bg_solid_fd5c00_corner_9dp);
                    } else {
                        freshPriceLayout.setBackgroundResource(R.drawable.bg_solid_c1c1c1_corner_9dp);
                    }
                } else {
                    freshPriceTitle.setTextColor(ContextCompat.getColor(getContext(), R.color._fc5d00));
                    freshPriceText.setTextColor(ContextCompat.getColor(getContext(), R.color._fc5d00));
                    freshPriceLayout.setBackgroundResource(R.drawable.bg_stroke_fc5d00_corner_20dp);
                }
            } else {
                freshPriceLayout.setVisibility(GONE);
                // A line price is shown with strike-through only when it is above 0.
                if (productModel.cartLinedUnitPrice > 0) {
                    linePriceText.setVisibility(VISIBLE);
                    linePriceText.setText(PriceSpanFactory.create(context, PriceFormatter.format(productModel.cartLinedUnitPrice), 1.0F));
                    linePriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    linePriceText.setTypeface(AppFonts.getRegularTypeface());// 取数字字体
                } else {
                    linePriceText.setVisibility(GONE);
                }
            }
            // 单品价格
            priceText.setText(PriceFormatter.format(productModel.cartShowUnitPrice));
            priceText.setTypeface(AppFonts.getBoldTypeface());// 取数字字体
            //库存更新
            if (productModel.stockAvailable < productModel.stockWarning) {
                restText.setVisibility(View.VISIBLE);
                restText.setText(String.format("剩余%s件", productModel.stockAvailable));
            } else {
                restText.setVisibility(View.GONE);
            }
            //优惠券使用状态
            if (TextUtils.isEmpty(productModel.couponUsable)) {
                couponStatusText.setVisibility(GONE);
            } else {
                //非空就显示
                couponStatusText.setVisibility(VISIBLE);
                couponStatusText.setText(productModel.couponUsable);
            }
            
            // This refreshes the icon last. Outside edit mode that also rewrites itemStatus.
            if (CartManager.isEditMode()) {
                updateCheckIcon(productModel.isEditSelected);
            } else {
                updateCheckIcon(productModel.isSelected);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * 绑定数量选择器
     */
    private void bindNumberSelector() {
        if (CartManager.isEditMode()) {
            // The quantity cannot be changed while in edit mode.
            numberSelector.setEnabled(false);
        } else {
            numberSelector.setEnabled(true);
        }
        numberSelector.setNumber(productModel.amount);
        // 递增值 1
        numberSelector.setIncrease(1);
        // 初始化项目总价
        try {
            // Unlike updateTotalPrice, this sets the product total whether or not the item is
            // selected.
            totalPrice = productModel.cartShowUnitPrice * productModel.amount;
        } catch (Exception e) {
            e.getStackTrace();
        }
        
        // 数量选择监听
        numberSelector.setOnNumberChangeListener(new ShoppingCartNumberSelector.NumberChangeListener() {
            @Override
            public void onValueChanged(boolean hasFocus, int curNum, int preNum) {
                if (debugEnabled) {
                    Log.e(TAG, "onFocusChange " + "hasFocus=" + hasFocus
                            + " curNum="
                            + curNum
                            + " preNum="
                            + preNum);
                }
                //通知外部焦点变化
                if (onTotalPriceListener != null) {
                    onTotalPriceListener.onCheckedChanged(hasFocus);
                }
                // On losing focus, a value above maxNumber is clamped back to it, and any changed
                // value marks the item selected.
                if (!hasFocus) {//已经失去焦点
                    //判断是否超过用户最大库存，如果大于，修改为对应最大的数量
                    if (curNum > maxNumber) {
                        //显示只能购买多少件至多
                        checkAmountLimit();
                        productModel.amount = maxNumber;
                        numberSelector.setNumber(productModel.amount);
                        //更新总价
                        totalPrice = productModel.cartShowUnitPrice * productModel.amount;
                        onTotalPriceListener.onPriceChanged(PriceFormatter.format(totalPrice), position, productModel.isSelected);
                    }
                    if (preNum != curNum) {
                        productModel.isSelected = true;
                    }
                }
                
            }
            
            @Override
            public void onMaxChecked(boolean isExceed) {
                if (debugEnabled) {
                    Log.e(TAG, "onMaxNumCheck isExceed=" + isExceed);
                }
                //超过最大值时
                if (isExceed) {
                    checkAmountLimit();
                    productModel.amount = maxNumber;
                    numberSelector.setNumber(productModel.amount);
                    //更新总价
                    totalPrice = productModel.cartShowUnitPrice * productModel.amount;
                    onTotalPriceListener.onPriceChanged(PriceFormatter.format(totalPrice), position, productModel.isSelected);
                }
            }
            
            @Override
            public void onResult(int num) {
                if (debugEnabled) {
                    Log.e(TAG, "onResult num=" + num);
                }
                if (num != productModel.amount) {//数字改变时
                    numberSelector.setBackgroundStyle(1);
                    CartManager.updateChangedProduct(productModel);
                    // 编辑框内不为空，可以更新价格和选中
                    if (!numberSelector.editText.getText().toString().equals("")) {
                        productModel.isSelected = true;
                        productModel.amount = num;
                        //更新价格
                        applySelection(false);
                    }
                }
            }
            
            @Override
            public void onRangeChecked(boolean isInsufficient) {
                if (debugEnabled) {
                    Log.e(TAG, "onMinNumCheck isInsufficient=" + isInsufficient);
                }
                if (isInsufficient) {
                    // An amount below the minimum is reset to minNumber rather than rejected.
                    numberSelector.setNumber(minNumber);
                    numberSelector.setBackgroundStyle(0);
                    ((BaseActivity) context).logInfo("亲，" + minNumber + productModel.unit + "起购哦");
                    
                }
            }
        });
        //加按钮点击
        numberSelector.setAddBtnOnClickListener(v -> {
            MethodInfo.onClickEventEnter(v, CartItemCellView.class);
            // A tap on the add button marks the item selected before the outside is told, but
            // totalPrice is not recomputed here.
            productModel.isSelected = true;
            onTotalPriceListener.onNumberChanged();
            MethodInfo.onClickEventEnd();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        //减按钮点击
        numberSelector.setSubBtnOnClickListener(v -> {
            MethodInfo.onClickEventEnter(v, CartItemCellView.class);
            // The subtract button behaves the same as the add button.
            productModel.isSelected = true;
            onTotalPriceListener.onNumberChanged();
            MethodInfo.onClickEventEnd();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        
        numberSelector.setMaxNumber(maxNumber);
        try {
            // If the selector throws NumberFormatException, the minimum falls back to 1.
            numberSelector.setMinNumber(minNumber);
        } catch (NumberFormatException e) {
            numberSelector.setMinNumber(1);
            e.printStackTrace();
        }
        
        // Style 1 is used for any number other than 0 or 1, and style 0 for 0 and 1.
        if (numberSelector.getNumber() != 0 && numberSelector.getNumber() != 1) {
            numberSelector.setBackgroundStyle(1);
        } else {
            numberSelector.setBackgroundStyle(0);
        }
    }
    
    /**
     * 弹出提示框显示购买限制数
     */
    private void checkAmountLimit() {
        // This reads the stored amount rather than the typed value, so callers run it before
        // overwriting amount with maxNumber. The checks run in order and show at most one toast.
        int amount = productModel.amount;
        if (amount >= MAX_AMOUNT) {
            ToastUtils.show(getContext().getString(R.string.text_number_over_999));
        } else if (amount >= productModel.stockAvailable) {
            ToastUtils.show(getContext().getString(R.string.text_number_over_stockAvailable));
        } else if (productModel.maxAmountPerUser > 0 && amount >= productModel.maxAmountPerUser) {
            ToastUtils.show(getContext().getString(R.string.text_number_over_maxAmountPerUser));
        }
        
    }
    
    @Override
    public void initData() {
        deleteText.setOnClickListener(v -> {
            MethodInfo.onClickEventEnter(v, CartItemCellView.class);
            if (onTotalPriceListener != null) {
                onTotalPriceListener.onDeleteClick();
            }
            MethodInfo.onClickEventEnd();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        productImage.setOnClickListener(v -> {
            MethodInfo.onClickEventEnter(v, CartItemCellView.class);
            // In edit mode the tap still closes the click event before returning.
            if (CartManager.isEditMode()) {
                //编辑模式不跳转到产品详情
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            try {
                // productId is narrowed to int for the detail page.
                ProductNavigator.startProductDetail(getContext(),(int)productModel.productId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            MethodInfo.onClickEventEnd();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        nameText.setOnClickListener(v -> {
            MethodInfo.onClickEventEnter(v, CartItemCellView.class);
            if (CartManager.isEditMode()) {
                //编辑模式不跳转到产品详情
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            try {
                // This mirrors the image click: no navigation in edit mode.
                ProductNavigator.startProductDetail(getContext(),(int)productModel.productId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            MethodInfo.onClickEventEnd();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }
    
    public void closeSwipeMenu() {
        swipeMenu.closeMenu();
    }
    
    public void hideSelectIcon() {
        // INVISIBLE keeps the icon's space, so the row layout does not shift.
        selectIcon.setVisibility(View.INVISIBLE);
    }
    
    
    @Override
    public void initViews() {
        setContentView(R.layout.shopping_cart_layout_item_product_cell);
        selectIcon = findViewById(R.id.shopping_cart_layout_item_product_cell_iv_selected);
        productImage = findViewById(R.id.shopping_cart_layout_item_product_cell_iv_product);
        nameText = findViewById(R.id.shopping_cart_layout_item_product_cell_tv_name);
        priceText = findViewById(R.id.shopping_cart_layout_item_product_cell_tv_price);
        linePriceText = findViewById(R.id.shopping_cart_layout_item_product_cell_tv_line_price);
        freshPriceText = findViewById(R.id.shopping_cart_layout_item_product_cell_tv_fresh_price);
        freshPriceTitle = findViewById(R.id.shopping_cart_layout_item_product_cell_tv_fresh_price_title);
        freshPriceLayout = findViewById(R.id.shopping_cart_layout_item_product_cell_ll_fresh_price);
        restText = findViewById(R.id.shopping_cart_layout_item_product_cell_tv_rest);
        numberSelector = findViewById(R.id.shopping_cart_layout_item_product_cell_number_selector);
        // The starting style is 1 until bindNumberSelector picks one from the number.
        numberSelector.setBackgroundStyle(1);
        deleteText = findViewById(R.id.shopping_cart_layout_item_product_cell_swipe_menu_tv_delete);
        otcTag = findViewById(R.id.shopping_cart_layout_item_product_cell_tv_product_otc_tag);
        swipeMenu = findViewById(R.id.shopping_cart_layout_item_product_cell_swipe_menu);
        couponStatusText = findViewById(R.id.shopping_cart_layout_item_product_cell_tv_use_coupon_status);
    }
    
    //刷新总价，参数为 true 时再通知外部数量变化
    private void applySelection(boolean isSelect) {
        updateTotalPrice();
        if (isSelect && onTotalPriceListener != null) {
            onTotalPriceListener.onNumberChanged();
        }
    }
    
    public void setProductInfo(CartProductInfoModel productInfo, int position) {
        this.productModel = productInfo;
        this.position = position;
        //设置购买的区间
        if (productInfo.maxAmountPerUser == 0) {
            //没限制，以库存为最大值
            this.maxNumber = Math.min(productInfo.stockAvailable, MAX_AMOUNT);
        } else {
            //有限制，以限制为最大值
            this.maxNumber = Math.min(productInfo.stockAvailable, productInfo.maxAmountPerUser);
            this.maxNumber = Math.min(this.maxNumber, MAX_AMOUNT);
        }
        this.minNumber = 1;
        // This must run after maxNumber and minNumber are set, because bindNumberSelector passes
        // both to the selector.
        bindData();
    }
    
    /**
     * @return 获取优鲜价格BigDecimal，没有就返回null
     */
    private BigDecimal getFreshPrice() {
        if (productModel.freshUnitPrice != null
                && productModel.freshUnitPrice.compareTo(BigDecimal.ZERO) > 0) {
            //尽可能用优鲜价格
            if (productModel.amount > 1) {
                //第一件按优鲜价，其余按展示价，取平均值展示
                BigDecimal usedFreshPrice = new BigDecimal(productModel.cartShowUnitPrice).multiply(new BigDecimal(productModel.amount - 1));
                // The averaged price is (freshUnitPrice + cartShowUnitPrice × (amount − 1)) /
                // amount, rounded half up to 2 places. For example, fresh 8.00, shown 10.00 and
                // amount 3 give (8 + 20) / 3 = 9.33.
                BigDecimal allFreshPrice = productModel.freshUnitPrice.add(usedFreshPrice);
                return allFreshPrice.divide(new BigDecimal(productModel.amount), 2, BigDecimal.ROUND_HALF_UP);
            } else {
                return productModel.freshUnitPrice;
            }
            
        }
        return null;
    }
    
    /** 更新选中图标和选中状态 */
    private void updateCheckIcon(boolean isSelect) {
        if (isSelect) {
            selectIcon.setImageResource(R.drawable.img_payment_type_checked);
            if (!CartManager.isEditMode()) {
                // itemStatus is written only outside edit mode: 1 when checked, 0 when unchecked.
                productModel.itemStatus = 1;
            }
        } else {
            selectIcon.setImageResource(R.drawable.img_payment_type_uncheck);
            if (!CartManager.isEditMode()) {
                productModel.itemStatus = 0;
            }
            // Unchecking always clears isUseFreshProduct, in edit mode too.
            productModel.isUseFreshProduct = false;
        }
        
    }
}
