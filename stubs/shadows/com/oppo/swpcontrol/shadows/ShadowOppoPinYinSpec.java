// Stand-in for the native library liboppo_jni's pinyin routines (util.OppoPinYinSpec's four
// natives), which can't be had. Under Robolectric, robolectric.properties lists util in
// instrumentedPackages (so ApplicationManager's System.loadLibrary("oppo_jni") is a no-op) and
// registers this shadow, which does the pinyin work with pinyin4j.
package com.oppo.swpcontrol.shadows;

import java.nio.charset.Charset;
import java.util.Locale;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.oppo.swpcontrol.util.OppoPinYinSpec;

@Implements(OppoPinYinSpec.class)
public class ShadowOppoPinYinSpec {

	private static HanyuPinyinOutputFormat format(boolean tone) {
		HanyuPinyinOutputFormat f = new HanyuPinyinOutputFormat();
		f.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		f.setToneType(tone ? HanyuPinyinToneType.WITH_TONE_NUMBER : HanyuPinyinToneType.WITHOUT_TONE);
		f.setVCharType(HanyuPinyinVCharType.WITH_V);
		return f;
	}

	/** First reading of a Chinese character, or null for any other character. */
	private static String pinyinOf(char c, boolean tone) {
		try {
			String[] all = PinyinHelper.toHanyuPinyinStringArray(c, format(tone));
			return (all == null || all.length == 0) ? null : all[0];
		} catch (Exception e) {
			return null;
		}
	}

	/** The strings come as bytes in the platform charset, as OppoPinYinSpec passes them. */
	private static String text(byte[] bytes, int len) {
		if (bytes == null) {
			return "";
		}
		return new String(bytes, 0, Math.min(len, bytes.length), Charset.defaultCharset());
	}

	/** Each Chinese character becomes its pinyin; other characters stay, lower-cased. */
	private static String spell(String s, boolean tone, String sep) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			String py = pinyinOf(c, tone);
			if (py != null) {
				if (sb.length() > 0 && sep.length() > 0) {
					sb.append(sep);
				}
				sb.append(py);
				if (sep.length() > 0 && i + 1 < s.length()) {
					sb.append(sep);
				}
			} else {
				sb.append(Character.toLowerCase(c));
			}
		}
		return sb.toString().trim().replaceAll("\\s+", " ");
	}

	private static String initials(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			String py = pinyinOf(c, false);
			sb.append(py != null ? py.charAt(0) : Character.toLowerCase(c));
		}
		return sb.toString();
	}

	@Implementation
	protected static String getCNPinyinWithTone(byte[] bytes, int length) {
		return spell(text(bytes, length), true, " ");
	}

	@Implementation
	protected static String getCNPinyinWithNoTone(short unicode) {
		char c = (char) unicode;
		String py = pinyinOf(c, false);
		return py != null ? py : String.valueOf(c);
	}

	/** Orders two strings by their pinyin spelling (Chinese) or letters (others): <0, 0, >0. */
	@Implementation
	protected static int getCNPinyinstringWithTone(byte[] bytes1, int length1, byte[] bytes2, int length2) {
		String a = spell(text(bytes1, length1), true, " ").toLowerCase(Locale.ROOT);
		String b = spell(text(bytes2, length2), true, " ").toLowerCase(Locale.ROOT);
		int r = a.compareTo(b);
		return r < 0 ? -1 : (r > 0 ? 1 : 0);
	}

	/**
	 * 1 when the typed text is found in the source: in its own letters, in its pinyin spelled out
	 * without tones and spaces, or in the pinyin initials of its characters; 0 otherwise.
	 */
	@Implementation
	protected static int SearchChineseByChar(byte[] sourceBytes, int sourceLength, byte[] searchBytes, int searchLength) {
		String source = text(sourceBytes, sourceLength).toLowerCase(Locale.ROOT);
		String search = text(searchBytes, searchLength).toLowerCase(Locale.ROOT);
		if (source.contains(search)) {
			return 1;
		}
		String full = spell(source, false, "").replace(" ", "");
		if (full.contains(search.replace(" ", ""))) {
			return 1;
		}
		if (initials(source).contains(search)) {
			return 1;
		}
		return 0;
	}
}
