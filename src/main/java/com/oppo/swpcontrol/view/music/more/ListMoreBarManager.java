/*
 * Manages the expandable "more" bar under each row of a music list. onClick toggles the row's bar
 * with a height animation and first collapses whichever other visible row the adapter reports as
 * expanded; the row's more button icon is swapped and rotated to match. The bar's menu entries go
 * to ListMoreCLickListener, which queues the row's SyncMediaItem as next or last in the current
 * sync playlist, or opens the favorite, share or speaker screen for it. After any menu action the
 * bar is hidden without animation, every icon in the item list is reset and the adapter's expanded
 * position is cleared. When the adapter implements ExpandInterface, that expanded position is the
 * state shared between the rows' managers.
 */
package com.oppo.swpcontrol.view.music.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.control.sync.PlaylistSyncManager;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.custom.CustomLoginDialog;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.util.ExpandInterface;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.favorite.FavoriteActivity;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCover;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.share.ShareActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance is bound to one list row; onClick is the more button's toggle handler, while the
 * bar's entries use the inner ListMoreCLickListener.
 */
public class ListMoreBarManager implements View.OnClickListener
{
	private static final String TAG = "ListMoreBarManager";
	private Context mContext;
	/**
	 * The row view; the bar (list_more_bar) and the button (moreButton) are looked up inside it on
	 * every use.
	 */
	private View mView; //播放列表的单项
	private ViewGroup mParent; //播放列表的父亲 
	/**
	 * Notified after expand, after the delayed scroll and after menu actions; if it implements
	 * ExpandInterface it also stores which adapter position is expanded.
	 */
	private BaseAdapter mAdapter;
	/**
	 * Row views whose more buttons are all reset to the unexpanded icon after any menu action.
	 */
	private ArrayList<View> mItemlist;
	// 要播放歌曲的位置
	private int mPosition;
	/**
	 * Backing data; the entry at mPosition is cast to SyncMediaItem by every menu action.
	 */
	private List<?> mList = null;
	private String mPlaylistId; 
	private ImageView moreBtn; 
	/**
	 * 0 from the first constructor, otherwise the caller's value; only 0 and 1 let onClick
	 * collapse the other expanded row.
	 */
	private int mtype=0;
	/**
	 * Static, so it holds the list passed to whichever constructor ran last, across all rows.
	 */
	public static ArrayList<?> mlocalfavList;
	/**
	 * Adapter position of the expanded row, -1 for none; refreshed from the adapter at each click
	 * when the adapter supports it.
	 */
	int current_expand_position = -1;
	
