package app.location.selector;

import app.model.BaseModel;

public class AreaItem extends BaseModel {

  public AreaItem() {
  }

  public int id;
  public int code;
  public String name;
}
