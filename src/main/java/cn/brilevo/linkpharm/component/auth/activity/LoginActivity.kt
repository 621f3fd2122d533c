package cn.brilevo.linkpharm.component.auth.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import cn.brilevo.linkpharm.R
import cn.brilevo.linkpharm.component.auth.widget.VerificationCodeButton

import com.welvilio.agent.android.engine.external.ActivityInfo

import app.account.LoginSession
import app.user.bean.UserInfo
import app.user.api.ApiRequest
import app.ui.BaseActivity
import app.webview.WebNavigator
import app.config.http.HttpClient
import app.config.http.StringCallback
import app.prefs.SharedPrefsUtil
import lib.common.click.ClickUtils
import app.net.ApiCallback
import app.response.ApiResponse
import app.util.ScreenUtil
import app.util.StringUtils


/**
 * 登录页面
 */
class LoginActivity : BaseActivity() {
    /**
     * Each view property calls findViewById on every access, so none may be read before
     * setContentView in init().
     */
    private val edt_auth_login_account: EditText get() = findViewById(R.id.edt_auth_login_account)
    private val iv_auth_login_nav_close: View get() = findViewById(R.id.iv_auth_login_nav_close)
    private val rg_auth_login_way: RadioGroup get() = findViewById(R.id.rg_auth_login_way)
    private val ll_auth_login_verify: View get() = findViewById(R.id.ll_auth_login_verify)
    private val ll_auth_login_pw: View get() = findViewById(R.id.ll_auth_login_pw)
    private val rg_auth_login_way_verify: TextView get() = findViewById(R.id.rg_auth_login_way_verify)
    private val rg_auth_login_way_password: TextView get() = findViewById(R.id.rg_auth_login_way_password)
    private val tv_auth_login_register_hint: View get() = findViewById(R.id.tv_auth_login_register_hint)
    private val ll_auth_login_protocol: View get() = findViewById(R.id.ll_auth_login_protocol)
    private val ll_auth_login_password_protocol: View get() = findViewById(R.id.ll_auth_login_password_protocol)
    private val tv_auth_login: View get() = findViewById(R.id.tv_auth_login)
    private val edt_auth_login_verification_code: EditText get() = findViewById(R.id.edt_auth_login_verification_code)
    private val edt_auth_login_pw: EditText get() = findViewById(R.id.edt_auth_login_pw)
    private val btn_auth_login_send_verification_code: VerificationCodeButton get() = findViewById(R.id.btn_auth_login_send_verification_code)
    private val cb_auth_login_protocol: CheckBox get() = findViewById(R.id.cb_auth_login_protocol)
    private val tv_auth_login_protocol: View get() = findViewById(R.id.tv_auth_login_protocol)
    private val tv_auth_login_private: View get() = findViewById(R.id.tv_auth_login_private)
    private val tv_auth_login_password_protocol: View get() = findViewById(R.id.tv_auth_login_password_protocol)
    private val tv_auth_login_password_private: View get() = findViewById(R.id.tv_auth_login_password_private)
    private val btn_auth_login_forget_pw: View get() = findViewById(R.id.btn_auth_login_forget_pw)
    private val sv_auth_login_content: View get() = findViewById(R.id.sv_auth_login_content)

