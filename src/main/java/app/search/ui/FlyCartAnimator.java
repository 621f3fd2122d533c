package app.search.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * 产品进入购物车动画
 */

public class FlyCartAnimator {

    public static final String TAG = "a";

    public interface AnimationEndListener {
        void onAnimationEnd();
    }

    /**
     * 开始执行飞入购物车动画效果
     *
     * @param context     上下文
     * @param imageView   执行动画的 ImageView 一般为 商品图片
     * @param viewToAim   动画移入的目标View 即购物车
     * @param listener    动画结束监听
     */
    public static void startFlyAnimation(Context context,
                                         ImageView imageView,
                                         View viewToAim,
                                         final AnimationEndListener listener) {
        // context must be an Activity. The flying copy is added on top of the content view.
        final ViewGroup view = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);

        final ImageView flyingImg = new ImageView(context);
        // The copy shows the same drawable at the source image's size.
        flyingImg.setImageDrawable(imageView.getDrawable());
        view.addView(flyingImg, new ViewGroup.LayoutParams(imageView.getWidth(), imageView.getHeight()));

        int[] loc = new int[2];
        imageView.getLocationInWindow(loc);
        String startLocInfo = "起点坐标 startLoc X = " + loc[0] + " startLoc Y = " + loc[1];

        final float startX = loc[0];
        final float startY = loc[1];
        int[] cartLoc = new int[2];
        viewToAim.getLocationInWindow(cartLoc);
        String endLocInfo = "终点坐标 endLoc X = " + cartLoc[0] + " endLoc Y = " + cartLoc[1];

        // The end point sits a quarter of the image width left of the target and half its height
        // above it. With a 200x200 image and the target at (900,1800), the end is (850,1700).
        final float endX = cartLoc[0] - imageView.getWidth() / 4f;
        final float endY = cartLoc[1] - imageView.getHeight() / 2f;

        final Path path = new Path();
        path.moveTo(startX, startY);
        // Both control points are at the vertical midpoint: the first at startX, the second at
        // endX. With startY 400 and endY 1700 that midpoint is 1050, so the path leaves and
        // arrives vertically.
        path.cubicTo(startX, (endY + (startY - endY) / 2), endX, (endY + (startY - endY) / 2), endX, endY);
        final PathMeasure measure = new PathMeasure(path, false);

        final float[] pos = new float[2];
        // Animates the distance along the path, not time, and the interpolator is linear. This
        // gives a constant speed along the curve over 800 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, measure.getLength());
        animator.setDuration(800);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                measure.getPosTan(value, pos, null);
                flyingImg.setTranslationX(pos[0]);
                flyingImg.setTranslationY(pos[1]);
                // The pivot is at the centre so the copy shrinks in place. Its scale goes from 1
                // at the start to 0 at the target.
                flyingImg.setPivotX(flyingImg.getWidth() / 2);
                flyingImg.setPivotY(flyingImg.getHeight() / 2);
                flyingImg.setScaleX((measure.getLength() - value) / measure.getLength());
                flyingImg.setScaleY((measure.getLength() - value) / measure.getLength());
            }
        });
        animator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cancelling also reaches onAnimationEnd, so the copy is always removed before the
                // listener runs.
                view.removeView(flyingImg);
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

}
