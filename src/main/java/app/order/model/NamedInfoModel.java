/*
 * A generic pair of strings, name and info, with no behaviour.
 */
package app.order.model;

import app.stack.model.BaseModel;

public class NamedInfoModel extends BaseModel {
  public String name;
  public String info;
}
