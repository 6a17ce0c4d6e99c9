/*
 * Holds what the app knows about one USB drive on a speaker: identity and capacity strings parsed
 * from a JSON object, flags and a copy of the drive's database description, and four cached lists
 * (music, artist, album, genre) each with an int parse state. The JSON constructor fills the
 * identity fields, and setUsbDbInfo stores a UsbDBInfo copy and derives the database file name
 * from its path. A UsbDBInfo is matched to a device by usb_unique in isDBInfoIsThisUSBDev. List
 * setters and getters pass references through without copying.
 */
package com.oppo.swpcontrol.view.music.usb;

import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description  此类存放usb设备的一些信息，UsbDBInfo 内部类存放该设备的数据库信息
 *
 *
 * */
public class UsbDevice {


    /**
     * Not read by the JSON constructor, so it stays null until setSpeakerHandle is called.
     */
    protected String speakerHandle = null;          // 当前的音箱的handle

    protected String usb_dev_id;
    protected String usbMntPath;               // USB挂载点
    protected String usbName;                  // USB名字
    protected String volume_label;             // VOLUME标签
    protected String usb_unique;               // USB的唯一标识
    protected String speakerMac;               // USB所连的speaker的Mac地址

    protected String vendor_id;
    protected String product_id;
    protected String sn;
    protected String total_blk;
    protected String avail_blk;
    protected String free_size;


    /**
     * Set only through setUdevHasDBFile and independent of hasdbinfo, which setUsbDbInfo sets.
     */
    protected boolean hasDBFile;                // true为有数据库文件，false为没有数据库文件
    /**
     * Becomes true in setUsbDbInfo and is never set back to false by this class.
     */
    protected boolean hasdbinfo;
    protected UsbDBInfo musbdbinfo;
    protected String dbfilename;

    /**
     * Plain field with no synchronization; callers read and write it through isDownLoadingDB and
     * setDownLoadingDB.
     */
    private boolean isDownLoadingDB = false;        // 设置当前USB是否正在下载数据库文件

    // 四个列表 音乐列表，艺术家列表，专辑列表，流派列表，分别对应UsbClassifyFileInfo，ArtistItem,AlbumListItem，String,这里记录他们的parse State
    private List<UsbClassifyFileInfo> musicList=null;      // 存放音乐列表解析后的结果
    /**
     * The state setters accept any int, so only callers keep these values within the PARSE_STATE_*
     * constants.
     */
    private int musicListState=0;                    // 音乐列表的解析的状态，0为等待，1为正在解析，2为已经解析完毕
    private List<UsbArtistListFragment.ArtistItem> artistList=null;
    private int artistListState = 0;
    private List<UsbAlbumListFragment.AlbumListItem> albumList=null;                     //专辑列表的
    private int albumListState = 0;
    private List<String> genreList = null;
    private int genreListState = 0;                  // 流派列表的解析状态

    private List<UsbMediaItem> usbMediaItemList = null;

    public static final int PARSE_STATE_READY = 0;
    public static final int PARSE_STATE_PARSING = 1;
    public static final int PARSE_STATE_PARSED = 2;

    public String getSpeakerHandle() {
        return speakerHandle;
    }

    public void setSpeakerHandle(String speakerHandle) {
        this.speakerHandle = speakerHandle;
    }

    public boolean getUdevHasDBFile(){
        return hasDBFile;
    }

    /**
     * Always returns 0, so the return value carries no status.
     */
    public int setUdevHasDBFile(boolean hasdb){
        hasDBFile = hasdb;
        return 0;
    }

    public String getUdevDBFileName(){
        return dbfilename;
    }


    public boolean getUdevHasDBInfo(){
         return hasdbinfo;
    }

    public boolean isDBInfoIsThisUSBDev(UsbDBInfo info){
        // Throws NullPointerException if this device's usb_unique is null, as after the
        // no-argument constructor, or if info is null; a null info.usb_unique just gives false.
        if(this.usb_unique.equals(info.usb_unique)){
            return true;
        }
        else{
            return false;
        }
    }
    /**
     * Leaves every string field null and both boolean flags false.
     */
    public UsbDevice(){

    }

