/*
 * A media item that describes one entry of a file listing from a media server. Per-entry fields
 * hold the name, its length, its type, its index and a path. Static fields hold the parent path
 * and the server details, which every instance shares. The MediaItem overrides return fixed
 * values, so generic code sees no metadata and treats each entry as playable; the entry's name
 * must be read through getFile_name.
 */
package com.oppo.swpcontrol.util;

public class FileMediaItem extends MediaItem {
    private static final String TAG = FileMediaItem.class.getSimpleName();

    private int file_namelen;//文件目录的名字长度

    private int file_type;//文件目录的类型

    private String file_name;//文件目录的名字

    private int file_index;//文件目录在当前列表中的序号

    private String dlna_path;

    /**
     * Static, so setting it through any instance or through the class changes it for all entries;
     * only one parent location and one server are held at a time.
     */
    private static String parent_path;//父级目录

    private static String device_name;//DMS的名字

    private static String device_path;//DMS的路径

    private static String device_type;//DMS的类型

    private static String serial_number;//SerialNumber

    public FileMediaItem() {

    }

    public int getFile_namelen() {
        return file_namelen;
    }

    public void setFile_namelen(int file_namelen) {
        this.file_namelen = file_namelen;
    }

    public int getFile_type() {
        return file_type;
    }

    public void setFile_type(int file_type) {
        this.file_type = file_type;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public int getFile_index() {
        return file_index;
    }

    public void setFile_index(int file_index) {
        this.file_index = file_index;
    }

    public String getDlna_path() {
        return dlna_path;
    }

    public void setDlna_path(String dlna_path) {
        this.dlna_path = dlna_path;
    }

    public static String getParent_path() {
        return parent_path;
    }

    public static void setParent_path(String parent_path) {
        FileMediaItem.parent_path = parent_path;
    }

    public static String getDevice_name() {
        return device_name;
    }

    public static void setDevice_name(String device_name) {
        FileMediaItem.device_name = device_name;
    }

    public static String getDevice_path() {
        return device_path;
    }

    public static void setDevice_path(String device_path) {
        FileMediaItem.device_path = device_path;
    }

    public static String getDevice_type() {
        return device_type;
    }

    public static void setDevice_type(String device_type) {
        FileMediaItem.device_type = device_type;
    }

    public static String getSerial_number() {
        return serial_number;
    }

    public static void setSerial_number(String serial_number) {
        FileMediaItem.serial_number = serial_number;
    }

    /**
     * Returns an empty string, unlike the other text getters below, which return null.
     */
    @Override
    public String getId() {
        return "";
    }

    /**
     * Name, artist, album, play URL and cover URL are all null here, so callers going through
     * MediaItem must handle null.
     */
    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getArtist() {
        return null;
    }

    @Override
    public String getAlbum() {
        return null;
    }

    @Override
    public String getPlayUrl() {
        return null;
    }

    @Override
    public String getCoverUrl() {
        return null;
    }

    /**
     * Item type is always "0" whatever file_type holds, and every entry reports itself playable.
     */
    @Override
    public String getItemType() {
        return "0";
    }

    @Override
    public boolean isCanPlay() {
        return true;
    }

    @Override
    public long getAlbumId() {
        // Album id and artist id are both 0 for every entry.
        return 0;
    }

    @Override
    public long getArtistId() {
        return 0;
    }

}
