/*
 * Holds one speaker's setup values (Bluetooth, AUX-IN, EQ, indicators, OLED dimmer and an
 * AboutSpeakerInfo) in per-instance fields with plain getters and setters, plus a few app-wide
 * values in static fields. The integer constants are the values the int fields take, but the
 * setters do not check them, so any int is stored as given. The constructor picks the EQ and
 * indicator defaults, while the Bluetooth, AUX-IN and dimmer defaults come from field
 * initializers. Static state is shared by all instances and is not part of the serialized form.
 */
package com.oppo.swpcontrol.view.setup.utils;

import com.oppo.swpcontrol.util.ApplicationManager;

import java.io.Serializable;

public class SetupData implements Serializable {
	
	/**
	 * EQ preset codes stored in eqSet; the numbering skips 6.
	 */
	public static final int EQ_PRESET_1 = 1;
	public static final int EQ_PRESET_2 = 2;
	public static final int EQ_PRESET_3 = 3;
	public static final int EQ_PRESET_4 = 4;
	public static final int EQ_SUPER_BASE = 5;
	public static final int EQ_DEFAULT = 7;
	
	/**
	 * Placement codes stored in eqPosition.
	 */
	public static final int EQ_POSITION_FREE_PLACE = 0;
	public static final int EQ_POSITION_AGAINST_WALL = 1;
	public static final int EQ_POSITION_CORNER = 2;
	
	/**
	 * Room size codes stored in eqRoom.
	 */
	public static final int EQ_ROOM_LARGE = 0;
	public static final int EQ_ROOM_MED = 1;
	public static final int EQ_ROOM_SMALL = 2;
	
	public static final int AUXIN_INPUT_LOW = 0;
	public static final int AUXIN_INPUT_HIGH = 1;
	
	/**
	 * Play style codes used by both bluetoothPlayStyle and auxinPlayStyle.
	 */
	public static final int PLAY_STYLE_SINGLE = 0;  //单体
	public static final int PLAY_STYLE_GROUP = 1;  //多房间
	
	/**
	 * Indicator style codes for amfStyle, numbered in sequence from 0, so breath is 0, always is 1
	 * and rhythm is 2.
	 */
	public static final int AMF_INDICATOR_STYLE_BREATH = 0;
	public static final int AMF_INDICATOR_STYLE_ALWAYS = AMF_INDICATOR_STYLE_BREATH +1;
	public static final int AMF_INDICATOR_STYLE_RHYTHM = AMF_INDICATOR_STYLE_ALWAYS +1;
	
	public static final int OLED_DIMMER_NORMAL = 0;
	public static final int OLED_DIMMER_DIM_ON = 1;
	public static final int OLED_DIMMER_OFF = 2;
	
	
	/**
	 * Static, so one value is shared by every SetupData instance and keeps its value until it is
	 * set again or reset.
	 */
	private static boolean isNightMode = false;
	private static boolean dmrState = true;
	/**
	 * Unlike the static flags above, this is per instance and is serialized with the object.
	 */
	private int oledDimmer = OLED_DIMMER_NORMAL;

	private static String mppVersion = "";
	
	public static boolean isNightMode() {
		return isNightMode;
	}

	public static void setNightMode(boolean _isNightMode) {
		isNightMode = _isNightMode;
	}

	public static boolean isDmrState() {
		return dmrState;
	}

	public static void setDmrState(boolean _dmrState) {
		dmrState = _dmrState;
	}

	public static String getMppVersion() {
		return mppVersion;
	}

	public static void setMppVersion(String _mppVersion) {
		mppVersion = _mppVersion;
	}


	/**
	 * Restores dmrState to true and mppVersion to an empty string; isNightMode and all
	 * per-instance fields keep their current values.
	 */
	public static void reset() {
		dmrState = true;
		mppVersion = "";
	}

	/**
	 * The initial EQ preset depends on the app language at construction time: EQ_DEFAULT when
	 * ApplicationManager reports Chinese, EQ_PRESET_1 otherwise. A later language change does not
	 * alter instances that already exist.
	 */
	public SetupData() {
		if(ApplicationManager.isZhCNLanguage()){
			eqSet = EQ_DEFAULT;
		}else{
			eqSet = EQ_PRESET_1;
		}
		eqPosition = EQ_POSITION_FREE_PLACE;
		eqRoom = EQ_ROOM_LARGE;
		eqBaseBoost = false;
		eqVoice = false;
		
		// Both indicators start enabled, with breath style, color 0 and brightness 25.
		stateIndicator = true;
		amfIndicator = true;		
		amfStyle = AMF_INDICATOR_STYLE_BREATH;
		amfColor = 0;
		amfBrightness = 25;
		
		// Each instance gets its own AboutSpeakerInfo, so getAboutSpeakerInfo returns non-null
		// unless a null is set later.
		aboutSpeakerInfo = new AboutSpeakerInfo();
	}
	
