/*
 * Extension shortcuts that turn Short, Float, String and Double values into android.util.Half
 * through Half.valueOf, on API 26 and later.
 */
package app.util.ktx

import android.os.Build
import android.util.Half
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.O)
inline fun Short.toHalf(): Half = Half.valueOf(this)

@RequiresApi(Build.VERSION_CODES.O)
inline fun Float.toHalf(): Half = Half.valueOf(this)

@RequiresApi(Build.VERSION_CODES.O)
inline fun String.toHalf(): Half = Half.valueOf(this)

@RequiresApi(Build.VERSION_CODES.O)
inline fun Double.toHalf(): Half = Half.valueOf(this.toFloat())
