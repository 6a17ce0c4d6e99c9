/*
 * Represents one audio file on a USB drive attached to a speaker, and builds its play identifier
 * and cover-art URLs from the file's directory and name. Each constructor joins dir and mname into
 * a path and cuts it through the first segment after '/mnt/'. It then URL-encodes the rest and
 * prefixes the product id, vendor id and serial of either the passed UsbDevice or
 * USBFragment.targetdev. Several constructors first set mplayurl to an http URL on a speaker
 * handler, which the device-based value then replaces when a device is available. getCoverUrl and
 * getFolderCoverUrl take the host from a speaker handler's text before ':' and request port 9500,
 * adding the device's free_size to the request name when present.
 */
package com.oppo.swpcontrol.view.music.usb;

import android.util.Log;

import com.oppo.swpcontrol.dlna.upnp.DlnaMediaItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UsbMediaItem extends DlnaMediaItem{
   public String dir ;
   public String ip ;
   public String port ;
   public String speaker_handler ;
   /**
    * Raw file name with extension; it is returned as metadata, as the object id and as the lyric
    * key.
    */
   public String mname ;
   /**
    * Also returned by getId, so it doubles as the item's identity.
    */
   public String mplayurl ;
   private static final int USB_COVER_PORT = 9500 ;
   public  static final String REQUSET_USBCOVER = "download_usbAudioCover" ;
   public  static final String REQUSET_USBFOLDERCOVER = "download_folderCover" ;
   /**
    * Set only by the constructor that takes a UsbDevice; when present, getCoverUrl takes its host
    * and free size from it instead of from USBFragment.
    */
   private UsbDevice usbDevice = null;
   public String artist ;
   public String album ;
   /**
    * Display name, which is mname without its last extension.
    */
   public String name ;
   public String coverurl ;
   public String pid_vid_sn ;
   public UsbMediaItem(String dir, String mname) {
       super();
       name = setUsbFileNameWithExt(""+mname) ;
       this.mname = mname;
	this.dir = dir.toString(); 
	String filePath = dir +"/"+ mname;
	// The field is still null at this point, so it copies USBFragment's handler. This is the only
	// constructor that stores a handler in the field.
	if (speaker_handler == null&&USBFragment.speaker_handler != null) {
	    speaker_handler = USBFragment.speaker_handler;
	}
       mplayurl = "http://" + speaker_handler + "?" + filePath;
	String path_without_mnt = filePath ;
	
	// For dir '/mnt/sda1/Music' and mname 'a.mp3', the first cut gives 'sda1/Music/a.mp3', the
	// second gives '/Music/a.mp3', and encoding yields '%2FMusic%2Fa.mp3'. Without '/mnt/',
	// indexOf returns -1 and the cut starts at index 4. A substring exception is printed and the
	// partly cut path is kept.
	try {
		path_without_mnt = path_without_mnt
				.substring(path_without_mnt.indexOf("/mnt/") + "/mnt/".length());
		Log.d("test", "the path_without_mnt is " + path_without_mnt);
		path_without_mnt = path_without_mnt.substring(path_without_mnt
				.indexOf("/"));
		Log.d("test", "w the path_without_mnt is " + path_without_mnt);
	} catch (Exception e) {
		e.printStackTrace();
	}

	try {
		path_without_mnt = URLEncoder.encode(path_without_mnt, "UTF-8");
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
       // The final id is product_vendor_serial followed by the encoded path, and it replaces the
       // http URL set above.
       mplayurl = USBFragment.targetdev.product_id + "_" + USBFragment.targetdev.vendor_id + "_" + USBFragment.targetdev.sn+path_without_mnt;
       itemType = "4";
   }
    /**
     * The parameter shadows the field, so the speaker_handler field stays null and getCoverUrl
     * later falls back to USBFragment's handler.
     */
    public UsbMediaItem(String dir, String mname,String speaker_handler) {
        super();
        this.mname = mname;
        name = setUsbFileNameWithExt(""+mname) ;
        this.dir = dir.toString(); 
	 String filePath = dir +"/"+ mname;
	 // USBFragment's handler is used only when the argument is null; otherwise the argument
	 // supplies the host.
	 if (speaker_handler == null&&USBFragment.speaker_handler != null) {
	    mplayurl = "http://" + USBFragment.speaker_handler + "?" + filePath;
	} else {
	   mplayurl = "http://" + speaker_handler + "?" + filePath;
	}
	 String path_without_mnt = filePath ;
	
	try {
		path_without_mnt = path_without_mnt
				.substring(path_without_mnt.indexOf("/mnt/") + "/mnt/".length());
		Log.d("test", "the path_without_mnt is " + path_without_mnt);
		path_without_mnt = path_without_mnt.substring(path_without_mnt
				.indexOf("/"));
		Log.d("test", "w the path_without_mnt is " + path_without_mnt);
	} catch (Exception e) {
		e.printStackTrace();
	}

	try {
		path_without_mnt = URLEncoder.encode(path_without_mnt, "UTF-8");
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
       mplayurl = USBFragment.targetdev.product_id + "_" + USBFragment.targetdev.vendor_id + "_" + USBFragment.targetdev.sn + path_without_mnt;
       itemType = "4";
   }
    /**
     * Never builds the http URL, so mplayurl stays null when usbDevice is null.
     */
    public UsbMediaItem(String dir, String mname,UsbDevice usbDevice,String artist,String album) {
        super(); 
        this.usbDevice = usbDevice;
        this.mname = mname;
        name = setUsbFileNameWithExt(""+mname) ;
	 this.dir = dir.toString(); 
	 String filePath = dir +"/"+ mname;
	String path_without_mnt = filePath ;
	
	try {
		path_without_mnt = path_without_mnt
				.substring(path_without_mnt.indexOf("/mnt/") + "/mnt/".length());
		Log.d("test", "the path_without_mnt is " + path_without_mnt);
		path_without_mnt = path_without_mnt.substring(path_without_mnt
				.indexOf("/"));
		Log.d("test", "w the path_without_mnt is " + path_without_mnt);
	} catch (Exception e) {
		e.printStackTrace();
	}

	try {
		path_without_mnt = URLEncoder.encode(path_without_mnt, "UTF-8");
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
	   if(usbDevice!= null) {
	        mplayurl = usbDevice.product_id + "_" + usbDevice.vendor_id + "_" + usbDevice.sn + path_without_mnt;
	   } 
	   this.artist = artist.toString() ;
	   Log.d("UsbMediaItem", "the artist is " + artist) ;
	   this.album = album.toString();
	   itemType = "4";
    }      
    /**
     * Works like the three-argument form, but keeps the http URL when USBFragment.targetdev is
     * null, and it also records artist and album.
     */
    public UsbMediaItem(String dir, String mname,String speaker_handler,String artist,String album) {
        super();    
        this.mname = mname;
	name = setUsbFileNameWithExt(""+mname) ;
	 this.dir = dir.toString(); 
        String filePath = dir +"/"+ mname;

        if (speaker_handler == null&&USBFragment.speaker_handler != null) {
            mplayurl = "http://" + USBFragment.speaker_handler + "?" + filePath;
        } else {
            mplayurl = "http://" + speaker_handler + "?" + filePath;
        }
        String path_without_mnt = filePath ;
		
		try {
			path_without_mnt = path_without_mnt
					.substring(path_without_mnt.indexOf("/mnt/") + "/mnt/".length());
			Log.d("test", "the path_without_mnt is " + path_without_mnt);
			path_without_mnt = path_without_mnt.substring(path_without_mnt
					.indexOf("/"));
			Log.d("test", "w the path_without_mnt is " + path_without_mnt);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			path_without_mnt = URLEncoder.encode(path_without_mnt, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	   if(USBFragment.targetdev!= null) {
	        mplayurl = USBFragment.targetdev.product_id + "_" + USBFragment.targetdev.vendor_id + "_" + USBFragment.targetdev.sn + path_without_mnt;
	   }
	   this.artist = artist.toString() ;
	   Log.d("UsbMediaItem", "the artist is " + artist) ;
	   this.album = album.toString() ;
	   itemType = "4";
    }

	/**
	 * Returns the name without its last extension, so 'song.live.mp3' becomes 'song.live'. A name
	 * with no dot or a leading dot (pos -1 or 0) comes back unchanged.
	 */
	public String setUsbFileNameWithExt(String mnameString) {
		try {
			int pos = mnameString.lastIndexOf(".");
			if (pos > 0 && pos < mnameString.length()) {
				return mnameString.substring(0, pos);
			}
		} catch (Exception e) {
			return mnameString;
		}
		return mnameString;
	}

    @Override
    public String getMetaData() {
	 return mname;
    }
    public String getDlnaLrcUrl() {
        return mname;
   }
    public String getObjectId() {
	 return mname ;
   }
    public String getPlayUrl() {
	 return mplayurl ;
   }
    public String getName() {
	  return name;
    }
    public void setArtist(String artist) {
    	Log.d("UsbMediaItem setArtist", "the artist is " + artist) ;
    	this.artist = new String(artist);
    }
	
    public void setAlbum(String album) {
    	this.album = new String(album); 
    }

    /**
     * A null artist or album is read as an empty string.
     */
    public String getArtist() {
        return artist == null?"":artist; 
    }

    public String getAlbum() {
		return album == null?"":album;
    }

    public String getId() {
		return mplayurl;
    }

    public String getdir() {
         return dir;
    }

    public String getCoverUrl() {
	  String durl = "" ;
	  String path_without_mnt = ""; 
	  try{
		 path_without_mnt = URLEncoder.encode(dir +"/"+ mname, "UTF-8");
	  } catch(UnsupportedEncodingException e) {
		e.printStackTrace();
	  } 
	  if(usbDevice == null) {
		String ip = "" ;
		if (speaker_handler == null && USBFragment.speaker_handler != null) {
			ip = USBFragment.speaker_handler.substring(0,
					USBFragment.speaker_handler.indexOf(":"));
		} else if (speaker_handler != null && USBFragment.speaker_handler != null) {
			ip = speaker_handler.substring(0, speaker_handler
					.indexOf(":"));
		}
		if(ip.length()>0) {
			if(USBFragment.targetdev.free_size != null && USBFragment.targetdev.free_size.length() != 0) {
				durl= "http://" + ip + ":" + USB_COVER_PORT + "/" + REQUSET_USBCOVER + "_"+ USBFragment.targetdev.free_size + "?" + path_without_mnt ;
			} else {
				durl= "http://" + ip + ":" + USB_COVER_PORT + "/" + REQUSET_USBCOVER+ "?" + path_without_mnt ;
			}
		}
		return durl;
	  } else {
		String ip = "" ;
		// With a device, the host comes from the speaker handler in the device's database info.
		ip = usbDevice.getUsbDBInfo().speaker_handler.substring(0,usbDevice.getUsbDBInfo().speaker_handler.indexOf(":"));
		if(ip.length()>0) {
			if(usbDevice.free_size != null && usbDevice.free_size.length() != 0) {
				 durl= "http://" + ip + ":" + USB_COVER_PORT + "/" + REQUSET_USBCOVER + "_"+ usbDevice.free_size + "?" + path_without_mnt ;
			} else {
				 durl= "http://" + ip + ":" + USB_COVER_PORT + "/" + REQUSET_USBCOVER+ "?" + path_without_mnt ;
			}
		}
		return durl ;
	  }
   }
    /**
     * Folder variant: the host comes from sp_h, or from USBFragment's handler when sp_h is null,
     * while the free size still comes from USBFragment.targetdev.
     */
    public static String getFolderCoverUrl(String folder,String sp_h) {
	  String durl = "" ;
	  String path_without_mnt = ""; 
	  try{
		 path_without_mnt = URLEncoder.encode(folder, "UTF-8");
	  } catch(UnsupportedEncodingException e) {
		e.printStackTrace();
	  } 
	  String ip = "" ;
	  if (sp_h == null && USBFragment.speaker_handler != null) {
	       ip = USBFragment.speaker_handler.substring(0,USBFragment.speaker_handler.indexOf(":"));
	  } else if (sp_h != null) {
	      ip = sp_h.substring(0, sp_h.indexOf(":"));
	  }
	   if(ip.length()>0) {
	       if(USBFragment.targetdev.free_size != null && USBFragment.targetdev.free_size.length() != 0) {
	   	  durl= "http://" + ip + ":" + USB_COVER_PORT + "/" + REQUSET_USBFOLDERCOVER + "_"+ USBFragment.targetdev.free_size + "?" + path_without_mnt ;
		} else {
			 durl= "http://" + ip + ":" + USB_COVER_PORT + "/" + REQUSET_USBFOLDERCOVER+ "?" + path_without_mnt ;
		}
	   }
	  return durl ;
}

    /**
     * USB items carry no numeric album or artist ids, so both methods return 0.
     */
    public long getAlbumId(){
        return 0 ;
    }

    public long getArtistId() {
            return 0;
    }

    /**
     * Always playable, and the type '4' matches the itemType that each constructor sets.
     */
    public boolean isCanPlay() {
        return true ;
    }

    public String getItemType() {
            return "4";
    }
}
