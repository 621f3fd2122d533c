/*
 * Loads the regular and bold asset fonts on first request and caches each one in a static field
 * for reuse.
 */
package app.home.classify.nav;

import android.graphics.Typeface;

import app.stack.AppManager;

public class AppFonts {

    public static Typeface regularTypeface;
    public static Typeface boldTypeface;

    public static Typeface getRegularTypeface() {
        // The field stays null until the first call, and the AppManager singleton must already
        // supply assets by then.
        if (regularTypeface == null) {
            regularTypeface = Typeface.createFromAsset(AppManager.getInstance().getAssets(), "fonts/Akrobat-Regular.otf");
        }
        return regularTypeface;
    }

    public static Typeface getBoldTypeface() {
        if (boldTypeface == null) {
            boldTypeface = Typeface.createFromAsset(AppManager.getInstance().getAssets(), "fonts/Akrobat-Bold.otf");
        }
        return boldTypeface;
    }
}
