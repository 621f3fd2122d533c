/*
 * Destructuring operators for Size and SizeF, so that val (w, h) = size yields width and then
 * height, as Int or Float values.
 */
package app.util.ktx

import android.os.Build
import android.util.Size
import android.util.SizeF
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
operator inline fun Size.component1(): Int = width

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
operator inline fun Size.component2(): Int = height

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
operator inline fun SizeF.component1(): Float = width

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
operator inline fun SizeF.component2(): Float = height
