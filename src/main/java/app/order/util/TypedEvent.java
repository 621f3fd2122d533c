package app.order.util;

public class TypedEvent {

  public static final int TYPE_DEFAULT = 1;


  public int type;

  public Object data;

  public TypedEvent(int type) {
    this.type = type;
  }
}
