/*
 * Starts payment screens with explicit intents that carry order and payment data as extras.
 * openPrevPay chooses the screen from the cost, and the short open methods forward to fuller
 * variants with default values. The context should be an Activity, because none of the intents
 * adds FLAG_ACTIVITY_NEW_TASK.
 */
package payment.nav;

import android.content.Context;
import android.content.Intent;

import cn.brilevo.linkpharm.component.payment.activity.PaySuccessActivity;
import cn.brilevo.linkpharm.component.payment.activity.PrevPayActivity;
import cn.brilevo.linkpharm.component.payment.activity.SelectPaymentActivity;

import app.util.PriceFormatter;

import app.payment.request.PaymentRequest;

/**
 * 支付的导航器
 */

public class PaymentNavigator {


    public static void openSelectPayment(Context context, int orderUid) {
        openSelectPaymentForOrder(context, orderUid);
    }

    /**
     * Passes only orderUid, with no cost or payment model extras.
     */
    public static void openSelectPaymentForOrder(Context context, int orderUid) {
        Intent intent = new Intent(context, SelectPaymentActivity.class);
        intent.putExtra("orderUid", orderUid);
        context.startActivity(intent);
    }

    public static void openPrevPay(Context context,
                                   PaymentRequest paymentModel,
                                   String cost,
                                   int businessType) {
        // When PriceFormatter treats the cost as zero, payment selection is skipped.
        // PrevPayActivity then opens without a transition and receives no cost extra. Any other
        // cost is reformatted and passed to the selection screen.
        if (PriceFormatter.isZero(cost)) {
            Intent intent = new Intent(context, PrevPayActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("paymentIdGeneralModel", paymentModel);
            intent.putExtra("businessType", businessType);
            context.startActivity(intent);
        } else {
            openSelectPaymentWithCost(context, paymentModel, PriceFormatter.format(cost), businessType);
        }
    }

    /**
     * The cost string is passed through unchanged, so callers other than openPrevPay must format
     * it themselves.
     */
    public static void openSelectPaymentWithCost(Context context, PaymentRequest orderGeneral, String cost, int businessType) {
        Intent intent = new Intent(context, SelectPaymentActivity.class);
        intent.putExtra("paymentIdGeneralModel", orderGeneral);
        intent.putExtra("cost", cost);
        intent.putExtra("businessType", businessType);
        context.startActivity(intent);
    }

    public static void openPaySuccess(Context context, int orderUid, String priceStr) {
        // Delegates with shopId 0 as the default shop value.
        openPaySuccessForShop(context, orderUid, priceStr, 0);
    }

    /**
     * Puts orderUid, the price string under the key cost, and shopId as extras for
     * PaySuccessActivity.
     */
    public static void openPaySuccessForShop(Context context, int orderUid, String priceStr, int shopId) {
        Intent intent = new Intent(context, PaySuccessActivity.class);
        intent.putExtra("orderUid", orderUid);
        intent.putExtra("cost", priceStr);
        intent.putExtra("shopId", shopId);
        context.startActivity(intent);
    }
}
