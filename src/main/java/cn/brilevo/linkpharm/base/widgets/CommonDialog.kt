/*
 * A modal dialog with no title bar, inflated from a layout that holds a title, scrolling content
 * and a row of buttons. set fills in or hides the title and content and adjusts their margins.
 * addButton appends styled buttons of equal width. show sizes and dims the window. The views exist
 * from construction, so set and addButton can run before show. Button clicks only go to the given
 * listener, and nothing in this class dismisses the dialog.
 */
package cn.brilevo.linkpharm.base.widgets

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import lib.common.click.ClickUtils
import app.util.ScreenUtil
import cn.brilevo.linkpharm.R

class CommonDialog(context: Context) : Dialog(context) {

    enum class STYLE {
        CANCEL_GRAY, CONFIRM_RED, CONFIRM_GREEN
    }

    init {
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        //屏蔽返回键,设置为false时就不会被取消
        setCancelable(false)
        // The layout is inflated with no parent, and the dialog itself becomes its container.
        setContentView(View.inflate(context, R.layout.base_widget_common_dialog,null))
        // Turns off the overscroll glow when the content is too short or too long to scroll.
        findViewById<ScrollView>(R.id.sv_base_widget_common_dialog_content).overScrollMode = ScrollView.OVER_SCROLL_NEVER
    }

    /**
     * Empty title: the title is hidden and the content moves down 28dp. Empty content: the scroll
     * view is hidden, and the title and buttons each get a 32dp top margin. If both are empty,
     * both are hidden and no margins change.
     */
    fun set(title: String, content: String) {
        if (title.isEmpty()) {
            findViewById<TextView>(R.id.tv_base_widget_common_dialog_title).visibility = View.GONE
            if (content.isNotEmpty()) {
                // The cast needs the scroll view's parent in the layout to be a LinearLayout.
                val layoutParams = findViewById<ScrollView>(R.id.sv_base_widget_common_dialog_content).layoutParams as LinearLayout.LayoutParams
                layoutParams.topMargin = ScreenUtil.dpToPx(context, 28f)
                findViewById<ScrollView>(R.id.sv_base_widget_common_dialog_content).layoutParams = layoutParams
            }
        } else {
            findViewById<TextView>(R.id.tv_base_widget_common_dialog_title).text = title
        }
        if (content.isEmpty()) {
            findViewById<ScrollView>(R.id.sv_base_widget_common_dialog_content).visibility = View.GONE
            if (title.isNotEmpty()) {
                val layoutParams = findViewById<TextView>(R.id.tv_base_widget_common_dialog_title).layoutParams as LinearLayout.LayoutParams
                layoutParams.topMargin = ScreenUtil.dpToPx(context, 32f)
                findViewById<TextView>(R.id.tv_base_widget_common_dialog_title).layoutParams = layoutParams
                val layoutParams1 = findViewById<LinearLayout>(R.id.ll_base_widget_common_dialog_buttons).layoutParams as LinearLayout.LayoutParams
                layoutParams1.topMargin = ScreenUtil.dpToPx(context, 32f)
                findViewById<LinearLayout>(R.id.ll_base_widget_common_dialog_buttons).layoutParams = layoutParams1
            }
        } else {
            findViewById<TextView>(R.id.tv_base_widget_common_dialog_content).text = content
        }
    }

    override fun show() {
        super.show()
        val window = window!!
        val layoutParams = WindowManager.LayoutParams()
        // Copies the current attributes so that other window settings survive. The edited copy
        // only takes effect once it is assigned back at the end.
        layoutParams.copyFrom(window.attributes)
        layoutParams.flags = layoutParams.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        // Multiplying before dividing keeps integer precision, e.g. a width of 1080 gives
        // 1080*303/375 = 872px.
        layoutParams.width = ScreenUtil.getScreenWidth() * 303 / 375
        // A transparent background means the window draws nothing behind the inflated layout.
        window.setBackgroundDrawableResource(android.R.color.transparent)

        window.attributes = layoutParams
    }

    fun addButton(btnStr: String, style: STYLE, listener: View.OnClickListener?) {
        val tv = TextView(context)
        tv.textSize = 16f
        tv.gravity = Gravity.CENTER
        tv.setPadding(0, ScreenUtil.getDp10(), 0, ScreenUtil.getDp10())
        val layoutparams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        // A 1px base width with weight 1 shares the row's spare space equally among the buttons.
        layoutparams.width = 1
        // Only buttons after the first get a 12dp left gap, so the row has no leading margin.
        if (findViewById<LinearLayout>(R.id.ll_base_widget_common_dialog_buttons).childCount > 0) {
            layoutparams.leftMargin = ScreenUtil.dpToPx(context, 12f)
        }
        findViewById<LinearLayout>(R.id.ll_base_widget_common_dialog_buttons).addView(tv, layoutparams)
        tv.setOnClickListener(ClickListener(listener))
        // Gray and red share the white bordered background and differ only in text color. Only
        // green uses the gradient background.
        when (style) {
            STYLE.CANCEL_GRAY -> {
                tv.text = btnStr
                tv.setTextColor(context.resources.getColor(R.color._666666))
                tv.setBackgroundResource(R.drawable.bg_solid_ffffff_stroke_ebebeb_corner_30dp)
            }

            STYLE.CONFIRM_RED -> {
                tv.text = btnStr
                tv.setTextColor(context.resources.getColor(R.color._ff400d))
                tv.setBackgroundResource(R.drawable.bg_solid_ffffff_stroke_ebebeb_corner_30dp)
            }
            STYLE.CONFIRM_GREEN -> {
                tv.text = btnStr
                tv.setTextColor(context.resources.getColor(R.color._ffffff))
                tv.setBackgroundResource(R.drawable.bg_gradient_l_11d996_r_11d171_corner_30dp)
            }
        }
    }

    // Ignores rapid repeated clicks before forwarding to the given listener
    private class ClickListener(private val listener: View.OnClickListener?) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ClickUtils.isFastClick()) {
                return
            }
            listener?.onClick(v)
        }
    }
}
