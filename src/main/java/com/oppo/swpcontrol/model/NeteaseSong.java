package com.oppo.swpcontrol.model;

import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.dlna.dmc.MetadataCreator;
import com.oppo.swpcontrol.dlna.upnp.DlnaMediaItem;

/**
 * A song of the online (Netease) catalogue, pushed to the speaker as a DLNA item of type "1".
 */
public class NeteaseSong extends DlnaMediaItem {
	private String blurCoverUrl = "";

	public NeteaseSong() {
		super();
		setItemType(SyncMediaItem.TYPE_NETEASE_ITEM);
	}

	public void setBlurCoverUrl(String blurCoverUrl) {
		this.blurCoverUrl = blurCoverUrl;
	}

	/** Duration in seconds, as written into the DIDL res element. */
	public int getNeteaseDuration() {
		return getDuration();
	}

	@Override
	public String getMetaData() {
		return MetadataCreator.createMetadata(this);
	}

	@Override
	public String getDlnaLrcUrl() {
		return "";
	}

	@Override
	public String getObjectId() {
		return getId();
	}
}
