/*
 * Collects the buyer's and user's registration details for a drug order, checks them on the device
 * and then with the server, and returns them to the launching screen as an activity result. The
 * companion's newInstance starts the screen for a result with an optional parameter object, whose
 * model pre-fills the form. onCreate sets the layout, wires the listeners and calls initData,
 * which fills the form from that model and then fetches server data that can fill it again. The
 * street id chosen in the location dialog, or restored from a model, is kept in drugUserStreetId
 * and is required by submit. When the server check succeeds, submit packs the entered values into
 * a DrugBuyerModel under RESULT_DATA with RESULT_CODE and finishes.
 */
package cn.brilevo.linkpharm.component.order.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ui.BaseActivity
import app.ui.keyboard.KeyboardState
import app.ui.keyboard.OnKeyboardListener
import cn.brilevo.linkpharm.base.widget.DecimalWatcher
import app.util.CollectionUtils
import app.util.ScreenUtil
import app.common.util.ToastUtils
import app.util2.StringValidator
import app.location.selector.LocationResult
import app.location.selector.LocationSelectorFragment
import app.order.adapter.DrugRegisterUserAdapter
import app.order.model.DrugBuyerModel
import app.order.model.OrderSubmitModel.DrugBuyerInfoModel
import app.stack.model.BaseModel
import app.net.ApiCallback
import app.response.ApiResponse
import order.api.OrderApi

import cn.brilevo.linkpharm.R
import cn.brilevo.linkpharm.base.keyboard.KeyboardConstraintLayout

import com.welvilio.agent.android.engine.external.ActivityInfo
import com.welvilio.agent.android.engine.external.MethodInfo
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * Screen state lives in the four fields below. Views are not cached; each use looks them up again
 * with findViewById on the layout set in initView.
 */
