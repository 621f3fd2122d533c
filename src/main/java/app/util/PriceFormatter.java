package app.util;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import app.util.log.LogUtils;
import eltetor.eltetor.R;

/**
 * 金额格式化工具类
 */

public class PriceFormatter {
    /**
     * 按两位小数显示，四舍五入
     *
     * @param price
     * @return 格式化结果，出错时返回空串
     */
    public static String format(double price) {
        String strformat = "#0.00";
        String temp = "";
        try {
            DecimalFormat fnum = new DecimalFormat(strformat);
            // HALF_UP rounds halves away from zero, and "#0.00" keeps the leading zero, so 0.5
            // gives "0.50".
            fnum.setRoundingMode(RoundingMode.HALF_UP);
            temp = fnum.format(price);
        } catch (Exception e) {
            return "";
        }
        return temp;
    }

    /**
     * 小于1e-7即返回true（负数也返回true）
     */
    public static boolean isZero(double value) {
        // Negative values also count as zero, so comparisons must pass an absolute difference.
        return value < 1e-7;
    }

    public static boolean isZero(String str) {
        try {
            if (str == null || str.isEmpty()) return true;

            double value = Double.valueOf(str);
            return isZero(value);

        } catch (Exception e) {
            LogUtils.log(null, e);
        }
        // An unparseable string is logged and then reported as zero.
        return true;
    }

    /** 字符串价格（接口返回的 unitPrice 等） */
    public static String format(String price) {
        return formatString(price);
    }

    public static String formatString(String price) {
        try {
            // A null or non-numeric string yields "" instead of throwing.
            return format(Double.parseDouble(price));
        } catch (Exception e) {
            return "";
        }
    }

    public static String formatWithPattern(Double price, String pattern) {
        try {
            DecimalFormat fnum = new DecimalFormat(pattern);
            fnum.setRoundingMode(RoundingMode.HALF_UP);
            return fnum.format(price);
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isNotEqual(double valueA, double valueB) {
        // The absolute value keeps a negative difference from counting as zero; amounts within
        // 1e-7 are treated as equal.
        return !isZero(Math.abs(valueA - valueB));
    }

    public static boolean isNotEqual2(double valueA, double valueB) {
        return !isZero(Math.abs(valueB - valueA));
    }


    public static boolean isNonPositive(BigDecimal value){
        // Null returns false, not non-positive.
        return value != null && value.compareTo(BigDecimal.ZERO) <= 0;
    }

    public static String getCurrencySymbol(Context context) {
        return context.getResources().getString(R.string.symbol_of_RMB);
    }
}
