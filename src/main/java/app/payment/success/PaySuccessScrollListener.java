package app.payment.success;

import cn.brilevo.linkpharm.component.payment.activity.PaySuccessActivity;

import com.eltetor.baseview.widget.PullFrameLayout;

public final class PaySuccessScrollListener implements PullFrameLayout.ExtraViewSizeChangeListener {

    public static final PaySuccessScrollListener INSTANCE = new PaySuccessScrollListener();

    private PaySuccessScrollListener() {
    }

    // Hands the sizes to the activity, then keeps the pull frame's height as the offset.
    @Override
    public final int adjustOffset(int extraViewWidth, int extraViewHeight, int pullFrameWidth, int pullFrameHeight) {
        PaySuccessActivity.lastOfFour(extraViewWidth, extraViewHeight, pullFrameWidth, pullFrameHeight);
        return pullFrameHeight;
    }

}
