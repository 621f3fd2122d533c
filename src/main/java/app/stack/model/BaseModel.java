package app.stack.model;

import app.util.log.LogUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.ToNumberPolicy;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据模型基类: 公有字段与 JSON / Map 之间的相互转换 (反射).
 * 嵌套的 BaseModel、List&lt;? extends BaseModel&gt; (按泛型类型)、BigDecimal 以及 int/long/double/boolean/String 之间的转换都在这里完成.
 */
public class BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Gson GSON = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .disableHtmlEscaping()
            .create();

    /** 服务器返回的原始数据 (setDataMap), get(key, Class) 从这里取值 */
    private transient Map<String, Object> dataMap;

    /** 用 JSON 字符串给公有字段赋值 */
    public void setModelByJson(String json) {
        if (json == null || json.trim().isEmpty()) {
            return;
        }
        try {
            Object parsed = GSON.fromJson(json, Object.class);
            if (parsed instanceof String && ((String) parsed).trim().startsWith("{")) {
                // 例如 WebView.evaluateJavascript 返回的是 JSON 编码后的字符串
                parsed = GSON.fromJson((String) parsed, Object.class);
            }
            if (parsed instanceof Map) {
                setModelByMap((Map) parsed);
                setDataMap((Map) parsed);
            }
        } catch (JsonParseException e) {
            logErr(e);
        }
    }

    /** 用 Map 给同名的公有字段赋值 */
    public void setModelByMap(Map map) {
        if (map == null) {
            return;
        }
        for (Field field : getFields()) {
            if (!map.containsKey(field.getName())) {
                continue;
            }
            try {
                Object value = convert(map.get(field.getName()), field.getType(), field.getGenericType(), this);
                if (value != null || !field.getType().isPrimitive()) {
                    field.set(this, value);
                }
            } catch (Exception e) {
                logErr(e);
            }
        }
    }

    /** 保存原始数据 */
    public void setDataMap(Map map) {
        this.dataMap = map;
    }

    /** 原始数据中 key 对应的值, 转成 cls 类型 */
    public <T> T get(String key, Class<T> cls) {
        if (dataMap == null || key == null) {
            return null;
        }
        try {
            return (T) box(cls).cast(convert(dataMap.get(key), cls, cls, null));
        } catch (Exception e) {
            logErr(e);
            return null;
        }
    }

    /** 公有字段 (非空) 转成 Map, 嵌套的 model 也转成 Map */
    public Map<String, Object> toMap() {
        return toLinkedHashMap();
    }

    /** 同 toMap, 保持字段顺序 */
    public LinkedHashMap<String, Object> toLinkedHashMap() {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        for (Field field : getFields()) {
            Object value = getValueByName(field.getName());
            if (value != null) {
                map.put(field.getName(), toPlain(value));
            }
        }
        return map;
    }

    public String toJsonString() {
        return GSON.toJson(toLinkedHashMap());
    }

    /** 从另一个 model 复制同名字段 */
    public void copyFrom(BaseModel src) {
        if (src == null) {
            return;
        }
        for (Field field : getFields()) {
            try {
                Field from = src.getClass().getField(field.getName());
                if (Modifier.isStatic(from.getModifiers())) {
                    continue;
                }
                Object value = from.get(src);
                if (value == null || field.getType().isInstance(value) || field.getType().isPrimitive()) {
                    if (value != null || !field.getType().isPrimitive()) {
                        field.set(this, value);
                    }
                }
            } catch (NoSuchFieldException ignored) {
                // 源 model 没有这个字段
            } catch (Exception e) {
                logErr(e);
            }
        }
    }

    /** 所有可赋值的公有实例字段 (含父类) */
    public List<Field> getFields() {
        List<Field> fields = new ArrayList<>();
        for (Field field : getClass().getFields()) {
            int mod = field.getModifiers();
            if (!Modifier.isStatic(mod) && !Modifier.isFinal(mod)) {
                fields.add(field);
            }
        }
        return fields;
    }

    /** 公有字段的值, 没有该字段时返回 null */
    public Object getValueByName(String name) {
        try {
            return getClass().getField(name).get(this);
        } catch (Exception e) {
            return null;
        }
    }

    public void logErr(Throwable e) {
        LogUtils.logError(getClass(), e == null ? "" : e.getMessage(), e);
    }

    // ------------------------------------------------------------------ conversion

    private static Object toPlain(Object value) {
        if (value instanceof BaseModel) {
            return ((BaseModel) value).toLinkedHashMap();
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object o : (Collection) value) {
                list.add(o == null ? null : toPlain(o));
            }
            return list;
        }
        if (value instanceof Map) {
            LinkedHashMap<Object, Object> map = new LinkedHashMap<>();
            for (Object o : ((Map) value).entrySet()) {
                Map.Entry e = (Map.Entry) o;
                map.put(e.getKey(), e.getValue() == null ? null : toPlain(e.getValue()));
            }
            return map;
        }
        if (value != null && value.getClass().isArray() && !value.getClass().getComponentType().isPrimitive()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < Array.getLength(value); i++) {
                Object o = Array.get(value, i);
                list.add(o == null ? null : toPlain(o));
            }
            return list;
        }
        return value;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == boolean.class) return Boolean.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        return Void.class;
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return rawClass(((ParameterizedType) type).getRawType());
        }
        if (type instanceof GenericArrayType) {
            return Array.newInstance(rawClass(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        }
        if (type instanceof WildcardType) {
            return rawClass(((WildcardType) type).getUpperBounds()[0]);
        }
        return Object.class;
    }

    /** value (JSON 解析出的 Map/List/String/Long/Double/Boolean) 转成字段类型, 不能转换时返回 null */
    private static Object convert(Object value, Class<?> type, Type generic, Object outer) throws Exception {
        if (value == null) {
            return null;
        }
        if (type == Object.class) {
            return value;
        }
        Class<?> boxed = box(type);
        if (boxed == String.class) {
            if (value instanceof String) {
                return value;
            }
            if (value instanceof Map || value instanceof List) {
                return GSON.toJson(value);
            }
            return numberText(value);
        }
        if (Number.class.isAssignableFrom(boxed) || boxed == BigDecimal.class || boxed == BigInteger.class) {
            BigDecimal number = toDecimal(value);
            if (number == null) {
                return null;
            }
            if (boxed == Integer.class) return number.intValue();
            if (boxed == Long.class) return number.longValue();
            if (boxed == Double.class) return number.doubleValue();
            if (boxed == Float.class) return number.floatValue();
            if (boxed == Short.class) return number.shortValue();
            if (boxed == Byte.class) return number.byteValue();
            if (boxed == BigInteger.class) return number.toBigInteger();
            return number;
        }
        if (boxed == Boolean.class) {
            if (value instanceof Boolean) {
                return value;
            }
            if (value instanceof Number) {
                return ((Number) value).doubleValue() != 0;
            }
            String s = value.toString().trim();
            return "true".equalsIgnoreCase(s) || "1".equals(s);
        }
        if (boxed == Character.class) {
            String s = value.toString();
            return s.isEmpty() ? null : s.charAt(0);
        }
        if (type.isEnum()) {
            for (Object constant : type.getEnumConstants()) {
                if (((Enum) constant).name().equals(value.toString())) {
                    return constant;
                }
            }
            return null;
        }
        if (BaseModel.class.isAssignableFrom(type) && value instanceof Map) {
            BaseModel model = (BaseModel) newInstance(type, outer);
            model.setModelByMap((Map) value);
            model.setDataMap((Map) value);
            return model;
        }
        if (Collection.class.isAssignableFrom(type) && value instanceof Collection) {
            Type element = Object.class;
            if (generic instanceof ParameterizedType) {
                element = ((ParameterizedType) generic).getActualTypeArguments()[0];
            }
            Collection<Object> out = type.isInterface() || Modifier.isAbstract(type.getModifiers())
                    ? new ArrayList<>() : (Collection<Object>) type.getDeclaredConstructor().newInstance();
            for (Object o : (Collection) value) {
                out.add(convert(o, rawClass(element), element, outer));
            }
            return out;
        }
        if (type.isArray() && value instanceof Collection) {
            Collection c = (Collection) value;
            Class<?> component = type.getComponentType();
            Type componentGeneric = generic instanceof GenericArrayType
                    ? ((GenericArrayType) generic).getGenericComponentType() : component;
            Object array = Array.newInstance(component, c.size());
            int i = 0;
            for (Object o : c) {
                Object v = convert(o, component, componentGeneric, outer);
                if (v != null || !component.isPrimitive()) {
                    Array.set(array, i, v);
                }
                i++;
            }
            return array;
        }
        if (type.isInstance(value)) {
            return value;
        }
        // 其余类型 (Map 的具体子类等) 交给 Gson
        return GSON.fromJson(GSON.toJsonTree(value), generic);
    }

    private static Object newInstance(Class<?> type, Object outer) throws Exception {
        for (Constructor<?> c : type.getDeclaredConstructors()) {
            if (c.getParameterTypes().length == 0) {
                c.setAccessible(true);
                return c.newInstance();
            }
        }
        // 非静态内部类: 构造函数的参数是外部类实例
        Constructor<?> c = type.getDeclaredConstructors()[0];
        c.setAccessible(true);
        Class<?>[] params = c.getParameterTypes();
        Object[] args = new Object[params.length];
        for (int i = 0; i < params.length; i++) {
            if (outer != null && params[i].isInstance(outer)) {
                args[i] = outer;
            } else if (params[i].isPrimitive()) {
                args[i] = box(params[i]) == Boolean.class ? Boolean.FALSE : convert(0, params[i], params[i], null);
            }
        }
        return c.newInstance(args);
    }

    private static BigDecimal toDecimal(Object value) {
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        String s = value instanceof Number ? numberText(value) : value.toString().trim();
        if (s.isEmpty()) {
            return null;
        }
        try {
            return new BigDecimal(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** 数字的文字形式: 整数值的 double 不带 ".0" */
    private static String numberText(Object value) {
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            if (!Double.isInfinite(d) && !Double.isNaN(d)) {
                return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
            }
        }
        return String.valueOf(value);
    }
}
