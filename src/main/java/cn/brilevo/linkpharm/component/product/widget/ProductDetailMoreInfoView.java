package cn.brilevo.linkpharm.component.product.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageSettings;
import app.largeimage.ImageLauncher;
import app.product.adapter.TableItemAdapter;
import app.product.model2.ProductDetail;
import app.util.CollectionUtils;
import app.util.ScreenUtil;
import app.util.StringUtils;

import cn.brilevo.linkpharm.R;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import lib.common.click.ClickUtils;

/**
 * 详情页-基本信息 View
 */
public class ProductDetailMoreInfoView extends LinearLayout {

    // root view
    public View rootView;

    public LinearLayout infoContainer;

    /**
     * 药品信息
     */
    // 通用名
    public TextView nameText;
    // 规格
    public TextView packText;
    // 剂型
    public TextView formText;
    // 批准文号
    public TextView approvalText;
    // 企业
    public TextView factoryText;
    // 有效期
    public TextView validTimeText;
    // 基本信息文字
    public TextView claimText;
    // 基本信息列表
    public RecyclerView instructionList;
    // 基本信息列表Adapter
    public TableItemAdapter instructionAdapter;
    // 价格说明文字
    public TextView priceDescText;
    // 药品信息模块
    public LinearLayout allLayout;

    /**
     * 资质
     */
    public LinearLayout certsLayout;

    /**
     * 图文详情
     */
    public LinearLayout imagesLayout;
    //文字描述
    public TextView wordText;

    /**
     * 特殊的价格说明
     */
    public LinearLayout priceNoteLayout;
    
    public ProductDetailMoreInfoView(Context context) {
        super(context);
        initViews();
        initExtra();
    }

