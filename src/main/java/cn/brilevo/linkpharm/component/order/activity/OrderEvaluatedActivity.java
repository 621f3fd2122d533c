package cn.brilevo.linkpharm.component.order.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ui.BaseActivity;
import app.ui.keyboard.KeyboardState;
import app.ui.keyboard.OnKeyboardListener;
import app.ui.picture.PicturePopup;
import app.order.model.AssessPointModel;
import app.order.model.OrderAssessModel;
import app.order.model.OrderShopModel;
import app.order.model.SelectableIndexModel;
import order.api.OrderListApi;
import app.image.ImageSettings;
import app.upload.ImageUploader;
import app.upload.UploadToken;
import app.util.StringUtils;
import app.my.holder.ObjectHolder;
import app.event.EventBusHelper;
import app.net.ApiCallback;
import app.response.ApiResponse;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.keyboard.KeyboardLinearLayout;
import cn.brilevo.linkpharm.base.widgets.YSBNavigationBar;
import cn.brilevo.linkpharm.component.order.widgets.ProductEvaluatedView;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 * 商品评价界面
 */
public class OrderEvaluatedActivity extends BaseActivity {

    /**
     * Intent extra key for the order id, read with getIntExtra.
     */
    public static final String ORDER_ID_EXTRA = "INTENT_ORDER_ID";
    public YSBNavigationBar navigationBar;
    public KeyboardLinearLayout keyboardLayout;
    public LinearLayout productContainer;
    public LinearLayout submitButtonContainer;
    public TextView submitButton;
    public ImageView storeLogoView;
    public TextView storeNameView;
    public LinearLayout deliveryStarLayout;
    public TextView deliveryTipsView;
    public LinearLayout serviceStarLayout;
    public TextView serviceTipsView;
    public View.OnClickListener deliveryStarClickListener;
    public View.OnClickListener serviceStarClickListener;
    public PicturePopup imagePicker;
    public ImageUploader imageUploader;
    public OrderAssessModel assessment;
    public int orderId;