	/**
	 * 蓝牙
	 */
	private boolean bluetooth = true;
	private boolean btDiscoverable = false;
	private boolean bluetoothAuto = true;
	private int bluetoothPlayStyle = PLAY_STYLE_SINGLE;
	
	/**
	 * AUX-IN
	 */
	private boolean auxinAuto = true;
	/**
	 * AUX-IN starts on the high input level with automatic switching on.
	 */
	private int auxinInput =  AUXIN_INPUT_HIGH;
	private int auxinPlayStyle = PLAY_STYLE_SINGLE;
	
	private int eqSet;
	private int eqPosition;
	private int eqRoom;
	private boolean eqBaseBoost;
	private boolean eqVoice;
	
	private boolean stateIndicator;
	
	private boolean amfIndicator;
	private int amfStyle;
	private int amfColor;
	private int amfBrightness;
	
	private AboutSpeakerInfo aboutSpeakerInfo;

	public boolean isBluetooth() {
		return bluetooth;
	}

	public void setBluetooth(boolean _bluetooth) {
		this.bluetooth = _bluetooth;
	}

	public boolean isBtDiscoverable() {
		return btDiscoverable;
	}

	public void setBtDiscoverable(boolean btDiscoverable) {
		this.btDiscoverable = btDiscoverable;
	}
	
	public boolean isBluetoothAuto() {
		return bluetoothAuto;
	}

	public void setBluetoothAuto(boolean _bluetoothAuto) {
		this.bluetoothAuto = _bluetoothAuto;
	}

	public int getBluetoothPlayStyle() {
		return bluetoothPlayStyle;
	}

	public void setBluetoothPlayStyle(int bluetoothPlayStyle) {
		this.bluetoothPlayStyle = bluetoothPlayStyle;
	}

	public boolean isAuxinAuto() {
		return auxinAuto;
	}

	public void setAuxinAuto(boolean _auxinAuto) {
		this.auxinAuto = _auxinAuto;
	}

	public int getAuxinInput() {
		return auxinInput;
	}

	public void setAuxinInput(int _auxinInput) {
		this.auxinInput = _auxinInput;
	}

	public int getAuxinPlayStyle() {
		return auxinPlayStyle;
	}

	public void setAuxinPlayStyle(int auxinPlayStyle) {
		this.auxinPlayStyle = auxinPlayStyle;
	}

	public int getEqSet() {
		return eqSet;
	}

	public void setEqSet(int _eqSet) {
		this.eqSet = _eqSet;
	}

	public int getEqPosition() {
		return eqPosition;
	}

	public void setEqPosition(int eqPosition) {
		this.eqPosition = eqPosition;
	}

	public int getEqRoom() {
		return eqRoom;
	}

	public void setEqRoom(int eqRoom) {
		this.eqRoom = eqRoom;
	}

	public boolean isEqBaseBoost() {
		return eqBaseBoost;
	}

	public void setEqBaseBoost(boolean eqBaseBoost) {
		this.eqBaseBoost = eqBaseBoost;
	}

	public boolean isEqVoice() {
		return eqVoice;
	}

	public void setEqVoice(boolean eqVoice) {
		this.eqVoice = eqVoice;
	}

	public boolean isStateIndicator() {
		return stateIndicator;
	}

	public void setStateIndicator(boolean _stateIndicator) {
		this.stateIndicator = _stateIndicator;
	}

	public boolean isAmfIndicator() {
		return amfIndicator;
	}

	public void setAmfIndicator(boolean amfIndicator) {
		this.amfIndicator = amfIndicator;
	}

	public int getAmfStyle() {
		return amfStyle;
	}

	public void setAmfStyle(int amfStyle) {
		this.amfStyle = amfStyle;
	}

	public int getAmfColor() {
		return amfColor;
	}

	public void setAmfColor(int amfColor) {
		this.amfColor = amfColor;
	}

	public int getAmfBrightness() {
		return amfBrightness;
	}

	public void setAmfBrightness(int amfBrightness) {
		this.amfBrightness = amfBrightness;
	}


	public AboutSpeakerInfo getAboutSpeakerInfo() {
		return aboutSpeakerInfo;
	}

	/**
	 * Replaces the held reference; passing null makes getAboutSpeakerInfo return null.
	 */
	public void setAboutSpeakerInfo(AboutSpeakerInfo _aboutSpeakerInfo) {
		this.aboutSpeakerInfo = _aboutSpeakerInfo;
	}

	public int getOledDimmer() {
		return oledDimmer;
	}

	public void setOledDimmer(int oledDimmer) {
		this.oledDimmer = oledDimmer;
	}
	
}
