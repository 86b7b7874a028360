package com.torleren.platform.amap.village;

import java.text.Collator;
import java.util.Locale;

/**
 * Pinyin initials of Chinese text, for letter indexes and sorting. Each Chinese character becomes
 * the lower-case first letter of its pinyin, found by collating it (Chinese collation follows
 * pinyin) against the first character of each initial; other characters are kept as they are.
 * Polyphonic characters take one reading only.
 */
public class CharacterParser {
	/** The first character, in pinyin order, of each initial below. */
	private static final String BOUNDARIES = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
	private static final String INITIALS = "abcdefghjklmnopqrstwxyz";
	private static CharacterParser instance;
	private final Collator collator = Collator.getInstance(Locale.CHINA);

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	/** "奥迪" gives "ad"; "Jeep" stays "Jeep". */
	public String getSelling(String chs) {
		StringBuilder sb = new StringBuilder();
		if (chs == null) {
			return "";
		}
		for (int i = 0; i < chs.length(); i++) {
			char ch = chs.charAt(i);
			if (ch < '\u4e00' || ch > '\u9fa5') {
				sb.append(ch);
				continue;
			}
			String s = String.valueOf(ch);
			int k = 0;
			for (int j = 1; j < BOUNDARIES.length(); j++) {
				if (collator.compare(s, BOUNDARIES.substring(j, j + 1)) >= 0) {
					k = j;
				}
			}
			sb.append(INITIALS.charAt(k));
		}
		return sb.toString();
	}
}
