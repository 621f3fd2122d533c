package cn.brilevo.linkpharm.component.specialpage.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;

import app.image.ImageSettings;
import app.ui.list.BaseLoadMoreAdapter;
import app.util.PriceFormatter;
import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.component.common.model.ProductModel;

/**
 * 新人专享页商品列表：图片、名称、价格、划线价
 */
public class NewPageAdapter extends BaseLoadMoreAdapter<ProductModel, BaseViewHolder> {

    public NewPageAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductModel item) {
        ImageSettings.resetDefaults().placeholder(R.drawable.ic_default_drug)
                .load(item.logo, helper.getView(R.id.special_page_adapter_new_iv_logo));
        helper.setText(R.id.special_page_adapter_new_tv_name, item.drugName);
        helper.setText(R.id.special_page_adapter_new_tv_price,
                mContext.getString(R.string.rmb_symbol) + PriceFormatter.format(item.unitPrice));
        TextView crossView = helper.getView(R.id.special_page_adapter_new_tv_cross_price);
        if (TextUtils.isEmpty(item.crossedPrice)) {
            crossView.setVisibility(View.GONE);
        } else {
            crossView.setVisibility(View.VISIBLE);
            crossView.setText(mContext.getString(R.string.rmb_symbol) + PriceFormatter.format(item.crossedPrice));
            crossView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
    }
}
