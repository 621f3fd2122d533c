package app.db.dao;

import android.database.Cursor;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Logs cursor rows as a box-drawn table. CJK characters count as cjkWidth columns, and cells are
 * padded so each column reaches a whole width.
 */
public class TableFormatter {
    /**
     * Both measuring and padding read this field, so it must not change while a table is being
     * built.
     */
    public static float cjkWidth = (float) 1.6;
    public static final int BORDER_TOP = 0;
    public static final int BORDER_MIDDLE = 1;
    public static final int BORDER_BOTTOM = 2;
    /**
     * Each of these pad characters stands for cjkWidth columns. They are appended until a
     * fractional cell width becomes whole.
     */
    public static final char WIDE_PAD_CHAR = '※';    //小数宽度补齐字符
    public static final char SPACE = ' ';
    public static final char TOP_LEFT = '┌';
    public static final char TOP_RIGHT = '┐';
    public static final char BOTTOM_LEFT = '└';
    public static final char BOTTOM_RIGHT = '┘';
    public static final char HORIZONTAL = '─'; // ─
    public static final char VERTICAL = '│'; // │
    public static final char T_DOWN = '┬'; // ┬
    public static final char T_UP = '┴'; // ┴
    public static final char CROSS = '┼'; // ┼
    public static final char T_RIGHT = '├'; // ├
    public static final char T_LEFT = '┤'; // ┤

    /**
     * 打印cursor全部行内容
     *
     * @param cursor 目标cursor
     */
    public static void printCursor(Cursor cursor) {
        if (cursor == null || cursor.getCount() == 0) return;
        printCursorRange(cursor, 0, cursor.getCount());
    }

    /**
     * Cursor预计算宽度（循环遍历一次查询结果）
     *
     * @param cursor 目标cursor
     */
    public static void printCursorRange(Cursor cursor, int start, int end) {
        if (cursor == null || cursor.getCount() == 0) return;
        if (start >= end) return;
        int cursorCount = cursor.getCount();
        if (start >= cursorCount) return;
        // end is exclusive and is clamped to the row count.
        if (end > cursorCount) end = cursorCount;

        int cursorColumnCount = cursor.getColumnCount();
        float[] widthMax = new float[cursorColumnCount];
        String[] nameArray = cursor.getColumnNames();
        List<String[]> stringRowList = new ArrayList<>();
        List<float[]> widthRowList = new ArrayList<>();
        float[] names = new float[cursorColumnCount];
        // Header names count toward column widths and form the first row.
        for (int i = 0; i < cursorColumnCount; i++) {
            names[i] = widthMax[i] = textWidth(nameArray[i]);
        }
        stringRowList.add(nameArray);
        widthRowList.add(names);

        //逐行遍历，并预计算相应宽度
        cursor.moveToPosition(start);
        // The row at start is read before any check, so at least one data row is printed. Reading
        // stops at end or when the cursor runs out.
        do {
            String[] strings = new String[cursorColumnCount];
            float[] floats = new float[cursorColumnCount];
            for (int i = 0; i < cursorColumnCount; i++) {
                // BLOB cells show only their byte length, and getType needs API 11. A null from
                // getString becomes the text "null".
                String text = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                        && cursor.getType(i) == Cursor.FIELD_TYPE_BLOB
                        ? "[BLOB " + cursor.getBlob(i).length + "]"
                        : String.valueOf(cursor.getString(i));
                float width = textWidth(text);
                strings[i] = text;
                floats[i] = width;
                if (widthMax[i] < width) widthMax[i] = width;
            }
            stringRowList.add(strings);
            widthRowList.add(floats);
        } while (++start < end && cursor.moveToNext());

        //转为最终输出字符串
        int[] maxWidth = new int[cursorColumnCount];
        for (int i = 0; i < widthMax.length; i++) {
            // Column widths must be whole. A fractional maximum is pushed up by cjkWidth steps,
            // the same way rowLine pads.
            maxWidth[i] = roundWidth(widthMax[i]);
        }
        logError(borderLine(BORDER_TOP, maxWidth));
        for (int i = 0; i < stringRowList.size(); i++) {
            // A middle border separates every row, including the header from the data.
            if (i > 0) logError(borderLine(BORDER_MIDDLE, maxWidth));
            logError(rowLine(stringRowList.get(i), widthRowList.get(i), maxWidth));
        }
        logError(borderLine(BORDER_BOTTOM, maxWidth));
    }

    /**
     * 输出错误级别日志
     *
     * @param text 日志内容
     */
    public static void logError(String text) {
        Log.e(TableFormatter.class.getSimpleName(), text);
    }

