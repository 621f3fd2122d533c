/*
 * Shows the products of an order as list rows. getView reuses a recycled row or inflates a new
 * one, keeps its child views in a ProductListHolder stored as the row's tag, and then fills in the
 * image, name, price, quantity, prescription tag and refund message from the OrderProductModel at
 * that position. formatPrice builds the price text as a currency symbol followed by the formatted
 * amount, shrinking the symbol and styling the digits. Items come from ArrayAdapter's own list, so
 * the position must be in range.
 */
package app.order.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.util.PriceSpanFactory;
import app.image.ImageSettings;
import app.order.model.OrderProductModel;
import app.util.PriceFormatter;

import cn.brilevo.linkpharm.R;

public class ProductListAdapter extends ArrayAdapter<OrderProductModel> {

    public ProductListAdapter(@NonNull Context context) {
        super(context, R.layout.order_detail_layout_product_list_item);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = null;
        ProductListHolder holder = null;
        // Only a newly inflated row gets a new holder; a recycled convertView already carries its
        // holder as its tag, so the tag is read back below in both cases.
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.order_detail_layout_product_list_item, null);
            holder = new ProductListHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
        }
        holder = (ProductListHolder) view.getTag();
        OrderProductModel product = getItem(position);
        // Shows the default drug drawable as a placeholder while the product logo loads into the
        // image view.
        ImageSettings.resetDefaults().placeholder(R.drawable.ic_default_drug).load(product.logo, holder.productImage);
        // The font asset is read again on every getView call and is applied only to the quantity
        // text.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Akrobat-Bold.otf");
        holder.productName.setText(product.drugName);
        holder.productPrice.setText(formatPrice(product.unitPrice, false));
        //价格后面数量使用的特殊字体
        holder.productNum.setText(Html.fromHtml("x&nbsp;" + product.amount));
        holder.productNum.setTypeface(typeface);

        //处方标识
        if (product.otc == 1) {
            holder.rxTag.setVisibility(View.VISIBLE);
        } else {
            holder.rxTag.setVisibility(View.GONE);
        }

        //设置退款信息
        if (TextUtils.isEmpty(product.refundMsg)) {
            holder.refundStatus.setVisibility(View.GONE);
        } else {
            holder.refundStatus.setVisibility(View.VISIBLE);
            holder.refundStatus.setText(product.refundMsg);
        }
        return view;
    }

    /**
     * isBig is passed on to PriceSpanFactory unchanged, and getView always passes false.
     */
    private Spannable formatPrice(double price, boolean isBig) {
        String s = getContext().getResources().getString(R.string.rmb_symbol) + PriceFormatter.format(price);
        Spannable spannable = new SpannableString(s);

        // The spans assume the symbol is exactly one character. For example, with the symbol plus
        // "12.50", index 0 is drawn at 80% size and indexes 1 to 5 get the price span.
        spannable.setSpan(new RelativeSizeSpan(0.8F), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(PriceSpanFactory.create(getContext(), isBig), 1, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    /**
     * Caches the findViewById lookups so that a recycled row does not search its view tree again.
     */
    public static class ProductListHolder {
        public ImageView productImage;
        public TextView rxTag;
        public TextView productName;
        public TextView productPrice;
        public TextView productNum;
        public TextView refundStatus; //退款状态信息

        public ProductListHolder(View rootView) {
            productImage = rootView.findViewById(R.id.iv_order_detail_product_img);
            rxTag = rootView.findViewById(R.id.tv_order_detail_product_rx_tag);
            productName = rootView.findViewById(R.id.tv_order_detail_product_name);
            productPrice = rootView.findViewById(R.id.tv_order_detail_product_price);
            productNum = rootView.findViewById(R.id.tv_my_order_item_product_num);
            refundStatus = rootView.findViewById(R.id.tv_details_order_item_product_refund_status);
        }
    }
}