	/**
	 * "更多……"按钮类
	 * @param context
	 * @param view
	 * @param view_parent
	 * @param adapter
	 * @param itemlist
	 * @param position
	 * @param list
	 * @param playlistId
	 */
	public ListMoreBarManager(Context context, View view, ViewGroup view_parent, BaseAdapter adapter, ArrayList<View> itemlist, int position,
			List<?> list, String playlistId)
	{
		// Both constructors store the same references; they differ only in the mtype they set.
		mContext = context;
		mView = view;
		mParent = view_parent;
		mAdapter = adapter;
		mItemlist = itemlist;
		mPosition = position;
		mList = list;
		mlocalfavList=(ArrayList<?>) mList;
		LinearLayout moreLayout = (LinearLayout) mView.findViewById(R.id.list_more_bar);
		
		// Listeners are wired before mPlaylistId is set, which is fine because mPlaylistId is only
		// read when a menu entry is clicked.
		setItemOnclicked(moreLayout);
		mPlaylistId = playlistId;
		current_expand_position =-1;
		mtype=0;
		
	}
	/**
	 * Same as the first constructor, but mtype is taken from the caller instead of being fixed at
	 * 0.
	 */
	public ListMoreBarManager(Context context, View view, ViewGroup view_parent, BaseAdapter adapter, ArrayList<View> itemlist, int position,
			List<?> list, String playlistId,int type)
	{
		mContext = context;
		mView = view;
		mParent = view_parent;
		mAdapter = adapter;
		mItemlist = itemlist;
		mPosition = position;
		mList = list;
		mlocalfavList=(ArrayList<?>) mList;
		LinearLayout moreLayout = (LinearLayout) mView.findViewById(R.id.list_more_bar);
		
		setItemOnclicked(moreLayout);
		mPlaylistId = playlistId;
		current_expand_position =-1;
		mtype=type;
		
	}
	/**
	 * 给子项添加监听器
	 * @param moreLayout
	 */
	private void setItemOnclicked(LinearLayout moreLayout)
	{
		// A single listener serves all five entries and tells them apart by view id.
		ListMoreCLickListener menuOnclickListener = new ListMoreCLickListener(mPosition, mView);
		View playLayout = moreLayout.findViewById(R.id.list_more_play);
		// The play entry is hidden, so only the five remaining entries get the listener.
		playLayout.setVisibility(View.GONE);
		View shareLayout = moreLayout.findViewById(R.id.list_more_artist);
		View albLayout = moreLayout.findViewById(R.id.list_more_alb);
		View favLayout = moreLayout.findViewById(R.id.list_more_fav);
		
		View share_Layout = moreLayout.findViewById(R.id.list_more_share);
		View spk_Layout = moreLayout.findViewById(R.id.list_more_spk);
		
		
		shareLayout.setOnClickListener(menuOnclickListener);
		albLayout.setOnClickListener(menuOnclickListener);
		favLayout.setOnClickListener(menuOnclickListener);
		share_Layout.setOnClickListener(menuOnclickListener);
		spk_Layout.setOnClickListener(menuOnclickListener);
	}
	@Override
	public void onClick(View v)
	{
		
		Log.w(TAG, " onClick "+mPosition);
		// Reads the shared expanded position first, so the loop below can find another row that is
		// still open.
		if(this.mAdapter instanceof ExpandInterface){
			
		 
			current_expand_position = ((ExpandInterface)mAdapter).getExpandPosition();
			
			
		}else{
			current_expand_position =current_expand_position;
		}
				
		  LinearLayout moreLayout = (LinearLayout) mView.findViewById(R.id.list_more_bar);
		// A GONE bar means this click opens it; any other visibility means it closes.
		if (moreLayout.getVisibility() == View.GONE)
		{        
			
			  //the key step to try to excute the expand before all the item collapes 
			if(this.mParent instanceof ListView){
				  
				// Visible range in list positions, which count header views, while mPosition and
				// the expanded position are adapter positions.
				int top_visible =  ((ListView) this.mParent).getFirstVisiblePosition();
				
				int bottom_visible = ((ListView) this.mParent).getLastVisiblePosition();
				 
				if(((ListView)this.mParent)!=null){
				// Example: one header, first visible 3, expanded position 4: list index 5 matches,
				// and getChildAt(5 - 3) returns the third child, whose bar is collapsed and icon
				// reset.
				for (int childViewIndex = top_visible;
						childViewIndex <= bottom_visible; childViewIndex++) {
				
		                
					if(mtype==0){
					                
								// Skips this row itself and acts only on the row at the expanded
								// position offset by the header count.
								if ((this.mAdapter!=null)&&(childViewIndex != this.mPosition + ((ListView) this.mParent).getHeaderViewsCount())&&(current_expand_position + ((ListView) this.mParent).getHeaderViewsCount() == childViewIndex)) {
			                        		
		                        // The matched index can be in range yet have no child view at that
		                        // moment, hence the null check.
		                        if ((((ListView) this.mParent).getChildAt(childViewIndex - top_visible)!=null)){
		                        	
		                        	LinearLayout childmorebar = (LinearLayout)((ListView) this.mParent).getChildAt(childViewIndex - top_visible).findViewById(R.id.list_more_bar);
		                        	if(childmorebar != null) {
										collapse(childmorebar);
										rotate((ImageView)((ListView) this.mParent).getChildAt(childViewIndex - top_visible).findViewById(R.id.moreButton));	
									}
				        			 
		                        } 
		
		                    } 
					}else if (mtype==1){
						if ((this.mAdapter!=null)&&(childViewIndex != this.mPosition + ((ListView) this.mParent).getHeaderViewsCount())&&(current_expand_position + ((ListView) this.mParent).getHeaderViewsCount() == childViewIndex)) {
	                        		
	                        if ((((ListView) this.mParent).getChildAt(childViewIndex - top_visible)!=null)){
	                        	
	                        	LinearLayout childmorebar = (LinearLayout)((ListView) this.mParent).getChildAt(childViewIndex - top_visible).findViewById(R.id.list_more_bar);
	                        	if(childmorebar != null) {
									collapse(childmorebar);
									rotate((ImageView)((ListView) this.mParent).getChildAt(childViewIndex - top_visible).findViewById(R.id.moreButton));	
								}
			        			 
	                        } 
	
	                    }
						
					}
				
		                    
				}
				 
				 
				}
			}
			
			// Other rows are collapsed before this one grows, so two bars are not open at once.
			expand(moreLayout,mAdapter);
		 	// Recording the position both here and in the adapter lets the next click on another
		 	// row find this one to collapse.
		 	current_expand_position = this.mPosition;
			
			if( this.mAdapter instanceof ExpandInterface){
			 
			((ExpandInterface)mAdapter).setExpandPosition(this.current_expand_position);
			
			
			}
			
			// The 350 ms delay exceeds the 300 ms expand animation, so the row's final bottom is
			// measured.
			moreLayout.postDelayed(new Runnable()
			{
				public void run()
				{
					
					   
							if(mParent instanceof  ListView){
						            	  	Log.w(TAG, "the mviewparent is listview");
						            	  	ListView tlistview=(ListView)mParent;
						            	  	
						            	  	Log.d(TAG, "tlistview.getLastVisiblePosition() is"+tlistview.getLastVisiblePosition());
						                	Log.d(TAG, "mPosition.mPosition() is"+mPosition);
						                	Log.d(TAG, "tlistview.getHeaderViewsCount() is"+tlistview.getHeaderViewsCount());
											
						                	// 展开项是最后一个可见项时，滚动列表使其完整显示
						                	if(tlistview.getLastVisiblePosition()==mPosition+tlistview.getHeaderViewsCount()){
											// Only expand_bottom is used. Example: row bottom 1200
											// in a list 1000 high scrolls the list by 200 px over
											// 250 ms so the open bar is fully on screen.
											int expand_top = mView.getTop();
											int window_btm = tlistview.getHeight();
											int linearAdd_height=mView.getHeight();
											int expand_bottom = mView.getBottom() - tlistview.getHeight();
											
												tlistview.smoothScrollBy(expand_bottom, 250);
												Log.d(TAG, "movedistance: "+expand_bottom);
												LinearLayout childmorebar = (LinearLayout)mView.findViewById(R.id.list_more_bar);
												
												// Rebinds the rows after the scroll.
												mAdapter.notifyDataSetChanged();
												
						            	  }
					                	 
					                }
	                	 
	                }
			
				
			},350);
			
		} else
		{
			
			// Clears the shared position before collapsing so no row is still treated as expanded.
			if( this.mAdapter instanceof ExpandInterface){
			 
				((ExpandInterface)mAdapter).setExpandPosition(-1);
				
					
			}
			
			
			collapse(moreLayout);
			
		}
		
	}
	
