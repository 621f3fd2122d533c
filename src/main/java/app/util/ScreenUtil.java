package app.util;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.RequiresApi;

import app.prefs.SharedPrefsUtil;

import androidx.core.view.ViewCompat;

import java.lang.reflect.Field;
import java.util.List;

public class ScreenUtil {
    /**
     * Filled by initDimens and zero until it runs. getDpN reads index N-1.
     */
    public static final int[] dimenCache = new int[10];
    public static int getDp9() {
        return dimenCache[8];
    }
    public static int getDp10() {
        return dimenCache[9];
    }
    public static int getDp1() {
        return dimenCache[0];
    }
    public static int getDp2() {
        return dimenCache[1];
    }
    public static int getDp3() {
        return dimenCache[2];
    }
    public static int getDp4() {
        return dimenCache[3];
    }
    public static int getDp5() {
        return dimenCache[4];
    }
    public static int getDp6() {
        return dimenCache[5];
    }
    public static int getDp7() {
        return dimenCache[6];
    }
    public static int getDp8() {
        return dimenCache[7];
    }
    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds up, so any positive dp gives at least one pixel: 3dp at density 1.5 is 4.5,
        // stored as 5.
        return (int) Math.ceil(dp * scale);
    }
    public static float pxToDp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        // Inverse of dpToPx without its rounding: 30px at density 3 gives 10.0dp.
        return px / density;
    }
    public static int spToPx(Context context, float sp) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) Math.ceil(sp * scale);
    }

    public static float pxToSp(Context context, float px) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return px / scale;
    }

    public static int getStatusBarHeightRes(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    public static void setStatusBarColor(Activity activity, @ColorInt int color) {
        if(activity == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.KITKAT) {     // 19
                // versions between API 19 and API 21
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {    // 21
                    Window window = activity.getWindow();

                    // A translucent status flag would keep the colour below from showing.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    // setStatusBarColor has an effect only while the window draws the system bar
                    // backgrounds.
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(color);
                } else {
                    // API 19 and 20 have no status bar colour, so a coloured view is laid under
                    // the translucent bar.
                    setStatusBarColorOverlay(activity, color);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setNavigationBarColor(Activity activity, @ColorInt int color) {
        if(activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {    // 21
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(color);
        }
    }

    public static void keepScreenOn(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void setStatusBarStyle(Window win, int color, boolean isLight) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            win.setStatusBarColor(color);

            View decorView = win.getDecorView();
            if (!isLight) {
                final int SYSTEM_UI_FLAG_LIGHT_STATUS_BAR = 0x00002000;
                // setSystemUiVisibility here replaces all flags instead of adding to them. isLight
                // false sets dark status bar icons, and true clears them, keeping only
                // layout-stable.
                decorView.setSystemUiVisibility(SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                final int SYSTEM_UI_FLAG_LAYOUT_STABLE = 0x00000100;
                decorView.setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
    }

    /**
     * 在KITKAT至LOLLIPOP(19,20)版本中通过tag设置纯色状态栏
     *
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static void setStatusBarColorOverlay(Activity activity, @ColorInt int color) {

        Window win = activity.getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup decorView = (ViewGroup) win.getDecorView();

        int statusBarHeight = getStatusBarHeight(activity);
        // The tag makes repeated calls reuse one overlay view and only recolour it.
        View statusBarView = decorView.findViewWithTag("COLOR_BAR_ON_STATUS_BAR");
        //if already view is being added, just change the color instead adding a new one
        if (statusBarView != null) {
            statusBarView.setBackgroundColor(color);
        }
        else
        {
            View coloredView = new View(activity);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            layoutParams.gravity = Gravity.TOP;
            coloredView.setLayoutParams(layoutParams);
            coloredView.setBackgroundColor(color);
            coloredView.setTag("COLOR_BAR_ON_STATUS_BAR");
            decorView.addView(coloredView);
        }

        ViewGroup contentView = win.findViewById(Window.ID_ANDROID_CONTENT);
        View rootView = contentView.getChildAt(0);
        // The tag guards the margin so the status bar height is added only once per root view.
        if (rootView != null && !"MARGIN_IS_SET".equals(rootView.getTag())) {
            // The cast requires the root's params to be FrameLayout.LayoutParams.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            layoutParams.topMargin += statusBarHeight;
            rootView.setLayoutParams(layoutParams);
            rootView.setTag("MARGIN_IS_SET");
            ViewCompat.setFitsSystemWindows(rootView, false);
        }
        ActionBar actionBar = activity.getActionBar();
        if(actionBar != null) {
            int actionBarHeight = actionBar.getHeight();
            ViewGroup mContentView = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
            // This replaces the content frame's whole padding with a top padding of the action bar
            // height.
            mContentView.setPadding(0, actionBarHeight, 0, 0);
        }
    }


    public static void disableLightStatusBar(Activity activity) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int systemUI = activity.getWindow().getDecorView().getSystemUiVisibility();
            // Read, change, write back, so other system UI flags are kept.
            systemUI &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            activity.getWindow().getDecorView().setSystemUiVisibility(systemUI);
        }
    }

    public static void enableLightStatusBar(Activity activity) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int systemUI = activity.getWindow().getDecorView().getSystemUiVisibility();
            activity.getWindow().getDecorView().setSystemUiVisibility(systemUI | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    // navigation bar size from the difference between the real and the usable display size, without the notch
    @TargetApi(17)
    public static int getNavigationBarHeight(Activity activity) {
        if(activity == null) {
            return -1;
        }
        int nbHeight = 0;
        try {
            int valueWithNavBar = 0;
            int valueWithoutNavBar = 0;

            Display d = activity.getWindow().getWindowManager().getDefaultDisplay();

            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            // Despite its name, this object holds the usable size. The real, full size is read
            // into displayMetrics below.
            d.getMetrics(realDisplayMetrics);



            valueWithoutNavBar = realDisplayMetrics.widthPixels;

            DisplayMetrics displayMetrics = new DisplayMetrics();
            d.getRealMetrics(displayMetrics);

            valueWithNavBar = displayMetrics.widthPixels;

            if (valueWithNavBar > valueWithoutNavBar) {
                nbHeight = valueWithNavBar - valueWithoutNavBar;
            }
            // When both axes differ, the height difference wins over the width difference taken
            // above.
            valueWithoutNavBar = realDisplayMetrics.heightPixels;
            valueWithNavBar = displayMetrics.heightPixels;
            if (valueWithNavBar > valueWithoutNavBar) {
                nbHeight = valueWithNavBar - valueWithoutNavBar;
            }
            // The notch height is taken off the result. The result is 0 when nothing differs or
            // anything throws, and -1 only for a null activity.
            if (nbHeight > 0) {
                nbHeight -= getNotchHeight(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nbHeight;
    }

    public static int getNotchHeight(Activity activity) {
        int notchHeight = 0;
        // check devices than android p(api28)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
        } else {
            if(activity == null) {
                return notchHeight;
            }
            try {
                WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
                // Insets are null until the decor view is attached, so calling this earlier gives
                // 0.
                if (windowInsets == null) {
                    return notchHeight;
                }
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout != null) {
                    List<Rect> rects = displayCutout.getBoundingRects();
                    if (rects == null || rects.size() == 0) {
                        return notchHeight;
                    }
                    for (Rect rect :
                            rects) {
                        // Only cutouts touching the top edge count. The tallest one's bottom edge
                        // is the height.
                        if (rect.top == 0) {
                            if (rect.bottom > notchHeight) {
                                notchHeight = rect.bottom;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return notchHeight;
    }

    public static void setTransparentStatusBar(Activity activity) {
        if(activity == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {     // 19
                Window win = activity.getWindow();
                win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {    // 21
                    // On 21 and later the translucent flag set just above is swapped for a
                    // transparent colour. On 19 and 20 it stays translucent.
                    win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    win.setStatusBarColor(Color.TRANSPARENT);
                }
                ViewGroup contentView = win.findViewById(Window.ID_ANDROID_CONTENT);
                View rootView = contentView.getChildAt(0);
                if (rootView != null) {
                    // With fitsSystemWindows the root is padded by the status bar inset, so
                    // content stays below the bar.
                    ViewCompat.setFitsSystemWindows(rootView,true);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setImmersiveStatusBar(Activity activity) {
        if(activity == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {     // 19
                Window win = activity.getWindow();
                win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {    // 21
                    win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    win.setStatusBarColor(Color.TRANSPARENT);
                }
                ViewGroup contentView = win.findViewById(Window.ID_ANDROID_CONTENT);
                View rootView = contentView.getChildAt(0);
                if (rootView != null) {
                    // lay the content out behind the status bar
                    rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getStatusBarHeight(Activity activity) {
        int statusBarHeight = -1;
        if(activity == null) {
            return -1;
        }
        //获取status_bar_height资源的ID
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the name is not found. The reflection fallback below runs
        // only then.
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        }
        if (statusBarHeight < 0) {
            Class<?> c = null;
            Object obj = null;
            Field field = null;
            int x = 0;
            try {
                c = Class.forName("com.android.internal.R$dimen");
                obj = c.newInstance();
                field = c.getField("status_bar_height");
                x = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = activity.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // -1 when the activity is null or both lookups fail.
        return statusBarHeight;
    }

    public static void setFullScreen(Activity activity) {
        if(activity == null) {
            return;
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                // Sticky immersive lets bars shown by a swipe hide again by themselves, not
                // clearing the hide flags.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // getAttributes is changed in place and takes effect only once passed back
                    // through setAttributes.
                    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;//设置状态栏覆盖到刘海区域
                    activity.getWindow().setAttributes(lp);
                }
            } else {
                // Below API 19 the navigation bar cannot be hidden this way, so only the layout
                // and fullscreen flags are set.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static View getContentView(Activity activity) {
        if(activity == null) {
            return null;
        }

        try {
            ViewGroup contentView = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
            // Null when the content frame has no child yet, for example before setContentView.
            if (contentView.getChildCount() > 0) {
                return contentView.getChildAt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static ViewGroup getContentRoot(Activity activity) {
        if(activity == null) {
            return null;
        }

        try {
            return activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static int getScreenWidth() {
        // These getters only read values stored by initDimens.
        return SharedPrefsUtil.get(KEY_SCREEN_WIDTH, int.class);
    }
    public static int getScreenHeight() {
        return SharedPrefsUtil.get(KEY_SCREEN_HEIGHT, int.class);
    }
    public static float getDensity() {
        return SharedPrefsUtil.get(KEY_DENSITY, float.class);
    }
    public static float getXdpi() {
        return SharedPrefsUtil.get(KEY_XDPI, float.class);
    }
    public static float getYdpi() {
        return SharedPrefsUtil.get(KEY_YDPI, float.class);
    }
    public static float getScaledDensity() {
        return SharedPrefsUtil.get(KEY_SCALED_DENSITY, float.class);
    }
    public static int getDensityDpi() {
        return SharedPrefsUtil.get(KEY_DENSITY_DPI, int.class);
    }
    public static final String KEY_SCREEN_WIDTH = "FLAG_TIT_ANDROID_SCREEN_UTIL_SCREEN_WIDTH";
    public static final String KEY_SCREEN_HEIGHT = "FLAG_TIT_ANDROID_SCREEN_UTIL_SCREEN_HEIGHT";
    public static final String KEY_XDPI = "FLAG_TIT_ANDROID_SCREEN_UTIL_XDPI";
    public static final String KEY_YDPI = "FLAG_TIT_ANDROID_SCREEN_UTIL_YDPI";
    public static final String KEY_DENSITY = "FLAG_TIT_ANDROID_SCREEN_UTIL_DENSITY";
    public static final String KEY_SCALED_DENSITY = "FLAG_TIT_ANDROID_SCREEN_UTIL_SCALED_DENSITY";
    public static final String KEY_DENSITY_DPI = "FLAG_TIT_ANDROID_SCREEN_UTIL_DENSITY_DPI";

    public static void initDimens(Context context)
    {
        try {
            int widthPixels = SharedPrefsUtil.get(KEY_SCREEN_WIDTH, int.class, -1);
            int heightPixels = SharedPrefsUtil.get(KEY_SCREEN_HEIGHT, int.class, -1);
            // Metrics are measured and stored only while either stored size is missing (read back
            // as -1). After that, later calls keep the first values, including the orientation
            // that was current then.
            if(widthPixels != -1 && heightPixels != -1) {
            } else {
                DisplayMetrics metrics = new DisplayMetrics();
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                // getMetrics gives the usable area, so the stored width and height leave out the
                // navigation bar.
                wm.getDefaultDisplay().getMetrics(metrics);

                widthPixels = metrics.widthPixels;
                heightPixels = metrics.heightPixels;
                SharedPrefsUtil.put(KEY_SCREEN_WIDTH, widthPixels);
                SharedPrefsUtil.put(KEY_SCREEN_HEIGHT, heightPixels);
                float x = metrics.xdpi;
                float y = metrics.ydpi;
                float dpi = metrics.density;
                float spi = metrics.scaledDensity;
                int resDpi = metrics.densityDpi;

                SharedPrefsUtil.put(KEY_XDPI, x);
                SharedPrefsUtil.put(KEY_YDPI, y);
                SharedPrefsUtil.put(KEY_DENSITY, dpi);
                SharedPrefsUtil.put(KEY_SCALED_DENSITY, spi);
                SharedPrefsUtil.put(KEY_DENSITY_DPI, resDpi);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // cache dp
        for (int i = 0; i < dimenCache.length; i++) {
            dimenCache[i] = dpToPx(context, i + 1);
        }
    }
}
