package cn.brilevo.linkpharm.component.auth.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ScrollView
import app.util2.EncryptUtils
import app.ui.BaseActivity
import app.account.LoginSession
import app.user.api.ApiRequest
import cn.brilevo.linkpharm.R
import cn.brilevo.linkpharm.component.auth.widget.VerificationCodeButton
import cn.brilevo.linkpharm.component.my.activity.AcountManagementActivity
import com.welvilio.agent.android.engine.external.ActivityInfo
import com.welvilio.agent.android.engine.external.MethodInfo
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import lib.common.click.ClickUtils
import app.net.ApiCallback
import app.response.ApiResponse
import app.prefs.SharedPrefsUtil
import app.util.StringUtils

/**
 * 忘记密码
 */
class ForgetPwActivity : BaseActivity() {


    companion object {
        const val EXTRA_FROM_PAGE = "EXTRA_FROM_PAGE"

        /**
         * Repeated fast taps open a single screen. fromPage is compared with the simple class name
         * of AcountManagementActivity.
         */
        fun launch(context: Context, fromPage: String) {
            if (ClickUtils.isFastClick()) {
                return
            }
            val intent = Intent(context, ForgetPwActivity::class.java)
            intent.putExtra(EXTRA_FROM_PAGE, fromPage)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(ForgetPwActivity::class.java.name)
        super.onCreate(savedInstanceState)
        initViews()

        //来自【我的】页面
        fillMaskedPhone()

        ActivityInfo.endTraceActivity(ForgetPwActivity::class.java.name)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so its finish callback, which looks up views, does not run after
        // destroy.
        findViewById<VerificationCodeButton>(R.id.btn_auth_forget_send_verification_code).cancelCountDown()
    }


    /**
     *  来自【我的】页面
     */
    private fun fillMaskedPhone() {
        try {
            // The cast throws when the extra is absent. The catch below then leaves the field
            // editable.
            val fromPage = intent.getStringExtra(EXTRA_FROM_PAGE) as String
            val activityName = AcountManagementActivity::class.java.simpleName
            if (fromPage == activityName) {
                val flagPhone = SharedPrefsUtil.get("flag_phone", String::class.java)
                //输入的手机号码
                findViewById<EditText>(R.id.edt_auth_forget_account).setText(
                    flagPhone.replace("(\\d{3})\\d{4}(\\d{4})".toRegex(), "$1****$2")
                )
                // A disabled account field is the flag for "opened from account management": it
                // then holds the masked text, so the send and submit handlers read the real number
                // from the "flag_phone" preference instead.
                findViewById<EditText>(R.id.edt_auth_forget_account).isEnabled = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {
        setContentView(R.layout.auth_activity_auth_forget_pw)
        //重新获取验证码
        findViewById<VerificationCodeButton>(R.id.btn_auth_forget_send_verification_code).setOnFinishListener(object :
            VerificationCodeButton.OnFinishListener {
            override fun onFinish() {
                updateVerifyButton()
            }
        })
        findViewById<VerificationCodeButton>(R.id.btn_auth_forget_send_verification_code).setOnClickListener { view ->
            MethodInfo.onClickEventEnter(view, ForgetPwActivity::class.java)
            //输入的手机号码
            val inputPhone: String
            // Reads the preference rather than the field when disabled, because the field shows
            // digits replaced by asterisks.
            if (findViewById<EditText>(R.id.edt_auth_forget_account).isEnabled) {
                // trim with it <= ' ' strips spaces and ASCII control characters at both ends.
                inputPhone = findViewById<EditText>(R.id.edt_auth_forget_account).text.toString().trim { it <= ' ' }
            } else {
                inputPhone = SharedPrefsUtil.get("flag_phone", String::class.java)
            }
            //检测手机号码
            if (StringUtils.isEmpty(inputPhone) || inputPhone.length != 11) {
                showToast("手机号格式不正确，请重新输入")
                MethodInfo.onClickEventEnd()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return@setOnClickListener
            }
            // The request is asynchronous. The countdown starts at once, whatever the server later
            // answers.
            requestSmsCode(inputPhone)
            //按钮开始倒计时
            findViewById<VerificationCodeButton>(R.id.btn_auth_forget_send_verification_code).startCountDown()
            MethodInfo.onClickEventEnd()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }


        findViewById<EditText>(R.id.edt_auth_forget_account).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                updateCommitState()
                updateVerifyButton()
            }
        })

        findViewById<EditText>(R.id.edt_auth_forget_verification_code).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                updateCommitState()
            }
        })

        findViewById<EditText>(R.id.edt_auth_forget_new_pw).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                updateCommitState()
            }
        })

        findViewById<CheckBox>(R.id.cb_auth_forget_pw_change)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (!isChecked) {
                    findViewById<EditText>(R.id.edt_auth_forget_new_pw).transformationMethod =
                            HideReturnsTransformationMethod.getInstance()
                } else {
                    findViewById<EditText>(R.id.edt_auth_forget_new_pw).transformationMethod =
                            PasswordTransformationMethod.getInstance()

                }
                // Moves the cursor to the end after the transformation changes, so typing
                // continues after the existing text.
                findViewById<EditText>(R.id.edt_auth_forget_new_pw).setSelection(
                    findViewById<EditText>(R.id.edt_auth_forget_new_pw).text.length
                )
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
            }
        // Checked means hidden here. Setting it fires the listener, so the password starts masked.
        findViewById<CheckBox>(R.id.cb_auth_forget_pw_change).isChecked = true
        findViewById<Button>(R.id.btn_auth_forget_commit).setOnClickListener({ view ->
            MethodInfo.onClickEventEnter(view, ForgetPwActivity::class.java)
            submitResetPassword()
            MethodInfo.onClickEventEnd()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        })
        // Returning false lets the scroll view still handle the touch after the keyboard is
        // hidden.
        val touchListener = View.OnTouchListener { _, _ ->
            if (currentFocus != null) {
                hideKeyboard()
            }
            return@OnTouchListener false
        }
        findViewById<ScrollView>(R.id.sv_auth_forget_content).setOnTouchListener(touchListener)

        // Applies the initial state, so both buttons start disabled while the fields are empty.
        updateCommitState()
        updateVerifyButton()
    }

    private fun requestSmsCode(inputPhone: String) {
        ApiRequest.requestSmsCode(inputPhone, "LINK_PHARMACY", object : ApiCallback<Any> {
            override fun onSuccess(
                resultCode: String, data: Any?, list: MutableList<Any>?,
                resultMsg: String, extra: String?
            ) {
            }

            override fun onResponse(resultModel: ApiResponse<*>): Boolean {
                showToast(resultModel.message)
                return true
            }

            override fun onFailure(resultCode: String, resultMsg: String, hint: String) {
            }

            override fun onError(errorMsg: String) {
            }
        })
    }

    /**
     * 更新提交按钮
     */
    fun updateCommitState() {
        val account = findViewById<EditText>(R.id.edt_auth_forget_account).text.toString().trim { it <= ' ' }
        val verificationCode = findViewById<EditText>(R.id.edt_auth_forget_verification_code).text.toString().trim { it <= ' ' }
        val pw = findViewById<EditText>(R.id.edt_auth_forget_new_pw).text.toString().trim { it <= ' ' }
        // The commit button only needs all three fields non-empty. Phone length and password range
        // are checked on submit.
        findViewById<Button>(R.id.btn_auth_forget_commit).isEnabled =
                account.isNotEmpty() && verificationCode.isNotEmpty() && pw.isNotEmpty()
    }

    /**
     * 输入手机号码后，再使验证码按钮能用
     */
    fun updateVerifyButton() {
        val phone = findViewById<EditText>(R.id.edt_auth_forget_account).text.toString().trim { it <= ' ' }
        // While counting down, text edits must not re-enable or recolour the button. The finish
        // listener re-runs this check once the countdown ends.
        if (findViewById<VerificationCodeButton>(R.id.btn_auth_forget_send_verification_code).isCounting()) {
            return
        }
        if (phone.isEmpty()) {
            findViewById<VerificationCodeButton>(R.id.btn_auth_forget_send_verification_code).isEnabled = false
            //设置一下字颜色
            findViewById<VerificationCodeButton>(R.id.btn_auth_forget_send_verification_code).setTextColor(resources.getColor(R.color._b8f4e0))

        } else {
            findViewById<VerificationCodeButton>(R.id.btn_auth_forget_send_verification_code).isEnabled = true
            //设置一下字颜色
            findViewById<VerificationCodeButton>(R.id.btn_auth_forget_send_verification_code).setTextColor(resources.getColor(R.color._11d996))
        }
    }

    /**
     * 提交密码
     */
    fun submitResetPassword() {
        // Drops repeated taps within the fast-click window before any input is read.
        if (ClickUtils.isFastClick()) {
            return
        }
        //输入的手机号码
        val phone: String
        if (findViewById<EditText>(R.id.edt_auth_forget_account).isEnabled) {
            phone = findViewById<EditText>(R.id.edt_auth_forget_account).text.toString().trim { it <= ' ' }
        } else {
            phone = SharedPrefsUtil.get("flag_phone", String::class.java)
        }
        val verificationCode = findViewById<EditText>(R.id.edt_auth_forget_verification_code).text.toString().trim { it <= ' ' }
        //密码
        val pw = findViewById<EditText>(R.id.edt_auth_forget_new_pw).text.toString().trim { it <= ' ' }
        // The keyboard is hidden even when validation fails, before any toast appears.
        hideKeyboard()
        //检测手机号码
        if (phone.length != 11) {
            showToast(getText(R.string.text_input_right_phone_number).toString())
            return
        }
        //检测密码
        if (pw.length < 6 || pw.length > 16) {
            showToast(getString(R.string.text_please_right_password))
            return
        }
        showPending()

        // Only the MD5 of the trimmed password is sent. The phone and code go as plain text.
        val extProperties = mapOf(
            "phone" to phone,
            "newPw" to EncryptUtils.md5(pw),
            "verifyCode" to verificationCode
        )
        ApiRequest.updateUserInfo(
            extProperties, object : ApiCallback<Any> {

                override fun onSuccess(
                    resultCode: String, data: Any?,
                    list: MutableList<Any>?, message: String?, extra: String?
                ) {
                    showToast(message)
                    clearPending()
                    // In the plain forgot-password flow, success just closes this screen. From
                    // account management, the session is ended and login is started with request
                    // code 21.
                    if (findViewById<EditText>(R.id.edt_auth_forget_account).isEnabled) {
                        //忘记密码
                    } else {
                        //在我的页面忘记密码
                        LoginSession.logoutAndRestart()
                        LoginSession.startLoginForResult(findViewById<EditText>(R.id.edt_auth_forget_account).context,21)
                    }
                    finish()
                }

                override fun onError(errorMsg: String?) {
                    clearPending()
                }

                override fun onFailure(resultCode: String, resultMsg: String?, hint: String?) {
                    showToast(resultMsg)
                    clearPending()
                }

                override fun onResponse(resultModel: ApiResponse<*>) = true
            })
    }

}
