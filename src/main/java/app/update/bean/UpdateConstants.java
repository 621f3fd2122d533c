/*
 * Holds the fixed app type code that UpdateApi sends as appType.
 */
package app.update.bean;

/**
 * 更新相关的 常量
 */
public class UpdateConstants {
    public static final int APP_TYPE = 101;
}
