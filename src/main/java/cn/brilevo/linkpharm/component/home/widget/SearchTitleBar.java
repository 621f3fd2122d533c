package cn.brilevo.linkpharm.component.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.net.request.ResultCodes;
import app.util.CollectionUtils;
import app.home.classify.model.ProductSearchParams;
import app.scan.ScanLauncher;
import app.search.SearchLauncher;
import app.search.api.FacetProductRepository;
import app.analytics.AnalyticsManager;
import app.analytics.event.SuperPropertiesEvent;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.widgets.BannerTextView;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import lib.common.click.ClickUtils;
import app.net.ApiCallback;
import app.response.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索栏
 */
public class SearchTitleBar extends LinearLayout {

    /**
     * Both views exist only after the layout is inflated into this bar, so they are looked up in
     * init and never earlier.
     */
    public ImageView scanIcon;
    public BannerTextView searchTipsView;

    public SearchTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Order matters: inflate first, then look up the views, then start the tip request, then
     * attach listeners. Every later step uses the views found here.
     */
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.home_layout_search_bar, this);
        scanIcon = findViewById(R.id.search_bar_iv_search_scan);
        searchTipsView = findViewById(R.id.search_bar_tv_search_tips);
        getListText();
        setListeners();
    }

    private void setListeners() {
        scanIcon.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, SearchTitleBar.class);
                // A fast repeat tap still calls onClickEventEnd and trackViewOnClick, so every
                // onClickEventEnter stays paired with an end on each path.
                if (ClickUtils.isFastClick()) {
                    MethodInfo.onClickEventEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                ScanLauncher.launchScan(getContext());
                AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder().setEventName("HomeTabScan").setCategory("首页扫一扫").build());
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        searchTipsView.setOnItemClick(new BannerTextView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, String title, Object obj) {
                // Rapid repeat taps are dropped. The tapped carousel title becomes the global
                // search keyword.
                if (ClickUtils.isFastClick()) {
                    return;
                }

                ProductSearchParams params = new ProductSearchParams();
                params.optType = ProductSearchParams.OPT_TYPE_GLOBAL;
                params.searchKey = title;

                SearchLauncher.openSearch(view.getContext(), params);
                AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder().putProperty("tip", title).setEventName("HomeTabSearch").setCategory("首页搜索").build());
            }
        });
    }

    public void getListText() {   // 获取搜索框轮播文案
        FacetProductRepository.queryFilters(new ApiCallback() {
            @Override
            public boolean onResponse(ApiResponse apiResponse) {
                // Only a success code with a List payload is handled here; any other response
                // falls through to the toast. A non-empty list starts the carousel and an empty
                // list shows the default hint.
                if (apiResponse.code.equals(ResultCodes.CODE_DATA_MODEL)) {
                    if (apiResponse.data instanceof List) {
                        if (CollectionUtils.isNotEmpty((List) apiResponse.data)) {
                            searchTipsView.setTextList((ArrayList) apiResponse.data);
                            // Interval and animation type must be set before startCarousel.
                            searchTipsView.setIntervalTime(3000);
                            searchTipsView.setAnimType(1);
                            searchTipsView.startCarousel();   //执行文字轮播动画
                        } else {
                            searchTipsView.setHintText(getResources().getString(R.string.text_search_empty_hint)); //设置搜索文本框提示语
                        }
                        return false;
                    }
                }
                Toast.makeText(getContext(), apiResponse.message, Toast.LENGTH_SHORT).show();
                return false;
            }

            // All handling happens in onResponse; these callbacks do nothing.
            @Override
            public void onSuccess(String flag, Object data, List models, String loadMoreUrl, String pagination) {}

            @Override
            public void onFailure(String code, String message, String detail) {}

            @Override
            public void onError(String error) {}
        });
    }
}
