/*
 * Holds one replaceable list of cart product models behind a public field and accessors, with no
 * copying or checks.
 */
package app.cart.holder;

import cn.brilevo.linkpharm.component.shoppingcart.model.CartProductInfoModel;

import java.util.ArrayList;

public class ProductListHolder {
    /**
     * The wildcard lets any list of a CartProductInfoModel subtype be stored, but items cannot be
     * added through it without a cast.
     */
    public ArrayList<? extends CartProductInfoModel> products = null;

    public ProductListHolder(ArrayList<? extends CartProductInfoModel> products) {
        this.products = products;
    }

    public ArrayList<? extends CartProductInfoModel> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<? extends CartProductInfoModel> products) {
        this.products = products;
    }
}