	/**
	 * Opens the login dialog with the given scroll value and the custom_login_dialog style.
	 */
	private void showLoginWindow(int scrollVal)
	{
		CustomLoginDialog mLoginDialog = new CustomLoginDialog(mContext, R.style.custom_login_dialog, scrollVal);
		mLoginDialog.show();
	}
	
	/**
	 * Opens cls for the row's item with name and info extras, or does nothing when the entry is
	 * not a SyncMediaItem.
	 */
	private void startFavActivity(Class<?> cls)
	{
	
		if(mList.get(mPosition)instanceof SyncMediaItem){    
		
		SyncMediaItem item=(SyncMediaItem)mList.get(mPosition);
        Log.i("startActivity", "item:"+item);
        
		// Both branches of the item type test put isWhichMusicFav as 2.
		Intent intent = new Intent(mContext, cls);
		if(item.getItemType().equals("5")){
			intent.putExtra("isWhichMusicFav", 2);
		}else {
			intent.putExtra("isWhichMusicFav", 2);
		}
		// Passes the adapter position so the target screen can find the same entry.
		intent.putExtra("favplaylistposition", mPosition);
		// A missing name falls back to a fixed literal string.
		if(item.getName()!=null){
		intent.putExtra("name", item.getName());
		}else{
		intent.putExtra("name", "\u03b4\u05aa\ufffd\ufffd\ufffd\ufffd");
		}
		
		// Info is "artist - album" when both exist, e.g. "A - B"; otherwise whichever exists;
		// otherwise the same fallback literal as the name.
		if(item.getArtist()!=null)
		{
			  if (item.getAlbum() != null)
	            {
	                intent.putExtra("info", item.getArtist() + " - " + item.getAlbum());
	            }
	            else
	            {
	                intent.putExtra("info", item.getArtist());
	            }
		}else{
		
	            if (item.getAlbum() != null)
	            {
	                intent.putExtra("info", item.getAlbum());
	            }
	            else
	            {
	                intent.putExtra("info", "\u03b4\u05aa\ufffd\ufffd\ufffd\ufffd");
	            }

		}
		
		
		
		Log.i("startActivity", intent.getExtras().get("name")+" "+intent.getExtras().get("info"));
		
		// The speaker screen takes its list, position and playlist id through static setters, so
		// they must be set before startActivity.
		if(cls.equals(MusicMoreSpkActivity.class))
		{
			MusicMoreSpkActivity.setmContext(mContext);
			MusicMoreSpkActivity.setmList(mList);
			MusicMoreSpkActivity.setmPosition(mPosition);
			MusicMoreSpkActivity.setmPlaylistId(mPlaylistId);
		}
		mContext.startActivity(intent);
		// The condition holds whenever mContext is an Activity; any other context uses
		// HomeActivity's static context for the transition.
		if (mContext instanceof MusicActivity || mContext instanceof FavoriteActivity
				|| mContext instanceof Activity)
		{
			((Activity) mContext).overridePendingTransition(R.anim.activity_slide_in_right,
					R.anim.activity_slide_out_left);
		} else
		{
			((Activity) HomeActivity.mContext).overridePendingTransition(R.anim.activity_slide_in_right,
					R.anim.activity_slide_out_left);
		}
	  
		
		}
	}
	
