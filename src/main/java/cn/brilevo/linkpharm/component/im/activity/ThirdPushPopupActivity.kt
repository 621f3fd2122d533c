package cn.brilevo.linkpharm.component.im.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import app.stack.AppManager
import app.util.log.LogUtils
import cn.brilevo.linkpharm.component.home.activity.HomeActivity
import app.jump.JumpHelper
import cn.brilevo.linkpharm.component.im.model.ImDataModel
import cn.brilevo.linkpharm.component.start.activity.StartActivity
import cn.ysbang.im.manager.activity.BaseThirdPushPopupActivity
import com.welvilio.agent.android.engine.external.ActivityInfo

/**
 * Third Push pop-up Activity.
 */
class ThirdPushPopupActivity : BaseThirdPushPopupActivity() {
    /**
     * The title of current push.
     */
    private var mTitle: String? = null

    /**
     * The content of current push
     */
    private var mContent: String? = null

    /**
     * Data model of the current push
     */
    private var mDataModel: ImDataModel? = null

    /**
     * Navigate according to the data model
     */
    private fun parseParams() {
        if (AppManager.getInstance().findActivity(HomeActivity::class.java) == null) {
            val intent = Intent(this, StartActivity::class.java)
            mDataModel?.let { intent.putExtra(EXTRA_MODEL, it) }
            startActivity(intent)
        } else {
            mDataModel?.let { JumpHelper.openJump(this, it) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(ThirdPushPopupActivity::class.java.name)
        super.onCreate(savedInstanceState)
        LogUtils.log(ThirdPushPopupActivity::class.java, "onCreate")
        intent?.let {
            if (it.getIntExtra(EXTRA_ENTER_SOURCE, -1) == ENTER_SOURCE_PUSH) {
                //This is entrance come from Push, and we just navigate and finish.
                mTitle = it.getStringExtra(EXTRA_TITLE)
                mContent = it.getStringExtra(EXTRA_CONTENT)
                if (!TextUtils.isEmpty(it.getStringExtra(EXTRA_MODEL_JSON))) {
                    try {
                        // Covert JSON data to Model
                        mDataModel = ImDataModel()
                        mDataModel?.setModelByJson(it.getStringExtra(EXTRA_MODEL_JSON))
                    } catch (e: Throwable) {
                        //Ignore any crash!
                        e.printStackTrace()
                    }
                }
                parseParams()
                finish()
            }
        }
        ActivityInfo.endTraceActivity(ThirdPushPopupActivity::class.java.name)
    }

    override fun onSysNoticeOpened(title: String?, content: String?, extraMap: Map<String, String>?) {
        val extmap = extraMap?.toString()
        LogUtils.log(ThirdPushPopupActivity::class.java,
                "Receive ThirdPush notification, title: $title, content: $content, extraMap: $extmap")
        this.mTitle = title
        this.mContent = content
        mDataModel = ImDataModel()
        mDataModel?.setModelByMap(extraMap)
        parseParams()
        finish()
    }

    companion object {
        /**
         * The title and the content of push
         */
        const val EXTRA_TITLE = "IM_TITLE"
        const val EXTRA_CONTENT = "IM_CONTENT"

        /**
         * Key of the data model passed on to StartActivity
         */
        const val EXTRA_MODEL = "IM_EXTRA"

        /**
         * The data model's json string. It contains the jump required data
         * of current pushed message.
         */
        private const val EXTRA_MODEL_JSON = "IM_EXTRA_STRING"

        /**
         * To see, from which this Activity is created, if it is created from push
         * , then handle the navigate, Prevent other sources from creating this Activity only for navigation
         */
        private const val EXTRA_ENTER_SOURCE = "IM_ENTER_SOURCE"

        /**
         * Push source
         */
        const val ENTER_SOURCE_PUSH = 10

        fun start(context: Context?, title: String?, content: String?, extraString: String?) {
            context?.let {
                val starter = Intent(context, ThirdPushPopupActivity::class.java)
                starter.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                starter.putExtra(EXTRA_TITLE, title)
                starter.putExtra(EXTRA_CONTENT, content)
                starter.putExtra(EXTRA_MODEL_JSON, extraString)
                starter.putExtra(EXTRA_ENTER_SOURCE, ENTER_SOURCE_PUSH)
                context.startActivity(starter)
            }
        }
    }
}
