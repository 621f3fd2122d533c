package core.app.pharm.common.util.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * 分段拼接文字；setXxx 作用于最近一次 append 的那一段
 */
public class SpanBuilder {

    private static class Segment {
        CharSequence text;
        Drawable background;
        int padding;
        Integer color;
        Integer size;
    }

    private final List<Segment> segments = new ArrayList<>();

    public SpanBuilder append(CharSequence text) {
        Segment segment = new Segment();
        segment.text = text == null ? "" : text;
        segments.add(segment);
        return this;
    }

    /** 给当前段加背景图（如圆角标签底色），padding 为左右内边距(px) */
    public SpanBuilder appendImage(Drawable background, int padding) {
        Segment segment = last();
        segment.background = background;
        segment.padding = padding;
        return this;
    }

    public SpanBuilder setColor(int color) {
        last().color = color;
        return this;
    }

    /** 文字大小(px) */
    public SpanBuilder setSize(int size) {
        last().size = size;
        return this;
    }

    public CharSequence build() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (Segment segment : segments) {
            int start = builder.length();
            builder.append(segment.text);
            int end = builder.length();
            if (start == end) {
                continue;
            }
            if (segment.background != null) {
                builder.setSpan(new LabelSpan(segment), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                continue;
            }
            if (segment.color != null) {
                builder.setSpan(new ForegroundColorSpan(segment.color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (segment.size != null) {
                builder.setSpan(new AbsoluteSizeSpan(segment.size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    private Segment last() {
        if (segments.isEmpty()) {
            append("");
        }
        return segments.get(segments.size() - 1);
    }

    /** 带背景的标签段 */
    private static class LabelSpan extends ReplacementSpan {
        private final Segment segment;

        LabelSpan(Segment segment) {
            this.segment = segment;
        }

        private void apply(Paint paint) {
            if (segment.size != null) {
                paint.setTextSize(segment.size);
            }
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Paint p = new Paint(paint);
            apply(p);
            return Math.round(p.measureText(text, start, end)) + segment.padding * 2;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Paint p = new Paint(paint);
            apply(p);
            int width = Math.round(p.measureText(text, start, end)) + segment.padding * 2;
            Paint.FontMetricsInt metrics = p.getFontMetricsInt();
            int bgTop = y + metrics.ascent;
            int bgBottom = y + metrics.descent;
            segment.background.setBounds((int) x, bgTop, (int) x + width, bgBottom);
            segment.background.draw(canvas);
            if (segment.color != null) {
                p.setColor(segment.color);
            }
            canvas.drawText(text, start, end, x + segment.padding, y, p);
        }
    }
}
