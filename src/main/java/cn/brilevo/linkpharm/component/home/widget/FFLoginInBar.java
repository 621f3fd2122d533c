/*
 * Inflates a login prompt bar holding a description text and a login button, and routes click
 * listeners set on the bar to the button instead of the bar.
 */
package cn.brilevo.linkpharm.component.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.brilevo.linkpharm.R;

public class FFLoginInBar extends LinearLayout {
    public TextView descTv;
    public Button loginButton;

    public FFLoginInBar(Context context) {
        this(context, null);
    }

    public FFLoginInBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FFLoginInBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public FFLoginInBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // Inflating with this view as root attaches the layout's children directly to the bar
        // before the two views are looked up.
        LayoutInflater.from(getContext()).inflate(R.layout.first_fragment_login_in_bar_layout, this);
        descTv = findViewById(R.id.first_fragment_login_in_bar_desc_tv);
        loginButton = findViewById(R.id.first_fragment_login_in_bar_btn);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // A null listener is ignored, so any earlier listener stays on the button; the bar itself
        // never receives one through this method.
        if (l != null) {
            loginButton.setOnClickListener(l);
        }
    }
}
