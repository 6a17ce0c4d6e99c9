/*
 * Holds one user's account data in memory: profile strings, a photo drawable, and lists of scenes
 * and songs. Each is read and replaced through plain getters and setters. Static helpers turn a
 * loosely typed map, as decoded from a JSON reply, into model objects. parseSongList builds
 * SyncMediaItem entries, and parseSceneList builds SceneClass entries whose groups come from
 * parseGroupList. Each helper first sends nested values through Gson and back, so that every
 * element becomes a string-keyed map before its fields are read.
 */
package com.oppo.swpcontrol.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.model.speaker.GroupClass;
import com.oppo.swpcontrol.model.speaker.SceneClass;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.view.favorite.FavoritePlaylist;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomClass
{
    private static int CUSTOM_STYLE_OPPO;

    private int regDays = 0;                //用戶註冊天數

    private int customStyle = CUSTOM_STYLE_OPPO;
    private String customName = null;
    private String customPassword = null;
    private String customNickName = null ;
    private String customSex = null;
    private String customBirthday = null;
    private String customCity = null;
    private String customSign = null ;
    /**
     * Null means no photo has been set; the login success screen then shows a default head image
     * instead.
     */
    private Drawable customPhoto = null;

    /**
     * The list fields start as null, and the setters store the caller's list object itself.
     * Getters can therefore return null, and later changes made through the original list are seen
     * here.
     */
    private List<SceneClass> sceneList = null;
    private List<SyncMediaItem> allFavMusic = null;
    private List<SyncMediaItem> recentMusic = null;
    private List<SyncMediaItem> mediaItem = null;

    public CustomClass()
    {

    }

    public int getCustomStyle()
    {
        return customStyle;
    }

    /**
     * Uses a strict comparison: a regDays of 7 returns false and 8 returns true. The field starts
     * at 0, so a new object reports false.
     */
    public boolean isMoreThan7Days()
    {
        return (regDays>7)?true:false;
    }

    public void setCustomStyle(int customStyle)
    {
        this.customStyle = customStyle;
    }

    public String getCustomName()
    {
        return customName;
    }

    public void setCustomName(String customName)
    {
        this.customName = customName;
    }

    public String getCustomPassword()
    {
        return customPassword;
    }

    public void setCustomPassword(String customPassword)
    {
        this.customPassword = customPassword;
    }

    public String getCustomNickName()
    {
        return customNickName;
    }

    public void setCustomNickName(String customNickName)
    {
        this.customNickName = customNickName;
    }

    public String getCustomSex()
    {
        return customSex;
    }

    public void setCustomSex(String customSex)
    {
        this.customSex = customSex;
    }

    public String getCustomBirthday()
    {
        return customBirthday;
    }

    public void setCustomBirthday(String customBirthday)
    {
        this.customBirthday = customBirthday;
    }

    public String getCustomCity()
    {
        return customCity;
    }

    public void setCustomCity(String customCity)
    {
        this.customCity = customCity;
    }

    public String getCustomSign()
    {
        return customSign;
    }

    public void setCustomSign(String customSign)
    {
        this.customSign = customSign;
    }


    public Drawable getCustomPhoto()
    {
        return customPhoto;
    }

    public void setCustomPhoto(Drawable customPhoto)
    {
        this.customPhoto = customPhoto;
    }

    public List<SceneClass> getSceneList()
    {
        return sceneList;
    }

    public void setSceneList(List<SceneClass> sceneList)
    {
        this.sceneList = sceneList;
    }

    public List<SyncMediaItem> getAllFavMusic()
    {
        return allFavMusic;
    }

    public void setAllFavMusic(List<SyncMediaItem> allFavMusic)
    {
        this.allFavMusic = allFavMusic;
    }

    public List<SyncMediaItem> getRecentMusic()
    {
        return recentMusic;
    }

    public void setRecentMusic(List<SyncMediaItem> recentMusic)
    {
        this.recentMusic = recentMusic;
    }

    public List<SyncMediaItem> getMediaItem()
    {
        return mediaItem;
    }

    public void setMediaItem(List<SyncMediaItem> mediaItem)
    {
        this.mediaItem = mediaItem;
    }

    /**
     * Builds one SceneClass per entry of the list stored under "sceneList". Each scene is named
     * from "speakerSceneName", and its groups come from handing the same entry map to
     * parseGroupList.
     */
    @Deprecated
    public static List<SceneClass> parseSceneList(Map<String, Object> object)
    {
        List<SceneClass> sceneList = new ArrayList<SceneClass>();
        List<Map<String, Object>> objectList = new ArrayList<Map<String, Object>>();
        Gson gson = new Gson();
        // Serialising the raw list back to JSON and reading it again with a TypeToken turns each
        // element, whatever map type it arrived as, into a Map<String, Object> that can be indexed
        // by key.
        objectList = (List<Map<String, Object>>) gson.fromJson(gson.toJson((ArrayList) object.get("sceneList")), new TypeToken<List<Map<String, Object>>>(){}.getType());
        for (int i = 0; i < objectList.size(); i++)
        {
            SceneClass scene = new SceneClass();
            scene.setSceneName((String) objectList.get(i).get("speakerSceneName"));
            scene.setGroupList(parseGroupList(objectList.get(i)));
            sceneList.add(scene);
        }

        return sceneList;
    }

    /**
     * Turns the "songlist" array of a decoded reply into SyncMediaItem objects that carry only
     * name, artist and album, in the same order as the array.
     */
    public static List<SyncMediaItem> parseSongList(Map<String, Object> object)
    {
        List<SyncMediaItem> mediaItemList = new ArrayList<SyncMediaItem>();
        List<Map<String, Object>> objectList = new ArrayList<Map<String, Object>>();
        Gson gson = new Gson();
        // The map must hold a list under "songlist"; the cast and the loop below expect that
        // shape.
        ArrayList<Map<String, Object>> list = (ArrayList)object.get("songlist");
        Log.i("CustomClass", "parseSongList object: " + list);
        objectList = (List<Map<String, Object>>) gson.fromJson(gson.toJson(list), new TypeToken<List<Map<String, Object>>>(){}.getType());
        for (int i = 0; i < objectList.size(); i++)
        {
            SyncMediaItem mediaItem = new SyncMediaItem();
            // A missing key leaves the matching field null; each value that is present must be a
            // string, or the cast fails.
            mediaItem.setName((String) objectList.get(i).get("songName"));
            mediaItem.setArtist((String) objectList.get(i).get("singerName"));
            mediaItem.setAlbum((String) objectList.get(i).get("albumName"));
            mediaItemList.add(mediaItem);
            Log.i("CustomClass", "parseSongList SyncMediaItem: " + mediaItem);
        }

        return mediaItemList;
    }


    /**
     * Reads the "groupList" array of one scene entry and builds one GroupClass per element,
     * holding its full name, media count and speakers.
     */
    @Deprecated
    private static List<GroupClass> parseGroupList(Map<String, Object> object)
    {
        List<GroupClass> groupList = new ArrayList<GroupClass>();
        List<Map<String, Object>> objectList = new ArrayList<Map<String, Object>>();
        Gson gson = new Gson();
        objectList = (List<Map<String, Object>>) gson.fromJson(gson.toJson((ArrayList) object.get("groupList")), new TypeToken<List<Map<String, Object>>>(){}.getType());
        for (int i = 0; i < objectList.size(); i++)
        {
            List<SpeakerClass> speakerList = new ArrayList<SpeakerClass>();
            // Gson maps each speaker object onto SpeakerClass fields by name, so JSON keys must
            // match that class's field names for their values to be kept.
            speakerList = (List<SpeakerClass>) gson.fromJson(gson.toJson((ArrayList) objectList.get(i).get("speakerList")), new TypeToken<List<SpeakerClass>>(){}.getType());
            GroupClass group_obj = new GroupClass();
            Log.i("CustomClass", "setGroupFullName() value: " + (String)objectList.get(i).get("speakerGroupName"));
            group_obj.setGroupFullName((String)objectList.get(i).get("speakerGroupName"));
            // Gson reads untyped JSON numbers as Double, so a songNum of 12 comes back as the text
            // "12.0". Taking the part before the dot gives "12", which parses to the int 12.
            int songnum = Integer.parseInt(objectList.get(i).get("songNum").toString().substring(0, objectList.get(i).get("songNum").toString().indexOf(".")));
            group_obj.setMediaNumber(songnum);
            group_obj.setSpeakerList(speakerList);
            groupList.add(group_obj);
        }

        return groupList;
    }

    public ArrayList<FavoritePlaylist> getFavList()
    {
        return null;
    }

    public void setFavList(Context context)
    {
        return;
    }

    public ArrayList<FavoritePlaylist> getNeteaseMusicFavList()
    {
        return null;
    }

}
