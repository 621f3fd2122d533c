package app.cart.ui;

import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cart.action.CartManager;
import app.cart.model.AddressItem;
import app.cart.model.CartViewItem;
import app.cart.model.ShopCartInfo;
import app.coupon.model.Coupon;
import app.coupon.popup.CouponPopup;
import app.image.ImageSettings;
import app.store.nav.StoreNavigator;
import app.ui.list.BaseLoadMoreAdapter;
import app.util.CollectionUtils;
import app.util.PriceFormatter;
import app.util.ScreenUtil;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.component.shoppingcart.model.CartProductInfoModel;
import cn.brilevo.linkpharm.component.shoppingcart.widgets.CartItemCellView;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车列表适配器，包含店铺、商品和收货地址三种条目
 */
public class CartAdapter extends BaseLoadMoreAdapter<CartViewItem, BaseViewHolder> {

    /**
     * Callbacks from cart rows to the hosting screen; every call site checks for a null listener
     * first.
     */
    public interface CartListener {
        void onChanged();

        void onQuantityChanged(int position);

        void onPriceChanged(String totalPrice, int selectedCount, boolean isAllSelect);

        void onCheckedChanged(boolean isAllSelect);

        void onCouponDismissed();
    }

    /**
     * May be null; every callback is skipped until setListener is called.
     */
    public CartListener listener;

    /**
     * Each item's viewType picks one of three registered layouts.
     */
    public CartAdapter(@Nullable List<CartViewItem> data) {
        super(data);
        setMultiTypeDelegate(new com.chad.library.adapter.base.util.MultiTypeDelegate<CartViewItem>() {
            @Override
            public int getItemType(CartViewItem item) {
                return item.viewType;
            }
        });
        getMultiTypeDelegate().registerItemType(CartViewItem.CART_VIEW_TYPE_STORE, R.layout.shopping_cart_layout_item_store)
                .registerItemType(CartViewItem.CART_VIEW_TYPE_PRODUCT, R.layout.shopping_cart_layout_item_product)
                .registerItemType(CartViewItem.CART_VIEW_TYPE_ADDRESS, R.layout.shopping_cart_layout_item_address);
    }

    @Override
    public void convert(BaseViewHolder helper, CartViewItem item) {

        // item.data is cast to the model for the row type, so viewType and data must always be set
        // together.
        switch (helper.getItemViewType()) {
            case CartViewItem.CART_VIEW_TYPE_STORE:
                bindStore(helper, (ShopCartInfo) item.data);
                break;
            case CartViewItem.CART_VIEW_TYPE_PRODUCT:
                bindProduct(helper.getView(R.id.shopping_cart_layout_item_product), (CartProductInfoModel) item.data, helper.getLayoutPosition());
                break;

            case CartViewItem.CART_VIEW_TYPE_ADDRESS:
                bindAddress(helper, (AddressItem) item.data);
                break;

        }

    }

    /**
     * 绑定产品
     */
    private void bindProduct(CartItemCellView cellView, CartProductInfoModel model, int position) {
        //当前最后一项商品时要加载圆角背景
        if (position - model.storeUIItemPosition == model.productSizeInStore) {
            cellView.setBackgroundResource(R.drawable.bg_solid_white_corner_lb_8dp_rb_8dp);
        } else {
            cellView.setBackgroundResource(R.color.white);
        }
        cellView.setProductInfo(model, position);
        cellView.setVisibility(View.VISIBLE);
        // A new listener is set on every bind, so position is the layout position from this bind.
        cellView.setOnTotalPriceListener(new CartItemCellView.OnTotalPriceListener() {
            @Override
            public void onPriceChanged(String totalPrice, int selectedCount, boolean isAllSelect) {
                if (listener != null) {
                    listener.onPriceChanged(totalPrice, selectedCount, isAllSelect);
                }
            }

            @Override
            public void onDeleteClick() {
                if (listener != null) {
                    listener.onQuantityChanged(position);
                }
            }

            @Override
            public void onNumberChanged() {
                // Rebinds this row and its store header, so the header's selection mark and
                // delivery tip follow the change.
                CartManager.toggleSelection(position);
                if (listener != null) {
                    listener.onChanged();
                }
                CartAdapter.this.notifyItemChanged(position);
                CartAdapter.this.notifyItemChanged(model.storeUIItemPosition);
            }

            @Override
            public void onCheckedChanged(boolean isAllSelect) {
                if (listener != null) {
                    listener.onCheckedChanged(isAllSelect);
                }
            }
        });
    }

