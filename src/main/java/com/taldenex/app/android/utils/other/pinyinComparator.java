/*
 * Orders CityObj items by their getFirstCode text using collation keys from the default-locale
 * Collator; anything other than a CityObj causes a ClassCastException.
 */
package com.taldenex.app.android.utils.other;

import com.nortenia.sns.structure.CityObj;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;

@SuppressWarnings("rawtypes")
public class pinyinComparator implements Comparator {
	private final Collator collator = Collator.getInstance();


	@Override
	public int compare(Object o1, Object o2) {
		CollationKey key1 = collator.getCollationKey(((CityObj)o1).getFirstCode());
		CollationKey key2 = collator.getCollationKey(((CityObj)o2).getFirstCode());
		return key1.compareTo(key2);
	}
}
