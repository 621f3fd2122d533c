/*
 * Holds one selectable area entry; the list adapter displays only its name.
 */
package app.location.selector;

import app.stack.model.BaseModel;

public class AreaItem extends BaseModel {

  public AreaItem() {
  }

  public int id;
  public int code;
  public String name;
}
