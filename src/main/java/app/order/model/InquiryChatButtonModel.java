/*
 * Holds a show flag and a jumpPage string for a chat button.
 */
package app.order.model;

import app.stack.model.BaseModel;

public class InquiryChatButtonModel extends BaseModel {

  public boolean show;

  public String jumpPage;
}
