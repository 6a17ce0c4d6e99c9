/*
 * Keeps one shared static list of USB devices and answers questions about it: which devices are
 * connected, which speaker handle each uses, and whether each has a music database file or one is
 * being fetched. setUsbDeviceList merges each new device report into that list, keyed by the
 * unique id. The static setters then mark database state on the matching entries. The two
 * getFileListFromDBFile methods open a device's database file and turn its Music table into folder
 * and file entries for the browsing screens. The update methods lock on the list object so they do
 * not change it at the same time as one another.
 */
package com.oppo.swpcontrol.view.music.usb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Message;
import android.util.Log;

import com.oppo.swpcontrol.model.speaker.SpeakerManager;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsbDeviceManager {
	private static final String TAG = UsbDeviceManager.class.getSimpleName();

	/**
	 * Shared by the instance methods and the static ones, so it is null until the first
	 * setUsbDeviceList call or an external assignment; the static helpers return early while it is
	 * null.
	 */
	private static List<UsbDevice> mUsbDevlist = null;
	private static UsbDeviceManager mUsbDeviceManager=null;
	/**
	 * Upper-case extensions joined by commas, matched by substring against the result of
	 * getExtFromFullName.
	 */
	public static String DSDFILEEXTNAME="DFF,DSF";
	/**
	 * Last database info passed to pareJsonandsetUsbDBInfo, kept even when no device matched it.
	 */
	public static UsbDevice.UsbDBInfo musbdbinfo =null;
	
	/**
	 * @return the mUsbDeviceManager
	 */
	public static UsbDeviceManager getInstance() {
		if(mUsbDeviceManager==null)
			mUsbDeviceManager=new UsbDeviceManager();
		return mUsbDeviceManager;
	}
	
	/**
	 * Takes the text after the last dot and upper-cases it, so "song.flac" gives "FLAC"; with no
	 * dot, or with a tail longer than five characters, it returns "".
	 */
	public static String getExtFromFullName(String playurl) {// 获取文件名后缀的方法
		String ext = "";
		if (playurl != null && playurl.length() > 0) {
			int i = playurl.lastIndexOf(".");
			if (i >= 0)
				ext = playurl.substring(i + 1, playurl.length());
			if (ext.length() > 5) {
				ext = "";
				Log.w(TAG, "length()>5");
			} else {
				Log.d(TAG,"getItemExtention the value is " + ext);
				ext = ext.toUpperCase();
			}
		} else {
			Log.w(TAG, "playurl is nullllll");
		}
		return ext;
	}
	/**
	 * For example "/music/a.dsf" gives "DSF", which the DSD list contains, so this returns true;
	 * an empty extension always gives false.
	 */
	public static boolean IsDsdFile(String playurl){
		boolean res=false;
		try
		{
			String ext=getExtFromFullName(playurl);
			
			if(ext.length() > 0 && DSDFILEEXTNAME.contains(ext))
			{
				res=true;
			}
		}catch(Exception e)
		{
			res=false;
		}
		return res;
	}
	
	/**
	 * Merges a new report into the list, so devices that stay plugged in keep their existing
	 * objects along with any database state and speaker handle set on them. Example: with [A, B]
	 * held and [B, C] reported, A is dropped, giving [B], and then C is added, giving [B, C]. A
	 * null or empty report replaces the list with a new empty one.
	 */
	public synchronized void setUsbDeviceList(List<UsbDevice> devlist) {
	    if (devlist == null || devlist.size() == 0) {
	        if (mUsbDevlist == null)
	            mUsbDevlist = new ArrayList<UsbDevice>();
	        else {
	            synchronized (mUsbDevlist) {
	                mUsbDevlist = new ArrayList<UsbDevice>();
	            }
	        }
	        return;
	    }
	    Log.w("test","setUsbDeviceList devlist is"+devlist.size());
	    int i = 0, j = 0;
	    if (mUsbDevlist == null)
	        mUsbDevlist = new ArrayList<UsbDevice>();
	    synchronized (mUsbDevlist) {
	        // First pass: drops each held device whose unique id is missing from the report,
	        // removing every entry with that id.
	        for (i = 0; i < mUsbDevlist.size(); i++) {
	            try {
	                UsbDevice dev = mUsbDevlist.get(i);
	                boolean isremoved = true;
	                for (UsbDevice newdev : devlist) {
	                    if (newdev.getUsbUnique().equals(dev.getUsbUnique())) {
	                        isremoved = false;
	                        break;
	                    }
	                }
	                if (isremoved) {
	                    // Stepping j back after a removal keeps the scan from skipping the entry
	                    // that moves into the freed index.
	                    for (j = 0; j < mUsbDevlist.size(); j++) {
	                        if (mUsbDevlist.get(j).getUsbUnique().equals(dev.getUsbUnique())) {
	                            mUsbDevlist.remove(j);
	                            j--;
	                        }
	                    }
	                    // the next device has moved into the current index
	                    i--;
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	        // Second pass: appends reported devices not already held, matched by unique id, so a
	        // duplicate in the report is added only once.
	        for (i = 0; i < devlist.size(); i++) {
	            UsbDevice dev = devlist.get(i);
	            boolean contains = false;
	            for (j = 0; mUsbDevlist != null && j < mUsbDevlist.size(); j++) {
	                if (mUsbDevlist.get(j).getUsbUnique().equals(dev.getUsbUnique())) {
	                    contains = true;
	                    break;
	                }
	            }
	            if (!contains) {
	                mUsbDevlist.add(dev);
	            }
	        }
	    }
	}
	
	/**
	 * Sets the handle on every held device whose unique id equals usbUnique; it does nothing for a
	 * null id or when no list exists yet.
	 */
	public void updateUsbSpeakerHandle(final String usbUnique, final String speakerHandle){
	    Log.i(TAG, "<updateUsbSpeakerHandle> (" + usbUnique + ", " + speakerHandle + ")");
	    
	    if(usbUnique == null) {
	        return;
	    }
	    
	    List<UsbDevice> usbDevices = mUsbDevlist;
	    if(usbDevices == null) {
	        Log.w(TAG, "<updateUsbSpeakerHandle> usbDevices = null");
	        return;
	    }
	    
	    int usbDeviceCount = usbDevices.size();
	    Log.i(TAG, "<updateUsbSpeakerHandle> usbDeviceCount = " + usbDeviceCount);
	    for(int i = 0; i < usbDeviceCount; i++) {
	        Log.i(TAG, "<updateUsbSpeakerHandle> (" + i + ", " + usbDevices.get(i).getUsbName() + ", " + usbDevices.get(i).getUsbUnique() + ")");
	        
	        if(usbDevices.get(i).getUsbUnique() != null && usbDevices.get(i).getUsbUnique().equals(usbUnique)) {
	           usbDevices.get(i).setSpeakerHandle(speakerHandle);
	        }
	    }
	}
	
	public List<UsbDevice> getUsbDevList() {
		return mUsbDevlist;
	}

	/**
	 * Attaches the info to the first held device for which isDBInfoIsThisUSBDev returns true and
	 * returns 0; it returns -1 when no device accepts it or the list does not exist.
	 */
	public static int pareJsonandsetUsbDBInfo(UsbDevice.UsbDBInfo info) {
		musbdbinfo = info;
		if (mUsbDevlist == null) {
			Log.i("test", "the usb devlist not init return -1");
			return -1;
		}
		synchronized (mUsbDevlist) {
			Log.i("test","the usbdbinfo is " +  musbdbinfo.toString() +musbdbinfo.usbMntPath+musbdbinfo.speakermac+ musbdbinfo.usb_unique);
			for (int i = 0; mUsbDevlist != null && i < mUsbDevlist.size(); i++) {
				UsbDevice udev = mUsbDevlist.get(i);
				if (udev.isDBInfoIsThisUSBDev(info)) {
					udev.setUsbDbInfo(musbdbinfo);
					Log.w("test","the usbdbinfo is set to udev " + udev.getUsbUnique() + ":" + udev.getUdevDBFileName()+":"+udev.getUsbDBInfo().speaker_handler);
					return 0;
				}
				Log.w("test","the udev is " + udev.toString()+udev.getUsbMntPath()+udev.getSpeakerMac()+udev.getUsbUnique());
			}
			return -1;
		}
	}

	/**
	 * return 0 succ,return -1 failure
	 * */
	public static int setUdevDBFileDownloaded(String dbfilename) {
		// Returns -1 only when the list does not exist; otherwise it returns 0 whether or not a
		// device's database file name matched.
		if (mUsbDevlist == null) {
			Log.i("setUdevDBFileDownloaded", "the usb devlist not init return -1");
			return -1;
		}
		Log.i("test", "the dbfilename is " + dbfilename);
		synchronized (mUsbDevlist) {
			for (int i = 0; mUsbDevlist != null && i < mUsbDevlist.size(); i++) {
				UsbDevice udev = mUsbDevlist.get(i);
				Log.w("test","the udev.getUdevDBFileName() is " + udev.getUdevDBFileName() + ":" + udev.getUsbUnique());
				if (udev.getUdevDBFileName() != null&& udev.getUdevDBFileName().equals(dbfilename)) {
					udev.setUdevHasDBFile(true);
					// Tells the classify screen, through message what = 1, that a database file is
					// now available, but only if that screen's handler is set.
					if(UsbClassifyFragment.mhandler!=null){
						Message msg=new Message();
						msg.what=1;
						UsbClassifyFragment.mhandler.sendMessage(msg);
					}
					return 0;
				}
			}
			return 0;
		}
	}
	
	/**
	 * Marks every device with this unique id as downloading, which makes
	 * isUdevDBFileDownloadedOrDownloading report true for it.
	 */
	public static void setDownloadingUsbDB(String usbUnique){
	    Log.i(TAG, "<setDownloadingUsbDB> usbUnique = " + usbUnique);
	    if(usbUnique == null) {
	        return;
	    }
	    
	    if (mUsbDevlist == null) {
	        return;
        }
	    
	    synchronized (mUsbDevlist) {
            for (int i = 0; mUsbDevlist != null && i < mUsbDevlist.size(); i++) {
                UsbDevice udev = mUsbDevlist.get(i);
                if (udev.getUsbUnique() != null && udev.getUsbUnique().equals(usbUnique)) {
                    udev.setDownLoadingDB(true);
                }
            }
        }
	}

	/**
	 * returns true if a usb dev with this unique has a data base file or is
	 * downloading it, also when the list or the unique is missing
	 * **/
	public static boolean isUdevDBFileDownloadedOrDownloading(String usbUnique) {
	    Log.i(TAG, "<isUdevDBFileDownloadedOrDownloading> usbUnique = " + usbUnique);
		if (mUsbDevlist == null || usbUnique == null) {
			Log.i(TAG, "<isUdevDBFileDownloadedOrDownloading> the usb devlist not init");
			return true;
		}
		synchronized (mUsbDevlist) {
			for (int i = 0; mUsbDevlist != null && i < mUsbDevlist.size(); i++) {
				UsbDevice udev = mUsbDevlist.get(i);
				// A device counts once it has a database file name or is flagged as downloading.
				if (udev.getUsbUnique() != null&& udev.getUsbUnique().equals(usbUnique)
						&& (udev.getUdevDBFileName() != null||udev.isDownLoadingDB())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Reads every row of the device's Music table and builds one folder entry per distinct last
	 * path segment of the row's directory. The dir argument affects none of the entries added. The
	 * caller's FileListInfo, if given, is filled in place, and entries already in it take part in
	 * the duplicate check.
	 */
	public static FileListInfo getFileListFromDBFileForSearch(UsbDevice udev,String dir, UsbDevice.UsbDBInfo info,final FileListInfo filelistInfo){
		FileListInfo filelistInf = filelistInfo;
		if (filelistInf == null) {
			filelistInf = new FileListInfo();
		}
		// -1 marks a list that is still loading or whose database read failed; it is replaced by
		// the entry count only after the whole table has been read.
		filelistInf.setFoldercount(-1);
		SQLiteDatabase db = null;
		try {
			db=UsbFileDbHelper.openDataBase(Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/opposwpcontrol/" + udev.getUdevDBFileName());
			Cursor cursor = db.query("Music", null, null, null,null, null, null);
			// On an empty table the first pass of the loop throws on getString, the inner catch
			// takes it, and moveToNext ends the loop, so no entries are added.
			cursor.moveToFirst();
			List<FileListInfo.FileInfo> foldersinf = new ArrayList<FileListInfo.FileInfo>();
			do {
				try{
					// Column 3 holds the URL-encoded directory. Decoded "/mnt/usb/Pop" gives the
					// parent "/mnt/usb" and the entry name "Pop".
					int len = URLDecoder.decode(cursor.getString(3)).lastIndexOf('/');
					String parentdir = URLDecoder.decode(cursor.getString(3)).substring(0, len);
					String fulldir = URLDecoder.decode(cursor.getString(3));
	
					if(!fulldir.equals(dir)&&fulldir.contains(dir))
					{
						int len1 = parentdir.lastIndexOf('/');
						String dirname = parentdir.substring(len1 + 1);
					}
					UsbClassifyFileInfo folderinfo = new UsbClassifyFileInfo();
					folderinfo.id = cursor.getInt(0);
					folderinfo.type = cursor.getString(1);
					folderinfo.dir = fulldir;
					folderinfo.name = fulldir.substring(fulldir.lastIndexOf('/') + 1);
					folderinfo.path = folderinfo.dir + "/" + folderinfo.name;	
					FileListInfo.FileInfo filein = filelistInf.new FileInfo();
					filelistInf.setDir(fulldir);
					filein.setDir(parentdir);
					filein.setName(fulldir.substring(fulldir.lastIndexOf('/') + 1));
					filein.setFolder(true);
					boolean hassameFile1 = false;
					// Names are compared without their parent, so two folders named "Pop" under
					// different parents produce one entry.
					for (FileListInfo.FileInfo f1 : filelistInf.getFilelist()) {
						if (f1.getName().equals(filein.getName())) {
							hassameFile1 = true;
							break;
						}	
					}	
					if (!hassameFile1)	
						filelistInf.getFilelist().add(filein);
				}catch(Exception e){
					e.printStackTrace();
				}	
			} while (cursor.moveToNext());
			cursor.close();
			UsbFileDbHelper.closeDatabase();
			filelistInf.setFoldercount(filelistInf.getFilelist().size());
			for (FileListInfo.FileInfo f : foldersinf) {
				filelistInf.getFilelist().add(f);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (db != null)
				UsbFileDbHelper.closeDatabase();
		}
		return filelistInf;
	}

	/**
	 * Lists the contents of dir from the device's Music table. Each row is sorted by its decoded
	 * directory, column 3: rows whose directory equals dir become playable files; rows one level
	 * below dir become folders; rows deeper down add their first segment below dir as a folder.
	 * Folders come first in the list, then files, and the folder count separates the two parts.
	 */
	public static FileListInfo getFileListFromDBFileByPath(UsbDevice udev,String dir, UsbDevice.UsbDBInfo info,final FileListInfo filelistInfo) {
		FileListInfo filelistInf = filelistInfo;
		if (filelistInf == null) {
			filelistInf = new FileListInfo();
		}
		filelistInf.setFoldercount(-1);
		SQLiteDatabase db = null;
		try {
			db=UsbFileDbHelper.openDataBase(Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/opposwpcontrol/" + udev.getUdevDBFileName());
			Cursor cursor = db.query("Music", null, null, null,null, null, null);
			cursor.moveToFirst();
			List<FileListInfo.FileInfo> foldersinf = new ArrayList<FileListInfo.FileInfo>();
			do {
				try{
					int len=0;
					String fulldir = URLDecoder.decode(cursor.getString(3));
					// a path ending with '/' is prefixed with the mount path and trimmed
					if(fulldir.charAt(fulldir.length()-1)=='/')
					{
						StringBuffer sb = new StringBuffer();
						sb.append(udev.getUsbMntPath());
						sb.append(fulldir);
						len =sb.toString().length()-1; 
						fulldir =sb.toString().substring(0,len);
					   
					}
					len = fulldir.lastIndexOf('/');
					String parentdir = fulldir.substring(0, len);
					// Exact match goes first: the row is a file directly in dir, so column 2 is
					// its name, and columns 4 to 6 are its artist, album and genre.
					if(fulldir.equals(dir)){
						UsbClassifyFileInfo fileinfo = new UsbClassifyFileInfo();
						fileinfo.id = cursor.getInt(0);
						fileinfo.type = cursor.getString(1);
						fileinfo.name = cursor.getString(2);
						fileinfo.dir = URLDecoder.decode(cursor.getString(3));
						fileinfo.path = fileinfo.dir + "/" + fileinfo.name;						
						fileinfo.artist = getOthersOsd(cursor.getString(4));
						fileinfo.album = getOthersOsd(cursor.getString(5));
						fileinfo.genre = getOthersOsd(cursor.getString(6));
						FileListInfo.FileInfo filein = filelistInf.new FileInfo();
						filein.setName(fileinfo.name);
						filein.setFolder(false);											 
						filelistInf.setDir(dir);
						UsbMediaItem mediaitem =new UsbMediaItem(filelistInf.getDir(),filein.getName(),udev.getUsbDBInfo().speaker_handler, fileinfo.artist, fileinfo.album);				
						// The device's database handler is preferred; the screen-wide handler is
						// used only when the device has none.
						if(udev.getUsbDBInfo().speaker_handler!=null)
							mediaitem.speaker_handler =udev.getUsbDBInfo().speaker_handler;
						else
							if(USBFragment.speaker_handler!=null)
								mediaitem.speaker_handler =USBFragment.speaker_handler;
						mediaitem.setAlbum(fileinfo.album);
						mediaitem.setArtist(fileinfo.artist);
						filelistInf.getMediatiemlist().add(mediaitem);
						filein.setUsbMediaItem(mediaitem);
						// DSD files are left out of the list while no DAC speaker is known, though
						// their media items are still added to the media item list.
						if (!SpeakerManager.isContainDacSpeaker()&&IsDsdFile(fileinfo.name)) {
							Log.d(TAG,"the file is "+fileinfo.name);
						} else
							foldersinf.add(filein);
						
					}else if(parentdir.equals(dir)){ 
						UsbClassifyFileInfo fileinfo = new UsbClassifyFileInfo();
						fileinfo.id = cursor.getInt(0);
						fileinfo.type = cursor.getString(1);
						fileinfo.dir = dir;
						fileinfo.name = fulldir.substring(fulldir.lastIndexOf('/') + 1);
						fileinfo.path = fileinfo.dir + "/" + fileinfo.name;				
						fileinfo.artist = getOthersOsd(cursor.getString(4));
						fileinfo.album = getOthersOsd(cursor.getString(5));
						fileinfo.genre = getOthersOsd(cursor.getString(6));
						FileListInfo.FileInfo filein = filelistInf.new FileInfo();
						filelistInf.setDir(dir);
						filein.setName(fileinfo.name);
						filein.setFolder(true);
						boolean hassameFile1 = false;
						for (FileListInfo.FileInfo f1 : filelistInf.getFilelist()) {
							if (f1.getName().equals(filein.getName())) {
								hassameFile1 = true;
								break;
							}
						}
						if (!hassameFile1)
							filelistInf.getFilelist().add(filein);
					}
					else if(fulldir.contains(dir)){
						StringBuffer sb = new StringBuffer();
						sb.append(fulldir.substring(dir.length()));
						if(sb.charAt(0)=='/')
						{
							String subdirpath = fulldir.substring(dir.length()+1);	
							String subfolderpath = null;
							try{
								subfolderpath = subdirpath.substring(0,subdirpath.indexOf("/"));
							}catch(Exception e){
								e.printStackTrace();
							}
							UsbClassifyFileInfo fileinfo = new UsbClassifyFileInfo();
							fileinfo.id = cursor.getInt(0);
							fileinfo.type = cursor.getString(1);
							fileinfo.dir = dir;
							fileinfo.name = subfolderpath;
							fileinfo.path = fileinfo.dir + "/" + fileinfo.name;			
							fileinfo.artist = getOthersOsd(cursor.getString(4));
							fileinfo.album = getOthersOsd(cursor.getString(5));
							fileinfo.genre = getOthersOsd(cursor.getString(6));
							FileListInfo.FileInfo filein = filelistInf.new FileInfo();
							filelistInf.setDir(dir);
							filein.setName(fileinfo.name);
							filein.setFolder(true);
							boolean hassameFile1 = false;
							for (FileListInfo.FileInfo f1 : filelistInf.getFilelist()) {
								if (f1.getName().equals(filein.getName())) {
									hassameFile1 = true;
									break;
								}
							}
							if (!hassameFile1){
								filelistInf.getFilelist().add(filein);
							}
						}	
					}
				}catch(Exception e){
					e.printStackTrace();
				}	
			} while (cursor.moveToNext());
			cursor.close();
			UsbFileDbHelper.closeDatabase();
			// The count covers only the folder entries, plus any the caller's list already held,
			// because the collected file entries are appended after it.
			filelistInf.setFoldercount(filelistInf.getFilelist().size());
			for (FileListInfo.FileInfo f : foldersinf) {
				filelistInf.getFilelist().add(f);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (db != null)
				UsbFileDbHelper.closeDatabase();
			// When a large folder is being loaded, the loading indicator is told to hide, with
			// arg1 0, so it does not stay shown after a failed read.
			if(UsbAllMusicFragment.isLoadLargeFolder){
				Message msg = new Message();
				msg.what = UsbAllMusicFragment.SHOW_HIDE_LOADING;
				msg.arg1 = 0;
				UsbAllMusicFragment.mhandler.sendMessage(msg);
			}
		}
		return filelistInf;
	}

	/**
	 * Returns the index of the count-th occurrence of key, so ("a/b/c", '/', 2) gives 3; it
	 * returns -1 for a null string, a count below 1, or too few occurrences.
	 */
	private static int indexOfChar(final String str, final char key, final int count) {
		if(str == null || count <= 0) {
			return -1;
		}
		int k = 0;
		for(int i = 0; i < str.length(); i++) {
			if(str.charAt(i) == key) {
				k++;
				if(k == count) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Returns its argument unchanged, null included.
	 */
	public static String getOthersOsd(String val) {
		if (val != null) {
			return val;
		} else
			return val;
	}

	/**
	 * Parses a JSON array of device objects into new UsbDevice instances. Null input gives an
	 * empty list, and on a JSON error the list holds the devices built before the failure.
	 */
	public static List<UsbDevice> getUsbDevices(String jsonStr) {
	    List<UsbDevice> usbDevices = new ArrayList<UsbDevice>();
	    Log.i(TAG, "<getUsbDevices> jsonStr = " + jsonStr);
	    
	    if(jsonStr == null) {
	        return usbDevices;
	    }
	    
	    // Wrapping the array as the value of "speakerInfo" lets it be read through JSONObject and
	    // getJSONArray.
	    jsonStr = "{\"speakerInfo\":" + jsonStr+"}";
	    JSONObject jo;
	    try {
	        jo = new JSONObject(jsonStr);
	        JSONArray speakerDetail = jo.getJSONArray("speakerInfo");
	        for (int i = 0; i < speakerDetail.length(); i++) {
	            JSONObject det = speakerDetail.getJSONObject(i);
	            usbDevices.add(new UsbDevice(det));
	        }
	    } catch (JSONException e) {
	        e.printStackTrace();
	    }
	    
	    return usbDevices;
	}
}
