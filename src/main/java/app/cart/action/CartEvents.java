package app.cart.action;

import androidx.annotation.NonNull;

import app.cart.holder.ObjectHolder;
import app.cart.holder.ObjectRef;
import app.cart.holder.ProductListHolder;
import app.cart.holder.StringHolder;
import app.event.EventBusHelper;
import app.home.classify.model.ProductItem;

import cn.brilevo.linkpharm.component.shoppingcart.model.CartProductInfoModel;

import app.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class CartEvents {
    public static void register(@NonNull Object subscriber) {
        EventBusHelper.registerIfAbsent(subscriber);
    }

    public static void unregister(@NonNull Object subscriber) {
        EventBusHelper.unregisterIfPresent(subscriber);
    }

    public static void postProducts(ArrayList<CartProductInfoModel> products) {
        EventBusHelper.post(new ProductListHolder(products));
    }

    public static void postCartUpdated() {
        EventBusHelper.post(new ObjectRef(""));
    }

    public static void postCartChanged() {
        EventBusHelper.post(new ObjectHolder(""));
    }

    public static void postRefresh() {
        EventBusHelper.post(new StringHolder("refresh"));
    }


    /**
     * 商品在购物车里面 需要把购物车商品数量去设置上去
     */
    public static List<? extends ProductItem> mergeJoinedAmounts(List<? extends ProductItem> mainProduct, List<? extends CartProductInfoModel> cartProductInfo) {
        // If either list is empty, a new empty list comes back rather than mainProduct.
        if (CollectionUtils.isEmpty(mainProduct) || CollectionUtils.isEmpty(cartProductInfo))
            return new ArrayList<>();
        try {
            // The cast requires an ArrayList at runtime. Any other List type throws
            // ClassCastException, which is caught below, and mainProduct is then returned with no
            // amounts set.
            ArrayList<CartProductInfoModel> cartProducts = (ArrayList<CartProductInfoModel>) cartProductInfo;
            if (CollectionUtils.isNotEmpty(cartProducts)) {
                for (ProductItem m : mainProduct) {
                    for (CartProductInfoModel joinCar : cartProducts) {
                        // Every cart row is scanned, so if several rows share a productId the last
                        // one's amount wins. Products with no matching row keep their previous
                        // joinedCartAmount.
                        if (joinCar.productId == m.productId) {

                            m.joinCarMap.joinedCartAmount = joinCar.amount;
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is the same list passed in, changed in place.
        return mainProduct;
    }


}
