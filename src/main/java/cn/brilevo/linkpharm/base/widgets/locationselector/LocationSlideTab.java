/*
 * A tab strip for picking a location one level at a time, where each tab is a TextView holding a
 * title and, once chosen, an AreaItem tag. It starts with one placeholder tab; setTabLocation
 * fills a tab and appends a new placeholder until maxTabCount tabs exist. Tapping a tab reports
 * the previous tab's AreaItem to the listener and removes every later tab. tabCount must be
 * re-read from tabsContainer after each add or remove, because the append and removal arithmetic
 * relies on it.
 */
package cn.brilevo.linkpharm.base.widgets.locationselector;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.location.selector.AreaItem;
import app.location.selector.LocationResult;

import cn.brilevo.linkpharm.R;

import app.util.ScreenUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.eltetor.baseview.widget.PagerSlidingTabStrip;

public class LocationSlideTab extends PagerSlidingTabStrip {
    public TabClickListener tabClickListener;
    /**
     * Read on each setTabLocation call, so changing it only limits later appends.
     */
    public int maxTabCount = 4;
    public LocationSlideTab(Context context) {
        this(context, null);
    }

    public LocationSlideTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocationSlideTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTabs();
    }

    private void initTabs() {
        this.selectedTabTextColor = getResources().getColor(R.color._colorMain);
        setIndicatorColor(getResources().getColor(R.color._colorMain));
        setTextSize(14);
        addTextTab(0, getContext().getString(R.string.location_selector_choose));
        // Syncs the inherited counter with the single placeholder just added.
        tabCount = tabsContainer.getChildCount();
        updateTabStyles();
    }

    /**
     * 设置 tab 位置
     */
    public void setTabLocation(int tabIndex, String title, AreaItem areaItem) {
        TextView textView = (TextView) tabsContainer.getChildAt(tabIndex);
        if (textView != null) {
            textView.setTypeface(null, Typeface.BOLD);
            textView.setText(title); // 改 title
            textView.setTag(areaItem); // 设置 data, 便于点击事件查询对应 AreaItem
            // 滑动 tab 块到的末位增加下一个未知
            if (tabIndex + 1 == tabCount && tabCount < maxTabCount) { // 即将到达的未知等于 tab 总数量则新增一个
                addTextTab(tabIndex + 1, getContext().getString(R.string.location_selector_choose));
                this.tabCount = tabsContainer.getChildCount();
                this.selectedPosition = tabIndex + 1;
                this.currentPosition = tabIndex + 1;
            }
            updateTabStyles();
        }
    }

    @Override
    public void updateTabStyles() {
        super.updateTabStyles();
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView textView = (TextView) tabsContainer.getChildAt(i);
            // Bold is reapplied to every tab after the base styling pass.
            textView.setTypeface(null, Typeface.BOLD);
        }
    }

    /**
     * 最后一位是否填写 tab 属性
     */
    public boolean isLastTabFilled() {
        // True only when the tab at index maxTabCount - 1 exists and carries an AreaItem; with the
        // default 4 that is index 3.
        return !(tabsContainer.getChildAt(maxTabCount - 1) == null || tabsContainer.getChildAt(maxTabCount - 1).getTag() == null);
    }

    public LocationResult getCallbackLocationModel() {
        LocationResult model = new LocationResult();
        // With fewer than three tabs, the missing view's access throws, and the catch leaves that
        // field and the ones after it unset.
        try {
            model.province = (String) ((TextView) tabsContainer.getChildAt(0)).getText();
            model.city = (String) ((TextView) tabsContainer.getChildAt(1)).getText();
            model.district = (String) ((TextView) tabsContainer.getChildAt(2)).getText();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    public void setMaxTabCount(int maxTabCount) {
        this.maxTabCount = maxTabCount;
    }

    @Override
    public void addTab(int position, final View tabView) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Margins are given in dp and converted to pixels for this screen.
        lp.leftMargin = ScreenUtil.dpToPx(getContext(), 15);
        lp.rightMargin = ScreenUtil.dpToPx(getContext(), 10);
        tabsContainer.addView(tabView, position, lp);
    }

    @Override
    public void addTextTab(int position, CharSequence title) {
        final TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setTextSize(14);
        tab.setMaxWidth(200);
        tab.setTypeface(null, Typeface.BOLD);
        tab.setEllipsize(TextUtils.TruncateAt.END);
        tab.setSingleLine();
        int padding = ScreenUtil.dpToPx(getContext(), 12);
        tab.setPadding(0, padding, 0, padding);

        // The position is captured when the tab is created. The listener receives the AreaItem of
        // the tab before it, the parent level whose children belong here. For position 0,
        // getChildAt(-1) returns null, so null is reported as the top level.
        tab.setOnClickListener(v -> {
            View lastTabView = tabsContainer.getChildAt(position - 1);
            if (lastTabView != null) {
                AreaItem areaItem = (AreaItem) lastTabView.getTag();
                if (areaItem != null && tabClickListener != null) {
                    tabClickListener.onTabClick(areaItem);
                }
            } else if (tabClickListener != null) {
                tabClickListener.onTabClick(null); // 第一级 areaItem 为 null
            }
            // Resets this tab's text and drops deeper levels so they can be chosen again.
            clearTabsAfter(position);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        addTab(position, tab);
    }

    /**
     * 清除指定 Tab 之后的所有 Tab
     */
    public void clearTabsAfter(int tabIndex) {
        TextView currentTabJustClear = (TextView) tabsContainer.getChildAt(tabIndex);
        currentTabJustClear.setText(getContext().getString(R.string.location_selector_choose));
        // Example: tabCount 4 and tabIndex 1 removes 2 views, at indices 2 and 3.
        tabsContainer.removeViews(tabIndex + 1, tabCount - tabIndex - 1);
        tabCount = tabsContainer.getChildCount();
        this.selectedPosition = tabIndex;
        this.currentPosition = tabIndex;
        updateTabStyles();
    }

    /**
     * 输出 tab 文字, 如: 四川省成都市武侯区
     */
    public String getLocationText(int level) {
        // Level counts tabs from the first. Level 3 joins the first three tab texts, level 0 gives
        // an empty string, and a level above the tab count returns null.
        if (level > tabsContainer.getChildCount()) {
            return null;
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < level; i++) {
                sb.append(((TextView) tabsContainer.getChildAt(i)).getText());
            }
            return sb.toString();
        }
    }

    public interface TabClickListener {
        void onTabClick(AreaItem areaItem);
    }

    public void setonTabClickListener(TabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }
}
