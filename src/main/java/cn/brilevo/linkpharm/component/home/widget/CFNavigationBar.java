/*
 * Toolbar for the category page that inflates its layout into itself and wires the search area: a
 * tap opens the search screen and reports a CategoryTabSearch analytics event, while taps that
 * ClickUtils reports as too fast are only recorded as clicks.
 */
package cn.brilevo.linkpharm.component.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.search.SearchLauncher;
import app.analytics.AnalyticsManager;
import app.analytics.event.SuperPropertiesEvent;
import lib.common.click.ClickUtils;

import cn.brilevo.linkpharm.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 分类页Toolbar
 */
public class CFNavigationBar extends FrameLayout {

    /**
     * Every constructor ends in initView, so the layout and click handler exist whether the bar is
     * built in code or inflated from XML.
     */
    public CFNavigationBar(@NonNull Context context) {
        super(context);
        initView();
    }

    public CFNavigationBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CFNavigationBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public CFNavigationBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView(){
        //加载视图
        LayoutInflater.from(getContext()).inflate(R.layout.home_view_classify_navigation_bar, this);
        //加载交互事件
        findViewById(R.id.classify_navigation_bar_v_search).setOnClickListener(view -> {
            // A rapid repeat tap still goes through SensorsDataAutoTrackHelper.trackViewOnClick
            // but returns before opening search and sending the custom event.
            if(ClickUtils.isFastClick()){
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            //打开搜索界面
            SearchLauncher.openSearch(view.getContext(), null);

            // CategoryTabSearch 分类tab搜索
            AnalyticsManager.getInstance().track2(
                    new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                            .setEventName("CategoryTabSearch")
                            .setCategory("分类tab搜索")
                            .build());
            // Click tracking comes last, after search has been launched and the custom event
            // handed to the analytics manager.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }
}
