package cn.brilevo.linkpharm.component.shoppingcart.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.page.LoadingFragment;
import app.common.util.ToastUtils;
import app.ui.BaseActivity;
import cn.brilevo.linkpharm.base.widgets.CommonDialog;
import app.ui.keyboard.OnKeyboardListener;
import app.ui.keyboard.KeyboardState;
import cn.brilevo.linkpharm.component.order.activity.ConfirmOrderActivity;
import order.api.OrderApi;
import app.order.model.OrderConfirmModel;
import app.order.model.PrescriptionOrderModel;
import app.order.model.OrderDiscountModel;
import app.cart.model.ShopCartInfo;
import app.cart.model.CartViewItem;
import app.cart.model.SelectableItem;
import app.cart.action.CartManager;
import app.cart.action.CartEvents;
import app.cart.callback.CartDeleteCallback;
import app.cart.ui.CartAdapter;
import app.coupon.model.Coupon;
import app.coupon.CouponRouter;
import app.home.classify.nav.AppFonts;
import app.analytics.AnalyticsManager;
import app.analytics.event.SuperPropertiesEvent;
import app.util.PriceFormatter;
import app.util.CollectionUtils;
import app.util.ScreenUtil;
import app.net.ApiCallback;
import app.response.ApiResponse;
import pay.common.BusinessType;
import com.billy.android.loading.Gloading;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.widgets.YSBNavigationBar;
import cn.brilevo.linkpharm.component.home.activity.HomeActivity;
import cn.brilevo.linkpharm.component.shoppingcart.activity.ShoppingCartActivity;
import cn.brilevo.linkpharm.component.shoppingcart.model.CartProductInfoModel;
import cn.brilevo.linkpharm.component.shoppingcart.widgets.CartContainerCustomLayout;
import cn.brilevo.linkpharm.component.shoppingcart.widgets.CartItemCellView;
import cn.brilevo.linkpharm.component.shoppingcart.widgets.ShoppingCartDiscountPopupLayout;
import cn.brilevo.linkpharm.component.shoppingcart.widgets.ShoppingCartGuessNeedLayout;

