package com.torleren.platform.amap.village;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders by index letter A..Z with "#" last; entries under one letter follow Chinese (pinyin)
 * collation.
 */
public class PinyinComparator implements Comparator<SortModel> {
	private final Collator collator = Collator.getInstance(Locale.CHINA);

	@Override
	public int compare(SortModel o1, SortModel o2) {
		String l1 = o1.getSortLetters();
		String l2 = o2.getSortLetters();
		boolean other1 = "#".equals(l1), other2 = "#".equals(l2);
		if (other1 != other2) {
			return other1 ? 1 : -1;
		}
		int c = l1.compareTo(l2);
		if (c != 0) {
			return c;
		}
		return collator.compare(o1.getName(), o2.getName());
	}
}
