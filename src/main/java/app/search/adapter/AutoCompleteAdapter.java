package app.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brilevo.linkpharm.R;

/**
 * 用来展示搜索商品的联想关键字
 */
public class AutoCompleteAdapter extends ArrayAdapter<String> {

  /**
   * The layout id given to super is not what draws rows; getView below inflates the same layout
   * itself.
   */
  public AutoCompleteAdapter(Context context) {
    super(context, R.layout.search_item_auto_complete_content);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder = null;
    View view;
    // New rows get their views looked up once and cached in the tag. Recycled rows reuse the
    // cached holder, so the holder is always present when convertView is non-null.
    if (convertView == null) {
      holder = new ViewHolder();
      view = LayoutInflater.from(getContext())
          .inflate(R.layout.search_item_auto_complete_content, null);
      holder.itemRoot = view.findViewById(R.id.search_auto_complete_ll_item_root);
      holder.contentText = view.findViewById(R.id.search_auto_complete_tv_content);
      view.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
      view = convertView;
    }
    String content = getItem(position);
    holder.contentText.setText(content);
    return view;
  }

  public class ViewHolder {

    public RelativeLayout itemRoot;
    public TextView contentText;
  }
}
