/*
 * Orders SortModel rows by sortLetters, with "@" first and "#" last, so "@" < "A" < "Z" < "#";
 * both values must be non-null.
 */
package com.beldatro.tv.view.sortlistview;

import java.util.Comparator;

/**
 * 按 sortLetters 排序，"@" 排最前，"#" 排最后
 */
public class PinyinComparator implements Comparator<SortModel> {

	public int compare(SortModel o1, SortModel o2) {
		String l1 = o1.getSortLetters();
		String l2 = o2.getSortLetters();
		if (l1.equals(l2)) {
			return 0;
		} else if (l1.equals("@") || l2.equals("#")) {
			return -1;
		} else if (l1.equals("#") || l2.equals("@")) {
			return 1;
		} else {
			return l1.compareTo(l2);
		}
	}
}
