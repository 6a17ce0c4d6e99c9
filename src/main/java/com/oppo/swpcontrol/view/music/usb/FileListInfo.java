/*
 * Holds one directory listing from a USB drive: the requested path, its folders and files as
 * FileInfo entries, and a separate list of the files' media items. A parser fills it by adding
 * folders first, then files. foldercount marks where the folders end in the combined list. The
 * static lastdir is shared by every instance and holds the parent of the last listed non-root
 * directory.
 */
package com.oppo.swpcontrol.view.music.usb;

import java.util.ArrayList;
import java.util.List;

public class FileListInfo {
    private String dir;
    /**
     * Number of leading folder entries in filelist; the parser sets it to -1 while folders are
     * still being read.
     */
    private int foldercount;
    private List<FileInfo> filelist;
    private List<UsbMediaItem> mediatiemlist;
    /**
     * Static, so one value is shared across all listings rather than stored per instance.
     */
    private static String lastdir;
    /**
     * Inner (non-static) class, so instances are created through an outer object, as in
     * filelistinfo.new FileInfo().
     */
    public class FileInfo{
        private String name;
        private boolean isFolder;
        private String dir;
        UsbMediaItem usbmediaitem;
        public boolean isFolder() {
            return isFolder;
        }
        public void setFolder(boolean isFolder) {
            this.isFolder = isFolder;
        }
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }

        public void setUsbMediaItem(UsbMediaItem item) {
            this.usbmediaitem = item;
        }

        public UsbMediaItem getUsbMediaItem() {
            return this.usbmediaitem;
        }

        public String getDir() {
            return dir;
        }

        public void setDir(String dir) {
            this.dir = dir;
        }
    }
    /**
     * Both lists start empty and non-null, so a parser can add to them straight away; the null
     * checks always pass on a new object.
     */
    public FileListInfo() {
        if (filelist == null) {
         filelist = new ArrayList<FileInfo>() {
           }; 
        }
        if (mediatiemlist == null) {
            mediatiemlist = new ArrayList<UsbMediaItem>() {
            };
        }
    }
    public String getDir() {
        return dir;
    }
    public void setDir(String dir) {
        this.dir = dir;
    }
    public int getFoldercount() {
        return foldercount;
    }
    public void setFoldercount(int foldercount) {
        this.foldercount = foldercount;
    }
    public List<FileInfo> getFilelist() {
        return filelist;
    }
    public void setFilelist(List<FileInfo> filelist) {
        this.filelist = filelist;
    }
    public List<UsbMediaItem> getMediatiemlist() {
        return mediatiemlist;
    }

    public void setMediatiemlist(List<UsbMediaItem> mediatiemlist) {
        this.mediatiemlist = mediatiemlist;
    }

    public static String getLastdir() {
        return lastdir;
    }

    public static void setLastdir(String lastdir) {
        FileListInfo.lastdir = lastdir;
    }
}
