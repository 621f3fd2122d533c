/*
 * Home promotion response with three PromotionDetail sections, filled by HomeApi.getHomePromotion.
 */
package app.product.model;

import app.home.classify.model.PromotionDetail;
import app.stack.model.BaseModel;

public class HomePromotionInfo extends BaseModel {
  public PromotionDetail exclusiveOfferListDTO;
  public PromotionDetail secKillListDTO;
  public PromotionDetail goodDrugListDTO;
}
