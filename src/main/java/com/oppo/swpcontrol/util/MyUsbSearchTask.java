/*
 * Runs a keyword search in the background over the selected USB device's music database and folder
 * list, producing four match lists plus a folder-only file list. doInBackground reads the "Music"
 * table three separate times into fresh lists, skipping DSD files when no DAC speaker is present.
 * The first read is matched by track name. The second and third are grouped into artist and album
 * items, which are then matched by name. A distinct GENRE query and the device's full file list
 * are filtered the same way. Results live in fields that onPostExecute hands to
 * UsbWhiteSearchFragment.callback on the UI thread. Every filter loop checks fgCancelSearch and
 * isCancelled() before each item.
 */
package com.oppo.swpcontrol.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.view.music.usb.FileListInfo;
import com.oppo.swpcontrol.view.music.usb.FileListInfo.FileInfo;
import com.oppo.swpcontrol.view.music.usb.USBFragment;
import com.oppo.swpcontrol.view.music.usb.UsbAlbumListFragment;
import com.oppo.swpcontrol.view.music.usb.UsbArtistListFragment;
import com.oppo.swpcontrol.view.music.usb.UsbClassifyFileInfo;
import com.oppo.swpcontrol.view.music.usb.UsbClassifyFragment;
import com.oppo.swpcontrol.view.music.usb.UsbDevice;
import com.oppo.swpcontrol.view.music.usb.UsbDeviceManager;
import com.oppo.swpcontrol.view.music.usb.UsbFileDbHelper;
import com.oppo.swpcontrol.view.music.usb.UsbWhiteSearchFragment;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyUsbSearchTask extends AsyncTask<String, Integer, String> {
	/**
	 * Set through setFgCancelSearch and polled before each item of every filter loop; once true,
	 * doInBackground stops and onPostExecute delivers nothing, even if cancel() was not called.
	 */
	private boolean fgCancelSearch;
	private String TAG = "MyUsbSearchTask";
	private String searchstr;
	private View mview;
	/**
	 * Element types follow the code that fills them: ArtistItem here, AlbumListItem for
	 * albumFileList, String for genreFileList and UsbClassifyFileInfo for musicFileList.
	 */
	private List artistFileList;
	private List albumFileList;
	private List genreFileList;
	private List musicFileList;
	private List mLocalDlnaList; 

	/**
	 * Filled by the last step of doInBackground with matching folders only; assigned only after
	 * the full file list loads, so if that load throws it keeps its prior value (null on a new
	 * task).
	 */
	private FileListInfo mFileListInfoTmp = null ;

	/**
	 * The view must contain R.id.FileTopbarSearch, which onPostExecute refocuses; the keyword
	 * given here is the search text, since doInBackground never reads its params.
	 */
	public MyUsbSearchTask(View v, String keyword) {
		this.mview = v;
		this.searchstr = keyword;
		fgCancelSearch = false;
	}

	@Override
	protected String doInBackground(String... params) {
		
		List musicFileListTempp=null;
		musicFileListTempp= new ArrayList<UsbClassifyFileInfo>();		
		
		// Path is external storage root + "/opposwpcontrol/" + the target device's DB file name;
		// USBFragment.targetdev must be set before the task runs because this line sits outside
		// any try.
		String musicDBPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/opposwpcontrol/"
				+ USBFragment.targetdev.getUdevDBFileName();
		
		SQLiteDatabase db = null;
		
		try {
			db = UsbFileDbHelper.openDataBase(musicDBPath);
			Cursor cursor = db.query("Music", null,
					null, null, null, null, null);
	
			try {
				// The boolean from moveToFirst is ignored; on an empty table the first getInt
				// throws, the catch handles it and the list stays empty.
				cursor.moveToFirst();
				UsbClassifyFileInfo usc;
				do {
					usc = new UsbClassifyFileInfo();
					// Columns are read by position: 0 id, 1 type, 2 file name, 3 URL-encoded
					// directory, 4-6 artist, album and genre passed through getOthersOsd. For
					// example, dir "%2Fmnt%2Fusb" decodes to "/mnt/usb" and name "a.flac" gives
					// path "/mnt/usb/a.flac"; URLDecoder also turns '+' into a space.
					usc.id = cursor.getInt(0);
					usc.type = cursor.getString(1);
					usc.name = cursor.getString(2);
					usc.dir = URLDecoder.decode(cursor.getString(3));
					usc.path = usc.dir + "/" + usc.name;
					usc.artist = UsbDeviceManager.getOthersOsd(cursor
							.getString(4));
					usc.album = UsbDeviceManager.getOthersOsd(cursor
							.getString(5));
					usc.genre = UsbDeviceManager.getOthersOsd(cursor
							.getString(6));
					// Skip DSD files unless a DAC speaker is present
                    if(!(!SpeakerManager.isContainDacSpeaker()
                            && UsbDeviceManager.IsDsdFile(usc.name))) {
                        // Every non-DSD file is kept; a DSD file is kept only when a DAC speaker
                        // is present.
                        musicFileListTempp.add(usc);
                    } else {
                        Log.d(TAG, "the file is " + usc.name);
					}
				} while (cursor.moveToNext());
			} catch (Exception e) {
				e.printStackTrace();
				Thread.sleep(300);
				cursor.close();
				UsbFileDbHelper.closeDatabase();
			} finally {
				cursor.close();
				UsbFileDbHelper.closeDatabase();
			}
		} catch (Exception e) {
			e.printStackTrace();
			UsbFileDbHelper.closeDatabase();
		}

		// An empty source list is only logged; filtering still runs and simply finds nothing.
		if (null == musicFileListTempp || musicFileListTempp.isEmpty()) {
			Log.i(TAG, "the mMusicList is null,can't search anything");
		}
		if (null != musicFileList && !musicFileList.isEmpty()) {
			musicFileList.clear();
		}
		musicFileList = new ArrayList<UsbClassifyFileInfo>();
		// An empty keyword leaves the result list empty instead of listing every track; the
		// artist, album, genre and folder steps below follow the same rule.
		if (null != searchstr && searchstr.length() != 0) {

			for (int i = 0; i < musicFileListTempp.size(); i++) {
				// Both cancel signals are checked before each item, so a cancelled search stops
				// within one comparison, and returning null skips all later steps.
				if (fgCancelSearch) {
					return null;
				}
				if (MyUsbSearchTask.this.isCancelled()) {
					return null;
				}
				// Name and keyword are both lowercased and handed to the native pinyin matcher, so
				// a Chinese title can match by its romanized spelling as well as by its
				// characters.
				if( OppoPinYinSpec.SearchChineseByChar(UsbClassifyFileInfo.class.cast(musicFileListTempp.get(i)).getName().toLowerCase(Locale.getDefault()),searchstr.toLowerCase()) ){
					if(musicFileList!=null)
						musicFileList.add(musicFileListTempp.get(i));
					
					}
			}
			// The track list is dropped here; the artist and album steps each re-read the table
			// into a new list.
			if(musicFileListTempp!=null)
				musicFileListTempp.clear();
			musicFileListTempp = null;
			
			
		} else {
			musicFileList.clear();
		}
		
		Log.i(TAG, "musicFileList.size() = " + musicFileList.size());
		
        ArrayList<UsbClassifyFileInfo> musicFileListConcertList = null;
        
		try {
        musicFileListConcertList = new ArrayList<UsbClassifyFileInfo>();
        // musicFileListTempp now points at the freshly filled list, so the artist grouping below
        // sees every playable track, not just the title matches.
        musicFileListTempp = musicFileListConcertList;
        db = UsbFileDbHelper.openDataBase(musicDBPath);
        Cursor cursor = db.query("Music", null,
                null, null, null, null, null);

        try {
            cursor.moveToFirst();
            UsbClassifyFileInfo usc;
            do {
                usc = new UsbClassifyFileInfo();
                usc.id = cursor.getInt(0);
                usc.type = cursor.getString(1);
                usc.name = cursor.getString(2);
                usc.dir = URLDecoder.decode(cursor.getString(3));
                usc.path = usc.dir + "/" + usc.name;
                usc.artist = UsbDeviceManager.getOthersOsd(cursor.getString(4));
                usc.album = UsbDeviceManager.getOthersOsd(cursor.getString(5));
                usc.genre = UsbDeviceManager.getOthersOsd(cursor.getString(6));
                // Skip DSD files unless a DAC speaker is present
                if (!SpeakerManager.isContainDacSpeaker()
                        && UsbDeviceManager.IsDsdFile(usc.name)) {
                    Log.d(TAG, "the file is " + usc.name);
                } else {
                	musicFileListConcertList.add(usc);
                }

            } while (cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
            Thread.sleep(300);
            cursor.close();
            UsbFileDbHelper.closeDatabase();
        } finally {
            cursor.close();
            UsbFileDbHelper.closeDatabase();
        }
           
		} catch (Exception e) {
			e.printStackTrace();
			UsbFileDbHelper.closeDatabase();
		}
		
		// Artists are derived from the whole library and then matched by artist name, so an artist
		// can match even when none of their track titles do.
		List artistListtmp = UsbClassifyFragment.GetArtistItemListFromAllMusicList(musicFileListTempp);

		if (null == artistListtmp || artistListtmp.isEmpty()) {
			Log.i(TAG, "the mArtistList is null,can't search anything");
		}
		if (null != artistFileList && !artistFileList.isEmpty()) {
			artistFileList.clear();
		}
		artistFileList = new ArrayList<UsbArtistListFragment.ArtistItem>();
		if (null != searchstr && searchstr.length() != 0) {

			for (int i = 0; i < artistListtmp.size(); i++) {

				if (fgCancelSearch) {
					return null;
				}
				if (MyUsbSearchTask.this.isCancelled()) {
					return null;
				}
				
				if( OppoPinYinSpec.SearchChineseByChar(UsbArtistListFragment.ArtistItem.class.cast(artistListtmp.get(i)).name.toLowerCase(Locale.getDefault()),searchstr.toLowerCase()) )
					if(artistFileList!=null)
						artistFileList.add(artistListtmp.get(i));
				

			}
		} else {
			artistFileList.clear();
		}
        musicFileListConcertList = null;
        musicFileListConcertList = new ArrayList<UsbClassifyFileInfo>();
        // A third read gives the album grouping its own complete track list.
        musicFileListTempp = musicFileListConcertList;
        try {
            db = UsbFileDbHelper.openDataBase(musicDBPath);
            Cursor cursor = db.query("Music", null,
                    null, null, null, null, null);

            try {
                cursor.moveToFirst();
                UsbClassifyFileInfo usc;
                do {
                    usc = new UsbClassifyFileInfo();
                    usc.id = cursor.getInt(0);
                    usc.type = cursor.getString(1);
                    usc.name = cursor.getString(2);
                    usc.dir = URLDecoder.decode(cursor.getString(3));
                    usc.path = usc.dir + "/" + usc.name;
                    usc.artist = UsbDeviceManager.getOthersOsd(cursor.getString(4));
                    usc.album = UsbDeviceManager.getOthersOsd(cursor.getString(5));
                    usc.genre = UsbDeviceManager.getOthersOsd(cursor.getString(6));
                    // Skip DSD files unless a DAC speaker is present
                    if (!SpeakerManager.isContainDacSpeaker()
                            && UsbDeviceManager.IsDsdFile(usc.name)) {
                        Log.d(TAG, "the file is " + usc.name);
                    } else {
                    	musicFileListConcertList.add(usc);
                    }

                } while (cursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
                Thread.sleep(300);
                cursor.close();
                UsbFileDbHelper.closeDatabase();
            } finally {
                cursor.close();
                UsbFileDbHelper.closeDatabase();
            }
               
            } catch (Exception e) {
                e.printStackTrace();
                UsbFileDbHelper.closeDatabase();
            }
		
		List albumListtmp = UsbClassifyFragment.GetAlbumItemListFromAllMusicList(musicFileListTempp);

		if (null == albumListtmp || albumListtmp.isEmpty()) {
			Log.i(TAG, "the mAlbumList is null,can't search anything");
		}

		if (null != albumFileList && !albumFileList.isEmpty()) {
			albumFileList.clear();
		}
		albumFileList = new ArrayList<UsbAlbumListFragment.AlbumListItem>();
		if (null != searchstr && searchstr.length() != 0) {

			for (int i = 0; i < albumListtmp.size(); i++) {

				if (fgCancelSearch) {
					return null;
				}
				if (MyUsbSearchTask.this.isCancelled()) {
					return null;
				}
				
				if( OppoPinYinSpec.SearchChineseByChar(UsbAlbumListFragment.AlbumListItem.class.cast(albumListtmp.get(i)).name.toLowerCase(Locale.getDefault()),searchstr.toLowerCase()) )
					if(albumFileList!=null)
						albumFileList.add(albumListtmp.get(i));
			}
		} else {
			albumFileList.clear();
		}

		try {
			String genre = null;
			// query(true, ...) asks for DISTINCT GENRE values; null and empty genres are dropped.
			// Unlike the track reads, moveToFirst is checked here, so an empty table yields an
			// empty list without an exception.
			Cursor cursor = UsbFileDbHelper.openDataBase(musicDBPath).query(true,
					"Music",
					new String[] { "GENRE" }, null, null, null,
					null, null, null);
			List<String> genreTemp = new ArrayList<String>();
			if (cursor.moveToFirst()) do {
				genre = cursor.getString(0);
				if (genre != null && genre.length() != 0)
					genreTemp.add(genre);
			} while (cursor.moveToNext());
			cursor.close();
			UsbFileDbHelper.closeDatabase();

			if (genreTemp.isEmpty()) {
				Log.i(TAG, "the mGenreList is null,can't search anything");
			}

			if (null != genreFileList && !genreFileList.isEmpty()) {
				genreFileList.clear();
			}
			// Assigned inside the try, so if the genre query throws, genreFileList keeps its prior
			// value (null on a new task) when the callback runs.
			genreFileList = new ArrayList<String>();
			if (null != searchstr && searchstr.length() != 0) {

				for (int i = 0; i < genreTemp.size(); i++) {

					if (fgCancelSearch) {
						return null;
					}
					if (MyUsbSearchTask.this.isCancelled()) {
						return null;
					}
					
					if( OppoPinYinSpec.SearchChineseByChar(genreTemp.get(i).toLowerCase(Locale.getDefault()),searchstr.toLowerCase()) )
						if(genreFileList!=null)
							genreFileList.add(genreTemp.get(i));
				}
			} else {
				genreFileList.clear();
			}

		} catch (Exception e) {
			e.printStackTrace();
			UsbFileDbHelper.closeDatabase();
		}

		try {
			UsbDevice usbdev = USBFragment.targetdev;
            FileListInfo mFileListInfo = new FileListInfo();
			// Builds the device's full file list from its mount path and stored DB info; the
			// returned FileListInfo supplies the entries that are filtered below.
			FileListInfo fullFilelistTmp = UsbDeviceManager
					.getFileListFromDBFileForSearch(usbdev,
							usbdev.getUsbMntPath(), usbdev.getUsbDBInfo(),
							mFileListInfo);

			mFileListInfoTmp = new FileListInfo();
			if (null != searchstr && searchstr.length() != 0) {

				// The result keeps the source list's dir and lastdir so the folder view knows
				// where the entries came from.
				mFileListInfoTmp.setDir(fullFilelistTmp.getDir());
				mFileListInfoTmp.setLastdir(fullFilelistTmp.getLastdir());
				int foldercount = 0;
				List<FileInfo> filelistTmp = new ArrayList<FileInfo>();

				for (int i = 0; i < fullFilelistTmp.getFilelist().size(); i++) {

					if (fgCancelSearch) {
						return null;
					}
					if (MyUsbSearchTask.this.isCancelled()) {
						return null;
					}
					
					// An entry is kept only if its name matches and it is a folder. With keyword
					// "jaz", a folder "Jazz" and a file "jazz.mp3" give a list holding only "Jazz"
					// and foldercount 1, so foldercount always equals the list size.
					if( OppoPinYinSpec.SearchChineseByChar(fullFilelistTmp.getFilelist().get(i).getName().toLowerCase(Locale.getDefault()),searchstr.toLowerCase()) )	
						if (fullFilelistTmp.getFilelist().get(i)
								.isFolder()) {

							filelistTmp.add(fullFilelistTmp.getFilelist().get(i));
							if (fullFilelistTmp.getFilelist().get(i)
									.isFolder()) {
								foldercount = foldercount + 1;
							}
						}
				}

				Log.i(TAG, "foldercount = " + foldercount);
				mFileListInfoTmp.setFilelist(filelistTmp);
				mFileListInfoTmp.setFoldercount(foldercount);
			} else {
				mFileListInfoTmp.getFilelist().clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		// The return value is always null; results reach the UI only through the fields read in
		// onPostExecute.
		return null;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// AsyncTask normally routes a cancelled task to onCancelled instead; this check and the
		// flag check below also cover a search stopped only through setFgCancelSearch.
		if (this.isCancelled()) {
			return;
		}

		if (!fgCancelSearch) {
			
			UsbWhiteSearchFragment.callback(musicFileList, artistFileList,
					albumFileList, genreFileList, mFileListInfoTmp);
			
			// Focus goes back to the search box after the result fragment is refreshed, so typing
			// can continue.
			EditText searchedit = (EditText) mview
					.findViewById(R.id.FileTopbarSearch);
			
			searchedit.requestFocus();
		}

	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onCancelled() {
		
		super.onCancelled();
	}

	public boolean isFgCancelSearch() {
		return fgCancelSearch;
	}

	public void setFgCancelSearch(boolean fgCancelSearch) {
		this.fgCancelSearch = fgCancelSearch;
	}

}
