/*
 * Generic API response carrying a code, message, hint and typed data.
 */
package app.response;

import app.stack.model.BaseModel;

/**
 * 基础信息返回
 */
public class ApiResponse<T> extends BaseModel {

    public String code = "";

    public String message;
    public String hint;

    public T data;


}
