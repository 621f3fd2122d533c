package cn.brilevo.linkpharm.component.order.widgets;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brilevo.linkpharm.R;

import com.eltetor.baseview.widget.PagerSlidingTabStrip;

import app.util.ScreenUtil;

/**
 * Tab strip whose text tabs are RelativeLayouts holding a title plus a hidden count badge, so
 * order screens can show a number on each tab.
 */
public class MyOrderPagerSlidingTabStrip extends com.eltetor.baseview.widget.PagerSlidingTabStrip {
    public MyOrderPagerSlidingTabStrip(Context context) {
        super(context);
    }

    public MyOrderPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyOrderPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Restyles every tab child. The selected tab gets its colour, size and typeface applied after
     * the base style, so the selected values always win.
     */
    @Override
    public void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {

            View v = tabsContainer.getChildAt(i);

            v.setBackgroundResource(tabBackgroundResId);

            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
                tab.setTypeface(tabTypeface, tabTypefaceStyle);
                tab.setTextColor(tabTextColor);

                // setAllCaps() is only available from API 14, so the upper case is made manually if we are on a
                // pre-ICS-build
                if (textAllCaps) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        tab.setAllCaps(true);
                    } else {
                        tab.setText(tab.getText().toString().toUpperCase(locale));
                    }
                }

                // This must stay after the base styling and the caps step, or the selected style
                // would be overwritten.
                if (i == selectedPosition) {
                    tab.setTextColor(selectedTabTextColor);
                    tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedTabTextSize);
                    tab.setTypeface(tabTypeface, selectedTabTypefaceStyle);
                }

            } else if (v instanceof LinearLayout) {
                for (int j = 0; j < ((LinearLayout) v).getChildCount(); j++) {
                    View vv = ((LinearLayout) v).getChildAt(j);
                    if (vv instanceof TextView) {
                        TextView tab = (TextView) vv;
                        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
                        tab.setTypeface(tabTypeface, tabTypefaceStyle);
                        tab.setTextColor(tabTextColor);

                        // setAllCaps() is only available from API 14, so the upper case is made manually if we are on a
                        // pre-ICS-build
                        if (textAllCaps) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                tab.setAllCaps(true);
                            } else {
                                tab.setText(tab.getText().toString().toUpperCase(locale));
                            }
                        }

                        if (i == selectedPosition) {
                            tab.setTextColor(selectedTabTextColor);
                            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedTabTextSize);
                            tab.setTypeface(tabTypeface, selectedTabTypefaceStyle);
                        }
                    }
                }
            } else if (v instanceof RelativeLayout) {
                // 第一个子视图是标题，第二个是角标
                View vv = ((RelativeLayout) v).getChildAt(0);
                // Only child 0 is restyled, so the badge keeps the 10sp white text set in
                // setTabBadge.
                if (vv instanceof TextView) {
                    TextView tab = (TextView) vv;
                    tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
                    tab.setTypeface(tabTypeface, tabTypefaceStyle);
                    tab.setTextColor(tabTextColor);

                    // setAllCaps() is only available from API 14, so the upper case is made manually if we are on a
                    // pre-ICS-build
                    if (textAllCaps) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            tab.setAllCaps(true);
                        } else {
                            tab.setText(tab.getText().toString().toUpperCase(locale));
                        }
                    }

                    if (i == selectedPosition) {
                        tab.setTextColor(selectedTabTextColor);
                        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedTabTextSize);
                        tab.setTypeface(tabTypeface, selectedTabTypefaceStyle);
                    }
                }
            }


        }
    }



    /**
     * Child order is the contract: the title is added at index 0 and the badge at index 1.
     * updateTabStyles and setTabBadge both read the children by these indexes.
     */
    @Override
    public void addTextTab(final int position, CharSequence title){
        RelativeLayout tabView = new RelativeLayout(getContext());

        RelativeLayout.LayoutParams labParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        final TextView tab_label = new TextView(getContext());

        RelativeLayout.LayoutParams alertTextViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        alertTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        alertTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        tab_label.setMinWidth(ScreenUtil.dpToPx(getContext(), 14));
        tab_label.setMinHeight(ScreenUtil.dpToPx(getContext(), 14));
        alertTextViewParams.setMargins(0,ScreenUtil.dpToPx(getContext(), 3),0,0);
        tab_label.setGravity(Gravity.CENTER);
        // The badge starts hidden. Only setTabBadge with a nonzero count shows it.
        tab_label.setVisibility(View.GONE);
        TextView tab_label1 = new TextView(getContext());
        tab_label1.setText(title);
        labParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The title must be added before the badge so that it lands at index 0.
        tabView.addView(tab_label1, labParams);
        tabView.addView(tab_label, alertTextViewParams);

        addTab(position, tabView);
    }

    /**
     * Sets the count badge on tab i. A zero count hides the badge, and counts above 99 are shown
     * as "99+".
     */
    public void setTabBadge(int i, int number) {

        // The cast throws ClassCastException if this tab was not built by addTextTab as a
        // RelativeLayout.
        RelativeLayout rel = (RelativeLayout) getTabView(i);
        if(rel==null) return;
        final TextView badgeTextView = (TextView) rel.getChildAt(1);
        if(badgeTextView==null) return;

        // Zero clears the background as well as hiding, so no coloured dot is left if the view is
        // shown again.
        if (number == 0) {
            badgeTextView.setBackgroundColor(0);
            badgeTextView.setVisibility(GONE);
        } else {
            // The width grows with the text. One digit gets a 14dp circle, two digits get a 20dp
            // rectangle, and "99+" gets 22dp. The height stays at 14dp.
            if (number > 0 && number < 10) {
                badgeTextView.setText(number + "");
                badgeTextView.setBackgroundResource(R.drawable.bg_solid_ff400d_cycle);
                badgeTextView.setHeight(ScreenUtil.dpToPx(getContext(), 14));
                badgeTextView.setWidth(ScreenUtil.dpToPx(getContext(), 14));
            } else if(number >= 10 && number <= 99){
                badgeTextView.setText(number + "");
                badgeTextView.setBackgroundResource(R.drawable.bg_solid_ff400d_rectangle);
                badgeTextView.setHeight(ScreenUtil.dpToPx(getContext(), 14));
                badgeTextView.setWidth(ScreenUtil.dpToPx(getContext(), 20));
            } else {
                badgeTextView.setText("99+");
                badgeTextView.setBackgroundResource(R.drawable.bg_solid_ff400d_rectangle);
                badgeTextView.setHeight(ScreenUtil.dpToPx(getContext(), 14));
                badgeTextView.setWidth(ScreenUtil.dpToPx(getContext(), 22));
            }

            // Text style is reapplied on every nonzero update, after the size branch, so all three
            // sizes share it.
            badgeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            badgeTextView.setVisibility(VISIBLE);
            badgeTextView.setGravity(Gravity.CENTER);
            badgeTextView.setTextColor(getContext().getResources().getColor(R.color.white));
        }

    }



}
