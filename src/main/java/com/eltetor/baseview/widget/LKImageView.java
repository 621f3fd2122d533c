package com.eltetor.baseview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.ColorInt;

import eltetor.eltetor.R;

/**
 * 自定义ImageView，实现了下面几项功能：
 * <ul>
 * <li>自定义边框</li>
 * <li>自定义填充颜色图片</li>
 * <li>自定义图形，包括圆角矩形、正多边形、星形、圆形等</li>
 * </ul>
 * <p>自定义图形包括：<br>
 * 0 	默认形状{@link #SHAPE_NONE}<br>
 * 1 	圆角矩形{@link #SHAPE_ROUND_RECT}<br>
 * 2 	圆形{@link #SHAPE_CIRCLE}<br>
 * 3 	圆形边框{@link #SHAPE_CIRCLE_BORDER}<br>
 * 4 	多边形{@link #SHAPE_POLYGON}<br>
 * 5 	星形{@link #SHAPE_STAR}<br>
 * 6	圆角矩形，裁剪图片圆角{@link #SHAPE_ROUND_RECT_CLIP}<br>
 * 7	心形曲线{@link #SHAPE_WAVE}</p>
 * 
 * <p>支持布局属性<br>
 * measure_type 测量方式
 * 如果设置为0时，忽略此属性，使用系统默认的测量方式；
 * 如果设置为1时，此属性生效，按图片宽高比例测量ImageView。<br>
 * border_thickness 边框宽度<br>
 * border_color 边框颜色<br>
 * shape 形状<br>
 * corners 圆角矩形四个角的圆角半径<br>
 * corner_left_top 左上角圆角<br>
 * corner_left_bottom 左下角圆角<br>
 * corner_right_top 右上角圆角<br>
 * corner_right_bottom 右下角圆角<br>
 * polygon_side_number 多边形边数<br/>
 * star_corner_number 星形角数<br>
 * star_corner_angle 星形角顶角<br>
 * fill_color 没有图片时的填充颜色
 */
public class LKImageView extends ImageView {
	// 测量方式：系统默认
	public static final int MEASURE_TYPE_DEFAULT = 0;
	// 测量方式：按图片比例
	public static final int MEASURE_TYPE_FIT = 1;
	// 使用ScaleType方式画图
	public static final int SHAPE_NONE = 0;//正常 效果，不会铺满, 由 scaleType 决定
	// 圆角矩形
	public static final int SHAPE_ROUND_RECT = 1;
	// 圆形带边框
	public static final int SHAPE_CIRCLE = 2;
	// 硬边框
	public static final int SHAPE_CIRCLE_BORDER = 3;
	// 多边形
	public static final int SHAPE_POLYGON = 4;
	// 星形
	public static final int SHAPE_STAR = 5;
	// 圆角矩形，clip抚平圆角
	public static final int SHAPE_ROUND_RECT_CLIP = 6;
	// 心形曲线
	public static final int SHAPE_WAVE = 7;

	/**
	 * Kept for resource access: density in setBorderThickness and style attributes in
	 * setCustomAttributes.
	 */
	public Context context;
	// 测量方式
	public int measureType = 1;
	// 绘制自定义图形方式
	public int drawType = SHAPE_NONE;
	// 边框厚度，单位像素
	public int borderThickness = 0;
	// 边框颜色
	public int borderColor = Color.WHITE;

	// 默认圆角半径
	public float corners = 0.0f;
	// 默认左上角圆角半径
	public float cornerLeftTop = -1.0f;
	// 默认右上角圆角半径
	public float cornerRightTop = -1.0f;
	// 默认右下角圆角半径
	public float cornerRightBottom = -1.0f;
	// 默认左下角圆角半径
	public float cornerLeftBottom = -1.0f;

	// 多边形边数, >=3
	public int polygonSideNumber = 3;
	// 星形角数, >=4
	public int starCornerNumber = 5;
	// 星形角顶角，度
	public float starCornerAngle = 45;

	public int paddingTop;
	public int paddingLeft;
	public int paddingRight;
	public int paddingBottom;

	/**
	 * Set by onMeasure: true when both specs are EXACTLY or both UNSPECIFIED. drawRoundRect then
	 * fits the drawable itself by aspect ratio instead of filling the content box.
	 */
	public boolean exactMeasure = false;

	/**
	 * This constructor reads no attributes, so the padding copies stay 0 and every field keeps its
	 * default.
	 */
	public LKImageView(Context context) {
		super(context);
		this.context = context;
	}

