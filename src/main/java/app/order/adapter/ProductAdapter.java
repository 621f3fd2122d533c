package app.order.adapter;


import androidx.annotation.Nullable;

import app.image.ImageSettings;
import app.ui.list.BaseLoadMoreAdapter;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.component.order.model.ConfirmOrderInfoModel;

import com.chad.library.adapter.base.BaseViewHolder;

import app.util.PriceFormatter;

import java.util.List;

/**
 * Product rows on the confirm-order screen, all using one layout.
 */
public class ProductAdapter extends BaseLoadMoreAdapter<ConfirmOrderInfoModel.ProductOutModel, BaseViewHolder> {

    public ProductAdapter(@Nullable List<ConfirmOrderInfoModel.ProductOutModel> data) {
        super(R.layout.order_layout_confirm_order_product_info, data);
    }


    @Override
    public void convert(BaseViewHolder viewHolder, ConfirmOrderInfoModel.ProductOutModel productOutModel) {

        // Only otc == 1 shows the OTC logo; any other value hides it (GONE).
        if (productOutModel.otc == 1) {
            viewHolder.setGone(R.id.order_layout_confirm_order_product_iv_otc_logo, true);
        } else {
            viewHolder.setGone(R.id.order_layout_confirm_order_product_iv_otc_logo, false);
        }

        ImageSettings.resetDefaults().placeholder(R.drawable.ic_default_drug).load(productOutModel.logo, viewHolder.getView(R.id.order_layout_confirm_order_product_iv_logo));

        viewHolder.setText(R.id.order_layout_confirm_order_product_tv_name, productOutModel.drugName);

        // Shows the RMB symbol string from the payment module's resources, followed by the
        // formatted unit price.
        viewHolder.setText(R.id.order_layout_confirm_order_product_tv_price,
                mContext.getString(com.ysb.payment.R.string.symbol_of_RMB) + PriceFormatter.format(productOutModel.unitPrice));

        // An amount of 3 shows as "x 3".
        viewHolder.setText(R.id.order_layout_confirm_order_product_tv_count, "x " + productOutModel.amount);

    }
}
