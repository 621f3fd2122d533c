/*
 * Shows a bottom popup that lists coupons in a vertical RecyclerView and is 70% of the screen
 * height tall. The constructor inflates the layout, then builds the views, then attaches
 * listeners; the close button dismisses the popup. loadCoupons gives the product to the adapter,
 * shows the popup and requests coupon types for that product and shop. On success it merges every
 * response's coupon list into one list and replaces the adapter data. On error or failure it shows
 * a toast.
 */
package app.coupon.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import app.ui.picture.BasePopupWindow;
import app.common.util.ToastUtils;
import app.cart.ui.CouponAdapter;
import app.coupon.model.Coupon;
import app.coupon.model.CouponTypeResponse;
import app.product.model2.ProductDetail;
import app.product.request.ProductRequests;
import app.net.ApiCallback;
import app.response.ApiResponse;
import app.util.ScreenUtil;

import cn.brilevo.linkpharm.R;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class CouponPopup extends BasePopupWindow {

    public Activity activity;
    public View contentView;
    public View closeButton;
    public RecyclerView recyclerView;
    public CouponAdapter adapter;

    public CouponPopup(Context context) {
        super(context);
        // The context must be an Activity or this cast throws; the activity supplies the layout
        // manager context and the decor view the popup is anchored to.
        activity = (Activity) context;
        contentView = LayoutInflater.from(context).inflate(R.layout.shopping_cart_dialog_coupon, null);
        setContentView(contentView);
        // initViews has to run before initListeners because it assigns closeButton, which
        // initListeners uses.
        initViews();
        setAnimationStyle(R.style.popupwindow_animation_style);
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The int cast truncates, so a 2000px screen gives a 1400px popup.
        setHeight((int) (ScreenUtil.getScreenHeight() * 0.7f));
        initListeners();
    }

    private void initViews() {
        closeButton = contentView.findViewById(R.id.shopping_cart_dialog_coupon_iv_close);
        recyclerView = contentView.findViewById(R.id.shopping_cart_dialog_coupon_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new CouponAdapter(new ArrayList<>());
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Converted from 12dp to pixels once, when the decoration is created, and reused for
            // every item.
            public int spacing = ScreenUtil.dpToPx(activity, 12);

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Only the bottom offset is set, so every item, the last one included, gets a 12dp
                // gap below it.
                outRect.bottom = spacing;
            }
        });
    }

    private void initListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The tracking calls bracket the dismiss, with MethodInfo enter and end around the
                // handler's work.
                MethodInfo.onClickEventEnter(v, CouponPopup.class);
                CouponPopup.this.dismiss();
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public boolean isCouponRefreshed() {
        // The adapter is set in the constructor, so this normally delegates; false is only a
        // fallback.
        if (adapter != null) {
            return adapter.isCouponGotten();
        }
        return false;
    }

    public void showAtBottom() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        showDim();
    }

    public void setCoupons(List<Coupon> coupons) {
        // Replaces the adapter's whole data set instead of appending.
        adapter.setNewData(coupons);
    }

    public void loadCoupons(ProductDetail product) {
        // The product is given to the adapter before the request so it is in place when coupons
        // arrive.
        adapter.setProduct(product);
        // The popup shows right away, so until a success arrives it displays whatever list the
        // adapter already has.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        ProductRequests.fetchShopProductInfo(product.productId,
                product.shopId, new ApiCallback<CouponTypeResponse>() {
                    @Override
                    public void onError(String errorInfo) {
                        ToastUtils.show(errorInfo);
                    }

                    @Override
                    public boolean onResponse(ApiResponse response) {
                        return true;
                    }

                    @Override
                    public void onFailure(String code, String errorMsg, String errorDetail) {
                        ToastUtils.show(errorMsg);
                    }

                    @Override
                    public void onSuccess(String code, CouponTypeResponse response, List<CouponTypeResponse> dataList, String message, String traceId) {
                        // A null or empty dataList leaves the current list untouched.
                        if (dataList != null && dataList.size() > 0) {
                            List<Coupon> coupons = new ArrayList<>();
                            for (CouponTypeResponse itemResponse : dataList) {
                                // Lists are joined in response order; for example, responses
                                // holding 2 and 3 coupons give one list of 5.
                                coupons.addAll(itemResponse.couponTypeDTOList);
                            }
                            setCoupons(coupons);
                        }
                    }
                });
        // The background is dimmed after showing, the same order as in showAtBottom.
        showDim();
    }

}
