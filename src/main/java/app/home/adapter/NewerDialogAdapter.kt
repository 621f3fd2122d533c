/*
 * Binds each coupon item into one row of a coupon list. The amount cell shows a fixed label when
 * CouponType.isFreeDelivery accepts the item's type; otherwise it shows a CurrencySpan sign
 * followed by the price, all in the bold typeface from AppFonts. The type cell gets its label from
 * getCouponTypeStr, and the name and type description go straight into two other text views.
 */
package app.home.adapter

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import app.ui.list.BaseLoadMoreAdapter
import app.home.classify.nav.AppFonts
import app.coupon.model.CouponPageResult
import app.coupon.type.CouponType
import cn.brilevo.linkpharm.R
import com.chad.library.adapter.base.BaseViewHolder

class NewerDialogAdapter(list: List<CouponPageResult.CouponPageItem>) : BaseLoadMoreAdapter<CouponPageResult.CouponPageItem, BaseViewHolder>(R.layout.home_dialog_newer_item, list) {

    override fun convert(helper: BaseViewHolder, item: CouponPageResult.CouponPageItem) {
        val spannableStringBuilder = SpannableStringBuilder()
        if (CouponType.isFreeDelivery(item.couponType)) {
            spannableStringBuilder.append("免邮")
        } else {
            // CurrencySpan sizes only the currency sign, so the price digits appended after it
            // keep the view's own text size.
            spannableStringBuilder.append(CurrencySpan("¥"))
            spannableStringBuilder.append(item.price.toString())
        }
        helper.setTypeface(R.id.home_dialog_newer_item_coupon_cell_tv_preferential, AppFonts.getBoldTypeface())
        helper.setText(R.id.home_dialog_newer_item_coupon_cell_tv_preferential, spannableStringBuilder)
        helper.setText(R.id.home_dialog_newer_item_coupon_cell_tv_type, getCouponTypeStr(item))
        helper.setText(R.id.home_dialog_newer_item_coupon_cell_tv_description, item.couponName)
        helper.setText(R.id.home_dialog_newer_item_coupon_cell_tv_check, item.couponTypeDesc)
    }

    internal class CurrencySpan(s: CharSequence) : SpannableString(s) {
        init {
            // With dip set to true, the size is 18 density-independent pixels, not raw pixels. The
            // span covers only index 0 to 1, so the text must have at least one character.
            setSpan(AbsoluteSizeSpan(18, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    // Types 5, 11, 20 and 22 are discount coupons, 25 to 28 are shipping coupons
    private fun getCouponTypeStr(item: CouponPageResult.CouponPageItem): String {
        // Any type not listed falls to the empty string, so the type view shows no text.
        return when (item.couponType) {
            5, 11, 20, 22 -> "满减券"
            25, 26, 27, 28 -> "运费券"
            else -> ""
        }
    }
}
