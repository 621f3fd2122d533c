package cn.brilevo.linkpharm.component.product.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import app.analytics.AnalyticsManager;
import app.analytics.event.SuperPropertiesEvent;
import app.event.EventBusHelper;
import app.ui.keyboard.KeyboardState;
import app.ui.keyboard.OnKeyboardListener;
import app.ui.BaseActivity;
import app.util2.DialUtils;
import app.common.util.ToastUtils;
import app.account.LoginSession;
import app.cart.CartNavigator;
import app.cart.action.CartEvents;
import app.cart.action.CartManager;
import app.coupon.popup.CouponPopup;
import app.cart.holder.ObjectHolder;
import app.home.classify.model.AdConfig;
import app.ui.share.SharePopupWindow;
import app.my.collection.MyCollectionFragment;
import cn.brilevo.linkpharm.component.my.activity.MyAddressAddActivity;
import cn.brilevo.linkpharm.component.order.activity.ConfirmOrderActivity;
import app.order.model.PrescriptionOrderModel;
import app.product.model2.DeliverGroupInfo;
import app.product.model2.ProductCartItem;
import app.product.model2.ProductDetail;
import app.product.popup.AddCartPopupWindow;
import app.product.request.ProductRequests;
import app.store.nav.StoreNavigator;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.keyboard.KeyboardConstraintLayout;
import cn.brilevo.linkpharm.base.widgets.AdvertiseView;
import cn.brilevo.linkpharm.component.product.widget.ProductDetailDeliveryView;
import cn.brilevo.linkpharm.component.product.widget.ProductDetailDisplayBanner;
import cn.brilevo.linkpharm.component.product.widget.ProductDetailEvaluateView;
import cn.brilevo.linkpharm.component.product.widget.ProductDetailMainInfoView;
import cn.brilevo.linkpharm.component.product.widget.ProductDetailMoreInfoView;
import cn.brilevo.linkpharm.component.product.widget.ProductDetailNavigationBar;
import cn.brilevo.linkpharm.component.product.widget.ProductDetailPriceView;
import cn.brilevo.linkpharm.component.product.widget.ProductDetailPromotionsView;
import cn.brilevo.linkpharm.component.product.widget.ProductDetailRecommendView;
import cn.brilevo.linkpharm.component.product.widget.ProductDetailScrollView;
import cn.brilevo.linkpharm.component.product.widget.ProductDetailShopInfoView;
import cn.brilevo.linkpharm.component.product.widget.ProductDetailShoppingGuideView;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import lib.common.click.ClickUtils;
import app.util.ScreenUtil;
import app.net.ApiCallback;
import app.response.ApiResponse;
import pay.common.BusinessType;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Product detail screen. It loads one product by the int id in EXTRA_PRODUCT_ID, binds each
 * section view, and drives the cart and buy-now popups. Actions that need login resume through
 * onActivityResult.
 */
public class ProductDetailActivity extends BaseActivity {
    public ProductDetailNavigationBar navigationBar;
    public ProductDetailDisplayBanner displayBanner;
    public ProductDetailShoppingGuideView shoppingGuideView;
    public ProductDetailPriceView priceView;

    public ProductDetailMainInfoView mainInfoView;
    public ProductDetailPromotionsView promotionsView;
    public ProductDetailDeliveryView deliveryView;
    public ProductDetailEvaluateView evaluateView;
    public ProductDetailShopInfoView shopInfoView;
    public ProductDetailRecommendView recommendView;
    public ProductDetailMoreInfoView moreInfoView;

    public ProductDetailScrollView scrollView;

    public AddCartPopupWindow buyDialog;
    public KeyboardConstraintLayout keyboardLayout;

    /**
     * Callers must pass an int extra under this key. A missing extra reads as -1.
     */
    public static final String EXTRA_PRODUCT_ID = "EXTRA_PRODUCT_DETAIL_ID";

