/*
 * Reacts to a tap on a product page's delivery row by sending the user to one of three places. The
 * checks run in order: a tap that ClickUtils reports as too fast is ignored, and a logged-out user
 * is sent to login. A missing delivery group or empty street name opens the add-address screen.
 * Otherwise an address picker popup opens with the current addressId preselected. Its
 * AddressSelectListener wraps this object so the reply can reach the view and product.
 */
package cn.brilevo.linkpharm.component.product.widget;

import android.app.Activity;
import android.view.View;

import app.account.LoginSession;
import app.my.navigation.MyNavigator;
import app.product.model2.ProductDetail;
import app.product.popup.UserAddressPopupWindow;
import lib.common.click.ClickUtils;
import app.util.StringUtils;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@Instrumented
class DeliveryClickListener implements View.OnClickListener {

    public final ProductDetailDeliveryView deliveryView;
    public final ProductDetail productDetail;

    public DeliveryClickListener(ProductDetailDeliveryView deliveryView, ProductDetail productDetail) {
        this.deliveryView = deliveryView;
        this.productDetail = productDetail;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, ProductDetailDeliveryView.class);
        // Every exit, early or not, repeats onClickEventEnd and trackViewOnClick so each
        // onClickEventEnter is matched.
        if (ClickUtils.isFastClick()) {
            MethodInfo.onClickEventEnd();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (!LoginSession.isLoggedIn()) {
            // Request code 33 is passed with the view's context; nothing in this class reads the
            // login result.
            LoginSession.startLoginForResult(deliveryView.getContext(), 33);
            MethodInfo.onClickEventEnd();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // This is the same test the view uses to show its "go add address" text, so the label and
        // the tap action agree.
        if (productDetail.deliverGroup == null || StringUtils.isEmpty(productDetail.deliverGroup.streetName)) {
            // The context is cast to Activity, so the view must be hosted directly in an activity.
            MyNavigator.openAddressAdd((Activity) deliveryView.getContext(), true);
            MethodInfo.onClickEventEnd();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        final UserAddressPopupWindow popupWindow =
                new UserAddressPopupWindow(deliveryView.getContext(), productDetail.deliverGroup.addressId);
        popupWindow.setListener(new AddressSelectListener(this));
        popupWindow.show();
        MethodInfo.onClickEventEnd();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
