/*
 * Drives a product filter panel for search results. It loads facet lists for brands, packs, shop
 * addresses and factory names from FacetProductRepository and shows each list in a two-column
 * grid. It writes every choice straight into one shared ProductSearchParams: the grid items, the
 * free-shipping pair and the price range. setParam must run before the lazy load, because every
 * write goes through safe calls and is dropped while the params are null. onViewCreated builds the
 * adapters in init before setListeners wires them. Reset clears checks, lists and prices; confirm
 * hands the same params object to the host's ResultCallback and logs an analytics event.
 */
package cn.brilevo.linkpharm.component.search.fragment

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import cn.brilevo.linkpharm.R
import app.ui.page.LoadingFragment
import cn.brilevo.linkpharm.base.keyboard.KeyboardLinearLayout
import app.ui.loadingstatus.LoadingKeys
import app.ui.keyboard.KeyboardState
import app.ui.keyboard.OnKeyboardListener
import app.home.classify.model.ProductSearchParams
import app.search.adapter.SearchFilterAdapter as DrugFilterItemAdapter
import app.search.api.FacetProductRepository
import app.search.callback.ResultCallback
import app.search.facet.FacetFilters
import app.search.ui.GridSpacingDecoration

import app.analytics.AnalyticsManager
import app.analytics.event.SuperPropertiesEvent

import app.net.ApiCallback
import app.response.ApiResponse
import app.util.CollectionUtils
import app.util.ScreenUtil
import app.util.StringUtils
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout
import com.eltetor.baseview.widget.CheckableRelativeLayout

import org.json.JSONArray

import java.math.BigDecimal

/**
 * LoadingFragment supplies the loading, content and error states used here. The view is built by
 * createContentView, and the facet request is made in onLazyLoad rather than when the view is
 * created.
 */
class DrugFilterFrg : LoadingFragment() {

    /**
     * Held by reference, not copied: every listener mutates the caller's object in place, and
     * confirm sends that same instance. It is null until setParam is called.
     */
    private var searchParamModel: ProductSearchParams? = null//搜索入参
    /**
     * One adapter per facet grid, created in init. setItemCheck attaches their item click
     * handlers, so all four must exist before setListeners runs.
     */
    private var brandAdapter: DrugFilterItemAdapter? = null
    private var factoryAdapter: DrugFilterItemAdapter? = null
    private var specificationAdapter: DrugFilterItemAdapter? = null
    private var placeAdapter: DrugFilterItemAdapter? = null
    /**
     * Taken from the host in onAttach and told the chosen params when confirm is tapped.
     */
    private var filterListener: ResultCallback? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement ResultCallback fails here at attach time with a
        // RuntimeException, rather than silently losing the result on confirm.
        if (context is ResultCallback) {
            filterListener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // init must come first: setItemCheck reaches the adapters through safe calls and would
        // skip wiring them if they were still null.
        init(view)
        setListeners()
    }

