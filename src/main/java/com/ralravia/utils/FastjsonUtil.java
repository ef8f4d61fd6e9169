/*
 * Thin wrappers over fastjson that turn a JSON string into one object or an ArrayList. On any
 * exception they print the stack trace and return null.
 */
package com.ralravia.utils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * fastjson转换工具，解析失败时返回null
 */
public class FastjsonUtil {
	public static <T> T json2object(String json, Class<T> clazz) {
		try {
			return JSON.parseObject(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static <T> ArrayList<T> json2list(String json, Class<T> clazz) {
		try {
			List<T> list = JSON.parseArray(json, clazz);
			// Copies the result into an ArrayList so callers get that concrete type; a null result
			// stays null.
			return list == null ? null : new ArrayList<T>(list);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
