package com.eltetor.baseview.widget.listview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import eltetor.eltetor.R;

/**
 * Footer row of {@link PageListView}: a loading row (spinner + text) for "loading", "more" and "no more",
 * and a tips area that can take a text or a custom view instead.
 */
public class FooterLoadingView extends LinearLayout {
    private final LinearLayout loadingLayout;
    private final ProgressBar progressBar;
    private final TextView loadingText;
    private final LinearLayout tipsLayout;

    public FooterLoadingView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());

        loadingLayout = new LinearLayout(context);
        loadingLayout.setId(R.id.loading_view);
        loadingLayout.setOrientation(HORIZONTAL);
        loadingLayout.setGravity(Gravity.CENTER);
        loadingLayout.setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        loadingLayout.addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        loadingText = new TextView(context);
        loadingText.setTextColor(Color.GRAY);
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        loadingText.setPadding(padding / 2, 0, 0, 0);
        loadingLayout.addView(loadingText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(loadingLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        tipsLayout = new LinearLayout(context);
        tipsLayout.setOrientation(VERTICAL);
        tipsLayout.setGravity(Gravity.CENTER);
        tipsLayout.setVisibility(GONE);
        addView(tipsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void showLoading() {
        tipsLayout.setVisibility(GONE);
        loadingLayout.setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        loadingText.setText("加载中...");
    }

    public void showHasMore() {
        tipsLayout.setVisibility(GONE);
        loadingLayout.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        loadingText.setText("上拉加载更多");
    }

    public void showNoMore() {
        tipsLayout.setVisibility(GONE);
        loadingLayout.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        loadingText.setText("没有更多了");
    }

    /** Shows the text in place of the loading row and returns the tips area. */
    public LinearLayout getTipsLayout(String tips) {
        TextView text = new TextView(getContext());
        text.setTextColor(Color.GRAY);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setGravity(Gravity.CENTER);
        text.setText(tips);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        text.setPadding(padding, padding, padding, padding);
        return getTipsLayout(text);
    }

    /** Shows the view in place of the loading row and returns the tips area. */
    public LinearLayout getTipsLayout(View view) {
        tipsLayout.removeAllViews();
        if (view != null) {
            tipsLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        loadingLayout.setVisibility(GONE);
        tipsLayout.setVisibility(VISIBLE);
        return tipsLayout;
    }
}
