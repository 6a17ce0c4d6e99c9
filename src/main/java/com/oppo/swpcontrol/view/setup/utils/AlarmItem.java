/*
 * Models one alarm and turns its raw fields into display text. The raw data is a time of day, an
 * audio choice, seven weekday flags, volume, duration, an on/off state and the target speaker. The
 * getDisplay methods read localized strings through the context from ApplicationManager, so they
 * need that context to be available. clone makes a copy whose time and speaker can be edited
 * without affecting the original, and isEqual compares the fields that define the alarm's
 * behavior.
 */
package com.oppo.swpcontrol.view.setup.utils;

import android.content.Context;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.ApplicationManager;

public class AlarmItem implements Cloneable {
    /**
     * With this audio type, audioName holds an index into the ringtones string array rather than a
     * displayable name.
     */
    public static final int AUDIO_TYPE_DEFAULT = 0;

    /**
     * Hour and minute of an alarm; neither constructor nor setter checks ranges.
     */
    public static class AlarmTime implements Cloneable{
        /**
         * Package-private default that gives midnight, used for a freshly built AlarmItem.
         */
        AlarmTime() {
            this.hour = 0;
            this.minute = 0;
        }

        public AlarmTime(int hour, int minute) {
            this.hour = hour;
            this.minute = minute;
        }

        int hour;

        int minute;

        public int getHour() {

            return hour;
        }

        public void setHour(int hour) {

            this.hour = hour;
        }

        public int getMinute() {

            return minute;
        }

        public void setMinute(int minute) {

            this.minute = minute;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {

            return super.clone();
        }

        /**
         * Compares only hour and minute; a null argument throws.
         */
        public boolean isEqual(AlarmTime other) {

            return this.hour == other.getHour()
                    && this.minute == other.getMinute();
        }
    }

    private static final String TAG = "AlarmItem";

    /**
     * Starts empty; AlarmItemList matches items by this string, so it must be unique within the
     * list.
     */
    private String id = "";

    private AlarmTime time = new AlarmTime();

    private String audioName = "";

    private int audioType = 0;

    /**
     * Seven repeat flags, one per weekday; getDisplayFrequency reads index 0 as the
     * timing_week_sun string through index 6 as timing_week_sat. All false means the alarm does
     * not repeat.
     */
    private boolean[] frequency = new boolean[7];
    private int volume = 0;
    private int duration = 0;
    private boolean state = true;
    /**
     * Every new item gets its own SpeakerInfo, so the display and comparison methods can call it
     * without a null check.
     */
    private SpeakerInfo speakerInfo = new SpeakerInfo();

    /**
     * Zero-pads hour and minute to two digits, e.g. hour 7 and minute 5 give "0" + "7:" + "0" +
     * "5" = "07:05", and 14:30 stays "14:30". Values outside the clock range are printed as they
     * are.
     */
    public String getDisplayTime() {
        StringBuffer buffer = new StringBuffer();
        if(this.time.hour < 10) {
            buffer.append("0");
        }
        buffer.append(this.time.hour + ":");

        if(this.time.minute < 10) {
            buffer.append("0");
        }
        buffer.append(this.time.minute);
        return buffer.toString();
    }

    /**
     * Speaker nickname, a space, then the repeat text, which already ends in a space.
     */
    public String getDisplayInfo() {
        String nickName = speakerInfo.getSpeakerNickName() + " ";
        String displayFrequency = getDisplayFrequency();
        return nickName + displayFrequency;
    }

    /**
     * Appends one localized day name plus a space for each set flag, in index order. For example
     * {false,true,false,true,false,false,false} gives the timing_week_mon text, a space, the
     * timing_week_wen text and a space, with a count of 2.
     */
    public String getDisplayFrequency(){
        String displayFrequency = "";
        Context context = ApplicationManager.getInstance();
        int frequencyItem = 0;
        // Loops a fixed 7 times, so the frequency array must have at least seven entries.
        for (int i = 0; i < 7; i++) {
            if(frequency[i]){
                switch(i){
                    case 0:
                        frequencyItem ++;
                        displayFrequency +=  context.getString(R.string.timing_week_sun) + " ";
                        break;
                    case 1:
                        frequencyItem ++;
                        displayFrequency += context.getString(R.string.timing_week_mon) + " ";
                        break;
                    case 2:
                        frequencyItem ++;
                        displayFrequency += context.getString(R.string.timing_week_tue) + " ";
                        break;
                    case 3:
                        frequencyItem ++;
                        displayFrequency += context.getString(R.string.timing_week_wen) + " ";
                        break;
                    case 4:
                        frequencyItem ++;
                        displayFrequency += context.getString(R.string.timing_week_thu) + " ";
                        break;
                    case 5:
                        frequencyItem ++;
                        displayFrequency += context.getString(R.string.timing_week_fri) + " ";
                        break;
                    case 6:
                        frequencyItem ++;
                        displayFrequency += context.getString(R.string.timing_week_sat) + " ";
                        break;
                }
            }
        }
        // After the loop, a count of 7 replaces the list with the single everyday string and a
        // count of 0 with the timing_week_ont_time string. Any other count keeps the joined day
        // names.
        if(frequencyItem == 7){
            displayFrequency = context.getString(R.string.timing_week_everyday) + " ";
        }else if(frequencyItem == 0){
            displayFrequency = context.getString(R.string.timing_week_ont_time) + " ";
        }
        return displayFrequency;
    }

