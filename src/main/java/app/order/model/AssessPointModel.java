/*
 * Holds one public integer field, assessGetPoint, with no behaviour of its own.
 */
package app.order.model;

import app.stack.model.BaseModel;

public class AssessPointModel extends BaseModel {

  public int assessGetPoint;
}
