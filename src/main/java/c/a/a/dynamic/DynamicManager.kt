/*
 * Gives callers one static entry point that starts DynamicActivity from a Context, with no extras.
 */
package c.a.a.dynamic

import android.content.Context
import android.content.Intent
import cn.brilevo.linkpharm.component.dynamic.activity.DynamicActivity

class DynamicManager {

    companion object {

        fun startDynamicActivity(context: Context) {
            context.startActivity(Intent(context, DynamicActivity::class.java))
        }
    }

}
