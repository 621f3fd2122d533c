/*
 * Last step of the refresh chain: ScrollCheckRunnable posts it after 100 ms, and it switches the
 * fragment's loading layout back to showing content.
 */
package cn.brilevo.linkpharm.component.shoppingcart.fragment;

public class PostScrollRunnable implements Runnable {
    public final ScrollCheckRunnable scrollCheck;

    public PostScrollRunnable(ScrollCheckRunnable scrollCheck) {
        this.scrollCheck = scrollCheck;
    }

    @Override
    public void run() {
        ShoppingCartChildFragment.getLoadingLayout(scrollCheck.callback.handler.fragment).showContent();
    }
}
