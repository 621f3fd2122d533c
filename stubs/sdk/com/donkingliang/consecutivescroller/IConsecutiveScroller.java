// Stand-in (not the real library) for ConsecutiveScroller's com.donkingliang.consecutivescroller.IConsecutiveScroller
// (com.github.donkingliang:ConsecutiveScroller is only on JitPack, not served): a child of ConsecutiveScrollerLayout
// that names the view inside it which scrolls, and the views that scroll with it.
package com.donkingliang.consecutivescroller;

import android.view.View;

import java.util.List;

public interface IConsecutiveScroller {

    View getCurrentScrollerView();

    List<View> getScrolledViews();
}
