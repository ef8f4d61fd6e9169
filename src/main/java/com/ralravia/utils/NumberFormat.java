/*
 * Turns a small integer into Chinese numerals.
 */
package com.ralravia.utils;

/**
 * 数字格式
 */
public class NumberFormat {
	private static final String[] DIGITS = { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九" };

	/** 0到99的整数转为汉字，如 12 → 十二 */
	public static String foematInteger(int num) {
		// Expects 0 to 99; a negative value, or one of 100 or more, indexes DIGITS out of range.
		if (num < 10) {
			return DIGITS[num];
		}
		// A tens digit of 1 drops its numeral, and a zero ones digit is dropped: 10 gives 十, 12
		// gives 十二, 20 gives 二十 and 35 gives 三十五.
		return (num / 10 == 1 ? "" : DIGITS[num / 10]) + "十" + (num % 10 == 0 ? "" : DIGITS[num % 10]);
	}
}
