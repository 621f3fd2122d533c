package cn.brilevo.linkpharm.base.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字轮播（搜索框提示语）：按间隔依次切换文字，点击回调当前条目
 */
public class BannerTextView extends TextSwitcher {
    /** 淡入淡出 */
    public static final int ANIM_FADE = 0;
    /** 自下而上滚动 */
    public static final int ANIM_SCROLL_UP = 1;

    public interface OnItemClickListener {
        void onItemClick(View view, int position, String title, Object obj);
    }

    private final List<Object> items = new ArrayList<>();
    private int intervalTime = 3000;
    private int position;
    private OnItemClickListener itemClickListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (items.size() > 1) {
                position = (position + 1) % items.size();
                setText(titleOf(items.get(position)));
                handler.postDelayed(this, intervalTime);
            }
        }
    };

    public BannerTextView(Context context) {
        this(context, null);
    }

    public BannerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(getContext());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setTextColor(Color.parseColor("#999999"));
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                return textView;
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null && position < items.size()) {
                    Object item = items.get(position);
                    itemClickListener.onItemClick(v, position, titleOf(item), item);
                }
            }
        });
    }

    private static String titleOf(Object item) {
        return item == null ? "" : String.valueOf(item);
    }

    public void setTextList(ArrayList list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        position = 0;
        setCurrentText(items.isEmpty() ? "" : titleOf(items.get(0)));
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setAnimType(int animType) {
        Animation in;
        Animation out;
        if (animType == ANIM_SCROLL_UP) {
            in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        } else {
            in = new AlphaAnimation(0, 1);
            out = new AlphaAnimation(1, 0);
        }
        in.setDuration(300);
        out.setDuration(300);
        setInAnimation(in);
        setOutAnimation(out);
    }

    /** 开始轮播 */
    public void startCarousel() {
        handler.removeCallbacks(next);
        if (items.size() > 1) {
            handler.postDelayed(next, intervalTime);
        }
    }

    /** 没有轮播文案时的提示语 */
    public void setHintText(String hint) {
        handler.removeCallbacks(next);
        items.clear();
        TextView current = (TextView) getCurrentView();
        if (current != null) {
            current.setText("");
            current.setHint(hint);
        }
    }

    public void setOnItemClick(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(next);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startCarousel();
    }
}
