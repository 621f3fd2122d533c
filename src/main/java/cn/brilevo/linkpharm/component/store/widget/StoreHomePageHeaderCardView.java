package cn.brilevo.linkpharm.component.store.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.store.info.ShopDetail;
import app.webview.WebNavigator;
import app.image.ImageSettings;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.widgets.FlowWordLayout;

import lib.common.click.ClickUtils;
import app.util.CollectionUtils;
import app.util.ScreenUtil;
import app.util.StringUtils;

import java.util.Locale;

/**
 * 药店主页主页头部卡片视图
 */

public class StoreHomePageHeaderCardView extends FrameLayout {
    private Context context;

    private TextView nameView;
    private TextView qualificationView;
    private TextView deliveryView;
    private TextView addressView;
    private FlowWordLayout tagsLayout;
    private TextView preferentialView;
    private ImageView logoView;

    public StoreHomePageHeaderCardView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public StoreHomePageHeaderCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public StoreHomePageHeaderCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public StoreHomePageHeaderCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        context = getContext();
        LayoutInflater.from(context).inflate(R.layout.store_view_home_page_header_card, this, true);

        nameView = findViewById(R.id.store_home_page_header_tv_name);
        qualificationView = findViewById(R.id.store_home_page_header_tv_name_business_qualification);
        deliveryView = findViewById(R.id.store_home_page_header_tv_delivery_info);
        addressView = findViewById(R.id.store_home_page_header_tv_address);
        tagsLayout = findViewById(R.id.store_home_page_header_ll_tags);
        preferentialView = findViewById(R.id.store_home_page_header_tv_preferential);
        logoView = findViewById(R.id.store_home_page_header_iv_logo);
    }

    /**
     * A null detail returns early, leaving the earlier text, tags and click handlers in place.
     */
    public void setData(final ShopDetail detail) {
        if (detail == null) {
            return;
        }

        nameView.setText(detail.shopName);
        addressView.setText(detail.showAddress);
        deliveryView.setText(detail.deliveryInfo);

        ImageSettings.resetDefaults()
                .placeholder(R.drawable.img_shop_default_logo)
                .error(R.drawable.img_shop_default_logo)
                .load(detail.shopLogo, logoView);

        // Tags are cleared first so repeated calls don't pile up. The free-delivery tag always
        // comes first, then coupon tags. addTag drops empty strings.
        tagsLayout.removeAllViews();
        addTag(detail.freeDeliverPolicy, false);

        if (CollectionUtils.isNotEmpty(detail.couponList)) {
            for (String item : detail.couponList) {
                addTag(item, true);
            }
        }

        // The count text below is set even when the view is hidden. Only a positive couponCount
        // shows it.
        if (detail.couponCount > 0) {
            preferentialView.setVisibility(VISIBLE);
        } else {
            preferentialView.setVisibility(GONE);
        }

        preferentialView.setText(String.format(Locale.CHINA, "%d个优惠", detail.couponCount));

        // Both handlers capture this detail and are replaced on every call. Rapid repeat taps are
        // dropped, and an empty URL opens nothing.
        qualificationView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if (!TextUtils.isEmpty(detail.shopDetailPageUrl)) {
                    WebNavigator.openUrl(getContext(), detail.shopDetailPageUrl);
                }
            }
        });

        logoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if (!TextUtils.isEmpty(detail.shopDetailPageUrl)) {
                    WebNavigator.openUrl(getContext(), detail.shopDetailPageUrl);
                }
            }
        });

    }

    /**
     * Not reset by setData, so the handler survives later binds.
     */
    public void setOnPreferentialClickListener(OnClickListener listener) {
        preferentialView.setOnClickListener(listener);
    }

    private void addTag(String tagText, boolean highlight) {
        if (StringUtils.isEmpty(tagText)) {
            return;
        }
        // The view is added before it is styled. Highlighted tags rely on their background for
        // spacing; plain tags get ScreenUtil.getDp3() horizontal padding.
        TextView tagView = new TextView(context);
        tagsLayout.addView(tagView);
        tagView.setText(tagText);
        tagView.setTextSize(10);
        tagView.setMaxLines(1);
        if (highlight) {
            tagView.setTextColor(getResources().getColor(R.color._ff400d));
            tagView.setBackgroundResource(R.drawable.img_first_fragment_recommend_item_label_bg);
        } else {
            tagView.setTextColor(getResources().getColor(R.color._ffffff));
            tagView.setPadding(ScreenUtil.getDp3(), 0, ScreenUtil.getDp3(), 0);
            tagView.setBackgroundResource(R.drawable.bg_solid_fa6400_corner_2dp);
        }
    }

}
