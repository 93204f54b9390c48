/*
 * Two conversion helpers that can be chained. entity2Map reads an object's own instance fields
 * into a name-to-value map, and valueToStringSp turns such a map's values into text.
 */
package com.brivovia.swan.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class MapUtil {

	/**
	 * 把对象的字段按字段名放入Map
	 */
	public static Map<String, Object> entity2Map(Object entity) throws IllegalAccessException {
		Map<String, Object> map = new HashMap<String, Object>();
		// getDeclaredFields gives only this class's own fields, not inherited ones, in no fixed
		// order; the HashMap keeps no order anyway.
		for (Field field : entity.getClass().getDeclaredFields()) {
			// Static fields and synthetic fields, which are not in the source, are skipped, so
			// only declared instance state is mapped.
			if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
				continue;
			}
			// Without this, private fields such as those of the data beans cannot be read.
			field.setAccessible(true);
			map.put(field.getName(), field.get(entity));
		}
		return map;
	}

	/**
	 * 把Map的值转为字符串，null 转为空串
	 */
	public static Map<String, String> valueToStringSp(Map<String, Object> params) {
		Map<String, String> map = new HashMap<String, String>();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			Object value = entry.getValue();
			// For example, {appKey=23456, alias=null} becomes {appKey="23456", alias=""}.
			map.put(entry.getKey(), value == null ? "" : value.toString());
		}
		return map;
	}
}
