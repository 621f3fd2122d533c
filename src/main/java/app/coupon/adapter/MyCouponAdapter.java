package app.coupon.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.coupon.model.CouponPageResult;
import app.coupon.ui.CouponViewHolder;

import cn.brilevo.linkpharm.R;

import lib.kit.ui.drawable.shape.RoundDrawable;
import app.util.ScreenUtil;

/**
 * 我的优惠券适配器
 */
public class MyCouponAdapter extends ArrayAdapter<CouponPageResult.CouponPageItem> {

    public Context context;

    public int couponMode = 0;

    /**
     * 未使用的优惠券
     */
    public static final int MODE_NORMAL = 0;

    /**
     * 已使用的优惠券
     */
    public static final int MODE_USED = 1;

    public RoundDrawable freightItemBg, discountItemBg, usedItemBg;// 运费券/满减、折扣券、已使用
    public RoundDrawable discountLabelBg, freightLabelBg, disabledLabelBg;// 满减/折扣券标签、运费券标签 已使用标签背景
    public Drawable useButtonBg, usedButtonBg;


    public MyCouponAdapter(@NonNull Context context, int couponMode) {
        super(context, R.layout.coupon_mine_adapter);
        this.context = context;
        this.couponMode = couponMode;
        initDrawables();
    }


