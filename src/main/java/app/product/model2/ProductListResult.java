/*
 * One page of a product list response: the productList items plus queryNum and totalPage.
 */
package app.product.model2;

import app.home.classify.model.ProductItem;

import app.stack.model.BaseModel;

import java.util.List;

public class ProductListResult extends BaseModel {
    public int queryNum;
    public int totalPage;
    public List<ProductItem> productList;
}
