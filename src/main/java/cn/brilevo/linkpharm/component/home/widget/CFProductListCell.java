package cn.brilevo.linkpharm.component.home.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import core.app.pharm.common.util.text.SpanBuilder;
import app.home.classify.model.ProductItem;
import app.image.ImageSettings;
import app.util.CollectionUtils;
import app.util.PriceFormatter;
import app.util.ScreenUtil;
import app.util.StringUtils;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.widgets.FlowWordLayout;
import cn.brilevo.linkpharm.base.widgets.NumberSelectorView;
import cn.brilevo.linkpharm.component.common.widgets.NewerPriceLayout;

import java.math.BigDecimal;

/**
 * 分类页商品控件
 */
public class CFProductListCell extends FrameLayout {
    private Context context;
    private ImageView logoView;             //图片
    private TextView otcView;               //OTC标签
    private TextView stockView;             //库存
    private ImageView soldOutIcon;          //售罄图标
    private TextView nameView;              //名称
    private TextView priceView;             //现价
    private TextView originPriceView;       //原价

    private NewerPriceLayout newerPriceLayout;//新人价
    private TextView storeView;
    private TextView soldView;
    protected FlowWordLayout tagLayout;
    private NumberSelectorView numberSelector;  //数量选择器
    private TextView statusView;            //立即购买、售罄

    //字体
    private Typeface boldTypeface;
    private Typeface regularTypeface;

    public CFProductListCell(@NonNull Context context) {
        super(context);
        initView();
    }

