/*
 * Draws the radio station rows on top of the general list adapter. Each row shows its subtitle, or
 * a "no program" text when the subtitle is empty. Each row also gets a button that opens a radio
 * popup menu, and a now-playing indicator that appears when the currently playing item matches the
 * row's radio id. An optional limit caps how many rows are reported.
 */
package com.oppo.swpcontrol.view.ximalaya.radio;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListItem;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListViewAdapter;
import com.oppo.swpcontrol.view.generaltemplate.baseclass.SwpRadio;
import com.oppo.swpcontrol.view.music.more.MusicRadioPopupMenu;
import com.oppo.swpcontrol.view.music.more.PadMusicRadioPopupMenu;

import java.util.List;

public class XmlyRadioListViewAdapter extends GeneralListViewAdapter{	
	private static final String RADIO_TYPE_UNKNOWN = "0";
	private static final String RADIO_TYPE_NORMAL = "1";
	private static final String RADIO_TYPE_GUESS = "2";
	/**
	 * -1 means no limit. With a limit of 3, a list of 10 items reports 3 rows, and a list of 2
	 * items reports 2.
	 */
	private int itemCountLimite = -1;
	
	public XmlyRadioListViewAdapter(Context context, List<GeneralListItem> list) {
		super(context, list);
	}
	
	public XmlyRadioListViewAdapter(Context context, List<GeneralListItem> list, int countLimite){
		super(context, list);
		this.itemCountLimite = countLimite;
	}
	
	@Override
	public int getCount() {
		if (null == itemlist) {
			return 0;
		}
		else {
			int size = itemlist.size();
			if (-1 == itemCountLimite) {
				return size;
			}
			else {
				return size > itemCountLimite ? itemCountLimite : size;
			}
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		Log.d("GeneralListViewAdapter", "RadioListViewAdapter getView");			
		// super.getView inflates or reuses the row and fills holder. The code below depends on
		// holder pointing at this row's views after that call.
		convertView = super.getView(position, convertView, parent);				

		holder.subTitle.setVisibility(View.VISIBLE);
		// getSubTitle must not return null. An empty subtitle falls back to the "no program" text.
		if(itemlist.get(position).getSubTitle().length() > 0){
			holder.subTitle.setText(itemlist.get(position).getSubTitle());
		}else{
			holder.subTitle.setText(mContext.getResources().getString(R.string.xmly_radio_no_program));
		}
		
		ImageView btnItem = (ImageView) convertView.findViewById(R.id.template_item_btn);	
		// The selection widget is hidden and the icon button is shown in its place.
		holder.select.setVisibility(View.GONE);		
		btnItem.setImageResource(itemlist.get(position).getIcon());			
		btnItem.setVisibility(View.VISIBLE);
		// A new listener is set on each bind, holding this position and item, so a recycled row
		// view acts on the row it currently shows.
		btnItem.setOnClickListener(new ItemSelectIconOnClickListener(mContext, convertView, position, itemlist.get(position)));
		
		ImageView ivNowplayingIndicator = (ImageView)convertView.findViewById(R.id.template_nowplaying_indicator);
		SyncMediaItem nowplaying = NowplayingFileInfo.getmItem();
		if(nowplaying == null){
			Log.i("GeneralListViewAdapter", "<getView> xmly radio not playing");
			ivNowplayingIndicator.setVisibility(View.GONE);
		}else{
			// Any exception from the cast or the comparisons hides the indicator instead of
			// breaking the row.
			try {
				// The id is turned into a string for the match, so a radio id of 123 matches a
				// now-playing id of "123".
				SwpRadio radio = (SwpRadio)itemlist.get(position).getObject();
				
				// "14" is the item type of a playing xmly radio
				if(nowplaying.getItemType().equals("14") && nowplaying.getId().equals(radio.getId() + "")){
					ivNowplayingIndicator.setVisibility(View.VISIBLE);
				}else{
					ivNowplayingIndicator.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				ivNowplayingIndicator.setVisibility(View.GONE);
			}
		}
				
		return convertView;
	}
	
	public class ItemSelectIconOnClickListener implements View.OnClickListener{
		private static final String TAG = "ItemSelectIconOnClickListener";
		private Context mContext = null;
		private View mParent = null;
		private int mItemPosition = -1;
		/**
		 * The row item captured at bind time. Its object decides whether a menu is shown.
		 */
		private GeneralListItem mItemInfo = null;
		
		public ItemSelectIconOnClickListener(Context context, View parent, int position, GeneralListItem itemInfo){
			mContext = context;
			mParent = parent;
			mItemPosition = position;
			mItemInfo = itemInfo;
		}
		
		@Override
		public void onClick(View v) {
			Log.i(TAG, "<onClick> mItemPosition = " + mItemPosition);
			
			// A negative position is treated as no row and is ignored.
			if(mItemPosition < 0){
				return ;
			}
			
			// Only rows that carry an SwpRadio get a menu, and taps on other rows do nothing.
			if(mItemInfo.getObject() instanceof SwpRadio){
				// On tablets the popup is placed at the button's position on screen. On phones it
				// is anchored to the bottom of the row view.
				if(ApplicationManager.getInstance().isTablet()){
					int[] xy = new int[2];  
					v.getLocationOnScreen(xy);  
					new PadMusicRadioPopupMenu(mContext, (SwpRadio)mItemInfo.getObject()).
									showAtLocation(v, 80, xy[0], xy[1]);
				}else{
					new MusicRadioPopupMenu(mContext, (SwpRadio)mItemInfo.getObject()).
									showAtLocation(mParent, Gravity.BOTTOM, 0, 0);				
				}					
			}	
		}
	}
}
