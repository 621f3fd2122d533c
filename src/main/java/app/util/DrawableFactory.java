package app.util;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 代码生成的背景 drawable
 */
public final class DrawableFactory {

    /** 圆角矩形：填充色 fillColor，1px 描边 strokeColor，圆角 radius(px) */
    public static Drawable createRoundRect(int fillColor, int strokeColor, int radius) {
        return new DrawableUtils.ShapeBuilder()
                .setColor(fillColor)
                .setStroke(strokeColor, 1)
                .setCornerRadius(radius)
                .build();
    }

    /** 纯色圆角矩形，圆角 radius(px) */
    public static Drawable createRounded(int color, int radius) {
        return new DrawableUtils.ShapeBuilder()
                .setColor(color)
                .setCornerRadius(radius)
                .build();
    }

    /**
     * 四角可不同的圆角矩形；pressedSolidColor / pressedStrokeColor 不为 null 时按下态用它们
     */
    public static Drawable create(int solidColor, Integer pressedSolidColor, int strokeColor, Integer pressedStrokeColor,
                                  int strokeWidth, int topLeft, int topRight, int bottomRight, int bottomLeft) {
        Drawable normal = shape(solidColor, strokeColor, strokeWidth, topLeft, topRight, bottomRight, bottomLeft);
        if (pressedSolidColor == null && pressedStrokeColor == null) {
            return normal;
        }
        Drawable pressed = shape(pressedSolidColor == null ? solidColor : pressedSolidColor,
                pressedStrokeColor == null ? strokeColor : pressedStrokeColor,
                strokeWidth, topLeft, topRight, bottomRight, bottomLeft);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    /** 纯色背景，alpha 为 0~255 的透明度 */
    public static Drawable createColorState(Integer color, Integer alpha) {
        ColorDrawable drawable = new ColorDrawable(color == null ? 0 : color);
        if (alpha != null) {
            drawable.setAlpha(alpha);
        }
        return drawable;
    }

    private static GradientDrawable shape(int solidColor, int strokeColor, int strokeWidth,
                                          int topLeft, int topRight, int bottomRight, int bottomLeft) {
        return new DrawableUtils.ShapeBuilder()
                .setColor(solidColor)
                .setStroke(strokeColor, strokeWidth)
                .setCornerRadii(topLeft, topRight, bottomRight, bottomLeft)
                .build();
    }
}
