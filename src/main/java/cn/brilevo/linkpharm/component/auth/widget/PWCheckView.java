package cn.brilevo.linkpharm.component.auth.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import cn.brilevo.linkpharm.R;

import lib.kit.ui.drawable.shape.RoundDrawable;
import app.util.ScreenUtil;

/**
 * 自定义密码强度检查
 */
public class PWCheckView extends LinearLayout {
    public static String TAG = "PasswordStrength";
    /**
     * 强
     */
    public static final int LEVEL_STRONG = +3;
    /**
     * 中
     */
    public static final int LEVEL_MEDIUM = +2;
    /**
     * 弱
     */
    public static final int LEVEL_WEAK = +1;
    /**
     * 未输入状态
     */
    public static final int LEVEL_NONE = 0;
    public static boolean DEBUG_MODE = false;
    /**
     * Read only by calculateStrength. updateHint checks the literals 6 and 16 instead, and the
     * MEDIUM/STRONG split uses the literal 8.
     */
    public static int MIN_LENGTH = 6;
    public static int MEDIUM_LENGTH = 8;
    public static int MAX_LENGTH = 16;
    public static boolean SHOW_HINT = true;
    public static boolean SHOW_BARS = true;
    public static boolean ANIMATE_STATE = true;
    public RoundDrawable backgroundShape;
    public int cornerRadius = 20;
    public int strengthLevel = LEVEL_NONE;
    public View stateView1;
    public View stateView2;
    public View stateView3;

    public ColorDrawable grayDrawable;
    public ColorDrawable orangeDrawable;
    public TextView stateText1;
    public TextView stateText2;
    public TextView stateText3;
    public TextView hintText;
    /**
     * These hold color resource ids, resolved through getResources().getColor wherever they are
     * applied.
     */
    public int colorInactive = R.color._e5e5e5;
    public int colorWeak = R.color._999999;
    public int colorError = R.color._f30000;

    public PWCheckView(Context context) {
        super(context);
        initViews();
    }