    /**
     * 构造方法
     * @param obj
     */
    public UsbDevice(JSONObject obj){
        // getString throws on the first missing key, which skips all later assignments; the
        // exception is only printed, so the object is left partly filled. For example, without
        // "sn", the fields from usbName to product_id are set while volume_label through free_size
        // stay null.
        try {
            usbName = obj.getString("usbName");
            usbMntPath = obj.getString("usbMntPath");
            speakerMac = obj.getString("speakerMac");
            usb_dev_id = obj.getString("usb_dev_id");
            vendor_id  = obj.getString("vendor_id");
            product_id = obj.getString("product_id");
            sn = obj.getString("sn");
            volume_label = obj.getString("volume_label");
            avail_blk = obj.getString("avail_blk");
            total_blk = obj.getString("total_blk");
            usb_unique = obj.getString("usb_unique");
            free_size = obj.getString("free_size");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取USB名字
     * @return
     */
     public String getUsbName() {
            return usbName;
        }

    /**
     * 获取USB挂载路径
     * @return
     */
        public String getUsbMntPath() {
            return usbMntPath;
        }

    /**
     * 获取speakermac地址
     * @return
     */
        public String getSpeakerMac() {
            return speakerMac;
        }


    /**
     * 在录入数据库信息的情况下，返回更新后的dbinfo
     * @return
     */
        public UsbDBInfo getUsbDBInfo(){
            return musbdbinfo;
        }

    /**
     * 设置当前的dbinfo，并从数据库路径中取出数据库文件名
     * @param info  数据库信息
     * @return
     */
        public int setUsbDbInfo(UsbDBInfo info){
            // The copy carries only the fields clone assigns. hasdbinfo is set before the file
            // name is taken, so a null usbdbpath throws after the flag is already true.
            musbdbinfo = info.clone();
            hasdbinfo = true;
            // Keeps the text after the last '/', so "/mnt/usb/music.db" gives "music.db"; with no
            // slash lastIndexOf is -1 and the whole path is kept.
            dbfilename = info.usbdbpath.substring(info.usbdbpath.lastIndexOf('/')+1);
            Log.w("test", "setusbinfo dbinfo dbfilename is " + dbfilename);
            return 0;
        }

    /**
     * 转化为字符串
     * @return
     */
        @Override
        public String toString(){

            // Only name, mount path and speaker MAC are included.
            return "usbName:" + usbName  + " usbMntPath: " + usbMntPath + " speakerMac:" + speakerMac;
        }

    /**
     * 获取USB唯一标识符
     * @return
     */
        public String getUsbUnique(){

            return usb_unique;
        }

    /**
     * @description 音乐列表和一些列表的getset方法
     */

    public List<UsbClassifyFileInfo> getMusicList() {
        return musicList;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getMusicList.
     */
    public void setMusicList(List<UsbClassifyFileInfo> musicList) {
        this.musicList = musicList;
    }

    public int getMusicListState() {
        return musicListState;
    }

    public void setMusicListState(int musicListState) {
        this.musicListState = musicListState;
    }

    public List<UsbArtistListFragment.ArtistItem> getArtistList() {
        return artistList;
    }

    public void setArtistList(List<UsbArtistListFragment.ArtistItem> artistList) {
        this.artistList = artistList;
    }

    public int getArtistListState() {
        return artistListState;
    }

    public void setArtistListState(int artistListState) {
        this.artistListState = artistListState;
    }

    public List<UsbAlbumListFragment.AlbumListItem> getAlbumList() {
        return albumList;
    }

    public void setAlbumList(List<UsbAlbumListFragment.AlbumListItem> albumList) {
        this.albumList = albumList;
    }

    public int getAlbumListState() {
        return albumListState;
    }

    public void setAlbumListState(int albumListState) {
        this.albumListState = albumListState;
    }

    public List<String> getGenreList() {
        return genreList;
    }

    public void setGenreList(List<String> genreList) {
        this.genreList = genreList;
    }

    public int getGenreListState() {
        return genreListState;
    }

    public void setGenreListState(int genreListState) {
        this.genreListState = genreListState;
    }

    public List<UsbMediaItem> getUsbMediaItemList() {
        return usbMediaItemList;
    }

    public void setUsbMediaItemList(List<UsbMediaItem> usbMediaItemList) {
        this.usbMediaItemList = usbMediaItemList;
    }  /**
     * 是否正在下载数据库文件
     * @return
     */
    public boolean isDownLoadingDB() {
        return isDownLoadingDB;
    }
    /*
        设置当前数据库的下载状态
     */
    public void setDownLoadingDB(boolean isDownLoadingDB) {
        this.isDownLoadingDB = isDownLoadingDB;
    }

    /**
     * Inner, not static, so an instance can only be created through an enclosing UsbDevice, as
     * clone does.
     */
    public class UsbDBInfo{
          public String speaker_handler;
          long usbdev;
          String speakermac;
          String usbname;
          String usbdbpath;
          String usbMntPath;

          String vendor_id;
          String product_id;
          String sn;
          String total_blk;
          String avail_blk;
          String free_size;

          String usb_unique;

          String volume_label;
         public void SetSpeakerHandler(String hand)
         {
             this.speaker_handler=hand;
         }


         public void setInfo(Map<String, Object> map){
             // Each value is cast to String: a missing key gives null, and a value of another type
             // throws ClassCastException out of setInfo for every key except free_size.
             this.speaker_handler= (String) map.get("speaker_handle");
             this.speakermac= (String) map.get("speakermac");
             this.usbdbpath=(String)map.get("usbdbpath");
             this.usbMntPath = (String)map.get("usbMntPath");
             this.usbname = (String)map.get("usbname");
             this.sn = (String)map.get("sn");
             this.usb_unique = (String)map.get("usb_unique");
             // Only free_size is guarded; if its cast fails, the error is printed and free_size
             // keeps its previous value.
             try {
                 this.free_size = (String) map.get("free_size");
             }
             catch (Exception e){
                 e.printStackTrace();
             }
         }

        @Override
        public String toString() {
            // Defers to Object's default, class name and hash, so no field values appear.
            return super.toString();
        }       /**
          * 判断形参info是否和当前的info相同（比较speakermac和usbdbpath）
         * @param info
         * @return
         */
            public boolean IsEqual(UsbDBInfo info){
                     // TextUtils.equals treats two nulls as equal, so two infos with null MAC and
                     // null path compare equal; other fields such as usb_unique are ignored.
                     if((TextUtils.equals(speakermac, info.speakermac)&&TextUtils.equals(usbdbpath, info.usbdbpath))){
                         return true;
                     }else{
                         return false;
                     }
            }
        @Override
        public UsbDBInfo clone(){
            // Copies eight fields by reference; usbdev, vendor_id, product_id, total_blk,
            // avail_blk and volume_label stay at their defaults in the copy.
            UsbDBInfo clone=new UsbDBInfo();
            clone.speaker_handler = this.speaker_handler;
            clone.speakermac = this.speakermac;
            clone.usbdbpath = this.usbdbpath;
            clone.usbMntPath = this.usbMntPath;
            clone.usbname = this.usbname;
            clone.sn = this.sn;
            clone.usb_unique = this.usb_unique;
            clone.free_size = this.free_size;
            return clone;
        }



    }
}
