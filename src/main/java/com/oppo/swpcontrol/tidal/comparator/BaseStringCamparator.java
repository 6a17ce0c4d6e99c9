package com.oppo.swpcontrol.tidal.comparator;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Base of the My Music sort orders: a Comparator with the collator of the default locale, which
 * the subclasses compare their strings with.
 */
public abstract class BaseStringCamparator<T> implements Comparator<T> {

	protected Collator collator;

	public BaseStringCamparator() {
		collator = Collator.getInstance(Locale.getDefault());
	}
}