    /**
     *点击事件监听
     */
    fun setListeners() {
        // The header click handlers registered here are also reused by the reset button, through
        // performClick, to collapse any expanded section.
        setShowAndHide()
        setItemCheck()
        setPriceGap()
        // When the soft keyboard opens, the scroller jumps to the price label so the price inputs
        // are brought into view; hiding and other states are ignored.
        requireView().findViewById<KeyboardLinearLayout>(R.id.ll_search_frg_drug_filter_keyboard).setOnKeyboardListener(object : OnKeyboardListener {
            override fun onKeyboardStateChanged(state: KeyboardState) {
                when (state) {
                    KeyboardState.SHOW -> requireView().findViewById<ConsecutiveScrollerLayout>(R.id.sticky_scroll_search_fragment_drug_filter).scrollToChild(requireView().findViewById<TextView>(R.id.tv_search_frg_drug_filter_price))
                    else -> {
                    }
                }
            }
        })
        // Reset returns every filter to its unselected state. It clears both the UI and the
        // matching fields of the shared params, but it does not notify the listener; only confirm
        // does.
        requireView().findViewById<TextView>(R.id.tv_search_frg_drug_filter_reset).setOnClickListener {
            //是否包邮重置
            requireView().findViewById<CheckedTextView>(R.id.cb_search_frg_drug_filter_freeShipping_exemption).isChecked = false
            requireView().findViewById<CheckedTextView>(R.id.cb_search_frg_drug_filter_freeShipping_un_exemption).isChecked = false
            // With both boxes now unchecked, this sets freeShipping to -1 and restores the plain
            // text colour on both.
            setFreeShippingState()
            //品牌重置
            //先恢复缩收ui
            if (requireView().findViewById<CheckableRelativeLayout>(R.id.ll_search_frg_drug_filter_brand).isChecked) {
                requireView().findViewById<CheckableRelativeLayout>(R.id.ll_search_frg_drug_filter_brand).performClick()
            }
            // Each item carries its own isChecked flag, so the flags must be cleared and the grid
            // redrawn. Emptying the params list alone would leave the cells looking selected.
            brandAdapter?.data?.forEach { item ->
                item?.isChecked = false
            }
            brandAdapter?.notifyDataSetChanged()
            searchParamModel?.brands?.clear()
            //规格重置
            if (requireView().findViewById<CheckableRelativeLayout>(R.id.ll_search_frg_drug_filter_specification).isChecked) {
                requireView().findViewById<CheckableRelativeLayout>(R.id.ll_search_frg_drug_filter_specification).performClick()
            }
            specificationAdapter?.data?.forEach { item ->
                item?.isChecked = false
            }
            specificationAdapter?.notifyDataSetChanged()
            searchParamModel?.packs?.clear()
            //配送地重置
            if (requireView().findViewById<CheckableRelativeLayout>(R.id.ll_search_frg_drug_filter_place).isChecked) {
                requireView().findViewById<CheckableRelativeLayout>(R.id.ll_search_frg_drug_filter_place).performClick()
            }
            placeAdapter?.data?.forEach { item ->
                item?.isChecked = false
            }
            placeAdapter?.notifyDataSetChanged()
            searchParamModel?.shopAddresses?.clear()
            //生产厂重置
            if (requireView().findViewById<CheckableRelativeLayout>(R.id.ll_search_frg_drug_filter_factory).isChecked) {
                requireView().findViewById<CheckableRelativeLayout>(R.id.ll_search_frg_drug_filter_factory).performClick()
            }
            factoryAdapter?.data?.forEach { item ->
                item?.isChecked = false
            }
            factoryAdapter?.notifyDataSetChanged()
            searchParamModel?.factoryNames?.clear()
            //价格重置
            requireView().findViewById<EditText>(R.id.et_search_frg_drug_filter_price_max).text.clear()
            requireView().findViewById<EditText>(R.id.et_search_frg_drug_filter_price_min).text.clear()
        }
        requireView().findViewById<TextView>(R.id.tv_search_frg_drug_filter_confirm).setOnClickListener {
            // The listener receives the very instance this fragment has been editing, so later
            // edits here keep changing what it holds.
            filterListener?.onResult(searchParamModel)
            // freeShipping maps 1 to 包邮 and 0 to 不包邮; any other value, such as the unset -1, maps
            // to an empty string.
            val baoyou = if (searchParamModel?.freeShipping == 1) "包邮"
            else if (searchParamModel?.freeShipping == 0) "不包邮" else ""
            AnalyticsManager.getInstance().track2(
                SuperPropertiesEvent.SuperPropertiesEventBuilder()
                    .setEventName("SearchResultPageSortConfirm")
                    .setCategory("搜索结果页筛选弹框确认")
                    .putProperty("word", searchParamModel?.searchKey)
                    .putProperty("baoyou", baoyou)
                    .putProperty("manufactures", JSONArray(searchParamModel?.factoryNames))
                    .putProperty("specifications", JSONArray(searchParamModel?.packs))
                    .putProperty("deliveryPlaces", JSONArray(searchParamModel?.shopAddresses))
                    .build())
        }
        // Any touch on the scrolling area hides the soft keyboard, so leaving a price field needs
        // no extra tap.
        requireView().findViewById<ConsecutiveScrollerLayout>(R.id.sticky_scroll_search_fragment_drug_filter).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                //触摸滚动区域时收起软键盘
                (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.hideSoftInputFromWindow(v?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                // Returning false leaves the event unconsumed, so the layout still scrolls with
                // the same gesture.
                return false
            }
        })
    }

    /**
     *包邮状态
     */
    fun setFreeShippingState() {
        // Both boxes checked or both unchecked counts as no preference and stores -1. The two
        // checks below can then overwrite it: exemption checked gives 1, and un_exemption checked
        // gives 0. Because the second check runs last, it decides the value if both were ever
        // checked.
        if ((requireView().findViewById<CheckedTextView>(R.id.cb_search_frg_drug_filter_freeShipping_exemption).isChecked
                        && requireView().findViewById<CheckedTextView>(R.id.cb_search_frg_drug_filter_freeShipping_un_exemption).isChecked)
                || (!requireView().findViewById<CheckedTextView>(R.id.cb_search_frg_drug_filter_freeShipping_exemption).isChecked
                        && !requireView().findViewById<CheckedTextView>(R.id.cb_search_frg_drug_filter_freeShipping_un_exemption).isChecked)) {
            searchParamModel?.freeShipping = -1
        }

        // Checked boxes are coloured _07B877 and unchecked ones _333333, so the colour always
        // follows the check state after each call.
        if (requireView().findViewById<CheckedTextView>(R.id.cb_search_frg_drug_filter_freeShipping_exemption).isChecked) {
            requireView().findViewById<CheckedTextView>(R.id.cb_search_frg_drug_filter_freeShipping_exemption).setTextColor(resources.getColor(R.color._07B877))
            searchParamModel?.freeShipping = 1
        } else {
            requireView().findViewById<CheckedTextView>(R.id.cb_search_frg_drug_filter_freeShipping_exemption).setTextColor(resources.getColor(R.color._333333))
        }

        if (requireView().findViewById<CheckedTextView>(R.id.cb_search_frg_drug_filter_freeShipping_un_exemption).isChecked) {
            requireView().findViewById<CheckedTextView>(R.id.cb_search_frg_drug_filter_freeShipping_un_exemption).setTextColor(resources.getColor(R.color._07B877))
            searchParamModel?.freeShipping = 0
        } else {
            requireView().findViewById<CheckedTextView>(R.id.cb_search_frg_drug_filter_freeShipping_un_exemption).setTextColor(resources.getColor(R.color._333333))
        }
    }


    /**
     * listener辅助设置item的选择
     */
    fun setItemCheck() {
        // The two free-shipping boxes behave as a radio pair that can also be emptied: tapping one
        // toggles it and always unchecks the other. For example, tapping exemption while
        // un_exemption is checked leaves only exemption checked, and freeShipping becomes 1.
        requireView().findViewById<CheckedTextView>(R.id.cb_search_frg_drug_filter_freeShipping_exemption).setOnClickListener {
            requireView().findViewById<CheckedTextView>(R.id.cb_search_frg_drug_filter_freeShipping_exemption).isChecked = !requireView().findViewById<CheckedTextView>(R.id.cb_search_frg_drug_filter_freeShipping_exemption).isChecked
            requireView().findViewById<CheckedTextView>(R.id.cb_search_frg_drug_filter_freeShipping_un_exemption).isChecked = false
            setFreeShippingState()
        }

        requireView().findViewById<CheckedTextView>(R.id.cb_search_frg_drug_filter_freeShipping_un_exemption).setOnClickListener {
            requireView().findViewById<CheckedTextView>(R.id.cb_search_frg_drug_filter_freeShipping_un_exemption).isChecked = !requireView().findViewById<CheckedTextView>(R.id.cb_search_frg_drug_filter_freeShipping_un_exemption).isChecked
            requireView().findViewById<CheckedTextView>(R.id.cb_search_frg_drug_filter_freeShipping_exemption).isChecked = false
            setFreeShippingState()
        }

        // Flips the item's own flag and redraws only that cell, then mirrors the change into
        // brands by item name. The cast requires the adapter rows to be FacetFilters.FacetItem.
        // With null params, the flag still flips but nothing is recorded.
        brandAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter?.getItem(position) as FacetFilters.FacetItem
            item.isChecked = !item.isChecked
            adapter.notifyItemChanged(position)

            searchParamModel?.let {
                if (item.isChecked) {
                    it.brands.add(item.name)
                } else {
                    it.brands.remove(item.name)
                }
            }
        }

        // Same toggle as for brands, recorded in packs.
        specificationAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter?.getItem(position) as FacetFilters.FacetItem
            item.isChecked = !item.isChecked
            adapter.notifyItemChanged(position)

            searchParamModel?.let {
                if (item.isChecked) {
                    it.packs.add(item.name)
                } else {
                    it.packs.remove(item.name)
                }
            }
        }

        // Same toggle as for brands, recorded in shopAddresses.
        placeAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter?.getItem(position) as FacetFilters.FacetItem
            item.isChecked = !item.isChecked
            adapter.notifyItemChanged(position)

            searchParamModel?.let {
                if (item.isChecked) {
                    it.shopAddresses.add(item.name)
                } else {
                    it.shopAddresses.remove(item.name)
                }
            }
        }

        // Same toggle as for brands, recorded in factoryNames.
        factoryAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter?.getItem(position) as FacetFilters.FacetItem
            item.isChecked = !item.isChecked
            adapter.notifyItemChanged(position)

            searchParamModel?.let {
                if (item.isChecked) {
                    it.factoryNames.add(item.name)
                } else {
                    it.factoryNames.remove(item.name)
                }
            }
        }
    }

    /**
     * 价格区间输入，最低价与最高价同为0时清空当前输入
     */
    fun setPriceGap() {
        // Watches the minimum price and stores it as an Int in minPrice, with -1 meaning no lower
        // bound.
        requireView().findViewById<EditText>(R.id.et_search_frg_drug_filter_price_min).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Empty text means no lower bound and is stored as -1; clearing the field below
                // re-enters this branch.
                if (StringUtils.isEmpty(s.toString())) {
                    searchParamModel?.minPrice = -1
                } else {
                    if (requireView().findViewById<EditText>(R.id.et_search_frg_drug_filter_price_max).text.isNotEmpty()) {
                        // Rejects only the exact text 0, and only when max also reads zero
                        // numerically (for example 0 or 0.0). For example, with max at 0, typing 0
                        // into min clears min; the watcher then runs again on the empty text and
                        // sets minPrice to -1, and the early return keeps the rejected 0 from
                        // being stored.
                        if (BigDecimal(requireView().findViewById<EditText>(R.id.et_search_frg_drug_filter_price_max).text.toString()).compareTo(BigDecimal.ZERO) == 0
                                && s.toString() == "0") {
                            requireView().findViewById<EditText>(R.id.et_search_frg_drug_filter_price_min).text.clear()
                            return
                        }
                    }
                    searchParamModel?.minPrice = s.toString().toInt()
                }
            }
        })

        // Mirror of the minimum watcher with the roles swapped: empty text stores -1, and 0 is
        // cleared when min already reads zero.
        requireView().findViewById<EditText>(R.id.et_search_frg_drug_filter_price_max).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (StringUtils.isEmpty(s.toString())) {
                    searchParamModel?.maxPrice = -1
                } else {
                    if (requireView().findViewById<EditText>(R.id.et_search_frg_drug_filter_price_min).text.isNotEmpty()) {
                        if (BigDecimal(requireView().findViewById<EditText>(R.id.et_search_frg_drug_filter_price_min).text.toString()).compareTo(BigDecimal.ZERO) == 0
                                && s.toString() == "0") {
                            requireView().findViewById<EditText>(R.id.et_search_frg_drug_filter_price_max).text.clear()
                            return
                        }
                    }
                    searchParamModel?.maxPrice = s.toString().toInt()
                }
            }
        })
    }

    /**
     *收起或展开
     */
    fun setShowAndHide() {
        // The header's checked state records whether the section is expanded. Each click flips it,
        // swaps the label between 收起 and 展开全部 and changes the adapter's fixed-span flag.
        requireView().findViewById<CheckableRelativeLayout>(R.id.ll_search_frg_drug_filter_brand).setOnClickListener {
            if (!requireView().findViewById<CheckableRelativeLayout>(R.id.ll_search_frg_drug_filter_brand).isChecked) {
                // The arrow rotates to 0° on expanding and back to 180° on collapsing, over 100
                // ms.
                requireView().findViewById<ImageView>(R.id.iv_search_frg_drug_filter_brand).animate().setDuration(100).rotation(0f).start()
                requireView().findViewById<TextView>(R.id.tv_search_frg_drug_filter_brand_show_all).text = "收起"
                requireView().findViewById<CheckableRelativeLayout>(R.id.ll_search_frg_drug_filter_brand).isChecked = true
                // A flag the adapter reads while binding has changed, so the whole grid is rebound
                // rather than a single item.
                brandAdapter?.setUseFixedSpan(true)
                brandAdapter?.notifyDataSetChanged()
            } else {
                requireView().findViewById<ImageView>(R.id.iv_search_frg_drug_filter_brand).animate().setDuration(100).rotation(180f).start()
                requireView().findViewById<TextView>(R.id.tv_search_frg_drug_filter_brand_show_all).text = "展开全部"
                requireView().findViewById<CheckableRelativeLayout>(R.id.ll_search_frg_drug_filter_brand).isChecked = false
                brandAdapter?.setUseFixedSpan(false)
                brandAdapter?.notifyDataSetChanged()
            }
        }

        // Same expand and collapse toggle, for the specification grid.
        requireView().findViewById<CheckableRelativeLayout>(R.id.ll_search_frg_drug_filter_specification).setOnClickListener {
            if (!requireView().findViewById<CheckableRelativeLayout>(R.id.ll_search_frg_drug_filter_specification).isChecked) {
                requireView().findViewById<ImageView>(R.id.iv_search_frg_drug_filter_specification).animate().setDuration(100).rotation(0f).start()
                requireView().findViewById<TextView>(R.id.tv_search_frg_drug_filter_specification_show_all).text = "收起"
                requireView().findViewById<CheckableRelativeLayout>(R.id.ll_search_frg_drug_filter_specification).isChecked = true
                specificationAdapter?.setUseFixedSpan(true)
                specificationAdapter?.notifyDataSetChanged()
            } else {
                requireView().findViewById<ImageView>(R.id.iv_search_frg_drug_filter_specification).animate().setDuration(100).rotation(180f).start()
                requireView().findViewById<TextView>(R.id.tv_search_frg_drug_filter_specification_show_all).text = "展开全部"
                requireView().findViewById<CheckableRelativeLayout>(R.id.ll_search_frg_drug_filter_specification).isChecked = false
                specificationAdapter?.setUseFixedSpan(false)
                specificationAdapter?.notifyDataSetChanged()
            }
        }

        // Same expand and collapse toggle, for the place grid.
        requireView().findViewById<CheckableRelativeLayout>(R.id.ll_search_frg_drug_filter_place).setOnClickListener {
            if (!requireView().findViewById<CheckableRelativeLayout>(R.id.ll_search_frg_drug_filter_place).isChecked) {
                requireView().findViewById<ImageView>(R.id.iv_search_frg_drug_filter_place).animate().setDuration(100).rotation(0f).start()
                requireView().findViewById<TextView>(R.id.tv_search_frg_drug_filter_place_show_all).text = "收起"
                requireView().findViewById<CheckableRelativeLayout>(R.id.ll_search_frg_drug_filter_place).isChecked = true
                placeAdapter?.setUseFixedSpan(true)
                placeAdapter?.notifyDataSetChanged()
            } else {
                requireView().findViewById<ImageView>(R.id.iv_search_frg_drug_filter_place).animate().setDuration(100).rotation(180f).start()
                requireView().findViewById<TextView>(R.id.tv_search_frg_drug_filter_place_show_all).text = "展开全部"
                requireView().findViewById<CheckableRelativeLayout>(R.id.ll_search_frg_drug_filter_place).isChecked = false
                placeAdapter?.setUseFixedSpan(false)
                placeAdapter?.notifyDataSetChanged()
            }
        }

        // Same expand and collapse toggle, for the factory grid.
        requireView().findViewById<CheckableRelativeLayout>(R.id.ll_search_frg_drug_filter_factory).setOnClickListener {
            if (!requireView().findViewById<CheckableRelativeLayout>(R.id.ll_search_frg_drug_filter_factory).isChecked) {
                requireView().findViewById<ImageView>(R.id.iv_search_frg_drug_filter_factory).animate().setDuration(100).rotation(0f).start()
                requireView().findViewById<TextView>(R.id.tv_search_frg_drug_filter_factory_show_all).text = "收起"
                requireView().findViewById<CheckableRelativeLayout>(R.id.ll_search_frg_drug_filter_factory).isChecked = true
                factoryAdapter?.setUseFixedSpan(true)
                factoryAdapter?.notifyDataSetChanged()
            } else {
                requireView().findViewById<ImageView>(R.id.iv_search_frg_drug_filter_factory).animate().setDuration(100).rotation(180f).start()
                requireView().findViewById<TextView>(R.id.tv_search_frg_drug_filter_factory_show_all).text = "展开全部"
                requireView().findViewById<CheckableRelativeLayout>(R.id.ll_search_frg_drug_filter_factory).isChecked = false
                factoryAdapter?.setUseFixedSpan(false)
                factoryAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Each time visibility changes, stored prices of 0 or more are written back into the inputs;
     * -1 means unset and leaves the field alone. Both the view and searchParamModel must exist
     * when this is called. setText fires the watchers above, which parse the value back into the
     * params.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (searchParamModel?.maxPrice!! >= 0) {
            requireView().findViewById<EditText>(R.id.et_search_frg_drug_filter_price_max).setText(searchParamModel?.maxPrice.toString())
        }

        if (searchParamModel?.minPrice!! >= 0) {
            requireView().findViewById<EditText>(R.id.et_search_frg_drug_filter_price_min).setText(searchParamModel?.minPrice.toString())
        }
    }

    /**
     * Gives the loading view a 10 dp top and bottom margin through extras before showing it; the
     * real request waits for onLazyLoad.
     */
    override fun loadData() {
        extras.putInt(LoadingKeys.topMarginKey, ScreenUtil.getDp10())
        extras.putInt(LoadingKeys.bottomMarginKey, ScreenUtil.getDp10())
        loadingHelper.withData(extras)
        showLoading()
    }

    /**
     * Fetches the facets for the current params and fills the four grids. It is also the retry
     * action, so it may run more than once.
     */
    override fun onLazyLoad() {
        super.onLazyLoad()
        showLoading()
        searchParamModel?.let {
            // Asks for facet types 1, 4, 5 and 6; the response fills brandFacets, packFacets,
            // shopAddressFacets and factoryFacets, which feed the four grids below.
            it.facetType = listOf(1, 4, 5, 6)
        }
        FacetProductRepository.queryFacets(searchParamModel, object : ApiCallback<FacetFilters> {
            // On a failure response, the content is shown anyway with a toast of the message, and
            // the grids keep whatever they held before.
            override fun onFailure(errorCode: String?, message: String?, data: String?) {
                showContent()
                showToast(message)
            }

            override fun onSuccess(successCode: String?, o: FacetFilters?, t: MutableList<FacetFilters>?, message: String?, extras: String?) {
                o?.let {
                    // A section with no facets is hidden together with its spacer. GONE removes
                    // both from the layout, so no empty gap remains.
                    if (CollectionUtils.isEmpty(it.brandFacets)) {
                        requireView().findViewById<RelativeLayout>(R.id.ll_search_frg_drug_filter_brand).visibility = View.GONE
                        requireView().findViewById<Space>(R.id.space_search_frg_drug_filter_brand).visibility = View.GONE
                    } else {
                        requireView().findViewById<RelativeLayout>(R.id.ll_search_frg_drug_filter_brand).visibility = View.VISIBLE
                        requireView().findViewById<Space>(R.id.space_search_frg_drug_filter_brand).visibility = View.VISIBLE
                    }

                    if (CollectionUtils.isEmpty(it.packFacets)) {
                        requireView().findViewById<RelativeLayout>(R.id.ll_search_frg_drug_filter_specification).visibility = View.GONE
                        requireView().findViewById<Space>(R.id.space_search_frg_drug_filter_specification).visibility = View.GONE
                    } else {
                        requireView().findViewById<RelativeLayout>(R.id.ll_search_frg_drug_filter_specification).visibility = View.VISIBLE
                        requireView().findViewById<Space>(R.id.space_search_frg_drug_filter_specification).visibility = View.VISIBLE
                    }

                    if (CollectionUtils.isEmpty(it.shopAddressFacets)) {
                        requireView().findViewById<RelativeLayout>(R.id.ll_search_frg_drug_filter_place).visibility = View.GONE
                        requireView().findViewById<Space>(R.id.space_search_frg_drug_filter_place).visibility = View.GONE
                    } else {
                        requireView().findViewById<RelativeLayout>(R.id.ll_search_frg_drug_filter_place).visibility = View.VISIBLE
                        requireView().findViewById<Space>(R.id.space_search_frg_drug_filter_place).visibility = View.VISIBLE
                    }

                    if (CollectionUtils.isEmpty(it.factoryFacets)) {
                        requireView().findViewById<RelativeLayout>(R.id.ll_search_frg_drug_filter_factory).visibility = View.GONE
                        requireView().findViewById<Space>(R.id.space_search_frg_drug_filter_factory).visibility = View.GONE
                    } else {
                        requireView().findViewById<RelativeLayout>(R.id.ll_search_frg_drug_filter_factory).visibility = View.VISIBLE
                        requireView().findViewById<Space>(R.id.space_search_frg_drug_filter_factory).visibility = View.VISIBLE
                    }

                    // Replaces each grid's rows with the fresh facets, so item check flags start
                    // from whatever the response carries.
                    brandAdapter?.setNewData(it.brandFacets)
                    specificationAdapter?.setNewData(it.packFacets)
                    placeAdapter?.setNewData(it.shopAddressFacets)
                    factoryAdapter?.setNewData(it.factoryFacets)

                    // The expand arrow and label appear only when a list passes its threshold:
                    // more than 6 for brands, factories and specifications, and more than 9 for
                    // places. For example, 7 brands show them and 6 do not. INVISIBLE keeps the
                    // header's spacing when they are hidden.
                    if (it.brandFacets.size > 6) {
                        requireView().findViewById<ImageView>(R.id.iv_search_frg_drug_filter_brand).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_search_frg_drug_filter_brand_show_all).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<ImageView>(R.id.iv_search_frg_drug_filter_brand).visibility = View.INVISIBLE
                        requireView().findViewById<TextView>(R.id.tv_search_frg_drug_filter_brand_show_all).visibility = View.INVISIBLE
                    }

                    if (it.factoryFacets.size > 6) {
                        requireView().findViewById<ImageView>(R.id.iv_search_frg_drug_filter_factory).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_search_frg_drug_filter_factory_show_all).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<ImageView>(R.id.iv_search_frg_drug_filter_factory).visibility = View.INVISIBLE
                        requireView().findViewById<TextView>(R.id.tv_search_frg_drug_filter_factory_show_all).visibility = View.INVISIBLE
                    }

                    if (it.packFacets.size > 6) {
                        requireView().findViewById<ImageView>(R.id.iv_search_frg_drug_filter_specification).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_search_frg_drug_filter_specification_show_all).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<ImageView>(R.id.iv_search_frg_drug_filter_specification).visibility = View.INVISIBLE
                        requireView().findViewById<TextView>(R.id.tv_search_frg_drug_filter_specification_show_all).visibility = View.INVISIBLE
                    }

                    if (it.shopAddressFacets.size > 9) {
                        requireView().findViewById<ImageView>(R.id.iv_search_frg_drug_filter_place).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_search_frg_drug_filter_place_show_all).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<ImageView>(R.id.iv_search_frg_drug_filter_place).visibility = View.INVISIBLE
                        requireView().findViewById<TextView>(R.id.tv_search_frg_drug_filter_place_show_all).visibility = View.INVISIBLE
                    }
                }

                showContent()
            }

            override fun onError(convertException: String?) {
                // A conversion error shows a retry view whose click reruns the whole load,
                // including setting facetType again.
                showErrorWithRetry(View.OnClickListener {
                    onLazyLoad()
                })
            }

            override fun onResponse(response: ApiResponse<*>?): Boolean {
                return true
            }
        })
    }

    override fun createContentView(inflater: LayoutInflater?, container: ViewGroup?): View {
        // The container is not used; the layout is inflated with a null root.
        return inflater!!.inflate(R.layout.search_fragment_drug_filter, null)
    }

    /**
     * Sets up the four grids the same way: it binds the adapter, then attaches a two-column
     * GridLayoutManager, GridSpacingDecoration and the adapter. It must run before setListeners.
     */
    fun init(view: View) {
        brandAdapter = DrugFilterItemAdapter(R.layout.search_adapter_drug_filter_factory)
        brandAdapter?.bindToRecyclerView(view.findViewById(R.id.rv_search_frg_drug_filter_brand))
        view.findViewById<RecyclerView>(R.id.rv_search_frg_drug_filter_brand).layoutManager = GridLayoutManager(view.context, 2)
        view.findViewById<RecyclerView>(R.id.rv_search_frg_drug_filter_brand).addItemDecoration(GridSpacingDecoration())
        view.findViewById<RecyclerView>(R.id.rv_search_frg_drug_filter_brand).adapter = brandAdapter
        (view.findViewById<RecyclerView>(R.id.rv_search_frg_drug_filter_brand).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        factoryAdapter = DrugFilterItemAdapter(R.layout.search_adapter_drug_filter_factory)
        factoryAdapter?.bindToRecyclerView(view.findViewById(R.id.rv_search_frg_drug_filter_factory))
        view.findViewById<RecyclerView>(R.id.rv_search_frg_drug_filter_factory).layoutManager = GridLayoutManager(view.context, 2)
        view.findViewById<RecyclerView>(R.id.rv_search_frg_drug_filter_factory).addItemDecoration(GridSpacingDecoration())
        view.findViewById<RecyclerView>(R.id.rv_search_frg_drug_filter_factory).adapter = factoryAdapter
        (view.findViewById<RecyclerView>(R.id.rv_search_frg_drug_filter_factory).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        specificationAdapter = DrugFilterItemAdapter(R.layout.search_adapter_drug_filter_factory)
        specificationAdapter?.bindToRecyclerView(view.findViewById(R.id.rv_search_frg_drug_filter_specification))
        view.findViewById<RecyclerView>(R.id.rv_search_frg_drug_filter_specification).layoutManager = GridLayoutManager(view.context, 2)
        view.findViewById<RecyclerView>(R.id.rv_search_frg_drug_filter_specification).addItemDecoration(GridSpacingDecoration())
        view.findViewById<RecyclerView>(R.id.rv_search_frg_drug_filter_specification).adapter = specificationAdapter
        (view.findViewById<RecyclerView>(R.id.rv_search_frg_drug_filter_specification).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        placeAdapter = DrugFilterItemAdapter(R.layout.search_adapter_drug_filter_factory)
        placeAdapter?.bindToRecyclerView(view.findViewById(R.id.rv_search_frg_drug_filter_place))
        view.findViewById<RecyclerView>(R.id.rv_search_frg_drug_filter_place).layoutManager = GridLayoutManager(view.context, 2)
        view.findViewById<RecyclerView>(R.id.rv_search_frg_drug_filter_place).addItemDecoration(GridSpacingDecoration())
        view.findViewById<RecyclerView>(R.id.rv_search_frg_drug_filter_place).adapter = placeAdapter
        (view.findViewById<RecyclerView>(R.id.rv_search_frg_drug_filter_place).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    /**
     * Must be called before onLazyLoad and before any selection. The fragment keeps and edits this
     * same object rather than a copy.
     */
    fun setParam(searchParamModel: ProductSearchParams) {
        this.searchParamModel = searchParamModel
    }
}