    /**
     * initViews must run first, because loading and listeners use its views and the assessment.
     * The order request is sent before the listeners are bound.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(OrderEvaluatedActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_activity_product_evaluated);
        initViews();
        loadOrderProducts();
        bindListeners();
        ActivityInfo.endTraceActivity(OrderEvaluatedActivity.class.getName());
    }

    private void initViews() {
        navigationBar = findViewById(R.id.product_evaluated_bar);
        keyboardLayout = findViewById(R.id.ll_keyboard);
        productContainer = findViewById(R.id.ll_product_evaluated_content);
        submitButtonContainer = findViewById(R.id.ll_product_evaluated_button_container);
        submitButton = findViewById(R.id.tv_product_evaluated_submit);
        storeLogoView = findViewById(R.id.iv_store_logo);
        storeNameView = findViewById(R.id.tv_store_name);
        deliveryStarLayout = findViewById(R.id.ll_star_container_delivery);
        deliveryTipsView = findViewById(R.id.tv_evaluated_tips_delivery);
        serviceStarLayout = findViewById(R.id.ll_star_container_service);
        serviceTipsView = findViewById(R.id.tv_evaluated_tips_service);
        navigationBar.setTitle("商品评价");
        navigationBar.setMode(1);
        deliveryTipsView.setVisibility(View.GONE);
        serviceTipsView.setVisibility(View.GONE);
        // These tags are read back in handleStarClick, and they must stay 0 and 1. The star
        // children carry their own SelectableIndexModel tags.
        deliveryStarLayout.setTag(0);
        serviceStarLayout.setTag(1);
        // If the extra is missing, the id defaults to 0. This must run before initAssessment,
        // which copies orderId into the assessment.
        orderId = getIntent().getIntExtra(ORDER_ID_EXTRA, 0);
        imagePicker = new PicturePopup(this);
        imageUploader = new ImageUploader();
        initAssessment();
    }

    private void bindListeners() {
        submitButton.setOnClickListener(v -> {
            if (validateAssessment()) {
                submitAssessment();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        deliveryStarClickListener = v -> {
            MethodInfo.onClickEventEnter(v, OrderEvaluatedActivity.class);
            SelectableIndexModel bundle = (SelectableIndexModel) v.getTag();
            // Clicking the star that equals the current score changes nothing. Once a score is
            // set, it can move between 1 and 5 but cannot return to 0.
            if (!bundle.isSelected || bundle.index + 1 != assessment.deliveryAssess) {
                handleStarClick(deliveryStarLayout, bundle);
            }
            MethodInfo.onClickEventEnd();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        };
        serviceStarClickListener = v -> {
            MethodInfo.onClickEventEnter(v, OrderEvaluatedActivity.class);
            SelectableIndexModel bundle = (SelectableIndexModel) v.getTag();
            if (!bundle.isSelected || bundle.index + 1 != assessment.servicesAssess) {
                handleStarClick(serviceStarLayout, bundle);
            }
            MethodInfo.onClickEventEnd();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        };
        // Each star gets its own model with a fixed index. The click listeners cast the tag, so
        // every child of the row needs one.
        for (int i = 0; i < deliveryStarLayout.getChildCount(); ++i) {
            SelectableIndexModel bundle = new SelectableIndexModel();
            bundle.index = i;
            deliveryStarLayout.getChildAt(i).setTag(bundle);
            deliveryStarLayout.getChildAt(i).setOnClickListener(v -> {
                deliveryStarClickListener.onClick(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
        for (int i = 0; i < serviceStarLayout.getChildCount(); ++i) {
            SelectableIndexModel bundle = new SelectableIndexModel();
            bundle.index = i;
            serviceStarLayout.getChildAt(i).setTag(bundle);
            serviceStarLayout.getChildAt(i).setOnClickListener(v -> {
                serviceStarClickListener.onClick(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
        // The submit bar is hidden while the soft keyboard is up and shown again otherwise.
        keyboardLayout.setOnKeyboardListener(new OnKeyboardListener() {
            @Override
            public void onKeyboardStateChanged(KeyboardState state) {
                if (state == KeyboardState.SHOW) {
                    submitButtonContainer.setVisibility(View.GONE);
                } else {
                    submitButtonContainer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The single empty product entry is only a placeholder. validateAssessment replaces the whole
     * list before any submit.
     */
    private void initAssessment() {
        assessment = new OrderAssessModel();
        OrderAssessModel.ProductAssessModel model = new OrderAssessModel.ProductAssessModel();
        assessment.assessProducts.add(model);
        assessment.orderId = orderId;
    }

    /**
     * Rebuilds the product list from the product views on every submit. It stops at the first
     * missing item and shows a toast for it. Product checks run before the delivery and service
     * checks.
     */
    private boolean validateAssessment() {
        // Clearing drops the placeholder added in initAssessment and any entries left by an
        // earlier failed check.
        assessment.assessProducts.clear();
        for (int i = 0; i < productContainer.getChildCount(); i++) {
            ProductEvaluatedView evaluatedView = (ProductEvaluatedView) productContainer.getChildAt(i);
            OrderAssessModel.ProductAssessModel model = evaluatedView.getParams();
            // The model is added before it is checked, so after a failure the list holds only the
            // products up to the failing one.
            assessment.assessProducts.add(model);
            if (model.goodsAssess == 0) {
                showToast("请对描述进行评价");
                return false;
            }
            if (StringUtils.isEmpty(model.otherSuggestion)) {
                showToast("请填写评价内容");
                return false;
            }
        }
        if (assessment.deliveryAssess == 0) {
            showToast("请对物流配送进行评价");
            return false;
        }
        if (assessment.servicesAssess == 0) {
            showToast("请对服务进行评价");
            return false;
        }
        return true;
    }

