/*
 * Handles the result of a confirm-receipt API call for an order detail screen: on success it shows
 * a toast and posts a refresh event on the event bus, and on failure it shows the server's
 * message.
 */
package app.order.detail.listener;

import app.event.EventBusHelper;
import app.common.util.ToastUtils;
import app.my.holder.ObjectHolder;

import cn.brilevo.linkpharm.component.order.activity.OrderDetailActivity;

import app.net.ApiCallback;
import app.response.ApiResponse;

import java.util.List;

public class ConfirmReceiptListener implements ApiCallback {

    public final OrderDetailActivity activity;

    public ConfirmReceiptListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String url, Object model, List list, String pageIndex, String totalCount) {
        ToastUtils.show("确认收货成功");
        EventBusHelper.post(new ObjectHolder("refresh order"));
    }

    @Override
    public void onError(String error) {
    }

    @Override
    public void onFailure(String code, String msg, String api) {
        // Displays the message passed with the failure as is; code and api are not used.
        ToastUtils.show(msg);
    }

    @Override
    public boolean onResponse(ApiResponse response) {
        // Returns true for every response, whatever its content.
        return true;
    }
}
