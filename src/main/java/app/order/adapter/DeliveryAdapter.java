/*
 * Renders logistics detail entries as a timeline list, one row per entry, showing its time and
 * status text, an icon chosen by its sign flag, and a connector line hidden on the last row. Rows
 * are inflated once and then reused, and a holder stored as the row's tag keeps its four child
 * views so later binds skip the lookups. The top row gets a bold message style and the others a
 * normal style. Items live in the ArrayAdapter's own list, which starts empty, so they must be
 * added through the adapter before anything shows.
 */
package app.order.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.order.model.DeliveryInfoModel;

import cn.brilevo.linkpharm.R;

public class DeliveryAdapter extends ArrayAdapter<DeliveryInfoModel.LogisticsInfoModel.LogisticsDetailModel> {

    public DeliveryAdapter(@NonNull Context context) {
        // getView below inflates this same layout itself, so this id only matters for
        // ArrayAdapter's own drop-down views.
        super(context, R.layout.order_layout_delivery_item);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // A recycled row already carries its holder, so inflation and findViewById run only when
        // no view is passed in.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.order_layout_delivery_item, null);
            convertView.setTag(new DeliveryViewHolder(convertView));
        }

        DeliveryViewHolder holder = (DeliveryViewHolder) convertView.getTag();

        // The entry's time goes into the view named status, and its status text goes into the
        // message view.
        DeliveryViewHolder.getStatusView(holder).setText(getItem(position).time);
        DeliveryViewHolder.getMessageView(holder).setText(getItem(position).status);
        // The message view's color and typeface are set in both branches because a recycled row
        // keeps whatever an earlier bind left on it.
        if (position == 0) {
            DeliveryViewHolder.getMessageView(holder).setTextColor(getContext().getResources().getColor(R.color._333333));
            DeliveryViewHolder.getMessageView(holder).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            DeliveryViewHolder.getMessageView(holder).setTextColor(getContext().getResources().getColor(R.color._999999));
            DeliveryViewHolder.getStatusView(holder).setTextColor(getContext().getResources().getColor(R.color._999999));
            DeliveryViewHolder.getStatusView(holder).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            DeliveryViewHolder.getMessageView(holder).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        // The icon is set on every bind for the same reason, since rows move between positions.
        if (getItem(position).isSign) {
            DeliveryViewHolder.getIconView(holder).setImageResource(R.drawable.img_order_delivery_sign);
        } else {
            DeliveryViewHolder.getIconView(holder).setImageResource(R.drawable.img_order_delivery_other_status);
        }

        // With three items, positions 0 and 1 show the line and position 2 hides it; a single item
        // hides it at position 0.
        if (position == getCount() - 1) {
            DeliveryViewHolder.getLineView(holder).setVisibility(View.GONE);
        } else {
            DeliveryViewHolder.getLineView(holder).setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Caches a row's child views so that each bind reads fields instead of searching the view
     * tree.
     */
    public static class DeliveryViewHolder {

        public TextView statusView;
        public TextView messageView;
        public ImageView iconView;
        public View lineView;

        public DeliveryViewHolder(View view) {
            this.iconView = view.findViewById(R.id.iv_delivery_img);
            this.statusView = view.findViewById(R.id.tv_delivery_status);
            this.messageView = view.findViewById(R.id.tv_delivery_message);
            this.lineView = view.findViewById(R.id.view_line);
        }

        /**
         * These static accessors only return the holder's fields and do no null checks.
         */
        public static TextView getStatusView(DeliveryViewHolder holder) {
            return holder.statusView;
        }

        public static TextView getMessageView(DeliveryViewHolder holder) {
            return holder.messageView;
        }

        public static ImageView getIconView(DeliveryViewHolder holder) {
            return holder.iconView;
        }

        public static View getLineView(DeliveryViewHolder holder) {
            return holder.lineView;
        }
    }
}
