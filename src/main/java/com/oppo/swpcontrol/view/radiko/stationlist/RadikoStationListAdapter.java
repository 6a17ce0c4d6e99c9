/*
 * Extends the general list adapter to show a now-playing indicator on the row that is playing.
 * getView takes the row built by the base adapter, then compares the now-playing item's type and
 * id with the id of the row's object.
 */
package com.oppo.swpcontrol.view.radiko.stationlist;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListItem;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListViewAdapter;
import com.oppo.swpcontrol.view.generaltemplate.baseclass.SwpRadio;

import java.util.List;

public class RadikoStationListAdapter extends GeneralListViewAdapter{
	
	public RadikoStationListAdapter(Context context,List<GeneralListItem> itemlist) {
        super(context,itemlist);
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent)  
	{
		Log.d("GeneralListViewAdapter", "RadioListViewAdapter getView");
        super.getView(position, convertView, parent);
        View view = super.getView(position, convertView, parent);
        ImageView indicator = (ImageView)view.findViewById(R.id.template_nowplaying_indicator);
        // Nothing playing means every row hides its indicator.
        SyncMediaItem item = NowplayingFileInfo.getmItem();
        if(item == null){
            Log.i("GeneralListViewAdapter","<getView> xmly radio not playing");
            indicator.setVisibility(View.GONE);
        }else{
            try{
            	// Row objects are treated as SwpRadio; if the cast fails, the catch below hides
            	// the indicator.
            	SwpRadio radio = (SwpRadio)itemlist.get(position).getObject();
                // Needs type "19" and a string match of ids; a row whose getId() gives 42 matches
                // a playing id of "42".
                if(item.getItemType().equals("19") && item.getId().equals(""+radio.getId())){
                    indicator.setVisibility(View.VISIBLE);
                }else{
                    indicator.setVisibility(View.GONE);
                }
            }catch(Exception e){
                e.printStackTrace();
                indicator.setVisibility(View.GONE);
            }
        }
        return view;  
	}

}
