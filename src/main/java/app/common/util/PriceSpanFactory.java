package app.common.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ImageSpan;
import android.text.style.MetricAffectingSpan;
import android.text.style.RelativeSizeSpan;

import androidx.core.content.ContextCompat;

import app.home.classify.nav.AppFonts;
import cn.brilevo.linkpharm.R;

/**
 * 价格文字样式：数字使用 Akrobat 字体
 */
public final class PriceSpanFactory {

    /** 价格数字的字体 span，bold 为 true 用粗体，否则用常规体 */
    public static Object create(Context context, boolean bold) {
        return new PriceTypefaceSpan(bold ? AppFonts.getBoldTypeface() : AppFonts.getRegularTypeface());
    }

    /** "¥" + price，符号按 ratio 缩放，数字用常规体 */
    public static CharSequence create(Context context, String price, float ratio) {
        return create(context, price, false, ratio);
    }

    /** "¥" + price，符号按 ratio 缩放，数字按 bold 选字体 */
    public static CharSequence create(Context context, String price, boolean bold, float ratio) {
        Spannable spannable = new SpannableString(context.getString(R.string.rmb_symbol) + (price == null ? "" : price));
        spannable.setSpan(new RelativeSizeSpan(ratio), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(create(context, bold), 1, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /** 文字前加一个图标（如包邮标签） */
    public static CharSequence withIcon(Context context, String text, int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable == null) {
            return text;
        }
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Spannable spannable = new SpannableString("  " + (text == null ? "" : text));
        spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    private static class PriceTypefaceSpan extends MetricAffectingSpan {
        private final Typeface typeface;

        PriceTypefaceSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            apply(paint);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            apply(paint);
        }

        private void apply(Paint paint) {
            if (typeface != null) {
                paint.setTypeface(typeface);
            }
        }
    }
}
