package app.util2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringValidator {

    public static final int TYPE_EMAIL = 0;
    public static final int TYPE_PHONE = 1;
    public static final int TYPE_ZIP = 2;
    public static final int TYPE_NAME = 3;
    public static final int TYPE_NOT_BLANK = 4;
    public static final int TYPE_CHINESE = 5;
    public static final int TYPE_ID_CARD = 6;
    public static final int TYPE_TRIMMED = 7;

    public static boolean isValid(int type, String value) {
        String patternStr = "";
        switch (type) {
            case TYPE_EMAIL:
                // 提取有效的email(可以有空格)
                patternStr = "(^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$)";
                break;
            case TYPE_PHONE:
                // Exactly 11 digits starting 13 through 19.
                patternStr = "^(1[3-9])\\d{9}$";
                break;
            case TYPE_ZIP:
                // Six digits, first not zero.
                patternStr = "^[1-9]\\d{5}$";
                break;
            case TYPE_NAME:
                patternStr = "^[\\u4E00-\\u9FA5\\ud855\\udd84]{2,}";
                break;
            case TYPE_NOT_BLANK:
                patternStr = "^\\s*\\S[\\s\\S]*";
                break;
            case TYPE_CHINESE: {
                return hasChineseChars(value);
            }
            case TYPE_ID_CARD: {
                // matches() needs the whole value to be 15 or 18 characters, the last a digit, x
                // or X.
                patternStr = "(\\d{14}[0-9xX])|(\\d{17}[0-9xX])";
                break;
            }
            case TYPE_TRIMMED: {
                // Needs at least two characters, so a single character fails.
                patternStr = "^[^\\s].*[^\\s]$";
                break;
            }
            default:
                break;
        }
        // An unknown type matches nothing.
        if (patternStr.equals("")) return false;

        try {
            Pattern pattern = Pattern.compile(patternStr);
            // A null value throws here and is reported as false.
            Matcher matcher = pattern.matcher(value);
            return matcher.matches();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // true when the first two characters are both Chinese
    public static boolean hasChineseChars(String str) {
        int count = 0;
        String regEx = "[\u4e00-\u9fa5]";
        Pattern p = Pattern.compile(regEx);
        // Only indexes 0 and 1 add to the count, e.g. "中文abc" is true but "a中文" is false.
        for (int i = 0; i < str.length(); i++) {
            if (Pattern.matches(regEx, str.substring(i, i + 1))&&(i<=1)) {
               count++;
            }
        }
        if (count >= 2) {
            return true;
        }

        return false;

    }


}