    /**
     * -1 is the "no id" value. onCreate stops before inflating the layout or setting up listeners
     * while it is still -1.
     */
    public int productId = -1;
    /**
     * This stays null until the first successful load, and every click handler reads from it.
     */
    public ProductDetail productDetail = null;
    /**
     * This is the scroll distance over which the navigation bar fades from transparent to opaque,
     * in the units of the value passed to computeScrollAlpha.
     */
    public static final float MAX_SCROLL_OFFSET = 400;
    /**
     * The distance, in dp, that a tapped tab's section is left below the top of the scroll view.
     */
    public static final float NAV_OFFSET_DP = 64;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(ProductDetailActivity.class.getName());
        super.onCreate(savedInstanceState);
        try {
            // An exception here leaves productId at -1, so the check below still rejects it and
            // both toasts can show.
            productId = getIntent().getIntExtra(EXTRA_PRODUCT_ID, -1);
        } catch (Exception e) {
            ToastUtils.show("获取商品ID有误");
        }
        if (productId == -1) {
            ToastUtils.show("获取商品ID出错");
            // Every exit from onCreate must end the trace that was started above.
            ActivityInfo.endTraceActivity(ProductDetailActivity.class.getName());
            return;
        }
        // initAll needs the views found in initViews, so this order must stay.
        initViews();
        initAll();
        CartEvents.register(this);
        ActivityInfo.endTraceActivity(ProductDetailActivity.class.getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CartEvents.unregister(this);
    }

    private void initViews() {
        setContentView(R.layout.product_activity_product_detail);
        keyboardLayout = findViewById(R.id.layout_product_detail_parent);
        scrollView = findViewById(R.id.sv_product_detail_content);
        navigationBar = findViewById(R.id.layout_product_detail_nav);
        displayBanner = findViewById(R.id.layout_product_detail_display_banner);
        shoppingGuideView = findViewById(R.id.layout_product_detail_shopping_guide);
        priceView = findViewById(R.id.layout_product_detail_price);

        mainInfoView = findViewById(R.id.layout_product_detail_main_info);
        promotionsView = findViewById(R.id.layout_product_detail_promotions);
        deliveryView = findViewById(R.id.layout_product_detail_delivery);
        evaluateView = findViewById(R.id.layout_product_detail_evaluate);
        shopInfoView = findViewById(R.id.layout_product_detail_shop_info);
        recommendView = findViewById(R.id.layout_product_detail_recommend);
        moreInfoView = findViewById(R.id.layout_product_detail_info);

        // The window draws under a translucent status bar. On API 23+, where the flag exists, the
        // status bar icons are switched to the light-status-bar style.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // This registration is what makes the @Subscribe event() method receive posts.
        // registerIfAbsent avoids registering twice.
        EventBusHelper.registerIfAbsent(this);
    }

    private void initAll() {
        loadProductDetail();
        setupKeyboardListener();
        setupScrollListeners();
        setupBannerListeners();
        setupShoppingGuideListener();
        setupCollectionListener();
        setupDeliveryListener();
    }

    private void setupDeliveryListener() {

        // A delivery refresh writes the new group into the loaded detail and rebinds only the
        // delivery and shopping guide views. It is ignored until a detail has loaded.
        deliveryView.setOnDeliveryViewRefreshListener(new ProductDetailDeliveryView.OnDeliveryViewRefreshListener() {
            @Override
            public void onRefresh(DeliverGroupInfo deliverGroup) {
                if (productDetail != null) {
                    productDetail.deliverGroup = deliverGroup;
                    bindDeliveryView(productDetail);
                    bindShoppingGuideView(productDetail);
                }
            }
        });
    }

