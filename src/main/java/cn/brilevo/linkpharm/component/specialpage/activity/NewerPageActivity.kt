package cn.brilevo.linkpharm.component.specialpage.activity

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsManager
import app.analytics.event.SuperPropertiesEvent
import app.image.ImageOptions
import app.image.ImageSettings
import app.image.listener.EmptyImageLoadListener
import cn.brilevo.linkpharm.R
import app.ui.BaseActivity
import cn.brilevo.linkpharm.base.widgets.CommonDialog
import app.ui.list.BaseLoadMoreAdapter
import app.ui.list.PageListHost
import app.ui.list.PageListController
import cn.brilevo.linkpharm.base.widgets.PullToRefreshCompatFrameLayout
import cn.brilevo.linkpharm.component.common.model.ProductModel
import cn.brilevo.linkpharm.component.common.model.PromotionModel
import app.product.ProductNavigator
import cn.brilevo.linkpharm.component.specialpage.adapter.NewPageAdapter
import cn.brilevo.linkpharm.component.specialpage.model.GetNewerExclusiveProductsModel
import app.product.list.ProductListRequest
import app.config.AppInfo
import com.welvilio.agent.android.engine.external.ActivityInfo
import cn.brilevo.linkpharm.base.widgets.YSBNavigationBar
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout
import lib.common.click.ClickUtils
import app.net.ApiCallback
import app.response.ApiResponse
import app.util.ScreenUtil
import app.util.StringUtils

/**
 * 新人专享页面
 */
class NewerPageActivity : BaseActivity(), PageListHost<PromotionModel> {
    /**
     * Each access calls findViewById again, so these views are looked up fresh every time.
     */
    private val rv_special_page_activity: RecyclerView get() = findViewById(R.id.rv_special_page_activity)
    private val consecutive_scroll_content_special_page_activity: ConsecutiveScrollerLayout get() = findViewById(R.id.consecutive_scroll_content_special_page_activity)
    private val cl_special_page_adapter_nav: View get() = findViewById(R.id.cl_special_page_adapter_nav)
    private val nav_special_page_activity: YSBNavigationBar get() = findViewById(R.id.nav_special_page_activity)
    private val iv_special_page_activity_new_rule: View get() = findViewById(R.id.iv_special_page_activity_new_rule)
    private val iv_special_page_activity_bg: ImageView get() = findViewById(R.id.iv_special_page_activity_bg)
    private val iv_special_page_activity_ad: ImageView get() = findViewById(R.id.iv_special_page_activity_ad)
    private val iv_special_page_adapter_nav_bg: ImageView get() = findViewById(R.id.iv_special_page_adapter_nav_bg)
    private val iv_special_page_adapter_fail_bg: TextView get() = findViewById(R.id.iv_special_page_adapter_fail_bg)
    private val root_special_page_activity: View get() = findViewById(R.id.root_special_page_activity)

    companion object {
        const val EXTRA_PAGE_ID = "EXTRA_PAGE_ID"
    }

    private fun init() {
        // This is 0 when the intent carries no page id. The same id is sent with every request and
        // tracking event.
        mPageId = intent.getIntExtra(EXTRA_PAGE_ID, 0)
        setContentView(R.layout.special_page_activity_new)
        // A translucent status bar lets content draw beneath it. That is why the offsets below add
        // the status bar height.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView

            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }

