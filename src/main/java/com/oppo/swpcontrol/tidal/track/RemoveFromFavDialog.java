/*
 * Confirmation dialog for removing an album, playlist or artist from the user's Tidal favorites.
 * The constructor taking type and obj says which kind and which id. Remove passes that id to the
 * matching Tidal call, then closes the dialog. Cancel closes it and, for an artist, calls
 * DiscographyFragment.setArtistFavIcon(true).
 */
package com.oppo.swpcontrol.tidal.track;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.tidal.artist.DiscographyFragment;
import com.oppo.swpcontrol.tidal.utils.Tidal;

public class RemoveFromFavDialog extends Dialog{
    Context mContext;
    /**
     * Album and artist ids are Integers; a playlist id is a String uuid. The other constructors
     * leave this null and type at 0, which is type_album.
     */
    Object obj;
    int type;
    public static final int type_album = 0;
    public static final int type_playlist = 1;
    public static final int type_artist = 2;
    

    public RemoveFromFavDialog(Context context ,int theme ,int type ,Object obj) {
        super(context, theme);
        this.mContext = context;
        this.type = type;
        this.obj = obj;
    }

    protected RemoveFromFavDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }
    /**
     * Ignores the given title and always shows the favorite-removed string.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(mContext.getString(R.string.tidal_favorite_removed));
    }
    public RemoveFromFavDialog(Context context , int theme) {
        super(context, theme);
        this.mContext = context;
        
    }
    public RemoveFromFavDialog(Context context) {
        super(context);
        this.mContext = context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tidal_remove_from_fav);
        initview();
        setTitle(mContext.getString(R.string.tidal_favorite_removed));
        // A tap outside does not close the dialog, so it ends through a button or by cancelling.
        super.setCanceledOnTouchOutside(false);
    }
    void initview(){
        ((TextView)findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                RemoveFromFavDialog.this.dismiss();
                switch (type) {
                case type_album:
                    break;
                case type_playlist:
                    break;
                case type_artist:
                    DiscographyFragment.setArtistFavIcon(true);
                    break;

                default:
                    break;
                }
                
            }
        });
        ((TextView)findViewById(R.id.remove)).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                switch (type) {
                case type_album:
                    // The cast follows type; an obj of the wrong class throws ClassCastException
                    // here.
                    Tidal.removeUserFavoriteAlbum((Integer)obj);
                    break;
                case type_playlist:
                    Tidal.removeUserFavoritePlaylist((String)obj);
                    break;
                case type_artist:
                    Tidal.removeUserFavoriteArtist((Integer)obj);
                    break;

                default:
                    break;
                }
                // Dismissed only after the removal call has returned.
                RemoveFromFavDialog.this.dismiss();
            }
        });
    }

}
