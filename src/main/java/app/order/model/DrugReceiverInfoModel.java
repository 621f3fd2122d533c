/*
 * Holds a receiver name and an id-card string, with no behaviour.
 */
package app.order.model;

import app.stack.model.BaseModel;

public class DrugReceiverInfoModel extends BaseModel {

  public String drugReceiverName;
  public String drugReceiverIdcard;
}
