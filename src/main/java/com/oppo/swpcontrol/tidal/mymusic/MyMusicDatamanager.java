/*
 * Keeps one shared in-memory cache of the user's own playlists, favorite playlists, albums,
 * artists and tracks, and answers membership questions against it for the UI. Each setter empties
 * the cached list and refills it from the argument, reusing the same ArrayList after it is first
 * created. Most setters then post a refresh message to any UI handler currently held in a static
 * field, so that screen can re-read the data through the getters. The lookups scan their list in
 * order and return false while it is null or empty. IsUserPlaylistTrack also reads the uuid and
 * track list currently held by TracksFragment, and stores the matched position for later reads.
 */
package com.oppo.swpcontrol.tidal.mymusic;

import android.os.Message;
import android.util.Log;

import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.tidal.artist.Artistfragment;
import com.oppo.swpcontrol.tidal.track.TracksFragment;
import com.oppo.swpcontrol.tidal.utils.Album;
import com.oppo.swpcontrol.tidal.utils.Artist;
import com.oppo.swpcontrol.tidal.utils.FavoriteAlbum;
import com.oppo.swpcontrol.tidal.utils.FavoriteArtist;
import com.oppo.swpcontrol.tidal.utils.FavoriteTrack;
import com.oppo.swpcontrol.tidal.utils.Playlist;
import com.oppo.swpcontrol.tidal.utils.Track;
import com.oppo.swpcontrol.view.music.more.MusicMoreFavActivity;

import java.util.ArrayList;
import java.util.List;

public class MyMusicDatamanager {
    public static final String TAG = MyMusicDatamanager.class.getSimpleName();
    /**
     * Created on the first getInstance call and kept afterwards, so every caller shares the same
     * lists, flag and index.
     */
    private static MyMusicDatamanager minstance = null;

    List<Playlist> mFavplaylist;  //收藏列表
    List<Playlist> mOwnplaylist;  //非收藏列表
    List<FavoriteAlbum> mFavAlbumlist;
    List<FavoriteArtist> mFavArtistlist;
    /**
     * Stays null until setFavTrack runs; addFavTrack will not append anything before then.
     */
    List<FavoriteTrack> mFavTracklist;

    /**
     * Read and written only through its accessor pair; nothing else in this class uses it.
     */
    private boolean readyAddTrackToPlaylist=false;
    /**
     * Written only by IsUserPlaylistTrack on a match, with the track's position in the
     * TracksFragment list. A miss leaves the earlier value (initially 0), so read it only after a
     * true result.
     */
    private Integer trackIndexInOwnPlalist=0;


    protected MyMusicDatamanager() {
        // Exists only to defeat instantiation.
    }
    public static MyMusicDatamanager getInstance() {
        if(minstance == null) {
            minstance = new MyMusicDatamanager();
        }
        return minstance;
    }

    public List<Playlist> getFavPlayList(){
        return mFavplaylist;
    }
    /**
     * The argument must be non-null. Elements are added one by one into the retained list, so
     * later changes to the caller's list do not reach the cache, although the Playlist objects
     * themselves are shared.
     */
    public void setFavPlayList(List<Playlist> playlist) {
        if(mFavplaylist==null)
        {
            mFavplaylist = new ArrayList<Playlist>();
        }
        else
        {
            mFavplaylist.clear();
        }
        for(int i=0;i<playlist.size();i++)
        {
            Playlist album = playlist.get(i);
            mFavplaylist.add(album);
        }
        // The message carries only its what code, so the fragment has to fetch the new data
        // through the getter.
        if(TracksFragment.mTracksFragmentHandler!=null)
        {
            Message msg1=new Message();
            msg1.what=TracksFragment.MSG_FRESH_FAV_PLAYLIST;
            TracksFragment.mTracksFragmentHandler.sendMessage(msg1);
        }
    }

    /**
     * Matches by equals on uuid strings. A null uuid, or an entry whose uuid is null, never
     * matches.
     */
    public boolean IsOwnPlayList(String uuid){

        if(mOwnplaylist==null || mOwnplaylist.size()==0)
        {
            return false;
        }

        if(mOwnplaylist==null || mOwnplaylist.size()<=0){
            return false;
        }
        for(int i=0;i<mOwnplaylist.size();i++)
        {
            Playlist playlist = mOwnplaylist.get(i);
            if(uuid != null && playlist.getUuid()!=null

                    && uuid.equals(playlist.getUuid()))
            {
                return true;
            }
        }
        return false;
    }

