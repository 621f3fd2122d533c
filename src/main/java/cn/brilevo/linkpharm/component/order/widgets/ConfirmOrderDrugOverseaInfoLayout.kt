/*
 * Shows, on the order confirmation screen, whether the receiver's identity information for
 * overseas registration has been filled in, and opens the registration screen when tapped. The
 * constructor inflates the layout into this view and sets the tap handler, needRegister shows or
 * hides the whole row, and assigning data restyles the title, the right-hand tip and the arrow.
 */
package cn.brilevo.linkpharm.component.order.widgets

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.order.model.DrugReceiverInfoModel

import cn.brilevo.linkpharm.R
import cn.brilevo.linkpharm.component.order.activity.OrderDrugOverseasRegisterActivity
import cn.brilevo.linkpharm.component.order.activity.OrderDrugOverseasRegisterActivity.Companion.OrderOverseasRegisterUiParams

class ConfirmOrderDrugOverseaInfoLayout : LinearLayout {

    /**
     * The tap handler casts context to Activity, so this view must be created with an Activity
     * context.
     */
    constructor(context: Context, attributes: AttributeSet? = null) : super(context, attributes) {
        LayoutInflater.from(context).inflate(R.layout.order_layout_confirm_order_overseas_register_info, this)

        // data is read when the tap happens, so the registration screen gets the latest assigned
        // value, which may be null.
        setOnClickListener {
            // 跳转至海外登记页
            OrderDrugOverseasRegisterActivity.newInstance(context as Activity, OrderOverseasRegisterUiParams(data))
        }
    }

    fun needRegister(needRegister: Boolean) {
        // GONE also frees the row's space in the parent layout.
        visibility = if (needRegister) View.VISIBLE else GONE
    }

    /*填写状态数据源*/
    var data: DrugReceiverInfoModel? = null
        set(value) {
            // The initial null does not run this setter, so the layout's own defaults show until
            // data is first assigned.
            field = value
            // A non-null value counts as filled; assigning null switches the row back to the
            // unfilled look.
            if (value != null) {
                /*文案替换为已填写*/
                findViewById<TextView>(R.id.order_layout_confirm_order_overseas_register_tv_tips_title).setText("已填写收货人身份信息")
                findViewById<TextView>(R.id.order_layout_confirm_order_overseas_register_tv_tips_title).setTextColor(ContextCompat.getColor(context, R.color._222426))
                findViewById<TextView>(R.id.order_layout_confirm_order_overseas_register_tv_right_tips).text = context.getString(
                    R.string.has_filled)
                findViewById<TextView>(R.id.order_layout_confirm_order_overseas_register_tv_right_tips).setTextColor(ContextCompat.getColor(context, R.color._222426))
                /*更改剪头颜色*/
                findViewById<ImageView>(R.id.order_layout_confirm_order_overseas_register_iv_right_arrow).setColorFilter(ContextCompat.getColor(context, R.color._222426))
            } else {
                /*默认显示未填写状态*/
                findViewById<TextView>(R.id.order_layout_confirm_order_overseas_register_tv_tips_title).text = context.getString(
                    R.string.please_overseas_info_register)
                // In the unfilled state the title takes one color, while the right tip and arrow
                // share another.
                findViewById<TextView>(R.id.order_layout_confirm_order_overseas_register_tv_tips_title).setTextColor(ContextCompat.getColor(context, R.color._ffa000))
                findViewById<TextView>(R.id.order_layout_confirm_order_overseas_register_tv_right_tips).text = context.getString(
                    R.string.not_filled)
                findViewById<TextView>(R.id.order_layout_confirm_order_overseas_register_tv_right_tips).setTextColor(ContextCompat.getColor(context, R.color._f43530))
                /*更改剪头颜色*/
                findViewById<ImageView>(R.id.order_layout_confirm_order_overseas_register_iv_right_arrow).setColorFilter(ContextCompat.getColor(context, R.color._f43530))
            }
        }

}
