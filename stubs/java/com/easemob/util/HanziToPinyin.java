/*
 * 替身：环信（Easemob）SDK 的汉字转拼音工具。拼音由 Maven 中央库的 pinyin4j 给出。
 */
package com.easemob.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import java.util.ArrayList;

public class HanziToPinyin {
	private static final HanziToPinyin instance = new HanziToPinyin();

	public static HanziToPinyin getInstance() {
		return instance;
	}

	/** 逐字转换：汉字给出拼音，其他字符原样给出 */
	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			String target = String.valueOf(c);
			try {
				String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
				if (pinyin != null && pinyin.length > 0) {
					target = pinyin[0];
				}
			} catch (Exception e) {
			}
			tokens.add(new Token(String.valueOf(c), target));
		}
		return tokens;
	}

	public static class Token {
		public String source;
		public String target;

		public Token(String source, String target) {
			this.source = source;
			this.target = target;
		}
	}
}
