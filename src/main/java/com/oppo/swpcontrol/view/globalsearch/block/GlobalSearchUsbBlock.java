/*
 * Shows one USB device's search results as a block and reacts to taps on its rows and on its
 * "more" view. The field searchType picks the behaviour everywhere: 0 uses the artist adapter, 1
 * the album adapter and 2 the song adapter. Every click first copies this device into the static
 * USBFragment.targetdev and speaker_handler, because the USB fragments and the background queries
 * read those statics. Artist and album taps open a detail fragment at once, then fill it from the
 * device's SQLite file on a new thread, passing results through that fragment's static list, type
 * key and handler. Song taps build UsbMediaItem lists and start playback through PlayAndSyncMusic.
 */
package com.oppo.swpcontrol.view.globalsearch.block;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.globalsearch.adapter.UsbAlbumListAdapter;
import com.oppo.swpcontrol.view.globalsearch.adapter.UsbAllMusicAdapter;
import com.oppo.swpcontrol.view.globalsearch.adapter.UsbArtistAdapter;
import com.oppo.swpcontrol.view.music.usb.USBFragment;
import com.oppo.swpcontrol.view.music.usb.UsbAlbumListFragment;
import com.oppo.swpcontrol.view.music.usb.UsbAlbumListSearchFragment;
import com.oppo.swpcontrol.view.music.usb.UsbAlbumSongListFragment;
import com.oppo.swpcontrol.view.music.usb.UsbAllMusicSearchFragment;
import com.oppo.swpcontrol.view.music.usb.UsbArtistAlbumListFragment;
import com.oppo.swpcontrol.view.music.usb.UsbArtistListFragment;
import com.oppo.swpcontrol.view.music.usb.UsbArtistListSearchFragment;
import com.oppo.swpcontrol.view.music.usb.UsbClassifyFileInfo;
import com.oppo.swpcontrol.view.music.usb.UsbClassifyFragment;
import com.oppo.swpcontrol.view.music.usb.UsbDevice;
import com.oppo.swpcontrol.view.music.usb.UsbDeviceManager;
import com.oppo.swpcontrol.view.music.usb.UsbFileDbHelper;
import com.oppo.swpcontrol.view.music.usb.UsbMediaItem;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class GlobalSearchUsbBlock extends GlobalSearchBlock {

	private static final String TAG = "GlobalSearchUsbBlock";
	
	/**
	 * Device whose results this block shows; also copied into USBFragment.targetdev on each click.
	 */
	private UsbDevice usbDevice = null;
	
	/**
	 * Adapter last built by getBlockAdater; null when searchType is not 0, 1 or 2.
	 */
	private BaseAdapter baseAdapter = null;
	
	public GlobalSearchUsbBlock(Context context, LayoutInflater inflater,
			UsbDevice udev, List<?> dataList, int searchType, String searchKey) {
		// The block title is the device's USB name, so udev must be non-null: getUsbName is called
		// before the field is assigned.
		super(context, inflater, udev.getUsbName(), null, dataList, 3,
				searchType, searchKey);
	
		usbDevice = udev;
	}

	@Override
	protected BaseAdapter getBlockAdater() {
		
		// Each adapter gets the same dataList and device, so dataList's element type must match
		// the searchType.
		switch (searchType) {
		case 0:
			baseAdapter = new UsbArtistAdapter(context, dataList, usbDevice, true, false, false);
			break;
		case 1:
			baseAdapter = new UsbAlbumListAdapter(context, dataList, usbDevice, true, false);
			break;
		case 2:
			baseAdapter = new UsbAllMusicAdapter(context, dataList, usbDevice, true, false);
			break;
		default:
			baseAdapter = null;
			break;
		}
		
		return baseAdapter;
	}

	@Override
	protected AdapterView.OnItemClickListener getBlockItemClickListener() {

		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {

				// Set before any branch, because the worker threads below build the database path
				// from USBFragment.targetdev, and the fragments opened next read these statics.
				USBFragment.targetdev = usbDevice;
				USBFragment.speaker_handler = usbDevice.getUsbDBInfo().speaker_handler;
				switch (searchType) {
				case 0:
					UsbArtistAlbumListFragment.isLoadLargeFolder = true;
					// pos counts the ListView's header rows, so subtracting the header count gives
					// the dataList index; with one header, pos 3 gives artist index 2.
					int nPos = ((ListView) arg0).getHeaderViewsCount();
					final int nArtistPos = pos - nPos;
					final List<UsbArtistListFragment.ArtistItem> martistlist = (List<UsbArtistListFragment.ArtistItem>)dataList;
					// The fragment is shown first and filled later, once the thread below
					// finishes.
					FragmentSlideClass.showFragment(getCurFragment(),
							new UsbArtistAlbumListFragment(martistlist.get(nArtistPos).name));
					new Thread(new Runnable() {
						@Override
						public void run() {
							try{
								// Clears any earlier artist list and asks the fragment, if its
								// handler exists yet, to refresh, so old content is not shown
								// during the query.
								UsbArtistAlbumListFragment.mallmusicList = null;
								if (UsbArtistAlbumListFragment.mhandler != null) {
									UsbArtistAlbumListFragment.mhandler.sendEmptyMessage(UsbArtistAlbumListFragment.FREASH_ADAPTER);
								}
								List<UsbClassifyFileInfo> list = new ArrayList<UsbClassifyFileInfo>();
					    		// Each device has its own database file, named by
					    		// getUdevDBFileName, inside the opposwpcontrol folder of external
					    		// storage.
					    		SQLiteDatabase db = UsbFileDbHelper.openDataBase(Environment.getExternalStorageDirectory().getAbsolutePath() + "/opposwpcontrol/" + USBFragment.targetdev.getUdevDBFileName());
					    		Log.e(TAG,"the martistlist.get(pos) is " + martistlist.get(nArtistPos).name);
					    		// Columns are read by index below: 0 id, 1 type, 2 file name, 3
					    		// encoded directory, 4 artist, 5 album, 6 genre.
					    		Cursor c = db.query("Music", null, "AUTHOR=?", new String[] {martistlist.get(nArtistPos).name}, null, null, null);
					    		c.moveToFirst();
					    		do {
					    			try {
					    				Log.d(TAG, "name is " + c.getString(2));
					    				Log.d(TAG, "artist is " + c.getString(4));
					    				Log.d(TAG, "album is " + c.getString(5));
					    				Log.d(TAG, "genre is " + c.getString(6));
					    				UsbClassifyFileInfo item = new UsbClassifyFileInfo();
					    				item.id = c.getInt(0);
					    				item.type = c.getString(1);
					    				item.name = c.getString(2);
					    				// The directory is stored URL-encoded, so it is decoded
					    				// before being joined with the file name into path.
					    				item.dir = URLDecoder.decode(c.getString(3));
					    				item.path = item.dir + "/"+ item.name;
					    				item.artist = c.getString(4);
					    				// Artist, album and genre go through getOthersOsd, so the
					    				// check below compares the converted artist with the
					    				// tapped name.
					    				item.artist = UsbDeviceManager.getOthersOsd(item.artist);
					    				item.album = c.getString(5);
					    				item.album = UsbDeviceManager.getOthersOsd(item.album);
					    				item.genre = c.getString(6);	
					    				item.genre = UsbDeviceManager.getOthersOsd(item.genre);
					    				// Rows whose artist differs from the tapped name are
					    				// skipped; continue in a do-while still runs moveToNext,
					    				// so the scan goes on.
					    				if (!item.artist.equals(martistlist.get(nArtistPos).name))
					    					continue;
					    				// DSD files are left out unless SpeakerManager reports a
					    				// DAC speaker in the setup.
					    				if (!SpeakerManager.isContainDacSpeaker()
												&&UsbDeviceManager.IsDsdFile(item.name)) {
											Log.d(TAG,"the file is "+item.name);
											continue;
										}
					    				list.add(item);
					    			} catch (Exception e) {
					    				e.printStackTrace();
					    			}
					    		} while (c.moveToNext());
					    		c.close();
								UsbFileDbHelper.closeDatabase();
								// Publishes the result: clears the loading flag, stores the list
								// and a type key of the form UsbCategoryTypeArtist/<artist>, then
								// signals the fragment's handler.
								UsbArtistAlbumListFragment.isLoadLargeFolder = false;
								UsbArtistAlbumListFragment.setallmusicList(list);
								UsbArtistAlbumListFragment.setmusictype("UsbCategoryTypeArtist" + "/" + martistlist.get(nArtistPos).name);
								if (UsbArtistAlbumListFragment.mhandler != null) {
									UsbArtistAlbumListFragment.mhandler.sendEmptyMessage(UsbArtistAlbumListFragment.FREASH_ADAPTER);
								} else {
									// The fragment may not have created its handler yet; this
									// waits 300 ms and tries once more. If it is still null, the
									// data stays in the statics and no refresh message is sent.
									Log.d(TAG, "UsbArtistAlbumListFragment.mhandler is null now, wait some time to send again");
									Thread.sleep(300);
									UsbArtistAlbumListFragment.isLoadLargeFolder = false;
									UsbArtistAlbumListFragment.setallmusicList(list);
									UsbArtistAlbumListFragment.setmusictype("UsbCategoryTypeArtist" + "/" + martistlist.get(nArtistPos).name);
									if (UsbArtistAlbumListFragment.mhandler != null) {
										UsbArtistAlbumListFragment.mhandler.sendEmptyMessage(UsbArtistAlbumListFragment.FREASH_ADAPTER);
									} else {
										Log.d(TAG, "UsbArtistAlbumListFragment.mhandler is null again, warning,warning");
									}
								}
							}catch(Exception e){
								// Any failure, including opening the database, ends up here, and
								// the shared database is closed.
								e.printStackTrace();
								UsbFileDbHelper.closeDatabase();
							}	
						}
					}).start();
					break;
				case 1:
					// The same header adjustment as the artist branch, applied to the album list.
					final int nAlbumPos = pos - ((ListView) arg0).getHeaderViewsCount();
					// Unlike the artist branch, the reset and refresh run on the UI thread, before
					// the fragment is shown.
					UsbAlbumSongListFragment.isLoadLargeFolder = true;
					UsbAlbumSongListFragment.mallmusicList = null;
					if (UsbAlbumSongListFragment.mhandler != null) {
						UsbAlbumSongListFragment.mhandler.sendEmptyMessage(UsbAlbumSongListFragment.FREASH_ADAPTER);
					}
					final List<UsbAlbumListFragment.AlbumListItem> malbumlist = (List<UsbAlbumListFragment.AlbumListItem>)dataList;
					FragmentSlideClass.showFragment(getCurFragment(),
							new UsbAlbumSongListFragment(malbumlist.get(nAlbumPos).name));
					new Thread(new Runnable() {
						@Override
						public void run() {
							try{
								List<UsbClassifyFileInfo> list = new ArrayList<UsbClassifyFileInfo>();
					    		SQLiteDatabase db = UsbFileDbHelper.openDataBase(Environment.getExternalStorageDirectory().getAbsolutePath() + "/opposwpcontrol/" + USBFragment.targetdev.getUdevDBFileName());
					    		// Rows are matched by ALBUM; here the fields are not passed
					    		// through getOthersOsd, so the check below compares the raw album
					    		// value.
					    		Cursor c = db.query("Music", null, "ALBUM=?", new String[] {malbumlist.get(nAlbumPos).name}, null, null, null);
					    		c.moveToFirst();
					    		do {
					    			try {
					    			Log.d(TAG, "name is " + c.getString(2));
				    				Log.d(TAG, "artist is " + c.getString(4));
				    				Log.d(TAG, "album is " + c.getString(5));
				    				Log.d(TAG, "genre is " + c.getString(6));
					    			UsbClassifyFileInfo item = new UsbClassifyFileInfo();
				    				item.id = c.getInt(0);
				    				item.type = c.getString(1);
				    				item.name = c.getString(2);
				    				item.dir = URLDecoder.decode(c.getString(3));
				    				item.path = item.dir + "/"+ item.name;
				    				item.artist = c.getString(4);
				    				item.album = c.getString(5);
				    				item.genre = c.getString(6);				    			
				    				if (!item.album.equals(malbumlist.get(nAlbumPos).name))
				    					continue;
				    				if (!SpeakerManager.isContainDacSpeaker()
											&&UsbDeviceManager.IsDsdFile(item.name)) {
										Log.d(TAG,"the file is "+item.name);
										continue;
									}
				    				list.add(item);
					    			} catch (Exception e) {
					    				e.printStackTrace();
					    			}
					    		} while (c.moveToNext());
					    		c.close();
					    		UsbFileDbHelper.closeDatabase();
					    		// The list and a type key of the form
					    		// UsbCategoryTypeAlbumSongList/<album> are left in
					    		// UsbAlbumSongListFragment's statics; this thread sends no handler
					    		// message.
					    		UsbAlbumSongListFragment.setallmusicList(list);
					    		UsbAlbumSongListFragment.setmusictype("UsbCategoryTypeAlbumSongList" + "/" + malbumlist.get(nAlbumPos).name);
							}catch(Exception e){
								e.printStackTrace();
								UsbFileDbHelper.closeDatabase();
							}
						}
					}).start();					
					break;
				case 2:
					// count caps the playback queue built from the front of the result list.
					int count = 3;
					int nSongPos = pos - ((ListView) arg0).getHeaderViewsCount();
					UsbMediaItem item = null;
					Log.d(TAG, "the onitemclick position is " + pos);
					List<UsbClassifyFileInfo> ulist = (List<UsbClassifyFileInfo>)dataList;
					List<UsbMediaItem> list = new ArrayList<UsbMediaItem>();
					// Every search result becomes a UsbMediaItem carrying the current speaker
					// handler, so indices in list match dataList.
					for(UsbClassifyFileInfo fileinfo : ulist) {
						list.add(new UsbMediaItem(fileinfo.dir, fileinfo.name, USBFragment.speaker_handler, fileinfo.artist, fileinfo.album));
						UsbMediaItem urec = list.get(list.size()-1);
						urec.speaker_handler = USBFragment.speaker_handler;
					}
					// A valid index plays the tapped song with a queue of at most the first three
					// results, under the id <usbUnique>/Search/allmusic. For example, with 10
					// results and nSongPos 1 the queue is items 0 to 2, starting at index 1.
					if (nSongPos >= 0 && nSongPos < list.size()) {
						item = list.get(nSongPos);				
						String playlistId=USBFragment.targetdev.getUsbUnique()+"/"+"Search"+"/"+"allmusic";
						Log.i(TAG, "<gongmin> playlistId = "+playlistId);
						if (item == null) {
							Log.w(TAG, "PlayAll is clicked, item is null.");
						} else {
							Log.d(TAG, "Play is clicked: " + item.getName());
							count = list.size()>3? 3 : list.size();
							ArrayList<UsbMediaItem> subFileList = new ArrayList<UsbMediaItem>(list.subList(0, count));
							PlayAndSyncMusic.startPlayAndSyncMusicWithNowplaying(context, new PlayAndSyncMusic.PlaySyncParas(subFileList, item, playlistId, -1, nSongPos));
						}
					} else {
						// For an index outside the list, only pos 1 with a non-empty list does
						// anything: it plays the whole list from item 0, as play all, with an id
						// built from the device and that item's directory.
						Log.w(TAG, "the pos can't play "+nSongPos);
						if(pos == 1 && list.size()>0)
						{
							item = list.get(0);
							if (item == null) {
								Log.w(TAG, "PlayAll is clicked, song is null.");
							} else {
								Log.d(TAG, "PlayAll is clicked: " + item.getName());
								String playlistId=USBFragment.targetdev.getUsbUnique()+"/"+item.getdir();
								Log.i(TAG, "<gongmin> playlistId = "+playlistId);
								PlayAndSyncMusic.startPlayAllAndSyncMusic(context, new PlayAndSyncMusic.PlaySyncParas(list, item, playlistId, -1, 0));
							}
						}
					}
					break;
				default:
					break;
				}					
			}
			
		};
	}

	@Override
	protected View.OnClickListener getMoreViewClickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the soft keyboard and pauses 100 ms on the UI thread before changing
				// fragments.
				InputMethodManager imm = (InputMethodManager) getSearchEditText().getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if(imm!=null) {
					imm.hideSoftInputFromWindow(getSearchEditText().getWindowToken(),0);
					try {
						Thread.sleep(100);
					} catch(Exception ex) {}
				}
				
				// The same static device setup as item clicks, for the fragments opened below.
				USBFragment.targetdev = usbDevice;
				USBFragment.speaker_handler = usbDevice.getUsbDBInfo().speaker_handler;
				
				// initUsbClassifyList runs before any of the more-results fragments is shown.
				UsbClassifyFragment.initUsbClassifyList();
				
				switch (searchType) {
				case 0:
					FragmentSlideClass.showFragment(getCurFragment(),
							new UsbArtistListSearchFragment(dataList, true, true, title));
					break;
				case 1:
					FragmentSlideClass.showFragment(getCurFragment(),
							new UsbAlbumListSearchFragment(dataList, true, true, title));
					break;
				case 2:
					
					// The song results are also put in the fragment's static search list before it
					// is shown.
					UsbAllMusicSearchFragment usbfragment = new UsbAllMusicSearchFragment(dataList,true,true, title);
					UsbAllMusicSearchFragment.setallmusicListForSearch(dataList);
					FragmentSlideClass.showFragment(getCurFragment(),
							usbfragment);
					break;
				default:
					break;
				}	
			}
			
		};
	}

	@Override
	protected int getIconResourceId() {
		return R.drawable.device_usb;
	}
	/**
	 * Returns "" for null, swaps the two fixed English placeholders for localized strings, and
	 * returns any other text unchanged.
	 */
	private String getCorrectStr(String str)
	{
		if(str == null)
		{
			return "";
		}
		if(str.equals("Unknown Artists"))
		{
			return context.getResources().getString(R.string.unknown_artist);
		}else if(str.equals("Unknown Albums"))
		{
			return context.getResources().getString(R.string.unknown_album);
		}
		
		return str;
	}

}
