/*
 * Keeps the shopping cart as static, process-wide state and syncs it with the server through
 * CartApi. fetchCartList clears everything and rebuilds one flat list of address, store and
 * product rows for display, a snapshot of each product's cart ID, amount and status, and a list of
 * the live product objects. Selection edits go into changedProducts, keyed by productId, and
 * saveChangedProducts sends only the entries that differ from the snapshot. Adds and deletes do
 * not edit the local lists: they adjust cartCount and post CartEvents so listeners can refresh, so
 * a fresh fetchCartList is needed before row positions can be trusted again.
 */
package app.cart.action;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.cart.model.AddressItem;
import app.cart.model.CartPageData;
import app.cart.model.CartViewItem;
import app.cart.model.ShopCartInfo;
import app.cart.model.StoreSwitchResult;
import app.cart.request.CartApi;
import app.coupon.model.Coupon;
import app.net.request.ResultCodes;
import app.response.ApiResponse;

import app.util.CollectionUtils;

import cn.brilevo.linkpharm.component.shoppingcart.model.CartProductInfoModel;
import cn.brilevo.linkpharm.component.shoppingcart.widgets.SmallCart;

import app.net.ApiCallback;

import java.util.ArrayList;
import java.util.Map;
import java.util.Iterator;
import java.util.List;

public class CartManager {

    /**
     * Callers get the outcome through onResult. Most paths then call onMessage with the server
     * message, but a successful fetchCartList and the error paths of fetchCartList and addToCart
     * call onResult alone.
     */
    public interface CartCallback {
        void onMessage(String message);
        void onResult(boolean success);
    }

    /**
     * Flat display rows in screen order: an optional address row, then each store row followed by
     * its product rows. The positions passed to toggleSelection and deleteProductAt, and each
     * product's storeUIItemPosition, are indexes into this list.
     */
    public static List<CartViewItem> cartItems = new ArrayList<>();

    /**
     * Snapshots from the last fetch holding only cartId, amount and itemStatus;
     * saveChangedProducts compares against them to drop edits that changed nothing.
     */
    public static ArrayList<CartProductInfoModel> originalProducts = new ArrayList<>();

    /**
     * Products with pending edits, at most one entry per productId, which updateChangedProduct
     * enforces. allProducts holds the same live product objects that the product rows of cartItems
     * point to.
     */
    public static ArrayList<CartProductInfoModel> changedProducts = new ArrayList<>();
    public static ArrayList<CartProductInfoModel> allProducts = new ArrayList<>();
    /**
     * The store rows only, holding the same CartViewItem objects as cartItems, so that store-wide
     * passes need not skip product rows.
     */
    public static List<CartViewItem> storeItems = new ArrayList<>();

    /**
     * Within this class these totals are only set to zero, by reset.
     */
    public static double totalPrice;
    public static double totalSavings;
    /**
     * Taken from the response's fresh flag on each fetch.
     */
    public static boolean allChecked = false;
    public static boolean editMode = false;
    /**
     * After a fetch this is the number of product rows, not the quantity; fetchCartCount and
     * updateSmallCart replace it with the server's goodsAmount, and deletes subtract the number of
     * IDs removed.
     */
    public static int cartCount = 0;

    public static List<Coupon> claimedPlatformCoupons;

    /**
     * Returns the same list as getCartItemWrappers, without its element type.
     */
    public static List getCartItems() {
        return cartItems;
    }

    public static List<CartViewItem> getCartItemWrappers() {
        return cartItems;
    }

    public static List getStoreItems() {
        return storeItems;
    }

