/*
 * Binds article items into list rows. Each row shows the title and publish time on a white rounded
 * background. Tapping the row opens the article URL through WebNavigator, unless ClickUtils
 * reports a fast repeat click. The caller chooses the row layout.
 */
package c.a.a.dynamic.adapter

import android.graphics.Color
import androidx.annotation.LayoutRes
import app.ui.list.BaseLoadMoreAdapter
import app.webview.WebNavigator
import app.product.model.ArticleInfo
import cn.brilevo.linkpharm.R
import com.chad.library.adapter.base.BaseViewHolder
import app.util.DrawableFactory
import lib.common.click.ClickUtils

class DynamicAdapter(@LayoutRes layoutResId: Int) :
        BaseLoadMoreAdapter<ArticleInfo, BaseViewHolder>(layoutResId) {

    /**
     * Helper and item may both be null. A null helper skips the whole bind; a null item passes
     * null text and a null URL.
     */
    override fun convert(helper: BaseViewHolder?, item: ArticleInfo?) {
        helper?.setText(R.id.dynamic_recycler_view_item_title_tv, item?.title)
        helper?.setText(R.id.dynamic_recycler_view_item_time_tv, item?.publishTime)
        helper?.itemView?.background = DrawableFactory.createRounded(Color.WHITE, 20)
        helper?.itemView?.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            WebNavigator.openUrl(mContext, item?.articleUrl)
        }
    }

}