    /**
     * 绑定店铺
     */
    private void bindStore(final BaseViewHolder helper, final ShopCartInfo shop) {
        // The placeholder shows while the logo loads.
        ImageSettings.resetDefaults()
                .placeholder(R.drawable.order_ic_confirm_order_shop_default)
                .load(shop.logo, helper.getView(R.id.shopping_cart_layout_item_store_iv_store_mark));

        helper.setText(R.id.shopping_cart_layout_item_store_tv_name, shop.shopName);

        // MethodInfo enter/end brackets the handler, and the Sensors Data tracking call runs last,
        // the same as in the other click handlers.
        helper.getView(R.id.shopping_cart_layout_item_store_ll_name).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, CartAdapter.class);
                StoreNavigator.openShopHome(mContext, shop.shopId);
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        // setGone(id, false) hides the view and true shows it. The coupon-center entry appears
        // only when the shop has coupons.
        if (CollectionUtils.isEmpty(shop.couponTypeDTOList)) {
            helper.setGone(R.id.shopping_cart_layout_item_store_tv_go_to_coupon_center, false);
        } else {
            helper.setGone(R.id.shopping_cart_layout_item_store_tv_go_to_coupon_center, true);
            helper.getView(R.id.shopping_cart_layout_item_store_tv_go_to_coupon_center)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, CartAdapter.class);
                            // A new popup is made on each click. The screen is told only if
                            // coupons were refreshed, so closing it without a change triggers
                            // nothing.
                            final CouponPopup popup = new CouponPopup(mContext);

