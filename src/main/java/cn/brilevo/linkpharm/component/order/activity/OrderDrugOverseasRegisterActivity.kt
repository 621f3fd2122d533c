/*
 * Collects a buyer's identity-card name and number for an overseas drug order, has the server
 * check them, and hands them back to the launching activity. A caller starts it with newInstance
 * and may pass a DrugReceiverInfoModel to prefill the form. onCreate sets the layout, then the
 * listeners, then loads data: the form is filled from the launch params, and the server's receiver
 * data fills it only when no params model was given. Submitting checks the fields locally, then on
 * the server; on success the result goes back under RESULT_CODE and the screen closes. While the
 * soft keyboard is open, the submit button is hidden.
 */
package cn.brilevo.linkpharm.component.order.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.stack.model.BaseModel
import app.net.ApiCallback
import app.response.ApiResponse
import cn.brilevo.linkpharm.R
import app.ui.BaseActivity
import cn.brilevo.linkpharm.base.keyboard.KeyboardConstraintLayout
import app.ui.keyboard.KeyboardState
import app.ui.keyboard.OnKeyboardListener
import app.util2.StringValidator
import app.common.util.ToastUtils
import order.api.OrderApi
import app.order.model.OrderSubmitModel
import app.order.model.DrugReceiverInfoModel
import com.welvilio.agent.android.engine.external.ActivityInfo
import com.welvilio.agent.android.engine.external.MethodInfo
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**订单 -> 跨境； 下单 确认信息，录入买家身份证号码*/
class OrderDrugOverseasRegisterActivity : BaseActivity() {

    companion object {
        /**
         * Starts the screen for a result under REQUEST_CODE. The caller should read RESULT_DATA in
         * onActivityResult when the result code equals RESULT_CODE. If params is null, the form is
         * filled only from the server fetch.
         */
        fun newInstance(activity: Activity, params: OrderOverseasRegisterUiParams?) {
            val intent = Intent(activity, OrderDrugOverseasRegisterActivity::class.java)
            intent.putExtra(PARAMS, params)
            activity.startActivityForResult(intent, REQUEST_CODE)
        }

        const val REQUEST_CODE: Int = 64011
        const val RESULT_CODE: Int = 65011
        private const val PARAMS: String = "PARAMS"
        const val RESULT_DATA: String = "OrderDrugOverseasRegisterActivity_Data"

        /**
         * Read back with getSerializableExtra, so it travels in the Intent as a Serializable
         * extra.
         */
        class OrderOverseasRegisterUiParams(var overseaDrugRegisterOutModel: DrugReceiverInfoModel? = null) : BaseModel()
    }

    /**启动时传入参数*/
    private var mOrderOverseasRegisterUiParams: OrderOverseasRegisterUiParams? = null

    /**用于预填表单的数据，来自启动参数或服务器*/
    private var mOverseaDrugRegisterOutModel: DrugReceiverInfoModel? = null

    private fun initView() {
        setContentView(R.layout.order_activity_drug_overseas_register)
    }

    private fun initData() {
        if (null != intent) {
            // The safe cast gives null instead of throwing when the extra is missing or of another
            // type. The model then stays null and the form waits for the server reply.
            mOrderOverseasRegisterUiParams = intent.getSerializableExtra(PARAMS) as? OrderOverseasRegisterUiParams
            mOverseaDrugRegisterOutModel = mOrderOverseasRegisterUiParams?.overseaDrugRegisterOutModel
        }
        setBeforeData()
        // The fetch runs even when the params carried a model; its reply is then ignored.
        getNetData()
    }

    private fun getNetData() {
        OrderApi.fetchDrugList(object : ApiCallback<DrugReceiverInfoModel> {
            override fun onSuccess(code: String?, data: DrugReceiverInfoModel?,
                                   list: MutableList<DrugReceiverInfoModel>?, msg: String?,
                                   json: String?) {
                // Launch data takes precedence, so server data never overwrites it. A reply with
                // null data leaves the model null, and setBeforeData then does nothing.
                if (null == mOverseaDrugRegisterOutModel) {
                    mOverseaDrugRegisterOutModel = data
                    setBeforeData()
                }
            }

            override fun onFailure(code: String?, msg: String?, json: String?) {
                ToastUtils.show(msg)
            }

            override fun onError(msg: String?) {
                ToastUtils.show(msg)
            }

            override fun onResponse(response: ApiResponse<*>?): Boolean {
                return true
            }
        })
    }

