package web.url;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

import app.util.log.LogUtils;

public class UrlUtils {

	/**
	 * 在URL后面追加固定的参数token=xxxx
	 *
	 * @param url
	 * @param token
	 * @return
	 */
	public static String appendTokenParam(String url, String token) {
		String tokenParam = "token=" + token;
		// For example, "a" becomes "a?token=t" and "a?b=1" becomes "a?b=1&token=t".
		if (!url.contains("?")) {
			return url + "?" + tokenParam;
		}
		return url + "&" + tokenParam;
	}

	/**
	 * 根据bean的属性名和属性值构建http请求参数
	 *
	 * @param obj
	 * @param fieldFilter 忽略的属性
	 * @return
	 */
	public static String buildHttpParams(Object obj, Set<String> fieldFilter) {
		StringBuffer sb = new StringBuffer();
		if (fieldFilter == null) {
			fieldFilter = new HashSet<String>();
		}
		try {
			// getFields returns public fields only, including inherited ones. A null value is sent
			// as "name=".
			for (Field f : obj.getClass().getFields()) {
				if (!fieldFilter.contains(f.getName())) {
					Object value = f.get(obj);
					sb.append("&" + f.getName());
					sb.append("=");
					sb.append(URLEncoder.encode(value == null ? "" : value.toString(), "utf-8"));
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("failed to build http params", e);
		}
		String httpParam = sb.toString();
		// This drops the leading '&'. The result is an empty string when no field is sent.
		if (!httpParam.isEmpty())
			httpParam = httpParam.substring(1);
		LogUtils.log(UrlUtils.class, "httpParam=" + httpParam);
		return httpParam;
	}
}
