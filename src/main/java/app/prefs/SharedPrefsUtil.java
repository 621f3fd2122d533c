package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * 
 * <strong>SharedPreferences 工具类</strong>
 *
 */
public class SharedPrefsUtil {
	
	/**
	 * Every method except containsKey dereferences this directly, so init must run before any of
	 * them.
	 */
	public static SharedPreferences preferences;
	public static String prefsName;
	/**
	 * SharedPreferences工具类初始化
	 * @param context
	 * @param prefsName  指定SharedPreferences的名字
	 */
	public static void init(Context context,String prefsName){
		SharedPrefsUtil.prefsName = prefsName;
		// A later init call replaces the shared instance and name for all callers.
		preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}
	/**
	 * 是否存在
	 * @param key
	 * @return
	 */
	public static boolean contains(String key){
		return preferences.contains(key);
	}
	/**
	 * 根据key获取value
	 * @param key
	 * @param cls 返回值类型,暂时支持int,long,float,String,boolean
	 * @return 
	 */
	public static <T> T get(String key,Class<T> cls){
		// String and any unlisted class keep a null default. A missing int reads as -1, while a
		// missing long or float reads as 0.
		Object defaultValue = null;
		if(cls.equals(boolean.class) || cls.equals(Boolean.class)){
			defaultValue = false;
		}else if(cls.equals(int.class) || cls.equals(Integer.class)){
			defaultValue = -1;
		}else if(cls.equals(long.class) || cls.equals(Long.class)){
			defaultValue = 0l;
		}else if(cls.equals(float.class) || cls.equals(Float.class)){
			defaultValue = 0f;
		}
		return get(key, cls, (T)defaultValue);
	}
	
	
	/**
	 * 根据key获取value
	 * @param key
	 * @param cls 返回值类型,暂时支持int,long,float,String,boolean
	 * @param defaultValue 默认值
	 * @return 读取失败时返回null
	 */
	@SuppressWarnings("unchecked")
	public static <T> T get(String key,Class<T> cls,T defaultValue){
		// An unlisted class matches no branch, so null is returned.
		Object object = null;
		try {
			if(cls.equals(boolean.class) || cls.equals(Boolean.class)){
				// A null default for a primitive type fails on unboxing, and a stored value of
				// another type throws ClassCastException. Both are caught below and give null.
				object = preferences.getBoolean(key, (Boolean)defaultValue);
			}else if(cls.equals(String.class)){
				object = preferences.getString(key, (String)defaultValue);
			}else if(cls.equals(int.class) || cls.equals(Integer.class)){
				object = preferences.getInt(key, (Integer)defaultValue);
			}else if(cls.equals(long.class) || cls.equals(Long.class)){
				object = preferences.getLong(key, (Long)defaultValue);
			}else if(cls.equals(float.class) || cls.equals(Float.class)){
				object = preferences.getFloat(key, (Float)defaultValue);
			}	
			return (T)object;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 存储键值对,其中value只能是基本数据类型和String
	 * @param key
	 * @param value
	 */
	public static void put(String key,Object value){
		// Values of any other type are ignored. Each call opens its own editor, so separate puts
		// are written separately.
		if(value instanceof Boolean){
			// apply, available from Gingerbread, writes asynchronously. commit writes
			// synchronously on the calling thread.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				preferences.edit().putBoolean(key, (Boolean)value).apply();
			} else {
				preferences.edit().putBoolean(key, (Boolean)value).commit();
			}
		}else if(value instanceof String){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				preferences.edit().putString(key, (String)value).apply();
			} else {
				preferences.edit().putString(key, (String)value).commit();
			}
		}else if(value instanceof Integer){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				preferences.edit().putInt(key, (Integer)value).apply();
			} else {
				preferences.edit().putInt(key, (Integer)value).commit();
			}
		}else if(value instanceof Long){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				preferences.edit().putLong(key, (Long)value).apply();
			} else {
				preferences.edit().putLong(key, (Long)value).commit();
			}
		}else if(value instanceof Float){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				preferences.edit().putFloat(key, (Float)value).apply();
			} else {
				preferences.edit().putFloat(key, (Float)value).commit();
			}
		}
	}

	/**
	 * 判断key值是否存在
	 * @param key 判断的key值
	 * @return true：存在，false：不存在
	 */
	public static boolean containsKey(String key){
		// This is the only method that returns normally before init.
		if(preferences!=null){
			return preferences.contains(key);
		}
		return false;
	}

	/**
	 * 获得SharedPreferences的名字
	 * @return prefsName:SharedPreferences的名字
	 */
	public static String getPrefsName(){
		return prefsName;
	}
}