    public boolean IsFavPlayList(String uuid){

        if(mFavplaylist==null || mFavplaylist.size()==0)
        {
            return false;
        }

        if(mFavplaylist==null || mFavplaylist.size()<=0){
            return false;
        }

        for(int i=0;i<mFavplaylist.size();i++)
        {
            Playlist playlist = mFavplaylist.get(i);
            if(uuid != null && playlist.getUuid()!=null

                    && uuid.equals(playlist.getUuid()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * The first guard returns false only when both lists are empty. The second guard then returns
     * false whenever favorites are empty, so only favorites are ever searched. For example, with
     * no favorites and three owned playlists, the first test passes and the second returns false.
     */
    public boolean IsFavPlayList(Playlist playlist){

        if( (mFavplaylist==null || mFavplaylist.size()==0) && (mOwnplaylist==null || mOwnplaylist.size()==0))
        {
            return false;
        }

        if(mFavplaylist==null || mFavplaylist.size()<=0){
            return false;
        }
        for(int i=0;i<mFavplaylist.size();i++)
        {
            // When the uuid test fails, equals is called on the argument's title, duration and
            // image. Those must therefore be non-null for every entry the loop reaches.
            Playlist tempPlalist = mFavplaylist.get(i);
            // match by uuid, otherwise fall back to title, duration and image
            if( (playlist.getUuid()!=null && tempPlalist.getUuid()!=null
                    && playlist.getUuid().equals(tempPlalist.getUuid()) ) ||
                    ( ( playlist.getTitle().equals(tempPlalist.getTitle()) ) &&
                    ( playlist.getDuration().equals(tempPlalist.getDuration()) )&&
                    ( playlist.getImage().equals(tempPlalist.getImage()) ) ) )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches on uuid only, with no title fallback. equals is called on the argument's uuid, so
     * that uuid must be non-null.
     */
    public boolean isOwnPlayList(Playlist playlist){

        if(mOwnplaylist==null || mOwnplaylist.size()==0)
        {
            return false;
        }
        if(mOwnplaylist==null || mOwnplaylist.size()==0){
            return false;
        }
        for(int i=0;i<mOwnplaylist.size();i++)
        {
            Playlist tempPlalist = mOwnplaylist.get(i);
            if( playlist.getUuid().equals(tempPlalist.getUuid()) )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same match as IsFavPlayList(Playlist) but without the combined-list guard. Both
     * give the same result for any state, because that guard's extra case is also covered by the
     * favorites-empty check.
     */
    public boolean isFavPlayList(Playlist playlist){

        if(mFavplaylist==null || mFavplaylist.size()==0)
        {
            return false;
        }
        if(mFavplaylist==null || mFavplaylist.size()<=0){
            return false;
        }
        for(int i=0;i<mFavplaylist.size();i++)
        {
            Playlist tempPlalist = mFavplaylist.get(i);
            // match by uuid, otherwise fall back to title, duration and image
            if((playlist.getUuid()!=null && tempPlalist.getUuid()!= null
                    && playlist.getUuid().equals(tempPlalist.getUuid())) ||
                    ((playlist.getTitle().equals(tempPlalist.getTitle())) && (playlist.getDuration().equals(tempPlalist.getDuration())&&(playlist.getImage().equals(tempPlalist.getImage())))))
            {
                return true;
            }
        }
        return false;
    }

    public List<Playlist> getOwnPlayList(){
        return mOwnplaylist;
    }
    /**
     * Refills the owned list like setFavPlayList, then notifies two screens. TracksFragment gets
     * the same favorite-playlist refresh code, and MusicMoreFavActivity gets its adapter-refresh
     * code.
     */
    public void setOwnPlayList(List<Playlist> playlist) {
        if(mOwnplaylist==null)
        {
            mOwnplaylist = new ArrayList<Playlist>();
        }
        else
        {
            mOwnplaylist.clear();
        }
        for(int i=0;i<playlist.size();i++)
        {
            Playlist album = playlist.get(i);
            mOwnplaylist.add(album);
        }

        if(TracksFragment.mTracksFragmentHandler!=null)
        {
            Message msg1=new Message();
            msg1.what=TracksFragment.MSG_FRESH_FAV_PLAYLIST;
            TracksFragment.mTracksFragmentHandler.sendMessage(msg1);
        }

        if(MusicMoreFavActivity.mMusicMoreFavActivityHanlder !=null)
        {
            MusicMoreFavActivity.mMusicMoreFavActivityHanlder.sendEmptyMessage(MusicMoreFavActivity.MSG_NOTIFY_MUSIC_MORE_FAV_ACTIVITY_ADAPTER_FRESH);
        }
    }

    /**
     * The argument must be non-null. After refilling, Artistfragment is told to refresh if its
     * handler is set.
     */
    public void setFavArtist(List<FavoriteArtist> artlist) {
        if(mFavArtistlist==null)
        {
            mFavArtistlist = new ArrayList<FavoriteArtist>();
        }
        else
        {
            mFavArtistlist.clear();
        }
        for(int i=0;i<artlist.size();i++)
        {
            FavoriteArtist artist = artlist.get(i);
            mFavArtistlist.add(artist);
        }
        if(Artistfragment.mhandler != null)
        {
            Message msg1=new Message();
            msg1.what=Artistfragment.MSG_FRESH_FAV;
            Artistfragment.mhandler.sendMessage(msg1);
        }
    }

    public List<FavoriteArtist> getFavArtist() {
        return mFavArtistlist;
    }

    /**
     * Both ids are unboxed with intValue, so equal numbers match whatever the object identity. A
     * null artist returns false, but only after the empty-list check.
     */
    public boolean IsFavArtist(Artist artist){

        if(mFavArtistlist==null || mFavArtistlist.size()==0)
        {
            return false;
        }

        if(artist == null)
        {
            return false;
        }

        for(int i=0;i<mFavArtistlist.size();i++)
        {
            FavoriteArtist tempalbum = mFavArtistlist.get(i);
            if(artist.getId().intValue() == tempalbum.getId().intValue())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * The stored id is compared numerically with the int argument.
     */
    public boolean IsFavArtist(int artId){

        if(mFavArtistlist==null || mFavArtistlist.size()==0)
        {
            return false;
        }

        for(int i=0;i<mFavArtistlist.size();i++)
        {
            FavoriteArtist tempalbum = mFavArtistlist.get(i);
            if(artId == tempalbum.getId())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * After refilling, only TracksFragment is notified, using its album refresh code.
     */
    public void setFavAlbum(List<FavoriteAlbum> alblist) {
        if(mFavAlbumlist==null)
        {
            mFavAlbumlist = new ArrayList<FavoriteAlbum>();
        }
        else
        {
            mFavAlbumlist.clear();
        }

        for(int i=0;i<alblist.size();i++)
        {
            FavoriteAlbum album = alblist.get(i);
            mFavAlbumlist.add(album);
        }

        if(TracksFragment.mTracksFragmentHandler != null)
        {
            Message msg1=new Message();
            msg1.what=TracksFragment.MSG_FRESH_FAV_ALBUM;
            TracksFragment.mTracksFragmentHandler.sendMessage(msg1);
        }
    }

    public List<FavoriteAlbum> getFavAlbum() {
        return mFavAlbumlist;
    }

    public boolean IsFavAlbum(int albID){

        if(mFavAlbumlist==null || mFavAlbumlist.size()==0)
        {
            return false;
        }

        for(int i=0;i<mFavAlbumlist.size();i++)
        {
            FavoriteAlbum tempalbum = mFavAlbumlist.get(i);
            if(albID == tempalbum.getId())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * There is no null guard here, unlike IsFavArtist(Artist), so album must be non-null once the
     * list has entries. Ids are compared by intValue.
     */
    public boolean IsFavAlbum(Album album){

        if(mFavAlbumlist==null || mFavAlbumlist.size()==0)
        {
            return false;
        }

        for(int i=0;i<mFavAlbumlist.size();i++)
        {
            FavoriteAlbum tempalbum = mFavAlbumlist.get(i);
            if(album.getId().intValue() == tempalbum.getId().intValue())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends no refresh message, unlike the other setters. Its main effect on later calls is to
     * create the list that addFavTrack needs.
     */
    public void setFavTrack(List<FavoriteTrack> tracklist) {
        if(mFavTracklist==null)
        {
            mFavTracklist = new ArrayList<FavoriteTrack>();
        }
        else
        {
            mFavTracklist.clear();
        }
        for(int i=0;i<tracklist.size();i++)
        {
            FavoriteTrack track = tracklist.get(i);
            mFavTracklist.add(track);
        }

    }

    public List<FavoriteTrack> getFavTrack() {
        return mFavTracklist;
    }

    /**
     * Appends after whatever is already cached and does not drop duplicates. If setFavTrack has
     * never run, it logs a warning and discards the input.
     */
    public void addFavTrack(List<FavoriteTrack> tracklist) {
        if(mFavTracklist==null)
        {
            Log.w(TAG,"addFavTrack failed the favtracklist size is 0 or null");
            return;
        }
        for(int i=0;i<tracklist.size();i++)
        {
            FavoriteTrack track = tracklist.get(i);
            mFavTracklist.add(track);
        }
    }

    /**
     * Returns true only when all of these hold: TracksFragment's source is 0, its uuid names an
     * owned playlist, and its current track list holds an id equal to track's. The track list
     * searched is the fragment's loaded list, not the Playlist object.
     */
    public boolean IsUserPlaylistTrack(Track track){

        if(TracksFragment.getWherefrom()!=0)//非MyMusic则不展示播放列表
        {
            return false;
        }

        if(TracksFragment.getUuid()==null){
            return false;
        }

        if(mOwnplaylist==null || mOwnplaylist.size()==0)
        {
            return false;
        }

        if(TracksFragment.getInstance()==null)
        {
            Log.w(TAG,"<IsUserPlaylistTrack> TracksFragment.getInstance() = null");
            return false;
        }

        List<Track> tracklist = TracksFragment.getInstance().getTracklist();

        if(tracklist==null|| tracklist.size()==0)
        {
            return false;
        }


        for(int i=0;i<mOwnplaylist.size();i++)
        {
            Playlist playlist = mOwnplaylist.get(i);

            // Only the first owned playlist with this uuid is checked. If the track is not found
            // there, the method returns false without trying later entries.
            if(TracksFragment.getUuid().equals(playlist.getUuid()))
            {
                for(int k=0;k<tracklist.size();k++)
                {

                    Track t = tracklist.get(k);
                    if(track.getId().equals(t.getId()))
                    {
                        // Records the position before returning. For example, with fragment uuid
                        // p2, owned playlists [p1, p2], loaded tracks [a, b, c] and track b, the
                        // index becomes 1.
                        setTrackIndexInOwnPlalist(k);
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * equals is called on track's id, so that id must be non-null. A match also needs equals to
     * accept the FavoriteTrack's id.
     */
    public boolean IsFavTrack(Track track){


        if(mFavTracklist==null || mFavTracklist.size()==0)
        {
            return false;
        }

        for(int i=0;i<mFavTracklist.size();i++)
        {
            FavoriteTrack temptrack = mFavTracklist.get(i);
            if(track.getId().equals(temptrack.getId()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as IsFavTrack(Track), but for a synced media item. The item's id must be non-null
     * and must compare equal to a favorite's id.
     */
    public boolean IsFavTrack(SyncMediaItem track){
        if(mFavTracklist==null || mFavTracklist.size()==0)
        {
            return false;
        }

        for(int i=0;i<mFavTracklist.size();i++)
        {
            FavoriteTrack temptrack = mFavTracklist.get(i);
            if(track.getId().equals(temptrack.getId()))
            {
                return true;
            }
        }
        return false;
    }

    public boolean isReadyAddTrackToPlaylist() {
        return readyAddTrackToPlaylist;
    }

    public void setReadyAddTrackToPlaylist(boolean readyAddTrackToPlaylist) {
        this.readyAddTrackToPlaylist = readyAddTrackToPlaylist;
    }

    public Integer getTrackIndexInOwnPlalist() {
        return trackIndexInOwnPlalist;
    }

    public void setTrackIndexInOwnPlalist(Integer trackIndexInOwnPlalist) {
        this.trackIndexInOwnPlalist = trackIndexInOwnPlalist;
    }


    /**
     * Returns the first owned playlist whose uuid equals the argument, or null when there is none
     * or the list is empty. Once the list has entries, uuid must be non-null.
     */
    public Playlist getOwnPlayListByUuid(String uuid){
        if(mOwnplaylist==null || mOwnplaylist.size()==0)
        {
            return null;
        }
        for(int i=0;i<mOwnplaylist.size();i++)
        {
            if(uuid.equals(mOwnplaylist.get(i).getUuid()))
            {
                return mOwnplaylist.get(i);
            }
        }
        return null;
    }

}