    /**
     * Maps the stored duration to one entry of the duration string array: 5, 10, 20, 30, 60 and
     * 120 map to indices 0 through 5, and 0 maps to index 6. Any other value, e.g. 15, returns "".
     * The array must therefore have at least seven entries.
     */
    public String getDisplayDuration(){
        Context context = ApplicationManager.getInstance();
        String[] name_duration =  context.getResources().getStringArray(R.array.duration);
        String durationName = "";
        switch (duration){
            case 0:
                durationName = name_duration[6];
                break;
            case 5:
                durationName = name_duration[0];
                break;
            case 10:
                durationName = name_duration[1];
                break;
            case 20:
                durationName = name_duration[2];
                break;
            case 30:
                durationName = name_duration[3];
                break;
            case 60:
                durationName = name_duration[4];
                break;
            case 120:
                durationName = name_duration[5];
                break;
        }
        return durationName;
    }

    /**
     * For the default audio type, audioName is parsed as an index, e.g. "2" gives ringtones[2].
     * For any other type the stored name is returned unchanged.
     */
    public String getDisplayAudioName(){
        Context context = ApplicationManager.getInstance();
        String[] local = context.getResources().getStringArray(R.array.ringtones);
        if(getAudioType() == AUDIO_TYPE_DEFAULT){
            String localName;
            // The catch covers both non-numeric text such as "abc" and indexes outside the array
            // such as "99"; both fall back to the first ringtone.
            try {
                localName = local[Integer.parseInt(getAudioName())];
            } catch (Exception e) {
                localName = local[0];
                e.printStackTrace();
            }
            return localName;
        }
        return getAudioName();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public AlarmTime getTime() {
        return time;
    }

    public void setTime(AlarmTime time) {
        this.time = time;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public int getAudioType() {
        return audioType;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    /**
     * Returns the stored array itself, so writing into it changes this alarm.
     */
    public boolean[] getFrequency() {
        return frequency;
    }

    public void setFrequency(boolean[] frequency) {
        this.frequency = frequency;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public SpeakerInfo getSpeaker() {
        return speakerInfo;
    }

    public void setSpeaker(SpeakerInfo speakerInfo) {
        this.speakerInfo = speakerInfo;
    }

    /**
     * super.clone copies fields shallowly, so time and speaker are cloned again to give the copy
     * its own objects. The frequency array stays shared between the copy and the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        AlarmItem clone = (AlarmItem) super.clone();
        clone.setTime((AlarmTime) clone.getTime().clone());
        clone.setSpeaker((SpeakerInfo) clone.getSpeaker().clone());
        return clone;
    }

    /**
     * Leaves out id and the on/off state, so an edited copy of an alarm still matches as long as
     * its settings are the same. audioName and both speaker names must be non-null, or the equals
     * calls throw.
     */
    public boolean isEqual(AlarmItem other) {

        return this.audioName.equals(other.getAudioName())
                && this.audioType == other.getAudioType()
                && this.duration == other.getDuration()
                && isFrequencyEqual(other.getFrequency())
                && this.speakerInfo.getSpeakerName().equals(other.getSpeaker().getSpeakerName())
                && this.speakerInfo.getGroupPlay() == other.getSpeaker().getGroupPlay()
                && this.volume == other.getVolume()
                && this.time.isEqual(other.getTime());
       
    }

    /**
     * Arrays of different lengths are unequal; otherwise the flags are compared position by
     * position.
     */
    private boolean isFrequencyEqual(boolean[] other) {

        if (this.frequency.length == other.length) {
            for (int i = 0; i < other.length; i++) {
                if (this.frequency[i] != other[i]) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
