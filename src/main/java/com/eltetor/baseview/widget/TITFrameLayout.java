/*
 * Base frame layout whose constructors call initViews and then initData. setContentView inflates a
 * layout resource into this frame and stores the result in contentView.
 */
package com.eltetor.baseview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public abstract class TITFrameLayout extends FrameLayout{

    public Context context;
    public View contentView;

    public TITFrameLayout(Context context) {
        super(context);
        this.context = context;
        // Subclass field initializers have not run yet when this override executes, so initViews
        // must not rely on them.
        initViews();
        initData();
    }

    public TITFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        initData();
    }

    public abstract void initViews();

    public abstract void initData();

    public void setContentView(int layoutId){
        // Passing this frame as the root attaches the layout here, and inflate then returns the
        // frame itself, not the inflated child.
        contentView = LayoutInflater.from(context).inflate(layoutId, TITFrameLayout.this);
    }

}
