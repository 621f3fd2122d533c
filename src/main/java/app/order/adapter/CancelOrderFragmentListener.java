package app.order.adapter;

import android.view.View;

import app.event.EventBusHelper;
import app.common.util.ToastUtils;
import app.my.holder.ObjectHolder;

import app.net.ApiCallback;
import app.response.ApiResponse;

import java.util.List;

/**
 * Cancel-order callback: on success it shows a toast and broadcasts a refresh; a failure shows the
 * server's message, and onError shows nothing.
 */
public class CancelOrderFragmentListener implements ApiCallback {

    public final View.OnClickListener owner;

    public CancelOrderFragmentListener(View.OnClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String url, Object model, List list, String pageIndex, String totalCount) {
        ToastUtils.show("取消订单成功");
        // The payload text is the same as in the detail listeners, so changing it here alone
        // splits the refresh signal.
        EventBusHelper.post(new ObjectHolder("refresh order"));
    }

    @Override
    public void onError(String error) {
    }

    @Override
    public void onFailure(String code, String msg, String api) {
        ToastUtils.show(msg);
    }

    @Override
    public boolean onResponse(ApiResponse response) {
        return true;
    }
}
