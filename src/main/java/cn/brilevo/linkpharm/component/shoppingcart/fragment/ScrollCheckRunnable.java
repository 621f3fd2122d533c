/*
 * Runs 100 ms after a successful cart refresh. Only when the change type is 1, it measures the
 * list's new offset inside the scroll view. If that offset differs from the one captured before
 * the refetch, it moves the scroll position. Every run then posts PostScrollRunnable to show the
 * content after another 100 ms.
 */
package cn.brilevo.linkpharm.component.shoppingcart.fragment;

public class ScrollCheckRunnable implements Runnable {
    public final CartCallbackImpl callback;

    public ScrollCheckRunnable(CartCallbackImpl callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.changeType == 1) {
            int[] recyclerViewLoc = new int[2];
            ShoppingCartChildFragment.getRecyclerView(callback.handler.fragment).getLocationOnScreen(recyclerViewLoc);
            int[] rootViewLoc = new int[2];
            ShoppingCartChildFragment.getScrollView(callback.handler.fragment).getLocationOnScreen(rootViewLoc);
            int newOffset = recyclerViewLoc[1] - rootViewLoc[1];
            // Restore the previous offset of the list inside the scroll view after the refresh
            if (newOffset != callback.offset) {
                ShoppingCartChildFragment.getScrollView(callback.handler.fragment).scrollToChild(ShoppingCartChildFragment.getRecyclerView(callback.handler.fragment));
                // The scroll moves upward by the stored offset after the list is brought into
                // view. For example, an offset of 340 becomes scrollBy(0, -340).
                ShoppingCartChildFragment.getScrollView(callback.handler.fragment).scrollBy(0, -callback.offset);
                ShoppingCartChildFragment.getRecyclerView(callback.handler.fragment).applyPendingScroll();
            }
        }
        // This is posted whatever the change type, so the content is revealed even when no scroll
        // adjustment ran.
        ShoppingCartChildFragment.getScrollView(callback.handler.fragment).postDelayed(new PostScrollRunnable(this), 100);
    }
}