    @SuppressLint("ClickableViewAccessibility")
    fun init() {
        // Must run first: every view property below resolves against this layout.
        setContentView(R.layout.auth_activity_login)

        LoginSession.resetLoggingIn()

        //从缓存中取id并显示
        val id: String? = SharedPrefsUtil.get("flag_phone", String::class.java)
        // The phone number saved after the last successful login; a null value leaves the field
        // empty.
        edt_auth_login_account.setText(id)

        iv_auth_login_nav_close.setOnClickListener { finish() }
        // 切换登录方式
        rg_auth_login_way.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rg_auth_login_way_verify -> {
                    ll_auth_login_verify.visibility = View.VISIBLE
                    ll_auth_login_pw.visibility = View.GONE
                    rg_auth_login_way_verify.textSize = 24F
                    rg_auth_login_way_verify.setTextColor(resources.getColor(R.color._222222))
                    rg_auth_login_way_verify.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    rg_auth_login_way_password.textSize = 18F
                    rg_auth_login_way_password.setTextColor(resources.getColor(R.color._999999))
                    rg_auth_login_way_password.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    tv_auth_login_register_hint.visibility = View.VISIBLE
                    ll_auth_login_protocol.visibility = View.VISIBLE
                    ll_auth_login_password_protocol.visibility = View.INVISIBLE
                    (tv_auth_login.layoutParams as LinearLayout.LayoutParams).topMargin =
                        ScreenUtil.dpToPx(tv_auth_login.context, 20f).toInt()
                    // Setting the same params object back makes the view lay out again, so the new
                    // top margin takes effect.
                    tv_auth_login.layoutParams = tv_auth_login.layoutParams
                }
                R.id.rg_auth_login_way_password -> {
                    ll_auth_login_verify.visibility = View.GONE
                    ll_auth_login_pw.visibility = View.VISIBLE
                    rg_auth_login_way_verify.textSize = 18F
                    rg_auth_login_way_verify.setTextColor(resources.getColor(R.color._999999))
                    rg_auth_login_way_verify.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    rg_auth_login_way_password.textSize = 24F
                    rg_auth_login_way_password.setTextColor(resources.getColor(R.color._222222))
                    rg_auth_login_way_password.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    tv_auth_login_register_hint.visibility = View.INVISIBLE
                    ll_auth_login_protocol.visibility = View.GONE
                    ll_auth_login_password_protocol.visibility = View.VISIBLE

                    (tv_auth_login.layoutParams as LinearLayout.LayoutParams).topMargin =
                        ScreenUtil.dpToPx(tv_auth_login.context, 28f).toInt()
                    tv_auth_login.layoutParams = tv_auth_login.layoutParams
                }
            }
            // The button rules depend on the selected mode, so both are evaluated again after
            // every switch.
            checkSmsBtnEnable()
            checkLoginBtnEnable()
        }
        // Must come after the listener is set so the verify-mode styling is applied. If the layout
        // already has this button checked, check() does not fire the listener.
        rg_auth_login_way.check(R.id.rg_auth_login_way_verify)

        // 输入监听
        edt_auth_login_account.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The account field feeds both buttons: login needs a phone, and the SMS button is
                // enabled only when it is non-empty.
                checkLoginBtnEnable()
                checkSmsBtnEnable()
            }

        })
        edt_auth_login_verification_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkLoginBtnEnable()
            }
        })
        edt_auth_login_pw.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkLoginBtnEnable()
            }
        })
        btn_auth_login_send_verification_code.setOnClickListener {
            val phoneNumber = edt_auth_login_account.text.toString().trim()
            // Only the length is checked here; "138 0013 8000" with spaces fails, since trim()
            // removes only the outer whitespace.
            if (StringUtils.isEmpty(phoneNumber) || phoneNumber.length != 11) {
                showToast("手机号格式不正确，请重新输入")
                return@setOnClickListener
            }
            getVerifyCode(phoneNumber)
            // The countdown starts as soon as the request is sent, whatever the result.
            btn_auth_login_send_verification_code.startCountDown()
        }
        btn_auth_login_send_verification_code.setOnFinishListener(object :
            VerificationCodeButton.OnFinishListener {
            override fun onFinish() {
                // checkSmsBtnEnable() skips its work while counting, so the button state is
                // evaluated again when the countdown ends.
                checkSmsBtnEnable()
            }
        })
        cb_auth_login_protocol.setOnCheckedChangeListener { _, _ ->
            checkLoginBtnEnable()
        }
        tv_auth_login_protocol.setOnClickListener {
            // Ignores rapid repeat taps, so one tap opens one pending dialog and one page.
            if (ClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            showPending()
            HttpClient.fetchUrl(HttpClient.KEY_AGREEMENT_URL, "示例服务协议",
                object : StringCallback {
                    override fun onResult(result: String) {
                        clearPending()
                        // `it` is the tapped view; its context opens the page.
                        WebNavigator.openUrl(it.context, result)
                    }
                })
        }
        tv_auth_login_private.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            showPending()
            HttpClient.fetchUrl(HttpClient.KEY_PRIVACY_URL, "示例隐私政策",
                object : StringCallback {
                    override fun onResult(result: String) {
                        clearPending()
                        WebNavigator.openUrl(it.context, result)
                    }
                })
        }
        tv_auth_login_password_protocol.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            showPending()
            HttpClient.fetchUrl(HttpClient.KEY_AGREEMENT_URL, "示例服务协议",
                object : StringCallback {
                    override fun onResult(result: String) {
                        clearPending()
                        WebNavigator.openUrl(it.context, result)
                    }
                })
        }
        tv_auth_login_password_private.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            showPending()
            HttpClient.fetchUrl(HttpClient.KEY_PRIVACY_URL, "示例隐私政策",
                object : StringCallback {
                    override fun onResult(result: String) {
                        clearPending()
                        WebNavigator.openUrl(it.context, result)
                    }
                })
        }
        tv_auth_login.setOnClickListener {
            login()
        }
        btn_auth_login_forget_pw.setOnClickListener(cn.brilevo.linkpharm.component.auth.activity.OpenForgetPwListener)
        // Hides the keyboard when the content is touched. Returning false lets the scroll view
        // still handle the touch.
        sv_auth_login_content.setOnTouchListener { _, _ ->
            if (currentFocus != null) {
                val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                manager.hideSoftInputFromWindow(
                    currentFocus!!.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
            }
            return@setOnTouchListener false
        }
        // Also run here because check() above may not have fired the listener.
        checkLoginBtnEnable()
        checkSmsBtnEnable()

        // 设置状态栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // The light status bar flag exists from API 23 on; older devices keep only the translucent
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    /**
     * Both modes send the phone, the code and the password. The field that belongs to the other
     * mode is sent as "".
     */
    private fun login() {
        val phoneNumber = edt_auth_login_account.text.toString().trim()
        var verificationCode = edt_auth_login_verification_code.text.toString().trim()
        var password = edt_auth_login_pw.text.toString().trim()
        hideKeyboard()
        // Runs in both modes before the mode-specific checks. Only the length is tested, after
        // trimming.
        if (phoneNumber.length != 11) {
            showToast(getText(R.string.text_input_right_phone_number).toString())
            return
        }
        when (rg_auth_login_way.checkedRadioButtonId) {
            R.id.rg_auth_login_way_verify -> {
                password = ""
                // The agreement checkbox is enforced only for SMS login; password login goes
                // through without it.
                if (!cb_auth_login_protocol.isChecked) {
                    showToast(getString(R.string.text_auth_read_protocol_first_hint))
                    return
                }
            }
            R.id.rg_auth_login_way_password -> {
                verificationCode = ""
            }
        }

        showPending()
        LoginSession.login(phoneNumber, verificationCode, password, object :
            LoginSession.LoginCallback {
            override fun onLoginResult(success: Boolean, data: UserInfo?, msg: String?) {
                // The server message is shown on both success and failure.
                showToast(msg)
                if (success) {
                    // Saved only on success; init() reads it back under the same "flag_phone" key.
                    SharedPrefsUtil.put("flag_phone", phoneNumber)
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    // On success the pending state is not cleared here because the activity
                    // finishes.
                    clearPending()
                }
            }
        })
    }

    fun checkSmsBtnEnable() {
        // While the countdown runs, its own state controls the button, so this method changes
        // nothing.
        if (btn_auth_login_send_verification_code.isCounting) {
            return
        }
        // In password mode the SMS button is left as it is.
        when (rg_auth_login_way.checkedRadioButtonId) {
            R.id.rg_auth_login_way_verify -> {
                val phoneNumber = edt_auth_login_account.text.toString().trim()
                if (phoneNumber.isEmpty()) {
                    btn_auth_login_send_verification_code.isEnabled = false
                    btn_auth_login_send_verification_code.setTextColor(resources.getColor(R.color._b8f4e0))
                } else {
                    btn_auth_login_send_verification_code.isEnabled = true
                    btn_auth_login_send_verification_code.setTextColor(resources.getColor(R.color._11d996))
                }
            }
        }
    }

    /**
     * SMS mode needs phone, code and the checked agreement. Password mode needs only phone and
     * password.
     */
    fun checkLoginBtnEnable() {
        val phone = edt_auth_login_account.text.toString().trim()
        val verify = edt_auth_login_verification_code.text.toString().trim()
        val password = edt_auth_login_pw.text.toString().trim()
        when (rg_auth_login_way.checkedRadioButtonId) {
            R.id.rg_auth_login_way_verify -> {
                tv_auth_login.isEnabled = phone.isNotEmpty() && verify.isNotEmpty() && cb_auth_login_protocol.isChecked
            }
            R.id.rg_auth_login_way_password -> {
                tv_auth_login.isEnabled = phone.isNotEmpty() && password.isNotEmpty()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The trace covers super.onCreate and the whole of init().
        ActivityInfo.startTraceActivity(javaClass.name)
        super.onCreate(savedInstanceState)
        init()
        ActivityInfo.endTraceActivity(javaClass.name)
    }

    override fun onDestroy() {
        super.onDestroy()
        // 取消计时器
        btn_auth_login_send_verification_code.cancelCountDown()
    }

    //验证码
    fun getVerifyCode(editPhoneNumber: String) {
        // Only onResponse acts: it shows the server message and returns true. The other callbacks
        // are left empty.
        ApiRequest.requestSmsCode(
            editPhoneNumber,
            "LINK_PHARMACY",
            object : ApiCallback<Any?> {
                override fun onSuccess(
                    resultCode: String,
                    bean: Any?,
                    objects: List<Any?>?,
                    resultMsg: String,
                    hintKey: String?
                ) {

                }

                override fun onFailure(resultCode: String, resultMsg: String, hint: String) {

                }

                override fun onError(errorMsg: String) {
                }

                override fun onResponse(resultModel: ApiResponse<out Any?>): Boolean {
                    showToast(resultModel.message)
                    return true
                }
            })

    }
}
