/*
 * A subcategory picker that shows one list two ways: a horizontal chip strip and an optional
 * three-column grid, opened by the expand icon when the strip is wider than the view. setData
 * resets the selection, builds a ClassifyAdapter for each presentation and decides whether
 * expansion is offered. setExtendVisibility swaps the strip and the grid. Both adapters read and
 * write the shared selection state: selectedItem while multiSelect is true, selectedList
 * otherwise. Every click refreshes both adapters and then reports both values to the selection
 * listener.
 */
package cn.brilevo.linkpharm.component.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.ViewUtils;
import app.util.CollectionUtils;
import app.home.classify.model.CategoryNode;
import app.util.ScreenUtil;

import cn.brilevo.linkpharm.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class CFSubClassifyView extends FrameLayout {

    public Context context;
    public List<CategoryNode> dataList;

    public RecyclerView showRecyclerView;
    public ImageView expandIcon;

    public TextView allText;
    public TextView hideText;
    public RecyclerView expandRecyclerView;
    // true while only a single item can be selected
    public boolean multiSelect = true;

    /**
     * Written only while multiSelect is false. getCurrentSelectedList returns this same instance,
     * so callers see later clicks.
     */
    public List<CategoryNode> selectedList = new ArrayList<>();
    /**
     * Written only while multiSelect is true; null means nothing is selected.
     */
    public CategoryNode selectedItem;
    public OnSubClassifyItemSelectedListener itemSelectedListener;

    /**
     * Lets setExtendVisibility act only on real transitions, so repeated calls with the same value
     * are silent.
     */
    public boolean extended;
    public ClassifyAdapter collapsedAdapter;
    public ClassifyAdapter expandedAdapter;

    public OnExtendVisibilityChangedListener extendVisibilityListener;

    public CFSubClassifyView(@NonNull Context context) {
        super(context);
        initView();
    }

    public CFSubClassifyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CFSubClassifyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public CFSubClassifyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        this.context = getContext();
        LayoutInflater.from(context).inflate(R.layout.home_view_classify_sub_classify, this);

        showRecyclerView = findViewById(R.id.classify_sub_classify_rv_show);
        expandIcon = findViewById(R.id.classify_sub_classify_iv_expand);
        allText = findViewById(R.id.classify_sub_classify_tv_all);
        hideText = findViewById(R.id.classify_sub_classify_tv_hide);
        expandRecyclerView = findViewById(R.id.classify_sub_classify_rv_expand);

        expandRecyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        showRecyclerView.setOverScrollMode(OVER_SCROLL_NEVER);

        showRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // The three grid columns match the position % 3 gravity rule in
        // ClassifyAdapter.onBindViewHolder.
        expandRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));

        expandIcon.setOnClickListener(v -> {
            setExtendVisibility(true);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        hideText.setOnClickListener(v -> {
            setExtendVisibility(false);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public CategoryNode getCurrentSelected() {
        return selectedItem;
    }

    /**
     * The list wins over selectedItem. A list with ids 12 and 30 yields {12, 30} in click order.
     * An empty list with a selectedItem of id 7 yields {7}. With neither set it returns null, not
     * an empty array.
     */
    public int[] getCurrentSelectedIds() {
        if (CollectionUtils.isNotEmpty(selectedList)) {
            int[] ids = new int[selectedList.size()];
            int index = 0;
            for (CategoryNode classify : selectedList) {
                ids[index++] = classify.classifyId;
            }
            return ids;
        } else if (selectedItem != null) {
            return new int[]{selectedItem.classifyId};
        } else {
            return null;
        }
    }

    public List<CategoryNode> getCurrentSelectedList() {
        return selectedList;
    }

    public void setData(List<CategoryNode> dataList) {
        this.dataList = dataList;

        // The selection is dropped and the grid collapsed before the adapters are replaced. That
        // way collapsing still sees the previous grid adapter and tells the listener if the grid
        // was open.
        selectedList.clear();
        selectedItem = null;
        setExtendVisibility(false);
        showRecyclerView.setVisibility(GONE);
        expandIcon.setVisibility(GONE);
        expandRecyclerView.setVisibility(GONE);
        allText.setVisibility(GONE);
        hideText.setVisibility(GONE);

        // Null or empty data hides this whole view and detaches both adapters, which also turns
        // setExtendVisibility into a no-op.
        if (CollectionUtils.isEmpty(dataList)) {
            this.collapsedAdapter = null;
            this.expandedAdapter = null;
            showRecyclerView.setAdapter(null);
            expandRecyclerView.setAdapter(null);
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
            collapsedAdapter = new ClassifyAdapter(dataList, true);
            showRecyclerView.setAdapter(collapsedAdapter);
            showRecyclerView.setVisibility(VISIBLE);

            // The strip is measured with the new adapter attached, and the first measured value is
            // compared with this view's width. Before the first layout, getWidth() is 0, so any
            // positive measurement offers expansion. Only that branch gives the grid an adapter;
            // without one, setExtendVisibility returns early in both directions.
            int[] measureSize = ViewUtils.measureView(showRecyclerView);

            if (measureSize[0] > this.getWidth()) {
                expandIcon.setVisibility(VISIBLE);
                expandedAdapter = new ClassifyAdapter(dataList);
                expandRecyclerView.setAdapter(expandedAdapter);
            } else {
                expandIcon.setVisibility(GONE);
                expandRecyclerView.setAdapter(null);
                expandRecyclerView.setVisibility(GONE);
            }
        }
    }

    public void setExtendVisibility(boolean extend) {
        if (expandRecyclerView.getAdapter() == null) {
            return;
        }

        // Expanding hides the strip and icon and shows the "all" label, the hide button and the
        // grid; collapsing reverses this. The listener fires only when the state actually flips.
        if (extend && !extended) {
            showRecyclerView.setVisibility(GONE);
            expandIcon.setVisibility(GONE);
            allText.setVisibility(VISIBLE);
            hideText.setVisibility(VISIBLE);
            expandRecyclerView.setVisibility(VISIBLE);
            extended = true;

            if (extendVisibilityListener != null) {
                extendVisibilityListener.onExtendVisibilityChanged(true);
            }
        }

        if (!extend && extended) {
            showRecyclerView.setVisibility(VISIBLE);
            expandIcon.setVisibility(VISIBLE);
            allText.setVisibility(GONE);
            hideText.setVisibility(GONE);
            expandRecyclerView.setVisibility(GONE);
            extended = false;

            if (extendVisibilityListener != null) {
                extendVisibilityListener.onExtendVisibilityChanged(false);
            }
        }
    }

    /**
     * The field ends up as the inverse of the argument, and it changes only when it currently
     * equals the argument. Example: from the initial true, setMultiSelectedEnable(true) sets it to
     * false, so clicks go to selectedList; a second call with true does nothing. Each real switch
     * clears both selections and redraws both adapters.
     */
    public void setMultiSelectedEnable(boolean multiSelect) {
        if (this.multiSelect == multiSelect) {
            this.multiSelect = !multiSelect;

            selectedList.clear();
            selectedItem = null;
            if (collapsedAdapter != null) {
                collapsedAdapter.notifyDataSetChanged();
            }
            if (expandedAdapter != null) {
                expandedAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Both instances render the same list. The adapter's own multiSelect only chooses the strip or
     * grid cell layout; the outer multiSelect chooses how clicks select.
     */
    public class ClassifyAdapter extends RecyclerView.Adapter<ClassifyAdapter.ClassifyViewHolder> {
        public List<CategoryNode> classifies;
        // true for the horizontal strip, whose cells wrap their content
        public boolean multiSelect = false;

        public ClassifyAdapter(List<CategoryNode> classifies) {
            this.classifies = classifies;
        }

        public ClassifyAdapter(List<CategoryNode> classifies, boolean multiSelect) {
            this.classifies = classifies;
            this.multiSelect = multiSelect;
        }

        @Override
        public int getItemCount() {
            return classifies == null ? 0 : classifies.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ClassifyViewHolder holder, int position) {
            // Grid cells are aligned by column: position % 3 of 0 hugs the start, 1 centers and 2
            // hugs the end. For example, position 7 is column 1 and is centered. The cast assumes
            // the text view's parent is a FrameLayout, since LayoutParams here means
            // FrameLayout's.
            if (!multiSelect) {
                int left = position % 3;
                if (left == 0) {
                    ((LayoutParams) holder.textView.getLayoutParams()).gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                } else if (left == 1) {
                    ((LayoutParams) holder.textView.getLayoutParams()).gravity = Gravity.CENTER;
                } else {
                    ((LayoutParams) holder.textView.getLayoutParams()).gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                }
                holder.textView.setLayoutParams(holder.textView.getLayoutParams());
            }

            CategoryNode classify = classifies.get(position);
            holder.textView.setText(classify.classifyName);
            // In single mode a node is highlighted by identity with selectedItem; in list mode, by
            // selectedList.contains.
            boolean bgYellow;
            if (CFSubClassifyView.this.multiSelect) {
                bgYellow = classify == selectedItem;
            } else {
                bgYellow = selectedList.contains(classify);
            }

            if (bgYellow) {
                holder.textView.setBackgroundResource(R.drawable.bg_solid_f6fffc_stroke_0acb92_corner_20dp);
                holder.textView.setTextColor(CFSubClassifyView.this.getContext().getResources().getColor(R.color._0acb92));
            } else {
                holder.textView.setBackgroundResource(R.drawable.bg_solid_f5f5f5_corner_15dp);
                holder.textView.setTextColor(CFSubClassifyView.this.getContext().getResources().getColor(R.color._333333));
            }

            // The highlight state is captured at bind time and the click toggles from it. The
            // refresh below rebinds every row, so the captured value never goes stale.
            boolean isBgYellow = bgYellow;

            holder.itemView.setOnClickListener(v -> {
                if (CFSubClassifyView.this.multiSelect) {
                    if (isBgYellow) {
                        selectedItem = null;
                    } else {
                        selectedItem = classify;
                    }
                } else {
                    if (isBgYellow) {
                        selectedList.remove(classify);
                    } else {
                        selectedList.add(classify);
                    }
                }

                // The listener gets both fields in either mode. The field the current mode ignores
                // is null or empty, because clicks touch only one and both are cleared by setData
                // and by mode switches.
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(selectedItem, selectedList);
                }
                // Both adapters are refreshed because the same node can appear in the strip and in
                // the grid.
                if (collapsedAdapter != null) {
                    collapsedAdapter.notifyDataSetChanged();
                }
                if (expandedAdapter != null) {
                    expandedAdapter.notifyDataSetChanged();
                }

                // Only single mode scrolls the strip. The position also fits the strip when the
                // click came from the grid, because both adapters wrap the same dataList.
                if (CFSubClassifyView.this.multiSelect) {
                    showRecyclerView.smoothScrollToPosition(position);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        @NonNull
        @Override
        public ClassifyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with a null parent drops the root's XML layout params, so the view holder
            // sets RecyclerView.LayoutParams itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_view_classify_sub_classify_cell, null);
            return new ClassifyViewHolder(v);
        }

        public class ClassifyViewHolder extends RecyclerView.ViewHolder {
            public TextView textView;

            public ClassifyViewHolder(@NonNull View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.classify_sub_classify_cell_tv_item);
                // Here multiSelect resolves to the enclosing adapter's flag. Strip cells wrap
                // their text, with a 10dp right margin and 10dp by 5dp padding. Grid cells (-1)
                // fill their column width.
                if (multiSelect) {
                    MarginLayoutParams lp = (MarginLayoutParams) textView.getLayoutParams();
                    lp.width = LayoutParams.WRAP_CONTENT;
                    lp.rightMargin = ScreenUtil.getDp10();
                    textView.setPadding(ScreenUtil.getDp10(), ScreenUtil.getDp5(), ScreenUtil.getDp10(), ScreenUtil.getDp5());
                    itemView.setLayoutParams(new RecyclerView.LayoutParams(-2, -2));
                } else {
                    itemView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
                }
            }
        }
    }

    public void setOnExtendVisibilityChangedListener(OnExtendVisibilityChangedListener extendVisibilityListener) {
        this.extendVisibilityListener = extendVisibilityListener;
    }

    public void setOnSubClassifyItemSelectedListener(OnSubClassifyItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    public interface OnExtendVisibilityChangedListener {
        void onExtendVisibilityChanged(boolean extendVisible);
    }

    public interface OnSubClassifyItemSelectedListener {
        void onItemSelected(CategoryNode node, List<CategoryNode> list);
    }
}