    public PWCheckView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PWCheckView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PWCheckView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * The layout is inflated into this view first, because every findViewById below searches its
     * children.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.auth_layout_password_check,this);
        stateView1 =  findViewById(R.id.layout_password_check_state1);
        stateView2 =  findViewById(R.id.layout_password_check_state2);
        stateView3 =  findViewById(R.id.layout_password_check_state3);
        stateText1 = findViewById(R.id.tv_layout_password_check_state1);
        stateText2 = findViewById(R.id.tv_layout_password_check_state2);
        stateText3 = findViewById(R.id.tv_layout_password_check_state3);
        hintText = findViewById(R.id.tv_layout_password_check_hint);
        backgroundShape = new RoundDrawable.Builder()
                .radius(ScreenUtil.dpToPx(getContext(),5))
                .solidColor(getResources().getColor(R.color._f5f5f5))
                .build();
        findViewById(R.id.ll_main_root).setBackground(backgroundShape);
        grayDrawable = new ColorDrawable(getResources().getColor(colorInactive));
        orangeDrawable = new ColorDrawable(getResources().getColor(R.color._fd5c02));
        // Must be set before setStrength below, since createSegmentDrawable reads it for the
        // corner radii. It replaces the field's default of 20 with 5dp in pixels.
        cornerRadius = ScreenUtil.dpToPx(getContext(),5);
        // Start in the empty state: all segments inactive, no label highlighted and the hint
        // hidden.
        setStrength("", 0);
    }

    /**
     * Paints the three segments and labels for levels 0 to 3, and the label matching the level
     * gets colorError. Any other level leaves the colors as they were, but it is still stored and
     * passed to updateHint.
     */
    public void setStrength(String password,int strengthLevel) {
        this.strengthLevel = strengthLevel;
        switch (strengthLevel) {
            case 0:
                stateView1.setBackground(createSegmentDrawable(colorInactive,true));
                // The middle segment has no rounded corners, so it takes the shared plain
                // ColorDrawable.
                stateView2.setBackground(grayDrawable);
                stateView3.setBackground(createSegmentDrawable(colorInactive,false));
                stateText1.setTextColor(getResources().getColor(colorWeak));
                stateText2.setTextColor(getResources().getColor(colorWeak));
                stateText3.setTextColor(getResources().getColor(colorWeak));
                break;
            case 1:
                stateView1.setBackground(createSegmentDrawable(R.color._ffc67b,true));
                stateView2.setBackground(grayDrawable);
                stateView3.setBackground(createSegmentDrawable(colorInactive,false));
                stateText1.setTextColor(getResources().getColor(colorError));
                stateText2.setTextColor(getResources().getColor(colorWeak));
                stateText3.setTextColor(getResources().getColor(colorWeak));
                break;
            case 2:
                stateView1.setBackground(createSegmentDrawable(R.color._ffc67b,true));
                stateView2.setBackground(orangeDrawable);
                stateView3.setBackground(createSegmentDrawable(colorInactive,false));
                stateText1.setTextColor(getResources().getColor(colorWeak));
                stateText2.setTextColor(getResources().getColor(colorError));
                stateText3.setTextColor(getResources().getColor(colorWeak));
                break;
            case 3:
                stateView1.setBackground(createSegmentDrawable(R.color._ffc67b,true));
                stateView2.setBackground(orangeDrawable);
                stateView3.setBackground(createSegmentDrawable(R.color._fd5c02,false));
                stateText1.setTextColor(getResources().getColor(colorWeak));
                stateText2.setTextColor(getResources().getColor(colorWeak));
                stateText3.setTextColor(getResources().getColor(colorError));
                break;
        }
        updateHint(password,strengthLevel);

    }
    /**
     * Builds a segment with only its left corners rounded, or only its right ones when left is
     * false. The radii go in x,y pairs for top-left, top-right, bottom-right and bottom-left.
     */
    private LayerDrawable createSegmentDrawable(int color,boolean left) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(getResources().getColor(color));
        if(left){
            float[] borderRadius = new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius};
            gradientDrawable.setCornerRadii(borderRadius);
        }else {
            float[] borderRadius = new float[]{0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0};
            gradientDrawable.setCornerRadii(borderRadius);
        }

        Drawable[] layers = new Drawable[1];
        layers[0] = gradientDrawable;
        return new LayerDrawable(layers);
    }
    /**
     * For a null or empty password, or one shorter than 6 characters, the hint stays hidden
     * whatever the level.
     */
    public void updateHint(String password, int strengthLevel) {
        boolean isPasswordPass = !TextUtils.isEmpty(password) && password.length() >= 6;
        if(!isPasswordPass){
            hintText.setVisibility(GONE);
            return;
        }
        hintText.setVisibility(VISIBLE);
        switch (strengthLevel) {
            case LEVEL_STRONG:
                hintText.setText("您的密码强度不错，定期更改密码会更安全哦！");
                break;
            case LEVEL_MEDIUM:
                hintText.setText("您的密码设置长一点会更安全哦！");
                break;
            case LEVEL_WEAK:
                String message = "您的密码太简单了，建议包含数字和字母。";
                if (password.length() > 16) {
                    message = "请输入6-16位密码。";
                }
                hintText.setText(message);
                break;
            // LEVEL_NONE and any unknown level hide the hint, unless the length check below shows
            // it again.
            default:
                hintText.setText("");
                hintText.setVisibility(GONE);
        }
        // Over 16 characters the range message always wins. This includes LEVEL_NONE, which
        // calculateStrength returns for that length with the default limits.
        if (password.length() > 16) {
            hintText.setVisibility(VISIBLE);
            hintText.setText("请输入6-16位密码。");
        }
    }
    /**
     * Maps a password to a level. A length outside MIN_LENGTH..MAX_LENGTH gives LEVEL_NONE. Two or
     * more character kinds give MEDIUM up to 8 characters and STRONG above that, and anything else
     * gives WEAK. With the defaults, "abc12" is NONE, "abcdefgh" is WEAK, "abc12345" is MEDIUM and
     * "abc123456" is STRONG. The password must not be null.
     */
    public static int calculateStrength(String password) {

        boolean hasSpecial = false, hasLetter = false, hasDigit = false, hasUppercase = false, hasLowercase = false;

        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);

            // Each character sets at most one flag in this chain. Letters without case, such as
            // CJK ideographs, are letters-or-digits but neither upper nor lower case, so they
            // count toward no kind.
            if (!hasSpecial && !Character.isLetterOrDigit(c)) {
                hasSpecial = true;
            } else if (!hasDigit && Character.isDigit(c)) {
                hasDigit = true;
            } else if (!hasUppercase || !hasLowercase) {

                if (Character.isUpperCase(c) && !hasUppercase) {
                    hasUppercase = true;
                }

                if (Character.isLowerCase(c) && !hasLowercase) {
                    hasLowercase = true;
                }
            }
        }

        hasLetter = hasLowercase || hasUppercase;

        String info = "";

        info += "Digit:" + hasDigit;

        info += "letter:" + hasLetter;

        info += "special:" + hasSpecial;

        boolean complex1 = false;

        if ((password.length() >= MEDIUM_LENGTH && hasSpecial)
                || (password.length() <= MEDIUM_LENGTH)) {
            complex1 = true;
        }

        // number of character kinds present: digits, letters, special characters
        int categoryCount = 0;
        if (hasDigit) {
            categoryCount++;
        }
        if (hasLetter) {
            categoryCount++;
        }
        if (hasSpecial) {
            categoryCount++;
        }

        int complex = 0;

        // Checked first, so a length out of range gives LEVEL_NONE even when every kind is
        // present.
        if (password.length() < MIN_LENGTH
                || password.length() > MAX_LENGTH) {
            complex = -1;
        } else if (categoryCount >= 2 && password.length() <= 8) {
            complex = 1;
        } else if (categoryCount >= 2 && password.length() > 8) {
            complex = 2;
        } else {
            complex = 0;
        }
        switch (complex) {
            case 2:
                return LEVEL_STRONG;
            case 1:
                return LEVEL_MEDIUM;
            case 0:
                return LEVEL_WEAK;
        }
        // Reached only when complex is -1, that is, when the length is out of range.
        return LEVEL_NONE;
    }
}
