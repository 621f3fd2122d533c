/*
 * Opens the store home page activity for one shop from the given context, passing the shop's id as
 * the int extra shopId.
 */
package app.store.nav;

import android.content.Context;
import android.content.Intent;

import cn.brilevo.linkpharm.component.store.activity.StoreHomePageActivity;

public class StoreNavigator {

    public static void openShopHome(Context context, int shopId) {
        Intent intent = new Intent(context, StoreHomePageActivity.class);
        intent.putExtra("shopId", shopId);
        context.startActivity(intent);
    }
}
