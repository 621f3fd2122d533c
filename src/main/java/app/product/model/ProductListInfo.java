/*
 * Recommended product page returned by HomeApi.getProductList, holding the listed items.
 */
package app.product.model;

import app.home.classify.model.ProductItem;
import app.stack.model.BaseModel;

import java.util.List;

public class ProductListInfo extends BaseModel {
  public List<ProductItem> productList;
}
