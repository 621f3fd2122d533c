/*
 * Top bar for a product detail page that inflates its own layout with close and share buttons, a
 * background view and a row of text tabs. Close, share and tab clicks go to the single
 * NavigationBarListener set through setOnClickBarListener. Each tab added by addTab is paired by
 * index with a target view, and those pairs drive both click selection and updateTabByScroll,
 * which keep selectedIndex and the bold, underlined tab in step. setPresentAlpha fades the
 * background and tab row in while fading the icons out, then swaps the icons once the bar is
 * nearly opaque.
 */
package cn.brilevo.linkpharm.component.product.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.util.PriceFormatter;
import app.util.ScreenUtil;

import cn.brilevo.linkpharm.R;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情页-顶部bar
 */
public class ProductDetailNavigationBar extends RelativeLayout {

    // root view
    public RelativeLayout rootView;

    /**
     * 主要子view
     */
    public ImageView closeButton;
    public ImageView shareButton;
    public View bgView;

    public LinearLayout liftLayout;

    /**
     * view状态变量
     */
    public List<TextView> tabViews = new ArrayList<>();
    /**
     * Views each tab points at; their getY() values are compared with the scroll offset in
     * updateTabByScroll.
     */
    public List<View> tabTargets = new ArrayList<>();
    /**
     * Index into tabViews of the highlighted tab; starts at 0 even before any tab exists.
     */
    public int selectedIndex = 0;

    /**
     * 内部listener
     */
    public NavigationBarListener listener;

    public ProductDetailNavigationBar(Context context) {
        super(context);
        // initViews must run first because bindListeners dereferences closeButton and shareButton.
        initViews();
        bindListeners();
    }

