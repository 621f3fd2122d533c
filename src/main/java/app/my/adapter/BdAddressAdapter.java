/*
 * Fills list rows from map search results with each place's name and address and a marker icon
 * that is green for the first row once the flag is set.
 */
package app.my.adapter;

import app.ui.list.BaseLoadMoreAdapter;

import cn.brilevo.linkpharm.R;

import com.baidu.mapapi.search.core.PoiInfo;

import com.chad.library.adapter.base.BaseViewHolder;

public class BdAddressAdapter extends BaseLoadMoreAdapter<PoiInfo, BaseViewHolder> {
    // 为 true 时首项显示绿色标记
    public boolean selected = false;

    /**
     * Sets the flag only; rows already on screen keep their icon until they are bound again.
     */
    public void initLoadMore() {
        selected = true;
    }

    public BdAddressAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder helper, PoiInfo item) {
        // The gray icon is set explicitly because a recycled view could still carry the green one.
        if (helper.getLayoutPosition() == 0 && selected) {
            helper.setImageResource(R.id.iv_logo_my_adapter_bd_address, R.drawable.img_location_mark_green);
        } else {
            helper.setImageResource(R.id.iv_logo_my_adapter_bd_address, R.drawable
                    .img_location_mark_gray);
        }
        helper.setText(R.id.tv_name_my_adapter_bd_address,item.name);
        helper.setText(R.id.tv_address_my_adapter_bd_address,item.address);
    }
}
