/*
 * Result codes kept as string constants, each a five-digit numeric text.
 */
package app.net.request;

public class ResultCodes {

    public static final String CODE_DATA_MODEL = "40001";
    public static final String CODE_LOGIN_REQUIRED = "40020";
    public static final String CODE_SPECIAL_CASE = "40042";
}
