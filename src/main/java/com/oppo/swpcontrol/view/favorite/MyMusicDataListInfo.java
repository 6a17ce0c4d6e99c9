/*
 * Keeps the favorite album, playlist and radio lists in one lazily created shared instance. The
 * playlist and album getters return an empty list at once and ask FavoriteControl for chunk 0 only
 * on their first call. Results arrive later through setDataList, which fills those same list
 * objects, so callers holding a list see it fill in place. Radio data is never requested here and
 * is only filled by setDataList.
 */
package com.oppo.swpcontrol.view.favorite;

import android.util.Log;

import com.oppo.swpcontrol.net.FavoriteControl;
import com.oppo.swpcontrol.view.generaltemplate.baseclass.SwpFavoriteDataClass;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyMusicDataListInfo {
    
    private static MyMusicDataListInfo mMyMusicDataListInfo;
    
    private List<SwpFavoriteDataClass> AlbumList;
    private List<SwpFavoriteDataClass> PlaylistList;
    private List<SwpFavoriteDataClass> RadioList;
    
    public MyMusicDataListInfo(){
       
    }
    
    public static MyMusicDataListInfo getInstance() {
        if (mMyMusicDataListInfo == null) {
            mMyMusicDataListInfo = new MyMusicDataListInfo();
        }
        return mMyMusicDataListInfo;
    }
    
    /**
     * A second call sends no new request, even if the data has not arrived yet.
     */
    public List<SwpFavoriteDataClass> getPlaylistList(){
        if (PlaylistList == null) {
            PlaylistList = new ArrayList<SwpFavoriteDataClass>();
            FavoriteControl.getMyMusicDataList("playlist", 0);
        }
        return PlaylistList;
    }
    
    public List<SwpFavoriteDataClass> getAlbumList(){
        if (AlbumList == null) {
            AlbumList = new ArrayList<SwpFavoriteDataClass>();
            FavoriteControl.getMyMusicDataList("album", 0);
        }
        return AlbumList;
    }
    
    public List<SwpFavoriteDataClass> getRadioList(){
        if (RadioList == null) {
            RadioList = new ArrayList<SwpFavoriteDataClass>();
        }
        return RadioList;
    }
    
    /**
     * Expects a map with "type", "dataList" (a list of maps) and "chunkId". Numbers must arrive as
     * Double, so a chunkId of 1.0 becomes 1, and any other numeric type throws a
     * ClassCastException. A null type throws as well.
     */
    public synchronized void setDataList(Map<String,Object> datalist){
        String type=(String)datalist.get("type");
        List<SwpFavoriteDataClass> glist=new ArrayList<SwpFavoriteDataClass>();
        List<Map<String,Object>> mlist=(ArrayList<Map<String,Object>>)(datalist.get("dataList"));
        // A missing dataList yields no entries, and with chunk 0 the target list is still cleared.
        for (int i = 0; mlist != null && i < mlist.size(); i++) {
            Map<String,Object> glistdata = mlist.get(i);
            glistdata.get("");
            SwpFavoriteDataClass item = new SwpFavoriteDataClass();
        
            item.setCoverUrl((String)mlist.get(i).get("coverUrl"));
            item.setId_str((String)mlist.get(i).get("id"));
            item.setIndex(((Double)mlist.get(i).get("index")).intValue());
            item.setItemType((String)mlist.get(i).get("itemType"));
            item.setSubType((String)mlist.get(i).get("subType"));
            item.setTitle((String)mlist.get(i).get("title"));
            Log.d("test", "add data "+mlist.get(i).get("title"));
            Log.d("test", "the type is "+type);
            
            glist.add(item);
        }
        
        // Chunk 0 replaces the list and any other chunk appends to it. For example, chunk 0 with
        // 20 entries followed by chunk 1 with 5 leaves 25, and a later chunk 0 with 3 entries
        // leaves 3.
        int data=((Double)datalist.get("chunkId")).intValue();

        // Entries of any other type are parsed and then dropped.
        if(type.equals("album"))
        {
            // The list is created here as well, in case data arrives before the getter has run.
            if (AlbumList == null) {
                AlbumList = new ArrayList<SwpFavoriteDataClass>();
            }
            if(data==0){
                AlbumList.clear();
                for(int i=0;i<glist.size();i++)
                {
                    AlbumList.add(glist.get(i));
                }
            }
            else {
                for(int i=0;i<glist.size();i++)
                {
                    AlbumList.add(glist.get(i));
                }
            }
        }
        else if(type.equals("playlist")){
            if (PlaylistList == null) {
                PlaylistList = new ArrayList<SwpFavoriteDataClass>();
            }
            if(data==0){
                PlaylistList.clear();
                for(int i=0;i<glist.size();i++)
                {
                    PlaylistList.add(glist.get(i));
                }
            }
            else
                for(int i=0;i<glist.size();i++)
                {
                    PlaylistList.add(glist.get(i));
                }
        }
        else if(type.equals("radio")){
            if (RadioList == null) {
                RadioList = new ArrayList<SwpFavoriteDataClass>();
            }
            if(data==0){
                RadioList.clear();
                for(int i=0;i<glist.size();i++)
                {
                    Log.d("test", "add radio "+glist.get(i).getTitle());
                    RadioList.add(glist.get(i));
                }
            }
            else
                for(int i=0;i<glist.size();i++)
                {
                    RadioList.add(glist.get(i));
                }
        
        }
    }
}
