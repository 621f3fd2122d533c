/*
 * Shows a coupon popup to logged-in users. showByNet is the entry point. It returns at once when
 * there is no login session; otherwise it asks PopupApi for popup data. NewerDialogListener then
 * builds, fills and shows a NewerDialog, but only when the response carries info with popup set.
 * The constructor inflates the layout, wires the list, spacing and buttons, and sizes the window.
 * setInfo supplies the titles, background image and coupon data. Failures and errors are dropped
 * silently.
 */
package c.a.a.home.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageSettings
import app.account.LoginSession
import app.coupon.CouponRouter
import app.home.adapter.NewerDialogAdapter
import app.product.api.PopupApi
import app.product.model.PopupCouponInfo
import cn.brilevo.linkpharm.R
import app.net.ApiCallback
import app.response.ApiResponse
import app.util.ScreenUtil

class NewerDialog(context: Context) : Dialog(context) {

    /**
     * initView creates the adapter with an empty list, and setInfo later replaces its data through
     * setNewData.
     */
    private lateinit var adapter: NewerDialogAdapter
    /**
     * Only setInfo assigns this field, so reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var infoModel: PopupCouponInfo

    init {
        // requestFeature has to run before setContentView, which is why it comes first in init.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(R.color.transparent)
        setCancelable(true)
        val view = LayoutInflater.from(context).inflate(R.layout.home_dialog_newer, null)
        setContentView(view)
        initView(view)
        setWindowSize()
    }

    private fun initView(view: View) {
        adapter = NewerDialogAdapter(ArrayList())
        findViewById<RecyclerView>(R.id.home_dialog_newer_recycler_view).overScrollMode = View.OVER_SCROLL_NEVER
        findViewById<RecyclerView>(R.id.home_dialog_newer_recycler_view).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.home_dialog_newer_recycler_view).adapter = adapter
        // Spacing below every item except the last one
        findViewById<RecyclerView>(R.id.home_dialog_newer_recycler_view).addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val space = ScreenUtil.dpToPx(context, 8f)
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Subtracting the header count turns the position into an index into adapter.data.
                // For example, with 3 coupons and no header, positions 0 and 1 get the gap and
                // position 2 does not.
                val position = parent.getChildAdapterPosition(view) - adapter.headerLayoutCount
                if (position < adapter.data.size - 1) {
                    outRect.bottom = space
                }
            }
        })
        findViewById<TextView>(R.id.home_dialog_newer_tv_go_more).setOnClickListener {
            // The dialog stays open after the coupons page opens.
            CouponRouter.openMyCoupons(context)
        }
        findViewById<ImageView>(R.id.home_dialog_newer_iv_close).setOnClickListener { dismiss() }
    }

    // Dialog width is 303/375 of the screen width
    private fun setWindowSize() {
        val dialogWindow = this.window
        val lp = WindowManager.LayoutParams()
        // Copying the current attributes first keeps the window's other settings, so only the
        // width and height change.
        lp.copyFrom(dialogWindow?.attributes)
        // Integer arithmetic: a 1080-pixel screen gives 1080 * 303 / 375 = 872.
        lp.width = ScreenUtil.getScreenWidth() * 303 / 375
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialogWindow?.attributes = lp
    }

    fun setInfo(newerInfoModel: PopupCouponInfo) {
        infoModel = newerInfoModel
        findViewById<TextView>(R.id.home_dialog_newer_tv_first_title).text = infoModel.title
        findViewById<TextView>(R.id.home_dialog_newer_tv_second_title).text = infoModel.subTitle
        ImageSettings.getDefaultBuilder().loadUrl(infoModel.bgImg, findViewById<ImageView>(R.id.home_dialog_newer_iv_bg))
        // setNewData swaps the whole list and redraws it, so calling setInfo again replaces the
        // coupons rather than appending to them.
        adapter.setNewData(infoModel.loginCouponList)
    }

    companion object {
        fun showByNet(context: Context) {
            if (!LoginSession.isLoggedIn()) {
                return
            }
            PopupApi.getPopup(NewerDialogListener(context))
        }

        class NewerDialogListener(private val context: Context) : ApiCallback<PopupCouponInfo> {
            override fun onResponse(response: ApiResponse<*>?): Boolean {
                return true
            }

            override fun onSuccess(code: String?, info: PopupCouponInfo?, list: List<PopupCouponInfo>?, message: String?, requestId: String?) {
                // If info is null or popup is false, nothing is created and nothing is shown.
                if (info != null && info.popup) {
                    val dialog = NewerDialog(context)
                    dialog.setInfo(info)
                    dialog.show()
                }
            }

            override fun onFailure(code: String?, message: String?, requestId: String?) {}

            override fun onError(message: String?) {}
        }
    }

}