    public ProductDetailNavigationBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
        bindListeners();
    }

    private void initViews() {
        // Inflating with this as the parent attaches the layout and returns this, so the cast to
        // RelativeLayout always holds and rootView is the bar itself.
        rootView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.product_widget_product_detail_navigation_bar, this);

        closeButton = rootView.findViewById(R.id.product_detail_navigation_bar_close);
        shareButton = rootView.findViewById(R.id.product_detail_navigation_bar_share);
        liftLayout = rootView.findViewById(R.id.ll_product_detail_navigation_bar_lift);
        bgView = rootView.findViewById(R.id.v_product_detail_navigation_bar_bg);
    }

    private void bindListeners() {
        // At construction tabViews is still empty, so highlightTab returns at once; the first real
        // highlight comes from addTab.
        highlightTab(selectedIndex);
        closeButton.setOnClickListener((view) -> {
            if (listener != null) {
                listener.onClose();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        shareButton.setOnClickListener((view) -> {
            if (listener != null) {
                listener.onShare();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    public void setOnClickBarListener(NavigationBarListener listener) {
        this.listener = listener;
    }

    /**
     * 显示透明度
     * @param alpha 透明度
     */
    public void setPresentAlpha(float alpha) {
        // Converts alpha to a 0 to 255 value, e.g. alpha 0.4 gives 102, so the icons get 255 - 102
        // = 153 below.
        int value = (int) (255.0 * alpha);
        bgView.setAlpha(alpha);
        liftLayout.setAlpha(alpha);
        // From 0.9 up the bar counts as opaque: icons go to full alpha, switch to the plain gray
        // arrow and share drawables, and the close button gets 13 dp left padding instead of 10.
        if (0.9 <= alpha) {
            closeButton.setImageAlpha(255);
            shareButton.setImageAlpha(255);

            closeButton.setImageResource(R.drawable.ic_nav_arrow_left_gray);
            shareButton.setImageResource(R.drawable.img_share_btn);

            closeButton.setPadding(ScreenUtil.dpToPx(this.getContext(),13),0, ScreenUtil.getDp10(),0);
        }else {
            // Icons fade opposite to the background: alpha 0 leaves them fully visible on their
            // gray backgrounds, and near 0.9 they are almost transparent.
            closeButton.setImageAlpha(255 - value);
            shareButton.setImageAlpha(255 - value);
            closeButton.setPadding(ScreenUtil.dpToPx(this.getContext(),10),0, ScreenUtil.getDp10(),0);

            closeButton.setImageResource(R.drawable.img_arrow_left_bg_gray);
            shareButton.setImageResource(R.drawable.img_share_bg_gray);

        }
    }

    /**
     * 添加 tab
     *
     * @param text   文案
     * @param target tab 绑定的 view
     */
    public void addTab(String text, View target) {
        // Null targets and null or empty texts are skipped, so the two lists never get an entry
        // without its partner.
        if (target != null && text != null && !text.isEmpty()) {
            // 设置
            TextView textView = new TextView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 0);
            textView.setIncludeFontPadding(false);
            textView.setLayoutParams(layoutParams);
            textView.setTextColor(0xFF222426);
            textView.setTextSize(18);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(ScreenUtil.dpToPx(getContext(),20),0, ScreenUtil.dpToPx(getContext(),20),0);
            textView.setCompoundDrawablePadding(ScreenUtil.getDp3());
            textView.setCompoundDrawables(null, null, null,getResources().getDrawable(R.drawable.bg_size_33dpx2dp_solid_ffffff));
            textView.setTypeface(null, Typeface.NORMAL);
            textView.setText(text);

            liftLayout.addView(textView);
            tabViews.add(textView);
            tabTargets.add(target);
            // The first tab added is highlighted at once; tabs added later stay in the plain style
            // until selected.
            if (tabViews != null && tabViews.size() == 1) {
                highlightTab(0);
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, ProductDetailNavigationBar.class);
                    if (listener != null) {
                        // The tab only moves when a listener exists; selectedIndex comes from the
                        // target's position, so the first match in tabTargets wins if one view was
                        // added twice.
                        listener.onTabSelected(target);
                        selectedIndex = tabTargets.indexOf(target);
                        highlightTab(selectedIndex);
                    }
                    MethodInfo.onClickEventEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        }
    }

    /**
     * 设置当前高亮的 index
     */
    private void highlightTab(int index) {
        // Guards against an index past the end, e.g. the initial 0 while no tabs exist.
        if (index >= tabViews.size()) {
            return;
        }
        resetTabStyles();
        tabViews.get(index).setTypeface(null, Typeface.BOLD);
        tabViews.get(index).setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.bg_size_33dpx2dp_solid_222426));
    }

    /**
     * Puts every tab back to normal weight with the white underline drawable, so only the tab
     * styled afterwards stands out.
     */
    private void resetTabStyles() {
        if (tabViews != null && tabViews.size() > 0) {
            for (TextView itemView : tabViews) {
                itemView.setCompoundDrawablesWithIntrinsicBounds(null, null, null,getResources().getDrawable(R.drawable.bg_size_33dpx2dp_solid_ffffff));
                itemView.setTypeface(null, Typeface.NORMAL);
            }
        }
    }

    /**
     * 滚动 scroll View 时，更新 tab 高亮状态
     */
    public void updateTabByScroll(int scrollY) {
        if (tabTargets == null || tabTargets.size() == 0) {
            return;
        }

        // Walks from the last target back to the first, so the lowest target already passed wins.
        for(int i = tabTargets.size() - 1; i >= 0; --i) {
            float top = this.tabTargets.get(i).getY();
            // A target counts as reached 69 dp before its top; a target at y = 800 px on a screen
            // where 69 dp is 207 px becomes active once scrollY exceeds 593.
            if ((float)scrollY > top - (float)ScreenUtil.dpToPx(this.getContext(), 69)) {
                if (i != this.selectedIndex) {
                    this.selectedIndex = i;
                    this.highlightTab(this.selectedIndex);
                }
                // Stops at the first match either way; if no target is reached, the current
                // highlight stays.
                break;
            }
        }

    }

    public interface NavigationBarListener {
        void onClose();
        void onShare();
        void onTabSelected(View target);
    }

}
