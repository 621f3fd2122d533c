/*
 * Shows name and info pairs as a list, one row per NamedInfoModel, filled from the ArrayAdapter's
 * own list. Each row is inflated once, and its two text views are kept in a holder stored as the
 * row's tag, so that reused rows only need their text replaced.
 */
package app.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.order.model.NamedInfoModel;

import cn.brilevo.linkpharm.R;

public class InquiryAdapter extends ArrayAdapter<NamedInfoModel> {

    public InquiryAdapter(Context context) {
        super(context, R.layout.order_layout_inquiry_info_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is built only when no recycled view is given, and its holder is attached right
        // away so the cast below always finds one.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.order_layout_inquiry_info_item, null);
            convertView.setTag(new InquiryViewHolder(convertView));
        }

        InquiryViewHolder holder = (InquiryViewHolder) convertView.getTag();
        holder.nameView.setText(getItem(position).name);
        holder.infoView.setText(getItem(position).info);

        return convertView;
    }

    /**
     * Both fields are set once in the constructor from the row's ids and are then reused for every
     * later bind.
     */
    public static class InquiryViewHolder {

        public TextView nameView;
        public TextView infoView;

        public InquiryViewHolder(View view) {
            this.nameView = view.findViewById(R.id.tv_rx_name);
            this.infoView = view.findViewById(R.id.tv_rx_info);
        }
    }
}
