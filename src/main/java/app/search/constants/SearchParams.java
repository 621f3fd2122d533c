/*
 * Constant key and request code shared by search code for the model parameter.
 */
package app.search.constants;

/**
 * 搜索参数
 */
public class SearchParams {
    public static final String PARAM_MODEL = "param_model";
    public static final int MODEL_REQUEST_CODE = 0x1011;
}
