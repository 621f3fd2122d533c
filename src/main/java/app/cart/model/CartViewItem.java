/*
 * One cart list row: a viewType code, with constants for store, product and address rows, plus the
 * SelectableItem it shows.
 */
package app.cart.model;

import app.stack.model.BaseModel;

public class CartViewItem extends BaseModel {

    public static final int CART_VIEW_TYPE_STORE = 1;
    public static final int CART_VIEW_TYPE_PRODUCT = 2;
    public static final int CART_VIEW_TYPE_ADDRESS = 3;

    public int viewType;
    public SelectableItem data;
}
