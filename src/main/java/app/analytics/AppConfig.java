/*
 * Holds fixed build constants as compile-time static finals, so code reads these values directly
 * with no instance or setup.
 */
package app.analytics;

public final class AppConfig {
    public static final boolean IS_DEBUG = false;
    public static final String APPLICATION_ID = "com.example.analytics";
    @Deprecated
    public static final String APPLICATION_ID_DEPRECATED = "com.example.analytics";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "";
}
