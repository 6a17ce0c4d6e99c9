/*
 * Draws radio rows on top of the general list adapter. The guess row at position 0 gets a day or
 * night logo, and every row gets an action icon that opens the radio popup menu. A now-playing
 * indicator appears on the row that matches the radio NowplayingFileInfo reports. The fragment
 * calls notifyDataSetChanged when playback changes, so this matching is redone.
 */
package com.oppo.swpcontrol.view.xiami.radio;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListItem;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListViewAdapter;
import com.oppo.swpcontrol.view.generaltemplate.baseclass.SwpRadio;

import java.util.List;

public class RadioListViewAdapter extends GeneralListViewAdapter {

    /**
     * These are the radio type codes, held as strings and compared with equals against SwpRadio
     * and NowplayingFileInfo values.
     */
    private static final String RADIO_TYPE_UNKNOWN = "0";
    private static final String RADIO_TYPE_NORMAL = "1";
    private static final String RADIO_TYPE_GUESS  = "2";

    public RadioListViewAdapter(Context context, List<GeneralListItem> itemlist) {
        super(context, itemlist);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        
        Log.d("GeneralListViewAdapter", "RadioListViewAdapter getView");

        // Row 0's object is cast to SwpRadio before its type is checked, and the logo is set on
        // the item before super.getView builds the row.
        if (position == 0 
                && ((SwpRadio)itemlist.get(position).getObject()).getRadioType().equals(RADIO_TYPE_GUESS)) {
            
            if (ApplicationManager.getInstance().isNightMode()) {
                itemlist.get(0).setlogLocal(R.drawable.xiami_guess_radio_icon_black);
            } else {
                itemlist.get(0).setlogLocal(R.drawable.xiami_guess_radio_icon);
            }
        }

        final View view = super.getView(position, convertView, parent);
        ImageView btn = (ImageView) view.findViewById(R.id.template_item_btn);
        // The base adapter's select control is hidden; the item's icon button takes its place.
        holder.select.setVisibility(View.GONE);
        

        btn.setImageResource(itemlist.get(position).getIcon());
        btn.setVisibility(View.VISIBLE);
        // Each bind creates a new listener holding this position and row view, so a recycled
        // convertView never opens the menu of the item it showed before.
        btn.setOnClickListener(new ItemSelectIconOnClickListener(mContext, view, position, itemlist.get(position)));
        
        ImageView nowPlaying = (ImageView) view.findViewById(R.id.template_nowplaying_indicator);
        
        // here update the item icon related to current playing info, request the playing status 
        if (NowplayingFileInfo.isRadioPlaying()) {
        	
        	String currentRadioType = NowplayingFileInfo.getRadioType();
        	SwpRadio radio = (SwpRadio)itemlist.get(position).getObject();
        	
        	// index stays 0, so only the first row can be marked as the playing guess radio.
        	int index = 0;
        	
        	Log.i("GeneralListViewAdapter", "<getView> (" + currentRadioType + ", " + (radio == null ? null : radio.getId()) + ", " + NowplayingFileInfo.getRadioId() +")");
        	
        	// A null type hides the indicator. A playing guess radio marks row 0 only if that row
        	// is a guess radio. Type "1" marks any row whose id equals the playing id: with row 3
        	// matching, only row 3 shows it. Any other type, "0" included, hides it.
        	if (null == currentRadioType) {
        		
        		nowPlaying.setVisibility(View.GONE);
            } else if (currentRadioType.equals(RADIO_TYPE_GUESS) && position == index
                    && radio != null && RADIO_TYPE_GUESS.equals(radio.getRadioType())) { // guess radio
                
                nowPlaying.setVisibility(View.VISIBLE);
                
            } else if (currentRadioType.equals(RADIO_TYPE_NORMAL) 
                    && radio != null 
                    && radio.getId().equals(NowplayingFileInfo.getRadioId())) { // recommand radio
                
                nowPlaying.setVisibility(View.VISIBLE);
            } else {
                nowPlaying.setVisibility(View.GONE);
            }
        	
        } else {
        	
        	Log.i("GeneralListViewAdapter", "<getView> xiami radio not playing");
        	
            nowPlaying.setVisibility(View.GONE);
        }
        
        return view;
    }
    

}
