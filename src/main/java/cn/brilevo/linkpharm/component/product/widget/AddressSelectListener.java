package cn.brilevo.linkpharm.component.product.widget;

import app.ui.BaseActivity;
import app.store.model.AddressDetail;
import app.product.popup.UserAddressPopupWindow;
import app.product.request.ProductRequests;

class AddressSelectListener implements UserAddressPopupWindow.AddressSelectListener {

    public final DeliveryClickListener clickListener;

    public AddressSelectListener(DeliveryClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onAddressSelected(AddressDetail address) {
        // The same address as the current delivery group triggers no request and no pending state.
        if (address.addressId == clickListener.productDetail.deliverGroup.addressId) {
            return;
        }
        ((BaseActivity) clickListener.deliveryView.getContext()).showPending();
        ProductRequests.checkDelivery(clickListener.productDetail.productId, address.addressId,
                new AddressChangeCallback(this));
    }
}
