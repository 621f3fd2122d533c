/*
 * Header block of the product detail page that shows the name, sales, stock, favourite state,
 * indications, manufacturer, validity and drug tags. Both constructors inflate the layout and then
 * attach two click handlers. bind stores the ProductDetail, its id and its usage text in fields
 * that those handlers read later; before bind, the id is -1 and usage is empty. The indications
 * row opens a popup and sends an analytics event. The favourite row requires login, calls
 * UserApi.loadFavourStatus, updates the icon and text from the returned status, and then notifies
 * the registered CollectionChangeListener.
 */
package cn.brilevo.linkpharm.component.product.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.common.util.ToastUtils;
import app.store.api.UserApi;
import app.product.model2.ProductDetail;
import app.product.popup.IndicationPopupWindow;
import app.analytics.AnalyticsManager;
import app.analytics.event.SuperPropertiesEvent;
import app.account.LoginSession;
import lib.common.click.ClickUtils;
import app.util.StringUtils;
import app.util.ScreenUtil;
import app.net.ApiCallback;
import app.response.ApiResponse;
import app.store.model.FavourResult;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.widgets.TagTextView;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class ProductDetailMainInfoView extends LinearLayout {
    public View rootView;
    public TagTextView nameText;
    public TextView saleText;
    public TextView stockText;
    public TextView collectionText;
    public ImageView collectionIcon;
    public TextView functionText;
    public TextView factoryText;
    public TextView validTimeText;
    public LinearLayout tagsLayout;
    public LinearLayout collectionLayout;
    /**
     * Set by bind and read by the indications click handler to fill the analytics properties.
     */
    public ProductDetail product;

    public int productId = -1;
    /**
     * bind stores usage here with null turned into an empty string, and the indications popup
     * shows this text.
     */
    public String usage = "";

    /**
     * Optional and may be null; the favourite callback checks for null before each notification.
     */
    public CollectionChangeListener collectionListener;

    public void setCollectionChangeListener(CollectionChangeListener listener) {
        collectionListener = listener;
    }

    /**
     * constructor
     *
     * @param context context
     */
    public ProductDetailMainInfoView(Context context) {
        super(context);
        initViews();
        initListeners();
    }
    /**
     * Inflating with this as root attaches the layout's children here, and these lookups must
     * finish before initListeners registers clicks on the parents of functionText and
     * collectionIcon.
     */
    private void initViews() {
        rootView = LayoutInflater.from(getContext())
                .inflate(R.layout.product_widget_product_detail_main_info, this);
        nameText = rootView.findViewById(R.id.tv_product_detail_main_info_name);
        saleText = rootView.findViewById(R.id.tv_product_detail_main_info_saled);
        stockText = rootView.findViewById(R.id.tv_product_detail_main_info_stock);
        collectionText = rootView.findViewById(R.id.tv_product_detail_main_info_collection);
        collectionIcon = rootView.findViewById(R.id.iv_product_detail_main_info_collection_icon);
        functionText = rootView.findViewById(R.id.tv_product_detail_main_info_function);
        factoryText = rootView.findViewById(R.id.tv_product_detail_main_info_factory);
        collectionLayout = rootView.findViewById(R.id.ll_product_detail_main_info_collection_collection);
        validTimeText = rootView.findViewById(R.id.tv_product_detail_main_info_valid_time);
        tagsLayout = rootView.findViewById(R.id.ll_product_detail_main_info_tags);
    }

    private void initListeners() {
        ((View)functionText.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, ProductDetailMainInfoView.class);
                // Fast repeated taps are dropped, and the tracking end calls still run on this
                // early return so that every enter call is matched by an end call.
                if (ClickUtils.isFastClick()) {
                    MethodInfo.onClickEventEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Shows the popup titled "适用" with the usage stored by bind, then tracks an event
                // carrying the product id, name, shop id, shop name and factory name of the bound
                // product.
                new IndicationPopupWindow(getContext())
                        .showWithTitleAndContent("适用", getUsage(ProductDetailMainInfoView.this));
                AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                        .setEventName("ProductPageMajorFunction")
                        .setCategory("商详页功能主治")
                        .putProperty("productId", Integer.valueOf(getProduct(ProductDetailMainInfoView.this).productId))
                        .putProperty("productName", getProduct(ProductDetailMainInfoView.this).productName)
                        .putProperty("shopId", Integer.valueOf(getProduct(ProductDetailMainInfoView.this).shopId))
                        .putProperty("shopName", getProduct(ProductDetailMainInfoView.this).shopName)
                        .putProperty("manufacture", getProduct(ProductDetailMainInfoView.this).factoryName)
                        .build());
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ((View)collectionIcon.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, ProductDetailMainInfoView.class);
                if (ClickUtils.isFastClick()) {
                    MethodInfo.onClickEventEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // A user who is not logged in is sent to login with request code 32, and no
                // favourite request is made.
                if (!LoginSession.isLoggedIn()) {
                    LoginSession.startLoginForResult(getContext(), 32);
                    MethodInfo.onClickEventEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The request uses the stored productId. The UI changes only from the server's
                // returned userFavourStatus and is not flipped locally, so onFailure and onError
                // leave the icon and text as they were.
                UserApi.loadFavourStatus(getProductId(ProductDetailMainInfoView.this), new ApiCallback<FavourResult>() {
                    @Override
                    public void onSuccess(String requestId, FavourResult data, List<FavourResult> list,
                                          String page, String itemTotal) {
                        // The server's toast is shown on every success. Status 1 marks the product
                        // as favourited and 0 as not, and any other value changes neither the UI
                        // nor the listener.
                        ToastUtils.show(data.toast);
                        if (data.userFavourStatus == 1) {
                            // 已收藏
                            collectionText.setText("已收藏");
                            collectionIcon.setImageResource(R.drawable.img_collection_after);
                            if (getCollectionListener(ProductDetailMainInfoView.this) != null) {
                                getCollectionListener(ProductDetailMainInfoView.this)
                                        .onCollectionChanged(true);
                            }
                        } else if (data.userFavourStatus == 0) {
                            // 取消收藏
                            collectionText.setText("收藏");
                            collectionIcon.setImageResource(R.drawable.img_collection_not);
                            if (getCollectionListener(ProductDetailMainInfoView.this) != null) {
                                getCollectionListener(ProductDetailMainInfoView.this)
                                        .onCollectionChanged(false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String requestId, String page, String itemTotal) {

                    }

                    @Override
                    public boolean onResponse(ApiResponse response) {
                        return true;
                    }

                    @Override
                    public void onError(String message) {

                    }
                });
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
    /**
     * Static accessors that read the fields of the given view; the anonymous listeners call them
     * with ProductDetailMainInfoView.this.
     */
    public static ProductDetail getProduct(ProductDetailMainInfoView thiz) {
        return thiz.product;
    }

    public static String getUsage(ProductDetailMainInfoView thiz) {
        return thiz.usage;
    }

    public static int getProductId(ProductDetailMainInfoView thiz) {
        return thiz.productId;
    }

    public static CollectionChangeListener getCollectionListener(ProductDetailMainInfoView thiz) {
        return thiz.collectionListener;
    }

    /**
     * constructor
     *
     * @param context context
     * @param attrs   attrs
     */
    public ProductDetailMainInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initListeners();
    }

    /**
     * 绑定数据
     *
     * @param product p
     */
    public void bind(ProductDetail product) {
        // The product, id and usage are stored first so that later clicks read the values from the
        // latest bind.
        this.product = product;
        this.productId = product.productId;
        this.usage = StringUtils.orDefault(product.usage, "");
        // Market types 1 and 4 hide the favourite row; every other value shows it.
        if (product.marketType == 1 || product.marketType == 4) {
            collectionLayout.setVisibility(View.GONE);
        } else {
            collectionLayout.setVisibility(View.VISIBLE);
        }
        // When otc is 1, the name gets the tag drawable through setTagText with a leading space,
        // and the text is top-aligned; any other value sets the plain name.
        if (product.otc == 1) {
            nameText.setTagText(getContext(), R.drawable.img_rx_tag,
                    " " + product.productName, 38, 15);
            nameText.setGravity(Gravity.TOP);
        } else {
            nameText.setText(product.productName);
        }

        // The sales label is hidden only when paidAmount is exactly zero; otherwise the
        // preformatted paidAmountStr is shown after "已售".
        if (product.paidAmount == 0) {
            saleText.setVisibility(GONE);
        } else {
            saleText.setVisibility(View.VISIBLE);
            saleText.setText("已售" + product.paidAmountStr);
        }
        // Null or empty stock text makes the label INVISIBLE so it keeps its place. The colour
        // below is set in either case: stockAvailable at or below 10 uses _ff400d, so 10 gives
        // _ff400d and 11 gives _222426.
        if (product.stockSufficient == null || product.stockSufficient.isEmpty()) {
            stockText.setVisibility(View.INVISIBLE);
        } else {
            stockText.setVisibility(VISIBLE);
            stockText.setText(product.stockSufficient);
        }
        if (product.stockAvailable <= 10) {
            stockText.setTextColor(getResources().getColor(R.color._ff400d));
        } else {
            stockText.setTextColor(getResources().getColor(R.color._222426));
        }
        // Only a status of 0 shows the product as not favourited; any other value shows "已收藏".
        if ( product.userFavourStatus == 0) {
            collectionText.setText("收藏");
            collectionIcon.setImageResource(R.drawable.img_collection_not);
        } else {
            collectionText.setText("已收藏");
            collectionIcon.setImageResource(R.drawable.img_collection_after);
        }

        // Each of these three rows is hidden when its value is null or empty; the else branches
        // set only the text and leave the row's visibility as it is.
        if (product.usage == null || product.usage.isEmpty()) {
            ((View)functionText.getParent()).setVisibility(View.GONE);
        } else {
            functionText.setText(product.usage);
        }

        if (product.factoryName == null || product.factoryName.isEmpty()) {
            ((View)factoryText.getParent()).setVisibility(View.GONE);
        } else {
            factoryText.setText(product.factoryName);
        }

        if (product.validDate == null || product.validDate.isEmpty()) {
            ((View)validTimeText.getParent()).setVisibility(View.GONE);
        } else {
            validTimeText.setText(product.validDate);
        }

        // Clears the chips from an earlier bind before the new list is added, so tags don't pile
        // up across calls.
        tagsLayout.removeAllViews();

        if (product.drugTags == null || product.drugTags.size() == 0) {
            ((View)tagsLayout.getParent()).setVisibility(View.GONE);
        } else {
            for (String tag : product.drugTags) {
                // Each tag gets its own horizontal row with zero width and weight 1, so along a
                // horizontal tagsLayout the tags share the width equally; with three tags, each
                // takes a third.
                LinearLayout layout = new LinearLayout(getContext());
                layout.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
                layout.setOrientation(HORIZONTAL);

                // A 15dp square tick image comes before the tag text in each row.
                ImageView tickImage = new ImageView(getContext());
                // 根据size换算
                tickImage.setLayoutParams(new ViewGroup.LayoutParams(
                        ScreenUtil.dpToPx(getContext(), 15.0F),
                        ScreenUtil.dpToPx(getContext(), 15.0F)));
                tickImage.setImageResource(R.drawable.img_little_tick);
                layout.addView(tickImage);
                TextView tagText = new TextView(getContext());
                tagText.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                // The getDp5 left padding sets the text apart from the tick image, and top-left
                // alignment with no font padding keeps it level with the icon.
                tagText.setPadding(ScreenUtil.getDp5(), 0, 0, 0);
                tagText.setText(tag);
                tagText.setIncludeFontPadding(false);
                tagText.setTextColor(getResources().getColor(R.color._999999));
                tagText.setTextSize(12);
                tagText.setGravity(Gravity.LEFT);
                layout.addView(tagText);

                tagsLayout.addView(layout);
            }
        }
    }

    /**
     * collection change listener
     */
    public interface CollectionChangeListener {

        /**
         * collection changed
         *
         * @param collected collected
         */
        void onCollectionChanged(boolean collected);
    }
}
