/*
 * Models one speaker found on the network. An instance is either empty or built from a discovery
 * report string, which is parsed into full name, IP, port, MAC and broadcast type. Nick names and
 * URLs are not stored; the getters derive them from the stored fields each time they are called.
 * The port is a static field, so every instance reports the port last set on any of them. The
 * bypass check combines the stored mode with the current media type from NowplayingFileInfo.
 */
package com.oppo.swpcontrol.model.speaker;

import android.util.Log;

import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.view.setup.utils.SetupData;

import java.io.Serializable;

public class SpeakerClass implements Serializable {

    private static final String TAG = "SpeakerClass";

    public static final int MSG_GET_SPEAKER_LIST = 0;

    /**
     * Marks where the full name ends and the address part begins; parseMsg needs it to be present.
     */
    public static final String rtnflag = "REPORT ADDRESS TO OREMOTE:";
    /**
     * The text after this marker, up to the end of the message, is read as the broadcast type
     * number.
     */
    public static final String BROADCASTTYPE_FLAG = "BROADCASTTYPE:";
    public static final int BROADCASTTYPE_ELIAN = 0;
    public static final int BROADCASTTYPE_MPP = 1;

    public static final int BROADCASTTYPE_NORMAL = 2;

    /**
     * Fixed port used by getHttpIpWithProt for volume commands, whatever port was reported.
     */
    private static final int VOLUME_COMMANDS_SERVER_PORT = 9500;

    private String speakerMac = "";
    private String speakerIp = "";
    /**
     * Static and shared by all instances, so setPort on any speaker changes what getPort and
     * getHttpIpWithProt return for every speaker.
     */
    public static String speakerPort = "";

    private int broadcastType = BROADCASTTYPE_NORMAL;

    private boolean isHost = false;

    private String speakerNickName = "";
    private String speakerFullName = "";
    private String speakerGroupNickName = "";
    private String speakerGroupFullName = "";
    private String speakerGroupOldName = "";
    
    private double speakerVol = 0;

    public static int BYPASS_MODE_NORMAL = 0;
    public static int BYPASS_MODE_RCA = 1;
    public static int BYPASS_MODE_ALL = 2;
    private int soundChannel = 0;
    private int bypassMode = BYPASS_MODE_NORMAL;
    private SetupData setupData = null;

    private boolean isMute = false;

    /**
     * Set when the object was built from a null report, so callers can tell a placeholder from a
     * parsed speaker.
     */
    private boolean isNull = false;

    protected int platformType = 0;

    private boolean isDacDev = false;

    public SpeakerClass() {
    }

    /**
     * A null message gives an object with isNull true and empty strings. Any other message is
     * parsed at once and can throw if its layout is not the expected one.
     */
    public SpeakerClass(String msg) {
        Log.i(TAG, "SpeakerClass(String msg) msg:" + msg);
        if (msg != null) {
            parseMsg(msg);
        } else {
            setNull(true);
        }
    }

    /**
     * Expects "<fullName> REPORT ADDRESS TO OREMOTE: <ip>:<port> <mac> ...". For "Den/A1 REPORT
     * ADDRESS TO OREMOTE: h:80 m1 BROADCASTTYPE:1" the full name is "Den/A1", the IP "h", the port
     * "80", the MAC "m1" and the type 1. If the marker is missing, index is -1 and substring(0,
     * index) throws.
     */
    private void parseMsg(String msg) {
        int index = msg.indexOf(rtnflag);
        // skip the flag and the separator after it
        int vindex = index + rtnflag.length() + 1;
        // The tokens are split on single spaces. The IP and port must therefore be joined by a
        // colon with no space, and the MAC must be the next token. If the colon or the MAC is
        // missing, an array index exception is thrown.
        String[] ifdata = msg.substring(vindex, msg.length()).split(" ");
        String[] address_info = ifdata[0].split(":");
        Log.i(TAG, "parseMsg() setSpeakerFullName() value: " + msg.substring(0, index).trim());
        setSpeakerFullName(msg.substring(0, index).trim());
        setIp_addr(address_info[0]);
        setPort(address_info[1]);
        setMac_addr(ifdata[1]);
        setNull(false);
        int broadcastType_mpp = parseBroadcastMsgType(msg);
        setBroadcastType(broadcastType_mpp);
        Log.i(TAG, "nickname = " + getSpeakerNickName() + "\n" + "ip = " + getIp_addr() + "\n" + "port = " + getPort()
                + "\n" + "mac = " + getMac_addr());
    }

