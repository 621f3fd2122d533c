/*
 * Builds Android drawables in code through two chained builders. ShapeBuilder configures a single
 * GradientDrawable created in its constructor. StateSelectorBuilder adds state-to-drawable entries
 * to a single StateListDrawable and can load those drawables from resource ids through the stored
 * Context. Each setter changes the held drawable and returns the builder, and build() hands back
 * that same instance, so calls made after build() still change the returned drawable. A
 * ShapeBuilder result can be passed as a Drawable to the StateSelectorBuilder setters.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;

public class DrawableUtils {

    public static class ShapeBuilder {

        public GradientDrawable drawable;

        public ShapeBuilder() {
            drawable = new GradientDrawable();
            // Gives the shape an 8 by 8 intrinsic size until setSize replaces it.
            drawable.setSize(8, 8);
        }

        public GradientDrawable build() {
            return drawable;
        }

        /**
         * Maps names onto GradientDrawable's int shape constants, so setShape accepts only these
         * four values.
         */
        public enum ShapeType {
            RECTANGLE(GradientDrawable.RECTANGLE),
            OVAL(GradientDrawable.OVAL),
            LINE(GradientDrawable.LINE),
            RING(GradientDrawable.RING);

            public int value;

            ShapeType(int value) {
                this.value = value;
            }

            public int value() {
                return value;
            }

        }

        public ShapeBuilder setShape(ShapeType shapeType) {
            drawable.setShape(shapeType.value());
            return this;
        }

        public ShapeBuilder setSize(int width, int height) {
            drawable.setSize(width, height);
            return this;
        }

        public ShapeBuilder setColor(int color) {
            drawable.setColor(color);
            return this;
        }

        public ShapeBuilder setStrokeColor(int strokeColor) {
            // Draws a stroke one pixel wide in the given color.
            return setStroke(strokeColor, 1);
        }

        public ShapeBuilder setStroke(int strokeColor, int strokeWidth) {
            drawable.setStroke(strokeWidth, strokeColor);
            return this;
        }

        public ShapeBuilder setDashedStroke(int strokeColor, int strokeWidth, int dashWidth, int dashGap) {
            // dashWidth and dashGap are the pixel lengths of each dash and of the space between
            // dashes.
            drawable.setStroke(strokeWidth, strokeColor, dashWidth, dashGap);
            return this;
        }

        public ShapeBuilder setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
            // GradientDrawable takes eight values, an x and a y radius for each corner in the
            // order top-left, top-right, bottom-right, bottom-left. Each argument is repeated so
            // every corner is circular; for example, (8, 8, 0, 0) rounds only the top edge.
            float[] rids = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
            drawable.setCornerRadii(rids);
            return this;
        }

        public ShapeBuilder setCornerRadius(float radius) {
            // Applies one radius to all four corners; whichever of setCornerRadius and
            // setCornerRadii is called last decides the corners.
            drawable.setCornerRadius(radius);
            return this;
        }

        /**
         * Maps each name onto a GradientDrawable.Orientation; the diagonal names use a different
         * letter order, for example LT_RB maps to TL_BR.
         */
        public enum GradientOrientation {
            TOP_BOTTOM/*上到底*/(GradientDrawable.Orientation.TOP_BOTTOM),
            BOTTOM_TOP/*下到上*/(GradientDrawable.Orientation.BOTTOM_TOP),
            LEFT_RIGHT/*左到右*/(GradientDrawable.Orientation.LEFT_RIGHT),
            RIGHT_LEFT/*右到左*/(GradientDrawable.Orientation.RIGHT_LEFT),
            LT_RB/*左上到右下*/(GradientDrawable.Orientation.TL_BR),
            RB_LT/*右下到左上*/(GradientDrawable.Orientation.BR_TL),
            RT_LB/*右上到左下*/(GradientDrawable.Orientation.TR_BL),
            LB_RT/*左下到右上*/(GradientDrawable.Orientation.BL_TR);
            public GradientDrawable.Orientation orientation;

            GradientOrientation(GradientDrawable.Orientation orientation) {
                this.orientation = orientation;
            }

            public GradientDrawable.Orientation value() {
                return orientation;
            }
        }

        public ShapeBuilder setGradientColors(GradientOrientation orientation, int... gradientColors) {
            // Below API 16 the orientation and colors are skipped, leaving the fill from setColor,
            // or no fill.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                drawable.setOrientation(orientation.value());
                drawable.setColors(gradientColors);
            }
            return this;
        }

    }

    public static class StateSelectorBuilder {

        public Context context;

        public StateListDrawable stateDrawable;

        public StateSelectorBuilder(Context context) {
            this.context = context;
            stateDrawable = new StateListDrawable();
        }

        public Drawable build() {
            return stateDrawable;
        }

        /**
         * These are attribute ids from android.R.attr. A negated id in a state set means the state
         * must be off, which is how the boolean setters express false.
         */
        public static final int STATE_PRESSED = android.R.attr.state_pressed;
        public static final int STATE_WINDOW_FOCUSED = android.R.attr.state_window_focused;
        public static final int STATE_FOCUSED = android.R.attr.state_focused;
        public static final int STATE_SELECTED = android.R.attr.state_selected;
        public static final int STATE_ENABLED = android.R.attr.state_enabled;
        public static final int STATE_CHECKED = android.R.attr.state_checked;

        private StateSelectorBuilder addState(int state, Drawable drawable) {
            // Each entry holds a single state, so no entry requires two states at once.
            stateDrawable.addState(new int[]{state}, drawable);
            return this;
        }

        public StateSelectorBuilder setDefault(Drawable drawable) {
            // StateListDrawable picks the first entry whose states match, and this empty set
            // matches every state. Call setDefault last, or entries added after it are never
            // shown.
            stateDrawable.addState(new int[]{}, drawable);
            return this;
        }

        public StateSelectorBuilder setDefault(int resId) {
            // Resource-id overloads read through the stored context, so it must be non-null
            // whenever they are used.
            return setDefault(context.getResources().getDrawable(resId));
        }

        public StateSelectorBuilder setEnabled(boolean enabled, Drawable drawable) {
            // For example, setEnabled(false, d) adds d under -state_enabled, so d matches a
            // disabled view.
            return addState(enabled ? STATE_ENABLED : -STATE_ENABLED, drawable);
        }

        public StateSelectorBuilder setFocused(boolean enabled, Drawable drawable) {
            return addState(enabled ? STATE_FOCUSED : -STATE_FOCUSED, drawable);
        }

        public StateSelectorBuilder setFocused(boolean enabled, int resId) {
            return setFocused(enabled, context.getResources().getDrawable(resId));
        }

        public StateSelectorBuilder setFocused(int resId) {
            return setFocused(true, resId);
        }

        public StateSelectorBuilder setFocused(Drawable drawable) {
            return setFocused(true, drawable);
        }

        public StateSelectorBuilder setPressed(boolean enabled, Drawable drawable) {
            return addState(enabled ? STATE_PRESSED : -STATE_PRESSED, drawable);
        }

        public StateSelectorBuilder setPressed(boolean enabled, int resId) {
            return setPressed(enabled, context.getResources().getDrawable(resId));
        }

        public StateSelectorBuilder setPressed(int resId) {
            return setPressed(true, resId);
        }

        public StateSelectorBuilder setPressed(Drawable drawable) {
            return setPressed(true, drawable);
        }

        public StateSelectorBuilder setChecked(boolean enabled, Drawable drawable) {
            return addState(enabled ? STATE_CHECKED : -STATE_CHECKED, drawable);
        }

        public StateSelectorBuilder setSelected(boolean enabled, Drawable drawable) {
            return addState(enabled ? STATE_SELECTED : -STATE_SELECTED, drawable);
        }

        public StateSelectorBuilder setSelected(int resId) {
            return setSelected(true, resId);
        }

        public StateSelectorBuilder setSelected(Drawable drawable) {
            return setSelected(true, drawable);
        }

        public StateSelectorBuilder setEnabled(boolean enabled, int resId) {
            return setEnabled(enabled, context.getResources().getDrawable(resId));
        }

        public StateSelectorBuilder setSelected(boolean enabled, int resId) {
            return setSelected(enabled, context.getResources().getDrawable(resId));
        }

        public StateSelectorBuilder setDisabled(int resId) {
            // Same as setEnabled(false, resId): the drawable shows while the view is not enabled.
            return setEnabled(false, resId);
        }

        public StateSelectorBuilder setDisabled(Drawable drawable) {
            return setEnabled(false, drawable);
        }
    }
}
