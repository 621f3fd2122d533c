/*
 * Static helpers that start the product detail and product review screens with the product id
 * passed as an Intent extra. The detail screen reads the id under a different extra key from the
 * review screen, so a receiving activity must use its own key. The for-result variant starts
 * through the fragment, so the result comes back to that fragment.
 */
package app.product;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.brilevo.linkpharm.component.product.activity.ProductDetailActivity;
import cn.brilevo.linkpharm.component.product.activity.ProductEvaluateActivity;

public class ProductNavigator {

    public static void startProductDetail(@NonNull Context context, int productId) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra("EXTRA_PRODUCT_DETAIL_ID", productId);
        context.startActivity(intent);
    }

    public static void startProductEvaluate(@NonNull Context context, int productId) {
        Intent intent = new Intent(context, ProductEvaluateActivity.class);
        intent.putExtra("EXTRA_PRODUCT_ID", productId);
        context.startActivity(intent);
    }

    public static void startProductDetailForResult(Fragment fragment, int productId, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), ProductDetailActivity.class);
        intent.putExtra("EXTRA_PRODUCT_DETAIL_ID", productId);
        fragment.startActivityForResult(intent, requestCode);
    }

}
