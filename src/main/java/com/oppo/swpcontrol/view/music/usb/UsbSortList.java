/*
 * Sorts lists in place by a text key, with one public static method per element type, each of
 * which hands Collections.sort an anonymous Comparator. Each comparator pulls one string from each
 * element, chosen by the element's class and, in some methods, by the type argument. It then
 * returns OppoPinYinSpec.comparepinyinstring on the two strings, so the final order follows that
 * helper. Every method first sets a process-wide system property, and every method catches and
 * prints any exception from the sort, so callers never see a failure.
 */
package com.oppo.swpcontrol.view.music.usb;

import android.util.Log;

import com.oppo.swpcontrol.dlna.upnp.DlnaMediaItem;
import com.oppo.swpcontrol.util.OppoPinYinSpec;
import com.oppo.swpcontrol.view.music.usb.UsbAlbumListFragment.AlbumListItem;
import com.oppo.swpcontrol.view.music.usb.UsbArtistAlbumListFragment.AlbumItem;
import com.oppo.swpcontrol.view.music.usb.UsbArtistListFragment.ArtistItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UsbSortList {
    private static final String TAG = "SortList";
    /**
     * Values for the type argument of the methods below; some methods switch on it to pick a
     * field, and others ignore it entirely.
     */
    public static final int SORT_BY_NAME = 1;
    public static final int SORT_BY_ARTIST = 2;
    public static final int SORT_BY_ALBUM = 3;
    public static final int SORT_BY_ALBUM_WITH_SONG = 4;
    
    public static void sortList(List list,final int type){
        // Sets the JDK property that asks for the legacy merge sort instead of TimSort; it is a
        // global property, so it stays set for every later sort in the process.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        try{
        Collections.sort(list,new Comparator<DlnaMediaItem>(){
            /* (non-Javadoc)
             * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
             */
            @Override
            public int compare(DlnaMediaItem lhs, DlnaMediaItem rhs) {
                // A null element compares equal to anything, and the same reference short-circuits
                // to 0 without reaching the pinyin comparison.
                if(lhs==null||rhs==null||lhs==rhs){
                    Log.i(TAG,"NUlllllllllllllllllllll");
                    return 0;
                }
                String str1 = "";
                String str2 = "";
                switch(type){
                case SORT_BY_NAME:
                    str1 = lhs.getName();
                    str2 = rhs.getName();
                    break;
                case SORT_BY_ARTIST:
                    str1 = lhs.getArtist();
                    str2 = rhs.getArtist();
                    break;
                case SORT_BY_ALBUM:
                    str1 = lhs.getAlbum();
                    str2 = rhs.getAlbum();
                    break;
                // With an unrecognised type both keys keep their initial value for every pair, so
                // all pairs compare alike and the order is left to the sort.
                default:
                    Log.w(TAG,"type is wrong");
                    break;
                }
                
                // The sign of this result alone decides the order; for example, with
                // SORT_BY_ARTIST two items are ordered purely by their getArtist() strings.
                return OppoPinYinSpec.comparepinyinstring(str1, str2);
            }
            
        });
        }catch(Exception e){
            // Exceptions from the sort, such as a ClassCastException when the raw list holds
            // something other than DlnaMediaItem, are only printed, and the caller gets no signal.
            e.printStackTrace();
        }
    }

    /**
     * Sorts FileListInfo.FileInfo elements by getName(), but only when type is SORT_BY_NAME; any
     * other type falls to the default branch below.
     */
    public static void sortListWithName(List list,final int type){
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        try{
        Collections.sort(list,new Comparator<FileListInfo.FileInfo>(){
            /* (non-Javadoc)
             * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
             */
            @Override
            public int compare(FileListInfo.FileInfo lhs, FileListInfo.FileInfo rhs) {
                if(lhs==null||rhs==null||lhs==rhs){
                    Log.i(TAG,"NUlllllllllllllllllllll");
                    return 0;
                }
                String str1 = "";
                String str2 = "";
                switch(type){
                case SORT_BY_NAME:
                    str1 = lhs.getName();
                    str2 = rhs.getName();
                    break;
                default:
                    Log.w(TAG,"type is wrong");
                    break;
                }
                
                return OppoPinYinSpec.comparepinyinstring(str1, str2);
            }
            
        });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sorts a list of Strings by the strings themselves; type is accepted but never read.
     */
    public static void sortStringListWithType(List list,final int type){
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        try{
        Collections.sort(list,new Comparator<String>(){
            /* (non-Javadoc)
             * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
             */
            @Override
            public int compare(String lhs, String rhs) {
                if(lhs==null||rhs==null||lhs==rhs){
                    Log.i(TAG,"NUlllllllllllllllllllll");
                    return 0;
                }
                String str1 = "";
                String str2 = "";
                // Appending to an empty string yields a string equal to lhs, so the key is just
                // the element.
                str1+=lhs;
                str2+=rhs;   
                return OppoPinYinSpec.comparepinyinstring(str1, str2);
            }
        });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Like sortListWithName, but the key comes from each element's getUsbMediaItem(), so every
     * element needs a non-null media item; otherwise the NullPointerException ends the sort and is
     * swallowed by the catch below.
     */
    public static void sortListWithType(List list,final int type){
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        try{
        Collections.sort(list,new Comparator<FileListInfo.FileInfo>(){
            /* (non-Javadoc)
             * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
             */
            @Override
            public int compare(FileListInfo.FileInfo lhs, FileListInfo.FileInfo rhs) {
                if(lhs==null||rhs==null||lhs==rhs){
                    Log.i(TAG,"NUlllllllllllllllllllll");
                    return 0;
                }
                String str1 = "";
                String str2 = "";
                switch(type){
                case SORT_BY_NAME:
                    str1 = lhs.getUsbMediaItem().getName();
                    str2 = rhs.getUsbMediaItem().getName();
                    break;
                case SORT_BY_ARTIST:
                    str1 = lhs.getUsbMediaItem().getArtist();
                    str2 = rhs.getUsbMediaItem().getArtist();
                    break;
                case SORT_BY_ALBUM:
                    str1 = lhs.getUsbMediaItem().getAlbum();
                    str2 = rhs.getUsbMediaItem().getAlbum();
                    break;
                default:
                    Log.w(TAG,"type is wrong");
                    break;
                }
                
                return OppoPinYinSpec.comparepinyinstring(str1, str2);
            }
            
        });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sorts a mixed list of ArtistItem and AlbumListItem by their name fields, so the two kinds
     * interleave alphabetically; type is ignored.
     */
    public static void sortArtistItemList(List list,final int type){
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        try{
        Collections.sort(list,new Comparator<Object>(){
            /* (non-Javadoc)
             * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
             */
            @Override
            public int compare(Object lhs, Object rhs) {
                if(lhs==null||rhs==null||lhs==rhs){
                    Log.i(TAG,"NUlllllllllllllllllllll");
                    return 0;
                }
                String str1 = "";
                String str2 = "";
                // Elements of any other class keep the initial key, so they are not ordered by any
                // field of their own.
                if(lhs instanceof ArtistItem){
                    str1 = ((ArtistItem)lhs).name;
                }else if(lhs instanceof AlbumListItem){
                    str1 = ((AlbumListItem)lhs).name;
                }
                
                if(rhs instanceof ArtistItem){
                    str2 = ((ArtistItem)rhs).name;
                }else if(rhs instanceof AlbumListItem){
                    str2 = ((AlbumListItem)rhs).name;
                }           
                return OppoPinYinSpec.comparepinyinstring(str1, str2);
            }
            
        });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sorts a list that mixes AlbumItem entries and plain String entries by name, and breaks ties
     * so that an album comes before a string with the same text; type is ignored.
     */
    public static void sortListWihtAlbumAndSong(List list,final int type){
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        try{
        Collections.sort(list,new Comparator<Object>(){
            /* (non-Javadoc)
             * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
             */
            @Override
            public int compare(Object lhs, Object rhs) {
                if(lhs==null||rhs==null||lhs==rhs){
                    Log.i(TAG,"NUlllllllllllllllllllll");
                    return 0;
                }
                
                String str1 = "";
                String str2 = "";
                // These flags record which side is an album, for the tie-break after the
                // comparison.
                boolean flag1 = (lhs instanceof AlbumItem);
                boolean flag2 = (rhs instanceof AlbumItem);
                if(lhs instanceof AlbumItem){
                    str1 = ((AlbumItem)lhs).name;
                }

                if(rhs instanceof AlbumItem){
                    str2 = ((AlbumItem)rhs).name;
                }
                if(lhs instanceof String){
                    str1 = (String)lhs;
                }
                if(rhs instanceof String){
                    str2 = (String)rhs;
                }
                
                int ret =  OppoPinYinSpec.comparepinyinstring(str1, str2);
                // on equal names an album goes before a song
                if((!(lhs instanceof String)||!(rhs instanceof String))&&ret==0){
                    if(flag1&&rhs instanceof String){
                        ret = -1;
                    }else if(flag2&&lhs instanceof String){
                        ret = 1;
                    }
                }
                return ret;
            }
            
        });
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Sorts AlbumItem elements by name; elements of other classes keep the initial key. type is
     * ignored.
     */
    public static void sortAlbumList(List list,final int type){
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        try{
        Collections.sort(list,new Comparator<Object>(){
            /* (non-Javadoc)
             * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
             */
            @Override
            public int compare(Object lhs, Object rhs) {
                if(lhs==null||rhs==null||lhs==rhs){
                    Log.i(TAG,"NUlllllllllllllllllllll");
                    return 0;
                }
                String str1 = "";
                String str2 = "";

                if(lhs instanceof AlbumItem){
                    str1 = ((AlbumItem)lhs).name;
                }

                if(rhs instanceof AlbumItem){
                    str2 = ((AlbumItem)rhs).name;
                }
                int ret =  OppoPinYinSpec.comparepinyinstring(str1, str2);
                // Logs once per comparison, which means on the order of n log n log lines for a
                // list of n albums.
                Log.i(TAG,"ret is "+ret+"the string1:string2 is "+str1+":"+str2);
                return ret;
            }
            
        });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sorts UsbClassifyFileInfo elements by their name field; type is ignored.
     */
    public static void sortAlbumSongList(List list,final int type){
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        try{
        Collections.sort(list,new Comparator<Object>(){
            /* (non-Javadoc)
             * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
             */
            @Override
            public int compare(Object lhs, Object rhs) {
                if(lhs==null||rhs==null||lhs==rhs){
                    Log.i(TAG,"NUlllllllllllllllllllll");
                    return 0;
                }
                String str1 = "";
                String str2 = "";

                if(lhs instanceof UsbClassifyFileInfo){
                    str1 = ((UsbClassifyFileInfo)lhs).name;
                }

                if(rhs instanceof UsbClassifyFileInfo){
                    str2 = ((UsbClassifyFileInfo)rhs).name;
                }
                return OppoPinYinSpec.comparepinyinstring(str1, str2);
            }
            
        });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sorts a list of Strings by the strings themselves when type is SORT_BY_NAME, SORT_BY_ARTIST
     * or SORT_BY_ALBUM, all three handled the same way.
     */
    public static void sortListAlbumArtist(List list,final int type){
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        try{
        Collections.sort(list,new Comparator<String>(){
            /* (non-Javadoc)
             * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
             */
            @Override
            public int compare(String lhs, String rhs) {
                if(lhs==null||rhs==null||lhs==rhs){
                    Log.i(TAG,"NUlllllllllllllllllllll");
                    return 0;
                }
                String str1 = "";
                String str2 = "";
                switch(type){
                case SORT_BY_NAME:
                case SORT_BY_ARTIST:
                case SORT_BY_ALBUM:
                    str1 = lhs;
                    str2 = rhs;
                    break;
                // Any other type leaves both keys at their initial value, so every pair compares
                // alike.
                default:
                    Log.w(TAG,"type is wrong");
                    break;
                }
                
                return OppoPinYinSpec.comparepinyinstring(str1, str2);
            }
        });
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    
}
