/*
 * Cart state of one product: its stock, the amount already in the cart, purchase limits, step and
 * unit.
 */
package app.home.classify.model;

import app.stack.model.BaseModel;

public class CartProduct extends BaseModel {
    public String drugName;
    public int maxAmount;
    public int joinedCartAmount;
    public int stockAvailable;
    public String stockStatus;
    public String limitMessage;
    public int productId;
    public int step;
    public String unit;
}
