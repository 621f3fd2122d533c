package cn.brilevo.linkpharm.component.shoppingcart.activity;

import android.os.Bundle;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.widgets.YSBNavigationBar;
import cn.brilevo.linkpharm.component.shoppingcart.fragment.ShoppingCartChildFragment;

import app.cart.action.CartManager;
import app.ui.BaseActivity;

import com.welvilio.agent.android.engine.external.ActivityInfo;

public class ShoppingCartActivity extends BaseActivity {

    public YSBNavigationBar navBar;
    public ShoppingCartChildFragment cartFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(ShoppingCartActivity.class.getName());
        super.onCreate(savedInstanceState);
        // CartManager holds edit mode outside this activity, so it is reset before the views are
        // built with the non-edit "编辑" label.
        CartManager.setEditMode(false);
        setStatusBarColor(R.color._ffffff, false);
        initViews();
        initData();
        initListeners();
        ActivityInfo.endTraceActivity(ShoppingCartActivity.class.getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reset again so edit mode does not carry over to the next screen that reads CartManager.
        CartManager.setEditMode(false);
    }

    private void initViews() {
        setContentView(R.layout.shopping_cart_activity_cart);

        navBar = findViewById(R.id.shopping_cart_nav_bar);
        navBar.setTitle(getString(R.string.cart_title));
        navBar.setRightText("编辑");
        cartFragment = (ShoppingCartChildFragment) getSupportFragmentManager().findFragmentById(R.id.shopping_cart_fragment_cart);
        // findFragmentById returns null when the layout has no fragment with this id.
        if (cartFragment != null) {
            cartFragment.setInitiallyVisible(true);
        }
    }

    private void initData() {
    }

    private void initListeners() {
    }

    public YSBNavigationBar getNavBar() {
        return navBar;
    }
}
