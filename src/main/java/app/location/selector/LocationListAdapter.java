/*
 * Shows the names of area entries in a list view. setItems replaces the adapter's own entry list
 * and requests a redraw; getView recycles rows through a holder kept in each row's tag.
 */
package app.location.selector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brilevo.linkpharm.R;

import java.util.ArrayList;
import java.util.List;

public class LocationListAdapter extends BaseAdapter {
  public List<AreaItem> items = new ArrayList<>();
  public Context context;

  public LocationListAdapter(Context context) {
    this.context = context;
  }

  /**
   * Copies the entries instead of keeping the caller's list, so later changes to that list don't
   * reach the rows until setItems runs again.
   */
  public void setItems(List<AreaItem> items) {
    this.items.clear();
    this.items.addAll(items);
    notifyDataSetChanged();
  }

  @Override public int getCount() {
    return items == null || items.size() == 0 ? 0 : items.size();
  }

  @Override public AreaItem getItem(int position) {
    return items == null || items.size() == 0 ? null : items.get(position);
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {

    ViewHolder holder = null;
    // Only a newly inflated row builds a holder; a recycled row reuses the one in its tag,
    // skipping the view lookup.
    if (convertView == null) {
      convertView =
          LayoutInflater.from(context).inflate(R.layout.location_selector_list_item, null);
      holder = new ViewHolder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    AreaItem item = getItem(position);
    holder.nameView.setText(item.name);
    return convertView;
  }

  public class ViewHolder {
    public TextView nameView;

    public ViewHolder(View view) {
      nameView = view.findViewById(R.id.location_selector_list_item_tv);
    }
  }
}