        adapter = NewPageAdapter(R.layout.special_page_adapter_new)
        rv_special_page_activity.adapter = adapter
        rv_special_page_activity.layoutManager = LinearLayoutManager(this)
        rv_special_page_activity.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Every item, including the last, gets an 8dp gap below it.
                outRect.bottom = ScreenUtil.dpToPx(this@NewerPageActivity, 8f)
            }
        })

        // The toolbar area is the status bar plus 44dp. With a 72px status bar at density 3, that
        // is 72 + 132 = 204px. The scroll content is pushed down by this amount, and the nav
        // background is sized to it.
        val height = ScreenUtil.getStatusBarHeight(this) + ScreenUtil.dpToPx(this, 44f)

        var layoutParams = consecutive_scroll_content_special_page_activity.layoutParams
        (layoutParams as ConstraintLayout.LayoutParams).topMargin = height
        consecutive_scroll_content_special_page_activity.layoutParams = layoutParams

        layoutParams = cl_special_page_adapter_nav.layoutParams
        (layoutParams as ConstraintLayout.LayoutParams).height = height
        layoutParams.width = ScreenUtil.getScreenWidth()
        cl_special_page_adapter_nav.layoutParams = layoutParams

        // Places the navigation bar just below the status bar inside the taller nav area.
        nav_special_page_activity.setTop(ScreenUtil.getStatusBarHeight(this))

        listRefresh = PageListController(this, true, false)
        hideLoading()
        listRefresh.reloadData(false)
        AppInfo.saveChannelId(mPageId)
    }

    var mNewerExclusiveWelfare = ""
    var mChannelName = ""//营销埋点
    var mTagName = ""//营销埋点
    var mTagId = 0//营销埋点
    var mPageId = 0
    lateinit var adapter: NewPageAdapter
    lateinit var listRefresh: PageListController<PromotionModel>

    private fun set() {
        adapter.setOnItemClickListener { quickAdapter, view, position ->
            if (ClickUtils.isFastClick()) {
                return@setOnItemClickListener
            }
            // The cast sits outside the try, so only navigation and tracking errors are caught
            // below.
            val item = quickAdapter.getItem(position) as ProductModel
            try {
                ProductNavigator.startProductDetail(view.context, item.productId)
                AnalyticsManager.getInstance().track2(
                        SuperPropertiesEvent.SuperPropertiesEventBuilder()
                                .setEventName("NewMembersPageProduct")
                                .setCategory("专享页商品")
                                .putProperty("activityId", mTagId)
                                .putProperty("activityName", mTagName)
                                .putProperty("channelId", mPageId)
                                .putProperty("channelName", mChannelName)
                                .putProperty("productId", item.productId)
                                .putProperty("productName", item.drugName)
                                .putProperty("price", item.unitPrice.toDouble())
                                .putProperty("index", position + 1)
                                .build()
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        iv_special_page_activity_new_rule.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            val dialog = CommonDialog(it.context)
            // The rule text stays empty until a status-0 response supplies newerExclusiveWelfare.
            // A null value keeps the previous text.
            dialog.set("活动规则", mNewerExclusiveWelfare)
            dialog.addButton(getString(R.string.dialog_text_i_know), CommonDialog.STYLE.CONFIRM_GREEN) {
                dialog.dismiss()
            }
            dialog.show()
        }
        // The background image slides up with the content and stops once it is fully hidden. For
        // example, with a 600px background, scrollY 200 gives y -200 and scrollY 800 gives y -600.
        consecutive_scroll_content_special_page_activity.setOnVerticalScrollChangeListener { _v, scrollY, oldScrollY ->
            if (scrollY > 0) {
                if (scrollY <= iv_special_page_activity_bg.height) {
                    iv_special_page_activity_bg.y = -scrollY.toFloat()
                } else {
                    iv_special_page_activity_bg.y = -iv_special_page_activity_bg.height.toFloat()
                }
            }
            // Returning to the top resets the offset, which also covers scrollY 0, where the
            // branch above is skipped.
            if (consecutive_scroll_content_special_page_activity.isScrollTop()) {
                iv_special_page_activity_bg.y = 0f
            }
        }
    }

    override fun onStateChanged(type: Int) {
    }

    override fun getAdapter(): BaseLoadMoreAdapter<*, *> {
        return adapter
    }

    override fun getRecyclerView(): RecyclerView {
        return rv_special_page_activity
    }

    override fun getPullRefreshLayout(): PullToRefreshCompatFrameLayout? {
        return null
    }

    override fun onLoadFinished(type: Int) {
    }

    override fun onLoadStarted(type: Int) {
    }

    /**
     * init() must run before set(), because set() registers listeners on the adapter that init()
     * creates, and reading the lateinit adapter earlier throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(NewerPageActivity::class.java.name)
        super.onCreate(savedInstanceState)
        init()
        set()
        ActivityInfo.endTraceActivity(NewerPageActivity::class.java.name)
    }

    /**
     * 设置顶部
     */
    private fun setTopAdAndBG(promotionModel: GetNewerExclusiveProductsModel) {
        if (promotionModel == null)
            return
        val coverImage = promotionModel.bannerImg

        if (coverImage != null && !TextUtils.isEmpty(coverImage.url)) {
            if (coverImage.height > 0 && coverImage.width > 0) {
                val layoutParams = iv_special_page_activity_ad.layoutParams
                // Keeps the banner's aspect ratio. Before layout the view width is 0, so the
                // screen width is used instead. For example, a 750x300 banner on a 1080px screen
                // gets 1080 * 300 / 750 = 432px. The multiplication comes before the division to
                // keep integer precision.
                layoutParams.height = ((iv_special_page_activity_ad.width.takeIf { it > 0 } ?: ScreenUtil.getScreenWidth()) * coverImage.height / coverImage.width)
                iv_special_page_activity_ad.layoutParams = layoutParams
            }
            ImageSettings.resetDefaults()
                    .setAnimate(true)
                    .load(coverImage.url, iv_special_page_activity_ad)
            iv_special_page_activity_ad.setOnClickListener(BannerClickListener(promotionModel, this, promotionModel))
            iv_special_page_activity_ad.visibility = View.VISIBLE
        } else {
            iv_special_page_activity_ad.visibility = View.GONE
        }

        //这里要取高度
        val options = ImageOptions.OptionsBuilder()
                .setPlaceholderResId(R.drawable.ic_special_newer_bg)
                .setDirectLoad(true)
                .setListener(object : EmptyImageLoadListener() {
                    override fun onLoadCompleted(url: String?, view: View, bitmap: Bitmap?) {
                        if (bitmap != null) {
                            iv_special_page_activity_bg.setImageBitmap(bitmap)
                            val layoutParams = iv_special_page_activity_bg.layoutParams
                            if (layoutParams != null) {
                                // Matches the background height to the bitmap's ratio at the
                                // view's current width. For example, a 750x1200 bitmap in a
                                // 1080px-wide view gets 1728px.
                                layoutParams.height = (iv_special_page_activity_bg.width * bitmap.height / bitmap.width)
                                iv_special_page_activity_bg.layoutParams = layoutParams
                            }
                        }
                    }
                })
                .build()
        // The same img is loaded twice: here with a listener that resizes the background, and
        // below into the nav bar background without one.
        ImageSettings.getDefaultBuilder().setPlaceholderResId(R.drawable.ic_special_newer_bg).load(promotionModel.img, iv_special_page_activity_bg, options)
        ImageSettings.resetDefaults().setPlaceholderResId(R.drawable.ic_special_newer_bg).load(promotionModel.img, iv_special_page_adapter_nav_bg)
    }

    override fun requestPage(page: Int, pageSize: Int, listener: PageListController.PageDataCallback<PromotionModel>?) {
        ProductListRequest.requestNewerProducts(page, pageSize, mPageId, true, object : ApiCallback<GetNewerExclusiveProductsModel> {
            override fun onSuccess(msg: String?, data: GetNewerExclusiveProductsModel?, items: List<GetNewerExclusiveProductsModel>?, paging: String?, exData: String?) {
                // A null payload updates nothing and never calls the listener.
                if (data != null) {
                    nav_special_page_activity.setTitle(data.tagName)
                    // Only status 0 passes products to the list listener. Statuses 1, 2 and 3 hide
                    // the scroll content and show a full-page notice. Any other status changes
                    // nothing here and leaves the listener uncalled.
                    when (data.status) {
                        0 -> {
                            data.newerExclusiveWelfare?.let { mNewerExclusiveWelfare = it }
                            iv_special_page_adapter_fail_bg.visibility = View.GONE
                            setTopAdAndBG(data)
                            listener?.onSuccess(data.productList)
                        }

                        1, 2 -> {
                            iv_special_page_adapter_fail_bg.visibility = View.VISIBLE
                            iv_special_page_adapter_fail_bg.text = data.statusNote
                            iv_special_page_adapter_fail_bg.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_special_sold_out_bg, 0, 0)
                            iv_special_page_activity_bg.visibility = View.GONE
                            iv_special_page_adapter_nav_bg.visibility = View.GONE
                            nav_special_page_activity.setDefaultStyle()
                            consecutive_scroll_content_special_page_activity.visibility = View.GONE
                            root_special_page_activity.setBackgroundColor(resources.getColor(R.color._ffffff))
                            // This flag was already added in init, so adding it again changes
                            // nothing.
                            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                        }

                        3 -> {
                            iv_special_page_adapter_fail_bg.visibility = View.VISIBLE
                            iv_special_page_adapter_fail_bg.text = data.statusNote
                            iv_special_page_adapter_fail_bg.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_special_only_new_bg, 0, 0)
                            iv_special_page_activity_bg.visibility = View.GONE
                            iv_special_page_adapter_nav_bg.visibility = View.GONE
                            nav_special_page_activity.setDefaultStyle()
                            consecutive_scroll_content_special_page_activity.visibility = View.GONE
                            root_special_page_activity.setBackgroundColor(resources.getColor(R.color._ffffff))
                            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                        }
                    }
                    clearPending()
                    // Page tracking fires only once per activity, because mChannelName stays
                    // non-empty after the first response that carries a channel name. It also
                    // fills the fields that product-click tracking reads.
                    if (mChannelName.isEmpty() && StringUtils.isNotEmpty(data.channelName)) {
                        mChannelName = data.channelName
                        mTagName = data.tagName
                        mTagId = data.tagId
                        AnalyticsManager.getInstance().track2(
                                SuperPropertiesEvent.SuperPropertiesEventBuilder()
                                        .setEventName("NewMembersPage")
                                        .setCategory("新人专享页")
                                        .putProperty("activityId", data.tagId)
                                        .putProperty("activityName", data.tagName)
                                        .putProperty("channelId", mPageId)
                                        .putProperty("channelName", data.channelName)
                                        .build()
                        )
                    }
                }
            }

            // The retry action repeats the initial load the same way init does.
            override fun onError(error: String) {
                listener?.onError(error)
                setRetryAction(View.OnClickListener {
                    hideLoading()
                    listRefresh.reloadData(false)
                })
            }

            // Unlike onError, no retry action is set here.
            override fun onFailure(errorCode: String?, errorMsg: String?, exData: String?) {
                listener?.onError(errorMsg)
                clearPending()
            }

            override fun onResponse(response: ApiResponse<*>?): Boolean {
                return true
            }
        })
    }

}
