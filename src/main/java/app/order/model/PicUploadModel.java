/*
 * Holds an upload's dbUrl (empty by default), its imageUrl, and an integer state that starts at 0.
 */
package app.order.model;

import app.stack.model.BaseModel;

public class PicUploadModel extends BaseModel {

  public String dbUrl = "";
  public String imageUrl;

  public int state = 0;

  public PicUploadModel() {
  }

}
