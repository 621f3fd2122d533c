/*
 * Grid item decoration that gives every cell a 10dp top gap and a 6dp horizontal gap, placed on
 * the left side for the last column and on the right side for the others.
 */
package app.search.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ScreenUtil;

/**
 * 网格列表间距：最后一列左侧留白，其余列右侧留白
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Both casts assume a GridLayoutManager and grid layout params; any other layout manager
        // throws ClassCastException.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();

        outRect.top = ScreenUtil.dpToPx(view.getContext(), 10);
        // With a span count of 3, spans 0 and 1 get 6dp on the right and span 2 gets 6dp on the
        // left, so columns 0 and 1 are 6dp apart while columns 1 and 2 are 12dp apart.
        if (layoutParams.getSpanIndex() == layoutManager.getSpanCount() - 1) {
            outRect.left = ScreenUtil.dpToPx(view.getContext(), 6);
        } else {
            outRect.right = ScreenUtil.dpToPx(view.getContext(), 6);
        }
    }
}
