/*
 * Shows the delivery block on a product detail page: a free-shipping tag, the shop address with a
 * fee note, the free-delivery policy and the target address. Both constructors inflate the layout
 * into this view and cache its children. bindDeliveryInfo fills them from a ProductDetail and
 * attaches a DeliveryClickListener to the container. After the address changes,
 * AddressChangeCallback hands the new DeliverGroupInfo to refreshListener. The view never rebinds
 * itself, so the host must do that in onRefresh.
 */
package cn.brilevo.linkpharm.component.product.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.product.model2.DeliverGroupInfo;
import app.product.model2.ProductDetail;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.widgets.TagTextView;

import app.util.StringUtils;

/**
 * @description 产品配送视图
 */

public class ProductDetailDeliveryView extends LinearLayout {
    public View rootView;
    public ConstraintLayout container;
    public TextView tagView;
    public TagTextView costView;
    public TextView contentView;
    public TextView addressView;
    public ImageView moreIcon;
    /**
     * Read by AddressChangeCallback on a successful address change; while null, address changes do
     * not reach the page.
     */
    public OnDeliveryViewRefreshListener refreshListener;

    public ProductDetailDeliveryView(Context context) {
        super(context);
        initViews();
        initPlaceholder();
    }

    public void setOnDeliveryViewRefreshListener(OnDeliveryViewRefreshListener listener) {
        refreshListener = listener;
    }

    private void initViews() {
        // Inflating with this as root attaches the layout and returns this, so rootView is the
        // view itself.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.product_widget_product_detail_delivery, this);
        container = rootView.findViewById(R.id.cl_product_detail_delivery_container);
        tagView = rootView.findViewById(R.id.tv_product_detail_delivery_tag);
        costView = rootView.findViewById(R.id.layout_product_detail_delivery_cost);
        contentView = rootView.findViewById(R.id.tv_product_detail_delivery_content);
        addressView = rootView.findViewById(R.id.tv_product_detail_delivery_user_address);
        moreIcon = rootView.findViewById(R.id.iv_product_detail_delivery_more);
    }

    public ProductDetailDeliveryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initPlaceholder();
    }

    /**
     * 展示商品的配送费用、包邮政策及配送地址，无配送信息时隐藏
     */
    public void bindDeliveryInfo(ProductDetail product) {
        // A null group hides the whole block and skips attaching a click listener.
        if (product.deliverGroup == null) {
            container.setVisibility(GONE);
        } else {
            container.setVisibility(VISIBLE);
            if (null != product.deliverGroup.freeDeliverTag && !product.deliverGroup.freeDeliverTag.isEmpty()) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setText(product.deliverGroup.freeDeliverTag);
            } else {
                tagView.setVisibility(View.GONE);
            }
            // For example, shop address "A" with fee note "B" gives "A | B", and an empty fee note
            // leaves just "A".
            String str = product.shopShowAddress
                    + (StringUtils.isEmpty(product.deliverGroup.deliverFeeNote)
                    ? ""
                    : " | " + product.deliverGroup.deliverFeeNote);
            costView.setText(str);
            if (StringUtils.isEmpty(product.deliverGroup.freeDeliverPolicy)) {
                contentView.setVisibility(GONE);
            } else {
                contentView.setVisibility(VISIBLE);
                contentView.setText(product.deliverGroup.freeDeliverPolicy);
            }
            // An empty street name shows a prompt instead; tapping then opens the add-address
            // screen.
            if (StringUtils.isEmpty(product.deliverGroup.streetName)) {
                addressView.setText("配送至：去增加地址");
            } else {
                addressView.setText("配送至：" + product.deliverGroup.streetName);
            }
            // Each bind attaches a new listener holding this product, replacing the one from any
            // earlier bind.
            container.setOnClickListener(new DeliveryClickListener(this, product));
        }
    }

    private void initPlaceholder() {
    }

    /**
     * Implemented by the host to receive the new delivery group after the user changes the
     * address.
     */
    public interface OnDeliveryViewRefreshListener {

        void onRefresh(DeliverGroupInfo delivery);
    }
}
