/*
 * Callback reporting whether a development server is enabled, and its URL.
 */
package app.devmode;

public interface ServerCallback {
    void onServerChecked(boolean serverEnabled, String serverURL);
}
