package app.order.util;

public class TypedValue2 {

  public static final int TYPE_DEFAULT = 1;


  public int type;

  public Object data;

  public TypedValue2(int type) {
    this.type = type;
  }
}
