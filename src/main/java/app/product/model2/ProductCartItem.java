/*
 * Cart state for one product: the quantity in the cart, the sale step, the purchase limit and
 * available stock, plus note texts, a price and a logo.
 */
package app.product.model2;

import app.stack.model.BaseModel;

import java.math.BigDecimal;

public class ProductCartItem extends BaseModel {
    public int amount;  // 商品在购物车的数量
    public int step;    // 商品起售量
    public int buyLimit;    // 商品限售数量
    public int stockAvailable;
    public String buyLimitNote; // 商品限售提示
    public String stockAvailableNote; // 库存尾货提示

    public double unitPrice;
    public BigDecimal newerPromotionPrice = new BigDecimal(0);
    public String logo;
}
