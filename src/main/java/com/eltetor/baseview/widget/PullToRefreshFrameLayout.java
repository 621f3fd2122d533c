package com.eltetor.baseview.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Pull-down-to-refresh container over {@link PullFrameLayout}: pulling the head view out fully and releasing
 * starts a refresh (the head stays open and the listener's onRefresh runs) until
 * {@link #finishRefreshLoading(boolean)} closes it.
 */
public class PullToRefreshFrameLayout extends PullFrameLayout {
    private TextView refreshHeadView;
    private OnPullToRefreshListener onPullToRefreshListener;
    private boolean refreshing;

    public PullToRefreshFrameLayout(Context context) {
        super(context);
        initRefreshHead();
    }

    public PullToRefreshFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRefreshHead();
    }

    private void initRefreshHead() {
        refreshHeadView = new TextView(getContext());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
        refreshHeadView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        refreshHeadView.setGravity(Gravity.CENTER);
        refreshHeadView.setTextColor(Color.GRAY);
        refreshHeadView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        refreshHeadView.setText("下拉刷新");
        setHeadView(refreshHeadView);
        setPullDownEnable(true);
        setOnPullListener(new PullListener() {
            @Override
            public void onPullChanged(View targetView, int direction, int currOffset, int maxOffset, boolean isEnd) {
                if (direction != DIRECTION_HEAD || refreshing) {
                    return;
                }
                if (isEnd && currOffset >= maxOffset && maxOffset > 0) {
                    startRefresh();
                } else {
                    refreshHeadView.setText(currOffset >= maxOffset ? "释放立即刷新" : "下拉刷新");
                }
            }
        });
    }

    private void startRefresh() {
        refreshing = true;
        refreshHeadView.setText("正在刷新...");
        if (onPullToRefreshListener != null) {
            onPullToRefreshListener.onRefresh();
        } else {
            finishRefreshLoading(false);
        }
    }

    public void setOnPullToRefreshListener(OnPullToRefreshListener listener) {
        this.onPullToRefreshListener = listener;
    }

    public void setPullEnable(boolean enable) {
        setPullDownEnable(enable);
    }

    /** The refresh is over: shows the outcome and closes the head view. */
    public void finishRefreshLoading(boolean success) {
        refreshing = false;
        refreshHeadView.setText(success ? "刷新成功" : "刷新失败");
        closeAll(true);
    }

    public interface OnPullToRefreshListener {
        void onRefresh();
    }
}