	/**
	 * Builds the same intent as startFavActivity, except that isWhichMusicFav is always 2 without
	 * checking the item type.
	 */
	private void startActivity(Class<?> cls)
	{
		
		
			
			if(mList.get(mPosition)instanceof SyncMediaItem){	  
		
			SyncMediaItem item=(SyncMediaItem)mList.get(mPosition);
	        Log.i("startActivity", "item:"+item);
	        
			Intent intent = new Intent(mContext, cls);
			intent.putExtra("isWhichMusicFav", 2);
			intent.putExtra("favplaylistposition", mPosition);
			if(item.getName()!=null){
			intent.putExtra("name", item.getName());
			}else{
			intent.putExtra("name", "\u03b4\u05aa\ufffd\ufffd\ufffd\ufffd");
			}
			
			if(item.getArtist()!=null)
			{
				  if (item.getAlbum() != null)
		            {
		                intent.putExtra("info", item.getArtist() + " - " + item.getAlbum());
		            }
		            else
		            {
		                intent.putExtra("info", item.getArtist());
		            }
			}else{
			
		            if (item.getAlbum() != null)
		            {
		                intent.putExtra("info", item.getAlbum());
		            }
		            else
		            {
		                intent.putExtra("info", "\u03b4\u05aa\ufffd\ufffd\ufffd\ufffd");
		            }

			}
	
			
			Log.i("startActivity", intent.getExtras().get("name")+" "+intent.getExtras().get("info"));
			
			if(cls.equals(MusicMoreSpkActivity.class))
			{
				MusicMoreSpkActivity.setmContext(mContext);
				MusicMoreSpkActivity.setmList(mList);
				MusicMoreSpkActivity.setmPosition(mPosition);
				MusicMoreSpkActivity.setmPlaylistId(mPlaylistId);
			}
			mContext.startActivity(intent);
			if (mContext instanceof MusicActivity || mContext instanceof FavoriteActivity
					|| mContext instanceof Activity)
			{
				((Activity) mContext).overridePendingTransition(R.anim.activity_slide_in_right,
						R.anim.activity_slide_out_left);
			} else
			{
				((Activity) HomeActivity.mContext).overridePendingTransition(R.anim.activity_slide_in_right,
						R.anim.activity_slide_out_left);
			}
		  
			
			}
		
		
		
	}
	
