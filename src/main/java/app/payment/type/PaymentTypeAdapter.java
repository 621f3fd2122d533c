/*
 * Shows the payment methods of a PayOrder as a single-choice RecyclerView list and reports which
 * one the user picks. selectedIndex is the only selection state: onBindViewHolder reads it to tick
 * one row, and a row click rewrites it, rebinds every row and notifies the optional listener.
 * Callers can read the current choice at any time through getSelectedPayMethod.
 */
package app.payment.type;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.payment.order.PayOrder;
import app.util.CollectionUtils;
import pay.common.PaymentType;

import cn.brilevo.linkpharm.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class PaymentTypeAdapter extends RecyclerView.Adapter<PaymentTypeAdapter.PaymentTypeViewHolder> {

    public List<PayOrder.PayMethod> payMethods;
    /**
     * Defaults to the first row, so a non-empty list always has a choice before any tap.
     */
    public int selectedIndex = 0;
    public OnPaymentTypeSelectedListener listener;

    public PaymentTypeAdapter(List<PayOrder.PayMethod> payments) {
        this(payments, null);
    }

    public PaymentTypeAdapter(List<PayOrder.PayMethod> payments, OnPaymentTypeSelectedListener listener) {
        this.payMethods = payments;
        this.listener = listener;
    }

    public void setOnPaymentTypeSelectedListener(OnPaymentTypeSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (payMethods != null) {
            return payMethods.size();
        }
        return 0;
    }

    /**
     * Returns null for a null or empty list; otherwise it returns the entry at selectedIndex,
     * which is the first method until a row is clicked.
     */
    public PayOrder.PayMethod getSelectedPayMethod() {
        if (CollectionUtils.isEmpty(payMethods)) {
            return null;
        }
        return payMethods.get(selectedIndex);
    }

    @Override
    public void onBindViewHolder(@NonNull PaymentTypeViewHolder holder, final int position) {
        final PayOrder.PayMethod paymentType = payMethods.get(position);
        // The logo comes from looking up the shared PaymentType entry for payId, while the label
        // uses the server-sent payName.
        holder.logoView.setImageResource(PaymentType.getPaymentType(paymentType.payId).logoResourceId);
        holder.nameView.setText(paymentType.payName);
        if (selectedIndex == position) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        // The click keeps the position from bind time. notifyDataSetChanged rebinds all rows, so
        // the old row is unticked and only the new one shows as checked. Only after that is the
        // listener told, and the click is then reported to Sensors analytics.
        holder.itemView.setOnClickListener(view -> {
            selectedIndex = position;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onPaymentTypeSelected(paymentType);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    @NonNull
    @Override
    public PaymentTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating without a parent discards the root's layout_ attributes, which is why the view
        // holder sets its own layout params.
        View v = inflater.inflate(R.layout.payment_view_payment_type_cell, null);
        return new PaymentTypeViewHolder(v);
    }

    public class PaymentTypeViewHolder extends RecyclerView.ViewHolder {
        public ImageView logoView;
        public TextView nameView;
        public CheckBox checkBox;

        public PaymentTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            // Sets full width and content height because the row was inflated with no parent to
            // supply layout params.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            logoView = itemView.findViewById(R.id.payment_type_cell_iv_logo);
            nameView = itemView.findViewById(R.id.payment_type_cell_tv_name);
            checkBox = itemView.findViewById(R.id.payment_type_cell_cb_tick);
        }
    }

    public interface OnPaymentTypeSelectedListener {
        void onPaymentTypeSelected(PayOrder.PayMethod method);
    }

}
