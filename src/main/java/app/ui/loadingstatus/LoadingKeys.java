/*
 * Bundle keys for the extras that LoadingFragment passes through Gloading to the status view,
 * grouped into empty page, error page, loading background and margin settings.
 */
package app.ui.loadingstatus;

public class LoadingKeys {
    public static String emptyEnableKey = "empty_extra_enable";
    public static String emptyTextFirstKey = "empty_extra_text_first";
    public static String emptyTextSecondKey = "empty_extra_text_second";
    public static String emptyButtonKey = "empty_extra_button";

    public static String errorEnableKey = "error_extra_enable";
    public static String errorTextFirstKey = "error_extra_text_first";
    public static String errorTextSecondKey = "error_extra_text_second";
    public static String errorTextButtonKey = "error_extra_text_button";

    public static String loadingBgColorKey = "loading_bg_color";

    /**
     * LoadingFragment.setMargins writes both margin keys as ints.
     */
    public static String topMarginKey = "top_margin";
    public static String bottomMarginKey = " bottom_margin";
}
