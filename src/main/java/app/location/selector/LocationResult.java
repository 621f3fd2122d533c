/*
 * Holds a chosen province, city and district as strings, plus a numeric id.
 */
package app.location.selector;

import app.stack.model.BaseModel;

public class LocationResult extends BaseModel {
  public LocationResult() {

  }

  public String province;
  public String city;
  public String district;
  public long id;
}