    /**
     * 生成表格线
     *
     * @param type   类型（上、中、下）
     * @param widths 预计算的每列宽度
     * @return 生成结果
     */
    public static String borderLine(int type, int[] widths) {
        int start, split, end;
        // Any unknown type draws a middle border.
        switch (type) {
            case BORDER_TOP:
                start = TOP_LEFT;
                split = T_DOWN;
                end = TOP_RIGHT;
                break;
            case BORDER_BOTTOM:
                start = BOTTOM_LEFT;
                split = T_UP;
                end = BOTTOM_RIGHT;
                break;
            case BORDER_MIDDLE:
            default:
                start = T_RIGHT;
                split = CROSS;
                end = T_LEFT;
                break;
        }

        StringBuilder sb = new StringBuilder();
        sb.append((char) start);
        for (int i = 0; i < widths.length; i++) {
            if (i > 0) sb.append((char) split);
            // A zero-width column gets no horizontal line, only its split character.
            if (widths[i] > 0) {
                char[] chars = new char[widths[i]];
                Arrays.fill(chars, HORIZONTAL);
                sb.append(chars);
            }
        }
        sb.append((char) end).append("\n");
        return sb.toString();
    }

    /**
     * 生成表格一行内容
     *
     * @param texts  当前行文本
     * @param widths 当前行预计算后每列宽度
     * @return 生成结果
     */
    public static String rowLine(String[] texts, float[] widths, int[] maxWidths) {
        StringBuilder sb = new StringBuilder();
        sb.append(VERTICAL);
        for (int i = 0; i < texts.length; i++) {
            if (i > 0) sb.append(VERTICAL);
            int point = decimalPlaces(widths[i]);
            int rint = roundWidth(widths[i]);
            int width = maxWidths[i];
            sb.append(texts[i]);
            // Wide pad characters first make a fractional width whole (rint). Spaces then fill up
            // to the column width.
            if (point > 0) {
                char[] chars = new char[point];
                Arrays.fill(chars, WIDE_PAD_CHAR);
                sb.append(chars);
            }
            // No spaces are added once rint already reaches the column width.
            if (width > rint) {
                char[] chars = new char[width - rint];
                Arrays.fill(chars, SPACE);
                sb.append(chars);
            }
        }
        sb.append(VERTICAL).append("\n");
        return sb.toString();
    }

    /**
     * 计算补齐为整数所需的CJK宽度累加次数
     *
     * @param value 当前与CJK累加后的值
     * @return 累加次数
     */
    public static int decimalPlaces(float value) {
        int point = 0;
        float valueFloat = value;

        if (valueFloat % 1 == 0) return 0;
        // Must step exactly like roundWidth, so that point pad characters bring the text to rint.
        // With 1.6: 1.6 → 3.2 → 4.8 → 6.4 → 8.0 gives 4.
        while (valueFloat % 1 != 0) {
            BigDecimal tempBig = new BigDecimal(valueFloat + cjkWidth);
            valueFloat = tempBig.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            point++;
        }
        return point;
    }

    /**
     * 反复累加CJK宽度直至为整数
     *
     * @param value 原始值
     * @return 补齐后的整数宽度
     */
    public static int roundWidth(float value) {
        float valueFloat = value;
        if (value % 1 == 0) return (int) value;
        // Each step is rounded to one decimal, so sums like 3.2 + 1.6 land exactly on 4.8 and a
        // whole value can be hit. Example: 2.6 → 4.2 → 5.8 → 7.4 → 9.0 gives 9.
        while (valueFloat % 1 != 0) {
            BigDecimal tempBig = new BigDecimal(valueFloat + cjkWidth);
            valueFloat = tempBig.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        }
        return (int) valueFloat;
    }

    /**
     * 预计算字符串宽度（中日韩文按cjkWidth计）
     *
     * @param text 目标文本
     * @return 计算结果
     */
    public static float textWidth(String text) {
        if (text == null || text.isEmpty()) return 0;
        float width = 0;
        for (char character : text.toCharArray()) {
            // From KitKat the Unicode block check is used; on older versions the regex is used
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isCjkChar(character)) {
                width += cjkWidth;
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && containsCjk(String.valueOf(character))) {
                width += cjkWidth;
            } else {
                width += 1;
            }
        }
        // Repeated float adds of cjkWidth drift, and the % 1 checks in roundWidth need exact
        // one-decimal values.
        BigDecimal bigDecimal = new BigDecimal(width);
        return bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * 设置中日韩字符宽度（默认1.6）
     *
     * @param width 追加宽度
     */
    public static void setCjkWidth(float width) {
        cjkWidth = width;
    }

    /**
     * 包含中日韩字符
     *
     * @param keyWord 待检测关键字
     * @return 是否包含
     */
    public static boolean containsCjk(String keyWord) {
        String regex = "[\u4e00-\u9fa5 | （ | ） | 【 | 】 | 。 | ，| ～ | ￥]";
        Pattern pat = Pattern.compile(regex);
        Matcher mat = pat.matcher(keyWord);
        if (mat.find()) return true;
        return false;
    }

    /**
     * 根据Unicode编码判断中文汉字和符号（安卓4.4+使用）
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static boolean isCjkChar(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_C
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_D
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS
                || ub == Character.UnicodeBlock.VERTICAL_FORMS;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public static boolean isHanChar(char c) {
        if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
            return true;
        }
        return false;
    }
}
