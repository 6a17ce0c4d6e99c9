package com.oppo.swpcontrol.view.music.usb;

/**
 * The folder browser opened from the USB search pages. It is UsbSearchFileFragment under the name
 * its callers use, with the constructor they call and the spelling MusicActivity reads.
 */
public class UsbFileSearchFragment extends UsbSearchFileFragment {

	public UsbFileSearchFragment() {
		super();
	}

	public UsbFileSearchFragment(boolean isFromSearch) {
		super(isFromSearch);
	}

	public UsbFileSearchFragment(FileListInfo fl, boolean isFromSearch,
			boolean isFromMusicSearch, boolean isFromSearchResult) {
		super(fl, isFromSearch, isFromMusicSearch);
	}

	public boolean isFromSearchResult() {
		return isFromSearchResut();
	}
}
