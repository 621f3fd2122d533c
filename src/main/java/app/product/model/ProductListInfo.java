package app.product.model;

import app.home.classify.model.ProductItem;
import lib.core.model.BaseModel;

import java.util.List;

public class ProductListInfo extends BaseModel {
  public List<ProductItem> productList;
}
