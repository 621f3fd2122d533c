package app.my.adapter;


import app.image.ImageSettings;
import app.ui.list.BaseLoadMoreAdapter;
import app.store.model.ShopInfo;

import app.util.ScreenUtil;

import cn.brilevo.linkpharm.R;

import com.chad.library.adapter.base.BaseViewHolder;

import lib.kit.ui.drawable.shape.RoundDrawable;

/**
 * Binds one shop row: logo, name, area, delivery tag and a rounded white background.
 */
public class StoreAdapter extends BaseLoadMoreAdapter<ShopInfo, BaseViewHolder> {
    public StoreAdapter(int layoutResId) {
        super(layoutResId);
    }

    public RoundDrawable background;

    @Override
    public void convert(BaseViewHolder helper, ShopInfo item) {
        // Rebuilt on every bind, so each row gets its own 6dp rounded drawable; the field keeps
        // only the last one built.
        background = new RoundDrawable.Builder()
                .radius(ScreenUtil.dpToPx(mContext, 6.0F))
                .solidColor(mContext.getResources().getColor(R.color._ffffff))
                .build();
        ImageSettings.resetDefaults()
                .defaultImage(R.drawable.img_shop_default_logo)
                .load(item.shopLogo, helper.getView(R.id.img_storeLog));
        helper.setText(R.id.tv_mycollect_storeName, item.shopName);
        helper.setText(R.id.tv_area, item.area);
        helper.setText(R.id.tv_collect_hint, item.deliverTag);
        helper.getView(R.id.root_storeItem).setBackground(background);
    }
}
