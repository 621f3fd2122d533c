package app.product.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.store.model.AddressDetail;
import app.ui.list.BaseLoadMoreAdapter;

import cn.brilevo.linkpharm.R;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AddressAdapter extends BaseLoadMoreAdapter<AddressDetail, BaseViewHolder> {
    public static final String DEFAULT_ADDRESS_PREFIX = "默认地址 ";

    /**
     * -1 means no row is shown checked, unless an item's addressId is also -1.
     */
    public int checkedAddressId = -1;

    public AddressAdapter(@Nullable List<AddressDetail> data, int checkedAddressId) {
        super(R.layout.product_detail_layout_user_address_item, data);
        this.checkedAddressId = checkedAddressId;
    }

    public AddressAdapter(@Nullable List<AddressDetail> data) {
        super(R.layout.product_detail_layout_user_address_item, data);
    }

    @Override
    public void convert(BaseViewHolder helper, AddressDetail item) {
        ImageView ivCheck = helper.getView(R.id.product_detail_layout_user_address_item_iv_check);
        // Both branches set an image because rows are recycled, so a stale checked icon must be
        // cleared.
        if (checkedAddressId == item.addressId) {
            ivCheck.setImageResource(R.drawable.img_payment_type_checked);
        } else {
            ivCheck.setImageResource(R.drawable.img_payment_type_uncheck);
        }

        helper.setText(R.id.product_detail_layout_user_address_item_tv_name, item.receiverName);
        helper.setText(R.id.product_detail_layout_user_address_item_tv_phone, item.receiverPhone);

        TextView tvAddress = helper.getView(R.id.product_detail_layout_user_address_item_tv_address);
        // Only the value 1 marks the default address; any other value shows the plain address.
        if (item.isDefault == 1) {
            Spannable str = new SpannableString(DEFAULT_ADDRESS_PREFIX + item.streetName + item.receiverAddr);
            // The colour covers just the prefix, 5 characters including the trailing space.
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge uncoloured.
            str.setSpan(new ForegroundColorSpan(Color.parseColor("#0acb92")), 0, DEFAULT_ADDRESS_PREFIX.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvAddress.setText(str);
        } else {
            tvAddress.setText(item.streetName + item.receiverAddr);
        }
    }

}
