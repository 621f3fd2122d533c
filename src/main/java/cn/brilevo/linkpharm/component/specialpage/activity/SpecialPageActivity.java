package cn.brilevo.linkpharm.component.specialpage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.home.classify.model.AdConfig;
import app.home.classify.model.PromotionDetail;
import app.home.classify.nav.JumpHelper;
import app.special.adapter.CouponAdapter;
import app.special.adapter.SpecialPageAdapter;
import app.ui.BaseActivity;
import app.ui.list.PageListController;
import app.ui.list.PageListHost;
import app.analytics.AnalyticsManager;
import app.analytics.event.SuperPropertiesEvent;
import app.cart.CartNavigator;
import app.cart.action.CartEvents;
import app.cart.action.CartManager;
import app.cart.holder.ObjectHolder;
import app.cart.holder.ProductListHolder;
import app.account.LoginSession;
import app.image.ImageSettings;
import app.product.list.ProductListRequest;
import app.response.ApiResponse;
import app.util.CollectionUtils;
import app.util.DrawableFactory;
import app.util.ScreenUtil;
import app.util.log.LogUtils;
import lib.common.click.ClickUtils;
import app.net.ApiCallback;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.widgets.PullToRefreshCompatFrameLayout;
import cn.brilevo.linkpharm.base.widgets.YSBNavigationBar;
import cn.brilevo.linkpharm.component.specialpage.widget.SecondKillCountDownView;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.eltetor.baseview.widget.LKImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpecialPageActivity extends BaseActivity implements PageListHost<PromotionDetail> {

    public static final String EXTRA_PAGE_ID = "EXTRA_PAGE_ID";              // pageId
    public static final String EXTRA_MARKET_TYPE = "EXTRA_MARKET_TYPE";         // marketType

    public static final int REQUEST_CODE_LOGIN = 1001;                                // request code for login

    public int pageId;
    public int marketType;

    public PageListController<PromotionDetail> pagePresenter;

    public ImageView navBackgroundImage;
    public ImageView backgroundImage;
    public View gradientView;
    public YSBNavigationBar navBar;
    public LKImageView topBannerImage;
    public SecondKillCountDownView countDownView;
    public TextView cartBadge;
    public TextView countDownText;
    public RecyclerView recyclerView;
    public RecyclerView couponRecyclerView;
    public ConsecutiveScrollerLayout scrollerLayout;
    public View backgroundLayout;

    public CouponAdapter couponAdapter;
    public SpecialPageAdapter productAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(SpecialPageActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.special_page_activity);
        setupWindowFlags();
        // Must run before findViews, because setupViews hands pageId to the coupon adapter.
        trackPageView();
        findViews();
        loadPageData();
        ActivityInfo.endTraceActivity(SpecialPageActivity.class.getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CartEvents.unregister(this);
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(SpecialPageActivity.class.getName());
        super.onResume();
        // Reapplied on every resume rather than once, since the system can clear these visibility
        // flags while the activity is away.
        setImmersiveStatusBar();
        // Picks up cart changes made on other screens; does nothing until the cart button exists.
        refreshCartBadge();
        ActivityInfo.endResumeTrace(SpecialPageActivity.class.getName());
    }

    private void setupWindowFlags() {
        // Below M only the translucent status flag applies. From M on it is cleared again in
        // favour of a transparent, app-drawn status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void setImmersiveStatusBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    private void findViews() {
        navBackgroundImage = findViewById(R.id.special_page_nav_background_img);
        backgroundImage = findViewById(R.id.special_page_background_img);
        gradientView = findViewById(R.id.special_view_gradient_view);
        navBar = findViewById(R.id.special_page_nav_bar);
        topBannerImage = findViewById(R.id.special_page_top_lkiv);
        countDownView = findViewById(R.id.special_page_count_down_view);
        countDownText = findViewById(R.id.special_page_count_down_text_tv);
        recyclerView = findViewById(R.id.special_page_recycler_view);
        couponRecyclerView = findViewById(R.id.special_page_coupon_recycler_view);
        scrollerLayout = findViewById(R.id.special_page_consecutive_scroll_layout);
        backgroundLayout = findViewById(R.id.special_page_background_layout);
        setupViews();
    }

    private void setupViews() {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) navBar.getLayoutParams();
        // The window draws under a transparent status bar, so the nav bar is pushed down by the
        // status bar height.
        marginLayoutParams.topMargin = ScreenUtil.getStatusBarHeight(this);
        // When the countdown reaches zero, the timer is hidden and replaced by the end-of-sale
        // text.
        countDownView.setEndListener(() -> {
            countDownView.setVisibility(View.GONE);
            countDownText.setText(getResources().getString(R.string.special_page_count_down_end_text));
        });
        // The background scrolls with the content until it is fully hidden. Example: height 600
        // and scrollY 250 puts it at -250; scrollY 900 clamps it to -600.
        scrollerLayout.setOnVerticalScrollChangeListener((view, scrollY, oldScrollY) -> {
            // move the background up together with the content
            if (scrollY > 0) {
                if (scrollY <= backgroundLayout.getHeight()) {
                    backgroundLayout.setY(-scrollY);
                } else {
                    backgroundLayout.setY(-backgroundLayout.getHeight());
                }
            }
            // Resets the background once the layout reports it is at the top, whatever the last
            // scrollY was.
            if (scrollerLayout.isScrollTop()) {
                backgroundLayout.setY(0);
            }
        });
        couponAdapter = new CouponAdapter();
        couponAdapter.setActivityId(pageId);
        couponRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        couponRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Puts 8dp of space below each coupon card.
                outRect.bottom = ScreenUtil.dpToPx(SpecialPageActivity.this, 8.0F);
            }
        });
        couponRecyclerView.setAdapter(couponAdapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Puts 8dp of space below each product item.
                outRect.bottom = ScreenUtil.dpToPx(SpecialPageActivity.this, 8.0F);
            }
        });
        productAdapter = new SpecialPageAdapter(new ArrayList<>());
        recyclerView.setAdapter(productAdapter);

        pagePresenter = new PageListController<>(this, true, false);

        // Paired with the unregister in onDestroy so the bus does not keep delivering to a
        // finished activity.
        CartEvents.register(this);
    }

    private void trackPageView() {
        if (getIntent() != null) {
            // Both extras default to -1 when absent; a pageId of -1 finishes the activity.
            pageId = getIntent().getIntExtra(EXTRA_PAGE_ID, -1);
            marketType = getIntent().getIntExtra(EXTRA_MARKET_TYPE, -1);
        }
        if (pageId == -1) {
            finish();
        }
        switch (marketType) {
            case 1:
                AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                        .setEventId("SeckillingPage")
                        .setEventName("限时秒杀页")
                        .addProperty("activityId", pageId)
                        .build());
                break;
            case 2:
                AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                        .setEventId("SalesPage")
                        .setEventName("尊享特惠页")
                        .addProperty("activityId", pageId)
                        .build());
                break;
            case 3:
                AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                        .setEventId("YouxuanPage")
                        .setEventName("专题页")
                        .addProperty("activityId", pageId)
                        .build());
            default:

        }
    }

    private void loadPageData() {
        pagePresenter.reloadData(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ProductListHolder holder) {
        try {
            // Copies joined cart amounts from the event into the shown products, then redraws the
            // whole list. Exceptions are swallowed so a bad event cannot crash bus delivery.
            CartEvents.mergeJoinedAmounts(productAdapter.getData(), holder.getProducts());
            productAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ObjectHolder holder) {
        try {
            refreshCartBadge();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadStarted(int pageIndex) {

    }

    @Override
    public void onLoadFinished(int pageIndex) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Opens the cart only after a login started from the cart button returns RESULT_OK.
        if (requestCode == REQUEST_CODE_LOGIN && resultCode == RESULT_OK) {
            CartNavigator.openShoppingCart(this);
        }
    }

    @Override
    public void onStateChanged(int state) {
        if (state != PageListHost.STATE_ERROR) {
            finish();
        }
    }

    @Override
    public void requestPage(int pageIndex, int pageSize, PageListController.PageDataCallback callback) {
        // The pending indicator is cleared in onResponse, which runs for every response.
        showPending();
        ProductListRequest.requestProducts(pageIndex, pageSize, marketType, pageId, true, new ApiCallback<PromotionDetail>() {

            @Override
            public boolean onResponse(ApiResponse response) {
                clearPending();
                return true;
            }

            @Override
            public void onSuccess(String code, PromotionDetail data, List<PromotionDetail> rawData, String description, String originMessage) {
                if (data != null) {
                    if (data.bannerImg != null && !TextUtils.isEmpty(data.bannerImg.url)) {
                        if (data.bannerImg.height > 0 && data.bannerImg.width > 0) {
                            ViewGroup.LayoutParams params1 = topBannerImage.getLayoutParams();
                            if (params1 != null) {
                                // Scales the banner height to the view's current width, keeping
                                // the image's aspect ratio. The multiply comes first so integer
                                // division loses less. Example: a 750x300 image in a 1080-wide
                                // view gives 300 * 1080 / 750 = 432.
                                params1.height = data.bannerImg.height * topBannerImage.getWidth() / data.bannerImg.width;
                                topBannerImage.setLayoutParams(params1);
                            }
                        }
                        ImageSettings.resetDefaults().setCacheEnabled(true).load(data.bannerImg.url, topBannerImage);
                        topBannerImage.setOnClickListener(v -> {
                            try {
                                AdConfig.AdItem adItem = new AdConfig.AdItem();
                                adItem.jumpRef = data.jumpRef;
                                // Integer.parseInt throws on a non-numeric jumpType. The catch
                                // below logs it, skips the jump and the analytics event, and the
                                // click is still reported.
                                adItem.jumpType = Integer.parseInt(data.jumpType);
                                JumpHelper.dispatchJump(adItem, SpecialPageActivity.this);
                                // The jump is dispatched before the banner event is tracked, so a
                                // failed jump records no banner event.
                                switch (marketType) {
                                    case 1:
                                        AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                                                .setEventId("SeckillingPageBanner")
                                                .setEventName("秒杀页广告")
                                                .addProperty("activityId", pageId)
                                                .build());
                                        break;
                                    case 2:
                                        AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                                                .setEventId("SalesPageBanner")
                                                .setEventName("尊享特惠广告位")
                                                .addProperty("activityId", pageId)
                                                .build());
                                        break;
                                    case 3:
                                        AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                                                .setEventId("YouxuanPageBanner")
                                                .setEventName("专题页广告位")
                                                .addProperty("activityId", pageId)
                                                .build());
                                    default:
                                }
                            } catch (Exception e) {
                                LogUtils.log(getClass(), e);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        });
                        topBannerImage.setVisibility(View.VISIBLE);
                    } else {
                        topBannerImage.setVisibility(View.GONE);
                    }
                    loadBackgroundImage(data.img);
                    // Page chrome and the adapter's page type are set only when products are
                    // present. The list, empty or not, is always passed on to the callback.
                    if (CollectionUtils.isNotEmpty(data.productList)) {
                        bindPageData(data);
                        productAdapter.setPageType(data.marketType);
                        callback.onSuccess(data.productList);
                    } else {
                        callback.onSuccess(data.productList);
                    }
                } else {
                    // A null body is reported to the controller as a successful load with a null
                    // list.
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailure(String code, String desc, String originMsg) {
                // The server's description is shown to the user and also passed to the controller
                // as the error.
                SpecialPageActivity.this.showToast(desc);
                callback.onError(desc);
            }

            @Override
            public void onError(String originMessage) {
                LogUtils.log(getClass(), originMessage);
                callback.onError(originMessage);
            }
        });
    }

    private void loadBackgroundImage(String url) {
        Glide.with(backgroundImage).asBitmap().placeholder(R.drawable.img_special_page_background).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                int navWidth = navBackgroundImage.getWidth();
                // Crops the top of the background bitmap to match the nav bar's aspect ratio,
                // capped at the bitmap's own height. Example: a 1080x300 nav bar and a 750x1600
                // bitmap give 300 * 750 / 1080 = 208 rows. A zero nav width gives 0, which skips
                // the crop and avoids dividing by zero.
                int newHeight = navWidth > 0 ? Math.min(navBackgroundImage.getHeight() * resource.getWidth() / navWidth, resource.getHeight()) : 0;
                // Bitmap.createBitmap throws on a height of 0, so the crop only runs for a
                // positive height.
                if (newHeight > 0) {
                    Bitmap newImage = Bitmap.createBitmap(resource, 0 ,0, resource.getWidth(), newHeight);
                    navBackgroundImage.setImageBitmap(newImage);
                }

                // Resize main view
                ViewGroup.LayoutParams lp = backgroundImage.getLayoutParams();
                if (lp != null) {
                    // Keeps the bitmap's aspect ratio at the view's current width. Example: width
                    // 1080 with a 750x1600 bitmap gives 1080 * 1600 / 750 = 2304.
                    lp.height = backgroundImage.getWidth() * resource.getHeight() / resource.getWidth();
                    backgroundImage.setLayoutParams(lp);
                }
                // Returning false lets Glide still deliver the bitmap into backgroundImage after
                // this resizing.
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }
        }).load(TextUtils.isEmpty(url) ? R.drawable.img_special_page_background : url).into(backgroundImage);
        gradientView.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {Color.WHITE, getResources().getColor(R.color._f5f5f5)}));
    }

    private void bindPageData(PromotionDetail data) {
        // Types 2 and 3 add the cart button; only type 3 shows coupons. Any other type keeps the
        // default title and hidden state.
        switch (data.marketType) {
            case 1:
                // 限时秒杀页
                navBar.setTitle(getResources().getString(R.string.special_page_title_second_kill));
                couponRecyclerView.setVisibility(View.GONE);
                break;
            case 2:
                // 尊享特惠页
                addCartButton();
                navBar.setTitle(getResources().getString(R.string.special_page_title_exclusive_offer));
                couponRecyclerView.setVisibility(View.GONE);
                break;
            case 3:
                // 专题页
                addCartButton();
                navBar.setTitle(getResources().getString(R.string.special_page_title_good_drug));
                couponRecyclerView.setVisibility(View.VISIBLE);
                fillCoupons(data);
                break;
            default:
        }
        // A non-empty title from the server overrides the default title chosen above.
        if (!TextUtils.isEmpty(data.title)) {
            navBar.setTitle(data.title);
        }
        // Runs for every market type so the countdown row is hidden on non-flash-sale pages.
        updateCountDown(data);
    }

    private void fillCoupons(PromotionDetail data) {
        // An empty or null coupon list leaves the adapter's current data unchanged.
        if (CollectionUtils.isEmpty(data.coupons)) {
            return;
        }
        couponAdapter.setNewData(data.coupons);
    }

    private void addCartButton() {
        LinearLayout linearLayout = navBar.getRightLayout();
        // Clears the right side first, so repeated page loads do not stack cart buttons.
        linearLayout.removeAllViews();
        linearLayout.setGravity(Gravity.END);
        ConstraintLayout constraintLayout = new ConstraintLayout(this);
        constraintLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // add icon
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.img_special_page_shopping_cart_white);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(-2, 0);
        layoutParams.topToTop = 0;
        layoutParams.bottomToBottom = 0;
        layoutParams.startToStart = 0;
        constraintLayout.addView(imageView, layoutParams);
        ConstraintLayout.LayoutParams wordParams = new ConstraintLayout.LayoutParams(layoutParams);
        wordParams.endToEnd = 0;
        constraintLayout.addView(YSBNavigationBar.word(this, R.string.cart_title), wordParams);
        // add text
        cartBadge = new TextView(this);
        // Counts above 99 are shown as "99+" to keep the badge small.
        cartBadge.setText(CartManager.getTotalCount() > 99 ?
                "99+" : String.valueOf(CartManager.getTotalCount()));
        cartBadge.setIncludeFontPadding(false);
        cartBadge.setTextColor(Color.WHITE);
        cartBadge.setTextSize(9f);
        cartBadge.setGravity(Gravity.CENTER);
        cartBadge.setMinWidth(ScreenUtil.dpToPx(this, 12.0F));
        cartBadge.setPadding(ScreenUtil.dpToPx(this, 2f),
                ScreenUtil.dpToPx(this, 0.5f),
                ScreenUtil.dpToPx(this, 2f),
                ScreenUtil.dpToPx(this, 0.5f));
        cartBadge.setBackground(DrawableFactory.createRounded(getResources().getColor(R.color._ff400d), 50));
        ConstraintLayout.LayoutParams shoppingCartTextParams = new ConstraintLayout.LayoutParams(-2, -2);
        shoppingCartTextParams.endToEnd = 0;
        shoppingCartTextParams.topToTop = 0;
        shoppingCartTextParams.topMargin = ScreenUtil.dpToPx(this, 8.0F);
        constraintLayout.addView(cartBadge, shoppingCartTextParams);
        constraintLayout.setOnClickListener(v -> {
            // A fast repeat tap is ignored, but still reported as a click to the analytics helper.
            if (ClickUtils.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (LoginSession.isLoggedIn()) {
                CartNavigator.openShoppingCart(SpecialPageActivity.this);
                // 购物车
                switch (marketType) {
                    case 2:
                        AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                                .setEventId("SalesPageShoppingCar")
                                .setEventName("尊享特惠购物车")
                                .build());
                        break;
                    case 3:
                        AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                                .setEventId("YouxuanPageShoppingCar")
                                .setEventName("专题页购物车")
                                .build());
                    default:
                }
            } else {
                // Login is started for a result so onActivityResult can open the cart once it
                // succeeds.
                LoginSession.startLoginForResult(this, REQUEST_CODE_LOGIN);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        linearLayout.addView(constraintLayout, new LinearLayout.LayoutParams(-2, -1));
        // Applies the hide-on-zero rule straight away; the text set above alone would show "0".
        refreshCartBadge();
    }

    private void updateCountDown(PromotionDetail data) {
        // 秒杀页面
        if (data.marketType == 1) {
            ((View) countDownView.getParent()).setVisibility(View.VISIBLE);
            // A positive remaining time starts the timer; zero or less stops it. The end listener
            // set in setupViews then hides the timer and shows the end text.
            if (data.leftSeconds > 0) {
                countDownView.setTime(data.leftSeconds);
                countDownView.startCountDown();
            } else {
                countDownView.stopCountDown();
            }
        } else {
            ((View) countDownView.getParent()).setVisibility(View.GONE);
        }
    }

    private void refreshCartBadge() {
        // cartBadge exists only after addCartButton has run for market types 2 or 3; otherwise
        // this does nothing.
        if (cartBadge != null) {
            // An empty cart hides the badge; otherwise it shows the count, capped as "99+" above
            // 99.
            if (CartManager.getTotalCount() == 0) {
                cartBadge.setVisibility(View.GONE);
            } else {
                cartBadge.setVisibility(View.VISIBLE);
                cartBadge.setText(CartManager.getTotalCount() > 99 ? "99+" : String.valueOf(CartManager.getTotalCount()));
            }
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public SpecialPageAdapter getAdapter() {
        return productAdapter;
    }

    @Override
    public PullToRefreshCompatFrameLayout getPullRefreshLayout() {
        return null;
    }
}
