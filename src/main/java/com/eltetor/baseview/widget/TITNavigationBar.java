/*
 * Abstract navigation bar on TITLinearLayout that requires subclasses to handle a back-click
 * listener and set the title text.
 */
package com.eltetor.baseview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class TITNavigationBar extends TITLinearLayout{
    public TITNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setOnBackClickListener(View.OnClickListener listener);
    public abstract void setTitleText(CharSequence text);
}
