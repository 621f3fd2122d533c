/*
 * Handles the server reply after the user picks another delivery address in the popup. The
 * onError, onResponse and onFailure paths clear the pending state on the host activity, reached
 * through selectListener, its clickListener and the delivery view, and the two failure paths also
 * show a toast. On success the returned DeliverGroupInfo is handed to the view's refresh listener
 * so the page can redraw.
 */
package cn.brilevo.linkpharm.component.product.widget;

import java.util.List;

import app.common.util.ToastUtils;
import app.ui.BaseActivity;
import app.product.model2.DeliverGroupInfo;
import app.net.ApiCallback;
import app.response.ApiResponse;

class AddressChangeCallback implements ApiCallback<DeliverGroupInfo> {
    public final AddressSelectListener selectListener;

    public AddressChangeCallback(AddressSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public void onError(String errorMsg) {
        ((BaseActivity) selectListener.clickListener.deliveryView.getContext()).clearPending();
        ToastUtils.show(errorMsg);
    }

    @Override
    public boolean onResponse(ApiResponse response) {
        ((BaseActivity) selectListener.clickListener.deliveryView.getContext()).clearPending();
        return true;
    }

    @Override
    public void onSuccess(String code, DeliverGroupInfo delivery, List<DeliverGroupInfo> deliveryList, String
            message, String extra) {
        // With no refresh listener set, a successful change is silently dropped and the page keeps
        // showing the old address.
        if (selectListener.clickListener.deliveryView.refreshListener != null) {
            selectListener.clickListener.deliveryView.refreshListener.onRefresh(delivery);
        }
    }

    @Override
    public void onFailure(String receiveCode, String message, String extra) {
        ((BaseActivity) selectListener.clickListener.deliveryView.getContext()).clearPending();
        ToastUtils.show(message);
    }
}
