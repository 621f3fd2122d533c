/*
 * Opens the shopping cart screen from the given context, but only while a user is logged in.
 */
package app.cart;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import app.account.LoginSession;

import cn.brilevo.linkpharm.component.shoppingcart.activity.ShoppingCartActivity;

/**
 * 购物车导航跳转
 */
public class CartNavigator {
    public static void openShoppingCart(@NonNull Context context) {
        // When nobody is logged in the call returns silently, with no prompt or redirect to login.
        if (!LoginSession.isLoggedIn()) {
            return;
        }
        context.startActivity(new Intent(context, ShoppingCartActivity.class));
    }
}
