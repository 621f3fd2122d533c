package com.welvilio.util;

import java.util.UUID;

/** Ids for result beans: the name with a random UUID, so two results of one page never share an id. */
public final class IdUtil {
	private IdUtil() {
	}

	public static String generateId(String name) {
		String uuid = UUID.randomUUID().toString().replace("-", "");
		return name == null || name.isEmpty() ? uuid : name + "_" + uuid;
	}
}
