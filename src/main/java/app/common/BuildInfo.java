/*
 * Compile-time constants for this build: a non-debug release with an empty flavor, plus
 * application id and version identifiers.
 */
package app.common;

public final class BuildInfo {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.example.medshop";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1881;
    public static final String VERSION_NAME = "1.5.2";
}
