/*
 * Renders one ordered product as a review card and gathers that product's review into a single
 * OrderAssessModel.ProductAssessModel. setData fills the product header and records the product
 * id. Taps on the star row light a run of stars and store the score, which also picks the label
 * under the stars. Photo buttons hand this view to the host's OnTakePhotoListener, and the host
 * later passes each finished upload to setDisplayStatus, which adds a removable thumbnail.
 * getParams adds the typed message and returns the whole review.
 */
package cn.brilevo.linkpharm.component.order.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.image.ImageSettings;
import app.common.util.PriceSpanFactory;
import app.util.PriceFormatter;
import app.upload.UploadToken;
import app.order.model.OrderAssessModel;
import app.order.model.OrderProductModel;
import app.order.model.SelectableIndexModel;

import cn.brilevo.linkpharm.R;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import app.util.ScreenUtil;

public class ProductEvaluatedView extends LinearLayout {

    public ImageView productImage;
    public TextView productName, productPack, productPrice, evaluatedTips;
    /**
     * takePhoneButtonOne is the photo button shown while no photo is attached; takePhoneButtonTwo
     * sits beside the thumbnails and hides once five photos are attached (see refreshPhotoArea).
     */
    public LinearLayout takePhoneButtonOne, starContainer, imgContainer, takePhoneButtonTwo, inputMessageLayout, photoContent;

    public static final String ASSESS_KEY = "ORDER_ASSESS";

    /**
     * One listener shared by every star child; it reads the tapped star's SelectableIndexModel tag
     * set in initListeners.
     */
    public OnClickListener starClickListener;

    public OnTakePhotoListener takePhotoListener;

    public EditText messageInput;

    /**
     * Created once in initViews and filled piece by piece: productId by setData, goodsAssess by
     * star taps, picList by photo add and delete, and otherSuggestion only when getParams is
     * called.
     */
    public OrderAssessModel.ProductAssessModel assessParams;
    /**
     * Display URLs (getUrl) kept in step with assessParams.picList, which holds the matching
     * getDbUrl values; its size alone drives refreshPhotoArea.
     */
    public List<String> picPaths = new ArrayList<>();

    public ProductEvaluatedView(Context context) {
        this(context, null);
    }