	/**
	 * Handles the bar's menu entries. Every handled id runs its action in the first switch and
	 * then the shared collapse in the second.
	 */
	public class ListMoreCLickListener implements View.OnClickListener
	{
	    	
		View mmView;
		/**
		 * Writes the outer mPosition, which holds the same value the constructor already stored.
		 */
		public ListMoreCLickListener(int position, View view)
		{
			mPosition = position;
			// The bar view, hidden without animation after any action.
			mmView = view.findViewById(R.id.list_more_bar);;
		}
		@Override
		public void onClick(View v)
		{		
			Log.d(TAG, v+" onClick");
			
			Log.w(TAG, "the view id is "+v.getId());
		     switch (v.getId())
		     {
			     case R.id.list_more_alb:
		            {
		            	Log.i(TAG, "queue as last clicked");
		            	
		            	// Uses the current sync playlist id, or, when there is none or it is
		            	// empty, the current time in milliseconds as a string.
		            	String plsid=PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId();
		            	if (plsid == null || plsid.length() <=0)
		            	{
		            		plsid = "" + System.currentTimeMillis();
		            	}	
		            	
		            	// subList(mPosition, mPosition + 1) is a one-element list holding only the
		            	// tapped item; -2 goes with the "queue as last" action.
		            	PlayAndSyncMusic.PlaySyncParas syncParas = new PlayAndSyncMusic.PlaySyncParas(mList.subList(mPosition, mPosition+1),(SyncMediaItem)(mList.get(mPosition)), plsid, -2);
		            	PlayAndSyncMusic.syncManualAddPlaylist(mContext, syncParas);
		            	
		            }
		            break;
				  case R.id.list_more_artist:
			            {
			            	Log.i(TAG, "queue as next clicked");
			                 
			            	
			            	String plsid=PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId();
			            	if (plsid == null || plsid.length() <=0)
			            	{
			            		plsid = "" + System.currentTimeMillis();
			            	}
			            	
			            	// Same as the queue-as-last entry, but with -1, which goes with "queue
			            	// as next".
			            	PlayAndSyncMusic.PlaySyncParas syncParas = new PlayAndSyncMusic.PlaySyncParas(mList.subList(mPosition, mPosition+1), (SyncMediaItem)(mList.get(mPosition)),plsid, -1);
			            	PlayAndSyncMusic.syncManualAddPlaylist(mContext, syncParas);
			            
			            }
			            break;

				  
					  case R.id.list_more_fav:
						{
				            Log.i(TAG, "list_more_fav clicked");
				                
				                  // startFavActivity already sets a transition, and a second one
				                  // is then applied on HomeActivity's context.
				                  startFavActivity(MusicMoreFavActivity.class);
								if (mContext instanceof MusicActivity || mContext instanceof FavoriteActivity
										|| mContext instanceof Activity) {
									((Activity) HomeActivity.mContext).overridePendingTransition(
											R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
								} else {
									((Activity) HomeActivity.mContext).overridePendingTransition(
											R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
								}
							}
							break;
							
					  case R.id.list_more_share:
			            {
			            	Log.i(TAG, "list_more_share clicked");
			                // Non-SyncMediaItem entries are ignored, so no share screen opens for
			                // them.
			                if (mList.get(mPosition)instanceof SyncMediaItem)
			                {
			                    final SyncMediaItem item = (SyncMediaItem)mList.get(mPosition);
			                     
			                    Log.d(TAG, "item.getName() = "+item.getName());
			                    Log.d(TAG, "item.getAlbum() = "+item.getAlbum());
			                    Log.d(TAG, "item.getArtist() = "+item.getArtist());
			                    Log.d(TAG, "item.getCoverUrl() = "+item.getCoverUrl());
			                    
			                    Intent intent2 = new Intent(mContext, ShareActivity.class);
								intent2.putExtra("type", "song");
								intent2.putExtra("from", "other");
			                    intent2.putExtra("image", item.getCoverUrl());
			                    intent2.putExtra("url", item.getShareUrl());
			                    intent2.putExtra("playUrl", item.getPlayUrl());
			                    intent2.putExtra("track", item.getName());
			                    intent2.putExtra("album", item.getAlbum());
			                    intent2.putExtra("artist", item.getArtist());
			                    // Hands the item object itself to ShareActivity through a static
			                    // setter, besides the string extras.
			                    ShareActivity.setSyncMediaItem(item);
			                    mContext.startActivity(intent2);
			                    if (mContext instanceof MusicActivity || mContext instanceof FavoriteActivity
										|| mContext instanceof Activity) {
									((Activity) HomeActivity.mContext).overridePendingTransition(
											R.anim.activity_slide_in_bottom, 0);
								} else {
									((Activity) HomeActivity.mContext).overridePendingTransition(
											R.anim.activity_slide_in_bottom, 0);
								}
			                    // A null or empty cover URL starts a background lookup. The result
			                    // is written back into the item that was tapped. It is also sent to
			                    // ShareActivity's handler with what 0 if that handler exists.
			                    if (item.getCoverUrl() == null)
			                    {
			                        // Runs off the UI thread; the item is updated in place and a
			                        // message is sent only when ShareActivity's handler is
			                        // non-null.
			                        new Thread(new Runnable()
			                        {
			                            @Override
			                            public void run()
			                            {
			                                // Requests a cover lookup for the item, passing 220.
			                                String albumCoverUrl = LoadArtistAlbumCover.getCoverUrl(mContext, item,220);
			                                
			                                Log.d(TAG, "item.getCoverUrl() = "+albumCoverUrl);
			                                item.setCoverUrl(albumCoverUrl);
			                                if(ShareActivity.myShareHandler!=null){
			                                Message msg = new Message();
			                                msg.what = ShareActivity.SHARE_SEND_IMAGE;
			                                msg.obj = albumCoverUrl;
			                                ShareActivity.myShareHandler.sendMessage(msg);
			                                }
			                            }
			                        }).start();
			                        
			                    } else if (item.getCoverUrl().equals(""))
			                    {
			                        // Same lookup as the null case, for an empty cover URL.
			                        new Thread(new Runnable()
			                        {
			                            @Override
			                            public void run()
			                            {
			                                String albumCoverUrl = LoadArtistAlbumCover.getCoverUrl(mContext, item,220);
			                                 
			                                Log.d(TAG, "item.getCoverUrl() = "+albumCoverUrl);
			                                
			                                item.setCoverUrl(albumCoverUrl);
			                                if(ShareActivity.myShareHandler!=null){
			                                Message msg = new Message();
			                                msg.what = ShareActivity.SHARE_SEND_IMAGE;
			                                msg.obj = albumCoverUrl;
			                                ShareActivity.myShareHandler.sendMessage(msg);
			                                }
			                            }
			                        }).start();
			                        
			                    }
			                     
			                }
			            }
			            break;
				  // Opens the speaker screen only when the current scene has at least one group;
				  // otherwise the tap does nothing except the collapse below.
				  case R.id.list_more_spk:
		            {
		            	Log.i(TAG, "list_more_spk clicked");
		            
	            
		               if(SpeakerManager.getCurrScene().getGroupList() != null  && SpeakerManager.getCurrScene().getGroupList().size()>0){
					       
		            	 startActivity(MusicMoreSpkActivity.class);
		            	
		            	 if (mContext instanceof MusicActivity || mContext instanceof FavoriteActivity
									|| mContext instanceof Activity) {
								((Activity) HomeActivity.mContext).overridePendingTransition(
										R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
							} else {
								((Activity) HomeActivity.mContext).overridePendingTransition(
										R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
							}
		               }
		               
		            }
		            break;
					
		     }
		     
		    // Runs after the action for every one of the five ids, whether or not the action did
		    // anything.
		    switch (v.getId())
		    { 
		    case R.id.list_more_alb:   
		    case R.id.list_more_artist:
		    case R.id.list_more_fav:    
		    case R.id.list_more_share: 
		    case R.id.list_more_spk:
		    	
		    // Hides the bar immediately; no height animation is run here.
		    collapseWithoutAnim(mmView);
		    if (mItemlist != null)
			{
				// Resets every row's button, not just this one; a failure on one row is printed
				// and the loop continues.
				for (int i = 0; i < mItemlist.size(); i++)
				{
					try
					{
						rotate((ImageView) (mItemlist.get(i).findViewById(R.id.moreButton)));
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					
				}
			}
			// Clearing the expanded position before notifying means no row is rebound as open.
			if(mAdapter != null)
			{
				if( mAdapter instanceof ExpandInterface){
				 
					((ExpandInterface)mAdapter).setExpandPosition(-1);
					
						
				}
				mAdapter.notifyDataSetChanged();
			}
		    	
					break;
		    }
		    
		    
			
			
		}
		
		
	}
	public static void adjust_view(BaseAdapter view,int mposition,View mview) {
		
	}
	

	/**
	 * Grows v from height 0 to its measured height over 300 ms, then sets it to wrap content and
	 * notifies the adapter.
	 */
	public void expand(final View v, final BaseAdapter adapter)
	{
		// Runs while v is still GONE, so animRotate picks the plain icon before the rotation
		// starts.
		animRotate();  
		v.clearAnimation();
		// The target height is taken from this measure, before the height is forced to 0.
		v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		final int targtetHeight = v.getMeasuredHeight();
		MusicActivity.hideSoftInputKeyBoard(v);
		// Starting at 0 and then making v visible keeps the bar from showing at full height before
		// the animation begins.
		v.getLayoutParams().height = 0;
		v.setVisibility(View.VISIBLE);
		Animation a = new Animation()
		{
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t)
			{
				final int newHeight;
				//动画结束时高度恢复为自适应
				if(interpolatedTime == 1.0f){
					newHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
				}else{
					// Example: target 120 px at interpolated time 0.5 gives 60 px.
					newHeight = (int) (targtetHeight * interpolatedTime);
				}
				
				
				v.getLayoutParams().height = newHeight;
				 // At the end the height is WRAP_CONTENT, a negative constant, so no layout is
				 // requested then; the adapter notify refreshes the list instead.
				 if(v.getLayoutParams().height>0){
				 v.requestLayout();
				 }
				 if (interpolatedTime==1.0f){
				      Log.e("$$$$$$$$$$$", "#######################"+interpolatedTime);
					  adapter.notifyDataSetChanged(); 
					  
				 }
				 
			}

			@Override
			public boolean willChangeBounds()
			{
				return true;
			}
		};
		a.setInterpolator(new DecelerateInterpolator());
		a.setDuration(300);
		a.startNow();
		v.startAnimation(a);
	}

	/**
	 * Shows v at wrap-content height at once, clearing any running animation.
	 */
	public static void expandWithoutAnim(View v)
	{
		int targetHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

		v.getLayoutParams().height = targetHeight;
		v.clearAnimation();
		v.requestLayout();
		v.setVisibility(View.VISIBLE);
		return;
	}

	/**
	 * Shrinks v from its current measured height to nothing over 300 ms, then hides it.
	 */
	public void collapse(final View v)
	{
		// Runs while v is still visible, so animRotate picks the pressed icon.
		animRotate();
		final int initialHeight = v.getMeasuredHeight();
		
		// A bar that is already hidden with no height has nothing to animate, so the method
		// returns after only the icon rotation.
		if (initialHeight == 0&&v.getVisibility()==View.GONE)
		{
			return;
		}
		Animation a = new Animation()
		{
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t)
			{
				// The last frame hides v without restoring its height parameter, which keeps the
				// last computed value.
				if (interpolatedTime == 1f)
				{
					v.setVisibility(View.GONE);
					
				} else
				{
					// Example: initial 120 px at interpolated time 0.25 gives 120 - 30 = 90 px.
					v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
					 if(v.getLayoutParams().height<initialHeight){
					  v.requestLayout();
					 }
					  if (interpolatedTime==0f){
						  Log.e("$$$$$$$$$$$", "$$$$$$$$$$$$$$$$$$$$$$$$$$22"+interpolatedTime);
					  }
				}
				
			}

			@Override
			public boolean willChangeBounds()
			{
				return false;
			}
		};
		a.setInterpolator(new DecelerateInterpolator());
		a.setDuration(300);
		a.startNow();
		v.clearAnimation();
		v.startAnimation(a);
	}

	/**
	 * Hides v at once; its height parameter is left unchanged.
	 */
	public static void collapseWithoutAnim(View v)
	{
		int targetWidth = ViewGroup.LayoutParams.MATCH_PARENT;
		int targetHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

		v.measure(targetWidth, targetHeight);
		v.setVisibility(View.GONE);
		v.clearAnimation();
		return;
	}
	
	/**
	 * Rotates this row's more button 180 degrees and keeps the end state through setFillAfter; the
	 * icon is chosen from the bar's visibility at call time.
	 */
	private void animRotate(){
		Log.e(TAG,"animRotate");
		Animation animation = AnimationUtils.loadAnimation(mContext,
				R.anim.icn_rotate_180);
		// Overrides the loaded duration so it matches the 300 ms bar animation.
		animation.setFillAfter(true);
		animation.setDuration(300);
		try {
			LinearLayout mMoreLayout = (LinearLayout) mView
					.findViewById(R.id.list_more_bar);
			ImageView rotateImage = (ImageView) mView.findViewById(R.id.moreButton);

			// A hidden bar gets the plain icon, a visible one the pressed icon.
			if (mMoreLayout.getVisibility() == View.GONE) {
				rotateImage.setImageResource(R.drawable.list_more_icon);
			}else {
				rotateImage.setImageResource(R.drawable.list_more_icon_prs);
			}
			
			rotateImage.clearAnimation();
			rotateImage.startAnimation(animation);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 将"更多"按钮复位为未展开的图标并清除动画
	 * @param imgButton
	 */
	public static void rotate(ImageView imgButton)
	{		
		Log.e(TAG, "rotate");
		// Rows without a more button pass null here and are left as they are.
		if(imgButton == null)
			return;	
		
		try {
			ImageView rotateImage = imgButton;
			rotateImage.setImageResource(R.drawable.list_more_icon);
			rotateImage.clearAnimation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
