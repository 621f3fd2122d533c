package cn.brilevo.linkpharm.base.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.eltetor.baseview.widget.PullToRefreshFrameLayout;

/**
 * 下拉刷新容器（布局中使用的控件名；刷新逻辑见 PullToRefreshFrameLayout）
 */
public class PullToRefreshCompatFrameLayout extends PullToRefreshFrameLayout {

    public PullToRefreshCompatFrameLayout(Context context) {
        super(context);
    }

    public PullToRefreshCompatFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
