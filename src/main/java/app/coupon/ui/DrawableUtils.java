package app.coupon.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Builds gradient background drawables.
 */
public class DrawableUtils {

    /**
     * Always makes a left-to-right linear gradient across the given colors, with one corner radius
     * in pixels for all corners.
     */
    public static Drawable createGradientDrawable(int[] colors, boolean horizontal, float cornerRadius){
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
            colors);
        gd.setCornerRadius(cornerRadius);
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        return gd;
    }
}
