/*
 * Turns each Chinese character of a string into the lowercase first letter of its pinyin by
 * encoding it as GB2312 and finding which SEC_POS_VALUE range its two-byte code falls in; ASCII
 * and anything outside the ranges pass through unchanged.
 */
package com.beldatro.tv.view.sortlistview;

import java.nio.charset.Charset;

/**
 * 汉字转拼音首字母：按 GB2312 一级汉字（按拼音排序）的区位码分界取首字母。
 * 二级汉字及非汉字字符原样保留。
 */
public class CharacterParser {

	/** 各首字母第一个汉字的区位码，最后一个为一级汉字结束 */
	private static final int[] SEC_POS_VALUE = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787,
			3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
	private static final char[] FIRST_LETTER = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l',
			'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z' };

	private static final Charset GB2312 = Charset.forName("GB2312");

	private static CharacterParser instance = new CharacterParser();

	public static CharacterParser getInstance() {
		return instance;
	}

	/** 单个字符的首字母，不能转换时返回字符本身 */
	private String convert(char ch) {
		if (ch < 0x80)
			return String.valueOf(ch);
		byte[] bytes = String.valueOf(ch).getBytes(GB2312);
		if (bytes.length < 2)
			return String.valueOf(ch);
		// Each byte minus 160 gives one part of the code: bytes 176 and 161 make 16 * 100 + 1 =
		// 1601, which lies in [1601, 1637) and so gives 'a'.
		int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
		// SEC_POS_VALUE has one more entry than FIRST_LETTER, so i + 1 stays in bounds;
		// FIRST_LETTER has no entry for i, u or v.
		for (int i = 0; i < FIRST_LETTER.length; i++) {
			if (code >= SEC_POS_VALUE[i] && code < SEC_POS_VALUE[i + 1])
				return String.valueOf(FIRST_LETTER[i]);
		}
		return String.valueOf(ch);
	}

	/**
	 * 转换成拼音（每个汉字取首字母，小写），如 "张三" 得到 "zs"
	 */
	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		if (chs == null)
			return "";
		for (int i = 0; i < chs.length(); i++) {
			buffer.append(convert(chs.charAt(i)));
		}
		return buffer.toString();
	}
}