    /**
     * Parses everything after BROADCASTTYPE: to the end of the message as a decimal integer. On
     * any failure it returns BROADCASTTYPE_NORMAL, for example with "BROADCASTTYPE:1 " (trailing
     * space) or a non-numeric value. The result is not checked against the three constants.
     */
    public static int parseBroadcastMsgType(String msg) {
        int type = BROADCASTTYPE_NORMAL;
        try {
        	Log.d(TAG, "the msg is " + msg);
            int index = msg.indexOf(BROADCASTTYPE_FLAG);
            int vindex = index + BROADCASTTYPE_FLAG.length();
            String strtype = msg.substring(vindex, msg.length());
            Log.d(TAG, "the strtype is " + strtype);
            Integer integer = new Integer(strtype);
            type = integer.intValue();
            Log.d(TAG, "the type is " + type);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "the msg is " + msg);
        }
        return type;
    }

    private void setBroadcastType(int broadcastType) {
        this.broadcastType = broadcastType;
    }

    public int getBroadcastType() {
        return broadcastType;
    }

    @Override
    public String toString() {
        return "speakerFullName: " + getSpeakerFullName() + " speakerNickName: " + getSpeakerNickName()
                + " speakerMac: " + getMac_addr() + " speakerGroupOldName: " + getSpeakerGroupOldName()
                + " speakerGroupNewName: " + getSpeakerGroupFullName()
                + " speakerVol:" + speakerVol;
    }

    public String getSpeakerFullName() {
        return speakerFullName;
    }

    public void setSpeakerFullName(String speakerVariantName) {
        speakerFullName = speakerVariantName;
        Log.i(TAG, "============setSpeakerFullName() speakerFullName: " + speakerFullName);
    }

    /**
     * Returns the full name from its last slash onward, with the slash included: "Den/A1" gives
     * "/A1". A name with no slash gives "".
     */
    public String getSpeakerFullNameSuffix() {
        Log.i(TAG, "============getSpeakerFullNameSuffix() speakerFullName: " + speakerFullName);
        String name = "";
        if (!speakerFullName.equals("")) {
            if (speakerFullName.contains("/")) {
                name = speakerFullName.substring(speakerFullName.lastIndexOf("/"), speakerFullName.length());
            }
        }
        return name;
    }

    /**
     * Derived from speakerFullName on each call: "Den/A1" gives "Den", a name with no slash is
     * returned whole, and null stays null.
     */
    public String getSpeakerNickName() {
        if (speakerFullName != null && speakerFullName.contains("/")) {
            return speakerFullName.substring(0, speakerFullName.lastIndexOf("/"));
        } else {
            return speakerFullName;
        }
    }

    public void setSpeakerNickName(String speakerNickName) {
        this.speakerNickName = speakerNickName;
        Log.i(TAG, "============setSpeakerNickName() speakerNickName: " + speakerNickName);
    }
    
    /**
     * The same last-slash rule as a static method, so callers can split any name without an
     * instance.
     */
    public static String getSpeakerNickNameFromFullName(String fullName){
    	if (fullName != null && fullName.contains("/")) {
            return fullName.substring(0, fullName.lastIndexOf("/"));
        } else {
            return fullName;
        }
    }

    public String getIp_addr() {
        return speakerIp;
    }

    public void setIp_addr(String ip) {
        this.speakerIp = ip;
    }

    public String getPort() {
        return speakerPort;
    }

    public void setPort(String port) {
        speakerPort = port;
    }

    public String getMac_addr() {
        return speakerMac;
    }

    public void setMac_addr(String mac) {
        this.speakerMac = mac;
    }

    public boolean isHost() {
        return isHost;
    }

    public void setHost(boolean isHost) {
        this.isHost = isHost;
    }

    public int getPlatformType() {
        return platformType;
    }

    public void setPlatformType(int speakerPlatformType) {
        this.platformType = speakerPlatformType;
    }

    public boolean isDacDevice() {
        return isDacDev;
    }

    /**
     * Applies the same last-slash rule to the group full name.
     */
    public String getSpeakerGroupNickName() {
        if (speakerGroupFullName != null && speakerGroupFullName.contains("/")) {
            return speakerGroupFullName.substring(0, speakerGroupFullName.lastIndexOf("/"));
        } else {
            return speakerGroupFullName;
        }
    }

    public void setSpeakerGroupNickName(String speakerGroupNickName) {
        this.speakerGroupNickName = speakerGroupNickName;
        Log.i(TAG, "============setSpeakerGroupNickName() speakerGroupNickName: " + speakerGroupNickName);
    }
    public String getSpeakerGroupFullName() {
        return speakerGroupFullName;
    }

    public void setSpeakerGroupFullName(String speakerGroupFullName) {
        this.speakerGroupFullName = speakerGroupFullName;
        Log.i(TAG, "============setSpeakerGroupFullName() speakerGroupFullName: " + speakerGroupFullName);
    }

    public String getSpeakerGroupOldName() {
        return speakerGroupOldName;
    }

    public void setSpeakerGroupOldName(String speakerGroupOldName) {
        this.speakerGroupOldName = speakerGroupOldName;
    }

    public void setNull(boolean isNull) {
        this.isNull = isNull;
    }

    public boolean isNull() {
        return isNull;
    }

    public String getHttpIpWithProt(boolean useVolumeCommands) {
        if (useVolumeCommands) {
            if (speakerIp.equals("")) {
                return "";
            } else {
                return "http://" + speakerIp + ":" + VOLUME_COMMANDS_SERVER_PORT;
            }

        } else {
            if (speakerIp.equals("") || speakerPort.equals("")) {
                return "";
            } else {
                return "http://" + speakerIp + ":" + speakerPort;
            }
        }
    }

    public double getSpeakerVol() {
        return speakerVol;
    }
    
    public void setSpeakerVol(double speakerVol) {
        this.speakerVol = speakerVol;
    }
    
	public int getSoundChannel() {
		return soundChannel;
	}

	public void setSoundChannel(int channel) {
		Log.i(TAG, "setSoundChannel");
		this.soundChannel = channel;
	}

	public int getBypassMode() {
		return bypassMode;
	}

	public void setBypassMode(int bypassModec) {
		this.bypassMode = bypassModec;
	}

	/**
	 * True only when the media type is non-null and the mode allows bypass. NORMAL never does, RCA
	 * does only for media type "18" or "7", and ALL does for any type. Any other mode value
	 * returns false.
	 */
	public boolean isBypassWork() {
		if(NowplayingFileInfo.getMediaType() == null) {
			Log.i(TAG, "Bypass, getMediaType is null, return.");
			return false;
		}
		if(bypassMode == BYPASS_MODE_NORMAL){
			// normal mode never bypasses
		} else if(bypassMode == BYPASS_MODE_RCA){
			if((NowplayingFileInfo.getMediaType().equals("18")
					||(NowplayingFileInfo.getMediaType().equals("7")))){
				Log.i(TAG, "Bypass RCA works, mediaType:" + NowplayingFileInfo.getMediaType());
				return true;
			}
		} else if(bypassMode == BYPASS_MODE_ALL){
			Log.i(TAG, "Bypass ALL works, mediaType:" + NowplayingFileInfo.getMediaType());
			return true;
		}
		Log.i(TAG, "Bypass NOT working, mediaType:" + NowplayingFileInfo.getMediaType());
		return false;
	}

	/**
	 * Creates the setup data on first use, so this never returns null, even after
	 * setSetupData(null).
	 */
	public SetupData getSetupData() {
		if(setupData == null){
			setupData = new SetupData();
		}
		return setupData;
	}

	public void setSetupData(SetupData setupData) {
		this.setupData = setupData;
	}

	public boolean isMute() {
		return isMute;
	}

	public void setMute(boolean isMuteParam) {
		this.isMute = isMuteParam;
	}
}
