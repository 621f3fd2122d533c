package app.my.adapter;

import app.ui.list.BaseLoadMoreAdapter;
import app.store.model.PointLog;

import app.util.DensityUtils;
import app.util.StringUtils;

import cn.brilevo.linkpharm.R;

import com.chad.library.adapter.base.BaseViewHolder;

import lib.core.view.shape.drawable.RoundDrawable;

public class IntegralAdapter extends BaseLoadMoreAdapter<PointLog, BaseViewHolder> {

    public RoundDrawable background;

    public IntegralAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder helper, PointLog item) {
        helper.a(R.id.integral_type, item.opTypeName);
        helper.a(R.id.integral_time, item.cdatetime);
        //适配orderSn
        int opType = item.opType;
        if (opType == 1 || opType == 3 || opType == 4 || opType == 100) {
            helper.a(R.id.integral_ordersn,"订单号：" + StringUtils.orDefault(item.orderSn, ""));
        } else {
            helper.d(R.id.integral_ordersn, false);
        }
        String score = "";

        background = new RoundDrawable.Builder()
                .radius(DensityUtils.dp2px(A, 6.0F))
                .color(A.getResources().getColor(R.color._ffffff))
                .build();
        helper.e(R.id.root_integral_item).setBackground(background);

        if (item.ftype == 1) {
            score = "+" + item.dpointAmount;
            helper.h(R.id.integral_score,A.getResources().getColor(R.color._ff400d));
        } else if (item.ftype == 0) {
            score = "-" + item.dpointAmount;
            helper.h(R.id.integral_score,A.getResources().getColor(R.color._0acb92));
        }
        helper.a(R.id.integral_score, score);

    }

}