    @Override
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.coupon_mine_adapter, null);
                    convertView.setTag(new ViewHolder(convertView));
                }
                CouponPageResult.CouponPageItem couponPageItem = getItem(position);
                ViewHolder holder = (ViewHolder) convertView.getTag();

                holder.priceText.setText("" + couponPageItem.price);
                holder.priceText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Bold.otf"));

                if (!TextUtils.isEmpty(couponPageItem.couponNote)) {
                    holder.limitText.setText(couponPageItem.couponNote);
                    holder.limitText.setVisibility(View.VISIBLE);
                } else {
                    holder.limitText.setVisibility(View.INVISIBLE);
                }

                holder.validTimeText.setText("有效期至 " + couponPageItem.endTime);

                if (!TextUtils.isEmpty(couponPageItem.shopName)) {
                    holder.storeNameText.setText(couponPageItem.shopName);
                    holder.storeNameText.setVisibility(View.VISIBLE);
                } else {
                    holder.storeNameText.setVisibility(View.INVISIBLE);
                }

                bindItemStyle(holder, couponPageItem);
                break;
            case 1:
                CouponViewHolder viewHolder;

                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.coupon_mine_adapter_header, null);
                    viewHolder = new CouponViewHolder(convertView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (CouponViewHolder) convertView.getTag();
                }

                CouponPageResult.CouponPageItem header = getItem(position);
                if (header.isHeader) {
                    viewHolder.setTypeLabel(header.couponTypeInt, header.isEmpyt);
                    if (couponMode == MODE_NORMAL) {
                        if (header.couponTypeInt == 0) {
                            viewHolder.showEmpty("您还没有平台专享券，快去领券中心看看吧！", R.drawable.mycoupon_empty_noused);
                        } else {
                            viewHolder.showEmpty("您还没有店铺专享券，快去领券中心看看吧！", R.drawable.mycoupon_empty_noused);
                        }
                    } else {
                        viewHolder.showEmpty("这里空空如也！", R.drawable.mycoupon_empty);
                    }

                }
                break;
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getCount()) {
            CouponPageResult.CouponPageItem item = getItem(position);
            if (item.isHeader) {
                return 1;
            }
            return 0;
        }
        return 0;
    }


    /**
     * 初始优惠券列表item布局背景的颜色
     */
    private void initDrawables() {
        if (freightItemBg == null) {
            freightItemBg = new RoundDrawable.Builder()
                    .solidColor(context.getResources().getColor(R.color._fff7e7))
                    .radius(ScreenUtil.dpToPx(context, 6)).build();
        }
        if (discountItemBg == null) {
            discountItemBg = new RoundDrawable.Builder()
                    .solidColor(context.getResources().getColor(R.color._fff3ee))
                    .radius(ScreenUtil.dpToPx(context, 6)).build();
        }
        if (usedItemBg == null) {
            usedItemBg = new RoundDrawable.Builder()
                    .solidColor(context.getResources().getColor(R.color._ebebeb))
                    .radius(ScreenUtil.dpToPx(context, 6)).build();
        }
        if (useButtonBg == null) {
            useButtonBg = new RoundDrawable.Builder()
                    .strokeWidth(ScreenUtil.dpToPx(context, 1))
                    .radius(ScreenUtil.dpToPx(context, 14))
                    .strokeColor(context.getResources().getColor(R.color._ff400d))
                    .solidColor(context.getResources().getColor(R.color._fff3ee)).build();
        }
        if (usedButtonBg == null) {
            usedButtonBg = new RoundDrawable.Builder()
                    .solidColor(context.getResources().getColor(R.color._dbdbdb))
                    .radius(ScreenUtil.dpToPx(context, 14)).build();
        }
        if (discountLabelBg == null) {
            discountLabelBg = new RoundDrawable.Builder()
                    .solidColor(context.getResources().getColor(R.color._ffc5ba)).build();
            discountLabelBg.setCornerRadii(new float[]{ScreenUtil.dpToPx(context, 4), ScreenUtil.dpToPx(context, 4), ScreenUtil.dpToPx(context, 1),
                    ScreenUtil.dpToPx(context, 1), ScreenUtil.dpToPx(context, 9), ScreenUtil.dpToPx(context, 9), 0, 0});
        }
        if (freightLabelBg == null) {
            freightLabelBg = new RoundDrawable.Builder()
                    .solidColor(context.getResources().getColor(R.color._ffe1b7)).build();
            freightLabelBg.setCornerRadii(new float[]{ScreenUtil.dpToPx(context, 4), ScreenUtil.dpToPx(context, 4), ScreenUtil.dpToPx(context, 1),
                    ScreenUtil.dpToPx(context, 1), ScreenUtil.dpToPx(context, 9), ScreenUtil.dpToPx(context, 9), 0, 0});
        }
        if (disabledLabelBg == null) {
            disabledLabelBg = new RoundDrawable.Builder()
                    .solidColor(context.getResources().getColor(R.color._bfbfbf)).build();
            disabledLabelBg.setCornerRadii(new float[]{ScreenUtil.dpToPx(context, 4), ScreenUtil.dpToPx(context, 4), ScreenUtil.dpToPx(context, 1),
                    ScreenUtil.dpToPx(context, 1), ScreenUtil.dpToPx(context, 9), ScreenUtil.dpToPx(context, 9), 0, 0});
        }

    }


    private String typeLabelFor(int type) {
        String text;

        switch (type) {
            case 5:
            case 12:
                text = "满减券";
                break;

            case 25:
            case 26:
                text = "运费券";
                break;

            default:
                text = "满减券";
        }
        return text;
    }

    private void bindItemStyle(ViewHolder holder, CouponPageResult.CouponPageItem couponPageItem) {
        switch (couponMode) {
            case MODE_NORMAL:
                holder.rmbText.setTextColor(context.getResources().getColor(R.color._ff400d));
                holder.priceText.setTextColor(context.getResources().getColor(R.color._ff400d));
                holder.discountText.setTextColor(context.getResources().getColor(R.color._ff400d));
                holder.limitText.setTextColor(context.getResources().getColor(R.color._ff400d));
                holder.validTimeText.setTextColor(context.getResources().getColor(R.color._333333));
                holder.storeNameText.setTextColor(context.getResources().getColor(R.color._999999));
                holder.actionButton.setTextColor(context.getResources().getColor(R.color._ff400d));//使用
                holder.actionButton.setBackground(useButtonBg);
                holder.actionButton.setText("去使用");

                bindTypeLabel(holder, couponPageItem);
                break;

            case MODE_USED:
            case 2://过期
                if (2 == couponMode) {
                    holder.actionButton.setText("已过期");
                } else if (1 == couponMode) {
                    holder.actionButton.setText("已使用");
                }
                holder.rmbText.setTextColor(context.getResources().getColor(R.color._949494));
                holder.priceText.setTextColor(context.getResources().getColor(R.color._949494));
                holder.discountText.setTextColor(context.getResources().getColor(R.color._949494));
                holder.limitText.setTextColor(context.getResources().getColor(R.color._949494));
                holder.validTimeText.setTextColor(context.getResources().getColor(R.color._999999));
                holder.storeNameText.setTextColor(context.getResources().getColor(R.color._999999));
                holder.actionButton.setTextColor(context.getResources().getColor(R.color._999999));

                bindTypeLabel(holder, couponPageItem);
                holder.rootView.setBackground(usedItemBg);//整个item的背景
                holder.typeText.setBackground(disabledLabelBg);
                holder.actionButton.setBackground(usedButtonBg);
                break;

        }
    }

    private void bindTypeLabel(ViewHolder holder, CouponPageResult.CouponPageItem couponPageItem) {
        String typeLabel;

        switch (couponPageItem.couponType) {
            case 25:
            case 26:
                typeLabel = "运费券";
                holder.typeText.setText("运费券");
                holder.typeText.setTextColor(context.getResources().getColor(R.color._a82300));
                holder.typeText.setBackground(freightLabelBg);
                holder.rootView.setBackground(freightItemBg);//整个item的背景
                break;
            default:
                typeLabel = "满减券";
                holder.typeText.setText("满减券");
                holder.typeText.setTextColor(context.getResources().getColor(R.color._9b3013));
                holder.typeText.setBackground(discountLabelBg);
                holder.rootView.setBackground(discountItemBg);//整个item的背景
                break;
        }

        if (couponMode != 0) {
            holder.typeText.setText(typeLabel);//已使用、已过期变灰
            holder.typeText.setTextColor(context.getResources().getColor(R.color._ffffff));//已使用、已过期都为白色字体
            holder.typeText.setBackground(disabledLabelBg);
        }
    }


    public static class ViewHolder {
        public View rootView;
        public TextView typeText;// 满减券/运费券
        public TextView rmbText;
        public TextView priceText;// 金额
        public TextView discountText;
        public TextView limitText;// 满减说明 满100减10
        public TextView validTimeText;// 有效期
        public TextView storeNameText;// 仅限什么店铺使用
        public TextView actionButton;// 去使用 或 已使用或已过期

        public ViewHolder(View itemView) {
            rootView = itemView.findViewById(R.id.root_couponItem);
            typeText = itemView.findViewById(R.id.coupon_type);
            rmbText = (itemView.findViewById(R.id.tv_label_RMB));
            priceText = itemView.findViewById(R.id.tv_coupon_price);
            limitText = itemView.findViewById(R.id.tv_limitation);
            discountText = itemView.findViewById(R.id.tv_coupon_discount);
            validTimeText = itemView.findViewById(R.id.tv_validtimeScope);
            storeNameText = itemView.findViewById(R.id.tv_coupon_storeName);
            actionButton = itemView.findViewById(R.id.tvbutton);
            discountText.setVisibility(View.GONE);
        }
    }


}
