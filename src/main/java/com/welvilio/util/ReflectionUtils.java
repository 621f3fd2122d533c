package com.welvilio.util;

import java.lang.reflect.Field;

/** Field access by reflection (searching the superclasses too); null when the field is not there. */
public final class ReflectionUtils {
	private ReflectionUtils() {
	}

	public static Field getField(Class<?> type, String name) {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException ignored) {
			} catch (Throwable e) {
				return null;
			}
		}
		return null;
	}

	public static Object readField(Field field, Object target) {
		if (field == null) {
			return null;
		}
		try {
			field.setAccessible(true);
			return field.get(target);
		} catch (Throwable e) {
			return null;
		}
	}

	public static Object getFieldValue(Object target, String name) {
		if (target == null) {
			return null;
		}
		return readField(getField(target.getClass(), name), target);
	}
}
