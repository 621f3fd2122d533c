/*
 * Binds saved delivery addresses into list rows that show the receiver's name, phone and full
 * address, with a default badge and a clickable edit icon.
 */
package app.my.adapter;

import app.ui.list.BaseLoadMoreAdapter;
import app.store.model.AddressDetail;

import androidx.annotation.Nullable;

import cn.brilevo.linkpharm.R;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AddressInfoAdapter extends BaseLoadMoreAdapter<AddressDetail, BaseViewHolder> {

    public AddressInfoAdapter(@Nullable List<AddressDetail> data) {
        super(R.layout.my_layout_item_address_info, data);
    }

    @Override
    public void convert(BaseViewHolder helper, AddressDetail item) {
        helper.setText(R.id.my_layout_item_address_info_tv_name, item.receiverName);
        helper.setText(R.id.my_layout_item_address_info_tv_phone, item.receiverPhone);
        // The street name is joined straight to the detailed address with no separator.
        helper.setText(R.id.my_layout_item_address_info_tv_address, item.streetName + item.receiverAddr);
        // Only isDefault == 1 shows the badge; the else branch hides it again because a recycled
        // row may still show it from an earlier item.
        if (item.isDefault == 1) {
            helper.setVisible(R.id.my_layout_item_address_info_cd_default, true);
        } else {
            helper.setVisible(R.id.my_layout_item_address_info_cd_default, false);
        }
        // Edit icon taps reach the adapter's item-child click listener instead of the row click.
        helper.addOnClickListener(R.id.my_layout_item_address_info_iv_address_edit);
    }
}
