/*
 * Jump record with a type, target and URL; JumpHelper acts only on type 1.
 */
package app.jump.model;

import app.stack.model.BaseModel;

public class JumpInfo extends BaseModel {
  //跳转类型
  public int jumpType;

  //跳转目标
  public int jumpTarget;

  //跳转URL
  public String jumpUrl;
}
