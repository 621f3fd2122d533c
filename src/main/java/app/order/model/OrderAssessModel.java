/*
 * Order assessment data: integer scores for delivery and service, plus one ProductAssessModel per
 * product with its score, suggestion text and pictures.
 */
package app.order.model;

import app.stack.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class OrderAssessModel extends BaseModel {

  public int orderId;
  public int deliveryAssess;
  public int servicesAssess;

  public List<ProductAssessModel> assessProducts = new ArrayList<>();

  public static class ProductAssessModel extends BaseModel{
    public int productId;
    public int goodsAssess;
    /**
     * The suggestion and the picture list start as non-null empty values, so an untouched entry
     * never holds null here.
     */
    public String otherSuggestion = "";
    public List<String> picList = new ArrayList<>();

  }

}
