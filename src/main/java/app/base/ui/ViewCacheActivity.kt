/*
 * Caches view lookups by id so repeated findView calls can skip findViewById; the map is created
 * on first use and emptied by clearViews.
 */
package app.base.ui

import android.view.View
import com.alibaba.sdk.android.push.AndroidPopupActivity
import java.util.HashMap

abstract class ViewCacheActivity : AndroidPopupActivity() {
    @JvmField
    var views: HashMap<Int, View?>? = null
    open fun findView(viewId: Int): View? {
        if (views == null) {
            views = HashMap()
        }
        var view = views!![viewId]
        // A null result is stored too, but reads back as null, so a missing id is looked up again
        // on every call.
        if (view == null) {
            view = findViewById(viewId)
            views!![viewId] = view
        }
        return view
    }

    open fun clearViews() {
        if (views != null) {
            views!!.clear()
        }
    }
}
