/*
 * Java wrappers around native pinyin routines. Each wrapper turns its strings into bytes in the
 * platform default charset and passes them with their byte lengths. The routines convert text to
 * pinyin, compare two strings by pinyin and test whether a search string matches a source string.
 */
package com.oppo.swpcontrol.util;

import android.util.Log;

public class OppoPinYinSpec{
	
		public OppoPinYinSpec(){

		};
		private static final String TAG ="OppoPinYinSpec";
		public static native String getCNPinyinWithTone(byte[] bytes, int length);
		public static native String getCNPinyinWithNoTone(short unicode);
		public static native int getCNPinyinstringWithTone(byte[] bytes1, int length1,byte[] bytes2, int length2);
		/**
		 * Returns 1 for a match; the boolean wrapper below treats every other value as no match.
		 */
		public static native int SearchChineseByChar(byte[] sourceBytes, int sourceLength,byte[] searchBytes, int searchLength);


		
		/**
		 * Strings starting with an ASCII digit ('0' to '9') sort before others: "1abc" vs "abc"
		 * gives -1. If both or neither start with a digit, the native pinyin comparison decides.
		 * Both strings must be non-empty or charAt(0) throws.
		 */
		public static int comparepinyinstringWithNumber(String string1,String string2){
			int temp = comparepinyinstring(string1,string2);
			if((string1.charAt(0) <= 0x39 &&  string1.charAt(0) >= 0x30)&&(string2.charAt(0) <= 0x39 &&  string2.charAt(0) >= 0x30))
				return temp;
			else if((string1.charAt(0) <= 0x39 &&  string1.charAt(0) >= 0x30)||(string2.charAt(0) <= 0x39 &&  string2.charAt(0) >= 0x30)){
				if((string1.charAt(0) <= 0x39 &&  string1.charAt(0) >= 0x30))
					return -1;
				else
					return 1;
			}
		
			else
				return temp;
		}

		public static int comparepinyinstring(String string1,String string2){
			return getCNPinyinstringWithTone(string1.getBytes(),string1.getBytes().length,string2.getBytes(),string2.getBytes().length);
		}
		
		
		public static boolean SearchChineseByChar(String SourcePingyin,String SearchPingyin){
		    if(SearchChineseByChar(SourcePingyin.getBytes(),SourcePingyin.getBytes().length,SearchPingyin.getBytes(),SearchPingyin.getBytes().length)==1)
			return true;
		    else
			return false;
		    }
		
		public static boolean haspinyininstring(String inputstring){
			// True when the default-charset byte count differs from the char count, i.e. some
			// character needs more than one byte: "abc" gives 3 vs 3, false, while a Chinese
			// character takes 3 UTF-8 bytes and gives true.
			return ((inputstring.length())!=((inputstring.getBytes()).length));
		}
		
		public static String getpinyinfromunicode(String inputstring){
			// The whole string's bytes go to the tone variant, and the input and result are logged
			// at info level.
			String temp = getCNPinyinWithTone(inputstring.getBytes(),inputstring.getBytes().length);
			Log.i(TAG, "the unicode "+inputstring+" is "+temp);
			return temp;
		}
	
}
