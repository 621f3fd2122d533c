package cn.brilevo.linkpharm.base.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.baseview.widget.TITNavigationBar;

import cn.brilevo.linkpharm.R;

/**
 * 通用标题栏：左侧返回、居中标题、右侧按钮区（文字或自定义 View）
 */
public class YSBNavigationBar extends TITNavigationBar {
    /** 默认样式：白底深色文字 */
    public static final int MODE_DEFAULT = 0;
    /** 透明底白色文字（盖在图片上） */
    public static final int MODE_TRANSPARENT = 1;

    private static final int BAR_HEIGHT_DP = 44;

    public ImageView backView;
    private TextView backWord;
    public TextView titleView;
    public LinearLayout rightLayout;
    public TextView rightTextView;

    public YSBNavigationBar(Context context) {
        this(context, null);
    }

    public YSBNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initViews() {
        setOrientation(HORIZONTAL);
        FrameLayout container = new FrameLayout(context);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, dp(BAR_HEIGHT_DP)));

        backView = new ImageView(context);
        backView.setImageResource(R.drawable.ic_nav_arrow_left_gray);
        backView.setScaleType(ImageView.ScaleType.CENTER);
        container.addView(backView, new FrameLayout.LayoutParams(dp(BAR_HEIGHT_DP), dp(BAR_HEIGHT_DP),
                Gravity.START | Gravity.CENTER_VERTICAL));
        backWord = word(context, R.string.text_back);
        container.addView(backWord, new FrameLayout.LayoutParams(dp(BAR_HEIGHT_DP), dp(BAR_HEIGHT_DP),
                Gravity.START | Gravity.CENTER_VERTICAL));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        titleParams.leftMargin = dp(BAR_HEIGHT_DP * 2);
        titleParams.rightMargin = dp(BAR_HEIGHT_DP * 2);
        container.addView(titleView, titleParams);

        rightLayout = new LinearLayout(context);
        rightLayout.setOrientation(HORIZONTAL);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        rightLayout.setPadding(dp(12), 0, dp(12), 0);
        container.addView(rightLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));

        rightTextView = new TextView(context);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightTextView.setGravity(Gravity.CENTER);
        rightTextView.setVisibility(GONE);
        rightLayout.addView(rightTextView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void initData() {
        // 布局里设置的背景优先
        android.graphics.drawable.Drawable background = getBackground();
        applyDefaultStyle();
        if (background != null) {
            setBackground(background);
        }
        setupDefault();
    }

    /** The word on an image-only button, drawn over its image; taps go through to the button. */
    public static TextView word(Context context, int textRes) {
        TextView word = new TextView(context, null, 0, R.style.ImageButtonWord);
        word.setText(textRes);
        return word;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public void setOnBackClickListener(View.OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    @Override
    public void setTitleText(CharSequence text) {
        titleView.setText(text);
    }

    public void setTitle(String title) {
        setTitleText(title);
    }

    public void setLeftListener(View.OnClickListener listener) {
        setOnBackClickListener(listener);
    }

    /** 返回键关闭所在页面 */
    public void setupDefault() {
        setOnBackClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof Activity) {
                    ((Activity) context).onBackPressed();
                }
            }
        });
    }

    public void setBackVisibility(int visibility) {
        backView.setVisibility(visibility);
        backWord.setVisibility(visibility);
    }

    public void showBack() {
        setBackVisibility(VISIBLE);
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public LinearLayout getRightLayout() {
        return rightLayout;
    }

    public void setRightText(String text) {
        rightTextView.setText(text);
        rightTextView.setVisibility(VISIBLE);
        showRight();
    }

    public void showRight() {
        setRightVisibility(VISIBLE);
    }

    public void setRightVisibility(int visibility) {
        rightLayout.setVisibility(visibility);
    }

    public void setRightListener(View.OnClickListener listener) {
        rightLayout.setOnClickListener(listener);
    }

    public void setRightButton(String text, View.OnClickListener listener) {
        setRightText(text);
        setRightListener(listener);
    }

    public void addRightView(View view) {
        rightLayout.addView(view);
        showRight();
    }

    /**
     * @param colorRes     背景色资源
     * @param lightContent 标题、按钮是否使用白色
     */
    public void setBarColor(int colorRes, boolean lightContent) {
        setBackgroundColor(getResources().getColor(colorRes));
        setContentColor(lightContent ? Color.WHITE : Color.parseColor("#222222"));
    }

    public void setMode(int mode) {
        if (mode == MODE_TRANSPARENT) {
            setBackgroundColor(Color.TRANSPARENT);
            setContentColor(Color.WHITE);
        } else {
            applyDefaultStyle();
        }
    }

    private void setContentColor(int color) {
        titleView.setTextColor(color);
        rightTextView.setTextColor(color);
        backView.setColorFilter(color);
    }

    public void applyDefaultStyle() {
        setBackgroundColor(Color.WHITE);
        titleView.setTextColor(Color.parseColor("#222222"));
        rightTextView.setTextColor(Color.parseColor("#333333"));
        backView.clearColorFilter();
    }

    public void setDefaultStyle() {
        applyDefaultStyle();
    }
}