    public ProductEvaluatedView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductEvaluatedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Views must be inflated and bound before listeners are attached, because initListeners
        // dereferences them.
        initViews();
        initListeners();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.order_layout_product_evaluated_view, this);
        productImage = findViewById(R.id.iv_product_img);
        productName = findViewById(R.id.tv_product_name);
        productPack = findViewById(R.id.tv_product_pack);
        productPrice = findViewById(R.id.tv_product_price);
        starContainer = findViewById(R.id.ll_star_container);
        evaluatedTips = findViewById(R.id.tv_evaluated_tips);
        messageInput = findViewById(R.id.et_evaluated_message);
        takePhoneButtonOne = findViewById(R.id.card_take_phone_button_one);
        photoContent = findViewById(R.id.ll_photo_content);
        imgContainer = findViewById(R.id.ll_img_container);
        takePhoneButtonTwo = findViewById(R.id.ll_take_phone_button_two);
        inputMessageLayout = findViewById(R.id.ll_input_evaluated_message);
        // The rating label stays hidden until a star is tapped and goodsAssess becomes 1 to 5.
        evaluatedTips.setVisibility(GONE);
        assessParams = new OrderAssessModel.ProductAssessModel();
    }

    private void initListeners() {
        // With no listener set, the tap does nothing but get tracked; the listener receives this
        // view so it can later call setDisplayStatus on the same card.
        takePhoneButtonOne.setOnClickListener(v -> {
            if (takePhotoListener != null) {
                takePhotoListener.onTakePhoto(this);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        takePhoneButtonTwo.setOnClickListener(v -> {
            if (takePhotoListener != null) {
                takePhotoListener.onTakePhoto(this);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // setTextSize(float) is in sp, so the box shows 12sp while empty and 14sp once it
                // has text.
                if (s.toString().isEmpty()) {
                    messageInput.setTextSize(12);
                } else {
                    messageInput.setTextSize(14);
                }
            }
        });
        starClickListener = new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Every exit path must call onClickEventEnd after this enter call, which is why
                // the early return repeats it.
                MethodInfo.onClickEventEnter(v, ProductEvaluatedView.class);
                // 如果当前点击选择的位置已经被选中,并且此时的位置代表评价的分数
                // 则不再进行任何操作
                SelectableIndexModel selectableIndexModel = (SelectableIndexModel) v.getTag();
                // Tapping the highest lit star again is ignored; e.g. with three stars lit
                // (goodsAssess 3), tapping index 2 gives 2 + 1 == 3 and returns, so a tap never
                // clears the rating back to zero.
                if (selectableIndexModel.isSelected && selectableIndexModel.index + 1 == assessParams.goodsAssess) {
                    MethodInfo.onClickEventEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                updateStars((SelectableIndexModel) v.getTag());
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        // Each star child gets its own tag holding its position, starting unselected; updateStars
        // casts these children to ImageView and assumes positions 0 to 4.
        for (int i = 0; i < starContainer.getChildCount(); i++) {
            SelectableIndexModel selectableIndexModel = new SelectableIndexModel();
            selectableIndexModel.index = i;
            starContainer.getChildAt(i).setTag(selectableIndexModel);
            starContainer.getChildAt(i).setOnClickListener(v -> {
                starClickListener.onClick(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    /**
     * The tag passed in is the same object stored on the tapped child, so marking that child
     * selected also flips index.isSelected before goodsAssess is computed below.
     */
    private void updateStars(SelectableIndexModel index) {
        if (!index.isSelected) {
            // An unlit star lights every star from 0 up to and including itself; e.g. tapping
            // index 3 with two lit lights 0 to 3.
            switch (index.index) {
                case 0:
                    ((ImageView) starContainer.getChildAt(0)).setImageResource(R.drawable.img_product_evaluated_star);
                    ((SelectableIndexModel) starContainer.getChildAt(0).getTag()).isSelected = true;
                    break;
                case 1:
                    for (int current = 0; current <= 1; current++) {
                        ((ImageView) starContainer.getChildAt(current)).setImageResource(R.drawable.img_product_evaluated_star);
                        ((SelectableIndexModel) starContainer.getChildAt(current).getTag()).isSelected = true;
                    }
                    break;
                case 2:
                    for (int current = 0; current <= 2; current++) {
                        ((ImageView) starContainer.getChildAt(current)).setImageResource(R.drawable.img_product_evaluated_star);
                        ((SelectableIndexModel) starContainer.getChildAt(current).getTag()).isSelected = true;
                    }
                    break;
                case 3:
                    for (int current = 0; current <= 3; current++) {
                        ((ImageView) starContainer.getChildAt(current)).setImageResource(R.drawable.img_product_evaluated_star);
                        ((SelectableIndexModel) starContainer.getChildAt(current).getTag()).isSelected = true;
                    }
                    break;
                case 4:
                    for (int current = 0; current <= 4; current++) {
                        ((ImageView) starContainer.getChildAt(current)).setImageResource(R.drawable.img_product_evaluated_star);
                        ((SelectableIndexModel) starContainer.getChildAt(current).getTag()).isSelected = true;
                    }
                    break;
                default:
                    break;
            }
        } else {

            // A lit star that is not the highest keeps itself and all lower stars lit and dims
            // every star above it; e.g. four lit, tapping index 1 dims 2 to 4.
            switch (index.index) {
                case 0:
                    for (int current = 1; current <= 4; current++) {
                        ((ImageView) starContainer.getChildAt(current)).setImageResource(R.drawable.img_product_un_evaluated_star);
                        ((SelectableIndexModel) starContainer.getChildAt(current).getTag()).isSelected = false;
                    }
                    break;
                case 1:
                    for (int current = 2; current <= 4; current++) {
                        ((ImageView) starContainer.getChildAt(current)).setImageResource(R.drawable.img_product_un_evaluated_star);
                        ((SelectableIndexModel) starContainer.getChildAt(current).getTag()).isSelected = false;
                    }
                    break;
                case 2:
                    for (int current = 3; current <= 4; current++) {
                        ((ImageView) starContainer.getChildAt(current)).setImageResource(R.drawable.img_product_un_evaluated_star);
                        ((SelectableIndexModel) starContainer.getChildAt(current).getTag()).isSelected = false;
                    }
                    break;
                case 3:
                    for (int current = 4; current <= 4; current++) {
                        ((ImageView) starContainer.getChildAt(current)).setImageResource(R.drawable.img_product_un_evaluated_star);
                        ((SelectableIndexModel) starContainer.getChildAt(current).getTag()).isSelected = false;
                    }
                    break;
                case 4:
                    // 没有其它的动作了
                    break;
            }
        }
        // For positions 0 to 4 the tapped star always ends up selected, so the score is position +
        // 1; e.g. tapping index 1 in either branch gives goodsAssess 2.
        if (index.isSelected) {
            assessParams.goodsAssess = index.index + 1;
        } else {
            assessParams.goodsAssess = index.index;
        }
        updateRatingText();
    }

    /**
     * Shows the label for the current score; a score of 0 hides it again, since the view is made
     * visible first and only case 0 hides it.
     */
    private void updateRatingText() {
        evaluatedTips.setVisibility(VISIBLE);
        // Scores outside 0 to 5 leave the label visible with whatever text it held before.
        switch (assessParams.goodsAssess) {
            case 0:
                evaluatedTips.setVisibility(GONE);
                break;
            case 1:
                evaluatedTips.setText("差");
                break;
            case 2:
                evaluatedTips.setText("较差");
                break;
            case 3:
                evaluatedTips.setText("一般");
                break;
            case 4:
                evaluatedTips.setText("好");
                break;
            case 5:
                evaluatedTips.setText("非常好");
                break;
        }
    }

    /**
     * The message is copied at call time, so text typed after this call is not in the returned
     * object; the same instance is returned every time.
     */
    public OrderAssessModel.ProductAssessModel getParams() {
        assessParams.otherSuggestion = messageInput.getText().toString();
        return assessParams;
    }

    public void setData(OrderProductModel model) {
        // Shows a default drug image while the logo loads; factoryName goes into the pack field.
        ImageSettings.resetDefaults().placeholder(R.drawable.ic_default_drug).load(model.logo, productImage);
        productName.setText(model.drugName);
        productPack.setText(model.factoryName);
        productPrice.setText(PriceSpanFactory.create(getContext(), PriceFormatter.format(model.unitPrice), true, 0.8f));
        // Only the product id is copied into the review; star, photo and message fields are left
        // as they are.
        assessParams.productId = model.productId;
    }

    /**
     * 拍照完成后显示相应的图片
     * @param model 包含了显示图片的路径
     */
    public void setDisplayStatus(UploadToken model) {
        // The stored key is getDbUrl while the thumbnail shows getUrl; both lists gain an entry
        // only when that key is new, keeping them the same length.
        if (!assessParams.picList.contains(model.getDbUrl())) {
            assessParams.picList.add(model.getDbUrl());
            picPaths.add(model.getUrl());
        }
        // A thumbnail is added on every call, whether or not the lists changed above.
        UploadImageDeleteLayout displayImage = new UploadImageDeleteLayout(getContext());
        displayImage.setDisplayImage(model.getUrl());
        // The delete closure captures this thumbnail and its upload, so it removes that view and
        // both matching list entries, then recomputes the photo area.
        displayImage.setOnDeleteListener(() -> {
            imgContainer.removeView(displayImage); // 当删除动作发生时，直接从父布局中删去此布局
            if (assessParams.picList.contains(model.getDbUrl())) {
                assessParams.picList.remove(model.getDbUrl()); // 同时删除保存的图片路径
                picPaths.remove(model.getUrl());
            }
            refreshPhotoArea();
        });
        imgContainer.addView(displayImage);
        refreshPhotoArea();
    }

    public void refreshPhotoArea() {
        // Visibility follows picPaths, not the thumbnail count; e.g. with two photos the content
        // row and the second button show and the first button hides.
        if (picPaths.size() > 0) {
            photoContent.setVisibility(VISIBLE);
            takePhoneButtonOne.setVisibility(GONE);
            takePhoneButtonTwo.setVisibility(VISIBLE);
            // At five or more photos, the add button beside the thumbnails hides.
            if (picPaths.size() >= 5) {
                takePhoneButtonTwo.setVisibility(GONE);
            }
            for (int current = 0; current < imgContainer.getChildCount(); current++) {
                View child = imgContainer.getChildAt(current);
                LinearLayout.LayoutParams childParams = (LinearLayout.LayoutParams) child.getLayoutParams();
                // Only the first five thumbnails get the 5dp right margin; later children keep
                // their current params.
                if (current <= 4) {
                    childParams.setMargins(0, 0, ScreenUtil.dpToPx(getContext(), 5), 0);
                }
                child.setLayoutParams(childParams);
            }
        } else {
            // With no photos the first button returns and the thumbnail row hides;
            // takePhoneButtonTwo's visibility is not changed here.
            takePhoneButtonOne.setVisibility(VISIBLE);
            photoContent.setVisibility(GONE);
        }
    }

    /**
     * Replaces any earlier listener; it is read at tap time, so it can be set before or after the
     * card is shown.
     */
    public void setOnTakePhotoClickListener(OnTakePhotoListener takePhotoListener) {
        this.takePhotoListener = takePhotoListener;
    }

    public interface OnTakePhotoListener {
        void onTakePhoto(ProductEvaluatedView productEvaluatedView);
    }

}
