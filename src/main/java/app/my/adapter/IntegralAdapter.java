/*
 * Binds point-balance log entries into list rows on a rounded white card. Each row shows the
 * operation name and time, an order number for order-related operations, and a signed point amount
 * whose color marks a gain or a loss.
 */
package app.my.adapter;

import app.ui.list.BaseLoadMoreAdapter;
import app.store.model.PointLog;

import app.util.ScreenUtil;
import app.util.StringUtils;

import cn.brilevo.linkpharm.R;

import com.chad.library.adapter.base.BaseViewHolder;

import lib.kit.ui.drawable.shape.RoundDrawable;

public class IntegralAdapter extends BaseLoadMoreAdapter<PointLog, BaseViewHolder> {

    /**
     * Holds the drawable built for the most recently bound row; each bind replaces it with a new
     * one.
     */
    public RoundDrawable background;

    public IntegralAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder helper, PointLog item) {
        helper.setText(R.id.integral_type, item.opTypeName);
        helper.setText(R.id.integral_time, item.cdatetime);
        //适配orderSn
        int opType = item.opType;
        // Op types 1, 3, 4 and 100 show the order number row; any other type hides it so a
        // recycled row does not keep a stale number.
        if (opType == 1 || opType == 3 || opType == 4 || opType == 100) {
            helper.setText(R.id.integral_ordersn,"订单号：" + StringUtils.orDefault(item.orderSn, ""));
            helper.setVisible(R.id.integral_ordersn, true);
        } else {
            helper.setVisible(R.id.integral_ordersn, false);
        }
        String score = "";

        // A new white drawable with a 6dp corner radius is built and applied to each row on every
        // bind.
        background = new RoundDrawable.Builder()
                .radius(ScreenUtil.dpToPx(mContext, 6.0F))
                .solidColor(mContext.getResources().getColor(R.color._ffffff))
                .build();
        helper.getView(R.id.root_integral_item).setBackground(background);

        // ftype 1 shows, for example, +20 and ftype 0 shows -20, each in its own color; any other
        // ftype leaves the score text empty and keeps the view's previous text color.
        if (item.ftype == 1) {
            score = "+" + item.dpointAmount;
            helper.setTextColor(R.id.integral_score,mContext.getResources().getColor(R.color._ff400d));
        } else if (item.ftype == 0) {
            score = "-" + item.dpointAmount;
            helper.setTextColor(R.id.integral_score,mContext.getResources().getColor(R.color._0acb92));
        }
        helper.setText(R.id.integral_score, score);

    }

}
