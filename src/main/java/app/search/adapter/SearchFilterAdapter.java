/*
 * Binds facet filter items into checkable text cells and limits how many show while collapsed.
 * getItemCount caps the list at three rows when useFixedSpan is false, and convert sets each
 * cell's colour and checked state from the item's isChecked flag.
 */
package app.search.adapter;

import android.widget.CheckedTextView;

import androidx.recyclerview.widget.GridLayoutManager;

import app.search.facet.FacetFilters;

import cn.brilevo.linkpharm.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class SearchFilterAdapter extends BaseQuickAdapter<FacetFilters.FacetItem, BaseViewHolder> {

  // 为 true 时显示全部条目，否则最多显示三行
  public boolean useFixedSpan = false;

  public SearchFilterAdapter(int layoutResId) {
    super(layoutResId);
  }

  @Override
  public int getItemCount() {
    // Collapsed mode: with a 4-span grid and 20 items, 4 * 3 = 12 cells show; with 5 items all 5
    // show; a non-grid layout shows at most 3 items.
    if (!useFixedSpan) {
      if (getRecyclerView().getLayoutManager() instanceof GridLayoutManager) {
        int spanCount = ((GridLayoutManager) getRecyclerView().getLayoutManager()).getSpanCount() * 3;
        return Math.min(spanCount, super.getItemCount());
      }
      return Math.min(3, super.getItemCount());
    } else {
      return super.getItemCount();
    }
  }

  /**
   * The setter does not notify the adapter, so callers must refresh it themselves for the new
   * count to take effect.
   */
  public void setUseFixedSpan(boolean useFixedSpan) {
    this.useFixedSpan = useFixedSpan;
  }

  @Override
  public void convert(BaseViewHolder helper, FacetFilters.FacetItem item) {
    // The name is trimmed so surrounding whitespace does not appear in the cell.
    helper.setText(R.id.tv_search_adapter_drug_filter_factory, item.name.trim());
    // Both branches set colour and checked state, so a recycled view never keeps the previous
    // item's look.
    if (item.isChecked) {
      helper.setTextColor(R.id.tv_search_adapter_drug_filter_factory,
          mContext.getResources().getColor(R.color._07B877));
      ((CheckedTextView) helper.getView(R.id.tv_search_adapter_drug_filter_factory)).setChecked(true);
    } else {
      helper.setTextColor(R.id.tv_search_adapter_drug_filter_factory,
          mContext.getResources().getColor(R.color._333333));
      ((CheckedTextView) helper.getView(R.id.tv_search_adapter_drug_filter_factory)).setChecked(false);
    }
  }
}
