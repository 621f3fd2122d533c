package app.util;

import org.codehaus.jackson.map.ObjectMapper;

import java.util.List;
import java.util.Map;

import app.base.BaseDatabase;

/**
 * Each call creates a new ObjectMapper. Failures are swallowed and give null.
 */
public class JsonUtils extends BaseDatabase {

    public static String toJson(Object obj) {
        try {
			return new ObjectMapper().writeValueAsString(obj);
        } catch (Exception e) {

        }
        return null;
    }

    public static <T> T fromJson(String jsonString, Class<T> cls) {
        try {
			return new ObjectMapper().readValue(jsonString, cls);
        } catch (Exception e) {
        }
        return null;
    }


    public static List<?> parseList(String jsonString) {
        try {
			return new ObjectMapper().readValue(jsonString, List.class);
        } catch (Exception e) {
        }
        return null;
    }

    public static Map<?, ?> parseMap(String jsonString) {
        try {
			return new ObjectMapper().readValue(jsonString, Map.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String mapToJson(Map<String, Object> map) {
        try {
			return new ObjectMapper().writeValueAsString(map);
        } catch (Exception e) {
        }
        return null;
    }

    public static String listToJson(List list) {
        try {
			return new ObjectMapper().writeValueAsString(list);
        } catch (Exception e) {
        }
        // Returns an empty string on failure, unlike the other methods here.
        return "";
    }


    public static Object findValueInJson(String json, String key){
        // Parsing to Object gives nested Maps and Lists. Invalid JSON gives null and so a null
        // result.
        Object object = fromJson(json, Object.class);
        return findValue(object, key);
    }

    public static Object findValueInList(List list, String targetKey){
        Object result = null;
        try {
            for (Object o : list) {

                if (o instanceof Map) {
                    result = findValue((Map) o, targetKey);
                    if (result != null)
                        return result;
                } else if (o instanceof List) {
                    result = findValueInList((List) o, targetKey);
                    if (result != null)
                        return result;
                }
            }
		} catch (Exception e) {
        }
        return result;
    }

    /**
     * Depth-first search in which the first match wins. A key that is present with a null value
     * also yields null and stops the descent at that level.
     */
    public static Object findValue(Object srcValue, String targetKey) {
        Object result = null;
        if (srcValue == null)
            return null;
        try {

			if (srcValue instanceof Map) {

				Map map = ((Map) srcValue);
				if (map.containsKey(targetKey)) {
					result = map.get(targetKey);

				} else {

					// Nested values are searched in the map's iteration order.
					Object[] objs = map.values().toArray();

					for (Object sub : objs) {
						if (sub instanceof Map) {
							result = findValue((Map) sub, targetKey);
							if (result != null)
								break;

						} else if (sub instanceof List) {
							result = findValueInList((List) sub, targetKey);
							if (result != null)
								break;
						}
					}
				}
			} else if (srcValue instanceof List) {
				List list = ((List) srcValue);

				if (list.size() > 0) {

					for (int i = 0; i < list.size(); i++) {
						Object o = list.get(i);
						// Scanning stops at the first scalar element, so later elements of a mixed
						// list are never searched.
						if (o instanceof Map || o instanceof List) {
							result = findValue(o, targetKey);
							if (result != null)
								break;
						} else
							break;
					}
				}
			} else {
				// other objects are converted to JSON and parsed back
				Object parsed = fromJson(toJson(srcValue), Object.class);
				if (parsed instanceof Map || parsed instanceof List)
					result = findValue(parsed, targetKey);
			}
        } catch (Exception e) {
        }
        return result;

    }

}
