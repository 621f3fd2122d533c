/*
 * Result of adding a product to the cart: whether the store switched, the store id switched to and
 * a message.
 */
package app.cart.model;

import app.stack.model.BaseModel;

public class StoreSwitchResult extends BaseModel {
    public boolean switchStore = false;
    public int switchStoreId = 0;
    public String message;
}
