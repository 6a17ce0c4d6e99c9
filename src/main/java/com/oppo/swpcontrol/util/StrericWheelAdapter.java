/*
 * Serves a string array to a wheel: the item count, the item at an index and the longest item
 * length, with a null array treated as empty.
 */
package com.oppo.swpcontrol.util;

/** Wheel adapter over a fixed array of strings. */
public class StrericWheelAdapter implements WheelAdapter {
	private final String[] strContents;

	public StrericWheelAdapter(String[] strContents) {
		this.strContents = strContents;
	}

	@Override
	public int getItemsCount() {
		return strContents == null ? 0 : strContents.length;
	}

	@Override
	public String getItem(int index) {
		// An out-of-range index returns null instead of throwing.
		if (index >= 0 && index < getItemsCount()) {
			return strContents[index];
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		// Null entries count as length 0, and an empty or null array gives 0.
		int max = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			if (strContents[i] != null && strContents[i].length() > max) {
				max = strContents[i].length();
			}
		}
		return max;
	}
}
