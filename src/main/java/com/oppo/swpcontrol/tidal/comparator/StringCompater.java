/*
 * Holds a default-locale collator for subclasses, plus a static comparison that walks two strings
 * character by character and sorts ASCII letters after every other character.
 */
package com.oppo.swpcontrol.tidal.comparator;

import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Locale;

public class StringCompater {
	protected RuleBasedCollator collator;
	protected Locale locale;
	protected boolean invert;

	public StringCompater() {
		locale = Locale.getDefault();
		// The cast assumes the default collator is a RuleBasedCollator and throws
		// ClassCastException otherwise.
		collator = (RuleBasedCollator) Collator.getInstance(locale);
	}

	/**
	 * Empty strings sort first. For example, "a1" against "1a" returns 1 at index 0, since the
	 * letter sorts after the digit. If one string is a prefix of the other, the result is 0, and
	 * null input throws.
	 */
	public static int Compare(String str1, String str2) {
		if (str2.length() == 0 && str1.length() == 0) {
			return 0;
		} else if (str1.length() == 0) {
			return -1;
		} else if (str2.length() == 0) {
			return 1;
		} else {
			int i;
			int cmp = 0;
			for (i = 0; i < str1.length() && i < str2.length(); i++) {
				if (isAlphaBeta(str1.charAt(i)) && isAlphaBeta(str2.charAt(i))) {
					cmp = ("" + str1.charAt(i)).compareToIgnoreCase(""
							+ str2.charAt(i));
				} else if (!isAlphaBeta(str1.charAt(i))
						&& !isAlphaBeta(str2.charAt(i))) {
					cmp = ("" + str1.charAt(i)).compareToIgnoreCase(""
							+ str2.charAt(i));
				} else if (isAlphaBeta(str1.charAt(i))) {
					cmp = 1;
				} else if (isAlphaBeta(str2.charAt(i))) {
					cmp = -1;
				}
				if (cmp != 0) {
					break;
				}
			}
			return cmp;
		}

	}

	public static boolean isAlphaBeta(char c) {
		if ((c <= 'z' && c >= 'a') || (c <= 'Z' && c >= 'A')) {
			return true;
		} else {
			return false;
		}
	}
}
