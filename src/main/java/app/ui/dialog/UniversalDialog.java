package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;
import eltetor.eltetor.R;

/**
 * Dialog built from the dialog_universal layout with a title bar, a text body, extra content
 * views, a scrolling area and two button rows. Setters change views in place and may be called
 * before or after show().
 */
public class UniversalDialog extends Dialog {
    public LinearLayout contentLayout;
    public Context context;
    public LinearLayout frameLayout;
    public View rootView;
    public TextView titleView;
    public LinearLayout buttonLayout;
    public LinearLayout verticalButtonLayout;
    public TextView contentText;
    public float textSize = 16;
    public RelativeLayout titleBar;
    public ScrollView scrollView;
    public LinearLayout scrollContent;

    public int titleAlignment = GRAVITY_CENTER;
    public View buttonCutView;
    public boolean dividerEnabled = false;


    public static final int BUTTON_MODE_HORIZONTAL = 1;
    public static final int BUTTON_MODE_VERTICAL = 2;

    public static final int GRAVITY_LEFT = 0x01;
    public static final int GRAVITY_CENTER = 0x02;
    public static final int GRAVITY_RIGHT = 0x03;

    public static final int CONTENT_GRAVITY_START = 0x01;
    public static final int CONTENT_GRAVITY_CENTER = 0x02;


    /**
     * When pxOrDP is true the value is treated as dp and applied as pixels. For example, 16 at
     * density 2 becomes 32 px. When false, it is applied as sp.
     */
    public void setTitleTextSize(int titleFontSize, boolean pxOrDP) {
        try {
            this.titleView.setTextSize(pxOrDP ? TypedValue.COMPLEX_UNIT_PX : TypedValue.COMPLEX_UNIT_SP, pxOrDP?dpToPx(titleFontSize):titleFontSize);
            refresh();
        } catch (Exception e) {
        }
    }

    /**
     * Width and height are raw pixels or WindowManager constants.
     */
    public void setDialogSize(int dialogWidth, int dialogHeight) {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        p.copyFrom(dialogWindow.getAttributes()); // 获取对话框当前的参数值
        p.width = dialogWidth;
        p.height = dialogHeight;
        dialogWindow.setAttributes(p);
        // Throws ClassCastException unless the frame's parent lays it out with FrameLayout params.
        // This method has no try block.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        refresh();
    }

    public void setTitleColor(int titleColor) {
        try {
            this.titleView.setTextColor(titleColor);
            refresh();
        } catch (Exception e) {
        }
    }

    /**
     * RelativeLayout keeps every rule added, so each case clears the rules that would conflict
     * before adding its own. Other values store the field but leave the rules unchanged.
     */
    public void setTitleAlignment(int titleAlignment) {
        try {
            this.titleAlignment = titleAlignment;
            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            switch (titleAlignment) {
                case GRAVITY_LEFT:
                    titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                    titleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    titleParams.addRule(RelativeLayout.LEFT_OF, 0);
                    titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case GRAVITY_CENTER:
                    titleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    titleParams.addRule(RelativeLayout.LEFT_OF, 0);
                    titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                    titleParams.addRule(RelativeLayout.RIGHT_OF, 0);
                    titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    break;
                case GRAVITY_RIGHT:
                    titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                    titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                    titleParams.addRule(RelativeLayout.RIGHT_OF, 0);
                    titleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
            }
            refresh();
        } catch (Exception e) {
        }

    }

    public void setFrameBackgroundResource(int frameBackgroundResource) {
        frameLayout.setBackgroundResource(frameBackgroundResource);
        refresh();
    }

    public View getButtonCutView() {
        return buttonCutView;
    }

    public void setScrollHeight(int height) {
        applyScrollHeight(height);
    }

    public UniversalDialog(Context context) {
        // The theme constructor already stores the context and inflates the views.
        this(context, R.style.universal_dialog);
        this.context = context;
        initViews();
    }