    private fun setListener() {
        val layout: KeyboardConstraintLayout = findViewById(
                R.id.order_activity_drug_overseas_register_cl_root_content)
        layout.setOnKeyboardListener(object : OnKeyboardListener {
            override fun onKeyboardStateChanged(state: KeyboardState?) {
                when (state) {
                    KeyboardState.SHOW -> {
                        // The submit button is hidden while the keyboard is shown and reappears
                        // 200 ms after the keyboard hides.
                        findViewById<TextView>(R.id.order_activity_drug_overseas_register_tv_submit).visibility = View.GONE
                    }
                    KeyboardState.HIDE -> {
                        findViewById<TextView>(R.id.order_activity_drug_overseas_register_tv_submit).postDelayed({
                            findViewById<TextView>(R.id.order_activity_drug_overseas_register_tv_submit).visibility = View.VISIBLE
                        }, 200)

                        // Clearing focus after the keyboard hides leaves no field holding the
                        // cursor.
                        currentFocus?.clearFocus()
                    }
                    null -> {}
                }
            }
        })

        findViewById<TextView>(R.id.order_activity_drug_overseas_register_tv_submit)
                .setOnClickListener(object : View.OnClickListener {
                    @SensorsDataInstrumented
                    override fun onClick(view: View) {
                        // The tracing markers wrap only the synchronous part of submit. The
                        // network check finishes later, after onClickEventEnd has already run.
                        MethodInfo.onClickEventEnter(view, OrderDrugOverseasRegisterActivity::class.java)
                        submit()
                        MethodInfo.onClickEventEnd()
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    }
                })
    }

    /**
     * With a null model the existing text is kept. When called from the server reply, it replaces
     * anything the user typed before the reply arrived.
     */
    private fun setBeforeData() {
        if (null != mOverseaDrugRegisterOutModel) {
            findViewById<EditText>(
                    R.id.order_activity_drug_overseas_register_et_buyer_name).setText(
                    mOverseaDrugRegisterOutModel?.drugReceiverName)
            findViewById<EditText>(
                    R.id.order_activity_drug_overseas_register_et_buyer_id_number).setText(
                    mOverseaDrugRegisterOutModel?.drugReceiverIdcard)
        }
    }

    /**
     * Checks run in order: name present, number present, number format. The first failure shows a
     * toast and stops, so an empty name with a malformed number reports only the name.
     */
    private fun submit() {
        val editBuyerName: EditText = findViewById(
                R.id.order_activity_drug_overseas_register_et_buyer_name)

        if (TextUtils.isEmpty(editBuyerName.text)) {
            ToastUtils.show("请输入收货人身份证姓名")
            return
        }

        val editBuyerIdNumber: EditText = findViewById(
                R.id.order_activity_drug_overseas_register_et_buyer_id_number)

        if (TextUtils.isEmpty(editBuyerIdNumber.text)) {
            ToastUtils.show("请输入收货人身份证号码")
            return
        }

        if (!StringValidator.isValid(StringValidator.TYPE_ID_CARD, editBuyerIdNumber.text.toString())) {
            ToastUtils.show("收货人身份证号格式不正确，请重新输入")
            return
        }

        // Built from the raw field text exactly as typed.
        val model: OrderSubmitModel.DrugReceiverModel = OrderSubmitModel.DrugReceiverModel()
        model.drugReceiverName = editBuyerName.text.toString()
        model.drugReceiverIdcard = editBuyerIdNumber.text.toString()

        OrderApi.checkOverseaDrugRegistInfo(model, object : ApiCallback<BaseModel> {
            override fun onSuccess(code: String?, data: BaseModel?,
                                   list: MutableList<BaseModel>?, msg: String?,
                                   json: String?) {
                val intent = Intent()
                val returnModel = DrugReceiverInfoModel()
                // The submitted model is copied through a map into a DrugReceiverInfoModel, the
                // type newInstance accepts, so a caller can pass it back in to prefill the form.
                returnModel.setModelByMap(model.toLinkedHashMap())
                intent.putExtra(RESULT_DATA, returnModel)
                // A custom result code is used rather than RESULT_OK, so callers must compare
                // against RESULT_CODE.
                setResult(RESULT_CODE, intent)
                finish()
                // 返回给上个界面
            }

            // A server rejection only shows its message; the screen stays open so the user can
            // correct the fields.
            override fun onFailure(code: String?, msg: String?, json: String?) {
                ToastUtils.show(msg)
            }

            override fun onError(msg: String?) {
                ToastUtils.show(msg)
            }

            override fun onResponse(response: ApiResponse<*>?): Boolean {
                return true
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(OrderDrugOverseasRegisterActivity::class.java.name)
        super.onCreate(savedInstanceState)
        // setContentView must come first because setListener and setBeforeData look up views by
        // id. The data load comes last so the edit texts exist when they are filled.
        initView()
        setListener()
        initData()
        ActivityInfo.endTraceActivity(OrderDrugOverseasRegisterActivity::class.java.name)
    }
}