	public LKImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setCustomAttributes(attrs);
	}

	public LKImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setCustomAttributes(attrs);
	}

	public void setBorderColor(@ColorInt int borderColor) {
		this.borderColor = borderColor;
		this.postInvalidate();
	}

	public void setCorners(float corners) {
		this.corners = corners;
		this.postInvalidate();
	}

	public void setDrawType(int drawType) {
		this.drawType = drawType;
		this.postInvalidate();
	}

	public int getDrawType() {
		return drawType;
	}

	/**
	 * Only invalidates, with no requestLayout, so a new measure type takes effect at the next
	 * layout pass.
	 */
	public void setMeasureType(int measureType) {
		this.measureType = measureType;
		this.postInvalidate();
	}

	public int getMeasureType() {
		return this.measureType;
	}

	/**
	 * A 16x16 solid bitmap is enough, because the drawing code always scales the drawable to its
	 * bounds.
	 */
	private Bitmap colorToBitmap(int color) {
		int width = 16;
		int height = 16;
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(color);
		return bmp;
	}

	private Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bmp);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bmp;
	}

	/**
	 * 给图片填充颜色
	 * 
	 * @param color 填充颜色
	 */
	public void setFillColor(@ColorInt int color) {
		setImageBitmap(colorToBitmap(color));
		this.postInvalidate();
	}

	/**
	 * 设置边框宽度，isdp为false时单位为像素，为true时按dp换算为像素
	 * 
	 * @param border 边框宽度
	 */
	public void setBorderThickness(int border, boolean isdp) {
		if (!isdp) {
			borderThickness = border;
		} else {
			// Rounds to the nearest pixel, e.g. border 3 at density 2.75 gives 8.25 + 0.5 = 8.75,
			// which becomes 8.
			float scale = context.getResources().getDisplayMetrics().density;
			borderThickness = (int) (border * scale + 0.5f);
		}
		this.postInvalidate();
	}

	/**
	 * 设置圆角半径(顺时针)，组合顺序：左上、右上、右下、左下
	 * 
	 * @param cornerLeftTop
	 *            左上角圆角
	 * @param cornerRightTop
	 *            右上角圆角
	 * @param cornerRightBottom
	 *            右下角圆角
	 * @param cornerLeftBottom
	 *            左下角圆角
	 */
	public void setCornerRadii(float cornerLeftTop, float cornerRightTop, float cornerRightBottom,
			float cornerLeftBottom) {
		this.cornerLeftTop = cornerLeftTop;
		this.cornerRightTop = cornerRightTop;
		this.cornerRightBottom = cornerRightBottom;
		this.cornerLeftBottom = cornerLeftBottom;
		this.postInvalidate();
	}

	/**
	 * The ring is stroked at radius minus half the thickness, so the stroke's outer edge meets the
	 * inscribed circle. With 200x100, no padding and thickness 4: radius 50, path radius 48, and
	 * the stroke covers 46..50.
	 */
	private void drawBorderedImage(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		Paint paint = new Paint();
		// 绘制的第一步应该是画边框
		PointF centerPoint = new PointF();
		int paddingWidth = w - this.paddingLeft - this.paddingRight;
		int paddingHeight = h - this.paddingTop - this.paddingBottom;
		float radius = paddingWidth > paddingHeight ? paddingHeight / 2.0f : paddingWidth / 2.0f;
		centerPoint.x = this.paddingLeft + (w - this.paddingLeft - this.paddingRight) / 2.0f;
		centerPoint.y = this.paddingTop + (h - this.paddingTop - this.paddingBottom) / 2.0f;
		Path path = new Path();
		if (this.borderThickness > 0) {
			path.addCircle(centerPoint.x, centerPoint.y, radius - (this.borderThickness / 2.0f), Direction.CW);
			paint.setColor(this.borderColor);
			paint.setStrokeWidth(this.borderThickness);
			paint.setStyle(Style.STROKE);
			canvas.drawPath(path, paint);
		}
		// 这里得到了一个内切圆，我们先把内切圆内正切矩形的区域计算出来
		Drawable mDrawable = getDrawable();
		// Without a drawable only the ring is drawn.
		if (mDrawable == null) {
			return;
		}
		// Half of the diagonal of the image box, measured on the shorter side minus the border on
		// both ends. With the example above it is (100 - 8) / 2 = 46.
		float halfRectangleEdge = w > h
				? (h - this.paddingTop - this.paddingBottom - this.borderThickness * 2) / (float) 2
				: (w - this.paddingLeft - this.paddingRight - this.borderThickness * 2) / (float) 2;
		// 图片宽高与边框的对比例，正切矩形
		double drawableWidth = mDrawable.getIntrinsicWidth();
		double drawableHeight = mDrawable.getIntrinsicHeight();
		// The diagonal angle follows the drawable's aspect ratio, so the box keeps that ratio and
		// its corners lie on the inner circle. For 400x300, atan(0.75) is about 36.87°, and
		// cos/sin of 46 give 36.8 and 27.6, truncated to 36 and 27.
		double mTan = Math.atan(drawableHeight / drawableWidth);
		int mCos = (int) (Math.cos(mTan) * halfRectangleEdge);
		int mSin = (int) (halfRectangleEdge * Math.sin(mTan));
		Rect mRect = new Rect((int) (centerPoint.x - mCos), (int) (centerPoint.y - mSin),
				(int) (centerPoint.x + mCos), (int) (centerPoint.y + mSin));
		mDrawable.setBounds(mRect);
		mDrawable.draw(canvas);
	}

	/**
	 * The border is a filled disc and the image disc is drawn over it, so the visible ring is 2 ×
	 * borderThickness wide. Radius 50 with thickness 4 leaves an image radius of 42.
	 */
	private void drawCircle(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		Path path = new Path();
		PointF centerPoint = new PointF();
		int paddingWidth = w - this.paddingLeft - this.paddingRight;
		int paddingHeight = h - this.paddingTop - this.paddingBottom;
		float radius = paddingWidth > paddingHeight ? paddingHeight / 2.0f : paddingWidth / 2.0f;
		centerPoint.x = this.paddingLeft + (w - this.paddingLeft - this.paddingRight) / 2.0f;
		centerPoint.y = this.paddingTop + (h - this.paddingTop - this.paddingBottom) / 2.0f;

		if (this.borderThickness > 0) {
			canvas.save();
			path.addCircle(centerPoint.x, centerPoint.y, radius, Direction.CW);
			canvas.clipPath(path);
			canvas.drawColor(this.borderColor);
			canvas.restore();
			path.reset();
		}
		path.addCircle(centerPoint.x, centerPoint.y, radius - this.borderThickness * 2, Direction.CW);
		canvas.save();
		canvas.clipPath(path);
		Drawable drawable = getDrawable();
		if (drawable != null) {
			// The bounds are the square around the image circle, so the drawable is stretched to
			// 1:1 whatever its own ratio.
			drawable.setBounds((int) (centerPoint.x - (radius - borderThickness * 2)),
					(int) (centerPoint.y - (radius - borderThickness * 2)),
					(int) (centerPoint.x + (radius - borderThickness * 2)),
					(int) (centerPoint.y + (radius - borderThickness * 2)));
			drawable.draw(canvas);
		}
		canvas.restore();
	}

	/**
	 * Fewer than 3 sides draws nothing. Vertex 0 lies at angle 0, to the right of the centre, and
	 * the rest follow clockwise on screen.
	 */
	private void drawPolygon(Canvas canvas) {
		if (this.polygonSideNumber < 3) {
			return;
		}
		int w = getWidth();
		int h = getHeight();
		int paddingWidth = w - this.paddingLeft - this.paddingRight;
		int paddingHeight = h - this.paddingTop - this.paddingBottom;
		// Integer division: an odd content size loses half a pixel in both radius and centre.
		float radius = paddingWidth > paddingHeight ? paddingHeight / 2 : paddingWidth / 2;
		float radiusReplace = paddingWidth > paddingHeight ? paddingHeight / 2 : paddingWidth / 2;
		// The inset is radial, so the band measured across a flat side is thickness × cos(π/n),
		// e.g. about 8.66 for a hexagon with thickness 10.
		radiusReplace -= this.borderThickness;
		// outerVertices is filled and read only when borderThickness > 0.
		float[][] outerVertices = new float[this.polygonSideNumber][2];
		float[][] innerVertices = new float[this.polygonSideNumber][2];
		// 正多边型各顶点坐标
		for (int ii = 0; ii < this.polygonSideNumber; ++ii) {
			if (borderThickness > 0) {
				outerVertices[ii] = new float[] {
						(float) (radius * Math.cos(ii * Math.PI * 2 / this.polygonSideNumber) + paddingWidth / 2
								+ this.paddingLeft),
						(float) (radius * Math.sin(ii * Math.PI * 2 / this.polygonSideNumber) + paddingHeight / 2
								+ this.paddingTop) };
			}
			innerVertices[ii] = new float[] {
					(float) (radiusReplace * Math.cos(ii * Math.PI * 2 / this.polygonSideNumber) + paddingWidth / 2
							+ this.paddingLeft),
					(float) (radiusReplace * Math.sin(ii * Math.PI * 2 / this.polygonSideNumber) + paddingHeight / 2
							+ this.paddingTop) };
		}
		Path path = new Path();
		if (borderThickness > 0) {
			path.moveTo(outerVertices[0][0], outerVertices[0][1]);
			for (int ii = 1; ii < this.polygonSideNumber; ++ii) {
				path.lineTo(outerVertices[ii][0], outerVertices[ii][1]);
			}
			path.close();

			canvas.save();
			canvas.clipPath(path);
			canvas.drawColor(borderColor);
			canvas.restore();
			path.reset();
		}
		path.moveTo(innerVertices[0][0], innerVertices[0][1]);
		for (int ii = 1; ii < this.polygonSideNumber; ++ii) {
			path.lineTo(innerVertices[ii][0], innerVertices[ii][1]);
		}
		path.close();
		canvas.save();
		canvas.clipPath(path);
		Drawable drawable = getDrawable();
		if (drawable != null) {
			// The drawable fills the content box inset by the border, ignoring its own ratio, and
			// the polygon clip shapes it.
			drawable.setBounds(this.paddingLeft + borderThickness, this.paddingTop + borderThickness,
					w - this.paddingRight - borderThickness, h - this.paddingBottom - borderThickness);
			drawable.draw(canvas);
		}
		canvas.restore();
	}

	/**
	 * Fewer than 4 corners draws nothing. Vertices alternate: even indices are tips at 2πi/n, odd
	 * indices are inner points at π/n + 2πi/n.
	 */
	private void drawStar(Canvas canvas) {
		if (this.starCornerNumber < 4) {
			return;
		}
		// 角顶角，θ，弧度
		float starCornerAngleRadian = (float) (this.starCornerAngle / 180 * Math.PI);
		// The inner radius follows the law of sines in the triangle centre–tip–inner point, whose
		// angles are π/n, θ/2 and π − θ/2 − π/n. For n = 5 and θ = 36°: sin18° / sin126° ≈ 0.382
		// of the outer radius. At the default 45° it is about 0.449.
		int w = getWidth();
		int h = getHeight();
		int paddingWidth = w - this.paddingLeft - this.paddingRight;
		int paddingHeight = h - this.paddingTop - this.paddingBottom;
		float outerRadius = paddingWidth > paddingHeight ? paddingHeight / 2.0f : paddingWidth / 2.0f;
		// 计算出来的星形内凹顶点半径。
		float innerRadius = (float) (Math.sin(starCornerAngleRadian / 2) * outerRadius / Math.sin(
				Math.PI - starCornerAngleRadian / 2 - (Math.PI / starCornerNumber)));
		// The inner star is recomputed from the reduced radius with the same θ, so it is a scaled
		// copy of the border star.
		float outerRadiusReplace = paddingWidth > paddingHeight ? paddingHeight / 2.0f : paddingWidth / 2.0f;
		outerRadiusReplace -= this.borderThickness;
		float innerRadiusReplace = (float) (Math.sin(starCornerAngleRadian / 2) * outerRadiusReplace / Math.sin(
				Math.PI - starCornerAngleRadian / 2 - (Math.PI / starCornerNumber)));
		float[][] outerVertices = new float[this.starCornerNumber * 2][2];
		float[][] innerVertices = new float[this.starCornerNumber * 2][2];
		// 星形各顶点坐标
		for (int ii = 0; ii < this.starCornerNumber; ++ii) {
			if (borderThickness > 0) {
				outerVertices[ii * 2] = new float[] {
						(float) (outerRadius * Math.cos(ii * Math.PI * 2 / this.starCornerNumber) + paddingWidth / 2.0f
								+ this.paddingLeft),
						(float) (outerRadius * Math.sin(ii * Math.PI * 2 / this.starCornerNumber) + paddingHeight / 2.0f
								+ this.paddingTop) };
				outerVertices[ii * 2 + 1] = new float[] {
						(float) (innerRadius * Math
								.cos(Math.PI / this.starCornerNumber + ii * Math.PI * 2 / this.starCornerNumber)
								+ paddingWidth / 2.0f + this.paddingLeft),
						(float) (innerRadius * Math
								.sin(Math.PI / this.starCornerNumber + ii * Math.PI * 2 / this.starCornerNumber)
								+ paddingHeight / 2.0f + this.paddingTop) };
			}
			innerVertices[ii * 2] = new float[] {
					(float) (outerRadiusReplace * Math.cos(ii * Math.PI * 2 / this.starCornerNumber) + paddingWidth / 2.0f
							+ this.paddingLeft),
					(float) (outerRadiusReplace * Math.sin(ii * Math.PI * 2 / this.starCornerNumber) + paddingHeight / 2.0f
							+ this.paddingTop) };
			innerVertices[ii * 2 + 1] = new float[] {
					(float) (innerRadiusReplace * Math
							.cos(Math.PI / this.starCornerNumber + ii * Math.PI * 2 / this.starCornerNumber)
							+ paddingWidth / 2.0f + this.paddingLeft),
					(float) (innerRadiusReplace * Math
							.sin(Math.PI / this.starCornerNumber + ii * Math.PI * 2 / this.starCornerNumber)
							+ paddingHeight / 2.0f + this.paddingTop) };
		}
		Path path = new Path();
		if (borderThickness > 0) {
			// Start at tip 0 and inner point 1, then add one tip and inner pair per corner.
			// close() joins the last inner point back to tip 0.
			path.moveTo(outerVertices[0][0], outerVertices[0][1]);
			path.lineTo(outerVertices[1][0], outerVertices[1][1]);
			for (int ii = 1; ii < this.starCornerNumber; ++ii) {
				path.lineTo(outerVertices[ii * 2][0], outerVertices[ii * 2][1]);
				path.lineTo(outerVertices[ii * 2 + 1][0], outerVertices[ii * 2 + 1][1]);
			}
			path.close();

			canvas.save();
			canvas.clipPath(path);
			canvas.drawColor(borderColor);
			canvas.restore();
			path.reset();
		}
		path.moveTo(innerVertices[0][0], innerVertices[0][1]);
		path.lineTo(innerVertices[1][0], innerVertices[1][1]);
		for (int ii = 1; ii < this.starCornerNumber; ++ii) {
			path.lineTo(innerVertices[ii * 2][0], innerVertices[ii * 2][1]);
			path.lineTo(innerVertices[ii * 2 + 1][0], innerVertices[ii * 2 + 1][1]);
		}
		path.close();
		canvas.save();
		canvas.clipPath(path);
		Drawable drawable = getDrawable();
		if (drawable != null) {
			drawable.setBounds(this.paddingLeft + borderThickness, this.paddingTop + borderThickness,
					w - this.paddingRight - borderThickness, h - this.paddingBottom - borderThickness);
			drawable.draw(canvas);
		}
		canvas.restore();
	}

	private void drawRoundRect(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();

		// Each corner is an x,y radius pair in the order left-top, right-top, right-bottom,
		// left-bottom, as Path.addRoundRect expects. A negative per-corner value, the default -1,
		// falls back to corners.
		float[] roundCorners = new float[8];
		roundCorners[0] = this.cornerLeftTop >= 0 ? this.cornerLeftTop : this.corners;
		roundCorners[1] = this.cornerLeftTop >= 0 ? this.cornerLeftTop : this.corners;
		roundCorners[2] = this.cornerRightTop >= 0 ? this.cornerRightTop : this.corners;
		roundCorners[3] = this.cornerRightTop >= 0 ? this.cornerRightTop : this.corners;
		roundCorners[4] = this.cornerRightBottom >= 0 ? this.cornerRightBottom : this.corners;
		roundCorners[5] = this.cornerRightBottom >= 0 ? this.cornerRightBottom : this.corners;
		roundCorners[6] = this.cornerLeftBottom >= 0 ? this.cornerLeftBottom : this.corners;
		roundCorners[7] = this.cornerLeftBottom >= 0 ? this.cornerLeftBottom : this.corners;
		Drawable drawable = this.getDrawable();
		// Without a drawable nothing is drawn here, not even the border.
		if (drawable == null) {
			return;
		}

		Rect drawableRect = new Rect();

		if (this.exactMeasure) {
			// 视图尺寸固定，按图片比例计算绘制区域

			int dw = drawable.getIntrinsicWidth();
			int dh = drawable.getIntrinsicHeight();

			int pw = w - this.paddingLeft - paddingRight - this.borderThickness * 2;
			int ph = h - this.paddingTop - paddingBottom - this.borderThickness * 2;
			int drawWidth, drawHeight;
			// The drawable is fitted inside pw × ph keeping its ratio and placed at the top-left.
			// For 400x200 in 300x300: ratio 2 > 1, so the result is 300 wide and 200·300/400 = 150
			// high.
			float scaleDrawable = dw * 1.0f / dh;
			float scaleArea = pw * 1.0f / ph;
			if (scaleDrawable < scaleArea) {
				drawWidth = dw * ph / dh;
				drawHeight = ph;
			} else {
				drawWidth = pw;
				drawHeight = dh * pw / dw;
			}
			int left = this.paddingLeft + borderThickness;
			int top = this.paddingTop + borderThickness;
			int right = left + drawWidth;
			int bottom = top + drawHeight;
			ScaleType scaleType = getScaleType();
			switch (scaleType) {
			// 缩放图片，直至图片被包含在布局边界中，可能填不满布局
			case FIT_CENTER:
			// Here CENTER and CENTER_INSIDE are also scaled like FIT_CENTER. In the example, top
			// moves down by (300 − 150) / 2 = 75.
			case CENTER_INSIDE:
			case CENTER:
				if (scaleDrawable < scaleArea) {
					left += (pw - drawWidth) / 2;
					right = left + drawWidth;
				} else {
					top += (ph - drawHeight) / 2;
					bottom = top + drawHeight;
				}
				break;
			// Stays at the top-left position computed above.
			case FIT_START:
				break;
			// 缩放图片，使图片靠右或靠下对齐
			case FIT_END:
				if (scaleDrawable < scaleArea) {
					left += pw - drawWidth;
					right = left + drawWidth;
				} else {
					top += ph - drawHeight;
					bottom = top + drawHeight;
				}
				break;
			// 缩放图片填满区域，超出部分居中裁剪
			case FIT_XY:
			// FIT_XY is treated like CENTER_CROP: the drawable covers the area and overflows
			// equally on both sides. In the example the width becomes 200... 400·300/200 = 600, so
			// left moves by −150 and right by +150, and the outer clip trims the excess.
			case CENTER_CROP:
				if (scaleDrawable < scaleArea) {
					drawHeight = dh * pw / dw;
					right = left + pw;
					bottom = top + ph + (drawHeight - ph) / 2;
					top -= (drawHeight - ph) / 2;
				} else {
					drawWidth = dw * ph / dh;
					right = left + pw + (drawWidth - pw) / 2;
					left -= (drawWidth - pw) / 2;
					bottom = top + ph;
				}
				break;
			// Keeps the fitted top-left placement.
			case MATRIX:
			default:
				break;
			}
			drawableRect.set(left, top, right, bottom);
		} else {
			int left = this.paddingLeft + borderThickness;
			int top = this.paddingTop + borderThickness;
			int right = w - this.paddingRight - borderThickness;
			int bottom = h - this.paddingBottom - borderThickness;
			// 视图已按图片比例测量，图片铺满内容区域
			drawableRect.set(left, top, right, bottom);
		}

		Path path = new Path();
		if (this.borderThickness > 0) {
			// 计算边框
			if (this.exactMeasure && (this.drawType != SHAPE_ROUND_RECT
					&& this.getScaleType() != ScaleType.CENTER_CROP)) {
				// 边框紧贴图片绘制区域
				canvas.save();
				// Reached only for SHAPE_ROUND_RECT_CLIP without CENTER_CROP. The border hugs the
				// fitted image, growing its rectangle by the thickness on each side.
				path.addRoundRect(
						new RectF(drawableRect.left - this.borderThickness, drawableRect.top - this.borderThickness,
								drawableRect.right + this.borderThickness, drawableRect.bottom + this.borderThickness),
						roundCorners, Direction.CW);
				canvas.clipPath(path);
				canvas.drawColor(this.borderColor);
				canvas.restore();
				path.reset();
			} else {
				path.addRoundRect(new RectF(this.paddingLeft, this.paddingTop, w - this.paddingRight,
						h - this.paddingBottom), roundCorners, Direction.CW);
				// The stroke is centred on the outline, so a width of 2 × thickness puts a band of
				// borderThickness inside it. When not exactMeasure, the whole shape is filled and
				// the image covers the inside.
				if (this.exactMeasure) {
					// 计算边框
					Paint p = new Paint();
					p.setColor(this.borderColor);
					p.setStrokeWidth(borderThickness * 2);
					p.setStyle(Style.STROKE);
					canvas.drawPath(path, p);
					path.reset();
				} else {
					canvas.save();
					canvas.clipPath(path);
					canvas.drawColor(this.borderColor);
					canvas.restore();
					path.reset();
				}
			}
		}

		// 图片内嵌RoundRect限位
		path.addRoundRect(new RectF(this.paddingLeft + borderThickness, this.paddingTop + borderThickness,
				w - this.paddingRight - borderThickness, h - this.paddingBottom - borderThickness), roundCorners,
				Direction.CW);
		// Clips to the content box inset by the border. The corner radii are not reduced by the
		// thickness.
		canvas.save();
		canvas.clipPath(path);
		path.reset();

		// A second clip intersects the first, rounding the corners of a fitted image that is
		// smaller than the area.
		if (this.drawType == SHAPE_ROUND_RECT_CLIP) {
			// 图片抚平内部RoundRect限位
			path.addRoundRect(new RectF(drawableRect), roundCorners, Direction.CW);
			canvas.clipPath(path);
		}

		drawable.setBounds(drawableRect);
		drawable.draw(canvas);

		canvas.restore();
	}

	/**
	 * Only a border-coloured outline is drawn, and only when borderThickness > 0. The drawable is
	 * never drawn in this shape.
	 */
	private void drawWave(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// 曲线路径
		Path path = new Path();
		// 画笔
		Paint paint = new Paint();
		if (borderThickness > 0) {
			// 横向缩放系数
			float vfactorA = (float) w / (2.1f);
			// 纵向缩放系数
			float vfactorB = (float) h / (2.6f);
			// 纵向偏移
			float vfactorC = (float) h / (9.0f);

			// 1000 steps of 0.002 cover x from −1 to 1, giving 1001 samples.
			float dx = (2.0f) / (1000);
			// 曲线起点、终点
			float topX = 0, topY = 0, bottomX = 0, bottomY = 0;
			float xs[] = new float[1001], ys[] = new float[1001];
			for (int ii = 0; ii <= 1000; ++ii) {
				xs[ii] = -1f + dx * ii;
				float tX = xs[ii];
				// The curve is y = x^(2/3) ± √(1 − x²). Squaring first gives the cube root a
				// non-negative base, because Math.pow of a negative base with a fractional
				// exponent is NaN.
				float tYp = (float) (Math.sqrt(1 - tX * tX) + Math.pow(tX * tX, 1.0 / 3));
				float tYn = (float) (Math.pow(tX * tX, 1.0 / 3) - Math.sqrt(1 - tX * tX));
				ys[ii] = tYn;
				// 点坐标映射屏幕坐标
				tX = tX * vfactorA + w / 2.0f;
				// y is not negated, so values that rise in the math formula go down on screen. tY
				// spans about −1..1.51, which maps to roughly 0.004h..0.97h, and x maps to ±w/2.1.
				tYp = tYp * vfactorB + h / 2.0f - vfactorC;
				if (ii == 0) {
					path.moveTo(tX, tYp);
					topX = tX;
					topY = tYp;
				} else {
					path.lineTo(tX, tYp);
					if (ii == 1000) {
						bottomX = tX;
						bottomY = tYp;
					}
				}
			}
			// 屏幕坐标
			path.moveTo(topX, topY);
			// The second pass traces the lower branch from the same start point. The final lineTo
			// joins it to the upper branch's end.
			for (int ii = 0; ii <= 1000; ++ii) {
				path.lineTo(xs[ii] * vfactorA + w / 2.0f, ys[ii] * vfactorB + h / 2.0f - vfactorC);
			}
			path.lineTo(bottomX, bottomY);
			// 设置画笔样式
			paint.setColor(borderColor);
			// The line width is fixed at 2 px whatever borderThickness is.
			paint.setStrokeWidth(2);
			paint.setStyle(Paint.Style.STROKE);
			// 绘制曲线
			canvas.drawPath(path, paint);
		}
	}

	/**
	 * Every custom shape skips super.onDraw, so the ImageView scale-type matrix is not used there.
	 * Only SHAPE_NONE and unknown values use it.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		switch (drawType) {
		case SHAPE_STAR:
			drawStar(canvas);
			break;
		case SHAPE_POLYGON:
			drawPolygon(canvas);
			break;
		case SHAPE_CIRCLE:
			drawCircle(canvas);
			break;
		case SHAPE_CIRCLE_BORDER:
			drawBorderedImage(canvas);
			break;
		case SHAPE_ROUND_RECT:
		case SHAPE_ROUND_RECT_CLIP:
			drawRoundRect(canvas);
			break;
		case SHAPE_WAVE:
			drawWave(canvas);
			break;
		case SHAPE_NONE:
		default:
			super.onDraw(canvas);
			break;
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 支持自定义图形, 只支持精确值或者精确到最大申请以下的测量尺寸
		if (this.measureType == 1) {
			// 精确值，精确到最大
			int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
			int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
			int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
			int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
			// The literal 1 is MEASURE_TYPE_FIT. Specs fixed on both axes, or free on both, are
			// taken as they are.
			if ((widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY)
					|| (widthSpecMode == MeasureSpec.UNSPECIFIED && heightSpecMode == MeasureSpec.UNSPECIFIED)) {
				// 精确数值 或者 宽高都未限定
				this.setMeasuredDimension(widthSpecSize, heightSpecSize);
				this.exactMeasure = true;
			} else {
				this.exactMeasure = false;
				//上下左右、宽高都想确定宽高比例
				Drawable d = this.getDrawable();
				if (d == null) {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
					return;
				}
				int dw = d.getIntrinsicWidth();
				int dh = d.getIntrinsicHeight();
				
				if (widthSpecMode == MeasureSpec.EXACTLY && (heightSpecMode == MeasureSpec.UNSPECIFIED || heightSpecMode == MeasureSpec.AT_MOST)) {
					//确定View的宽度，通过宽高比例确定高度
					int drawerWidth = widthSpecSize - this.paddingLeft - this.paddingRight - this.borderThickness * 2;
					// Height follows the drawable ratio from the available width, which is clamped
					// at 0. With width 300, border 5 and a 400x200 drawable: 290·200/400 + 10 =
					// 155, capped by AT_MOST.
					int drawerHeight = (drawerWidth < 0 ? 0 : drawerWidth) * dh / dw + this.paddingTop + this.paddingBottom + this.borderThickness * 2;
					int specHeight = drawerHeight;
					if (heightSpecMode == MeasureSpec.AT_MOST && drawerHeight > heightSpecSize) {
						//高度不能超过父容器的最大值
						specHeight = heightSpecSize;
					}
					super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(specHeight, MeasureSpec.EXACTLY));
				} else if (heightSpecMode == MeasureSpec.EXACTLY && (widthSpecMode == MeasureSpec.UNSPECIFIED || widthSpecMode == MeasureSpec.AT_MOST)) {
					//确定View的高度，通过高宽比例确定宽度
					int drawerHeight = heightSpecSize - this.paddingTop - this.paddingBottom - this.borderThickness * 2;
					int drawerWidth = (drawerHeight < 0 ? 0 : drawerHeight) * dw / dh + this.paddingLeft + this.paddingRight + this.borderThickness * 2;
					int specWidth = drawerWidth;
					if (widthSpecMode == MeasureSpec.AT_MOST && drawerWidth > widthSpecSize) {
						//宽度不能超过父容器的最大值
						specWidth = widthSpecSize;
					}
					super.onMeasure(MeasureSpec.makeMeasureSpec(specWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
				} else if ((widthSpecMode == MeasureSpec.UNSPECIFIED || widthSpecMode == MeasureSpec.AT_MOST)
						&& (heightSpecMode == MeasureSpec.UNSPECIFIED || heightSpecMode == MeasureSpec.AT_MOST)) {
					// The natural size is the intrinsic size plus padding plus the border on both
					// sides.
					int minWidth = this.paddingLeft + dw + this.paddingRight + this.borderThickness * 2;
					int minHeight = this.paddingTop + dh + this.paddingBottom + this.borderThickness * 2;
					// If either limit is too small, the result fits inside the limits keeping the
					// ratio. For limits 300x300 and a 600x300 drawable it becomes 300x150.
					if (widthSpecSize < minWidth || heightSpecSize < minHeight) {
						//当父容器上下文不匹配的时候，重新测量，取小尺寸测量
						int w = widthSpecSize - this.paddingLeft - this.paddingRight - this.borderThickness * 2;
						int h = heightSpecSize - this.paddingTop - this.paddingBottom - this.borderThickness * 2;
						float sd = (float) dw / dh;
				        float sv = (float) w / h;
				        if (sd > sv) {
				            // 父view高度需要减少
				        	minWidth = widthSpecSize;
				        	minHeight = this.paddingTop + (w * dh / dw) + this.paddingBottom + this.borderThickness * 2;
				        } else {
				            // 父view宽度需要减少
				        	minWidth = this.paddingLeft + (h * dw / dh) + this.paddingRight + this.borderThickness * 2;
				        	minHeight = heightSpecSize;
				        }
					}
					// Both axes are forced to EXACTLY so super keeps the computed size.
					super.onMeasure(MeasureSpec.makeMeasureSpec(minWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(minHeight, MeasureSpec.EXACTLY));
				} else {
					//其余情况使用系统默认的测量方式测量
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			}
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	private void setCustomAttributes(AttributeSet attrs) {
		TypedArray customAtts = context.obtainStyledAttributes(attrs, R.styleable.LKImageView);
		this.measureType = customAtts.getInt(R.styleable.LKImageView_measure_type, this.measureType);
		this.borderThickness = customAtts.getDimensionPixelSize(R.styleable.LKImageView_border_thickness,
				this.borderThickness);
		this.borderColor = customAtts.getColor(R.styleable.LKImageView_border_color, this.borderColor);
		// Unlike the other attributes, a missing shape resets drawType to SHAPE_NONE.
		this.drawType = customAtts.getInt(R.styleable.LKImageView_shape, SHAPE_NONE);
		this.corners = customAtts.getDimension(R.styleable.LKImageView_corners, this.corners);
		this.cornerLeftTop = customAtts.getDimension(R.styleable.LKImageView_corner_left_top, this.cornerLeftTop);
		this.cornerLeftBottom = customAtts.getDimension(R.styleable.LKImageView_corner_left_bottom,
				this.cornerLeftBottom);
		this.cornerRightTop = customAtts.getDimension(R.styleable.LKImageView_corner_right_top, this.cornerRightTop);
		this.cornerRightBottom = customAtts.getDimension(R.styleable.LKImageView_corner_right_bottom,
				this.cornerRightBottom);
		// 多边形的边数
		this.polygonSideNumber = customAtts.getInt(R.styleable.LKImageView_polygon_side_number, polygonSideNumber);
		// 星形角数
		this.starCornerNumber = customAtts.getInt(R.styleable.LKImageView_star_corner_number, starCornerNumber);
		// 星形角顶角， θ
		this.starCornerAngle = customAtts.getFloat(R.styleable.LKImageView_star_corner_angle, starCornerAngle);
		// 填充颜色
		int fillColor = customAtts.getColor(R.styleable.LKImageView_fill_color, -1);
		// −1 marks "not set". Opaque white is also −1 as an int, so a white fill_color is treated
		// as unset.
		if (fillColor != -1) {
			// 没有Drawable（或填充图）情况下的填充
			TypedArray customAttsStyle = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.src });
			// The fill applies only when android:src gave no drawable.
			if (customAttsStyle.getDrawable(0) == null) {
				setFillColor(fillColor);
			}
			customAttsStyle.recycle();
		}
		customAtts.recycle();
		// Padding is copied once, after super has applied the XML padding. The drawing and
		// measuring code read these copies, so later padding changes do not reach them.
		this.paddingLeft = getPaddingLeft();
		this.paddingTop = getPaddingTop();
		this.paddingRight = getPaddingRight();
		this.paddingBottom = getPaddingBottom();
	}
}
