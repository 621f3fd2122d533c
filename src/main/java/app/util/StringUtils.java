package app.util;

/**
 * 字符串工具类
 */
public final class StringUtils {

	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(CharSequence str) {
		return !isEmpty(str);
	}

	/** str 为 null 时返回 defaultValue */
	public static String orDefault(String str, String defaultValue) {
		return str == null ? defaultValue : str;
	}
}