    public UniversalDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initViews();
    }

    /**
     * This overloads Dialog.setTitle for String arguments. An empty or null title hides only the
     * title text, not the title bar. A later non-empty call sets the text but does not make it
     * visible again.
     */
    public TextView setTitle(String str) {
        try {
            if (StringUtils.isNotEmpty(str)) {
                this.titleView.setText(str);
            } else {
                this.titleView.setVisibility(View.GONE);
            }
            refresh();
            return this.titleView;
        } catch (Exception e) {
        }
        return this.titleView;
    }

    public LinearLayout addContentView(View addView) {
        return addContentViewWithParams(addView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 25, 0, 25, 0, Gravity.START);
    }

    public LinearLayout addScrollContentView(View addView) {
        try {
            this.scrollContent.addView(addView);
            return this.scrollContent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.scrollContent;
    }

    /**
     * A null text is ignored. An empty one clears the text.
     */
    public TextView setContentText(CharSequence str) {
        if (str != null) {
            try {
                contentText.setText(str);
                refresh();
            } catch (Exception e) {
            }
        }
        return contentText;
    }

    public void setButtonTextColor(int buttonIndex, int color) {
        if (buttonIndex < 0) {
            return;
        }
        try {
            getButtonAt(buttonIndex).setTextColor(color);
            refresh();
        } catch (Exception e) {
        }
    }

    /**
     * Buttons are counted from 1 and divider views are skipped. Index 0, or an index past the last
     * Button, returns null. Callers wrap the call in try, so it then does nothing.
     */
    private Button getButtonAt(int buttonIndex) {
        int n = 0;
        for (int i = 0; i < buttonLayout.getChildCount(); i++) {
            View child = buttonLayout.getChildAt(i);
            if (child instanceof Button && ++n == buttonIndex)
                return (Button) child;
        }
        return null;
    }

    public void setContentTextColor(int color) {
        try {
            contentText.setTextColor(color);
            refresh();
        } catch (Exception e) {
        }
    }

    public LinearLayout addView(View addView) {
        return addScrollContentView(addView);
    }

    public LinearLayout addContentViewWithMargin(View addView, int startMargin, int topMargin, int endMargin, int bottomMargin) {
        return addContentViewWithParams(addView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, startMargin, topMargin, endMargin, bottomMargin, Gravity.START);
    }

    /**
     * Removes all dividers, then re-inserts them if enabled, so calling this repeatedly never
     * stacks them. The flag also makes later addButton calls insert dividers.
     */
    public void setButtonDividersEnabled(boolean enabled) {
        this.dividerEnabled =enabled;
        int count = buttonLayout.getChildCount();
        List<Integer> dividerIndex = new ArrayList<>();

        // collect indexes from the end so removal does not shift later ones
        for (int i = count - 1; i >= 0; i--) {
            View childView = buttonLayout.getChildAt(i);
            if (!(childView instanceof Button))
                dividerIndex.add(i);
        }

        // Indexes were collected in descending order, so each removal leaves the indexes still to
        // be removed in place.
        for (int i :dividerIndex) {
            buttonLayout.removeViewAt(i);
        }

        if (enabled)
            for (int i = buttonLayout.getChildCount() - 1; i > 0; i--) {
                View divider = new View(this.context);
                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
                dividerParams.topMargin = dpToPx(10);
                dividerParams.bottomMargin = dpToPx(10);
                divider.setBackgroundColor(getContext().getResources().getColor(R.color.color_line));
                buttonLayout.addView(divider, i, dividerParams);
            }
    }

    /**
     * Height is in dp and is converted before being applied.
     */
    public void applyScrollHeight(int height) {
        int newHeight = dpToPx(height);
        try {
            ViewGroup.LayoutParams layoutParams = this.scrollView.getLayoutParams();
            layoutParams.height = newHeight;
            this.scrollView.setLayoutParams(layoutParams);
            this.scrollView.setScrollbarFadingEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public LinearLayout addContentViewWithGravity(View addView, int width, int height, int gravity) {
        return addContentViewWithParams(addView, width, height, 25, 0, 25, 0, gravity);
    }

    /**
     * Margins are in dp. Width and height are raw pixels or LayoutParams constants. A null view is
     * ignored.
     */
    public LinearLayout addContentViewWithParams(View addView, int width, int height, int startMargin, int topMargin, int endMargin, int bottomMargin, int gravity) {
        try {
            if (addView == null)
                return this.contentLayout;
            contentLayout.addView(addView);
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(width, height);
            contentParams.setMargins(dpToPx(startMargin), dpToPx(topMargin), dpToPx(endMargin), dpToPx(bottomMargin));
            contentParams.gravity = gravity;
            // These params replace the defaults the view received from contentLayout.addView.
            addView.setLayoutParams(contentParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.contentLayout;
    }

    /**
     * Copying the current attributes keeps the other window settings. TOP|LEFT gravity makes x and
     * y offsets from the top-left corner.
     */
    public void setPosition(int x, int y) {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialogWindow.getAttributes()); // 获取对话框当前的参数值
        //左上角位置
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.x = x;
        lp.y = y;
        dialogWindow.setAttributes(lp);
        refresh();
    }

    public void setCancelableOnTouchOutside(boolean cancel) {
    }

    private void hideScrollbar() {
        scrollView.setVerticalScrollBarEnabled(false);
    }

    public void setContentVisible(boolean isVisibility) {
        try {
            this.contentText.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
            refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts CONTENT_GRAVITY_START, CONTENT_GRAVITY_CENTER and GRAVITY_RIGHT. Any other value
     * keeps the current gravity.
     */
    public void setContentAlignment(int alignment) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentText.getLayoutParams();
        switch (alignment) {
            case CONTENT_GRAVITY_START:
                params.gravity = Gravity.START;
                contentText.setGravity(Gravity.START);
                break;
            case CONTENT_GRAVITY_CENTER:
                params.gravity = Gravity.CENTER_HORIZONTAL;
                contentText.setGravity(Gravity.CENTER);
                break;
            case GRAVITY_RIGHT:
                params.gravity = Gravity.END;
                contentText.setGravity(Gravity.END);
                break;
        }
        contentText.setLayoutParams(params);
    }

    /**
     * A null string is ignored. The string is parsed as HTML before display.
     */
    public TextView setContentHtml(CharSequence str) {
        if (str != null) {
            try {
                contentText.setText(Html.fromHtml(str.toString()));
                refresh();
            } catch (Exception e) {
            }
        }
        return contentText;
    }

    public void setButtonSize(int width, int height) {
        try {
            int count = buttonLayout.getChildCount();
            if (count == 0)
                return;
            // Every child gets the same width and height, including divider views.
            for (int i = 0; i < count; i++) {
                LinearLayout.LayoutParams actionButtonParams = (LinearLayout.LayoutParams) buttonLayout.getChildAt(i).getLayoutParams();
                actionButtonParams.width = width;
                actionButtonParams.height = height;
            }
        } catch (Exception e) {
        }
    }

    public void setContentTextSize(int size, boolean pxOrDP) {
        try {
            contentText.setTextSize(pxOrDP ? TypedValue.COMPLEX_UNIT_PX : TypedValue.COMPLEX_UNIT_SP, pxOrDP? dpToPx(size):size);
            refresh();
        } catch (Exception e) {
        }
    }

    /**
     * A divider goes in before every button except the first, so dividers only sit between
     * buttons. Dividers are 1 px wide with 10 dp vertical margins.
     */
    public Button addButton(CharSequence str, Drawable buttonBackground, int textColor, final OnButtonClickListener listener) {
        if (dividerEnabled && buttonLayout.getChildCount() > 0) {
            View divider = new View(this.context);
            buttonLayout.addView(divider);
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
            dividerParams.topMargin = dpToPx(10);
            dividerParams.bottomMargin = dpToPx(10);
            divider.setLayoutParams(dividerParams);
            divider.setBackgroundColor(getContext().getResources().getColor(R.color.color_line));
        }
        Button button = new Button(this.context);
        try {
            button.setText(str == null ? "button" : str);
            button.setTextSize(16);
            button.setTextColor(textColor);
            button.setGravity(Gravity.CENTER);
            button.setBackground(buttonBackground);
            // Width 0 with weight 1 makes all buttons in the row share the width equally.
            LinearLayout.LayoutParams actionButtonParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            button.setLayoutParams(actionButtonParams);
            button.setPadding(0, dpToPx(16), 0, dpToPx(16));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, UniversalDialog.class);
                    // The listener may be null, and the click is still tracked. Nothing here
                    // dismisses the dialog, so the listener must do that if needed.
                    if (listener != null) listener.onButtonClick(UniversalDialog.this, v);
                    MethodInfo.onClickEventEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            buttonLayout.addView(button);
            // Reveals the separator between content and buttons once the first button exists.
            buttonCutView.setVisibility(View.VISIBLE);
            refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return button;
    }

    /**
     * The inverse of dpToPx. For example, 38 px at density 1.5 gives 25.33 + 0.5, which is 25 dp.
     */
    public int pxToDp(float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public void setTitleVisible(boolean isVisibility) {
        try {
            titleBar.setVisibility(isVisibility?View.VISIBLE:View.GONE);
            refresh();
        } catch (Exception e) {
        }
    }

    public Button addButtonWithResources(CharSequence str, int buttonBackground, int textColor, OnButtonClickListener listener) {
        Drawable d = null;
        try {
            d = getContext().getResources().getDrawable(buttonBackground);
        } catch (Exception e) {
        }
        // Fallback ARGB colour used when the colour resource cannot be resolved. A failed drawable
        // lookup leaves d null, so the button gets no background.
        int c = 0xFF339CFC;
        try {
            c = getContext().getResources().getColor(textColor);
        } catch (Exception e) {
        }
        return addButton(str, d, c, listener);
    }

    public Button addButtonWithStyle(CharSequence str, int style, OnButtonClickListener listener) {
        Drawable d = null;
        try {
            d = getContext().getResources().getDrawable(R.drawable.bg_white_solid_corner);
        } catch (Exception e) {
        }
        int c = 0xFF339CFC;
        try {
            // Style 2 gets the gray colour. Every other value picks a colour based on the app's
            // package name.
            switch (style) {
                case 2:
                    c = getContext().getResources().getColor(R.color.dialog_button_gray);
                    break;
                default:
                    if (getContext().getPackageName().contains("ysbang.cn"))
                        c = getContext().getResources().getColor(R.color.text_orange);
                    else
                        c = getContext().getResources().getColor(R.color.dialog_button_blue);
                    break;
            }
        } catch (Exception e) {
        }
        return addButton(str, d, c, listener);
    }

    /**
     * These buttons go into verticalButtonLayout. getButtonAt, setButtonTextSize and the other
     * button-row setters never reach them.
     */
    public Button addVerticalButton(String str, int style, OnButtonClickListener listener) {
        Button button = new Button(this.context);
        try {
            button.setText(str == null ? "button" : str);
            button.setTextColor(0xFFFFFFFF);
            button.setTextSize(16);
            button.setGravity(Gravity.CENTER);
            // Styles other than 2 and 3 get the same background as style 1. Style 3 replaces the
            // white text colour with orange.
            switch (style) {
                case 1:
                    button.setBackgroundResource(R.drawable.pressed_solid_fd5c02_fe5c03_corner);
                    break;
                case 2:
                    button.setBackgroundResource(R.drawable.bg_lightgray_corner);
                    break;
                case 3:
                    button.setBackgroundResource(R.drawable.pressed_solid_white_fff1e9_stroke_orange_corner);
                    int c1 = getContext().getResources().getColor(R.color.orange);
                    button.setTextColor(c1);

                    break;
                default:
                    button.setBackgroundResource(R.drawable.pressed_solid_fd5c02_fe5c03_corner);
            }
            LinearLayout.LayoutParams actionButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            // These margins are raw pixels, not dp.
            actionButtonParams.setMargins(50, 10, 50, 10);
            button.setLayoutParams(actionButtonParams);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v2) {
                    MethodInfo.onClickEventEnter(v2, UniversalDialog.class);
                    if (listener != null) listener.onButtonClick(UniversalDialog.this, v2);
                    MethodInfo.onClickEventEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v2);
                }
            });
            verticalButtonLayout.addView(button);
            refresh();
        } catch (Exception e) {
        }
        return button;
    }

    public void setButtonBackground(int buttonIndex, int resource) {
        if (buttonIndex < 0) {
            return;
        }
        try {
            getButtonAt(buttonIndex).setBackgroundResource(resource);
            refresh();
        } catch (Exception e) {
        }
    }

    /**
     * Sizes of zero or less are ignored. Only Button children change size, and textSize keeps the
     * last accepted value.
     */
    public void setButtonTextSize(float sizeDP, boolean pxOrDP) {
        try {
            if (pxOrDP)
                sizeDP = dpToPx(sizeDP);
            if (sizeDP <= 0)
                return;
            textSize = sizeDP;
            int count = buttonLayout.getChildCount();
            if (count == 0)
                return;
            for (int i = 0; i < count; i++) {
                View child = buttonLayout.getChildAt(i);
                if (child instanceof Button)
                    ((Button) child).setTextSize(sizeDP);
            }
            refresh();
        } catch (Exception e) {
        }

    }

    /**
     * Only invalidates while the dialog is showing. Before show(), changes are picked up by the
     * first layout pass.
     */
    public void refresh() {
        if (!isShowing())
            return;
        rootView.invalidate();
    }

    private void initViews() {
        // setContentView must run before the findViewById calls below, because Dialog.findViewById
        // searches only the content set here.
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_universal, null);
        setContentView(rootView);
        frameLayout = rootView.findViewById(R.id.dialog_universal_ll_frame);
        titleBar = rootView.findViewById(R.id.dialog_universal_rl_title_bar);
        titleView = rootView.findViewById(R.id.dialog_universal_tv_title);
        contentText = rootView.findViewById(R.id.dialog_universal_tv_content);
        buttonCutView = rootView.findViewById(R.id.dialog_universal_v_content_button_cut);
        buttonLayout = rootView.findViewById(R.id.dialog_universal_ll_button);
        verticalButtonLayout = rootView.findViewById(R.id.dialog_universal_ll_button_vertical);
        contentLayout = findViewById(R.id.dialog_universal_ll_content);
        scrollView = findViewById(R.id.dialog_universal_scroller);
        scrollContent = findViewById(R.id.dialog_universal_scroll_ll_content);
        hideScrollbar();
    }

    public interface OnButtonClickListener {
        void onButtonClick(UniversalDialog universalDialog, View button);
    }

    /**
     * Rounds to the nearest pixel. For example, 25 dp at density 1.5 gives 37.5 + 0.5, which is 38
     * px.
     */
    public int dpToPx(float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    /**
     * Throws ClassCastException unless the dialog was created with an Activity context.
     */
    public Activity getActivity() {
        return (Activity) this.context;
    }
}
