/*
 * Media item for an audio file on the phone, built from MediaStore column values. The constructor
 * normalises its inputs and uses the file path's hash as the numeric object id. It prefixes that
 * id with the local app UUID to form the string id. getPlayUrl serves the file from the device's
 * own DMS as /dms/<objectId><extension>. Covers come from querying the album-art content URI for
 * the album id and decoding the returned file at a reduced sample size, either directly or through
 * getBitmapDrawable, which loads on a background thread and caches the result.
 */
package com.oppo.swpcontrol.dlna.upnp;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.nowplaying.NowplayingCoverProcess;

public class LocalDlnaMediaItem extends DlnaMediaItem {

    public static final String COVER_URI_PRE = "content://media/external/audio/albumart/";
	private String displayName = "";
	private String title = "";
	private String albumIdStr = "";
	private String durationStr = "";
	private String year = "";
	private int size = 0;
	private int intId = 0;
	/**
	 * A counter shared by all instances, incremented once per call of the full constructor.
	 */
	private static int staticIntId = 100000;
	private String mimeType = "";
	private String path = "";
	private int track = 0;
	/**
	 * transient keeps the cached cover out of Java serialization; getBitmapDrawable fills it
	 * asynchronously.
	 */
	private transient BitmapDrawable bitmapDrawable = null;
	
