/*
 * Pairs an integer index with a selection flag that starts as false.
 */
package app.order.model;

import app.stack.model.BaseModel;

public class SelectableIndexModel extends BaseModel {

  public int index;

  public boolean isSelected = false;
}