                            popup.setCoupons(shop.couponTypeDTOList);
                            popup.setOnDismissListener(() -> {
                                if (popup.isCouponRefreshed()) {
                                    if (listener != null) {
                                        listener.onCouponDismissed();
                                    }
                                }
                            });
                            popup.showAtBottom();
                            MethodInfo.onClickEventEnd();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
        }

        // Edit mode and normal mode keep separate selection flags.
        ImageView iv_selected = helper.getView(R.id.shopping_cart_layout_item_store_iv_selected);
        iv_selected.setSelected(CartManager.isEditMode() ? shop.isEditSelected : shop.isSelected);
        iv_selected.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, CartAdapter.class);
                // Reads the position at click time, not bind time, so moved rows still toggle the
                // right store. A full refresh is used because a store toggle also changes its
                // product rows.
                CartManager.toggleSelection(helper.getLayoutPosition());
                CartAdapter.this.notifyDataSetChanged();
                if (listener != null) {
                    listener.onChanged();
                }
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        // The row shows at most 3 coupons, so 5 coupons give the first 3. The list passed in is a
        // subList view of the shop's list.
        RecyclerView couponRecyclerView = helper.getView(R.id.shopping_cart_layout_item_store_coupon_recycler_view);
        if (CollectionUtils.isNotEmpty(shop.couponTypeDTOList)) {
            couponRecyclerView.setVisibility(View.VISIBLE);
            // Layout manager, adapter and decoration are set up only once per recycled view.
            // Adding the decoration on every bind would stack the spacing.
            if (couponRecyclerView.getAdapter() == null) {
                couponRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
                CartCouponAdapter adapter = new CartCouponAdapter(new ArrayList<Coupon>());
                if (CollectionUtils.isNotEmpty(shop.couponTypeDTOList)) {
                    new ArrayList<Coupon>();
                    adapter.setNewData(shop.couponTypeDTOList.size() > 3 ? shop.couponTypeDTOList.subList(0, 3) : shop.couponTypeDTOList);
                }
                couponRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    public int couponSpace = ScreenUtil.dpToPx(mContext, 3);

                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                        // Gives each coupon 3dp of space on its right and bottom.
                        outRect.bottom = outRect.right = couponSpace;
                    }
                });
                couponRecyclerView.setAdapter(adapter);
            } else {
                CartCouponAdapter cartCouponAdapter = (CartCouponAdapter) couponRecyclerView.getAdapter();
                if (CollectionUtils.isNotEmpty(shop.couponTypeDTOList)) {
                    new ArrayList<Coupon>();
                    cartCouponAdapter.setNewData(shop.couponTypeDTOList.size() > 3 ? shop.couponTypeDTOList.subList(0, 3) : shop.couponTypeDTOList);
                } else {
                    cartCouponAdapter.getData().clear();
                    cartCouponAdapter.notifyDataSetChanged();
                }
            }
        } else {
            couponRecyclerView.setVisibility(View.GONE);
        }

        // Runs after the coupon block above, so edit mode always hides the coupon entry and row.
        if (CartManager.isEditMode()) {
            helper.setGone(R.id.shopping_cart_layout_item_store_tv_go_to_coupon_center, false);
            helper.setGone(R.id.shopping_cart_layout_item_store_coupon_recycler_view, false);
            setStoreSelection(helper, shop, shop.isEditSelected);
        } else {
            setStoreSelection(helper, shop, shop.isSelected);
        }

        bindStoreDelivery(helper, shop);

    }

    /**
     * Edit mode hides the free-delivery bar entirely.
     */
    private void bindStoreDelivery(BaseViewHolder helper, ShopCartInfo shop) {

        if (CartManager.isEditMode()) {
            helper.setGone(R.id.shopping_cart_layout_item_store_rl_pinkage, false);
        } else {
            // deliveryFreePolicy: -1 hides the bar, 0 means the shop always delivers free, and a
            // value above 0 is the free-delivery threshold in yuan. Any other negative value also
            // hides the bar.
            if (shop.deliveryFreePolicy == -1) {
                helper.setGone(R.id.shopping_cart_layout_item_store_rl_pinkage, false);
            } else if (shop.deliveryFreePolicy == 0) {
                helper.setGone(R.id.shopping_cart_layout_item_store_rl_pinkage, true);
                helper.setGone(R.id.shopping_cart_layout_item_store_tv_add_on, false);
                helper.setText(R.id.shopping_cart_layout_item_store_tv_pinkage_tips, "店铺包邮");
            } else if (shop.deliveryFreePolicy > 0) {
                helper.setGone(R.id.shopping_cart_layout_item_store_rl_pinkage, true);
                // With a threshold of 99 and a selected cost of 60, the difference is 39, so the
                // tip reads "还差39元享包邮" as formatted by PriceFormatter. A cost of 0 shows the plain
                // threshold instead. A cost at or above 99 shows "已享满" and hides the add-on
                // button.
                double diffFreeDelivery = shop.deliveryFreePolicy - shop.totalSelectProductCostAfterShopCoupon;
                if (shop.totalSelectProductCostAfterShopCoupon == 0) {
                    helper.setText(R.id.shopping_cart_layout_item_store_tv_pinkage_tips, "店铺满" + shop.deliveryFreePolicy + "元包邮");
                    helper.setGone(R.id.shopping_cart_layout_item_store_tv_add_on, true);
                } else if (diffFreeDelivery > 0) {
                    helper.setText(R.id.shopping_cart_layout_item_store_tv_pinkage_tips, "还差" + PriceFormatter.format(diffFreeDelivery) + "元享包邮");
                    helper.setGone(R.id.shopping_cart_layout_item_store_tv_add_on, true);
                } else if (shop.totalSelectProductCostAfterShopCoupon > 0 && diffFreeDelivery <= 0) {
                    helper.setText(R.id.shopping_cart_layout_item_store_tv_pinkage_tips, "已享满" + shop.deliveryFreePolicy + "元包邮");
                    helper.setGone(R.id.shopping_cart_layout_item_store_tv_add_on, false);
                }
            } else {
                //无包邮情况
                helper.setGone(R.id.shopping_cart_layout_item_store_rl_pinkage, false);
            }

            // The add-on button opens the shop home. Its listener is set on every non-edit bind,
            // even when the button is hidden.
            helper.getView(R.id.shopping_cart_layout_item_store_tv_add_on).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StoreNavigator.openShopHome(mContext, shop.shopId);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Swaps the check icon to match the selection flag chosen by the caller.
     */
    private void setStoreSelection(BaseViewHolder helper, ShopCartInfo shop, boolean isStatusSelected) {
        ImageView iv_selected = helper.getView(R.id.shopping_cart_layout_item_store_iv_selected);
        if (isStatusSelected) {
            iv_selected.setImageResource(R.drawable.img_payment_type_checked);
        } else {
            iv_selected.setImageResource(R.drawable.img_payment_type_uncheck);
        }
    }

    /**
     * 绑定地址
     */
    private void bindAddress(BaseViewHolder helper, AddressItem addressItem) {
        helper.setText(R.id.shopping_cart_layout_item_address_tv_content, "收货地址：" + addressItem.userAddress);
    }

    /**
     * 设置监听
     */
    public void setListener(CartListener listener) {
        // Replaces any earlier listener. Passing null turns off all callbacks.
        this.listener = listener;
    }
}
