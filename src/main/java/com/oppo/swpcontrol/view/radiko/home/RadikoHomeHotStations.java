/*
 * Hot stations grid block for the Radiko home. It requests station data, turns each station into a
 * grid item, stores the items in RadikoHomeData and posts them to mHandler. When logged in it
 * makes two requests, current-area stations and all regions, and both results come back through
 * updateData. updateData tells them apart by the type of the first element. The "more" link opens
 * the full station list that matches the login state.
 */
package com.oppo.swpcontrol.view.radiko.home;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.generaltemplate.CallBackInterface;
import com.oppo.swpcontrol.view.generaltemplate.HomeBlock;
import com.oppo.swpcontrol.view.generaltemplate.HomeTemplateFragment;
import com.oppo.swpcontrol.view.generaltemplate.TemplateGridItem;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.radiko.Account.RadikoAccount;
import com.oppo.swpcontrol.view.radiko.stationlist.RadikoAreaStationListFragment;
import com.oppo.swpcontrol.view.radiko.utils.Radiko;
import com.oppo.swpcontrol.view.radiko.utils.Region;
import com.oppo.swpcontrol.view.radiko.utils.Station;

import java.util.ArrayList;
import java.util.List;

public class RadikoHomeHotStations extends HomeBlock implements CallBackInterface {
	private static final String TAG = "RadikoHomeHotStations";
	private static final int HOME_NEW_ALBUM_COUNT = 8;

	public RadikoHomeHotStations(Context context, int style) {
		super(context, style);
		mBlockType = HomeTemplateFragment.BLOCK_TYPE_RADIKO_HOT;
	}

	@Override
	protected String getBlockTitle() {
		return mContext.getString(R.string.radiko_hot_stations);
	}

	@Override
	public void requestData(Handler handler) {
		super.requestData(handler);

		if (RadikoAccount.isLoginSuccess()) {
			// Needs current area info already stored, or getAreaId fails on null.
			Radiko.getStation(RadikoHomeData.getCurrentAreaInfo().getAreaId(), this);
			// The two callbacks may arrive in either order. Each one stores its own grid and sends
			// its own message.
			Radiko.getStationRegionListWithAll(this);
		} else {
			Radiko.getStation(RadikoHomeData.getCurrentAreaInfo().getAreaId(), this);
		}
	}

	@Override
	public void updateData(Object data) {
		Log.i(TAG, "updateData start");
		mNeedRequestDataAgain = false;
		List<TemplateGridItem> stations = null;
		// 0 marks current-area stations and 1 marks regions. A null result keeps type 0 and stores
		// null as the current-area grid. An empty list stores an empty grid, since no element is
		// available to inspect.
		int dataType = 0;

		if (data != null) {
			List items = (List) data;
			int stationSize = items.size();
			Log.i(TAG, "updateData stationCount = " + stationSize);
			stations = new ArrayList<TemplateGridItem>();

			// Only the first element is type-checked, and the raw list is stored without
			// conversion.
			if (stationSize > 0 && items.get(0) instanceof Station) {
				RadikoHomeData.setCurrentAreaStationList(items);
				dataType = 0;
							
				for (int i = 0; i < stationSize; i++) {
					TemplateGridItem item = new TemplateGridItem();
					Station station = (Station) items.get(i);
					Log.i(TAG, "<updateData> (" + station.getName() + ")");
					item.setMainText(station.getName());
					item.setImgUri(station.getLargeLogoUrl());
					item.setObject(station);

					stations.add(item);
				}
			} else if (stationSize > 0 && items.get(0) instanceof Region) {
				dataType = 1;
				RadikoHomeData.setAllRegionList(items);

				// Flattens every region's stations without dropping repeats. A station in two
				// regions appears twice here, unlike the list from getAllRegionStationList.
				for (int i = 0; i < stationSize; i++) {
					Region region = (Region) items.get(i);
					for (int j = 0; j < region.getStationList().size(); j++) {
						TemplateGridItem item = new TemplateGridItem();
						Station station = region.getStationList().get(j);
						Log.i(TAG, "<updateData> (" + station.getName() + ")");
						item.setMainText(station.getName());
						item.setImgUri(station.getLargeLogoUrl());
						item.setObject(station);

						stations.add(item);
					}
				}
			}
		}

		Message msg = new Message();
		msg.what = HANDLER_MSG_TYPE_UPDATE_DATA;
		msg.obj = stations;
		if (dataType != 0) {
			RadikoHomeData.setAllAreaRadioData(stations);
		} else {
			RadikoHomeData.setCurrentAreaRadioData(stations);
		}

		// The same message goes out for either data type. Its obj is the grid just stored, which
		// may be null.
		mHandler.sendMessage(msg);
	}

	@Override
	public View getView() {
		View v = super.getView();

		TextView tvMore = (TextView) mView.findViewById(R.id.content_more);
		// Sets a new listener on each getView call. When logged in, "more" opens the deduplicated
		// all-region list, otherwise the current-area station list.
		tvMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (RadikoAccount.isLoginSuccess()) {
					FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new RadikoAreaStationListFragment(mContext.getString(R.string.radiko_hot_stations), RadikoHomeData.getAllRegionStationList()));
				} else {					
					FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new RadikoAreaStationListFragment(mContext.getString(R.string.radiko_hot_stations), RadikoHomeData.getCurrentAreaStationList()));
				}
			}
		});

		return v;
	}
}