import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ShoppingCartChildFragment extends LoadingFragment {

    public CartContainerCustomLayout rootLayout;               // 触发键盘弹起与收起
    public ConsecutiveScrollerLayout scrollerLayout;           // 滑动布局
    public ViewGroup selectAllLayout;                           // 全选布局
    public TextView storeCountText;                                // 计数
    public ViewGroup buyLayout;                                   // 购买
    public Button deleteButton;
    public ViewGroup bottomOperationLayout;
    public TextView editText;                                 // 编辑
    public TextView totalPriceText;                              // 金额
    public View editView;                                         //编辑的View
    public ImageView selectAllImage;                            // 全选
    public ViewGroup totalPriceLayout;
    public TextView bottomTipsText;
    public ViewGroup expectDiscountLayout;                 //"预计优惠"布局
    public TextView expectDiscountText;                    //"预计优惠"的值
    public TextView totalPriceTitle;
    public ShoppingCartDiscountPopupLayout discountPopupLayout;
    public ShoppingCartGuessNeedLayout guessNeedLayout;   // 猜你需要
    public View goToTopView;                                       // 返回顶部

    public CartAdapter cartAdapter;
    public RecyclerView recyclerView;
    public Gloading.Holder loadHelper;
    public boolean firstResume = true;   //是否初次可见
    public boolean dataPending = false;  //是否已经加载过数据
    public boolean initiallyVisible = false; // 是否初始可见
    public String requestId = null;

    public static ShoppingCartChildFragment newInstance() {
        return new ShoppingCartChildFragment();
    }

    @SuppressLint("CutPasteId")
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 顶部栏下移状态栏高度
        if (getActivity() instanceof HomeActivity) {
            // In HomeActivity the edit text and the clickable edit view are the same view. In
            // ShoppingCartActivity the text is separate from its clickable layout.
            View topView = contentView.findViewById(R.id.cart_fragment_shopping_cart_child_top_bar);
            topView.setVisibility(View.VISIBLE);
            editText = contentView.findViewById(R.id.cart_fragment_shopping_cart_child_top_bar_tv_edit);
            editView = contentView.findViewById(R.id.cart_fragment_shopping_cart_child_top_bar_tv_edit);

            ViewGroup.MarginLayoutParams topBarMarginLayoutParams = (ViewGroup.MarginLayoutParams) topView.getLayoutParams();
            topBarMarginLayoutParams.topMargin = ScreenUtil.getStatusBarHeight(getActivity());
            topView.setLayoutParams(topBarMarginLayoutParams);
        } else if (getActivity() instanceof ShoppingCartActivity) {
            ShoppingCartActivity temp = (ShoppingCartActivity) getActivity();
            YSBNavigationBar navBar = temp.getNavBar();
            editText = navBar.getRightTextView();
            editView = navBar.getRightLayout();
        }
        // 点击编辑
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEditMode(editText);
            }
        });

    }

    @Override
    public void onResume() {
        trace("==ShoppingCartChildFragment onResume");
        super.onResume();
        // The first resume is skipped because loadData or the visible hint already trigger the
        // initial load. Later resumes reload the cart, for an initially visible fragment always,
        // otherwise only while visible to the user.
        if (initiallyVisible) {
            if (!firstResume) {
                loadCartList(true);
            }
        } else if (!firstResume) {
            if (visibleToUser) {    //是否可见，从其他界面返回到购物车界面
                loadCartList(true);
            }
        }
        firstResume = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        trace("==ShoppingCartChildFragment onStop");
        // Inside HomeActivity, changes are saved only if this tab is the visible one. In
        // ShoppingCartActivity they are always saved on stop.
        if (getActivity() instanceof HomeActivity) {
            if (getActivity() == null) {
                return;
            }
            // tab切换，需要保存修改的数据
            if (visibleToUser) {
                CartManager.saveChanges(getActivity());
            }
        } else if (getActivity() instanceof ShoppingCartActivity) {
            CartManager.saveChanges(getActivity());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        trace("==ShoppingCartChildFragment setUserVisibleHint isVisibleToUser=" + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads only once dataPending is set, which happens in loadData or onLazyLoad after the
        // views are bound.
        if (visibleToUser && dataPending) {
            loadCartList(true);
        }

        //当前界面不可见界面
        if (visibleToUser == false && dataPending) {
            if (CartManager.getChangedProductList() != null && !CartManager.getChangedProductList().isEmpty()) {
                if (getContext() != null) {
                    CartEvents.postProducts((ArrayList<CartProductInfoModel>) CartManager.getChangedProductList());
                    // Changed products are posted as an event first, and saving runs 100 ms later
                    // on the main thread through the RecyclerView's queue.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CartManager.saveChanges(getActivity());   //保存编辑
                        }
                    }, 100);
                }
            }
            // 切换，清除编辑模式
            CartManager.setEditMode(false);
            discountPopupLayout.setVisibility(View.GONE);
        }
    }

    private void updateBottomLayout() {
        // Both branches end the loading state; only the bottom bar's visibility depends on whether
        // the cart is empty.
        if (CartManager.isCartEmpty()) {
            loadHelper.showLoadSuccess();
            bottomOperationLayout.setVisibility(View.GONE);
        } else {
            loadHelper.showLoadSuccess();
            bottomOperationLayout.setVisibility(View.VISIBLE);
        }
        updateEditState();
    }

    private void updateSelectAllState() {
        if (CartManager.isEditMode()) {
            selectAllImage.setSelected(CartManager.isAllEditSelected());
        } else {
            selectAllImage.setSelected(CartManager.isAllSelected());
        }
    }

    private void toggleSelectAll() {
        if (CartManager.isEditMode()) {
            CartManager.setAllEditSelected(!CartManager.isAllEditSelected());
        } else {
            CartManager.setAllSelected(!CartManager.isAllSelected());
        }
        updateSummary();
        updateSelectAllState();
    }

    private void reloadGuessNeed() {
        if (guessNeedLayout != null) {
            guessNeedLayout.reload();
        }
    }

    private void updateSummary() {
        // Edit mode shows only the delete button. The total, buy button and tips are hidden, and
        // no discount request is made.
        if (CartManager.isEditMode()) {
            totalPriceLayout.setVisibility(View.INVISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            buyLayout.setVisibility(View.GONE);
            bottomTipsText.setVisibility(View.GONE);
        } else {
            HashMap<ShopCartInfo, Integer> prescriptionCountMap = new HashMap<>();
            HashMap<ShopCartInfo, Integer> shopHashMap = new HashMap<>();
            //key为店铺ID, 用于存放 OrderConfirmModel中的 ConfirmProductModel
            HashMap<Integer, List<OrderConfirmModel.ConfirmProductModel>> productModelHashMap = new HashMap<>();

            CartManager.resetStoreCouponCosts();

            int shopingCartItemSize = 0;    //购物车店铺数量
            for (CartViewItem item : CartManager.getCartItemWrappers()) {
                if (item.viewType == CartViewItem.CART_VIEW_TYPE_PRODUCT) {
                    SelectableItem selectableItem = item.data;
                    if (selectableItem.isSelected) {
                        CartProductInfoModel goodsModel = (CartProductInfoModel) selectableItem;
                        // storeUIItemPosition is an index into the same wrapper list being
                        // iterated, and must point at the store header row for this product; the
                        // cast below relies on that.
                        CartViewItem storeWrapper = CartManager.getCartItemWrappers().get(goodsModel.storeUIItemPosition);

                        ShopCartInfo store = (ShopCartInfo) storeWrapper.data;
                        // A store is counted and gets its bestCouponItemModel cleared only the
                        // first time one of its selected products is seen. The map value is the
                        // order in which the store was first seen.
                        if (!shopHashMap.containsKey(store)) {
                            shopingCartItemSize++;
                            store.bestCouponItemModel = null;
                            shopHashMap.put(store, shopHashMap.keySet().size());
                        }

                        double priceTmp = goodsModel.cartShowUnitPrice;
                        int quantity = goodsModel.amount;

                        // Each selected line with otc == 1 adds one to its store's count, whatever
                        // its amount.
                        if (goodsModel.otc == 1) {// 1为处方药
                            if (!prescriptionCountMap.containsKey(store)) {
                                prescriptionCountMap.put(store, 1);
                            } else {
                                prescriptionCountMap.put(store, prescriptionCountMap.get(store) + 1);
                            }
                        }

                        OrderConfirmModel.ConfirmProductModel confirmProductModel = new OrderConfirmModel.ConfirmProductModel();
                        confirmProductModel.amount = goodsModel.amount;
                        confirmProductModel.productId = (int) goodsModel.productId;
                        // The string comes from double-to-string concatenation, for example 12.5
                        // gives "12.5" and 12.0 gives "12.0". A null freshUnitPrice is sent as
                        // null, not as a string.
                        confirmProductModel.unitPrice = goodsModel.cartShowUnitPrice + "";
                        confirmProductModel.platformCouponUsable = goodsModel.isCanUsePlatformCoupon() ? 1 : 0;
                        confirmProductModel.shopCouponUsable = goodsModel.isCanUseShopCoupon() ? 1 : 0;
                        confirmProductModel.freshUnitPrice = goodsModel.freshUnitPrice == null ? null : (goodsModel.freshUnitPrice.doubleValue() + "");

                        if (productModelHashMap.containsKey(store.shopId)) {
                            productModelHashMap.get(store.shopId).add(confirmProductModel);
                        } else {
                            List<OrderConfirmModel.ConfirmProductModel> confirmProductModels = new ArrayList<>();
                            confirmProductModels.add(confirmProductModel);
                            productModelHashMap.put(store.shopId, confirmProductModels);
                        }
                    }
                }
            }

            // model stays null when no product is selected. In that case no request is sent and
            // the zero-total branch below runs.
            OrderConfirmModel model = null;
            Set<ShopCartInfo> shopCartInfos = shopHashMap.keySet();
            for (ShopCartInfo store : shopCartInfos) {
                if (model == null) {
                    model = new OrderConfirmModel();
                }

                OrderConfirmModel.ShopDiscountInModel shopDiscountInModel = new OrderConfirmModel.ShopDiscountInModel();
                shopDiscountInModel.shopId = store.shopId;
                shopDiscountInModel.deliverFreeMinAmount = store.deliveryFreePolicy;

                if (store.claimedShopCouponList != null) {
                    for (Coupon coupon : store.claimedShopCouponList) {
                        // Coupons of type 25 and 26 are left out of the shop coupon list sent for
                        // the discount calculation.
                        if (coupon.couponType != 26 && coupon.couponType != 25) {
                            OrderConfirmModel.CouponModel couponModel = new OrderConfirmModel.CouponModel();
                            couponModel.userCouponId = coupon.userCouponId;
                            couponModel.couponType = coupon.couponType;
                            couponModel.price = coupon.price + "";
                            couponModel.minPay = coupon.minPay + "";
                            if (shopDiscountInModel.shopCouponList == null) {
                                shopDiscountInModel.shopCouponList = new ArrayList<>();
                            }
                            shopDiscountInModel.shopCouponList.add(couponModel);
                        }
                    }
                }

                shopDiscountInModel.productList = productModelHashMap.get(store.shopId);
                if (model.shopDiscountInModelList == null) {
                    model.shopDiscountInModelList = new ArrayList<>();
                }
                model.shopDiscountInModelList.add(shopDiscountInModel);
            }

            if (model != null) {
                // Platform coupons are attached only when a request is being built, that is, when
                // at least one product is selected.
                if (CollectionUtils.isNotEmpty(CartManager.getClaimedPlatformCoupons())) {
                    for (int i = 0; i < CartManager.getClaimedPlatformCoupons().size(); i++) {
                        Coupon coupon = CartManager.getClaimedPlatformCoupons().get(i);
                        OrderConfirmModel.CouponModel couponModel = new OrderConfirmModel.CouponModel();
                        couponModel.userCouponId = coupon.userCouponId;
                        couponModel.couponType = coupon.couponType;
                        couponModel.price = coupon.price + "";
                        couponModel.minPay = coupon.minPay + "";
                        if (model.platformCouponList == null) {
                            model.platformCouponList = new ArrayList<>();
                        }
                        model.platformCouponList.add(couponModel);
                    }
                }

                //是否全部勾选商品
                model.fresh = CartManager.isAllChecked();
                model.source = 1;
                // The current time in milliseconds is the request id that DiscountCallback
                // compares against on return.
                requestId = System.currentTimeMillis() + "";
                DiscountCallback discountCallback = new DiscountCallback(requestId, ShoppingCartChildFragment.this);
                OrderApi.fetchOrderConfirmation(model, discountCallback);
            } else {
                totalPriceTitle.setText(getString(R.string.shopping_cart_total_amount));
                discountPopupLayout.setVisibility(View.GONE);
                expectDiscountLayout.setVisibility(View.GONE);
                totalPriceText.setText(PriceFormatter.format(0.0));
            }

            bottomTipsText.setVisibility(View.GONE);
            totalPriceLayout.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
            buyLayout.setVisibility(View.VISIBLE);

            // 购买默认是可点击状态
            buyLayout.setEnabled(true);
            buyLayout.setAlpha(1f);
            // This counts stores with at least one selected product, not all stores in the cart.
            storeCountText.setText(shopingCartItemSize + "个商家");

            // Checkout rules: more than one store with prescription items disables buying, and so
            // do more than 5 prescription items in a single store. Items are counted by product
            // line, not amount: one store with 6 prescription lines of amount 1 is blocked, while
            // 5 lines of amount 10 each are allowed.
            if (prescriptionCountMap.keySet().size() > 1) {
                bottomTipsText.setVisibility(View.VISIBLE);
                bottomTipsText.setText("多于1个店包含处方药，无法一键结算");
                buyLayout.setEnabled(false);
                buyLayout.setAlpha(0.5f);
            } else if (prescriptionCountMap.keySet().size() == 1) {

                Iterator<ShopCartInfo> store = prescriptionCountMap.keySet().iterator();

                if (store.hasNext()) {
                    int count = prescriptionCountMap.get(store.next());

                    if (count > 5) {
                        bottomTipsText.setVisibility(View.VISIBLE);
                        bottomTipsText.setText("单个订单不能超过5个处方药");
                        buyLayout.setEnabled(false);
                        buyLayout.setAlpha(0.5f);
                    }

                }

            } else {
                bottomTipsText.setVisibility(View.GONE);
            }
        }

    }


    private void updateEditState() {
        if (editText != null) {
            if (CartManager.isCartEmpty()) {
                // Inside HomeActivity, the edit button is hidden on an empty cart only while this
                // tab is visible.
                if (getActivity() instanceof HomeActivity) {
                    if (visibleToUser) {
                        editView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    editView.setVisibility(View.INVISIBLE);
                }
                // An empty cart forces edit mode off, so the bottom bar and rows go back to normal
                // mode.
                CartManager.setEditMode(false);
            } else {
                editView.setVisibility(View.VISIBLE);
                if (!CartManager.isEditMode()) {
                    editText.setText(getString(R.string.shopping_cart_edit));
                } else {
                    editText.setText(getString(R.string.shopping_cart_done));
                }
            }
        }

        // guessNeedLayout is bound in loadData, which must run before this.
        if (CartManager.isEditMode()) {
            guessNeedLayout.setVisibility(View.GONE);
        } else {
            guessNeedLayout.setVisibility(View.VISIBLE);
        }
    }

    private void bindListeners() {
        selectAllLayout.setOnClickListener(v -> {
            // The discount popup is closed before select-all changes the totals behind it.
            if (discountPopupLayout.getVisibility() == View.VISIBLE) {
                discountPopupLayout.setVisibility(View.GONE);
            }
            toggleSelectAll();
            cartAdapter.notifyDataSetChanged();
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting needs at least one product selected in edit mode, and only runs while
                // edit mode is on.
                if (CartManager.getEditSelectedProducts().size() == 0) {
                    showToast(getString(R.string.shopping_cart_not_select_product));
                } else {
                    if (CartManager.isEditMode()) {
                        showDeleteConfirm(false, -1);
                    }
                }
            }
        });

        buyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CartManager.getSelectedProducts().size() == 0) {
                    showToast(getString(R.string.shopping_cart_not_select_product));
                } else {
                    CartManager.runSafely(getContext(), () -> {
                        try {
                            int productNum = 0;
                            int goodsNum = 0;
                            int sellerNum = 0;
                            List<Long> sellerId = new ArrayList<>();
                            PrescriptionOrderModel prescriptionOrderModel = new PrescriptionOrderModel();
                            // productNum counts selected lines, goodsNum sums their amounts and
                            // sellerNum counts distinct shops. For example, amounts 2 and 3 from
                            // one shop give 2, 5 and 1.
                            for (CartProductInfoModel productInfoModel : CartManager.getSelectedProducts()) {
                                PrescriptionOrderModel.PrescriptionProductModel prescriptionProductModel = new PrescriptionOrderModel.PrescriptionProductModel();
                                prescriptionProductModel.productId = (int) productInfoModel.productId;
                                prescriptionProductModel.amount = productInfoModel.amount;
                                prescriptionOrderModel.productInModelList.add(prescriptionProductModel);
                                goodsNum = goodsNum + prescriptionProductModel.amount;
                                productNum++;
                                if (!sellerId.contains(productInfoModel.shopId)) {
                                    sellerId.add(productInfoModel.shopId);
                                }
                            }
                            sellerNum = sellerId.size();
                            AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                                    .setEventName("ShoppingCarTabPay")
                                    .setCategory("购物车一键结算")
                                    .putProperty("sellerNum", sellerNum)
                                    .putProperty("productNum", productNum)
                                    .putProperty("goodsNum", goodsNum)
                                    .build());
                            prescriptionOrderModel.businessType = BusinessType.NORMAL.value;
                            ConfirmOrderActivity.startOrderConfirm(getContext(), prescriptionOrderModel);
                            discountPopupLayout.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });

                }
            }
        });


        cartAdapter.setListener(new CartAdapter.CartListener() {
            @Override
            public void onPriceChanged(String qty, int price, boolean isEdit) {
                // Outside edit mode the select-all image is cleared and then recomputed from
                // CartManager's selection.
                if (!isEdit) {
                    selectAllImage.setSelected(false);
                    updateSelectAllState();
                }

                updateSummary();
            }

            @Override
            public void onCouponDismissed() {
                loadCartList(true);
            }

            @Override
            public void onChanged() {
                updateBottomLayout();
                updateSelectAllState();
                updateSummary();
            }

            @Override
            public void onQuantityChanged(int position) {
                // A single-product delete passes the row position so cancelling can close that
                // row's swipe menu.
                showDeleteConfirm(true, position);
            }

            @Override
            public void onCheckedChanged(boolean isChecked) {

            }
        });

        rootLayout.setOnKeyboardListener(new OnKeyboardListener() {
            @Override
            public void onKeyboardStateChanged(KeyboardState state) {
                if (state == KeyboardState.HIDE) {
                    // Clearing focus from the EditText on hide ends editing of that input.
                    if (getContext() instanceof Activity) {
                        Activity activity = (Activity) getContext();
                        View focusView = activity.getCurrentFocus();
                        if (focusView instanceof EditText) {
                            ((EditText) focusView).clearFocus();
                        }
                    }

                    // The bottom bar comes back 100 ms after the keyboard hides, but is hidden at
                    // once when the keyboard shows.
                    rootLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (state == KeyboardState.HIDE) {
                                bottomOperationLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 100);

                } else if (state == KeyboardState.SHOW) {
                    bottomOperationLayout.setVisibility(View.GONE);
                }

            }
        });

        // The coupon-center link is bound only when the adapter has an empty view.
        if (cartAdapter.getEmptyView() != null) {
            cartAdapter.getEmptyView().findViewById(R.id.shopping_cart_layout_empty_tv_go_to_coupon_center).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CouponRouter.openCouponCenter(getContext());
                }
            });
        }

        expectDiscountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (discountPopupLayout.getVisibility() == View.VISIBLE) {
                    discountPopupLayout.setVisibility(View.GONE);
                } else {
                    discountPopupLayout.setVisibility(View.VISIBLE);
                    AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                            .setEventName("ShoppingCarTabDiscounts")
                            .setCategory("购物车预计优惠弹框")
                            .build());
                }
            }
        });

        guessNeedLayout.setOnEventListener(new AmountChangedHandler(this));

        goToTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollerLayout.scrollTo(0, 0);
            }
        });

        scrollerLayout.setOnVerticalScrollChangeListener(new ConsecutiveScrollerLayout.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View scrollerLayout, int scrollY, int oldY) {
                // The back-to-top button appears once the scroll reaches 2.5 times the scroller's
                // height, for example 2000 px for an 800 px tall scroller. The height > 0 guard
                // keeps it hidden before layout, when any scrollY would otherwise pass the check.
                if (ShoppingCartChildFragment.this.scrollerLayout.getHeight() > 0 && scrollY >= ShoppingCartChildFragment.this.scrollerLayout.getHeight() * 2.5) {
                    goToTopView.setVisibility(View.VISIBLE);
                } else {
                    goToTopView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void loadCartList(boolean showProgress) {
        if (showProgress) {
            loadHelper.showLoading();
        }
        CartManager.fetchCartList(new CartManager.CartCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    updateSummary();
                    updateBottomLayout();
                    updateSelectAllState();
                    // The adapter gets CartManager's wrapper list, and the storeUIItemPosition
                    // indices used by the item decoration refer to this list.
                    cartAdapter.setNewData(CartManager.getCartItemWrappers());
                } else {
                    loadHelper.showLoadFailed();
                }
            }

            @Override
            public void onMessage(String msg) {
                showToast(msg);
            }
        });
    }

    @Override
    public void loadData() {
        rootLayout = contentView.findViewById(R.id.cart_fragment_shopping_cart_cl_root);
        scrollerLayout = contentView.findViewById(R.id.cart_fragment_shopping_cart_child_ct_layout);
        recyclerView = contentView.findViewById(R.id.cart_fragment_shopping_cart_child_recycler_view);
        selectAllLayout = contentView.findViewById(R.id.cart_fragment_shopping_cart_child_select_all_layout);
        buyLayout =  contentView.findViewById(R.id.cart_fragment_shopping_cart_child_ll_buy);
        storeCountText = contentView.findViewById(R.id.cart_fragment_shopping_cart_child_tv_buy_store);
        deleteButton = contentView.findViewById(R.id.cart_fragment_shopping_cart_child_delete_btn);
        bottomOperationLayout = contentView.findViewById(R.id.cart_fragment_shopping_cart_child_bottom_operation_layout);
        totalPriceText = contentView.findViewById(R.id.cart_fragment_shopping_cart_total_price);
        totalPriceTitle = contentView.findViewById(R.id.cart_fragment_shopping_cart_total_price_title);
        totalPriceLayout = contentView.findViewById(R.id.cart_fragment_shopping_cart_child_total_price_layout);
        selectAllImage = contentView.findViewById(R.id.cart_fragment_shopping_cart_child_select_all_image);
        bottomTipsText = contentView.findViewById(R.id.cart_fragment_shopping_cart_child_bottom_tv_tips);
        expectDiscountLayout = contentView.findViewById(R.id.cart_fragment_shopping_cart_ll_expect_discount);
        expectDiscountText = contentView.findViewById(R.id.cart_fragment_shopping_cart_tv_expect_discount);
        discountPopupLayout = contentView.findViewById(R.id.cart_fragment_shopping_cart_discount_popup_layout);
        goToTopView = contentView.findViewById(R.id.cart_fragment_shopping_cart_child_view_go_to_top);
        totalPriceText.setTypeface(AppFonts.getBoldTypeface());
        expectDiscountText.setTypeface(AppFonts.getBoldTypeface());

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        cartAdapter = new CartAdapter(new ArrayList<>());
        cartAdapter.setEmptyView(R.layout.shopping_cart_layout_empty, recyclerView);
        recyclerView.setAdapter(cartAdapter);
        if (recyclerView.getItemAnimator() != null) {
            // A zero change duration keeps rows from cross-fading on every notifyDataSetChanged.
            recyclerView.getItemAnimator().setChangeDuration(0L);
        }
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            public int mSpacing = ScreenUtil.dpToPx(getContext(), 8.0f);

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // The header count is subtracted so the adapter position maps to a data index. The
                // last data item is excluded by the upper bound and never gets spacing.
                int position = parent.getChildAdapterPosition(view) - cartAdapter.getHeaderLayoutCount();
                if (position >= 0 && position < cartAdapter.getData().size() - 1) {
                    CartViewItem item = cartAdapter.getItem(position);
                    if (item.viewType == CartViewItem.CART_VIEW_TYPE_PRODUCT) {
                        CartProductInfoModel productModel = (CartProductInfoModel) item.data;
                        CartViewItem shopCartInfoCartViewItem = cartAdapter.getItem(productModel.storeUIItemPosition);
                        ShopCartInfo cartInfoModel = (ShopCartInfo) shopCartInfoCartViewItem.data;
                        // Only the last product of a store gets bottom spacing. For example, in a
                        // store with 3 items, the one at positionInStore 2 gets 8 dp below it.
                        if (cartInfoModel.shopItemInfoList.size() - 1 == productModel.positionInStore) {
                            outRect.bottom = mSpacing;
                        }
                    }
                }
            }
        });
        guessNeedLayout = contentView.findViewById(R.id.shopping_cart_fragment_guess_need);

        bindListeners();
        // fragment 处于可见状态，每次都会走
        if (initiallyVisible) {
            // Marks data as loaded so later visible hints reload the cart.
            dataPending = true;
            loadCartList(true);
            reloadGuessNeed();
        }
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // The cart list is not fetched here. setUserVisibleHint fetches it once dataPending is set
        // and the fragment is visible; only the guess list reloads now.
        dataPending = true;
        // 相当于tab切换
        reloadGuessNeed();
    }

    public void setInitiallyVisible(boolean initiallyVisible) {
        this.initiallyVisible = initiallyVisible;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.shopping_cart_fragment_shopping_cart_child, container, false);
        loadHelper = Gloading.getDefault()
                .wrap(view)
                .withRetry(new Runnable() {
                    @Override
                    public void run() {
                        loadCartList(true);
                    }
                });

        // Returning the Gloading wrapper lets loading and failure states cover the content; retry
        // reloads the cart with the progress view.
        return loadHelper.getWrapper();
    }

    private void toggleEditMode(TextView editText) {
        if (rootLayout == null) return;
        // While the keyboard is shown, tapping edit only calls initKeyboardHelper and leaves edit
        // mode unchanged.
        if (rootLayout.isKeyboardShown()) {
            rootLayout.initKeyboardHelper();
        } else {
            if (CartManager.isCartEmpty()) {
                // 若购物车无数据，则不让进入编辑态
                return;
            }
            // Edit mode is toggled first, then the button text, rows, select-all image and bottom
            // bar all update from the new mode.
            CartManager.setEditMode(!CartManager.isEditMode());
            updateEditState();

            cartAdapter.notifyDataSetChanged();
            updateSelectAllState();
            updateSummary();
        }
    }

    private void showDeleteConfirm(boolean isSingleProduct, final int position) {
        // A single-product delete always counts 1; a batch delete counts the products selected in
        // edit mode.
        final int deleteCount = isSingleProduct ? 1 : CartManager.getEditSelectedProducts().size();

        final CommonDialog dialog = new CommonDialog(getContext());
        String tips = isSingleProduct ? "确认删除吗？" : String.format(getString(R.string.dialog_delete_shopping_cart_content), deleteCount);
        dialog.set(tips, "");
        dialog.addButton("我再想想", CommonDialog.STYLE.CANCEL_GRAY, v -> {
            dialog.dismiss();
            // For a batch delete position is -1, so no row matches and no swipe menu is closed.
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            View itemView = linearLayoutManager.findViewByPosition(position);
            if (itemView instanceof CartItemCellView) {
                ((CartItemCellView) itemView).closeSwipeMenu();
            }
        });
        dialog.addButton("确定", CommonDialog.STYLE.CONFIRM_RED, v -> {
            // Deleting starts only when the host is a BaseActivity; the loading state stays until
            // CartDeleteCallback handles the result.
            if (getActivity() instanceof BaseActivity) {
                loadHelper.showLoading();
                CartManager.saveChangedProducts(getActivity(), new CartDeleteCallback(this,
                        isSingleProduct, position, dialog));
            }
        });
        dialog.show();
    }

    public static class DiscountCallback implements ApiCallback<OrderDiscountModel> {

        public String requestId;
        /**
         * The fragment is held weakly so a pending discount request does not keep it alive;
         * onSuccess returns early when the fragment is gone or no longer has a context.
         */
        public WeakReference<ShoppingCartChildFragment> fragmentRef;

        public DiscountCallback(String requestId, ShoppingCartChildFragment fragment) {
            this.requestId = requestId;
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onError(String msg) {
            showFragmentError();
            ToastUtils.show(msg);
        }

        @Override
        public void onSuccess(String tag, OrderDiscountModel data, List<OrderDiscountModel> allData, String msg, String extra) {
            ShoppingCartChildFragment fragment = fragmentRef != null ? fragmentRef.get() : null;
            if (fragment == null || fragment.getContext() == null) {
                return;
            }
            // Each updateSummary call stores a new requestId and passes it to its own callback, so
            // only the response to the most recent request may update the views; answers to
            // earlier requests are dropped here.
            if (!TextUtils.equals(fragment.requestId, requestId)) {
                return;
            }
            fragment.totalPriceTitle.setText(fragment.getContext().getString(R.string.shopping_cart_total_amount));
            if (data != null) {
                // With no positive discount, the discount row is hidden and the title stays the
                // plain total. Otherwise the row shows the amount and the title switches to the
                // discounted wording.
                if (data.actualTotalDiscount.compareTo(BigDecimal.ZERO) <= 0) {
                    fragment.expectDiscountLayout.setVisibility(View.GONE);
                } else {
                    fragment.expectDiscountLayout.setVisibility(View.VISIBLE);
                    fragment.expectDiscountText.setText(PriceFormatter.format(data.actualTotalDiscount.doubleValue()));
                    fragment.totalPriceTitle.setText(fragment.getContext().getString(R.string.shopping_cart_total_amount_for_discount));
                }
                fragment.totalPriceText.setText(PriceFormatter.format(data.actualPay.doubleValue()));

                List<ShoppingCartDiscountPopupLayout.DiscountItem> discountItems = new ArrayList<>();
                discountItems.add(new ShoppingCartDiscountPopupLayout.DiscountItem("商品总额", data.productTotalCost.doubleValue()));
                // The product total is always listed; shop and platform discounts appear only when
                // greater than zero.
                if (data.actualShopCouponDiscount.compareTo(BigDecimal.ZERO) > 0) {
                    discountItems.add(new ShoppingCartDiscountPopupLayout.DiscountItem("店铺优惠", data.actualShopCouponDiscount.doubleValue()));
                }
                if (data.actualPlatformDiscount.compareTo(BigDecimal.ZERO) > 0) {
                    discountItems.add(new ShoppingCartDiscountPopupLayout.DiscountItem("平台优惠", data.actualPlatformDiscount.doubleValue()));
                }
                fragment.discountPopupLayout.setData(discountItems, data.actualTotalDiscount.doubleValue());

                //更新使用鲜人价格产品
                for (CartViewItem viewItem : CartManager.getCartItemWrappers()) {
                    if (viewItem.viewType == CartViewItem.CART_VIEW_TYPE_PRODUCT) {
                        CartProductInfoModel model = (CartProductInfoModel) viewItem.data;
                        if (model.isSelected) {
                            // Only a selected product whose id string equals freshProductId is
                            // flagged, for example productId 1024 with "1024". All other products
                            // are reset to false.
                            model.isUseFreshProduct = TextUtils.equals(model.productId + "", data.freshProductId);
                        } else {
                            model.isUseFreshProduct = false;
                        }
                    } else if (viewItem.viewType == CartViewItem.CART_VIEW_TYPE_STORE) {
                        ShopCartInfo model = (ShopCartInfo) viewItem.data;
                        for (OrderDiscountModel.ShopDiscountOutModel modelTmp : data.shopDiscountOutModelList) {
                            if (model.shopId == modelTmp.shopId) {
                                // A store's total after shop coupons is updated only when the
                                // response has a value for it; otherwise the previous value stays.
                                if (modelTmp.totalCostAfterShopCoupon != null) {
                                    model.totalSelectProductCostAfterShopCoupon = modelTmp.totalCostAfterShopCoupon.doubleValue();
                                }
                            }
                        }
                    }
                }
                fragment.cartAdapter.notifyDataSetChanged();
            } else {
                fragment.discountPopupLayout.setVisibility(View.GONE);
                fragment.expectDiscountLayout.setVisibility(View.GONE);
                fragment.totalPriceText.setText(PriceFormatter.format(0.0));
            }
        }

        @Override
        public void onFailure(String tag, String msg, String extra) {
            showFragmentError();
            ToastUtils.show(msg);
        }

        private void showFragmentError() {
            ShoppingCartChildFragment fragment = fragmentRef != null ? fragmentRef.get() : null;
            if (fragment == null || fragment.loadHelper == null) {
                return;
            }

            fragment.loadHelper.showLoadFailed();
        }

        @Override
        public boolean onResponse(ApiResponse apiResponse) {
            return true;
        }
    }

    public class GuessNeedListener implements ShoppingCartGuessNeedLayout.OnEventListener {

        @Override
        public void onTitleViewClick() {

            AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                    .setEventName("ShoppingCarTabPullToSeeMore")
                    .setCategory("购物车上拉查看更多")
                    .build());

        }

        @Override
        public void onPullAnimationEnd(boolean isPullUp, boolean isExpend) {

            if (isPullUp) {

                if (isExpend) {
                    // true为展开时执行该段内容
                    AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                            .setEventName("ShoppingCarTabFnPullUp")
                            .setCategory("购物车猜你需要床上拉")
                            .build());
                } else {
                    AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                            .setEventName("ShoppingCarTabFnPullDown")
                            .setCategory("购物车猜你需要床下拉")
                            .build());
                }
            }
        }
    }

    // accessors for the cart helpers (AmountChangedHandler, CartCallbackImpl, ScrollCheckRunnable, PostScrollRunnable, CartDeleteCallback)

    /** 加载状态层 */
    public static class LoadingLayout {
        private final ShoppingCartChildFragment fragment;

        LoadingLayout(ShoppingCartChildFragment fragment) {
            this.fragment = fragment;
        }

        public void showLoading() {
            fragment.loadHelper.showLoading();
        }

        public void showError() {
            fragment.loadHelper.showLoadFailed();
        }

        public void showContent() {
            fragment.loadHelper.showLoadSuccess();
        }
    }

    /**
     * A new wrapper is created on every call, holding a strong reference to the fragment.
     */
    public static LoadingLayout getLoadingLayout(ShoppingCartChildFragment fragment) {
        return new LoadingLayout(fragment);
    }

    public static ShoppingCartGuessNeedLayout getRecyclerView(ShoppingCartChildFragment fragment) {
        return fragment.guessNeedLayout;
    }

    public static ConsecutiveScrollerLayout getScrollView(ShoppingCartChildFragment fragment) {
        return fragment.scrollerLayout;
    }

    public static ViewGroup getBottomLayout(ShoppingCartChildFragment fragment) {
        return fragment.bottomOperationLayout;
    }

    public static CartAdapter getAdapter(ShoppingCartChildFragment fragment) {
        return fragment.cartAdapter;
    }

    public static void refreshCartList(ShoppingCartChildFragment fragment) {
        fragment.cartAdapter.setNewData(CartManager.getCartItemWrappers());
    }

    public static void updateSelectAllState(ShoppingCartChildFragment fragment) {
        fragment.updateSelectAllState();
    }

    public static void updateTotalPrice(ShoppingCartChildFragment fragment) {
        fragment.updateSummary();
    }

    public static void refreshCart(ShoppingCartChildFragment fragment, boolean showProgress) {
        fragment.loadCartList(showProgress);
    }

    public static void showMessage(ShoppingCartChildFragment fragment, String message) {
        fragment.showToast(message);
    }

    public static void showDeleteMessage(ShoppingCartChildFragment fragment, String message) {
        fragment.showToast(message);
    }

    public static void showDeleteSelectedMessage(ShoppingCartChildFragment fragment, String message) {
        fragment.showToast(message);
    }
}
