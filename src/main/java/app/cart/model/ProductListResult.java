/*
 * Wraps the product list returned by the paged product request.
 */
package app.cart.model;

import app.home.classify.model.ProductItem;

import app.stack.model.BaseModel;

import java.util.List;

public class ProductListResult extends BaseModel {
    public List<ProductItem> productList;
}
