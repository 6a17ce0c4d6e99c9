/*
 * Opens a popup menu for one radio when a row's action icon is tapped. The adapter creates one of
 * these listeners per drawn row, passing that row's position, view and item. Tablets get the pad
 * menu, placed from the tapped icon's screen position. Phones get the phone menu, anchored to the
 * row view.
 */
package com.oppo.swpcontrol.view.xiami.radio;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListItem;
import com.oppo.swpcontrol.view.generaltemplate.baseclass.SwpRadio;
import com.oppo.swpcontrol.view.music.more.MusicRadioPopupMenu;
import com.oppo.swpcontrol.view.music.more.PadMusicRadioPopupMenu;

public class ItemSelectIconOnClickListener implements View.OnClickListener{
    
    private static final String TAG = "ItemSelectIconOnClickListener";
    
    private GeneralListItem mItemInfo = null;
    private View mParent = null;
    private Context mContext = null;
    private int mItemPosition;
    
    public ItemSelectIconOnClickListener(Context context, View parent, int position, GeneralListItem item) {
        mContext = context;
        mParent = parent;
        mItemPosition = position;
        mItemInfo = item;
    }
    
    @Override
    public void onClick(View v) {
        
        Log.i(TAG, "<onClick> mItemPosition = " + mItemPosition);
        
        // Negative positions open nothing, and neither do items whose object is not a SwpRadio (a
        // null object included).
        if (mItemPosition < 0) {
            return;
        }
        
        if (!(mItemInfo.getObject() instanceof SwpRadio)) {
            return;
        }
        
        if (ApplicationManager.getInstance().isTablet()) {
                
            // pad
            int location[] = new int[2];
            // The screen coordinates of the tapped icon become the x and y offsets for a popup
            // with bottom gravity.
            v.getLocationOnScreen(location);
            PadMusicRadioPopupMenu popupMenu = new PadMusicRadioPopupMenu(mContext, (SwpRadio)mItemInfo.getObject());
            popupMenu.showAtLocation(v, Gravity.BOTTOM, location[0], location[1]);
            
        } else {
            // phone
            MusicRadioPopupMenu popupMenu = new MusicRadioPopupMenu(mContext, (SwpRadio)mItemInfo.getObject());
            // On phones the offset is 0,0, so the menu is placed only by the row view passed in
            // and by bottom gravity.
            popupMenu.showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
        }
        
    }
}
