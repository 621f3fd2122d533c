package app.config.http;

import app.stack.model.BaseModel;

/**
 * 系统参数: 参数名 -> 参数值, 用 get(key, Class) 读取.
 */
public class ConfigData extends BaseModel {
}
