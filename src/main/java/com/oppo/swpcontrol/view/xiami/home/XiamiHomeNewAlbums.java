/*
 * Fills the new-albums block of the music home screen from a ranked album request. requestData
 * runs the base class step and then asks XM for page 1 of new albums across "all", with this block
 * as the callback. updateData turns each XMAlbum into a grid item, caches the list in
 * XiamiHomeData and posts it to mHandler as an HANDLER_MSG_TYPE_UPDATE_DATA message. getView adds
 * a click handler to the block's "more" text that opens the full new-album list.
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
import com.oppo.swpcontrol.view.xiami.album.AlbumNewListFragment;
import com.oppo.swpcontrol.view.xiami.utils.XM;
import com.oppo.swpcontrol.view.xiami.utils.XMAlbum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class XiamiHomeNewAlbums extends HomeBlock implements CallBackInterface{
	private static final String TAG = "XiamiHomeNewAlbum";
	/**
	 * Page size of the home request. XiamiPreLoadData reuses this constant, so the preload and
	 * this block both ask for the same first 8 albums.
	 */
	public static final int HOME_NEW_ALBUM_COUNT = 8;

	public XiamiHomeNewAlbums(Context context, int index) {
		super(context, index);
		mBlockType = HomeTemplateFragment.BLOCK_TYPE_NEW_ALBUMS;
	}

	@Override
	protected String getBlockTitle() {
		return mContext.getString(R.string.xiami_home_new_albums_title);
	}

	@Override
	public void requestData(Handler handler) {
		// The base class step runs first. The XM request is then sent with this block as the
		// callback whose updateData receives the result.
		super.requestData(handler);
		XM.getRankNewAlbums("all", 1, HOME_NEW_ALBUM_COUNT, this);
	}

	@Override
	public void updateData(Object object) {
		Log.i(TAG, "updateData start");
		List<TemplateGridItem> itemList = null;
		// On a null result mNeedRequestDataAgain is left unchanged and no message is sent. The
		// cached new album list is kept as it was.
		if(object == null)
		{
			return;
		}
		mNeedRequestDataAgain = false;
		
		if(object != null)
		{
			Map<String,Object> map = (Map<String,Object>)object;
			// The albums are read from the result map under the key "List<XMAlbum>". Each album
			// becomes one grid item, in the order the list gives them.
			List<XMAlbum>albumList = (List<XMAlbum>)map.get("List<XMAlbum>");
	
			int  albumCount =  albumList.size();
			Log.i(TAG, "updateData albumCount = " +  albumCount);

			itemList = new ArrayList<TemplateGridItem>();
			for(int i = 0; i < albumCount; i++){
				TemplateGridItem item = new TemplateGridItem();
				XMAlbum album = albumList.get(i);
				Log.i(TAG, "<updateData> (" + album.getAlbum_name()+", "+
						album.getArtist_name()+", " + album.getAlbum_logo() + ")");
				// Main text is the album name, sub text the artist name and the image is the album
				// logo URL.
				item.setMainText(album.getAlbum_name());
				item.setSubText(album.getArtist_name());
				item.setImgUri(album.getAlbum_logo());
				// Keeping the XMAlbum on the item lets XiamiHomeOnGridItemClickListener open the
				// album's song list when the cell is tapped.
				item.setObject(album);
				itemList.add(item);
			}
		}

		Message msg = new Message();
		msg.what = HANDLER_MSG_TYPE_UPDATE_DATA;
		msg.obj = itemList;
		// The list is cached before the message is sent, and msg.obj carries that same list
		// object. XiamiPreLoadData writes the same cache slot through this setter.
		XiamiHomeData.setNewAlbumsData(itemList);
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
				// Each tap pushes a new AlbumNewListFragment onto the fragment at the top of
				// MusicActivity's stack.
				FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new AlbumNewListFragment());
			}
		});
		
		return view;
	}

}