    /**
     * Runs the task and prints, rather than throws, any Exception it raises; Errors still
     * propagate.
     */
    public static void runSafely(Context context, Task task) {
        try {
            task.run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface Task {
        void run();
    }

    public static ArrayList getAllProducts() {
        return allProducts;
    }

    public static ArrayList getChangedProducts() {
        return changedProducts;
    }

    public static ArrayList getOriginalProducts() {
        return originalProducts;
    }

    public static int getCartCount() {
        return cartCount;
    }

    public static List<Coupon> getClaimedPlatformCoupons() {
        return claimedPlatformCoupons;
    }

    /**
     * The list fields are public and can be set to null from outside, so methods that are about to
     * add to them call this first.
     */
    public static void ensureListsInitialized() {
        if (cartItems == null) cartItems = new ArrayList<>();
        if (changedProducts == null) changedProducts = new ArrayList<>();
        if (originalProducts == null) originalProducts = new ArrayList<>();
        if (allProducts == null) allProducts = new ArrayList<>();
        if (storeItems == null) storeItems = new ArrayList<>();
    }

    public static int getTotalCount() {
        return cartCount;
    }


    /**
     * Clears the lists in place rather than replacing them, so references handed out earlier by
     * the getters see the emptied state. editMode and claimedPlatformCoupons are left as they are.
     */
    public static void reset() {
        if (cartItems != null) cartItems.clear();
        if (changedProducts != null) changedProducts.clear();
        if (originalProducts != null) originalProducts.clear();
        if (allProducts != null) allProducts.clear();
        if (storeItems != null) storeItems.clear();
        cartCount = 0;
        totalPrice = 0.0;
        totalSavings = 0.0;
        allChecked = false;
    }



    /**
     * Rebuilds all local state from the server cart. The success path resets before checking the
     * response, so a null store list leaves an empty cart, and in that case the coupon list and
     * allChecked keep their old values.
     */
    public static void fetchCartList(final CartCallback cb) {
        CartApi.getCart(new ApiCallback<CartPageData>() {
            @Override
            public void onSuccess(String tag, CartPageData data, List<CartPageData> list, String message, String code) {
                ensureListsInitialized();
                reset();

                // The callback reports success here even though no rows are built.
                if (data.shopDrugInfoList == null) {
                    if (cb != null) cb.onResult(true);
                    return;
                }

                setClaimedPlatformCoupons(data.claimedPlatformCouponList);
                setAllChecked(data.fresh);
                // The address row is added only when the address text is non-empty and at least
                // one store is present, so an empty cart never has a lone address row.
                if(!TextUtils.isEmpty(data.userAddress)&&CollectionUtils.isNotEmpty(data.shopDrugInfoList)){
                    CartViewItem cartViewItemAddress = new CartViewItem();
                    cartViewItemAddress.viewType=CartViewItem.CART_VIEW_TYPE_ADDRESS;
                    AddressItem addressItem = new AddressItem();
                    addressItem.userAddress=data.userAddress;
                    cartViewItemAddress.data=addressItem;
                    getCartItems().add(cartViewItemAddress);

                }
                for (ShopCartInfo store : data.shopDrugInfoList) {
                    CartViewItem storeViewItem = new CartViewItem();
                    storeViewItem.viewType = CartViewItem.CART_VIEW_TYPE_STORE;
                    storeViewItem.data = store;
                    getCartItems().add(storeViewItem);

                    int itemSelectedCount = 0;
                    getStoreItems().add(storeViewItem);
                    // Index of the store row just added. For example, with an address row at 0,
                    // the first store sits at 1 and its two products at 2 and 3, the next store at
                    // 4; each product records its store's index so toggleSelection can reach the
                    // store row directly.
                    int globalDrugStoreUIItemPosition = getCartItems().size() - 1;
                    for (int i = 0; i < store.shopItemInfoList.size(); i++) {
                        CartProductInfoModel item = store.shopItemInfoList.get(i);
                        CartViewItem itemViewItem = new CartViewItem();
                        itemViewItem.viewType = CartViewItem.CART_VIEW_TYPE_PRODUCT;
                        itemViewItem.data = item;
                        // An itemStatus of 1 marks a selected product; other values count as not
                        // selected.
                        item.isSelected = (item.itemStatus == 1);
                        if (item.isSelected) {
                            itemSelectedCount++;
                        }

                        item.positionInStore = i;
                        item.storeUIItemPosition = globalDrugStoreUIItemPosition;
                        item.productSizeInStore = store.shopItemInfoList.size();


                        getCartItems().add(itemViewItem);
                        // Counts one per product line regardless of its amount.
                        increaseCartCount();

                        // 备份原始数据（不参与UI）
                        CartProductInfoModel backup = new CartProductInfoModel();
                        backup.cartId = item.cartId;
                        backup.amount = item.amount;
                        backup.itemStatus = item.itemStatus;
                        getOriginalProducts().add(backup);
                        getAllProducts().add(item); // 统一管理当前状态
                    }
                    // A store is marked selected only when every product is; otherwise its flag
                    // keeps whatever value the response carried. A store with no products passes
                    // the check, since 0 equals 0.
                    if (itemSelectedCount == store.shopItemInfoList.size()) {
                        store.isSelected = true;
                    }
                }

                if (cb != null) cb.onResult(true);
            }

            @Override
            public boolean onResponse(ApiResponse response) {
                // This callback handles the result in onSuccess, unlike the save, count and delete
                // requests below, which handle it in onResponse.
                return true;
            }

            @Override
            public void onFailure(String code, String message, String tag) {
                if (cb != null) {
                    cb.onResult(false);
                    cb.onMessage(message);
                }
            }

            @Override
            public void onError(String message) {
                if (cb != null) cb.onResult(false);
            }


        });
    }
    /**
     * Entering edit mode clears the edit selection on every row; leaving it keeps the flags as
     * they are.
     */
    public static void setEditMode(boolean editMode) {
        CartManager.editMode = editMode;
        if(editMode){
            for (CartViewItem v:cartItems) {
                v.data.isEditSelected=false;
            }
        }
    }

    public static void setAllEditSelected(boolean selected) {
        for (CartViewItem item : cartItems) {
            item.data.isEditSelected = selected;
        }
    }

    /**
     * Sets the flag on every row's data, store rows included. Product rows also get itemStatus 1
     * or 0 (deselecting also clears isUseFreshProduct), and each one is queued for saving.
     */
    public static void setAllSelected(boolean selected) {
        for (CartViewItem item : cartItems) {
            item.data.isSelected = selected;
            if(item.viewType== CartViewItem.CART_VIEW_TYPE_PRODUCT){
                CartProductInfoModel p = (CartProductInfoModel) item.data;
                if(selected){
                    p.itemStatus =1;
                }else {
                    p.itemStatus =0;
                    p.isUseFreshProduct =false;

                }
                updateChangedProduct(p);
            }
        }
    }

    /**
     * A store row flips its own flag and copies it to every product in that store. A product row
     * does not flip anything: the caller must change the product's flag first, and this only
     * recomputes the store's flag. For example, with 2 of 3 products selected the store becomes
     * unselected. In edit mode only isEditSelected changes and nothing is queued for saving.
     */
    public static void toggleSelection(int position) {
        CartViewItem item = cartItems.get(position);
        if (item.viewType == CartViewItem.CART_VIEW_TYPE_STORE) {
            ShopCartInfo store = (ShopCartInfo) item.data;
            if (isEditMode()) {
                store.isEditSelected = !store.isEditSelected;
                for (CartProductInfoModel product : store.shopItemInfoList) {
                    product.isEditSelected = store.isEditSelected;
                }
            } else {
                store.isSelected = !store.isSelected;
                for (CartProductInfoModel product : store.shopItemInfoList) {
                    product.isSelected = store.isSelected;

                    if(product.isSelected){
                        product.itemStatus= 1;
                    }else {
                        product.itemStatus= 0;
                      }
                    updateChangedProduct(product);
                }
            }
        } else if (item.viewType == CartViewItem.CART_VIEW_TYPE_PRODUCT) {
            CartProductInfoModel productInfoModel = (CartProductInfoModel) item.data;
            // Relies on storeUIItemPosition set by the last fetch, so cartItems must not have been
            // reordered since then.
            ShopCartInfo store = (ShopCartInfo) cartItems.get(productInfoModel.storeUIItemPosition).data;
            if (isEditMode()) {
                int selectCount = 0;
                for (CartProductInfoModel product : store.shopItemInfoList) {
                    if (product.isEditSelected) selectCount++;
                }
                store.isEditSelected = selectCount == store.shopItemInfoList.size();
            } else {
                int selectCount = 0;
                for (CartProductInfoModel product : store.shopItemInfoList) {
                    if (product.isSelected) selectCount++;
                }
                store.isSelected = selectCount == store.shopItemInfoList.size();
            }
        }
    }

    /**
     * Linear search by productId. An existing entry is replaced by the new object, so the latest
     * state wins and the list never holds two entries for one product.
     */
    public static void updateChangedProduct(CartProductInfoModel item) {
        for (int i = 0; i < changedProducts.size(); i++) {
            CartProductInfoModel it = changedProducts.get(i);
            if (it.productId == item.productId) {
                changedProducts.set(i, item);
                return;
            }
        }
        changedProducts.add(item);
    }


    /**
     * Returns the count before the increment.
     */
    public static int increaseCartCount() {
        return cartCount++;
    }
    public static int setCartCount(int count) {
        cartCount=count;
        return cartCount;
    }
    public static List setClaimedPlatformCoupons(List list) {
        claimedPlatformCoupons=list;
        return claimedPlatformCoupons;
    }
    public static boolean setAllChecked(boolean checked) {
        allChecked=checked;
        return checked;
    }

    /**
     * Zeroes the shop-coupon subtotal of each store row so it can be worked out again. Rows that
     * are not store rows are skipped.
     */
    public static void resetStoreCouponCosts() {
        if (storeItems != null) {
            for (CartViewItem it : storeItems) {
                if (it.viewType == CartViewItem.CART_VIEW_TYPE_STORE) {
                    ShopCartInfo store = (ShopCartInfo) it.data;
                    store.totalSelectProductCostAfterShopCoupon = 0.0; // 重置优惠后合计
                }
            }
        }
    }

    /**
     * Counts every row type, but an address row is never added without stores, so a cart with only
     * an address row does not occur after a fetch.
     */
    public static boolean isCartEmpty() {
        return cartItems == null || cartItems.size() == 0;
    }

    public static boolean isEditMode() {
        return editMode;
    }


    /**
     * Address rows always count as selected. The result is true when every row's data has
     * isEditSelected set, so an empty cart also returns true (0 equals 0).
     */
    public static boolean isAllEditSelected() {
        int editSelectedCount = 0;
        for (CartViewItem v : cartItems) {
            if (v.data.isEditSelected || v.viewType == CartViewItem.CART_VIEW_TYPE_ADDRESS) editSelectedCount++;
        }
        return cartItems.size() == editSelectedCount;
    }

    public static boolean isAllChecked() {
        return allChecked;
    }

    /**
     * Same counting rule as isAllEditSelected, using isSelected instead.
     */
    public static boolean isAllSelected() {
        int selectedCount = 0;
        for (CartViewItem v : cartItems) {
            if (v.data.isSelected || v.viewType == CartViewItem.CART_VIEW_TYPE_ADDRESS) selectedCount++;
        }
        return selectedCount == cartItems.size();
    }

    /**
     * On success the local lists are left as they are. Listeners get a model holding only the
     * productId and the requested amount through CartEvents, followed by a cart-updated event.
     */
    public static void addToCart(Activity activity, final long productId, final int amount, final CartCallback cb) {
        ensureListsInitialized();

        final CartApi api = null;
        api.addToCart(productId, amount, new ApiCallback<StoreSwitchResult>() {
            @Override
            public boolean onResponse(ApiResponse response) {
                return true;
            }

            @Override
            public void onSuccess(String tag, StoreSwitchResult data, List<StoreSwitchResult> list, String message, String code) {
                final CartProductInfoModel item = new CartProductInfoModel();
                item.productId = productId;
                item.amount = amount;
                if (cb != null) {
                    cb.onResult(true);
                    cb.onMessage(message);
                }
                ArrayList<CartProductInfoModel> productInfoModels = new ArrayList<>();
                productInfoModels.add(item);
                CartEvents.postProducts(productInfoModels);
                CartEvents.postCartUpdated();

            }

            @Override
            public void onFailure(String code, String message, String tag) {
                if (cb != null) {
                    cb.onResult(false);
                    cb.onMessage(message);
                }
            }

            @Override
            public void onError(String message) {
                if (cb != null) cb.onResult(false);
            }


        });
    }


    /**
     * Sends the productIds of product rows whose edit flag is set. With no such rows it reports
     * failure without making a request. Store rows are skipped here, so a store that is marked for
     * deletion is removed only through its products' flags.
     */
    public static void deleteEditSelectedProducts(Activity activity, final CartCallback cb) {
        final ArrayList<Long> ids = new ArrayList<Long>();
        final ArrayList<CartProductInfoModel> productInfoModels = new ArrayList<>();
        for (int i = 0; i < cartItems.size(); i++) {
            CartViewItem item = cartItems.get(i);
            if (item.viewType == CartViewItem.CART_VIEW_TYPE_PRODUCT) {
                CartProductInfoModel product = (CartProductInfoModel) item.data;
                if (product.isEditSelected) {
                    ids.add(product.productId);
                    productInfoModels.add(product);
                }
            }
        }

        if (ids.isEmpty()) {
            if (cb != null) cb.onResult(false);
            return;
        }
        final int count = ids.size();
        final CartApi api = null;
        api.removeCartItems(ids, new ApiCallback<ApiResponse>() {
            @Override
            public void onError(String message) {
                if (cb != null) {
                    cb.onResult(false);
                    cb.onMessage(message);
                }
            }

            @Override
            public boolean onResponse(ApiResponse response) {
                try {

                    // ResultCodes.CODE_DATA_MODEL is treated as success. A null code throws inside
                    // the try and is reported as a failure carrying the exception's message.
                    if (response.code.equals(ResultCodes.CODE_DATA_MODEL)) {
                        if (cb != null) cb.onResult(true);
                        // Subtracts the number of IDs sent, for example 5 minus 2 deleted gives 3.
                        // The local rows stay until the next fetch.
                        setCartCount(getCartCount() - count);
                        // 通知
                        ArrayList<CartProductInfoModel> productInfoModels = new ArrayList<CartProductInfoModel>();
                        for (Long id : ids) {
                            // Each deleted product is announced with amount 0, the same model
                            // shape the add path uses with the requested amount.
                            CartProductInfoModel productInfoModel = new CartProductInfoModel();
                            productInfoModel.productId = id;
                            productInfoModel.amount = 0;
                            productInfoModels.add(productInfoModel);
                        }
                        CartEvents.postProducts(productInfoModels);
                        CartEvents.postCartUpdated();
                    } else {
                        if (cb != null) cb.onResult(false);
                    }
                    // The server message follows the result on both the success and the failure
                    // code paths.
                    if (cb != null) cb.onMessage(response.message);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (cb != null) cb.onResult(false);
                    if (cb != null) cb.onMessage(e.getMessage());
                }

                return false;
            }

            @Override
            public void onSuccess(String tag, ApiResponse data, List<ApiResponse> list, String message, String code) {

            }

            @Override
            public void onFailure(String code, String message, String tag) {

            }


        });

    }


    /**
     * Sends only real edits. A product switched off and back on again has the same cartId,
     * itemStatus and amount as its snapshot, so it is dropped here and never sent.
     */
    public static void saveChangedProducts(Activity activity, final CartCallback cb) {
        // 先做过滤
        if (originalProducts != null) {
            Iterator<CartProductInfoModel> it = changedProducts.iterator();
            while (it.hasNext()) {
                CartProductInfoModel item = it.next();
                boolean exists = false;
                for (CartProductInfoModel backup : originalProducts) {
                    if (item.cartId == backup.cartId && item.itemStatus == backup.itemStatus && item.amount == backup.amount) {
                        exists = true;
                        break;
                    }
                }
                if (exists) it.remove();
            }
        }

        // When nothing is left to send it reports success without a request.
        if (changedProducts.isEmpty()) {
            if (cb != null) cb.onResult(true);
            changedProducts.clear();
            return;
        }

        CartApi.updateCartItems(changedProducts, new ApiCallback<ApiResponse>() {
            @Override
            public boolean onResponse(ApiResponse response) {
                if (response.code.equals(ResultCodes.CODE_DATA_MODEL)) {
                    // Posts a copy, because the list is cleared immediately afterwards.
                    CartEvents.postProducts(new ArrayList<CartProductInfoModel>(getChangedProducts()));
                    if(cb!=null)cb.onResult(true);
                    getChangedProducts().clear();
                } else {
                    if(cb!=null)cb.onResult(false);
                    // The pending list is cleared on every outcome, so a later save only sends
                    // edits made after this call.
                    getChangedProducts().clear();
                }
                if(cb!=null)cb.onMessage(response.message);
                return false;

            }

            @Override
            public void onSuccess(String tag, ApiResponse data, List<ApiResponse> list, String message, String code) {

            }

            @Override
            public void onFailure(String code, String message, String tag) {

            }


            @Override
            public void onError(String message) {
                if (cb != null) cb.onResult(false);
                getChangedProducts().clear();
            }
        });
    }

    /**
     * Saves without a callback, so the caller never learns the outcome.
     */
    public static void saveChanges(Activity activity) {
        saveChangedProducts(activity, null);
    }

    /**
     * Only the success path reaches the callback. A different result code, a missing goodsAmount
     * key or a parse error is logged, or passed over, without calling it.
     */
    public static void fetchCartCount(final CartCallback cb) {
        CartApi.countCartGoods(new ApiCallback<ApiResponse>() {
            @Override
            public boolean onResponse(ApiResponse response) {
                try {

                    if (response.code.equals(ResultCodes.CODE_DATA_MODEL)) {
                        Map map = (Map) response.data;
                        // Parses the value's string form, so a server value of 12 or "12" both
                        // become 12. A missing key throws and is caught below.
                        setCartCount(Integer.valueOf(map.get("goodsAmount").toString()));
                        if (cb != null) {
                            cb.onResult(true);
                            cb.onMessage(response.message);
                        }
                        CartEvents.postCartChanged();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void onSuccess(String tag, ApiResponse data, List<ApiResponse> list, String message, String code) {

            }


            @Override
            public void onFailure(String code, String message, String tag) {

            }


            @Override
            public void onError(String message) {

            }


        });
    }

    /**
     * Runs the same count request as fetchCartCount, but hands the new count to the given widget
     * instead of a callback and posts no event. On any failure the widget is left as it was.
     */
    public static void updateSmallCart(SmallCart smallCart, boolean force) {
        CartApi.countCartGoods(new ApiCallback<ApiResponse>() {
            @Override
            public boolean onResponse(ApiResponse response) {
                try {

                    if (response.code.equals(ResultCodes.CODE_DATA_MODEL)) {
                        Map map = (Map) response.data;
                        setCartCount(Integer.valueOf(map.get("goodsAmount").toString()));
                        smallCart.setCount(getCartCount(), force);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void onSuccess(String tag, ApiResponse data, List<ApiResponse> list, String message, String code) {

            }


            @Override
            public void onFailure(String code, String message, String tag) {

            }

            @Override
            public void onError(String message) {

            }


        });
    }

    /**
     * The int ID is widened to long to match the request's ID list. Success handling matches
     * deleteEditSelectedProducts, with the count reduced by one.
     */
    public static void deleteProductById(final int productId, CartCallback cb) {
        final ArrayList<Long> ids = new ArrayList<>();
        ids.add((long) productId);
        if (ids.isEmpty()) {
            if (cb != null) cb.onResult(false);
            return;
        }
        final int count = ids.size();
        final CartApi api = null;
        api.removeCartItems(ids, new ApiCallback<ApiResponse>() {
            @Override
            public boolean onResponse(ApiResponse response) {
                try {

                    if (response.code.equals(ResultCodes.CODE_DATA_MODEL)) {
                        if (cb != null) cb.onResult(true);
                        setCartCount(getCartCount() - count);
                        // 通知
                        ArrayList<CartProductInfoModel> productInfoModels = new ArrayList<CartProductInfoModel>();
                        for (Long id : ids) {
                            CartProductInfoModel productInfoModel = new CartProductInfoModel();
                            productInfoModel.productId = id;
                            productInfoModel.amount = 0;
                            productInfoModels.add(productInfoModel);
                        }
                        CartEvents.postProducts(productInfoModels);
                        CartEvents.postCartUpdated();
                    } else {
                        if (cb != null) cb.onResult(false);
                    }
                    if (cb != null) cb.onMessage(response.message);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (cb != null) cb.onResult(false);
                    if (cb != null) cb.onMessage(e.getMessage());
                }
                return false;
            }

            @Override
            public void onSuccess(String tag, ApiResponse data, List<ApiResponse> list, String message, String code) {

            }


            @Override
            public void onFailure(String code, String message, String tag) {

            }


            @Override
            public void onError(String message) {
                if (cb != null) {
                    cb.onResult(false);
                    cb.onMessage(message);
                }
            }


        });

    }

    /**
     * The position must point at a product row: a store or address row fails the cast, and an
     * index outside cartItems throws before any request is made.
     */
    public static void deleteProductAt(Activity activity, int position, final CartCallback cb) {
        final ArrayList<Long> ids = new ArrayList<Long>();
        CartViewItem item = cartItems.get(position);
        CartProductInfoModel productInfoModel = ((CartProductInfoModel) item.data);
        ids.add(productInfoModel.productId);
        if (ids.isEmpty()) {
            if (cb != null) cb.onResult(false);
            return;
        }
        final int count = ids.size();
        final CartApi api = null;
        api.removeCartItems(ids, new ApiCallback<ApiResponse>() {
            @Override
            public void onError(String message) {
                if (cb != null) {
                    cb.onResult(false);
                    cb.onMessage(message);
                }
            }

            @Override
            public boolean onResponse(ApiResponse response) {
                try {

                    if (response.code.equals(ResultCodes.CODE_DATA_MODEL)) {
                        if (cb != null) cb.onResult(true);
                        setCartCount(getCartCount() - count);
                        // 通知
                        ArrayList<CartProductInfoModel> productInfoModels = new ArrayList<CartProductInfoModel>();
                        for (Long id : ids) {
                            CartProductInfoModel productInfoModel = new CartProductInfoModel();
                            productInfoModel.productId = id;
                            productInfoModel.amount = 0;
                            productInfoModels.add(productInfoModel);
                        }
                        CartEvents.postProducts(productInfoModels);
                        CartEvents.postCartUpdated();
                    } else {
                        if (cb != null) cb.onResult(false);
                    }
                    if (cb != null) cb.onMessage(response.message);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (cb != null) cb.onResult(false);
                    if (cb != null) cb.onMessage(e.getMessage());
                }

                return false;

            }

            @Override
            public void onSuccess(String tag, ApiResponse data, List<ApiResponse> list, String message, String code) {

            }

            @Override
            public void onFailure(String code, String message, String tag) {

            }


        });
    }

    /**
     * Typed view of the same list that getChangedProducts returns.
     */
    public static List<CartProductInfoModel> getChangedProductList() {
        return changedProducts;
    }

    public static List<CartProductInfoModel> getAllProductList() {
        return allProducts;
    }

    /**
     * Linear scan over product rows by productId. It only sees products from the last fetch, not
     * ones added since then.
     */
    public static boolean isProductInCart(long productId) {
        for (CartViewItem v : cartItems) {
            if (v.viewType == CartViewItem.CART_VIEW_TYPE_PRODUCT) {
                CartProductInfoModel p = (CartProductInfoModel) v.data;
                if (productId == p.productId) return true;
            }
        }
        return false;
    }

    /**
     * Reads allProducts rather than cartItems, so store rows are never included. A new list is
     * returned on each call.
     */
    public static ArrayList<CartProductInfoModel> getEditSelectedProducts() {
        ArrayList<CartProductInfoModel> list = new ArrayList<CartProductInfoModel>();
        for (CartProductInfoModel p : allProducts) {
            if (p.isEditSelected) list.add(p);
        }
        return list;
    }

    public static ArrayList<CartProductInfoModel> getSelectedProducts() {
        // Guards against allProducts having been set to null. The returned list is new, but the
        // products in it are the live objects.
        ensureListsInitialized();
        ArrayList<CartProductInfoModel> list = new ArrayList<CartProductInfoModel>();
        for (CartProductInfoModel p : allProducts) {
            if (p.isSelected) list.add(p);
        }
        return list;
    }


}