    /**
     * Builds one ProductEvaluatedView per product in the order detail. The pending indicator is
     * cleared in onResponse, not in onSuccess or onFailure.
     */
    private void loadOrderProducts() {
        showPending();
        OrderListApi.fetchOrderDetail(orderId, new ApiCallback<OrderShopModel>() {
            @Override
            public void onSuccess(String request, OrderShopModel response, List<OrderShopModel> list, String message, String errorCode) {
                ImageSettings.resetDefaults()
                        .setPlaceholder(R.drawable.order_ic_confirm_order_shop_default)
                        .load(response.shopLogo, storeLogoView);
                storeNameView.setText(response.shopName);
                for (int i = 0; i < response.productList.size(); ++i) {
                    ProductEvaluatedView evaluatedView = new ProductEvaluatedView(OrderEvaluatedActivity.this);
                    evaluatedView.setData(response.productList.get(i));
                    productContainer.addView(evaluatedView);
                    evaluatedView.setOnTakePhotoClickListener(new ProductEvaluatedView.OnTakePhotoListener() {
                        @Override
                        public void onTakePhoto(ProductEvaluatedView holderView) {
                            // The single shared picker gets a new callback on each photo click.
                            // This way the uploaded image goes to the product view that asked for
                            // it.
                            imagePicker.setCallback(new PicturePopup.ImageCallback() {
                                @Override
                                public void onImageResult(Object from, Uri uri) {
                                    showPending();
                                    imageUploader.uploadBase64Image(PicturePopup.uriToBase64(OrderEvaluatedActivity.this, uri), "ORDER_ASSESS",
                                            new ImageUploader.UploadListener() {
                                                @Override
                                                public void onSuccess(String from, UploadToken tokens) {
                                                    clearPending();
                                                    holderView.setDisplayStatus(tokens);
                                                }

                                                @Override
                                                public void onProgress(String from, UploadToken token, double progress) {

                                                }

                                                @Override
                                                public void onError(String from, UploadToken token, String errorMessage) {
                                                    clearPending();
                                                    showToast(errorMessage);
                                                }
                                            });
                                }
                            });
                            imagePicker.showFrom("order evaluated");
                        }
                    });
                }
            }

            // Clears the pending indicator shown before the request.
            @Override
            public boolean onResponse(ApiResponse response) {
                clearPending();
                return true;
            }

            @Override
            public void onFailure(String request, String message, String errorCode) {
                showToast(message);
            }

            @Override
            public void onError(String request) {

            }
        });
    }

    /**
     * Sends the assessment. On success it shows the points earned, posts an order refresh event,
     * and closes the screen. On failure it only shows the message.
     */
    private void submitAssessment() {
        showPending();
        OrderListApi.fetchFilteredOrders(assessment, new ApiCallback<AssessPointModel>() {
            @Override
            public void onSuccess(String request, AssessPointModel response, List<AssessPointModel> list, String message, String errorCode) {
                showToast("评价成功，获得" + response.assessGetPoint + "积分");
                // 通知刷新订单
                EventBusHelper.post(new ObjectHolder("refresh order"));
                OrderEvaluatedActivity.this.finish();
            }

            @Override
            public void onFailure(String request, String message, String errorCode) {
                showToast(message);
            }

            @Override
            public void onError(String request) {

            }

            @Override
            public boolean onResponse(ApiResponse response) {
                clearPending();
                return true;
            }
        });
    }

