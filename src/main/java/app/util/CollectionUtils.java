/*
 * Provides null-tolerant emptiness checks for collections, lists and maps, plus a join built on
 * them. In every check, null counts as empty.
 */
package app.util;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 集合工具类
 * 
 */
public final class CollectionUtils {
	/**
	 * collection
	 * 
	 * @param collection
	 * @return true:集合为空
	 */
	public static boolean isEmpty(Collection collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isNotEmpty(Collection collection) {
		return !isEmpty(collection);
	}

	/**
	 * list
	 * 
	 * @param list
	 * @return true:集合为空
	 */
	public static boolean isEmpty(List list) {
		return list == null || list.isEmpty();
	}

	public static boolean isNotEmpty(List list) {
		return !isEmpty(list);
	}

	/**
	 * map
	 * 
	 * @param map
	 * @return true:集合为空
	 */
	public static boolean isEmpty(Map map) {
		return map == null || map.isEmpty();
	}

	public static boolean isNotEmpty(Map map) {
		return !isEmpty(map);
	}

	public static String join(Collection<String> strs,String sp){
		StringBuilder b=new StringBuilder();
		if (CollectionUtils.isEmpty(strs)){
			return b.toString();
		}
		for (String s: strs
				) {
			b.append(s);
			b.append(sp);

		}
		// Every element is followed by sp, so the trailing sp is cut off: ["a","b"] with ","
		// builds "a,b," and returns "a,b". A null sp appends "null", which String.valueOf also
		// measures as 4 characters.
		return b.toString().substring(0,b.toString().length()-String.valueOf(sp).length());
	}

}
