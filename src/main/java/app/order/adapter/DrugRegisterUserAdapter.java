package app.order.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.order.model.DrugBuyerModel;

/**
 * 流感药登记：候选用药人（横向列表，点击后填入用药人姓名和身份证号）
 */
public class DrugRegisterUserAdapter extends BaseQuickAdapter<DrugBuyerModel.CandidateDrugUserModel, BaseViewHolder> {

    public DrugRegisterUserAdapter() {
        super(android.R.layout.simple_list_item_1);
    }

    @Override
    protected void convert(BaseViewHolder helper, DrugBuyerModel.CandidateDrugUserModel item) {
        TextView nameView = helper.getView(android.R.id.text1);
        float density = nameView.getResources().getDisplayMetrics().density;
        nameView.setText(item.drugUserName);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        nameView.setTextColor(Color.parseColor("#333333"));
        nameView.setGravity(Gravity.CENTER);
        nameView.setMinHeight(0);
        nameView.setPadding((int) (12 * density), (int) (5 * density), (int) (12 * density), (int) (5 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#F5F5F5"));
        background.setCornerRadius(14 * density);
        nameView.setBackground(background);
    }
}
