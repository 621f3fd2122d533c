/*
 * Handles taps on the add-to-cart, remove-from-cart and shop controls inside a search result row,
 * fetching the row's ProductItem from the adapter by position. Cart taps first pass a login check
 * on the owning activity; if it fails, a login screen starts with request code 21. Adds and
 * removes shift the cart amount by one step and pass it to the activity's static updateCartFor,
 * with a boolean saying whether it was an add. Removing down to zero opens a confirmation dialog
 * instead, whose confirm button deletes the product through CartManager and tracks an analytics
 * event on success.
 */
package cn.brilevo.linkpharm.component.search.activity;

import android.view.View;

import app.account.LoginSession;
import app.analytics.AnalyticsManager;
import app.analytics.event.SuperPropertiesEvent;
import app.cart.action.CartManager;
import app.home.classify.model.ProductItem;
import app.store.nav.StoreNavigator;
import cn.brilevo.linkpharm.base.widgets.CommonDialog;

import cn.brilevo.linkpharm.R;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class ItemChildClickListener implements BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Supplies login checks, toasts, strings and the cart update helper; set once by the
     * constructor.
     */
    public final SearchProductResultActivity activity;

    public ItemChildClickListener(SearchProductResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter Adapter, View view, int i) {

        try {
            // A failed cast or missing item here ends up in the outer catch, so the tap does
            // nothing.
            ProductItem productItem = (ProductItem) Adapter.getItem(i);
            switch (view.getId()) {

                case R.id.iv_search_adapter_product_add_cart: {

                    // On a failed login check the break leaves the switch before any amount is
                    // computed.
                    if (!SearchProductResultActivity.isLoginBeforeAdd(activity)) {
                        LoginSession.startLoginForResult(view.getContext(), 21);
                        break;
                    }
                    // The tentative amount is the current amount plus one step, e.g. 3 in cart
                    // with step 2 gives 5, which is validated before any update.
                    int joinedCartAmount = productItem.joinCarMap.joinedCartAmount;
                    joinedCartAmount += productItem.joinCarMap.step;
                    // Limits are checked in the order per-user maximum, available stock, then 999;
                    // only the first exceeded one shows its toast and the cart is left unchanged.
                    if (productItem.isOverMaxAmountPerUser(joinedCartAmount)) {
                        activity.showToast(activity.getString(R.string.text_number_over_maxAmountPerUser));

                    } else if (productItem.isOverStockAvailable(joinedCartAmount)) {
                        activity.showToast(activity.getString(R.string.text_number_over_stockAvailable));

                    } else if (productItem.isOver999(joinedCartAmount)) {
                        activity.showToast(activity.getString(R.string.text_number_over_999));
                    } else {
                        // true marks this update as an increase.
                        SearchProductResultActivity.updateCartFor(activity, Adapter, i, productItem, joinedCartAmount, true);
                    }
                }
                break;
                case R.id.rl_search_adapter_product_shop: {
                    // Opening the shop needs no login check.
                    StoreNavigator.openShopHome(view.getContext(), productItem.shopId);
                }
                break;
                case R.id.iv_search_adapter_product_sub_cart: {

                    if (!SearchProductResultActivity.isLoginBeforeRemove(activity)) {
                        LoginSession.startLoginForResult(view.getContext(), 21);
                        break;
                    }
                    // The amount drops by one step, e.g. 4 with step 2 gives 2, which goes
                    // straight to updateCartFor.
                    int joinedCartAmount = productItem.joinCarMap.joinedCartAmount;
                    joinedCartAmount -= productItem.joinCarMap.step;
                    //减到0时先弹窗确认删除
                    if (joinedCartAmount == 0) {
                        CommonDialog dialog = new CommonDialog(view.getContext());
                        dialog.set("确认删除该商品？", "");
                        // Cancelling only closes the dialog and leaves the cart as it was.
                        dialog.addButton("我再想想", CommonDialog.STYLE.CANCEL_GRAY, v -> {
                            // The enter and end calls bracket the handler body, and
                            // trackViewOnClick records the click with Sensors Data.
                            MethodInfo.onClickEventEnter(v, SearchProductResultActivity.class);
                            dialog.dismiss();
                            MethodInfo.onClickEventEnd();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        });
                        dialog.addButton("确定", CommonDialog.STYLE.CONFIRM_RED, v -> {
                            MethodInfo.onClickEventEnter(v, SearchProductResultActivity.class);
                            // Confirming removes the product outright instead of setting a new
                            // amount.
                            CartManager.deleteProductById(productItem.productId, new CartManager.CartCallback() {
                                // Records the delete result so onMessage can hold back its toast
                                // after a success.
                                public boolean isSucceed;

                                @Override
                                public void onResult(boolean succeed) {
                                    isSucceed = succeed;
                                    // The dialog closes whether or not the delete succeeded.
                                    dialog.dismiss();
                                    if (succeed) {
                                        try {
                                            // index is one-based, so position 0 reports 1; type is
                                            // the fixed value 2 on this delete path, and tracking
                                            // errors are caught so they can't affect the finished
                                            // delete.
                                            AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                                                    .setEventName("SearchResultPageProduct")
                                                    .setLabel("搜索结果页商品点击")
                                                    .putProperty("productId", productItem.productId)
                                                    .putProperty("productName", productItem.drugName)
                                                    .putProperty("price", productItem.unitPrice)
                                                    .putProperty("index", i+1)
                                                    .putProperty("type", 2)
                                                    .build()
                                            );
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }

                                }

                                @Override
                                public void onMessage(String message) {
                                    // A message is shown only while no success has been recorded
                                    // by onResult.
                                    if (!isSucceed) {
                                        activity.showToast(message);
                                    }
                                }
                            });
                            MethodInfo.onClickEventEnd();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        });
                        dialog.show();
                        // Breaking here keeps the zero case away from updateCartFor; the delete
                        // waits for the user's choice.
                        break;
                    } else {
                        // false marks this update as a decrease.
                        SearchProductResultActivity.updateCartFor(activity, Adapter, i, productItem, joinedCartAmount, false);
                    }


                }
                break;

            }
        } catch (Exception e) {
            // Any exception in handling is printed and dropped, so a faulty row never crashes the
            // click.
            e.printStackTrace();
        }
    }
}
