/*
 * Edits one speaker group of the current scene: its display name, which speakers it holds, and
 * which speakers leave it. onActivityCreated loads the group's speakers into the static
 * speakerList and keeps a first-entry snapshot in speakerListOriginal. The grid edits speakerList
 * in place and collects removed speakers in speakerDeleteList. The confirm button compares the
 * edited list with the snapshot, rewrites group names and sends them through SpeakerGroupControl,
 * then either pops this page or waits for MSG_POP_FRAGMENT_ITEM on the handler. Back and the
 * dialog's cancel button put the snapshot back into speakerList.
 */
package com.oppo.swpcontrol.view.speaker;

import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.GroupClass;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.SpeakerGroupControl;
import com.oppo.swpcontrol.util.ActionbarSlideClass;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.widget.SwpDialogClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SpeakerEditSpeakersMainFragment extends Fragment implements SpeakerEditSpeakersActivity.OnSpeakerEditBackClicked {
	private static final String TAG = "SpeakerEditSpeakersMainFragment";

	/**
	 * Message code that the handler reacts to by hiding the progress bar and finishing the
	 * activity, if this page is still on top of the stack.
	 */
	public static final int MSG_POP_FRAGMENT_ITEM = 0;
	

	Context context = null;
	View myView = null;
	/**
	 * Name shown in the name row and used as the base of new group names; it is static so other
	 * pages can read and change it through getSpeakerName and setSpeakerName.
	 */
	public static String speakerName = "";
	private RelativeLayout alterNameLayout = null;
	private TextView alterNameText = null;
	GridView gridView = null;
	/**
	 * Static so the static notifyDataChanged can refresh the grid; it is replaced on every
	 * initView.
	 */
	public static MyGridAdapter mAdapter;
	ArrayList<SpeakerClass> speakerListOriginal = null;
	/**
	 * Speakers currently shown in the grid, taken from the clicked group's getSpeakerList() and
	 * then edited in place by the add, remove, back and cancel paths.
	 */
	static List<SpeakerClass> speakerList = null;
	/**
	 * Speakers removed from the grid during this edit, with at most one entry per MAC address; on
	 * confirm they are renamed into groups of their own.
	 */
	List<SpeakerClass> speakerDeleteList = new ArrayList<SpeakerClass>();
	private TextView confirmBtn = null;
	private ProgressBar loadingProgressBar = null;
	/**
	 * True while the grid shows delete icons; a tap on a speaker then removes it instead of doing
	 * nothing.
	 */
	boolean isInDeleteState = false;
	/**
	 * Set by the tap that enters delete mode or removes a speaker, so that the grid's next
	 * ACTION_UP clears this flag instead of leaving delete mode.
	 */
	boolean isfirstInDeleteState = false;
	/**
	 * Static flags set outside this class; onResume reads each one once, clears it and refreshes
	 * the shown name to match.
	 */
	static boolean isShowSpeakerNameFromAddSpeaker = false;
	static boolean isShowSpeakerNameFromSingleToMultiSpeakers = false;
	/**
	 * Nickname at first open; confirm compares speakerName against it to detect a rename when the
	 * membership is unchanged.
	 */
	private String speakerNickNameOriginal = "";
	/**
	 * Full name of the group or single speaker being edited; sent as the old name in every rename
	 * command and used to restore a single speaker on back or cancel.
	 */
	private String baseGroupOldName = "";
	/**
	 * Static, so code outside this class can post MSG_POP_FRAGMENT_ITEM; it is replaced with a new
	 * handler on each onCreate.
	 */
	public static SpeakerEditSpeakersMainFragmentHandler handler;
	/**
	 * Instance flag, so speakerName is seeded from the list page only on the first initView and a
	 * name edited on the rename page survives when the view is rebuilt.
	 */
	private boolean isFirstOpen = true;
	/**
	 * Set by changeSpeakerGroupNameAndSendCommand once a command is sent; the caller then shows
	 * the progress bar and waits for the handler instead of popping straight away.
	 */
	private boolean hasEditSpeaker = false;
	/**
	 * Set in onCreate and cleared on the first onCreateView, so the slide-in animation runs only
	 * once per fragment instance and not when the view is rebuilt after going back.
	 */
	private boolean isCreate = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		context = getActivity();
		// Creates the handler on the main thread so that messages posted to it run UI work there.
		handler = new SpeakerEditSpeakersMainFragmentHandler();
		
		isCreate = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		// A null container means the fragment is not being placed in a layout, so no view is
		// built.
		if (container == null) {
			return null;
		}
		myView = inflater.inflate(R.layout.fragment_speaker_edit_main,
				container, false);
		RelativeLayout upfragmentPageLeft = (RelativeLayout) myView
				.findViewById(R.id.fragment_Page_Left);
		RelativeLayout upfragmentPageRight = (RelativeLayout) myView
				.findViewById(R.id.fragment_Page_Right);
		Log.i(TAG, "isCreate: " + isCreate);
		if(isCreate){
		    isCreate = false;
            FragmentSlideClass.fragmentSlideInAnim(context, upfragmentPageLeft,
                    upfragmentPageRight);
		}

		return myView;
	}

	@Override  
    public void onViewCreated(View view, Bundle savedInstanceState) { 
	    Log.i(TAG, "onViewCreated");
	    super.onViewCreated(view, savedInstanceState);
	    SpeakerEditSpeakersActivity.setFragmentTitle(getResources().getString(R.string.speaker_edit));
        SpeakerEditSpeakersActivity.showActionbarStyle(true); 
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		
		// The clicked index from the list page is checked against the scene's group count before
		// use; if it is out of range, speakerList keeps its previous value.
		if (SpeakerEditSpeakersListFragment.clickItemPosition < SpeakerManager.getCurrScene().getGroupList().size()) {
			speakerList = SpeakerManager.getCurrScene().getGroupList().get(SpeakerEditSpeakersListFragment.clickItemPosition).getSpeakerList();
			Log.i(TAG, "onActivityCreated() speakerList: " + speakerList);
			for (int i = 0; i < speakerList.size(); i++) {
				Log.i(TAG, "speakerList i = " + i + " , SpeakerClass = " + speakerList.get(i));
			}
			
			Log.i(TAG, "SpeakerEditSpeakersListFragment.isFirstOpen: " + SpeakerEditSpeakersListFragment.isFirstOpen);
			// The snapshot is taken only when the list page reports a first open, and that flag is
			// cleared here, so returning from the add or rename pages does not overwrite the state
			// captured on entry.
			if (SpeakerEditSpeakersListFragment.isFirstOpen) {
				SpeakerEditSpeakersListFragment.isFirstOpen = false;
				speakerListOriginal = new ArrayList<SpeakerClass>();
				speakerListOriginal.addAll(speakerList);
				Log.i(TAG, "onActivityCreated speakerListOriginal: " + speakerListOriginal);
				for (int i = 0; i < speakerListOriginal.size(); i++) {
					Log.i(TAG, "speakerListOriginal i = " + i + " , SpeakerClass = " + speakerListOriginal.get(i));
				}
			}
		}
		
		// initView needs at least one speaker: the name logic and the alter-name rules read
		// speakerList.get(0).
		if (speakerList != null && speakerList.size() > 0) {
			initView();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume()!!!");
		SpeakerEditSpeakersActivity.setFragmentTitle(getResources().getString(R.string.speaker_edit));
        SpeakerEditSpeakersActivity.showActionbarStyle(true);
		SpeakerEditSpeakersActivity.setActionBarConfirmBtnEnabled(true);
		Log.i(TAG, "isShowSpeakerNameFromSingleToMultiSpeakers: " + isShowSpeakerNameFromSingleToMultiSpeakers);
		// The single-to-multi case wins and also clears the add-speaker flag, so at most one name
		// refresh runs per resume.
		if (isShowSpeakerNameFromSingleToMultiSpeakers) {
			isShowSpeakerNameFromSingleToMultiSpeakers = false;
			isShowSpeakerNameFromAddSpeaker = false;
			showSpeakerNameFromSingleToMultiSpeakers();
		} else {
			Log.i(TAG, "isShowSpeakerNameFromAddSpeaker: " + isShowSpeakerNameFromAddSpeaker);
			if (isShowSpeakerNameFromAddSpeaker) {
				isShowSpeakerNameFromAddSpeaker = false;
				showSpeakerNameFromAddSpeakers();
			}
		}
		
		// Redraws the grid after returning from a child page that may have added speakers to
		// speakerList.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i(TAG, "onDestroyView");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		Log.i(TAG, "onDetach");
	}
	
	/**
	 * Static so that other pages and the inner listeners can trigger a redraw; it does nothing
	 * until initView has created an adapter.
	 */
	public static void notifyDataChanged() {
		if (mAdapter != null) {
			Log.d(TAG, "notifyDataChanged() the speakerList size is "
					+ speakerList.size());
			mAdapter.notifyDataSetChanged();
		}
	}

	public void initView() {
	    // The "speakerGroup" argument must be present; it is unboxed straight to a boolean and
	    // decides whether the old name comes from the list page's group or speaker full name.
	    boolean isSpeakerGroup = (Boolean) getArguments().get("speakerGroup");
	    if (isSpeakerGroup) {
	        baseGroupOldName = SpeakerEditSpeakersListFragment.groupFullName;
        } else {
            baseGroupOldName = SpeakerEditSpeakersListFragment.speakerFullName;
        }
		Log.i(TAG, "initView() baseGroupOldName: " + baseGroupOldName);
		alterNameText = (TextView) myView
				.findViewById(R.id.speaker_edit_main_name);
		// speakerName is taken from the list page only once per instance; later calls keep
		// whatever the rename page has set.
		if (isFirstOpen) {
			speakerName = SpeakerEditSpeakersListFragment.speakerNickName;
			speakerNickNameOriginal = SpeakerEditSpeakersListFragment.speakerNickName;
			isFirstOpen = false;
		}
		alterNameText.setText(speakerName);
		alterNameLayout = (RelativeLayout) myView.findViewById(R.id.speaker_edit_main_rl);
		alterNameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SpeakerEditSpeakersAlterNameFragment speakerEditSpeakersAlterNameFragment = new SpeakerEditSpeakersAlterNameFragment();
			           
			    Bundle bundle = new Bundle();
			    bundle.putString("speakerName", speakerName);
			    // Suggested words are offered only when a single speaker is being named; with
			    // several speakers the flag is set to false.
			    if(speakerList.size() == 1){
	                bundle.putBoolean("showSuggestWords", true);
			    }else if(speakerList.size() > 1){
	                bundle.putBoolean("showSuggestWords", false);
			    }
			    speakerEditSpeakersAlterNameFragment.setArguments(bundle);
				ActionbarSlideClass.actionbarAnimInRight(getActivity(), getActivity().getActionBar().getCustomView(),
                        (TextView) getActivity().getActionBar().getCustomView().findViewById(R.id.SwpActionBarTitle),
                        (TextView) getActivity().getActionBar().getCustomView().findViewById(R.id.SwpActionBarTitle2),
                        getActivity().getActionBar().getCustomView());
				Log.i(TAG, "peekStackItem: " + SpeakerEditSpeakersActivity.peekStackItem());
				// The rename page is opened on top of the fragment currently at the top of the
				// activity's stack.
				FragmentSlideClass.showFragment(SpeakerEditSpeakersActivity.peekStackItem(), speakerEditSpeakersAlterNameFragment);
				
			}
		});
		// The confirm button lives in the activity's custom action bar, so each initView replaces
		// its click listener with one bound to this fragment.
		confirmBtn = (TextView) getActivity().getActionBar().getCustomView().findViewById(R.id.SwpActionBarRightBtn);
		confirmBtn.setOnClickListener(new OnClickConfirmBtnListener());
		
		
		
		loadingProgressBar = (ProgressBar) myView
				.findViewById(R.id.speaker_edit_main_loading);
		loadingProgressBar.setVisibility(View.GONE);

		gridView = (GridView) myView
				.findViewById(R.id.speaker_edit_main_gridview);
		// A fresh adapter is built on every initView, which replaces the static mAdapter used by
		// notifyDataChanged.
		mAdapter = new MyGridAdapter();
		if (mAdapter != null && gridView != null) {
			gridView.setAdapter(mAdapter);
		}

		// An ACTION_UP that reaches the grid leaves delete mode, unless isfirstInDeleteState is
		// set; in that case the flag is cleared, so the following ACTION_UP leaves delete mode.
		gridView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					Log.i(TAG, "the action up");
					if (isInDeleteState && !isfirstInDeleteState) {
						isInDeleteState = false;
						notifyDataChanged();
					}
					if (isfirstInDeleteState) {
						isfirstInDeleteState = false;
					}
				}
				// Returning false leaves the grid's normal touch handling in place.
				return false;
			}
		});

	}

	/**
	 * Lays out the speakers first, then an add tile at index size and a delete tile at index
	 * size+1. Example with 3 speakers: positions 0 to 2 are speakers, 3 is add, 4 is delete.
	 */
	class MyGridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
		    // With one speaker outside delete mode, only the add tile follows it, so the delete
		    // tile at size+1 is never shown and the single speaker cannot be removed.
		    if (!isInDeleteState && speakerList.size()  > 1) {
                return speakerList.size() + 2;
            }else if(!isInDeleteState && speakerList.size() == 1){
                return speakerList.size() + 1;
            }
            // In delete mode the two trailing tiles still count but are drawn invisible, which
            // keeps the grid's cell count unchanged.
            return speakerList.size() + 2;
		}

		@Override
		public Object getItem(int position) {
			return speakerList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.i(TAG, "the getView() position is " + position
					+ " speakerList size is " + speakerList.size());
			// A new item view is inflated for every position instead of reusing convertView, so no
			// leftover icon or visibility carries over between cells.
			View v = LayoutInflater.from(context).inflate(
					R.layout.speaker_edit_grid_view_item, null);
			TextView nameTxtV = (TextView) v
					.findViewById(R.id.speaker_edit_main_speaker);
			if (position < speakerList.size()) {
				Log.i(TAG, "the speaker nickname is "
						+ speakerList.get(position).getSpeakerNickName());
				nameTxtV.setTextColor(getResources().getColor(R.color.white));
				nameTxtV.setText(speakerList.get(position)
						.getSpeakerNickName());
				// Position 0 never gets the delete icon; the click handler likewise refuses
				// position 0, so the first speaker always stays in the group.
				if (isInDeleteState && position >= 1) {
					Drawable drawable = context.getResources().getDrawable(
							R.drawable.speaker_icon_big_dlt);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					nameTxtV.setCompoundDrawables(null, drawable, null, null);
				}
			} else {
				nameTxtV.setText("");
				// Trailing tiles are hidden in delete mode so that only the speakers can be
				// tapped.
				if (isInDeleteState) {
					nameTxtV.setVisibility(View.INVISIBLE);
				} else {
					
					if(position == speakerList.size()){
						Drawable drawable = context.getResources().getDrawable(
								R.drawable.speaker_add);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						nameTxtV.setCompoundDrawables(null, drawable, null, null);
					}
					
					if (position == speakerList.size() + 1) {
						Drawable drawable = context.getResources().getDrawable(
								R.drawable.speaker_dlt);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						nameTxtV.setCompoundDrawables(null, drawable, null, null);
					} 
				}
			}
			// Each cell's listener captures its position at bind time; it relies on the grid being
			// redrawn after speakerList changes.
			nameTxtV.setOnClickListener(new OnClickSpeakersListener(position));
			return v;
		}
	}

	/**
	 * Handles taps on grid cells by position: the add tile opens the grouping page, the delete
	 * tile enters delete mode, and in delete mode a speaker tile removes that speaker.
	 */
	class OnClickSpeakersListener implements View.OnClickListener {
		int position = 0;

		public OnClickSpeakersListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			// The add tile only responds outside delete mode; in delete mode it is invisible.
			if (position == speakerList.size() && !isInDeleteState) {
				Log.i(TAG, "OnClickSpeakersListener plus plus plus");
				ActionbarSlideClass.actionbarAnimInRight(getActivity(), getActivity().getActionBar().getCustomView(),
                        (TextView) getActivity().getActionBar().getCustomView().findViewById(R.id.SwpActionBarTitle),
                        (TextView) getActivity().getActionBar().getCustomView().findViewById(R.id.SwpActionBarTitle2),
                        getActivity().getActionBar().getCustomView());
				FragmentSlideClass.showFragment(SpeakerEditSpeakersActivity.peekStackItem(), new SpeakerEditSpeakersGroupingFragment());
			} else if (position == speakerList.size() + 1) {
				Log.i(TAG, "OnClickSpeakersListener minus minus minus");
				// Delete mode is turned on and the grid redrawn first; the flag is set afterwards
				// so the grid's touch listener does not immediately leave delete mode on this tap.
				isInDeleteState = true;
				notifyDataChanged();
				isfirstInDeleteState = true;
			} else {
				Log.i(TAG, "OnClickSpeakersListener speaker speaker speaker");
				
				if (isInDeleteState) {
					// Index 0 is excluded and the upper bound guards against a stale position
					// after an earlier removal.
					if (position >= 1 && position < speakerList.size()) {
						//add to speakerDeleteList and delete speakerList
						boolean canAddToSpeakerDeleteList = true;
						isfirstInDeleteState = true;
						// The speaker is added to the delete list only if no entry there has the
						// same MAC address, so repeated removals of a speaker re-added through the
						// add tile leave a single entry.
						for (int i = 0; i < speakerDeleteList.size(); i++) {
							if (speakerList.get(position).getMac_addr().equals(speakerDeleteList.get(i).getMac_addr())) {
								canAddToSpeakerDeleteList = false;
								break;
							}
						}
						if (canAddToSpeakerDeleteList) {
							speakerDeleteList.add(speakerList.get(position));
							Log.i(TAG, "canAddToSpeakerDeleteList-->speakerDeleteList: " + speakerDeleteList);
						}
						// Removing by int index takes the speaker out of speakerList;
						// showSpeakerName then recomputes the default name, because the first
						// speaker or the count may have changed.
						speakerList.remove(position);
						showSpeakerName();
						SpeakerEditSpeakersMainFragment
								.notifyDataChanged();
					} 
				}
			}
		}
	}

	/**
	 * Applies the edit. Speakers that were removed and later re-added are dropped from the delete
	 * list. If a host speaker is leaving a group that is playing, the user must confirm in a
	 * dialog. Otherwise removed speakers get names of their own, the rename command is sent, and
	 * the page either pops or shows progress.
	 */
	class OnClickConfirmBtnListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Log.i(TAG, "SpeakerEditSpeakersListFragment.isFirstOpen: " + SpeakerEditSpeakersListFragment.isFirstOpen);
			Log.i(TAG, "begin speakerDeleteList: " + speakerDeleteList);
			// For each speaker still in speakerList, the index of its matching delete-list entry
			// is recorded, so re-added speakers are not treated as removed.
			if (speakerDeleteList.size() > 0) {
			    List<Integer> removeSpeakerDeleteList = new ArrayList<Integer>();
                for (int i = 0; i < speakerList.size(); i++) {
                    for (int j = 0; j < speakerDeleteList.size(); j++) {
                        if (speakerList.get(i).getMac_addr()
                                .equals(speakerDeleteList.get(j).getMac_addr())) {
                            removeSpeakerDeleteList.add(j);
                            break;
                        }
                    }
                }
                
                if (removeSpeakerDeleteList.size() > 0) {
                    // Sorting and removing from the highest index down keeps the lower indices
                    // valid. Example: delete list [A,B,C] with C and A back in the grid gives
                    // indices [2,0], sorted to [0,2]; removing 2 and then 0 leaves [B].
                    Collections.sort(removeSpeakerDeleteList);
                    for (int k = removeSpeakerDeleteList.size() - 1; k >= 0; k--) {
                        int removeSpeakerDeleteIndex = removeSpeakerDeleteList.get(k);
                        speakerDeleteList.remove(removeSpeakerDeleteIndex);
                    }
                }
            }		
			Log.i(TAG, "end speakerDeleteList: " + speakerDeleteList);
			
			// Stays true only when a host speaker is leaving a group that is playing; that case is
			// handed over to the dialog and the rest of this method is skipped.
			boolean isHostSpeakerDeleted = false;
			if (speakerDeleteList.size() > 0) {
				for (int i = 0; i < speakerDeleteList.size(); i++) {
					if (speakerDeleteList.get(i).isHost()) {
						isHostSpeakerDeleted = true;
						break;
					}
				}
				Log.i(TAG, "isHostSpeakerDeleted: " + isHostSpeakerDeleted);
				if (isHostSpeakerDeleted) {
					GroupClass group = SpeakerManager.getCurrScene().getGroupClassByFullName(baseGroupOldName);
					Log.i(TAG, baseGroupOldName + " isPlaying(): " + group.isPlaying());
					if (group.isPlaying()) {
						Log.i(TAG, "showDeleteHostSpeakerDialog()");
						showDeleteHostSpeakerDialog();
					} else {
						// A host can leave a group that is not playing without asking, so the flag
						// is reset and the normal path continues.
						isHostSpeakerDeleted = false;
					}
				}
				Log.e(TAG, "after showDeleteHostSpeakerDialog() isHostSpeakerDeleted: " + isHostSpeakerDeleted);
			}
			if (!isHostSpeakerDeleted) {
				if (speakerDeleteList.size() > 0) {
					// Each removed speaker gets its nickname plus a new "/millis" suffix as its
					// full and group name, and its previous group name is kept as the old name so
					// the command can move it out.
					for (int i = 0; i < speakerDeleteList.size(); i++) {
						String suffixId = getSpeakerGroupNameSuffixId();
						speakerDeleteList.get(i).setSpeakerFullName(speakerDeleteList.get(i).getSpeakerNickName()+suffixId);
						Log.i(TAG, "speakerDeleteList getSpeakerGroupFullName(): " + speakerDeleteList.get(i).getSpeakerGroupFullName());
						speakerDeleteList.get(i).setSpeakerGroupOldName(speakerDeleteList.get(i).getSpeakerGroupFullName());
						speakerDeleteList.get(i).setSpeakerGroupFullName(speakerDeleteList.get(i).getSpeakerNickName()+suffixId);
						Log.i(TAG, "speakerDeleteList i = " + i + " ==> " + speakerDeleteList.get(i));
					}
				}
				changeSpeakerGroupNameAndSendCommand();
				// When nothing changed, the page is popped at once; otherwise the progress bar
				// stays up until MSG_POP_FRAGMENT_ITEM arrives.
				if (!hasEditSpeaker) {
				    SpeakerEditSpeakersActivity.popStackItem();
				} else {
				    loadingProgressBar.setVisibility(View.VISIBLE);
				}
			}
		}

	}
	
	/**
	 * Builds and sends the rename command. A changed membership renames every member, and removed
	 * speakers, to speakerName plus a timestamp suffix; an unchanged membership with a changed
	 * name renames only the group. It sets hasEditSpeaker whenever a command is sent.
	 */
	private void changeSpeakerGroupNameAndSendCommand() {
		Log.i(TAG, "changeSpeakerGroupNameAndSendCommand() begin!");
		GroupClass currentSelectedGroup = SpeakerManager.getCurrGroup();
		String currentSelectedGroupFullName = currentSelectedGroup.getGroupFullName();
		Log.i(TAG, "currentSelectedGroupFullName: " + currentSelectedGroupFullName);
		Log.i(TAG, "speakerList: " + speakerList);
		Log.i(TAG, "speakerListOriginal: " + speakerListOriginal);
		// Counts the speakers of the larger list, or of the original when the sizes are equal,
		// whose MAC address is missing from the other list. Example: original [A,B] and current
		// [A,C] give 1, because B is never matched.
		int differentSpeakerNum = 0;
		// A speaker counts as missing only when the inner loop reaches its last index without a
		// match, so an empty inner list counts nothing.
		if (speakerList.size() > speakerListOriginal.size()) {
			for (int i = 0; i < speakerList.size(); i++) {
				for (int j = 0; j < speakerListOriginal.size(); j++) {
					if (speakerList.get(i).getMac_addr().equals(speakerListOriginal.get(j).getMac_addr())) {
						break;
					} else {
						if (j == speakerListOriginal.size() - 1) {
							differentSpeakerNum ++;
						}
					}
				}
			}
		} else {
			for (int i = 0; i < speakerListOriginal.size(); i++) {
				for (int j = 0; j < speakerList.size(); j++) {
					if (speakerListOriginal.get(i).getMac_addr().equals(speakerList.get(j).getMac_addr())) {
						break;
					} else {
						if (j == speakerList.size() - 1) {
							differentSpeakerNum ++;
						}
					}
				}
			}
		}
		
		Log.i(TAG, "differentSpeakerNum: " + differentSpeakerNum);
		
		// Any difference means members were added or removed, so every member gets the same new
		// group name with one shared suffix taken here.
		if (differentSpeakerNum > 0) {
		    hasEditSpeaker = true;
			String suffixId = getSpeakerGroupNameSuffixId();
			Log.i(TAG, "suffixId: " + suffixId);
			// Several speakers: the default name may need refreshing, original members move from
			// baseGroupOldName, and newly added speakers keep their own current group as the old
			// name.
			if (speakerList.size() > 1) {
				Log.i(TAG, "change speaker group case 1");
	            showSpeakerNameFromAddSpeakers();
				for (int i = 0; i < speakerList.size(); i++) {
					for (int j = 0; j < speakerListOriginal.size(); j++) {
						if (speakerList.get(i).getMac_addr().equals(speakerListOriginal.get(j).getMac_addr())) {
							speakerList.get(i).setSpeakerGroupOldName(baseGroupOldName);
							speakerList.get(i).setSpeakerGroupFullName(speakerName+suffixId);
							break;
						} else {
							if (j == speakerListOriginal.size() - 1) {
					            speakerList.get(i).setSpeakerGroupOldName(speakerList.get(i).getSpeakerGroupFullName());
								speakerList.get(i).setSpeakerGroupFullName(speakerName+suffixId);
							}
						}
					}
				}
			} else {
	            Log.i(TAG, "change speaker group case 2");
                showSpeakerName();
                // Single speaker: its speaker and group full names both become the new name, and
                // its current group name is kept as the old name.
                speakerList.get(0).setSpeakerFullName(speakerName+suffixId);
                speakerList.get(0).setSpeakerGroupOldName(speakerList.get(0).getSpeakerGroupFullName());
                speakerList.get(0).setSpeakerGroupFullName(speakerName+suffixId);
                Log.i(TAG, "i == 0, getSpeakerGroupOldName(): " + speakerList.get(0).getSpeakerGroupOldName() + ", getSpeakerGroupFullName(): " + speakerList.get(0).getSpeakerGroupFullName());

			}
			Log.i(TAG, "speakerList: " + speakerList);
			Log.i(TAG, "speakerDeleteList: " + speakerDeleteList);
			// Remaining members and removed speakers go in one command, so the count passed is the
			// size of both lists together.
			List<SpeakerClass> speakerTempList = new ArrayList<SpeakerClass>();
			speakerTempList.addAll(speakerList);
			if (speakerDeleteList.size() > 0) {
				speakerTempList.addAll(speakerDeleteList);
			}
			Log.i(TAG, "speakerTempList: " + speakerTempList);
			SpeakerGroupControl.changeSpeakerGroupNameCommand(speakerTempList.size(), baseGroupOldName, speakerName+suffixId, speakerTempList, false);
			Log.i(TAG, "speakerName+suffixId: " + speakerName+suffixId);
			Log.i(TAG, "baseGroupOldName: " + baseGroupOldName);
		} else {
			Log.i(TAG, "only change speaker name");
			Log.i(TAG, "speakerName: " + speakerName + ", speakerNickNameOriginal: " + speakerNickNameOriginal);
            // Same members: a command is sent only when the name differs from the one shown at
            // first open.
            if (!speakerName.equals(speakerNickNameOriginal)) {
                hasEditSpeaker = true;
                if (speakerList.size() == 1) {
                    Log.i(TAG,
                            "speakerList.size() == 1, change speaker name, change speaker group case 3");
                    String suffixId = getSpeakerGroupNameSuffixId();
                    Log.i(TAG, "suffixId: " + suffixId);
                    List<SpeakerClass> singleList = new ArrayList<SpeakerClass>();
                    // For a single speaker, a new object with only the MAC address and names is
                    // sent, so the speaker in speakerList keeps its current names.
                    SpeakerClass singleSpeaker = new SpeakerClass();
                    singleSpeaker.setMac_addr(speakerList.get(0).getMac_addr());
                    singleSpeaker.setSpeakerGroupOldName(baseGroupOldName);
                    singleSpeaker.setSpeakerFullName(speakerName + suffixId);
                    singleSpeaker.setSpeakerGroupFullName(speakerName + suffixId);
                    Log.i(TAG, "getSpeakerGroupOldName(): "
                            + singleSpeaker.getSpeakerGroupOldName() + ", getSpeakerGroupFullName(): "
                            + singleSpeaker.getSpeakerGroupFullName());
                    singleList.add(singleSpeaker);
                    Log.i(TAG, "single speaker change speaker group name");
                    SpeakerGroupControl.changeSpeakerGroupNameCommand(1, baseGroupOldName,
                            speakerName + suffixId, singleList, false);
                    Log.i(TAG, "currentSelectedGroupFullName: " + currentSelectedGroupFullName);
                    Log.i(TAG, "baseGroupOldName: " + baseGroupOldName);
                } else if (speakerList.size() > 1) {
                    Log.i(TAG, "speakerList.size() > 1, change speaker group name, change speaker group case 4");
                    String suffixId = getSpeakerGroupNameSuffixId();
                    Log.i(TAG, "suffixId: " + suffixId);
                    // For several speakers, every member's group is renamed from baseGroupOldName
                    // to the new suffixed name before sending.
                    for (int i = 0; i < speakerList.size(); i++) {
                        speakerList.get(i).setSpeakerGroupOldName(baseGroupOldName);
                        speakerList.get(i).setSpeakerGroupFullName(speakerName + suffixId);
                        Log.i(TAG, "getSpeakerGroupOldName(): "
                                + speakerList.get(i).getSpeakerGroupOldName() + ", getSpeakerGroupFullName(): "
                                + speakerList.get(i).getSpeakerGroupFullName());
                    }
                    SpeakerGroupControl.changeSpeakerGroupNameCommand(speakerList.size(), baseGroupOldName,
                            speakerName + suffixId, speakerList, false);
                    Log.i(TAG, "currentSelectedGroupFullName: " + currentSelectedGroupFullName);
                    Log.i(TAG, "baseGroupOldName: " + baseGroupOldName);
                }
            }
		}
		Log.i(TAG, "changeSpeakerGroupNameAndSendCommand() end!");
	}


	/**
	 * Receives MSG_POP_FRAGMENT_ITEM on the main thread after a sent rename command has been
	 * handled, and closes the page.
	 */
	public class SpeakerEditSpeakersMainFragmentHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_POP_FRAGMENT_ITEM) {
				Log.i(TAG, "MSG_POP_FRAGMENT_ITEM");
				if (loadingProgressBar != null && loadingProgressBar.getVisibility() == View.VISIBLE) {
					loadingProgressBar.setVisibility(View.GONE);
				}
				// The activity is finished only while this fragment is on top of the stack and
				// still attached to an activity.
				if (SpeakerEditSpeakersActivity.peekStackItem() != null
						&& SpeakerEditSpeakersActivity
								.peekStackItem() instanceof SpeakerEditSpeakersMainFragment) {
					if (getActivity() != null) {
						getActivity().finish();
					}
				}
			}
			super.handleMessage(msg);
		}

	}
	
	/**
	 * Asks before removing a host from a playing group. Confirm runs the same renaming and sending
	 * steps as the normal confirm path. Cancel restores the original members and finishes the
	 * activity without sending anything.
	 */
	private void showDeleteHostSpeakerDialog() {
		final SwpDialogClass swpDialog = new SwpDialogClass(context);
		swpDialog.setTitleVisible(false);
		swpDialog.setContent(getResources().getString(R.string.speaker_edit_delete_host_speaker_dialog_hint));
		swpDialog.setCanceledOnTouchOutside(true);
		swpDialog.setOnPositiveClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Repeats the naming of removed speakers that the confirm listener skipped when it
				// handed this case to the dialog.
				for (int k = 0; k < speakerDeleteList.size(); k++) {
					String suffixId = getSpeakerGroupNameSuffixId();
					speakerDeleteList.get(k).setSpeakerFullName(speakerDeleteList.get(k).getSpeakerNickName()+suffixId);
					Log.i(TAG, "swpDialog.setOnPositiveClickListener speakerDeleteList getSpeakerGroupFullName(): " + speakerDeleteList.get(k).getSpeakerGroupFullName());
					speakerDeleteList.get(k).setSpeakerGroupOldName(speakerDeleteList.get(k).getSpeakerGroupFullName());
					speakerDeleteList.get(k).setSpeakerGroupFullName(speakerDeleteList.get(k).getSpeakerNickName()+suffixId);
					Log.i(TAG, "swpDialog.setOnPositiveClickListener speakerDeleteList i = " + k + " ==> " + speakerDeleteList.get(k));
				}
				changeSpeakerGroupNameAndSendCommand();
				swpDialog.dismiss();
				if (!hasEditSpeaker) {
				    SpeakerEditSpeakersActivity.popStackItem();
				} else {
				    loadingProgressBar.setVisibility(View.VISIBLE);
				}
			}
		});
		swpDialog.setOnNegativeClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restores speakerList's contents from the snapshot, discarding any additions and
				// removals made on this page.
				if (speakerList != null) {
					speakerList.clear();
					speakerList.addAll(speakerListOriginal);
					// With a single speaker, its full and group names are set back to
					// baseGroupOldName, undoing suffixed names written by
					// refreshSpeakerNameAfterAlterName.
					if (speakerList.size() <= 1) {
						Log.i(TAG, "swpDialog.setOnNegativeClickListener baseGroupOldName: " + baseGroupOldName);
						speakerList.get(0).setSpeakerFullName(baseGroupOldName);
						speakerList.get(0).setSpeakerGroupFullName(baseGroupOldName);
					}
					Log.i(TAG, "swpDialog.setOnNegativeClickListener speakerList new size: " + speakerList.size());
				}
				swpDialog.dismiss();
				getActivity().finish();
			}
		});
		swpDialog.show();
	}
	
	/**
	 * Refreshes the shown name after a removal. With one speaker left it shows that speaker's
	 * nickname. With several it keeps a custom name, and otherwise rebuilds the default from the
	 * first speaker's nickname plus the group suffix string.
	 */
	private void showSpeakerName() {
		if (speakerList.size() == 1) {
			Log.i(TAG, "showSpeakerName() case 1");
			speakerName = speakerList.get(0).getSpeakerNickName();
			alterNameText.setText(speakerName);
		} else if (checkAlterNameOrNot(speakerName)){
			Log.i(TAG, "showSpeakerName() case 2");
			alterNameText.setText(speakerName);
		} else {
			Log.i(TAG, "showSpeakerName() case 3");
			String suffixString = getResources().getString(R.string.speaker_alter_name_group);
			Log.i(TAG, "showSpeakerName() suffixString: " + suffixString);
			speakerName = speakerList.get(0).getSpeakerNickName() + suffixString;
			alterNameText.setText(speakerName);
		}
		Log.i(TAG, "showSpeakerName() speakerName: " + speakerName);
	}
	
	/**
	 * Like showSpeakerName but without the single-speaker case, so the default group name is used
	 * even when only one speaker is left.
	 */
	private void showSpeakerNameFromAddSpeakers() {
		if (checkAlterNameOrNot(speakerName)){
			Log.i(TAG, "showSpeakerNameFromAddSpeakers() case 1");
			alterNameText.setText(speakerName);
		} else {
			Log.i(TAG, "showSpeakerNameFromAddSpeakers() case 2");
			String suffixString = getResources().getString(R.string.speaker_alter_name_group);
			Log.i(TAG, "showSpeakerNameFromAddSpeakers() suffixString: " + suffixString);
			speakerName = speakerList.get(0).getSpeakerNickName() + suffixString;
			alterNameText.setText(speakerName);
		}
		Log.i(TAG, "showSpeakerNameFromAddSpeakers() speakerName: " + speakerName);
	}
	
	/**
	 * Always replaces the shown name with the first speaker's nickname plus the group suffix
	 * string, even if a custom name was set.
	 */
	private void showSpeakerNameFromSingleToMultiSpeakers() {
		if (speakerName != null) {
			String suffixString = getResources().getString(R.string.speaker_alter_name_group);
			speakerName = speakerList.get(0).getSpeakerNickName() + suffixString;
			Log.i(TAG, "showSpeakerNameFromSingleToMultiSpeakers speakerName: " + speakerName);
			alterNameText.setText(speakerName);
		}
	}
	
	/**
	 * Returns true when the name differs from the default group name, that is the first speaker's
	 * nickname followed by the speaker_alter_name_group string; speakerList must not be empty.
	 */
	private boolean checkAlterNameOrNot(String nickName) {
		String suffixString = getResources().getString(R.string.speaker_alter_name_group);
		Log.i(TAG, "checkAlterNameOrNot() suffixString: " + suffixString);
		return !nickName.equals(speakerList.get(0).getSpeakerNickName() + suffixString);
	}
	
	/**
	 * Called after a rename; for a single speaker it writes the new name plus a "/millis" suffix
	 * into both full names and redraws the grid, and for any other count it does nothing.
	 */
	public static void refreshSpeakerNameAfterAlterName() {
		if (speakerList != null && speakerList.size() == 1) {
			Log.i(TAG, "refreshSpeakerNameAfterAlterName speakerList.size() == 1, speakerName: " + speakerName);
			String suffixId = "/"+ (new Date()).getTime();
			Log.i(TAG, "refreshSpeakerNameAfterAlterName() speakerName+suffixId: " + speakerName+suffixId);
			speakerList.get(0).setSpeakerFullName(speakerName + suffixId);
			speakerList.get(0).setSpeakerGroupFullName(speakerName + suffixId);
			notifyDataChanged();
		}
	}

	/**
	 * Static accessors for the shared speakerName.
	 */
	public static String getSpeakerName() {
		return speakerName;
	}

	public static void setSpeakerName(String speakerName) {
		SpeakerEditSpeakersMainFragment.speakerName = speakerName;
	}
	
	/**
	 * Builds a slash followed by the current epoch time in milliseconds, so names built in
	 * different milliseconds get different suffixes.
	 */
	private String getSpeakerGroupNameSuffixId() {
		return "/"+ (new Date()).getTime();
	}

    /**
     * Back discards the edit: the snapshot is copied into speakerList, a single speaker gets
     * baseGroupOldName back, and the action bar slides left before this page is popped.
     */
    @Override
    public void onBackClicked() {
        Log.d(TAG, "speakerOriginalList size: " + speakerListOriginal.size());
        Log.d(TAG, "onBackClicked! speakerList old size: " + speakerList.size());
        if (speakerList != null) {
            speakerList.clear();
            speakerList.addAll(speakerListOriginal);
            // Same restore rule as the dialog's cancel button: a single remaining speaker gets
            // baseGroupOldName back as both of its full names.
            if (speakerList.size() <= 1) {
                Log.i(TAG, "onBackClicked baseGroupOldName: " + baseGroupOldName);
                speakerList.get(0).setSpeakerFullName(baseGroupOldName);
                speakerList.get(0).setSpeakerGroupFullName(baseGroupOldName);
            }
            Log.i(TAG, "onBackClicked() speakerList new size: " + speakerList.size());
        }
        
        ActionbarSlideClass.actionbarAnimInLeft(getActivity(),getActivity().getActionBar().getCustomView(),
                (TextView)getActivity().getActionBar().getCustomView().findViewById(R.id.SwpActionBarTitle),
                (TextView)getActivity().getActionBar().getCustomView().findViewById(R.id.SwpActionBarTitle2),
                getActivity().getActionBar().getCustomView());
        // Pops this page from the activity's stack; nothing is sent to the speakers on this path.
        SpeakerEditSpeakersActivity.popStackItem();
    }

    
}
