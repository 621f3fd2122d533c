package cn.brilevo.linkpharm.component.home.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.home.classify.model.CategoryNode;
import app.util.CollectionUtils;

import cn.brilevo.linkpharm.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 * 一级分类列表控件
 */
public class CFFirstClassifyView extends FrameLayout {
    private Context context;
    private RecyclerView recyclerView;
    private ClassifyAdapter adapter;

    private List<CategoryNode> dataList;
    private int selectedIndex = 0;
    private OnItemSelectedListener listener;

    public CFFirstClassifyView(@NonNull Context context) {
        super(context);
        initView();
    }

    public CFFirstClassifyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CFFirstClassifyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public CFFirstClassifyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * 设置数据
     */
    public void setData(List<CategoryNode> data) {
        this.dataList = data;
        // Selection goes back to the first item on every new list, so selectedIndex never points
        // past the end of a shorter list.
        this.selectedIndex = 0;
        // Null or empty data detaches the adapter and leaves the list blank.
        if (CollectionUtils.isEmpty(data)) {
            adapter = null;
            recyclerView.setAdapter(adapter);
            return;
        }
        adapter = new ClassifyAdapter(data);
        recyclerView.setAdapter(adapter);
    }

    public CategoryNode getCurrentSelected() {
        // Returns null when there is no data. Otherwise it returns the node at selectedIndex,
        // which setData keeps in range.
        if (CollectionUtils.isEmpty(dataList)) return null;
        return dataList.get(selectedIndex);
    }

    public void setOnFirstClassifyItemSelectedListener(OnItemSelectedListener listener){
        this.listener = listener;
    }

    /**
     * 初始化界面
     */
    private void initView() {
        context = getContext();
        //加载视图布局
        LayoutInflater.from(context).inflate(R.layout.home_view_classify_first_classify, this);
        //加载列表
        recyclerView = findViewById(R.id.classify_first_classify_rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    public interface OnItemSelectedListener {
        void onItemSelected(CategoryNode node);
    }

    /**
     * Inner (non-static) adapter, so rows read and write the view's selectedIndex and listener
     * directly. Rows never hold their own selection state.
     */
    public class ClassifyAdapter extends RecyclerView.Adapter<ClassifyAdapter.ClassifyViewHolder> {
        private List<CategoryNode> items;

        public ClassifyAdapter(List<CategoryNode> items) {
            this.items = items;
        }

        @Override
        @NonNull
        public ClassifyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated without a parent, so the layout params on the XML root are dropped. The
            // view holder sets them instead.
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.home_fragment_classify_cell, null);
            return new ClassifyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ClassifyViewHolder holder, int position) {
            CategoryNode node = items.get(position);
            holder.titleView.setText(node.classifyName);
            //设置样式
            if (selectedIndex == position) {
                holder.itemView.setBackgroundColor(getResources().getColor(R.color.white));
                holder.titleView.setTextColor(getResources().getColor(R.color._333333));
                Typeface typeface = Typeface.DEFAULT_BOLD;
                holder.titleView.setTypeface(typeface);
            } else {
                holder.itemView.setBackgroundColor(getResources().getColor(R.color._f5f5f5));
                holder.titleView.setTextColor(getResources().getColor(R.color._666666));
                holder.titleView.setTypeface(Typeface.DEFAULT);
            }
            holder.itemView.setOnClickListener(view -> {
                // Tapping the row that is already selected only records the click. The listener is
                // not called again.
                if(selectedIndex == position){
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                selectedIndex = position;
                // A full refresh restyles both the old and the new selected row. It also rebinds
                // every row, so each click handler captures a current position.
                notifyDataSetChanged();
                // Selection is updated before the callback, so getCurrentSelected() inside the
                // listener already returns the tapped node.
                if(listener != null){
                    listener.onItemSelected(node);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        public class ClassifyViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;

            public ClassifyViewHolder(@NonNull View view) {
                super(view);
                // Full width and content height. RecyclerView params are needed because the view
                // was inflated without a parent.
                view.setLayoutParams(new RecyclerView.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT));
                titleView = view.findViewById(R.id.classify_cell_tv_item);
            }
        }
    }
}