    public CFProductListCell(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CFProductListCell(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public CFProductListCell(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    //供数量监听器获取上下文
    public static Context getCellContext(CFProductListCell cell) {
        return cell.context;
    }

    /**
     * 初始化页面
     */
    private void initView() {
        context = getContext();
        //加载界面
        LayoutInflater.from(context).inflate(R.layout.home_view_classify_product_list_cell, this);
        //加载控件
        logoView = findViewById(R.id.classify_product_list_cell_iv_logo);
        otcView = findViewById(R.id.classify_product_list_cell_tv_otc);
        stockView = findViewById(R.id.classify_product_list_cell_tv_stock);
        soldOutIcon = findViewById(R.id.classify_product_list_cell_iv_sold_out);
        nameView = findViewById(R.id.classify_product_list_cell_tv_name);
        priceView = findViewById(R.id.classify_product_list_cell_tv_price);
        originPriceView = findViewById(R.id.classify_product_list_cell_tv_origin_price);
        numberSelector = findViewById(R.id.classify_product_list_cell_ns_number);
        statusView = findViewById(R.id.classify_product_list_cell_tv_status);
        tagLayout = findViewById(R.id.classify_product_list_cell_ll_tags);
        storeView = findViewById(R.id.classify_product_list_cell_tv_store);
        soldView = findViewById(R.id.classify_product_list_cell_tv_sold);
        newerPriceLayout = findViewById(R.id.classify_product_list_cell_layout_newer_price);
    }

    /**
     * 数据绑定操作
     *
     * @param item 列表数据
     */
    public void bind(ProductItem item, int index, int categoryId) {

        // Fonts are loaded from assets once per cell and reused across binds. This runs even when
        // item is null.
        if (boldTypeface == null) {
            boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Bold.otf");
        }
        if (regularTypeface == null) {
            regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Regular.otf");
        }

        // A null item returns here, and the views keep showing what the previous bind set.
        if (item == null) return;
        //绑定图片
        ImageSettings.resetDefaults()
                .placeholder(R.drawable.ic_default_drug)
                .load(item.logo, logoView);
        //是否显示OTC标签
        if (item.otc == 1) {
            otcView.setVisibility(View.VISIBLE);
        } else {
            otcView.setVisibility(View.GONE);
        }
        //绑定库存状态
        if (StringUtils.isNotEmpty(item.stockAvailableStr)) {
            stockView.setVisibility(View.VISIBLE);
            stockView.setText(item.stockAvailableStr);
        } else {
            stockView.setVisibility(View.GONE);
        }
        //售罄
        if (!item.stockStatus) {
            // Sold out overrides the stock block above and hides the stock text even when
            // stockAvailableStr is set. This block must stay after that one.
            soldOutIcon.setVisibility(View.VISIBLE);
            stockView.setVisibility(View.GONE);
            statusView.setText(R.string.store_sold_out);
            statusView.setTextColor(context.getResources().getColor(R.color._949494));
            statusView.setBackgroundResource(R.drawable.bg_solid_dbdbdb_corner_20dp);
        } else {
            soldOutIcon.setVisibility(View.GONE);
            statusView.setText(R.string.store_get_immediately);
            statusView.setTextColor(context.getResources().getColor(R.color.white));
            statusView.setBackgroundResource(R.drawable.bg_gradient_l_fc5d00_r_ff4219_corner_20dp);
        }
        priceView.setTypeface(boldTypeface);
        //现价
        priceView.setText(PriceFormatter.format(item.unitPrice));
        //原价
        if (StringUtils.isEmpty(item.crossedPrice) ||
                new BigDecimal(item.crossedPrice).compareTo(BigDecimal.ZERO) <= 0) {
            // Hidden when crossedPrice is empty or not above zero, e.g. "0" or "-1". A value like
            // "12.5" shows as the currency symbol followed by the formatted price. A non-numeric
            // string throws NumberFormatException from BigDecimal.
            originPriceView.setVisibility(View.GONE);
        } else {
            originPriceView.setTypeface(regularTypeface);
            originPriceView.setVisibility(View.VISIBLE);
            originPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            originPriceView.setText(String.format("%s%s",
                    PriceFormatter.getCurrencySymbol(context),
                    PriceFormatter.format(item.crossedPrice)));
        }
        //新人价
        if (item.newerPromotionPrice.compareTo(BigDecimal.ZERO) > 0) {
            // newerPromotionPrice must be non-null. The layout shows only for a value above zero.
            newerPriceLayout.setVisibility(View.VISIBLE);
            newerPriceLayout.set(item.newerPromotionPrice);
        } else {
            newerPriceLayout.setVisibility(View.GONE);
        }
        //店铺
        storeView.setText(item.shopName);
        //已售
        soldView.setText(item.paidAmountStr);
        //标签栏
        tagLayout.removeAllViews();
        //标签：免运费、优惠券
        addTag(item.freeDeliverPolicy, false);
        // Tags were cleared above because cells are reused, so without that they would pile up
        // across binds. Free delivery comes first, then coupons in list order. addTag skips empty
        // strings.
        if (CollectionUtils.isNotEmpty(item.couponInfoList)) {
            //添加优惠券
            for (String couponInfo : item.couponInfoList) {
                addTag(couponInfo, true);
            }
        }

        // Flash-sale items (productType 1) show the status button instead of the quantity
        // selector. Their name gets a label prefix, with a space before drugName.
        if (item.productType == 1) { //这是秒杀品
            Drawable drawable = getResources().getDrawable(R.drawable.bg_solid_ff400d_corner_2dp);
            CharSequence title = new SpanBuilder()
                    .append("秒杀")
                    .appendImage(drawable, ScreenUtil.getDp3())
                    .setColor(Color.WHITE)
                    .setSize(ScreenUtil.dpToPx(context, 11.0F))
                    .append(" ")
                    .append(item.drugName)
                    .build();
            nameView.setText(title);

            numberSelector.setVisibility(GONE);
            statusView.setVisibility(VISIBLE);
        } else {
            //名称
            nameView.setText(item.drugName);
            numberSelector.setVisibility(VISIBLE);
            statusView.setVisibility(GONE);
            if (item.joinCarMap != null) {
                // Without cart data the selector starts at 0 with a step of 1.
                numberSelector.setNumber(item.joinCarMap.joinedCartAmount);
                numberSelector.setStep(item.joinCarMap.step);
            } else {
                numberSelector.setNumber(0);
                numberSelector.setStep(1);
            }
            // A new listener is set on every bind and replaces the last one. Changes then report
            // this item, category and row index, not those of an earlier bind.
            numberSelector.setOnNumberChangedListener(
                    new QuantityChangeListener(this, item, categoryId, index)
            );
        }
    }

    /**
     * 添加标签
     *
     * @param tag 标签内容
     */
    private void addTag(String tag, boolean isCoupon) {
        // Null or empty tags add nothing, so an item without a free-delivery policy gets only
        // coupon tags.
        if (StringUtils.isEmpty(tag)) return;
        TextView textView = new TextView(context);
        tagLayout.addView(textView);
        textView.setText(tag);
        // Text size 11 is in sp.
        textView.setTextSize(11);
        textView.setGravity(Gravity.CENTER);
        textView.setMaxLines(1);
        if (isCoupon) {
            //优惠券
            textView.setTextColor(getResources().getColor(R.color._ff400d));
            textView.setBackgroundResource(R.drawable.img_first_fragment_recommend_item_label_bg);
        } else {
            // Only non-coupon tags get padding: ScreenUtil.getDp3() on both sides and 1 pixel at
            // the bottom.
            textView.setPadding(ScreenUtil.getDp3(), 0, ScreenUtil.getDp3(), 1);
            textView.setBackgroundResource(R.drawable.bg_solid_fa6400_corner_2dp);
            textView.setTextColor(getResources().getColor(R.color._ffffff));
        }
    }
}
