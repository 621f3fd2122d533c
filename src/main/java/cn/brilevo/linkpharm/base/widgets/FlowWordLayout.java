package cn.brilevo.linkpharm.base.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.eltetor.baseview.widget.TITHotWordsFlowLayout;

/**
 * 自动换行的标签/热词布局（换行排列见 TITHotWordsFlowLayout）
 */
public class FlowWordLayout extends TITHotWordsFlowLayout {

    public FlowWordLayout(Context context) {
        super(context);
    }

    public FlowWordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowWordLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
