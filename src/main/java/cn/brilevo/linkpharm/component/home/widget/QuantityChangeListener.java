/*
 * Reacts to a product cell's number selector on the category page. A user move to zero is
 * intercepted to ask for delete confirmation, which DismissClickListener and
 * ConfirmDeleteClickListener then handle; any other user change is checked for login, per-user
 * limit, stock and the 999 cap, then sent to the cart with an UpdateCartCallback. Each failed
 * check rolls the selector back to oldNumber.
 */
package cn.brilevo.linkpharm.component.home.widget;

import cn.brilevo.linkpharm.base.widgets.CommonDialog;
import app.common.util.ToastUtils;
import app.account.LoginSession;
import app.cart.action.CartManager;
import app.home.classify.model.ProductItem;
import app.stack.AppManager;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.widgets.NumberSelectorView;

/**
 * 分类页商品数量变化监听
 */
public class QuantityChangeListener implements NumberSelectorView.OnNumberChangeListener {

    public final CFProductListCell cell;
    public final ProductItem item;
    public final int categoryId;
    /**
     * Zero-based position of the item, sent to analytics as index + 1.
     */
    public final int index;

    public QuantityChangeListener(CFProductListCell cell, ProductItem item, int categoryId, int index) {
        this.cell = cell;
        this.item = item;
        this.categoryId = categoryId;
        this.index = index;
    }

    @Override
    public boolean onNumberChangeIntercept(NumberSelectorView view, int newNumber, int oldNumber, boolean programmatically) {
        // Programmatic changes to zero are not intercepted, so only a user's own choice of zero
        // prompts the dialog.
        if (!programmatically && newNumber == 0) {
            CommonDialog dialog = new CommonDialog(view.getContext());
            dialog.set("确认删除该商品？", "");
            dialog.addButton("我再想想", CommonDialog.STYLE.CANCEL_GRAY, new DismissClickListener(this, dialog));
            dialog.addButton("确定", CommonDialog.STYLE.CONFIRM_RED, new ConfirmDeleteClickListener(this, view, oldNumber, dialog));
            dialog.show();
            return true;
        }

        return false;
    }

    @Override
    public void onNumberChanged(NumberSelectorView view, final int newNumber, final int oldNumber, boolean programmatically) {
        // Programmatic changes are ignored, so only user edits reach the checks and the cart call
        // below.
        if (programmatically) {
            return;
        }

        if (!LoginSession.isLoggedIn()) {
            LoginSession.startLoginForResult(CFProductListCell.getCellContext(cell), 0);
            view.setNumber(oldNumber);
            return;
        }

        //判断是否超出最大限购数
        if (item.isOverMaxAmountPerUser(newNumber)) {
            // If newNumber 4 fails this check after oldNumber 3, the limit message shows and the
            // selector goes back to 3; the stock and 999 checks are then skipped.
            ToastUtils.show(CFProductListCell.getCellContext(cell).getString(R.string.text_number_over_maxAmountPerUser));
            view.setNumber(oldNumber);
            return;
        }
        //判断是否超出最大库存
        if (item.isOverStockAvailable(newNumber)) {
            ToastUtils.show(CFProductListCell.getCellContext(cell).getString(R.string.text_number_over_stockAvailable));
            view.setNumber(oldNumber);
            return;
        }
        //判断是否超出最大加购数
        if (item.isOver999(newNumber)) {
            ToastUtils.show(CFProductListCell.getCellContext(cell).getString(R.string.text_number_over_999));
            view.setNumber(oldNumber);
            return;
        }
        CartManager.addToCart(AppManager.getInstance().currentActivity(), item.productId, newNumber,
                new UpdateCartCallback(this, view, oldNumber, newNumber));
    }
}
