/*
 * Formats a count of seconds as a clock string: MyTime splits the count into hours, minutes and
 * seconds, the helpers pad each part to two digits, and the public methods join the parts.
 */
package com.oppo.swpcontrol.tidal.whatsnew;

public class DataHelper {

	public static class MyTime {
		int second;
		int minute;
		int hour;
		int time;

		public MyTime(int mtime) {
			time = mtime;
			// For example, 3725 splits into 1 hour, 2 minutes and 5 seconds.
			second = time % 60;
			minute = (time / 60) % 60;
			hour = time / 60 / 60;
		};

		public int getSeconds() {
			return second;
		}

		public int getMinutes() {
			return minute;
		}

		public int getHours() {
			return hour;
		}
	};

	static String getHourStringfromTime(MyTime time) {
		// Any value below 10 gets a leading "0", so a negative part also gets the prefix.
		return time.getHours() > 9 ? "" + time.getHours() : "0"
				+ time.getHours();
	}

	static String getMinuteStringfromTime(MyTime time) {
		return time.getMinutes() > 9 ? "" + time.getMinutes() : "0"
				+ time.getMinutes();
	}

	static String getSecondStringfromTime(MyTime time) {
		return time.getSeconds() > 9 ? "" + time.getSeconds() : "0"
				+ time.getSeconds();
	}

	public static String getTimeFromint(int mtime) {
		MyTime time = new MyTime(mtime);
		String Stime = new String();
		// Hours are not padded; 3725 becomes "1:02:05", 125 becomes "02:05", and 42 becomes
		// "00:42".
		if (time.getHours() > 0) {
			Stime = time.getHours() + ":" + getMinuteStringfromTime(time) + ":"
					+ getSecondStringfromTime(time);
		} else if (time.getMinutes() > 0) {
			Stime = getMinuteStringfromTime(time) + ":"
					+ getSecondStringfromTime(time);
		} else {
			Stime = "00:" + getSecondStringfromTime(time);
		}
		return Stime;
	}
	
	/**
	 * Takes the same branches as getTimeFromint, so it returns the same string for every input.
	 */
	public static String getMinuteWithZeroTimeFromint(int mtime) {
		MyTime time = new MyTime(mtime);
		String Stime = new String();
		if (time.getHours() > 0) {
			Stime = time.getHours() + ":" + getMinuteStringfromTime(time) + ":"
					+ getSecondStringfromTime(time);
		} else if (time.getMinutes() > 0) {
			Stime = getMinuteStringfromTime(time) + ":"
					+ getSecondStringfromTime(time);
		} else {
			Stime = "00:" + getSecondStringfromTime(time);
		}
		return Stime;
	}

}