    private void setupKeyboardListener() {
        keyboardLayout.setOnKeyboardListener(new OnKeyboardListener() {
            @Override
            public void onKeyboardStateChanged(final KeyboardState state) {
                // The buy dialog's confirm button is hidden while the keyboard is up. After it
                // hides, the button is restored and the number reset 100 ms later on the layout's
                // queue.
                if (state == KeyboardState.SHOW) {
                    if (buyDialog != null) {
                        buyDialog.setConfirmVisible(false);
                    }
                } else if (state == KeyboardState.HIDE) {
                    keyboardLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (state == KeyboardState.HIDE) {
                                if (buyDialog != null) {
                                    buyDialog.setConfirmVisible(true);
                                    buyDialog.resetNumber();
                                }
                            }
                        }
                    }, 100);
                }
            }
        });
    }

    /**
     * 商品详情
     */
    private void loadProductDetail() {
        hideLoading();
        ProductRequests.fetchProductDetail(productId, new ApiCallback<ProductDetail>() {
            @Override
            public void onError(String message) {
                showToast(message);
                clearPending();
                // The status bar height is passed because the content draws under the translucent
                // status bar. The retry button simply reloads.
                showErrorView(ScreenUtil.getStatusBarHeight(ProductDetailActivity.this), 0, new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, ProductDetailActivity.class);
                        loadProductDetail();
                        MethodInfo.onClickEventEnd();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }

            @Override
            public boolean onResponse(ApiResponse response) {
                clearPending();
                return true;
            }

            @Override
            public void onSuccess(String code, ProductDetail data, List<ProductDetail> list, String message, String ext) {
                if (data != null) {
                    productDetail = data;
                    bindProductViews(productDetail);
                    // The content layout only becomes visible after a non-null detail has been
                    // bound. Null data leaves it untouched.
                    keyboardLayout.setVisibility(View.VISIBLE);
                    try {
                        String productType = "";
                        // Only 0, 1, 2 and 4 get a label. Any other marketType is tracked with an
                        // empty productType. Analytics runs after binding, and its exceptions are
                        // swallowed so they never affect the page.
                        switch (productDetail.marketType) {
                            case 1:
                                productType = "限时秒杀";
                                break;
                            case 2:
                                productType = "特惠(专题)";
                                break;
                            case 4:
                                productType = "新人专享";
                                break;
                            case 0:
                                productType = "普通商品";
                                break;
                            default:

                                break;
                        }
                        AnalyticsManager.getInstance().track(
                                new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                                        .setEventName("ProductPage")
                                        .setCategory("商品详情页")
                                        .putProperty("productId", productDetail.productId)
                                        .putProperty("productName", productDetail.productName)
                                        .putProperty("productType", productType)
                                        .putProperty("shopId", productDetail.shopId)
                                        .putProperty("shopName", productDetail.shopName)
                                        .putProperty("manufacture", productDetail.factoryName)
                                        .putProperty("price", productDetail.unitPrice)
                                        .build());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onFailure(String code, String message, String ext) {
                showToast(message);
                clearPending();
            }
        });
    }

    private void bindMainInfoView(ProductDetail data) {
        mainInfoView.bind(data);
    }

    private void bindPriceView(ProductDetail data) {
        priceView.bindPrice(data);
    }

    /**
     * The banner is fed from logos. Every other section binds from the same detail object.
     */
    private void bindProductViews(ProductDetail productDetail) {
        setBannerImages(productDetail.logos);
        bindShoppingGuideView(productDetail);
        bindPriceView(productDetail);
        bindMainInfoView(productDetail);
        bindPromotionsView(productDetail);
        bindDeliveryView(productDetail);
        bindEvaluateView(productDetail);
        bindShopInfoView(productDetail);
        bindRecommendView(productDetail);
        bindMoreInfoView(productDetail);
    }
    private void bindPromotionsView(ProductDetail productDetail) {
        promotionsView.updatePromotions(productDetail);
    }

    private void bindRecommendView(ProductDetail productDetail) {
        recommendView.bindProduct(productDetail);
    }

    private void bindShopInfoView(ProductDetail productDetail) {
        shopInfoView.bindShopInfo(productDetail);
    }

    private void bindDeliveryView(ProductDetail productDetail) {
        deliveryView.bindDeliveryInfo(productDetail);
    }

    private void bindShoppingGuideView(ProductDetail productDetail) {
        shoppingGuideView.bindProductInfo(productDetail);
    }

    private void setupShoppingGuideListener() {
        shoppingGuideView.setListener(new ProductDetailShoppingGuideView.ShoppingGuideListener() {
            @Override
            public void onCartClick() {
                if (ClickUtils.isFastClick()) return;
                if (LoginSession.isLoggedIn()) {
                    CartNavigator.openShoppingCart(ProductDetailActivity.this);
                    try {
                        AnalyticsManager.getInstance().track(
                                new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                                        .setEventName("ProductPageBottomShoppingCar")
                                        .setCategory("商详页底部购物车")
                                        .putProperty("productId", productDetail.productId)
                                        .putProperty("productName", productDetail.productName)
                                        .putProperty("shopId", productDetail.shopId)
                                        .putProperty("shopName", productDetail.shopName)
                                        .putProperty("manufacture", productDetail.factoryName)
                                        .putProperty("price", productDetail.unitPrice)
                                        .build());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Not logged in: this starts login, and onActivityResult opens the cart on
                    // success.
                    LoginSession.startLoginForResult(ProductDetailActivity.this, REQUEST_CART);
                }
            }

            @Override
            public void onShopClick() {
                if (ClickUtils.isFastClick()) return;
                // Opening the shop does not require login.
                StoreNavigator.openShopHome(ProductDetailActivity.this, productDetail.shopId);
                try {
                    AnalyticsManager.getInstance().track(
                            new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                                    .setEventName("ProductPageBottomShop")
                                    .setCategory("商详页底部店铺")
                                    .putProperty("productId", productDetail.productId)
                                    .putProperty("productName", productDetail.productName)
                                    .putProperty("shopId", productDetail.shopId)
                                    .putProperty("shopName", productDetail.shopName)
                                    .putProperty("manufacture", productDetail.factoryName)
                                    .putProperty("price", productDetail.unitPrice)
                                    .build());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAddCartClick() {
                if (ClickUtils.isFastClick()) return;
                if (!LoginSession.isLoggedIn()) {
                    LoginSession.startLoginForResult(ProductDetailActivity.this, REQUEST_ADD_CART);
                    return;
                }
                showBuyDialog(false);
                try {
                    AnalyticsManager.getInstance().track(
                            new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                                    .setEventName("ProductPageBottomAddtoShoppingCar")
                                    .setCategory("商详页底部加入购物车")
                                    .putProperty("productId", productDetail.productId)
                                    .putProperty("productName", productDetail.productName)
                                    .putProperty("shopId", productDetail.shopId)
                                    .putProperty("shopName", productDetail.shopName)
                                    .putProperty("manufacture", productDetail.factoryName)
                                    .putProperty("price", productDetail.unitPrice)
                                    .build());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onConfirmClick() {
                if (ClickUtils.isFastClick())
                    return;
                if (!LoginSession.isLoggedIn()) {
                    LoginSession.startLoginForResult(ProductDetailActivity.this, REQUEST_CONFIRM);
                    return;
                }
                // Buy-now opens the same popup as add-to-cart, in order-confirmation mode.
                showBuyDialog(true);
                try {
                    AnalyticsManager.getInstance().track(
                            new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                                    .setEventName("ProductPageBottomBuy")
                                    .setCategory("商详页底部立即购买")
                                    .putProperty("productId", productDetail.productId)
                                    .putProperty("productName", productDetail.productName)
                                    .putProperty("shopId", productDetail.shopId)
                                    .putProperty("shopName", productDetail.shopName)
                                    .putProperty("manufacture", productDetail.factoryName)
                                    .putProperty("price", productDetail.unitPrice)
                                    .build());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceClick() {
                if (ClickUtils.isFastClick()) return;
                DialUtils.dial(ProductDetailActivity.this, productDetail.shopPhone);
                try {
                    AnalyticsManager.getInstance().track(
                            new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                                    .setEventName("ProductPageBottomKefu")
                                    .setCategory("商详页底部客服")
                                    .putProperty("productId", productDetail.productId)
                                    .putProperty("productName", productDetail.productName)
                                    .putProperty("shopId", productDetail.shopId)
                                    .putProperty("shopName", productDetail.shopName)
                                    .putProperty("manufacture", productDetail.factoryName)
                                    .putProperty("price", productDetail.unitPrice)
                                    .build());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // This sets the initial cart badge. Later updates come through event().
        refreshCartCount();
    }

    private void setupCollectionListener() {
        mainInfoView.setCollectionChangeListener(new ProductDetailMainInfoView.CollectionChangeListener() {
            @Override
            public void onCollectionChanged(boolean isCollected) {
                // Only un-collecting sets RESULT_OK with the product id. Collecting again later
                // does not clear that result, so the caller still receives the id.
                if (!isCollected) {
                    Intent intent = new Intent();
                    intent.putExtra(MyCollectionFragment.productIdKey, productId);
                    setResult(Activity.RESULT_OK, intent);
                }
            }
        });
    }

    private void setupBannerListeners() {
        displayBanner.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, ProductDetailActivity.class);
                finish();
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        displayBanner.setRightOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, ProductDetailActivity.class);
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void setupScrollListeners() {
        scrollView.setOnScrollListener(new ProductDetailScrollView.OnScrollListener() {
            @Override
            public void onScroll(int firstItemTop) {
                navigationBar.setPresentAlpha(computeScrollAlpha(firstItemTop));
                navigationBar.updateTabByScroll(firstItemTop);
            }
        });
        // This sets the bar alpha from the current position, so it is correct before the first
        // scroll event arrives.
        navigationBar.setPresentAlpha(computeScrollAlpha(scrollView.getScrollY()));

        navigationBar.setOnClickBarListener(new ProductDetailNavigationBar.NavigationBarListener() {
            @Override
            public void onTabSelected(View tabBound) {
                // The target puts the tab's top NAV_OFFSET_DP below the viewport top, clamped at
                // 0. For example, Y = 100 px at density 3 gives 100 - 192 = -92, which becomes 0.
                int scrollToOffset = (int) tabBound.getY() - ScreenUtil.dpToPx(ProductDetailActivity.this, NAV_OFFSET_DP);
                scrollView.scrollTo(0, scrollToOffset < 0 ? 0 : scrollToOffset);
                // scrollTo has already moved synchronously, so the getScrollY below reads the new
                // position and the bar alpha is updated without waiting for a scroll callback.
                scrollView.smoothScrollTo(0, scrollToOffset < 0 ? 0 : scrollToOffset);
                navigationBar.setPresentAlpha(computeScrollAlpha(scrollView.getScrollY()));
            }

            @Override
            public void onClose() {
                ProductDetailActivity.this.finish();
            }

            @Override
            public void onShare() {
                new SharePopupWindow(ProductDetailActivity.this).showWithProduct(productDetail);
            }
        });
        // Tabs map to anchor views: "商品" scrolls to the banner and "详情" to the more-info section,
        // in this order.
        navigationBar.addTab("商品", displayBanner);
        navigationBar.addTab("详情", moreInfoView);
    }

    /**
     * Any ObjectHolder post refreshes the cart badge on the main thread. Failures are swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(ObjectHolder s){
        try {
            refreshCartCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshCartCount() {
        // When logged out, the badge shows 0 whatever CartManager holds.
        if (isLoggedIn()) {
            shoppingGuideView.setCartNum(CartManager.getTotalCount());
        } else {
            shoppingGuideView.setCartNum(0);
        }
    }

    /**
     * This maps a scroll position to a bar alpha in the range 0 to 1. For example, 100 gives 0.25,
     * 400 gives 1, anything above 400 gives 1, and a negative value gives 0.
     */
    private float computeScrollAlpha(int scrollY) {
        float alpha = scrollY > MAX_SCROLL_OFFSET ? 1 : (scrollY / MAX_SCROLL_OFFSET);
        if (alpha < 0) alpha = 0;
        return alpha;
    }

    /**
     * These codes share one switch with 33 and with the address request code, so they must stay
     * distinct from those.
     */
    private static final int REQUEST_CART = 23;
    private static final int REQUEST_CONFIRM = 24;
    private static final int REQUEST_ADD_CART = 22;
    private static final int REQUEST_SPEC = 25;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login for result is only resumed on RESULT_OK, and each code reopens the action that
        // needed login. A cancelled login leaves the screen as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CART:
                    CartNavigator.openShoppingCart(ProductDetailActivity.this);
                    break;
                case REQUEST_CONFIRM:
                    showBuyDialog(true);
                    break;
                case REQUEST_ADD_CART:
                    showBuyDialog(false);
                    break;
                case REQUEST_SPEC:
                    showSpecDialog();
                    break;
                case 33:
                    loadProductDetail();
                    break;
                default:
                    break;
            }
        } else if (resultCode == MyAddressAddActivity.RESULT_CODE_ADDRESS_CHANGED && requestCode == MyAddressAddActivity.REQUEST_CODE_ADD_ADDRESS) {
            loadProductDetail();
        }
    }
    private void showSpecDialog() {
        CouponPopup couponPopup = new CouponPopup(this);
        couponPopup.setCoupons(new ArrayList<>());
        couponPopup.loadCoupons(productDetail);
    }

    /**
     * The popup is created once and reused, but its confirm listener is replaced on every call, so
     * the mode of the most recent open decides what confirm does. With fromAction true, confirm
     * goes to order confirmation. With false, it adds the product to the cart.
     */
    private void showBuyDialog(boolean fromAction) {
        if (buyDialog == null)
            buyDialog = new AddCartPopupWindow(this);

        if (fromAction) {
            buyDialog.setListener(new AddCartPopupWindow.AddCartListener() {
                @Override
                public void onConfirm(int num) {
                    addToCart(num);
                    try {
                        AnalyticsManager.getInstance().track(
                                new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                                        .setEventName("ProductPageBottomBuyConfirm")
                                        .setCategory("商详页底部立即购买弹框确认提交")
                                        .putProperty("productId", productDetail.productId)
                                        .putProperty("productName", productDetail.productName)
                                        .putProperty("shopId", productDetail.shopId)
                                        .putProperty("shopName", productDetail.shopName)
                                        .putProperty("num", num)
                                        .putProperty("price", productDetail.unitPrice)
                                        .putProperty("manufacture", productDetail.factoryName)
                                        .build());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            buyDialog.setListener(new AddCartPopupWindow.AddCartListener() {
                @Override
                public void onConfirm(int num) {
                    // The cart path uses the productId field from the intent, not
                    // productDetail.productId.
                    CartManager.addToCart(ProductDetailActivity.this, productId, num, new CartManager.CartCallback() {
                        @Override
                        public void onResult(boolean success) {
                            // Pending state is cleared whether or not the add succeeded. Messages
                            // from the cart are shown as toasts.
                            clearPending();
                        }
                        @Override
                        public void onMessage(String message) {
                            showToast(message);
                        }
                    });
                    try {
                        AnalyticsManager.getInstance().track(
                                new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                                        .setEventName("ProductPageBottomAddtoShoppingCarConfirm")
                                        .setCategory("商详页底部加入购物车弹框确认")
                                        .putProperty("productId", productDetail.productId)
                                        .putProperty("productName", productDetail.productName)
                                        .putProperty("shopId", productDetail.shopId)
                                        .putProperty("shopName", productDetail.shopName)
                                        .putProperty("num", num)
                                        .putProperty("price", productDetail.unitPrice)
                                        .build());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        }
        // The dialog only appears once the extra product data arrives. On failure or error nothing
        // is shown and no message is given, although the listener above has already been swapped.
        ProductRequests.fetchProductExtra(productDetail.productId, new ApiCallback<ProductCartItem>() {
            @Override
            public void onSuccess(String code, ProductCartItem productCartItem, List<ProductCartItem> list, String message, String ext) {
                buyDialog.showWithName(productCartItem, productDetail.productName);
            }

            @Override
            public boolean onResponse(ApiResponse response) {
                return true;
            }

            @Override
            public void onFailure(String code, String message, String ext) {

            }

            @Override
            public void onError(String reason) {

            }
        });

    }

    /**
     * This does not touch the cart. It builds a one-line order of num units and opens
     * ConfirmOrderActivity. marketType 4 and 1 get their own business types; every other value,
     * including 2, is billed as NORMAL.
     */
    private void addToCart(int num) {
        PrescriptionOrderModel orderModel = new PrescriptionOrderModel();
        switch (productDetail.marketType) {
            case 4:
                orderModel.businessType = BusinessType.SECOND_NEW_PEOPLE.value;
                break;
            case 1:
                orderModel.businessType = BusinessType.SECOND_KILL.value;
                break;
            default:
                orderModel.businessType = BusinessType.NORMAL.value;
                break;
        }

        PrescriptionOrderModel.PrescriptionProductModel productInModel = new PrescriptionOrderModel.PrescriptionProductModel();
        productInModel.amount = num;
        productInModel.productId = productDetail.productId;
        orderModel.productInModelList.add(productInModel);
        ConfirmOrderActivity.startOrderConfirm(this, orderModel);
    }

    /**
     * The banner is never given an empty list. Null or empty urls are dropped, and if none remain
     * a single item with an empty logoUrl is added.
     */
    private void setBannerImages(List<String> images) {
        AdConfig adItems = new AdConfig();
        adItems.adList = new ArrayList<>();
        if (images == null || images.size() == 0) {
            AdConfig.AdItem adItem = new AdConfig.AdItem();
            adItem.logoUrl = "";
            adItems.adList.add(adItem);
        } else {
            for (String image : images) {
                if (image != null && !image.isEmpty()) {
                    AdConfig.AdItem adItem = new AdConfig.AdItem();
                    adItem.logoUrl = image;
                    adItems.adList.add(adItem);
                }
            }
            if (adItems.adList.size() == 0) {
                AdConfig.AdItem adItem = new AdConfig.AdItem();
                adItem.logoUrl = "";
                adItems.adList.add(adItem);
            }
        }
        // The default image is set before the data so it is in place when items are bound.
        displayBanner.getBanner().setDefaultImage(R.drawable.ic_default_drug_big);
        displayBanner.getBanner().setData(adItems, AdvertiseView.Source.OTHER);
    }

    private void bindEvaluateView(ProductDetail productDetail) {
        evaluateView.bindData(productDetail);
    }
    private void bindMoreInfoView(ProductDetail productDetail) {
        moreInfoView.setProductInfo(productDetail);
    }
}
