package lib.kit.ui.drawable.shape;

import android.graphics.drawable.GradientDrawable;

/**
 * 圆角矩形背景（填充色、圆角、描边）
 */
public class RoundDrawable extends GradientDrawable {

    public static class Builder {
        private int solidColor;
        private float radius;
        private int strokeWidth;
        private int strokeColor;

        public Builder solidColor(int color) {
            this.solidColor = color;
            return this;
        }

        public Builder radius(float radius) {
            this.radius = radius;
            return this;
        }

        public Builder strokeWidth(int width) {
            this.strokeWidth = width;
            return this;
        }

        public Builder strokeColor(int color) {
            this.strokeColor = color;
            return this;
        }

        public RoundDrawable build() {
            RoundDrawable drawable = new RoundDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setColor(solidColor);
            drawable.setCornerRadius(radius);
            if (strokeWidth > 0) {
                drawable.setStroke(strokeWidth, strokeColor);
            }
            return drawable;
        }
    }
}
