/*
 * Static view helpers: one checks whether a list is scrolled to its top, the other measures a
 * view's natural size.
 */
package app.base;

import android.view.View;
import android.widget.AbsListView;

public class ViewUtils {

  /**
   * A null list or one with no children counts as at the top; otherwise adapter position 0 must be
   * first visible with its top edge at exactly 0.
   */
  public static boolean isListViewAtTop(final AbsListView listView) {
    if (listView == null) {
      return true;
    }
    View topChild = listView.getChildAt(0);
    if (topChild == null) {
      return true;
    }
    else {
      return listView.getFirstVisiblePosition() == 0
          && topChild.getTop() == 0;
    }
  }

  public static int[] measureView(final View view) {
    if (view == null) {
      return new int[] { 0, 0 };
    }
    // UNSPECIFIED specs let the view report its own desired size with no parent limit; the result
    // is {width, height}.
    view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    return new int[] { view.getMeasuredWidth(), view.getMeasuredHeight() };
  }
}
