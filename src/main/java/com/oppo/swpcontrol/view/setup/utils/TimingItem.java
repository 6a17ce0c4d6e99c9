package com.oppo.swpcontrol.view.setup.utils;

/**
 * One timed play: start time, speaker, what to play (audioName), volume and on/off state. Sent to
 * the speaker as "timingInfo" with these field names, like AlarmItem. clone returns a copy whose
 * time and speaker are separate objects.
 */
public class TimingItem implements Cloneable {

	/**
	 * Hour, minute and second of a timed play.
	 */
	public static class TimingTime implements Cloneable {
		int hour;
		int minute;
		int second;

		public TimingTime(int hour, int minute, int second) {
			this.hour = hour;
			this.minute = minute;
			this.second = second;
		}

		public int getHour() {
			return hour;
		}

		public int getMinute() {
			return minute;
		}

		public int getSecond() {
			return second;
		}

		@Override
		public Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
	}

	private String id = "";
	private TimingTime time = new TimingTime(0, 0, 0);
	private String audioName = "";
	private int volume = 0;
	private boolean state = true;
	private SpeakerInfo speakerInfo = new SpeakerInfo();

	private static String twoDigits(int v) {
		return (v < 10 ? "0" : "") + v;
	}

	/** "07:05:00" for 7 h 5 min 0 s. */
	public String getDisplayTime() {
		return twoDigits(time.hour) + ":" + twoDigits(time.minute) + ":" + twoDigits(time.second);
	}

	/** Speaker nickname, a space, then what is played. */
	public String getDisplayInfo() {
		return speakerInfo.getSpeakerNickName() + " " + audioName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public TimingTime getTime() {
		return time;
	}

	public void setTime(TimingTime time) {
		this.time = time;
	}

	public SpeakerInfo getSpeaker() {
		return speakerInfo;
	}

	public void setSpeaker(SpeakerInfo speakerInfo) {
		this.speakerInfo = speakerInfo;
	}

	public String getAudioName() {
		return audioName;
	}

	public void setAudioName(String audioName) {
		this.audioName = audioName;
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public boolean getState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		TimingItem clone = (TimingItem) super.clone();
		clone.setTime((TimingTime) clone.getTime().clone());
		clone.setSpeaker((SpeakerInfo) clone.getSpeaker().clone());
		return clone;
	}
}
