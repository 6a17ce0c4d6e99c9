/*
 * Fills the hot-collect block of the home screen. requestData runs the base class step and then
 * asks XM for page 1 of recommended collects, 8 per page, with this block as the callback.
 * updateData maps each XMCollect to a grid item with a name, a logo and the collect itself but no
 * sub text, caches the list in XiamiHomeData and posts it to mHandler. The "more" text opens the
 * full hot-collect list.
 */
package com.oppo.swpcontrol.view.xiami.home;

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
import com.oppo.swpcontrol.view.xiami.collect.CollectHotListFragment;
import com.oppo.swpcontrol.view.xiami.utils.XM;
import com.oppo.swpcontrol.view.xiami.utils.XMCollect;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class XiamiHomeRecommendHotCollect extends HomeBlock implements CallBackInterface{
	private static final String TAG = "XiamiHomeRecommendHotCollect";
	/**
	 * Page size of the home request. XiamiPreLoadData reuses it, so both ask for the same first 8
	 * collects.
	 */
	public static final int HOME_RECOMMEND_HOT_LIST_COUNT = 8;

	public XiamiHomeRecommendHotCollect(Context context, int index) {
		super(context, index);
		mBlockType = HomeTemplateFragment.BLOCK_TYPE_RECOMMEND_HOT_COLLECT;
	}

	@Override
	protected String getBlockTitle() {
		return mContext.getString(R.string.xiami_home_recommend_hot_collect_title);
	}

	@Override
	public void requestData(Handler handler) {
		super.requestData(handler);
		// Page 1 with HOME_RECOMMEND_HOT_LIST_COUNT items. The result is handled in updateData
		// below.
		XM.getCollectRecommend(1, HOME_RECOMMEND_HOT_LIST_COUNT, this);
	}
	
	@Override
	protected Boolean showSubText() {
		return false;
	}

	@Override
	public void updateData(Object object) {
		Log.i(TAG, "updateData start");
		
		if(object == null)
		{
			Log.i(TAG, "<updateData> object is null");
			return;
		}
		// Cleared only after a non-null result, so a null callback leaves this flag unchanged.
		mNeedRequestDataAgain = false;
		
		Map<String,Object> map = (Map<String,Object>)object;
		// The collects are read from the result map under the key "List<XMCollect>".
		List<XMCollect>collectList = (List<XMCollect>)map.get("List<XMCollect>");

		int  collectCount =  collectList.size();
		Log.i(TAG, "updateData collectCount = " +  collectCount);
		List<TemplateGridItem> itemList = new ArrayList<TemplateGridItem>();

		for(int i = 0; i < collectCount; i++){
			TemplateGridItem item = new TemplateGridItem();
			XMCollect collect = collectList.get(i);
			Log.i(TAG, "<updateData> (" + collect.getCollect_name()+", "+ collect.getCollect_logo() + ")");
			item.setMainText(collect.getCollect_name());
			item.setImgUri(collect.getCollect_logo());
			// The stored XMCollect lets the grid click listener open the collect's song list.
			item.setObject(collect);
			itemList.add(item);
		}

		Message msg = new Message();
		msg.what = HANDLER_MSG_TYPE_UPDATE_DATA;
		msg.obj = itemList;
		// Cached before the message is sent. XiamiPreLoadData writes the same slot through this
		// setter.
		XiamiHomeData.setRecommendHotCollectsData(itemList);
		// 请求完成,往handler中添加一条消息
        mHandler.sendMessage(msg);
		
	}

	@Override
	public View getView() {
		View view = super.getView();
		
		TextView more = (TextView)mView.findViewById(R.id.content_more);
		
		more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap pushes a new CollectHotListFragment onto the fragment at the top of
				// MusicActivity's stack.
				FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new CollectHotListFragment());
			}
		});
		
		return view;
	}

}
