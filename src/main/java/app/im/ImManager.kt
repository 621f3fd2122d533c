package app.im

import android.app.Application
import android.util.Log
import com.alibaba.sdk.android.push.CloudPushService
import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory

/**
 * IM / push service of the app: the push channel (Aliyun cloud push) is prepared in Application.onCreate,
 * registered once the user agreed to the privacy policy (StartActivity), and bound to the logged-in account.
 */
class ImManager private constructor() {

    private var registered = false

    /** account to bind once the device is registered (login can finish before registration) */
    private var pendingAccount: String? = null

    /** Must run in Application.onCreate of every process. */
    fun initMustInApplication(application: Application) {
        PushServiceFactory.init(application)
    }

    /** Registers the device on the push channel; [callback] is a CommonCallback when given. */
    fun init(application: Application, debug: Boolean, callback: Any?) {
        val service = PushServiceFactory.getCloudPushService()
        service.setLogLevel(if (debug) CloudPushService.LOG_DEBUG else CloudPushService.LOG_OFF)
        service.register(application, object : CommonCallback {
            override fun onSuccess(response: String?) {
                Log.i(TAG, "push register success: " + service.deviceId)
                registered = true
                pendingAccount?.let { bindAccount(it) }
                (callback as? CommonCallback)?.onSuccess(response)
            }

            override fun onFailed(errorCode: String?, errorMessage: String?) {
                Log.e(TAG, "push register failed: $errorCode $errorMessage")
                (callback as? CommonCallback)?.onFailed(errorCode, errorMessage)
            }
        })
    }

    /** Binds the push channel to the (hashed) user account. */
    fun bindAccount(account: String) {
        if (!registered) {
            pendingAccount = account
            return
        }
        PushServiceFactory.getCloudPushService().bindAccount(account, object : CommonCallback {
            override fun onSuccess(response: String?) {
                pendingAccount = null
                Log.i(TAG, "bind account success")
            }

            override fun onFailed(errorCode: String?, errorMessage: String?) {
                pendingAccount = account
                Log.e(TAG, "bind account failed: $errorCode $errorMessage")
            }
        })
    }

    /** Unbinds the account on logout. */
    fun unbindAccount() {
        pendingAccount = null
        if (!registered) {
            return
        }
        PushServiceFactory.getCloudPushService().unbindAccount(object : CommonCallback {
            override fun onSuccess(response: String?) {
                Log.i(TAG, "unbind account success")
            }

            override fun onFailed(errorCode: String?, errorMessage: String?) {
                Log.e(TAG, "unbind account failed: $errorCode $errorMessage")
            }
        })
    }

    companion object {
        private const val TAG = "ImManager"
        private val sInstance: ImManager by lazy { ImManager() }

        fun getInstance(): ImManager = sInstance
    }
}
