/*
 * A promotion area for the home page holds three sale tiles (seckill, exclusive offer, good drug)
 * inflated from one layout and sharing one click listener. A click opens a special page using the
 * tile's jump id and market type, then logs an analytics event chosen by market type. setSaleData
 * binds each tile from a HomePromotionInfo and hides the two lower tiles when neither has
 * products.
 */
package cn.brilevo.linkpharm.component.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.CollectionUtils;
import app.product.model.HomePromotionInfo;
import specialpage.PageLauncher;
import app.analytics.AnalyticsManager;
import app.analytics.event.SuperPropertiesEvent;

import cn.brilevo.linkpharm.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import lib.common.click.ClickUtils;

public class FFSaleAreaView extends ConstraintLayout {
    public FFSaleView secKillView, exclusiveOfferView, goodDrugView;

    public FFSaleAreaView(Context context) {
        this(context, null);
    }

    public FFSaleAreaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FFSaleAreaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.first_fragment_sale_area_view, this);
        secKillView = findViewById(R.id.first_fragment_sale_area_second_kill);
        exclusiveOfferView = findViewById(R.id.first_fragment_sale_area_exclusive_offer);
        goodDrugView = findViewById(R.id.first_fragment_sale_area_good_drug);
        // One listener serves all three tiles and casts the clicked view to FFSaleView, so it must
        // only be attached to FFSaleView instances.
        View.OnClickListener onClickListener = v -> {
            // A click that ClickUtils reports as too fast opens nothing and logs no event, but it
            // is still passed to the Sensors auto-track helper before returning, as the normal
            // path does at its end.
            if (ClickUtils.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            final FFSaleView clickSaleView = (FFSaleView) v;
            final int jumpId = clickSaleView.getJumpId();
            final int marketType = clickSaleView.getMarketType();
            // The page is launched before any event is logged, for every market type; a type other
            // than 1, 2 or 3 still navigates but logs no event.
            PageLauncher.launchSpecialPage(getContext(), jumpId, marketType);
            // The event follows the tile's market type, not which field the tile is held in; for
            // example, a tile with market type 2 and jump id 15 logs HomeTabSales with activityId
            // 15.
            switch (marketType) {
                case 1:
                    AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                            .setEventName("HomeTabSeckilling")
                            .setCategory("首页秒杀位")
                            .putProperty("activityId", jumpId)
                            .build());
                    break;
                case 2:
                    AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                            .setEventName("HomeTabSales")
                            .setCategory("首页特惠位")
                            .putProperty("activityId", jumpId)
                            .build());
                    break;
                case 3:
                    AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                            .setEventName("HomeTabYouXuan")
                            .setCategory("首页好药优选")
                            .putProperty("activityId", jumpId)
                            .build());
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        };
        secKillView.setOnClickListener(onClickListener);
        exclusiveOfferView.setOnClickListener(onClickListener);
        goodDrugView.setOnClickListener(onClickListener);
    }

    /**
     * data must not be null, since its fields are read directly; each null list DTO gives its tile
     * a null product list.
     */
    public void setSaleData(HomePromotionInfo data) {
        // Only the seckill tile is bound with true as its last argument.
        secKillView.bindData(data.secKillListDTO, data.secKillListDTO == null ? null : data.secKillListDTO.productList, true);
        exclusiveOfferView.bindData(data.exclusiveOfferListDTO, data.exclusiveOfferListDTO == null ? null : data.exclusiveOfferListDTO.productList, false);
        goodDrugView.bindData(data.goodDrugListDTO, data.goodDrugListDTO == null ? null : data.goodDrugListDTO.productList, false);
        // A tile counts as empty when its DTO is null or CollectionUtils.isEmpty reports its
        // product list empty.
        boolean exclusiveOfferEmpty = data.exclusiveOfferListDTO == null || CollectionUtils.isEmpty(data.exclusiveOfferListDTO.productList);
        boolean goodDrugEmpty = data.goodDrugListDTO == null || CollectionUtils.isEmpty(data.goodDrugListDTO.productList);
        // The two lower tiles are hidden only when both are empty, and the seckill tile is never
        // hidden here. No branch sets VISIBLE, so tiles hidden by an earlier call stay hidden.
        if (exclusiveOfferEmpty && goodDrugEmpty) {
            exclusiveOfferView.setVisibility(GONE);
            goodDrugView.setVisibility(GONE);
        }
    }
}
