/*
 * Builds TextViews in code for callers that add them to layouts themselves. One factory takes text
 * colour, background and click handler from the caller. The other applies a fixed colour and a
 * rounded background drawn by DrawableFactory. Both use 14sp text.
 */
package order.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import app.util.ScreenUtil;
import app.util.DrawableFactory;

import cn.brilevo.linkpharm.R;

public class ViewFactory {

    /**
     * 按钮
     */
    public static TextView createTextView(Context context,
                                          String text,
                                          int colorRes,
                                          Drawable drawable,
                                          View.OnClickListener onClickListener) {
        TextView tvInfo = new TextView(context);
        tvInfo.setText(text);
        // colorRes must be a colour resource id, not a colour value, because it is resolved
        // through getResources().getColor.
        tvInfo.setTextColor(context.getResources().getColor(colorRes));
        // setTextSize with a bare number uses scaled pixels, so the text follows the user's
        // font-size setting.
        tvInfo.setTextSize(14);
        tvInfo.setBackground(drawable);
        tvInfo.setGravity(Gravity.CENTER);
        tvInfo.setOnClickListener(onClickListener);
        return tvInfo;
    }

    /**
     * 文字内容
     */
    public static TextView createStyledTextView(Context context, String text) {
        TextView tvInfo = new TextView(context);
        tvInfo.setTextColor(context.getResources().getColor(R.color._666666));
        tvInfo.setTextSize(14);
        tvInfo.setText(text);
        // The background comes from the white and _aaaaaa colour resources plus 10dp, converted to
        // pixels for this screen's density.
        tvInfo.setBackground(DrawableFactory.createRoundRect(context.getResources().getColor(R.color.white), context.getResources().getColor(R.color._aaaaaa), ScreenUtil.dpToPx(context, 10)));
        return tvInfo;
    }

}