class OrderDrugRegisterActivity : BaseActivity() {
    /**
     * Parameters read from the launching intent. They stay null when the extra is missing or is
     * not an OrderDrugRegisterUiParams.
     */
    private var orderDrugRegisterUiParams: OrderDrugRegisterUiParams? = null
    /**
     * Model that pre-fills the form. It starts as the model carried by the parameters and is
     * replaced by the server response only if it is still null when that response arrives.
     */
    private var drugRegisterModel: DrugBuyerModel? = null
    /**
     * Adapter for the horizontal list of candidate users. It is created in initData, so it is null
     * before that call.
     */
    private var userAdapter: DrugRegisterUserAdapter? = null
    /**
     * -1 means no street has been chosen, and submit rejects -1. The value is set only by the
     * location dialog or restored by setBeforeData from a model's street id.
     */
    private var drugUserStreetId: Int = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        // This start call and the end call below wrap the whole creation sequence.
        ActivityInfo.startTraceActivity(OrderDrugRegisterActivity::class.java.name)
        super.onCreate(savedInstanceState)
        // initView must run first, because setListener and initData look up views in the layout it
        // sets. setListener runs before initData so the temperature watcher is already attached
        // when setBeforeData fills a stored temperature.
        initView()
        setListener()
        initData()
        ActivityInfo.endTraceActivity(OrderDrugRegisterActivity::class.java.name)
    }

    /**
     * Attaches all view listeners. None of them depends on the model, so it can run before any
     * data is loaded.
     */
    private fun setListener() {
        findViewById<KeyboardConstraintLayout>(R.id.order_activity_drug_register_cl_root_content)
                .setOnKeyboardListener(object : OnKeyboardListener {
                    // Keeps the submit button out of the way while the keyboard is open. A null or
                    // unknown state falls to the empty else branch and changes nothing.
                    override fun onKeyboardStateChanged(keyboardState: KeyboardState?) {
                        when (keyboardState) {
                            // The button comes back 200 ms after the keyboard hides, not at once.
                            // Focus is then cleared, so no field stays focused once the keyboard
                            // is gone.
                            KeyboardState.HIDE -> { // 延时显示提交按钮
                                findViewById<TextView>(R.id.order_activity_drug_register_tv_submit)
                                        .postDelayed({
                                            findViewById<TextView>(R.id.order_activity_drug_register_tv_submit).visibility = View.VISIBLE
                                        }, 200)
                                currentFocus?.clearFocus()
                            }
                            KeyboardState.SHOW -> {
                                findViewById<TextView>(R.id.order_activity_drug_register_tv_submit).visibility = View.GONE
                            }
                            else -> {
                            }
                        }
                    }
                })
        // The enter and end calls wrap submit, and the click is then recorded for analytics.
        findViewById<TextView>(R.id.order_activity_drug_register_tv_submit).setOnClickListener { view ->
            MethodInfo.onClickEventEnter(view, OrderDrugRegisterActivity::class.java)
            submit()
            MethodInfo.onClickEventEnd()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // 选择是否有旅行宣告
        findViewById<TextView>(R.id.order_activity_drug_register_tv_user_travel_check_yes).setOnClickListener { view ->
            MethodInfo.onClickEventEnter(view, OrderDrugRegisterActivity::class.java)
            // Yes and no act as an exclusive pair. Tapping the one already selected does nothing,
            // so once an answer is given it can be switched but never cleared again.
            if (!findViewById<TextView>(R.id.order_activity_drug_register_tv_user_travel_check_yes).isSelected) {
                findViewById<TextView>(R.id.order_activity_drug_register_tv_user_travel_check_yes).isSelected = true
                findViewById<TextView>(R.id.order_activity_drug_register_tv_user_travel_check_no).isSelected = false
            }
            MethodInfo.onClickEventEnd()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        findViewById<TextView>(R.id.order_activity_drug_register_tv_user_travel_check_no).setOnClickListener { view ->
            MethodInfo.onClickEventEnter(view, OrderDrugRegisterActivity::class.java)
            if (!findViewById<TextView>(R.id.order_activity_drug_register_tv_user_travel_check_no).isSelected) {
                findViewById<TextView>(R.id.order_activity_drug_register_tv_user_travel_check_no).isSelected = true
                findViewById<TextView>(R.id.order_activity_drug_register_tv_user_travel_check_yes).isSelected = false
            }
            MethodInfo.onClickEventEnd()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // 用药人居住地址选择
        findViewById<TextView>(R.id.order_activity_drug_register_tv_user_address).setOnClickListener { view ->
            MethodInfo.onClickEventEnter(view, OrderDrugRegisterActivity::class.java)
            // 地址选择Dialog
            val dialog = LocationSelectorFragment.newInstance(4)
            // The listener is attached right after the dialog is shown. On a selection it writes
            // the full address, switches the text to the dark color and stores streetCode, which
            // submit later requires.
            dialog.show(supportFragmentManager, "add_address_dialog")
            dialog.setOnLocationSelectedListener(object : LocationSelectorFragment.OnLocationSelectedListener {
                override fun onLocationSelected(fullAddress: String, streetCode: Int, result: LocationResult?) {
                    findViewById<TextView>(R.id.order_activity_drug_register_tv_user_address).text = fullAddress
                    findViewById<TextView>(R.id.order_activity_drug_register_tv_user_address).setTextColor(ContextCompat.getColor(this@OrderDrugRegisterActivity, R.color._333333))
                    drugUserStreetId = streetCode
                }
            })
            MethodInfo.onClickEventEnd()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // 用药人当前温度输入限制
        findViewById<EditText>(R.id.order_activity_drug_register_et_user_temperature).addTextChangedListener(DecimalWatcher(findViewById<EditText>(R.id.order_activity_drug_register_et_user_temperature), 1))
        findViewById<EditText>(R.id.order_activity_drug_register_et_user_temperature).addTextChangedListener(object : TextWatcher {
            // Empty text shows the hint and hides the unit symbol. Any text removes the hint and
            // shows the symbol next to the value.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s)) {
                    findViewById<EditText>(R.id.order_activity_drug_register_et_user_temperature).hint = getString(R.string.please_input_current_temperature)
                    findViewById<TextView>(R.id.order_activity_drug_register_tv_user_temperature_symbol).visibility = View.GONE
                } else {
                    findViewById<EditText>(R.id.order_activity_drug_register_et_user_temperature).hint = null
                    findViewById<TextView>(R.id.order_activity_drug_register_tv_user_temperature_symbol).visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                           after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    /**
     * Runs its checks in a fixed order. The first check that fails shows a toast and returns. All
     * required-field checks run before any format check, so an empty user phone is reported before
     * an invalid buyer ID number.
     */
    private fun submit() {
        val etBuyerName = findViewById<EditText>(R.id.order_activity_drug_register_et_buyer_name)
        if (TextUtils.isEmpty(etBuyerName.text)) {
            ToastUtils.show("请填写购药者姓名")
            return
        }
        val etBuyerIdNumber = findViewById<EditText>(R.id.order_activity_drug_register_et_buyer_id_number)
        if (TextUtils.isEmpty(etBuyerIdNumber.text)) {
            ToastUtils.show("请填写购药者身份证号")
            return
        }
        val etBuyerPhoneNumber = findViewById<EditText>(R.id.order_activity_drug_register_et_buyer_phone_number)
        if (TextUtils.isEmpty(etBuyerPhoneNumber.text)) {
            ToastUtils.show("请填写购药者手机号码")
            return
        }
        val etUserName = findViewById<EditText>(R.id.order_activity_drug_register_et_user_name)
        if (TextUtils.isEmpty(etUserName.text)) {
            ToastUtils.show("请填写用药人姓名")
            return
        }
        val etUserIdNumber = findViewById<EditText>(R.id.order_activity_drug_register_et_user_id_number)
        if (TextUtils.isEmpty(etUserIdNumber.text)) {
            ToastUtils.show("请填写用药人身份证号")
            return
        }
        val etUserPhoneNumber = findViewById<EditText>(R.id.order_activity_drug_register_et_user_phone_number)
        if (TextUtils.isEmpty(etUserPhoneNumber.text)) {
            ToastUtils.show("请填写用药人手机号码")
            return
        }
        val tvUserAddress = findViewById<TextView>(R.id.order_activity_drug_register_tv_user_address)
        // The address counts as unfilled if the text still equals the placeholder string set by
        // setBeforeData, or if no street id is held, even when some text is shown.
        if (TextUtils.equals(tvUserAddress.text, getString(R.string.please_filled_province)) || drugUserStreetId == -1) {
            ToastUtils.show("请填写用药人居住地址")
            return
        }
        val etUserDetailAddress = findViewById<EditText>(R.id.order_activity_drug_register_et_user_detail_address)
        if (TextUtils.isEmpty(etUserDetailAddress.text)) {
            ToastUtils.show("请填写详细地址")
            return
        }
        // Neither option selected means the travel question has not been answered.
        if (!findViewById<TextView>(R.id.order_activity_drug_register_tv_user_travel_check_yes).isSelected
                && !findViewById<TextView>(R.id.order_activity_drug_register_tv_user_travel_check_no).isSelected) {
            ToastUtils.show("请填写14天内有无中高风险地区或境外旅居史")
            return
        }
        val etUserTemperature = findViewById<EditText>(R.id.order_activity_drug_register_et_user_temperature)
        if (TextUtils.isEmpty(etUserTemperature.text)) {
            ToastUtils.show("请填写当前体温")
            return
        }
        // 格式效验
        if (!StringValidator.isValid(StringValidator.TYPE_ID_CARD, etBuyerIdNumber.text.toString())) {
            ToastUtils.show("购药者身份证号格式不正确，请重新输入")
            return
        }
        if (!StringValidator.isValid(StringValidator.TYPE_ID_CARD, etUserIdNumber.text.toString())) {
            ToastUtils.show("用药人身份证号格式不正确，请重新输入")
            return
        }
        if (!StringValidator.isValid(StringValidator.TYPE_PHONE, etBuyerPhoneNumber.text.toString())) {
            ToastUtils.show("购药者手机号格式不正确，请重新输入")
            return
        }
        if (!StringValidator.isValid(StringValidator.TYPE_PHONE, etUserPhoneNumber.text.toString())) {
            ToastUtils.show("用药人手机号格式不正确，请重新输入")
            return
        }
        // The request model is built only after every check has passed, from the current text of
        // each field.
        val drugBuyerInfoModel = DrugBuyerInfoModel()
        drugBuyerInfoModel.drugBuyerName = etBuyerName.text.toString()
        drugBuyerInfoModel.drugBuyerIdcard = etBuyerIdNumber.text.toString()
        drugBuyerInfoModel.drugBuyerPhone = etBuyerPhoneNumber.text.toString()
        drugBuyerInfoModel.drugUserName = etUserName.text.toString()
        drugBuyerInfoModel.drugUserIdcard = etUserIdNumber.text.toString()
        drugBuyerInfoModel.drugUserPhone = etUserPhoneNumber.text.toString()
        drugBuyerInfoModel.drugUserStreetid = drugUserStreetId
        drugBuyerInfoModel.drugUserAddr = etUserDetailAddress.text.toString()
        // The earlier check ensures one option is selected, so 0 here stands for the "no" option.
        drugBuyerInfoModel.bdangerHis = if (findViewById<TextView>(R.id.order_activity_drug_register_tv_user_travel_check_yes).isSelected) 1 else 0
        try {
            // If the text cannot be parsed as a Double, the exception is printed, the model's
            // temperature is left unset and the request is still sent.
            drugBuyerInfoModel.temperature = etUserTemperature.text.toString().toDouble()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Only onSuccess closes the screen. Errors and failures show the server message and keep
        // the form open for editing.
        OrderApi.checkFluDrugRegistInfo(drugBuyerInfoModel, object : ApiCallback<BaseModel> {
            override fun onSuccess(code: String?, response: BaseModel?, list: MutableList<BaseModel>?, msg: String?, extra: String?) {
                val data = Intent()
                val resultModel = DrugBuyerModel()
                // The request model holds only the street id, so the readable address is copied
                // from the displayed text. The other fields are copied through the map from
                // toLinkedHashMap.
                resultModel.drugUserStreetName = tvUserAddress.text.toString()
                resultModel.setModelByMap(drugBuyerInfoModel.toLinkedHashMap())
                data.putExtra(RESULT_DATA, resultModel)
                // The caller should match RESULT_CODE and read the DrugBuyerModel stored under
                // RESULT_DATA.
                setResult(RESULT_CODE, data)
                finish()
            }

            override fun onError(msg: String?) {
                ToastUtils.show(msg)
            }

            override fun onFailure(code: String?, msg: String?, extra: String?) {
                ToastUtils.show(msg)
            }

            override fun onResponse(response: ApiResponse<*>?): Boolean {
                return true
            }
        })
    }

    /**
     * Loads the candidate users and, when the screen has no model yet, the values that pre-fill
     * the form.
     */
    private fun getNetData() {
        OrderApi.fetchDiseaseList(object : ApiCallback<DrugBuyerModel> {
            override fun onSuccess(code: String?, response: DrugBuyerModel?, list: MutableList<DrugBuyerModel>?, msg: String?, extra: String?) {
                // With no model from the intent, the response becomes the model and fills the form
                // through setBeforeData(true). That leaves both travel options unselected and the
                // temperature field untouched. Otherwise only the candidate list is taken, so
                // values from the intent are kept.
                if (drugRegisterModel == null) {
                    drugRegisterModel = response
                    setBeforeData(true)
                } else {
                    drugRegisterModel?.candidateDrugUserList = response?.candidateDrugUserList
                }
                // An empty candidate list hides the row. Otherwise the row is shown and the
                // adapter's data is replaced with the new list.
                if (CollectionUtils.isEmpty(drugRegisterModel?.candidateDrugUserList)) {
                    findViewById<RecyclerView>(R.id.order_activity_drug_register_rv_user_name).visibility = View.GONE
                } else {
                    findViewById<RecyclerView>(R.id.order_activity_drug_register_rv_user_name).visibility = View.VISIBLE
                    userAdapter?.setNewData(drugRegisterModel?.candidateDrugUserList)
                }

            }

            override fun onError(msg: String?) {
                ToastUtils.show(msg)
            }

            override fun onFailure(code: String?, msg: String?, extra: String?) {
                ToastUtils.show(msg)
            }

            override fun onResponse(response: ApiResponse<*>?): Boolean {
                return true
            }
        })
    }

    /**
     * Builds the candidate list, shows any data passed in at once, and then starts the network
     * load.
     */
    private fun initData() {
        if (intent != null) {
            // The safe cast gives null when the extra is absent or of another type. The form then
            // stays empty until the server responds.
            orderDrugRegisterUiParams = intent.getSerializableExtra(PARAMS) as? OrderDrugRegisterUiParams
            drugRegisterModel = orderDrugRegisterUiParams?.fluDrugRegistOutModel
        }

        // 设置流感候选人
        findViewById<RecyclerView>(R.id.order_activity_drug_register_rv_user_name).run {
            // Candidates are laid out in one horizontal row, in normal (not reversed) order.
            layoutManager = LinearLayoutManager(this@OrderDrugRegisterActivity, RecyclerView.HORIZONTAL, false)
            userAdapter = DrugRegisterUserAdapter()
            adapter = userAdapter
        }
        findViewById<RecyclerView>(R.id.order_activity_drug_register_rv_user_name).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Adds an 8 dp gap to the right of every item, the last one included.
                outRect.right = ScreenUtil.dpToPx(this@OrderDrugRegisterActivity, 8f)
            }
        })
        // Tapping a candidate copies only its name and ID number into the user fields. The user's
        // phone and address stay as they were.
        userAdapter?.setOnItemClickListener { _, _, position ->
            val user = userAdapter?.data?.get(position) as DrugBuyerModel.CandidateDrugUserModel?
            findViewById<EditText>(R.id.order_activity_drug_register_et_user_name).setText(user?.drugUserName)
            findViewById<EditText>(R.id.order_activity_drug_register_et_user_id_number).setText(user?.drugUserIdcard)
        }
        // Intent data is shown before the request starts. getNetData may later fill the form again
        // if no model was present.
        setBeforeData()
        getNetData()
    }

    private fun initView() {
        setContentView(R.layout.order_activity_drug_register)
    }

    /**
     * Copies the model into the form and does nothing when the model is null. With isNullValue
     * true, both travel options are cleared and the temperature is not set, so the user must
     * answer them anew.
     */
    private fun setBeforeData(isNullValue: Boolean = false) {
        if (drugRegisterModel != null) {
            findViewById<EditText>(R.id.order_activity_drug_register_et_buyer_name).setText(drugRegisterModel?.drugBuyerName)
            findViewById<EditText>(R.id.order_activity_drug_register_et_buyer_id_number).setText(drugRegisterModel?.drugBuyerIdcard)
            findViewById<EditText>(R.id.order_activity_drug_register_et_buyer_phone_number).setText(drugRegisterModel?.drugBuyerPhone)
            findViewById<EditText>(R.id.order_activity_drug_register_et_user_name).setText(drugRegisterModel?.drugUserName)
            findViewById<EditText>(R.id.order_activity_drug_register_et_user_id_number).setText(drugRegisterModel?.drugUserIdcard)
            findViewById<EditText>(R.id.order_activity_drug_register_et_user_phone_number).setText(drugRegisterModel?.drugUserPhone)
            // An empty street name shows the placeholder in grey, which submit treats as unfilled.
            // Otherwise the name is shown in the dark color used for chosen addresses.
            if (TextUtils.isEmpty(drugRegisterModel?.drugUserStreetName)) {
                findViewById<TextView>(R.id.order_activity_drug_register_tv_user_address).text = getString(R.string.please_filled_province)
                findViewById<TextView>(R.id.order_activity_drug_register_tv_user_address).setTextColor(ContextCompat.getColor(this, R.color._a8a8a8))
            } else {
                findViewById<TextView>(R.id.order_activity_drug_register_tv_user_address).text = drugRegisterModel?.drugUserStreetName
                findViewById<TextView>(R.id.order_activity_drug_register_tv_user_address).setTextColor(ContextCompat.getColor(this, R.color._333333))

            }
            findViewById<EditText>(R.id.order_activity_drug_register_et_user_detail_address).setText(drugRegisterModel?.drugUserAddr)
            if (!isNullValue) {
                findViewById<EditText>(R.id.order_activity_drug_register_et_user_temperature).setText(drugRegisterModel?.temperature.toString())
                // bdangerHis equal to 1 selects yes. Any other value, null included, selects no.
                findViewById<TextView>(R.id.order_activity_drug_register_tv_user_travel_check_yes).isSelected = drugRegisterModel?.bdangerHis == 1
                findViewById<TextView>(R.id.order_activity_drug_register_tv_user_travel_check_no).isSelected = !(drugRegisterModel?.bdangerHis == 1)
            } else {
                findViewById<TextView>(R.id.order_activity_drug_register_tv_user_travel_check_yes).isSelected = false
                findViewById<TextView>(R.id.order_activity_drug_register_tv_user_travel_check_no).isSelected = false
            }
            // A null street id becomes -1, so submit will ask for the address again.
            drugUserStreetId = drugRegisterModel?.drugUserStreetid ?: -1
        }
    }


    companion object {
        /**
         * Request code passed to startActivityForResult by newInstance. RESULT_CODE and
         * RESULT_DATA below are what submit hands back.
         */
        const val REQUEST_CODE = 64001
        const val RESULT_CODE = 65001
        const val RESULT_DATA = "OrderDrugRegisterActivity_Data"
        private const val PARAMS = "PARAMS"
        /**
         * Returns nothing; it starts the screen for a result from the given activity. A null
         * params object leaves the form for the server response to fill.
         */
        fun newInstance(activity: Activity, params: OrderDrugRegisterUiParams?) {
            val intent = Intent(activity, OrderDrugRegisterActivity::class.java)
            intent.putExtra(PARAMS, params)
            activity.startActivityForResult(intent, REQUEST_CODE)
        }

        /**
         * Wraps the optional pre-fill model. It is written with putExtra and read back in initData
         * with getSerializableExtra.
         */
        class OrderDrugRegisterUiParams constructor(var fluDrugRegistOutModel: DrugBuyerModel? = null) : BaseModel()
    }
}