    public ProductDetailMoreInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initExtra();
    }

    private void initExtra() {

    }

    private void initViews(){
        // Inflating with this view as root attaches the layout to it, so rootView is this view
        // itself.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.product_widget_product_detail_info, this);
        infoContainer = rootView.findViewById(R.id.layout_product_detail_info_container);

        nameText = rootView.findViewById(R.id.tv_product_detail_info_name);
        packText = rootView.findViewById(R.id.tv_product_detail_info_pack);
        formText = rootView.findViewById(R.id.tv_product_detail_info_form);
        approvalText = rootView.findViewById(R.id.tv_product_detail_info_approval);
        factoryText = rootView.findViewById(R.id.tv_product_detail_info_factory);
        validTimeText = rootView.findViewById(R.id.tv_product_detail_info_valid_time);
        instructionList = rootView.findViewById(R.id.rv_product_detail_info_instruction);
        priceDescText = rootView.findViewById(R.id.tv_product_detail_info_price_desc);
        allLayout = rootView.findViewById(R.id.ll_product_detail_info_all);
        claimText = rootView.findViewById(R.id.tv_product_detail_info_claim);
        certsLayout = rootView.findViewById(R.id.ll_product_detail_info_certs);
        imagesLayout = rootView.findViewById(R.id.ll_product_detail_info_images);
        wordText = rootView.findViewById(R.id.tv_product_detail_info_word);
        priceNoteLayout = rootView.findViewById(R.id.ll_product_detail_info_priceNoteUrlList);
        // Each specification is shown with the table-item row layout.
        instructionAdapter = new TableItemAdapter(R.layout.product_adapter_table_item_layout);
        instructionList.setAdapter(instructionAdapter);
        instructionList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list does not do nested scrolling of its own, so scrolling is handled by the outer
        // scrolling page.
        instructionList.setNestedScrollingEnabled(false);
    }

    /**
     * Fills every section from productInfo. productInfo must not be null. Each section is hidden
     * when its data is null or empty.
     */
    public void setProductInfo(ProductDetail productInfo) {
        // The whole block is hidden, and the method returns, only when there is no drug info, no
        // price description, no qualification images and no product description. Each section
        // below then decides its own visibility.
        if ((productInfo.drugInfo == null
                && TextUtils.isEmpty(productInfo.priceDescription))
                && ((productInfo.quaList == null || productInfo.quaList.size() == 0) && productInfo.productDes == null)) {
            infoContainer.setVisibility(GONE);
            return;
        }
        infoContainer.setVisibility(VISIBLE);
        if(productInfo.drugInfo == null){
            allLayout.setVisibility(GONE);
        } else {
            allLayout.setVisibility(VISIBLE);
            if (TextUtils.isEmpty(productInfo.drugInfo.commonName)) {
                ((View) nameText.getParent()).setVisibility(GONE);
            } else {
                nameText.setText(StringUtils.orDefault(productInfo.drugInfo.commonName, ""));
            }
            if (TextUtils.isEmpty(productInfo.drugInfo.pack)) {
                ((View) packText.getParent()).setVisibility(GONE);
            } else {
                packText.setText(StringUtils.orDefault(productInfo.drugInfo.pack, ""));
            }
            if (TextUtils.isEmpty(productInfo.drugInfo.dosageForm)) {
                ((View) formText.getParent()).setVisibility(GONE);
            } else {
                formText.setText(StringUtils.orDefault(productInfo.drugInfo.dosageForm, ""));
            }
            if (TextUtils.isEmpty(productInfo.drugInfo.approval)) {
                ((View) approvalText.getParent()).setVisibility(GONE);
            } else {
                approvalText.setText(StringUtils.orDefault(productInfo.drugInfo.approval, ""));
            }
            if (TextUtils.isEmpty(productInfo.drugInfo.factoryName)) {
                ((View) factoryText.getParent()).setVisibility(GONE);
            } else {
                factoryText.setText(StringUtils.orDefault(productInfo.drugInfo.factoryName, ""));
            }
            if (TextUtils.isEmpty(productInfo.drugInfo.validDate)) {
                ((View) validTimeText.getParent()).setVisibility(GONE);
            } else {
                validTimeText.setText(StringUtils.orDefault(productInfo.drugInfo.validDate, ""));
            }
            // The claim row appears if there are specifications or a tip. The tip text falls back
            // to "" when only specifications exist.
            if (CollectionUtils.isEmpty(productInfo.drugInfo.specificationList) && TextUtils.isEmpty(productInfo.productDetailTips)) {
                ((View) claimText.getParent()).setVisibility(GONE);
            } else {
                ((View) claimText.getParent()).setVisibility(VISIBLE);
                claimText.setText(StringUtils.orDefault(productInfo.productDetailTips, ""));
                // The table is shown only when there are specification items. A tip alone shows
                // the text without the list.
                if (CollectionUtils.isEmpty(productInfo.drugInfo.specificationList)) {
                    instructionList.setVisibility(GONE);
                } else {
                    instructionList.setVisibility(VISIBLE);
                    instructionAdapter.setNewData(productInfo.drugInfo.specificationList);
                }
            }
        }

        /**
         * 资质
         */
        if ((productInfo.quaList == null || productInfo.quaList.size() == 0) && productInfo.productDes == null) {
            ((View) certsLayout.getParent()).setVisibility(GONE);
        } else {
            ((View) certsLayout.getParent()).setVisibility(VISIBLE);
            // Clears images from any earlier call so that calling this again does not add
            // duplicates.
            certsLayout.removeAllViews();
            if (productInfo.quaList != null && productInfo.quaList.size() > 0) {
                for (ProductDetail.ProductDetailImage productDetailImage : productInfo.quaList) {
                    //固定宽高比例
                    int height = (ScreenUtil.getScreenWidth() * productDetailImage.height / productDetailImage.width);
                    ImageView view = new ImageView(getContext());
                    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                    view.setLayoutParams(linearLayoutParams);
                    view.setScaleType(ImageView.ScaleType.CENTER);
                    view.setBackgroundColor(0xFFF2F2F2);
                    ImageSettings.resetDefaults()
                            .placeholder(R.drawable.img_image_loading_default)
                            .load(productDetailImage.url, view);
                    certsLayout.addView(view);
                }
            }


            /**
             * 图文详情
             */
            imagesLayout.removeAllViews();
            wordText.setVisibility(GONE);
            if(productInfo.productDes != null){
                if (productInfo.productDes.picList != null && productInfo.productDes.picList.size() > 0) {
                    for (ProductDetail.ProductDetailImage productDetailImage : productInfo.productDes.picList) {
                        //固定宽高比例
                        int height = (ScreenUtil.getScreenWidth() * productDetailImage.height / productDetailImage.width);
                        ImageView view = new ImageView(getContext());
                        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                        view.setLayoutParams(linearLayoutParams);
                        view.setScaleType(ImageView.ScaleType.CENTER);
                        view.setBackgroundColor(0xFFF2F2F2);
                        ImageSettings.resetDefaults()
                                .placeholder(R.drawable.img_image_loading_default)
                                .load(productDetailImage.url, view);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                // Every path through onClick must end with onClickEventEnd and
                                // trackViewOnClick to pair with this enter call, including the
                                // fast-click early return.
                                MethodInfo.onClickEventEnter(v, ProductDetailMoreInfoView.class);
                                // Rapid repeated taps are ignored, so the large-image viewer is
                                // not opened more than once.
                                if (ClickUtils.isFastClick()) {
                                    MethodInfo.onClickEventEnd();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    return;
                                }
                                // Only a non-empty URL opens the viewer. An image without a URL is
                                // still shown but does nothing when tapped.
                                if (productDetailImage.url != null && !productDetailImage.url.isEmpty()) {
                                    ImageLauncher.showImage(getContext(), productDetailImage.url);
                                }
                                MethodInfo.onClickEventEnd();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        imagesLayout.addView(view);
                    }
                }
                String title = productInfo.productDes.title;
                if(title == null || title.isEmpty()){
                    wordText.setVisibility(GONE);
                }else{
                    wordText.setText(productInfo.productDes.title);
                    wordText.setVisibility(VISIBLE);
                }
            }
        }
        /**
         * 价格说明
         */
        if (TextUtils.isEmpty(productInfo.priceDescription) && CollectionUtils.isEmpty(productInfo.priceNoteUrlList)) {
            ((View) priceDescText.getParent()).setVisibility(GONE);
        } else {
            ((View) priceDescText.getParent()).setVisibility(VISIBLE);
            // The description text may be empty when only price-note images exist. An empty string
            // is set in that case.
            priceDescText.setText(StringUtils.orDefault(productInfo.priceDescription, ""));
            // Clears earlier price-note images before adding the new ones.
            priceNoteLayout.removeAllViews();

            if (CollectionUtils.isNotEmpty(productInfo.priceNoteUrlList)) {
                for (ProductDetail.ProductDetailImage productDetailImage : productInfo.priceNoteUrlList) {
                    //固定宽高比例
                    int height = (ScreenUtil.getScreenWidth() * productDetailImage.height / productDetailImage.width);
                    ImageView view = new ImageView(getContext());
                    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                    view.setLayoutParams(linearLayoutParams);
                    view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    ImageSettings.resetDefaults()
                            .placeholder(R.drawable.img_image_loading_default)
                            .load(productDetailImage.url, view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, ProductDetailMoreInfoView.class);
                            if (ClickUtils.isFastClick()) {
                                MethodInfo.onClickEventEnd();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                return;
                            }
                            if (productDetailImage.url != null && !productDetailImage.url.isEmpty()) {
                                ImageLauncher.showImage(getContext(), productDetailImage.url);
                            }
                            MethodInfo.onClickEventEnd();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    priceNoteLayout.addView(view);
                }
            }
        }
    }

}
