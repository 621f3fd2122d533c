package app.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.brilevo.linkpharm.component.order.activity.MyOrderActivity;
import cn.brilevo.linkpharm.component.order.activity.OrderDeliverInfoActivity;
import cn.brilevo.linkpharm.component.order.activity.OrderDetailActivity;
import cn.brilevo.linkpharm.component.order.activity.OrderEvaluatedActivity;

/**
 * 订单相关页面跳转
 */
public final class OrderOperations {

    /** 我的订单（全部） */
    public static void openOrderList(Context context) {
        openOrderList(context, 0);
    }

    /** 我的订单，index 为 tab 下标 */
    public static void openOrderList(Context context, int index) {
        start(context, new Intent(context, MyOrderActivity.class).putExtra(MyOrderActivity.EXTRA_INDEX, index));
    }

    public static void openOrderDetail(Context context, int orderId) {
        start(context, new Intent(context, OrderDetailActivity.class).putExtra(OrderDetailActivity.EXTRA_ORDER_ID, orderId));
    }

    public static void openOrderDetailByUid(Context context, int orderUid) {
        start(context, new Intent(context, OrderDetailActivity.class).putExtra(OrderDetailActivity.EXTRA_ORDER_UID, orderUid));
    }

    /** 物流信息 */
    public static void openDelivery(Context context, int orderId) {
        start(context, new Intent(context, OrderDeliverInfoActivity.class).putExtra(OrderDeliverInfoActivity.EXTRA_ORDER_ID, orderId));
    }

    public static void openDeliveryByUid(Context context, int orderUid) {
        start(context, new Intent(context, OrderDeliverInfoActivity.class).putExtra(OrderDeliverInfoActivity.EXTRA_ORDER_UID, orderUid));
    }

    /** 评价订单 */
    public static void openAssess(Context context, int orderId) {
        start(context, new Intent(context, OrderEvaluatedActivity.class).putExtra(OrderEvaluatedActivity.ORDER_ID_EXTRA, orderId));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
