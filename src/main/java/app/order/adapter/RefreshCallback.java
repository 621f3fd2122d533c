/*
 * Handles the result of the confirm-receipt request from the order list. On success it shows a
 * toast and posts an ObjectHolder carrying "refresh order" through EventBusHelper; on failure it
 * shows the server's message.
 */
package app.order.adapter;

import android.view.View;

import app.event.EventBusHelper;
import app.common.util.ToastUtils;
import app.my.holder.ObjectHolder;
import app.net.ApiCallback;
import app.response.ApiResponse;

import java.util.List;

public class RefreshCallback implements ApiCallback {

    /**
     * Holds the click listener the confirm dialog passed in.
     */
    public final View.OnClickListener callback;

    public RefreshCallback(View.OnClickListener callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String code, Object data, List results, String msg, String bottomMsg) {
        ToastUtils.show("确认收货成功");
        EventBusHelper.post(new ObjectHolder("refresh order"));
    }

    @Override
    public void onError(String code) {

    }

    @Override
    public void onFailure(String code, String msg, String bottomMsg) {
        ToastUtils.show(msg);
    }

    @Override
    public boolean onResponse(ApiResponse response) {
        // Always returns true for every response.
        return true;
    }
}
