/*
 * Provides the store home page's top bar: it inflates its own layout, binds the back, search,
 * cart, favourite, phone and scan buttons, and sends their taps to finishing the Activity, the
 * login flow, the cart, search, scanning, dialing or the favourite API. The host screen supplies
 * shop id, name, phone and favourite state through the setters, and search and scan do nothing
 * until a positive shop id arrives. The favour field is the shared favourite state: setIsFavour
 * and the favourite-API callback both write it, and only the callback notifies the listener. Every
 * click handler reports its view to the auto-track helper, on early-return paths as well.
 */
package cn.brilevo.linkpharm.component.store.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.account.LoginSession;
import app.analytics.AnalyticsManager;
import app.analytics.event.SuperPropertiesEvent;
import app.cart.CartNavigator;
import app.util2.DialUtils;
import app.common.util.ToastUtils;
import app.home.classify.model.ProductSearchParams;
import app.scan.ScanLauncher;
import app.search.SearchLauncher;
import lib.common.click.ClickUtils;
import app.store.api2.ShopApi;
import app.util.StringUtils;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.component.home.widget.RedDotView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class StoreHomePageNavigationBar extends FrameLayout {

    public interface OnFavourChangedListener {
        void onFavourChanged(boolean isFavour);
    }

    public Context context;

    public ImageView backIcon;
    public View searchView;
    public ImageView cartIcon;
    public RedDotView cartNumberView;
    public ImageView favourIcon;
    public ImageView phoneIcon;
    public ImageView scanIcon;

    public OnFavourChangedListener favourListener;
    public String phone;
    /**
     * Starts at -1, so the `shopId > 0` checks in the search and scan handlers reject taps until
     * setShopId gives a positive id.
     */
    public int shopId = -1;
    public String shopName = "";
    public boolean favour = false;

    public StoreHomePageNavigationBar(@NonNull Context context) {
        super(context);
        initViews();
    }

    public StoreHomePageNavigationBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public StoreHomePageNavigationBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public StoreHomePageNavigationBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Every constructor calls this, so each instance inflates the layout once. Inflating with
     * attachToRoot true makes the layout's views children of this FrameLayout, which is why
     * findViewById on this view can find them right after.
     */
    private void initViews() {
        context = getContext();

        LayoutInflater.from(context).inflate(R.layout.store_view_home_page_navigation_bar, this, true);
        backIcon = findViewById(R.id.store_home_page_navigation_bar_iv_back);
        searchView = findViewById(R.id.store_home_page_navigation_bar_v_search);
        cartIcon = findViewById(R.id.store_home_page_navigation_bar_iv_cart);
        cartNumberView = findViewById(R.id.store_home_page_navigation_bar_tv_number);
        favourIcon = findViewById(R.id.store_home_page_navigation_bar_iv_collection);
        phoneIcon = findViewById(R.id.store_home_page_navigation_bar_iv_phone);
        scanIcon = findViewById(R.id.store_home_page_navigation_bar_iv_scan);

        backIcon.setOnClickListener(v -> {
            // The view's context may not be an Activity, for example a wrapper context. In that
            // case the tap finishes nothing and is only tracked.
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        cartIcon.setOnClickListener(v -> {
            // A user who is not logged in is sent to login with request code 0, and no cart is
            // opened or event sent. After login the user must tap again.
            if (!LoginSession.isLoggedIn()) {
                LoginSession.startLoginForResult(context, 0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            CartNavigator.openShoppingCart(context);
            AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                    .setEventName("ShopPageShoppingCar")
                    .setCategory("药店主页购物车")
                    .putSuperProperty("shopId", shopId)
                    .putSuperProperty("shopName", shopName)
                    .build());
            //神策
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        favourIcon.setOnClickListener(v -> {
            if (!LoginSession.isLoggedIn()) {
                LoginSession.startLoginForResult(context, 0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Asks for the opposite of the current favour. The icon and toast follow the server's
            // returned isFavour, not the requested value. Example: favour false leads to a request
            // for true; a success callback with isFavour true shows the yellow star, the success
            // toast and the favourite event, while a callback with isFavour false would show the
            // white star.
            ShopApi.setFavour(shopId, !favour, (isSuccess, message, isFavour) -> {
                if (isSuccess) {
                    if (isFavour) {
                        favourIcon.setImageResource(R.drawable.ic_star_solid_yellow);
                        ToastUtils.show(R.string.store_favour_success);
                        AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                                .setEventName("ShopPageFavorite")
                                .setCategory("药店主页收藏")
                                .putSuperProperty("shopId", shopId)
                                .putSuperProperty("shopName", shopName)
                                .build());
                    } else {
                        favourIcon.setImageResource(R.drawable.ic_star_white);
                        ToastUtils.show(R.string.store_favour_canceled);
                    }
                    // Set only on success, so the next tap toggles relative to the confirmed
                    // state. On failure favour stays unchanged and only the server message is
                    // shown.
                    favour = isFavour;
                    if (favourListener != null) {
                        favourListener.onFavourChanged(isFavour);
                    }
                } else {
                    ToastUtils.show(message);
                }
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        phoneIcon.setOnClickListener(v -> {
            // A fast repeated tap is dropped before dialing so one touch cannot start several
            // calls.
            if (ClickUtils.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // A null or empty phone skips both dialing and the event, but the tap is still
            // tracked.
            if (StringUtils.isNotEmpty(phone)) {
                DialUtils.dial(v.getContext(), phone);
                AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                        .setEventName("ShopPageKefu")
                        .setCategory("药店主页客服")
                        .putSuperProperty("shopId", shopId)
                        .putSuperProperty("shopName", shopName)
                        .build());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        searchView.setOnClickListener(v -> {
            // Checks the shop id before the fast-click guard, so taps made without a shop id never
            // reach ClickUtils.
            if (shopId > 0) {
                if (ClickUtils.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                //跳转搜索
                ProductSearchParams params = new ProductSearchParams.Builder().setShop(shopId).build();
                SearchLauncher.openSearch(v.getContext(), params);
                AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                        .setEventName("ShopPageSearch")
                        .setCategory("药店主页搜索")
                        .putSuperProperty("shopId", shopId)
                        .putSuperProperty("shopName", shopName)
                        .build());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        scanIcon.setOnClickListener(v -> {
            if (shopId > 0) {
                ScanLauncher.launchScanWithShop(getContext(), shopId);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public void setCartNumber(int number) {
        // A zero or negative count hides the badge instead of showing it. A positive count is set
        // on the badge before it is made visible.
        if (number <= 0) {
            cartNumberView.setVisibility(View.GONE);
        } else {
            cartNumberView.setCount(number, false);
            cartNumberView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Syncs the field and icon from outside without calling ShopApi or the listener. This makes it
     * suitable for the initial state loaded with the shop.
     */
    public void setIsFavour(boolean isFavour) {
        favour = isFavour;
        if (isFavour) {
            favourIcon.setImageResource(R.drawable.ic_star_solid_yellow);
        } else {
            favourIcon.setImageResource(R.drawable.ic_star_white);
        }
    }

    public void setOnFavourChangedListener(OnFavourChangedListener favourListener) {
        this.favourListener = favourListener;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * The search, scan and analytics handlers read this value when a tap happens, so calling it
     * again later takes effect on the next tap.
     */
    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }
}
