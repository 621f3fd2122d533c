package app.my.adapter;

import android.widget.ImageView;

import app.image.ImageSettings;
import app.ui.list.BaseLoadMoreAdapter;
import app.store.model.ShopInfo;

import app.util.DensityUtils;

import cn.brilevo.linkpharm.R;

import com.chad.library.adapter.base.BaseViewHolder;

import lib.core.view.shape.drawable.RoundDrawable;

public class StoreAdapter extends BaseLoadMoreAdapter<ShopInfo, BaseViewHolder> {
    public StoreAdapter(int layoutResId) {
        super(layoutResId);
    }

    public RoundDrawable background;

    @Override
    public void convert(BaseViewHolder helper, ShopInfo item) {
        background = new RoundDrawable.Builder()
                .radius(DensityUtils.dp2px(A, 6.0F))
                .color(A.getResources().getColor(R.color._ffffff))
                .build();
        ImageSettings.resetDefaults()
                .defaultImage(R.drawable.img_shop_default_logo)
                .load(item.shopLogo, (ImageView) helper.e(R.id.img_storeLog));
        helper.a(R.id.tv_mycollect_storeName, item.shopName);
        helper.a(R.id.tv_area, item.area);
        helper.a(R.id.tv_collect_hint, item.deliverTag);
        helper.e(R.id.root_storeItem).setBackground(background);
    }
}
