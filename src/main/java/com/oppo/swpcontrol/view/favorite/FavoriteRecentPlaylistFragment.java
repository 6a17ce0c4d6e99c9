/*
 * Shows the recently played songs of the current speaker group as a list, with a "play all" header
 * row and a "delete all" footer row, and lets the user play, manage or clear them. The song data
 * lives in the shared RecentPlaylistInfo singleton, keyed by the group's full name, and every
 * screen refresh reads it again from there. Other code drives updates through the static mHandler,
 * which exists only between onViewCreated and onDetach and holds the fragment weakly. Creating the
 * view builds the list, header and footer first, and only then fills the count label. If no songs
 * are cached, it asks the speaker for the list after a short delay.
 */
package com.oppo.swpcontrol.view.favorite;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.ChunkCal;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic.PlaySyncParas;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.LastPlayListControl;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.ExpandInterface;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.squareup.picasso.Picasso;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCover;
import com.oppo.swpcontrol.view.music.more.MusicPopupMenu;
import com.oppo.swpcontrol.view.music.more.PadMusicPopupMenu;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;
import com.oppo.swpcontrol.widget.SwpDialogClass;
import com.oppo.swpcontrol.widget.theme.util.ColorUiUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak") public class FavoriteRecentPlaylistFragment extends Fragment implements
		FavoriteActivity.OnFavoriteBackClicked {
	View myView = null;
	View headerPlayall = null;
	View footerDelete = null;
	ListView playListView = null;
	TextView playlistNum = null;
	private MyItemAdapter mItemAdapter;
	Context mContext = null;
	private TextView hasNoSongTv;
	/**
	 * True until the first onCreateView, so the slide-in animation runs only once per fragment
	 * instance, not each time the view is rebuilt.
	 */
	boolean isCreated = true;

	public static final String TAG = "FavoriteRecentPlaylistFragment";
	public static final int PLAY_MUSIC_INFO_MSG = 0;
	public static final int PLAYLIST_DATA_UPDATED = 1;
	public static final int MSG_REQUEST_PLAYLIST = 2;
	RelativeLayout mngPlaylist = null;
	LinearLayout header = null;
	LinearLayout footer = null;
	/**
	 * Shared by all instances; getPlaylistId fills it lazily when no id has been set yet.
	 */
	private static String playlistId = "";

	/**
	 * Static so other classes can post to it; it is replaced on each onViewCreated and set to null
	 * in onDetach, so senders must check it for null.
	 */
	public static FavoriteRecentPlaylistHandler mHandler;

	public static String getPlaylistId() {
		if (playlistId.equals("")) {
			updatePlaylistId();
		}
		return playlistId;
	}

	public static void setPlaylistId(String id) {
		playlistId = id;
	}

	/**
	 * Builds an id of the form "<local IP>/favorite/recent/<current millis>", so each call gives a
	 * new id that is tied to this device.
	 */
	public static void updatePlaylistId() {
		Log.i("FavoriteRecentPlaylistFragment", "update favorite PlaylistId.");
		String myIp = DlnaIpHelper.getMyLocalIP();
		playlistId = myIp + "/favorite/recent/" + System.currentTimeMillis();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.w(TAG,"onViewCreated, mHandler = new FavoriteRecentPlaylistHandler()");
		// Must be created before the delayed post below, which runs on this handler.
		mHandler = new FavoriteRecentPlaylistHandler(this);
		FavoriteActivity.setFragmentTitle(R.string.rec_play);
		// On a tablet whose stack holds at most two entries, this fragment is the root page, so
		// the other action bar style is used; deeper pages and phones use the true style.
		if(ApplicationManager.getInstance().isTablet() && FavoriteActivity.getmStack().size()<=2){
			FavoriteActivity.showActionbarStyle(false);
		}else{
			FavoriteActivity.showActionbarStyle(true);
		}

		// When no songs are cached for the current group, the list request is sent 400 ms later
		// instead of at once; the reply is expected to arrive through the handler messages below.
		if (0 >= RecentPlaylistInfo.getInstance()
				.getRecentPlaylistByGroupName(getCurrentGroupFullName()).size()) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					LastPlayListControl.GetCurrGrpLastPlayListSongListCommand();
				}
			}, 400);
		}
		// showDataList must run first, because it creates playlistNum, header and footer, which
		// showHeaderFooter then uses.
		showDataList();
		showHeaderFooter();
	}

	@SuppressLint("InflateParams") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// With no container there is nothing to attach to, so no view is made; onViewCreated is
		// then not called for this fragment.
		if (container == null) {
			return null;
		}
		myView = inflater.inflate(R.layout.fragment_favorite_playlist,
				container, false);
		hasNoSongTv = (TextView) myView
				.findViewById(R.id.hasnosongs);
		hasNoSongTv.setText(getActivity().getResources().getString(
				R.string.recentplayhasnosongs));
		final RelativeLayout rl = (RelativeLayout) myView
				.findViewById(R.id.content_layout);
		final RelativeLayout fragmentLeft = (RelativeLayout) myView
				.findViewById(R.id.fragment_Page_Left);
		if (isCreated) {
			FragmentSlideClass
					.fragmentSlideInAnim(getActivity(), fragmentLeft,rl);
			isCreated = false;
		}
		return myView;
	}

	@Override
	public void onDetach() {
		Log.w(TAG,"onDetach, mHandler = null");
		// Clearing the static handler stops later messages from reaching a fragment that is gone;
		// messages already queued still find the fragment through the weak reference until it is
		// collected.
		mHandler = null;
		super.onDetach();
	}

	/**
	 * ListView positions include the header, so song N in the adapter is at position N+1, and the
	 * footer is at getCount()-1. For example, with 3 songs the count is 5: position 0 is the
	 * header, 1 to 3 are songs and 4 is the footer.
	 */
	class MyOnItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.i(TAG, "clicked position is: " + position);

			// Position 0 is the "play all" header, the last position is the "delete all" footer.
			if (position == 0) {
				// "Play all" starts from the first song, which sits just after the header. If the
				// list is empty, position 1 is the footer, the instanceof check fails, and nothing
				// plays.
				final int pos = position + 1;
				if (parent.getItemAtPosition(pos) instanceof SyncMediaItem) {
					// Play URLs are rewritten in the shared list before it is handed to the
					// player, so items from this device point at the current DMS address.
					FavoriteRecentPlaylistFragment
							.updateListPlayUrl(RecentPlaylistInfo.getInstance()
									.getRecentPlaylistByGroupName(getCurrentGroupFullName()));
					SyncMediaItem item = (SyncMediaItem) parent
							.getItemAtPosition(pos);

					PlayAndSyncMusic
							.startPlayAllAndSyncMusic(
									mContext,

									new PlaySyncParas(
											RecentPlaylistInfo
													.getInstance()
													.getRecentPlaylistByGroupName(getCurrentGroupFullName()),
											item, getPlaylistId(), -1, 0));
				}

			} else if (position == playListView.getCount() - 1) {
				Log.i(TAG, "Delete current group recent list.");
				final SwpDialogClass swpDialog = new SwpDialogClass(mContext);
				swpDialog
						.setTitle(getResources().getString(
								R.string.fav_recent_playlist_title));
				swpDialog
						.setContent(getResources().getString(
								R.string.fav_recent_playlist_content));
				swpDialog.setCanceledOnTouchOutside(true);
				swpDialog
						.setBtnPText(
								getResources().getString(
										R.string.fav_recent_playlist_delete_all_confirm));
				swpDialog.setOnPositiveClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The speaker is told to delete the list, and the local copy is cleared in
						// place, so every holder of the shared list sees it empty. The handler
						// message then refreshes the label, the header and footer, and the
						// adapter.
						LastPlayListControl
								.DelCurrGrpLastPlayListCommand();
						RecentPlaylistInfo.getInstance()
								.getRecentPlaylistByGroupName(getCurrentGroupFullName()).clear();
						RecentPlaylistInfo.setSongCount(0);
						mHandler.sendEmptyMessage(PLAYLIST_DATA_UPDATED);

						swpDialog.dismiss();
					}
				});
				swpDialog.setOnNegativeClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						swpDialog.dismiss();
					}
				});
				swpDialog.show();
			} else {

				if (parent.getItemAtPosition(position) instanceof SyncMediaItem) {
					updateListPlayUrl(RecentPlaylistInfo.getInstance()
							.getRecentPlaylistByGroupName(getCurrentGroupFullName()));
					SyncMediaItem item = (SyncMediaItem) parent.getItemAtPosition(position);

					// The start index is position - 1, which removes the header offset: clicking
					// position 2 plays the song at index 1 and keeps the whole list as the queue.
					PlayAndSyncMusic
							.startPlayAndSyncMusicWithNowplaying(
									mContext,

									new PlaySyncParas(
											RecentPlaylistInfo
													.getInstance()
													.getRecentPlaylistByGroupName(getCurrentGroupFullName()),
											item, getPlaylistId(), -1,
											position - 1));
				}

			}
		}

	}

	/**
	 * Holds its own copy of the songs, so changes to RecentPlaylistInfo reach the screen only
	 * through another setList call. expandPos is -1 when no row is expanded.
	 */
	public class MyItemAdapter extends BaseAdapter implements ExpandInterface {
		private List<SyncMediaItem> mList;
		private int expandPos = -1;
		private LayoutInflater mInflater;
		private ArrayList<View> itemlist;

		public MyItemAdapter(Context context, List<SyncMediaItem> list) {
			mInflater = LayoutInflater.from(context);
			setList(list);
		}

		public List<SyncMediaItem> getList() {
			return mList;
		}

		/**
		 * Copies the given list. It also touches playListView, so the list view must already be
		 * set before the adapter is built or refreshed. Header dividers are shown only when there
		 * are songs.
		 */
		public void setList(List<SyncMediaItem> list) {
			mList = new ArrayList<SyncMediaItem>(list);

			if (list.size() > 0) {
				playListView.setHeaderDividersEnabled(true);
			} else {
				playListView.setHeaderDividersEnabled(false);
			}
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private SyncMediaItem getNowplayingItem() {
			return NowplayingMediaManager.getInstance().getNowplayingItem();
		}

		public void resetExpandPos() {
			expandPos = -1;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ItemViewHolder itemViewHolder = null;
			// Standard view-holder reuse: a recycled row keeps its looked-up child views in its
			// tag, so the lookups are skipped.
			if (convertView == null) {
				itemViewHolder = new ItemViewHolder();
				convertView = mInflater.inflate(
						R.layout.local_music_listview_item_white, null);
				itemViewHolder.iconImage = (ImageView) convertView
						.findViewById(R.id.localIconImage);
				itemViewHolder.nameText = (TextView) convertView
						.findViewById(R.id.localMusicNameText);
				itemViewHolder.infoText = (TextView) convertView
						.findViewById(R.id.localMusicInfoText);
				itemViewHolder.relativeLayout = (RelativeLayout) convertView
						.findViewById(R.id.localMusicMoreLayout);
				itemViewHolder.nowplayingIndicator = (ImageView) convertView
						.findViewById(R.id.nowplayingIndicator);
				itemViewHolder.musicTag = (TextView) convertView
						.findViewById(R.id.music_tag);

				convertView.setTag(itemViewHolder);
			} else {
				itemViewHolder = (ItemViewHolder) convertView.getTag();
			}

			final SyncMediaItem item = mList.get(position);

			itemViewHolder.nameText.setText(item.getTrackNameForUsb(mList.get(
					position).getName()));

			SyncMediaItem mixin = getNowplayingItem();
			String score = item.getItemExtention();
			// The tag text comes from the item's extension string; an empty string hides the tag
			// view, so a recycled row does not show a stale tag.
			if (score.length() > 0) {
				itemViewHolder.musicTag.setVisibility(View.VISIBLE);
				itemViewHolder.musicTag.setText(score);
			} else {
				itemViewHolder.musicTag.setVisibility(View.GONE);
			}
			// A row is marked as now playing only if there is a now-playing item, its type allows
			// highlighting, and it equals this row's item. Otherwise the indicator is made
			// INVISIBLE, so it keeps its space and the row layout stays the same.
			boolean isPlaying = (mixin != null)
					&& mixin.isItemTypeCanHighlight() && item.isEqual(getNowplayingItem());
			if (isPlaying) {
				itemViewHolder.nowplayingIndicator.setVisibility(View.VISIBLE);
			} else {
				itemViewHolder.nowplayingIndicator
						.setVisibility(View.INVISIBLE);
			}
			String inputSource = FavoriteHelper.getTypeSource(item,
					item.getItemType(), mContext);
			if (inputSource != null) {
				itemViewHolder.infoText.setText(mList.get(position)
						.getArtist()
						+ " - "
						+ mList.get(position).getAlbum()
						+ " -- "
						+ inputSource);
			} else {
				itemViewHolder.infoText.setText(mList.get(position).getArtist()
						+ " - " + mList.get(position).getAlbum());
			}
			// This chain sets the text the row finally shows: "artist - album -- source" when
			// there is a source and a non-empty album, "artist -- source" when there is a source
			// but no album, and just the artist when there is no source.
			if (inputSource != null
					&& (mList.get(position).getAlbum() != null && !mList.get(
					position).getAlbum().equals(""))) {
				itemViewHolder.infoText.setText(mList.get(position)
						.getArtist()
						+ " - "
						+ mList.get(position).getAlbum()
						+ " -- "
						+ inputSource);
			} else if (inputSource != null) {
				itemViewHolder.infoText.setText(mList.get(position)
						.getArtist()
						+ " -- " + inputSource);
			} else {
				itemViewHolder.infoText.setText(mList.get(position).getArtist());
			}
            // Captured so the phone popup can anchor to the whole row and not just the more
            // button.
            final View parentView = convertView;
			itemViewHolder.relativeLayout
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
                            // On a tablet the popup appears at the more button's screen
                            // coordinates; on a phone it opens at the bottom of the screen,
                            // anchored to the row. Both get the item's index in this adapter's
                            // list and the shared playlist id.
                            if (ApplicationManager.getInstance().isTablet()) {
                                int[] location = new int[2];
                                v.getLocationOnScreen(location);
                                new PadMusicPopupMenu(mContext, ChunkCal
                                        .getItemIndex(item, mList), item, mList, getPlaylistId())
                                        .showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1]);
                            } else {
                                new MusicPopupMenu(mContext, ChunkCal
                                        .getItemIndex(item, mList), item, mList, getPlaylistId())
                                        .showAtLocation(parentView,
                                                Gravity.BOTTOM, 0, 0);
                            }
						}
					});
			// Sets the default cover at once, so a recycled row does not show the previous song's
			// art; the real cover is loaded next. The Picasso tag is the context, which groups
			// these requests per screen.
			Picasso.with(mContext)
					.load(R.drawable.local_music_cover_default)
					.tag(mContext)
					.into(itemViewHolder.iconImage);
            LoadArtistAlbumCover.loadListMusicCover(mContext, item, itemViewHolder.iconImage,0);
			return convertView;
		}

		@Override
		public int getExpandPosition() {
			return expandPos;
		}

		@Override
		public int setExpandPosition(int position) {
			// Stores the position and always returns 0.
			expandPos = position;
			return 0;
		}

		public class ItemViewHolder {
			public ImageView iconImage;
			TextView nameText = null;
			TextView infoText = null;
			ImageView moreButton = null;
			LinearLayout listMoreBarLayout = null;
			RelativeLayout relativeLayout = null;
			TextView musicTag = null;
			ImageView nowplayingIndicator;
		}

		@Override
		public boolean getPlaylistSongsCanplay(int pos) {
			if (mList.get(pos) instanceof SyncMediaItem) {
				SyncMediaItem item = mList.get(pos);
				// Asks the item whether it can be played; the else branch returns true.
				return item.isCanPlay();
			} else {
				return true;
			}
		}
	}

	/**
	 * Static, and keeps only a weak reference, so queued messages do not keep a finished fragment
	 * alive; if the fragment is gone, the message is dropped.
	 */
	public static class FavoriteRecentPlaylistHandler extends Handler {
		private final WeakReference<FavoriteRecentPlaylistFragment> mFragment;

		public FavoriteRecentPlaylistHandler(
				FavoriteRecentPlaylistFragment fragment) {
			mFragment = new WeakReference<FavoriteRecentPlaylistFragment>(
					fragment);
		}

		@Override
		public void handleMessage(Message msg) {
            FavoriteRecentPlaylistFragment fragment = mFragment.get();
            if (fragment == null) {
				Log.w(TAG,"fragment is null.");
                return;
            }
            int nums = 0;
			switch (msg.what) {
			case PLAY_MUSIC_INFO_MSG:
				// Re-themes the header and redraws the rows, which updates the now-playing
				// indicator after the current track changes.
				ColorUiUtil.changeTheme(fragment.headerPlayall, fragment.getActivity().getTheme());
				fragment.mItemAdapter.notifyDataSetChanged();
				break;
			case PLAYLIST_DATA_UPDATED:
				Log.i(TAG, "handleMessage:PLAYLIST_DATA_UPDATED");
                nums = RecentPlaylistInfo.getInstance()
						.getRecentPlaylistByGroupName(fragment.getCurrentGroupFullName()).size();


				// Zero and one use the singular unit and larger counts use the plural one. For
				// example, 1 song gives "(" + total + "1" + singular unit + ")".
				if (nums <= 1) {
                    fragment.playlistNum
                            .setText("("
                                    + fragment.getResources().getString(R.string.total)
                                    + nums
                                    + fragment.getResources().getString(
                                    R.string.songnumunit) + ")");
				} else {
                    fragment.playlistNum
                            .setText("("
                                    + fragment.getResources().getString(R.string.total)
                                    + nums
                                    + fragment.getResources().getString(
                                    R.string.songnumunit_pl) + ")");
				}

				if (nums != 0) {
					fragment.header.setVisibility(View.VISIBLE);
					fragment.footer.setVisibility(View.VISIBLE);
					fragment.hasNoSongTv.setVisibility(View.GONE);
					// The adapter takes a new copy of the shared list, so rows added or removed
					// elsewhere show up after notifyDataSetChanged below.
					fragment.mItemAdapter.setList(RecentPlaylistInfo
							.getInstance().getRecentPlaylistByGroupName(fragment.getCurrentGroupFullName()));
				} else {
					fragment.header.setVisibility(View.GONE);
					fragment.footer.setVisibility(View.GONE);
					fragment.hasNoSongTv.setVisibility(View.VISIBLE);
					fragment.mItemAdapter.setList(RecentPlaylistInfo
							.getInstance().getRecentPlaylistByGroupName(fragment.getCurrentGroupFullName()));

				}
				// Passes the new count to the favorites main screen through arg1, so its
				// recent-playlist count stays in step; this is skipped if that screen has no
				// handler.
				if (FavoriteMainFragment.mHandler != null) {
					Message message = new Message();
					message.what = FavoriteMainFragment.MSG_NOTIFY_REFRESH_RECENT_PLAYLIST_SONG_NUMBER;
					message.arg1 = nums;
					FavoriteMainFragment.mHandler.sendMessage(message);
				}
				fragment.mItemAdapter.notifyDataSetChanged();
				break;

			case MSG_REQUEST_PLAYLIST:
                Log.i(TAG, "handleMessage:MSG_REQUEST_PLAYLIST");
                nums = RecentPlaylistInfo.getInstance()
						.getRecentPlaylistByGroupName(fragment.getCurrentGroupFullName()).size();

                if (nums > 0) {
					if (nums <= 1) {
                        fragment.playlistNum
								.setText("("
                                        + fragment.getResources().getString(
										R.string.total)
										+ nums
                                        + fragment.getResources().getString(
										R.string.songnumunit) + ")");
					} else {
                        fragment.playlistNum
								.setText("("
                                        + fragment.getResources().getString(
										R.string.total)
										+ nums
                                        + fragment.getResources().getString(
										R.string.songnumunit_pl) + ")");
					}

					fragment.header.setVisibility(View.VISIBLE);
					fragment.footer.setVisibility(View.VISIBLE);
					fragment.hasNoSongTv.setVisibility(View.GONE);
					fragment.mItemAdapter.setList(RecentPlaylistInfo
							.getInstance().getRecentPlaylistByGroupName(fragment.getCurrentGroupFullName()));
                    // The adapter is set on the list view again after its list is replaced.
                    fragment.playListView.setAdapter(fragment.mItemAdapter);
				} else {
                    // This clears only the adapter's private copy, because setList copies, so the
                    // shared list is not changed. Header and footer are hidden, but the "no songs"
                    // text is left as it was.
                    fragment.mItemAdapter.getList().clear();
                    fragment.mItemAdapter.notifyDataSetChanged();
					fragment.header.setVisibility(View.GONE);
					fragment.footer.setVisibility(View.GONE);
				}

				// After a local refresh, the speaker is always asked for the current list again,
				// whether or not songs were found.
				LastPlayListControl.GetCurrGrpLastPlayListSongListCommand();

				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity is stored before super.onCreate, so mContext is ready for the view code
        // that runs later.
        mContext = getActivity();
        super.onCreate(savedInstanceState);
    }

    private void showDataList() {
        playListView = (ListView) myView
                .findViewById(R.id.favorite_playlist_listview);
        playListView.setOnItemClickListener(new MyOnItemClickListener());
        headerPlayall = LayoutInflater.from(mContext).inflate(
                R.layout.favorite_playlist_header, null);
        mngPlaylist = (RelativeLayout) headerPlayall
                .findViewById(R.id.favorite_playlist_header_manage);
        mngPlaylist.setVisibility(View.GONE);
        playlistNum = (TextView) headerPlayall
                .findViewById(R.id.favorite_playlist_header_number);
        header = (LinearLayout) headerPlayall
                .findViewById(R.id.favorite_playlist_header_ll);
        // The header is added before setAdapter, so the adapter gets wrapped with header and
        // footer positions; this is why the click listener shifts positions by one.
        playListView.addHeaderView(headerPlayall);

        footerDelete = LayoutInflater.from(mContext).inflate(
                R.layout.favorite_playlist_footer, null);
        footer = (LinearLayout) footerDelete
                .findViewById(R.id.favorite_playlist_footer_ll);
        // The footer is selectable (true), so clicking it reaches the click listener as the last
        // position and opens the delete-all dialog.
        playListView.addFooterView(footerDelete, null, true);
        playListView.setFooterDividersEnabled(false);

        List<SyncMediaItem> songlist = RecentPlaylistInfo.getInstance().getRecentPlaylistByGroupName(getCurrentGroupFullName());
        mItemAdapter = new MyItemAdapter(myView.getContext(), songlist);

        playListView.setAdapter(mItemAdapter);
        // Both start hidden; showHeaderFooter then shows them if the cached list has songs.
        header.setVisibility(View.GONE);
        footer.setVisibility(View.GONE);
    }

    private void showHeaderFooter() {
        int nums = RecentPlaylistInfo.getInstance()
                .getRecentPlaylistByGroupName(getCurrentGroupFullName()).size();
        if (nums <= 1) {
            playlistNum.setText("("
                    + getResources().getString(R.string.total) + nums
                    + getResources().getString(R.string.songnumunit) + ")");
        } else {
            playlistNum.setText("("
                    + getResources().getString(R.string.total) + nums
                    + getResources().getString(R.string.songnumunit_pl) + ")");
        }

        if (nums != 0) {
            header.setVisibility(View.VISIBLE);
            footer.setVisibility(View.VISIBLE);

        } else {

            header.setVisibility(View.GONE);
            footer.setVisibility(View.GONE);
        }
    }

    private String getCurrentGroupFullName() {
        return SpeakerManager.getCurrGroup().getGroupFullName();
    }

	// Points the play URLs of items from this device at the current local DMS address.
	public static void updateListPlayUrl(List<SyncMediaItem> list) {

		for (SyncMediaItem one : list) {
			if (one.isFromThisDevice()) {
				String playUrl = one.getPlayUrl();
				int index = playUrl.indexOf("/dms/");
				int end = playUrl.trim().length();
				if (index > 0 && end <= playUrl.length()) {
					playUrl = playUrl.substring(index, end);
					playUrl = "http://" + DlnaIpHelper.getMyDmsIpAndPort()
							+ playUrl;
					one.setPlayUrl(playUrl);

				}
			}
		}
	}

	@Override
	public void onBackClicked() {
		back();
	}

	/**
	 * On a tablet with more than two stack entries, the top page is popped; on a tablet at the
	 * root, the app exits. On a phone, the top page is always popped.
	 */
	private void back() {
		if(ApplicationManager.getInstance().isTablet()){
			if(FavoriteActivity.getmStack().size()>2){
				FavoriteActivity.popStackItem();
			}else{
				ApplicationManager.getInstance().exit();
			}
		}else{
			FavoriteActivity.popStackItem();
		}
	}

}
