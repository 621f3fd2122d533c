/*
 * One page of product results plus the total page count.
 */
package app.home.classify.model;

import app.stack.model.BaseModel;

import java.util.List;

public class ProductPage extends BaseModel {
    public int totalPage;
    public List<ProductItem> productList;
}
