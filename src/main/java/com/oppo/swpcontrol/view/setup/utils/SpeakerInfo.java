/*
 * Holds a speaker's name, MAC string and group-play flag, and can be copied field by field with
 * clone.
 */
package com.oppo.swpcontrol.view.setup.utils;

public class SpeakerInfo implements Cloneable {
	
	String speakerName = "";
	String speakerMac = "";
	boolean groupPlay = false;

	SpeakerInfo(){}
	
	public SpeakerInfo(String _speakerName,String _speakerMac,boolean _groupPlay){
		this.speakerName = _speakerName;
		this.speakerMac = _speakerMac;
		this.groupPlay = _groupPlay;
	}

	public String getSpeakerName() {
		return speakerName;
	}

	public void setSpeakerName(String _speakerName) {
		this.speakerName = _speakerName;
	}
	
	/**
	 * Drops everything from the last slash on, so "Kitchen/A1" gives "Kitchen" and "a/b/c" gives
	 * "a/b"; a name without a slash, or a null name, is returned unchanged.
	 */
	public String getSpeakerNickName(){
		String nickName = speakerName;
		if(speakerName != null && speakerName.contains("/")){
			nickName = speakerName.substring(0, speakerName.lastIndexOf("/"));
		}
		return nickName;
	}

	public String getSpeakerMac() {
		return speakerMac;
	}

	public void setSpeakerMac(String _speakerMac) {
		this.speakerMac = _speakerMac;
	}

	public boolean getGroupPlay() {
		return groupPlay;
	}

	public void setGroupPlay(boolean _groupPlay) {
		this.groupPlay = _groupPlay;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
}