    /**
     * Handles a click on one of five star ImageViews (child indices 0 to 4) in either the delivery
     * row or the service row, then stores the score for that row. The click listeners call it only
     * when the click changes the score.
     */
    private void handleStarClick(LinearLayout starLayout, SelectableIndexModel bundle) {
        // Clicking an already selected star below the current top lowers the score to that star.
        // For example, with a score of 4, clicking index 1 clears indices 2 to 4, and the score
        // becomes 2.
        if (bundle.isSelected) { // 当已经有选中状态时，所有评分往后的评分均需要取消选中状态
            switch (bundle.index) {
                case 0: // 评价 1星
                    for (int i = 1; i <= 4; ++i) {
                        ((ImageView) starLayout.getChildAt(i)).setImageResource(R.drawable.img_product_un_evaluated_star);
                        ((SelectableIndexModel) starLayout.getChildAt(i).getTag()).isSelected = false;
                    }
                    break;
                case 1: // 评价 2星
                    for (int i = 2; i <= 4; ++i) {
                        ((ImageView) starLayout.getChildAt(i)).setImageResource(R.drawable.img_product_un_evaluated_star);
                        ((SelectableIndexModel) starLayout.getChildAt(i).getTag()).isSelected = false;
                    }
                    break;
                case 2: // 评价 3星
                    for (int i = 3; i <= 4; ++i) {
                        ((ImageView) starLayout.getChildAt(i)).setImageResource(R.drawable.img_product_un_evaluated_star);
                        ((SelectableIndexModel) starLayout.getChildAt(i).getTag()).isSelected = false;
                    }
                    break;
                case 3: // 评价 4星
                    for (int i = 4; i <= 4; ++i) {
                        ((ImageView) starLayout.getChildAt(i)).setImageResource(R.drawable.img_product_un_evaluated_star);
                        ((SelectableIndexModel) starLayout.getChildAt(i).getTag()).isSelected = false;
                    }
                    break;
            }
        } else { // 没有选中状态时，当前项以前的所有评分均需设置为被选中的状态
            // Clicking an unselected star fills every star from the first one up to it. Stars
            // above it are already unselected in this state, so nothing needs clearing.
            switch (bundle.index) {
                case 0:
                    ((ImageView) starLayout.getChildAt(0)).setImageResource(R.drawable.img_product_evaluated_star);
                    ((SelectableIndexModel) starLayout.getChildAt(0).getTag()).isSelected = true;
                    break;
                case 1:
                    for (int i = 0; i <= 1; ++i) {
                        ((ImageView) starLayout.getChildAt(i)).setImageResource(R.drawable.img_product_evaluated_star);
                        ((SelectableIndexModel) starLayout.getChildAt(i).getTag()).isSelected = true;
                    }
                    break;
                case 2:
                    for (int i = 0; i <= 2; ++i) {
                        ((ImageView) starLayout.getChildAt(i)).setImageResource(R.drawable.img_product_evaluated_star);
                        ((SelectableIndexModel) starLayout.getChildAt(i).getTag()).isSelected = true;
                    }
                    break;
                case 3:
                    for (int i = 0; i <= 3; ++i) {
                        ((ImageView) starLayout.getChildAt(i)).setImageResource(R.drawable.img_product_evaluated_star);
                        ((SelectableIndexModel) starLayout.getChildAt(i).getTag()).isSelected = true;
                    }
                    break;
                case 4:
                    for (int i = 0; i <= 4; ++i) {
                        ((ImageView) starLayout.getChildAt(i)).setImageResource(R.drawable.img_product_evaluated_star);
                        ((SelectableIndexModel) starLayout.getChildAt(i).getTag()).isSelected = true;
                    }
                    break;
            }
        }
        // The row tags set in initViews decide which field is written. Tag 0 is delivery and tag 1
        // is service.
        int tag = (int) starLayout.getTag(); // 0代表配送物流 1代表服务
        if (tag == 0) {
            // Both branches leave the clicked star's own tag selected, so the score is always
            // index + 1. For example, clicking the third star (index 2) stores 3.
            assessment.deliveryAssess = bundle.isSelected ? bundle.index + 1 : bundle.index;
            setTipsText(deliveryTipsView, assessment.deliveryAssess);
        } else {
            assessment.servicesAssess = bundle.isSelected ? bundle.index + 1 : bundle.index;
            setTipsText(serviceTipsView, assessment.servicesAssess);
        }
    }

    /**
     * A score of 0 hides the tip and 1 to 5 show a label. Any other value leaves the tip visible
     * with its previous text.
     */
    private void setTipsText(TextView tipView, int index) {
        // The tip is made visible first so that only case 0 needs to hide it.
        tipView.setVisibility(View.VISIBLE);
        switch (index) {
            case 0:
                tipView.setVisibility(View.GONE);
                break;
            case 1:
                tipView.setText("差");
                break;
            case 2:
                tipView.setText("较差");
                break;
            case 3:
                tipView.setText("一般");
                break;
            case 4:
                tipView.setText("好");
                break;
            case 5:
                tipView.setText("非常好");
                break;
        }
    }

    /**
     * Picker results come back through this activity, so they must be forwarded for photo
     * selection to reach the picker's callback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }
}