	public LocalDlnaMediaItem(){
		super();
		// Item type "2" marks local items; remote items use "3".
		this.setItemType("2");
	}
	public LocalDlnaMediaItem(Context context,String displayName,String title,String artist,String album,long albumId,String durationStr,String year, 
            String size, String mimeType,
            String filePath,int track){
		// super calls the overridden setName below, which converts a null title to "".
		super(title,artist,album,false);
		this.setDisplayName(displayName);
		this.setTitle(title);
		this.setAlbumId(albumId);
		
		this.setDurationStr(durationStr);
		this.setYear(year);
		this.setSize(size);
		this.setMimeType(mimeType);
		this.setPath(filePath);
		this.setTrack(track);
		staticIntId++;
		this.setObjectIntId(staticIntId);
		// the object id is derived from the file path
		this.intId = filePath.hashCode();
		this.setObjectIntId(filePath.hashCode());
		// The overridden setId adds the local app UUID prefix to this hash string.
		this.setId(intId + "");
		this.setItemType("2");
		Log.d("LocalDlnaMediaItem", displayName + ": duration is: " + durationStr + ", hashcode is: " + filePath.hashCode() + ", albumId is: " + getAlbumId() + ", track is: " + getTrack());
	}
	
	
		/**
		 * Multi-line dump of the main fields, used for logging.
		 */
		public String getShowString(){
			   StringBuffer    sb = new StringBuffer();
			   sb.append("title = " + title + "\n");
			   sb.append("displayName = " + name + "\n");
			   sb.append("artist = " + artist + "\n");
			   sb.append("album = " + album + "\n");
			   sb.append("path = " + path + "\n");
			   sb.append("mimeType = " + mimeType + "\n");
			   sb.append("size = " + size + "\n");
			   sb.append("intId = " + intId);
			   return  sb.toString();
		} 

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = (displayName == null ? "" : displayName);
	}
	
	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = (title == null ? "" : title);
	}
	

	@Override
	public String getDisplayInfo() {
		// Goes through the getters, so a blank album shows as "<artist> - <unknown album text>".
		return getArtist() + " - " + getAlbum();
	}

	public String getAlbumIdStr() {
		return albumIdStr;
	}

	public void setAlbumIdStr(String albumIdStr) {
		this.albumIdStr = (albumIdStr == null ? "" : albumIdStr);
	}

	public String getDurationStr() {
		return durationStr;
	}

	public void setDurationStr(String durationStr) {
		// The input is in milliseconds. Null is stored as "0" and leaves the inherited duration
		// unchanged. "215000" sets the duration to 215 seconds. A non-numeric string makes
		// Integer.parseInt throw NumberFormatException.
		this.durationStr = (durationStr == null ? "0" : durationStr);
		if (!this.durationStr.equals("0")) {
	        this.setDuration(Integer.parseInt(this.durationStr) / 1000);
	    }
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = (year == null ? "" : year);
	}

	public String getPath() {
		return path;
	}

	public void setPath(String filePath) {
		this.path = (filePath == null ? "" : filePath);
	}
	
	public int getTrack() {
		return track;
	}
	
	public void setTrack(int track) {
		this.track = track;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = (mimeType == null ? "" : mimeType);
	}

	public int getSize() {
		return size;
	}

	public void setSize(String sizeStr) {
	    // Any parse failure, including null or a value above Integer.MAX_VALUE, stores 0: "4096"
	    // gives 4096 and "abc" gives 0.
	    try{
	        this.size = Integer.parseInt(sizeStr);
	    }catch(Exception e){
	        this.size = 0;
	    }
	}

	public int getObjectIntId() {
		return intId;
	}

	public void setObjectIntId(int intId) {
		this.intId = intId;
	}
	
	@Override
	public String getObjectId() {
		// The string form of the path hash; getPlayUrl puts the same number into the /dms/ path.
		return intId + "";
	}
	
	public BitmapDrawable getBitmapDrawable(final Context context){
		if(bitmapDrawable == null) {
		    // load the cover in the background; the first call returns null
		    new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the worker thread. A null result from getAlbumCover leaves the cache
                    // empty, so a later call starts another load.
                    setBitmapDrawable(getAlbumCover(context));
                }
            }).start();
		}
		return bitmapDrawable;
	}
	
	public void setBitmapDrawable(BitmapDrawable drawable){
		bitmapDrawable = drawable;
	}

    public BitmapDrawable getAlbumCover(Context context) {
          String[] cols = new String[] {
                      MediaStore.Audio.Albums.ALBUM_ART
              };

          // albumId is the inherited long, set from the constructor argument.
          Uri myAlbumArtUri = Uri.parse(COVER_URI_PRE + albumId);

          ContentResolver contentResolver = context.getContentResolver();
          Cursor cur = contentResolver.query(myAlbumArtUri, cols, null, null, null);
          String albumart = null;
          // Only the first row's ALBUM_ART column, a file path, is read. No rows or a null column
          // leave albumart null, and the method returns null.
          if (cur.getCount() > 0 && cur.getColumnCount() > 0) {
              cur.moveToNext();
              albumart = cur.getString(0);
          }
          cur.close();
          if (null == albumart) {
              return null;
          }else{
              Bitmap bitmap = decodeFile(albumart);
              return new BitmapDrawable(bitmap);
          }
    }
    
    public BitmapDrawable getAlbumCover() {
        // Uses the application context from ApplicationManager, so it can be called without an
        // Activity.
        return getAlbumCover(ApplicationManager.getInstance());
    }
    
    /**
     * The same lookup as the instance version, but for an album id string supplied by the caller.
     */
    public static BitmapDrawable getAlbumCover(Context context, String albumId){
        String[] cols = new String[] {
                MediaStore.Audio.Albums.ALBUM_ART
        };
        ContentResolver contentResolver = context.getContentResolver();
        Uri myAlbumArtUri = Uri.parse(COVER_URI_PRE + albumId);
        Cursor cur = contentResolver.query(myAlbumArtUri, cols, null, null, null);
        String albumart = null;
        if (cur.getCount() > 0 && cur.getColumnCount() > 0) {
            cur.moveToNext();
            albumart = cur.getString(0);
        }
        cur.close();
        if (null == albumart) {
            return null;
        }else{
            Bitmap bitmap = decodeFile(albumart);
            return new BitmapDrawable(bitmap);
        }
    }
    
    /**
     * Returns only the art file path, or null when MediaStore has none, without decoding it.
     */
    public static String getAlbumCoverString(Context context, String albumId){
      String[] cols = new String[] {
              MediaStore.Audio.Albums.ALBUM_ART
      };
      ContentResolver contentResolver = context.getContentResolver();
      Uri myAlbumArtUri = Uri.parse(COVER_URI_PRE + albumId);
      Cursor cur = contentResolver.query(myAlbumArtUri, cols, null, null, null);
      String albumart = null;
      if (cur.getCount() > 0 && cur.getColumnCount() > 0) {
          cur.moveToNext();
          albumart = cur.getString(0);
      }
      cur.close();
      return albumart;
    }
    
    private static Bitmap decodeFile(String path) {
        try {
            // read the bounds first to pick a sample size
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this pass fills only the size fields of options and
            // returns no bitmap.
            BitmapFactory.decodeFile(path, options);
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            // computeSampleSize receives the bounds-only options from the first pass.
            decodeOptions.inSampleSize = NowplayingCoverProcess.computeSampleSize(options);
            decodeOptions.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, decodeOptions);
        } catch (Exception e) {
            // Any decode failure is printed and the method returns null.
            e.printStackTrace();
        }
        return null;
    }
    
    private static BitmapFactory.Options getBitmapOptions() {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inSampleSize = NowplayingCoverProcess.computeSampleSize(opt);
        opt.inJustDecodeBounds = false;
        return opt;
    }

	@Override
    public String getName() {
        return name;
    }
	
	@Override
    public void setName(String name) {
        this.name = (name == null ? "" : name);
    }

	@Override
    public String getId() {
        return id;
    }
	
	@Override
    public void setId(String id) {
		// An id that already contains the local UUID is kept, so passing getId() back in does not
		// double the prefix. "12345" becomes "<uuid>/12345".
		if (id.contains(ApplicationManager.getInstance().getLocalAppUuid())) {
			this.id = id;
		} else {
			this.id = ApplicationManager.getInstance().getLocalAppUuid() + "/" + id;
		}
    }

    @Override
    public String getPlayUrl() {
        if (playUrl.equals("")) {
            this.playUrl = "http://" + DlnaIpHelper.getMyDmsIpAndPort() + "/dms/" + this.getObjectIntId() + this.getExtention();
        }
        return this.playUrl;
    }

    @Override
    public void setPlayUrl(String newUrl) {
        this.playUrl = newUrl;
    }
    
    private String getExtention(){
    	String pathTmp = this.getDisplayName();
    	if(pathTmp != null && pathTmp.length() > 0){
    		// lastIndexOf keeps only the final suffix: "live.set.mp3" gives ".mp3". The dot must
    		// not be the last character.
    		int posDot = pathTmp.lastIndexOf('.');
    		if(posDot > (-1) && posDot < (pathTmp.length() - 1))
    			return pathTmp.substring(posDot);
    	}
    	return pathTmp;
    }

	@Override
	public boolean isCanPlay() {
		return this.canPlay;
	}

	@Override
	public void setCanPlay(boolean isCan) {
		this.canPlay = isCan;
	}
	
	@Override
	public String getDlnaLrcUrl() {
		return "";
	}
	@Override
	public long getArtistId() {
		return this.artistId;
	}
	
	@Override
	public void setArtistId(long id) {
		this.artistId = id;
	}

	@Override
	public long getAlbumId() {
		return this.albumId;
	}
	
	@Override
	public void setAlbumId(long id) {
		this.albumId = id;
	}

	@Override
	public String getItemType() {
		// Fixed at "2", whatever setItemType stored.
		return "2";
	}
	@Override
	public String getMetaData() {
		return "";
	}
	@Override
	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

}
