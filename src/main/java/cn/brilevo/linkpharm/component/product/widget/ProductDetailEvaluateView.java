/*
 * Shows a product's review summary on the detail page: the first hand-picked user review (avatar,
 * name, text) and tag chips built from counters that are fetched asynchronously. Both constructors
 * inflate the layout into this view first and then wire the click listener, so the view fields are
 * set before any listener or bindData call uses them. bindData stores the product id for the
 * container click and fills or hides the review rows. The stats callback later fills amountText
 * and tagsLayout on success, or hides the tags on error or failure.
 */
package cn.brilevo.linkpharm.component.product.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.product.ProductNavigator;
import app.product.model2.ProductAssessStats;
import app.product.model2.ProductDetail;
import app.product.model2.ProductEvaluate;
import app.product.request.ProductRequests;
import app.image.ImageSettings;
import app.image.request.BaseImageRequest;
import app.util.StringUtils;
import app.util.ScreenUtil;
import app.net.ApiCallback;
import app.response.ApiResponse;

import cn.brilevo.linkpharm.R;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class ProductDetailEvaluateView extends LinearLayout {
    public View rootView;
    public LinearLayout tagContainer;
    public TextView amountText;
    public LinearLayout tagsLayout;
    public ImageView userLogo;
    public TextView userNameText;
    public LinearLayout marksLayout;
    public TextView wordText;

    /**
     * Holds -1 until bindData runs; the container click passes whatever value is held at click
     * time to the evaluation screen.
     */
    public int productId = -1;

    /**
     * construct
     *
     * @param context context
     */
    public ProductDetailEvaluateView(Context context) {
        super(context);
        // initViews must run before initListeners, because the listener is set on tagContainer,
        // which only the inflation lookups assign.
        initViews();
        initListeners();
    }

    /**
     * 统一初始化逻辑
     */
    private void initListeners() {
        // Opens the review list for the current productId; the MethodInfo and
        // SensorsDataAutoTrackHelper calls wrap the navigation for click tracking.
        tagContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, ProductDetailEvaluateView.class);
                ProductNavigator.startProductEvaluate(getContext(), productId);
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 统一初始化布局
     */
    private void initViews() {
        // Inflating with this as root attaches the layout's views to this LinearLayout, so the
        // lookups below search those attached children.
        rootView = LayoutInflater.from(getContext())
                .inflate(R.layout.product_widget_product_detail_evaluate, this);
        tagContainer = rootView.findViewById(R.id.layout_product_detail_evaluate_container);
        amountText = rootView.findViewById(R.id.tv_product_detail_evaluate_amount);
        tagsLayout = rootView.findViewById(R.id.ll_product_detail_evaluate_tags);
        userLogo = rootView.findViewById(R.id.iv_product_detail_evaluate_user_logo);
        userNameText = rootView.findViewById(R.id.tv_product_detail_evaluate_user_name);
        marksLayout = rootView.findViewById(R.id.ll_product_detail_evaluate_marks);
        wordText = rootView.findViewById(R.id.tv_product_detail_evaluate_word);
    }

    /**
     * construct
     *
     * @param context  context
     * @param attrs    attrs
     */
    public ProductDetailEvaluateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initListeners();
    }

    /**
     * 绑定数据
     *
     * @param detail detail
     */
    public void bindData(ProductDetail detail) {
        productId = detail.productId;
        // The container starts hidden and is shown only when there is a hand-picked review, so a
        // product without one shows no summary at all.
        tagContainer.setVisibility(View.GONE);
        // A null list and an empty list are treated the same: the marks row, the avatar's parent
        // row and the text are all hidden.
        if (detail.handPickUserAssesses == null
                || detail.handPickUserAssesses.size() == 0) {
            marksLayout.setVisibility(GONE);
            ((View) userLogo.getParent()).setVisibility(View.GONE);
            wordText.setVisibility(View.GONE);
        } else {
            // Only the first hand-picked review is shown; the rest of the list is ignored.
            ProductEvaluate evaluate = detail.handPickUserAssesses.get(0);
            marksLayout.setVisibility(View.GONE);
            ((View) userLogo.getParent()).setVisibility(View.VISIBLE);
            // The placeholder head image is used for the avatar, and a null logo or user name is
            // passed on as an empty string.
            BaseImageRequest defaultHeaderImageSeetings = ImageSettings.resetDefaults()
                    .placeholder(R.drawable.img_my_fragment_default_head);
            defaultHeaderImageSeetings.display(StringUtils.orDefault(evaluate.logo, ""), userLogo);
            userNameText.setText(StringUtils.orDefault(evaluate.userName, ""));
            // Only a null content hides the text; an empty string keeps the row visible with no
            // text in it.
            if (evaluate.content == null) {
                wordText.setVisibility(View.GONE);
            } else {
                wordText.setVisibility(View.VISIBLE);
                wordText.setText(StringUtils.orDefault(evaluate.content, ""));
            }
            // 展示下汇总信息
            tagContainer.setVisibility(View.VISIBLE);
            // The tags stay hidden while the stats request is in flight, so chips from an earlier
            // bind are not shown before the new counts arrive.
            tagsLayout.setVisibility(GONE);
            ProductRequests.fetchProductSpecs(detail.productId, new ApiCallback<ProductAssessStats>() {
                @Override
                public void onError(String message) {
                    tagsLayout.setVisibility(GONE);
                }

                @Override
                public void onSuccess(String requestId, ProductAssessStats data, List<ProductAssessStats> list,
                                      String page, String itemTotal) {
                    // When all four counters are zero, the tags row stays hidden and amountText
                    // keeps whatever text it had before.
                    if (data.assessAmount == 0
                        && data.goodDeliveryAmount == 0
                        && data.goodServiceAmount == 0
                        && data.havePicsAmount == 0) {
                        tagsLayout.setVisibility(GONE);
                        return;
                    }
                    // assessAmount is shown as the total even when it is zero and some other
                    // counter is not.
                    amountText.setText(String.valueOf(data.assessAmount));
                    // Clears chips from an earlier bind so repeated calls don't stack tags. Chips
                    // are then added in the fixed order pictures, good service, good delivery,
                    // each only when its count is positive; for example, counts of 3, 0 and 5 give
                    // the two chips "有图(3)" and "物流给力(5)".
                    tagsLayout.removeAllViews();
                    if (data.havePicsAmount > 0) {
                        appendTag(ProductDetailEvaluateView.this,
                                tagsLayout, String.format("有图(%s)", String.valueOf(data.havePicsAmount)));
                    }
                    if (data.goodServiceAmount > 0) {
                        appendTag(ProductDetailEvaluateView.this,
                                tagsLayout, String.format("服务态度好(%s)", String.valueOf(data.goodServiceAmount)));
                    }
                    if (data.goodDeliveryAmount > 0) {
                        appendTag(ProductDetailEvaluateView.this,
                                tagsLayout, String.format("物流给力(%s)", String.valueOf(data.goodDeliveryAmount)));
                    }
                    tagsLayout.setVisibility(VISIBLE);
                }

                @Override
                public boolean onResponse(ApiResponse response) {
                    return true;
                }

                @Override
                public void onFailure(String requestId, String page, String itemTotal) {
                    tagsLayout.setVisibility(GONE);
                }
            });

        }
    }

    /**
     * Static helper that forwards to the private addTextTag on the given view; the anonymous
     * callback calls it with ProductDetailEvaluateView.this.
     */
    public static void appendTag(ProductDetailEvaluateView thiz, LinearLayout evaluateTagsLayout,
                                 String text) {
        thiz.addTextTag(evaluateTagsLayout, text);
    }

    /**
     * Builds one wrap-content chip with a ScreenUtil.getDp10() left gap from the chip before it,
     * 12dp horizontal and getDp8 vertical padding, 12sp text and the rounded background drawable,
     * then appends it after the existing children.
     */
    private void addTextTag(LinearLayout tagLayout, String text) {
        TextView tagText = new TextView(getContext());
        LayoutParams params = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = ScreenUtil.getDp10();
        tagText.setLayoutParams(params);
        tagText.setIncludeFontPadding(false);
        tagText.setPadding(ScreenUtil.dpToPx(getContext(), 12.0F),
                ScreenUtil.getDp8(),
                ScreenUtil.dpToPx(getContext(), 12.0F),
                ScreenUtil.getDp8());
        tagText.setText(text);
        tagText.setTextColor(0xFF222426);
        tagText.setTextSize(12);
        tagText.setBackgroundResource(R.drawable.bg_solid_fff9f0_corner_14dp);
        tagLayout.addView(tagText);
    }

    /**
     * Appends a wrap-content star image after the existing children of tagLayout, spaced by a
     * getDp5 left margin.
     */
    private void addStarIcon(LinearLayout tagLayout) {
        ImageView starView = new ImageView(getContext());
        LayoutParams params = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = ScreenUtil.getDp5();
        starView.setLayoutParams(params);
        starView.setImageResource(R.drawable.img_evaluate_star_icon);
        tagLayout.addView(starView);
    }
}
