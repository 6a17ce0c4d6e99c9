/*
 * Supplies a speaker submenu for an action item instead of a custom view. Because hasSubMenu
 * returns true, the menu system calls onPrepareSubMenu, which rebuilds five items with ids 0 to 4.
 * All five items share one listener, which logs only for ids 0 and 1 and never consumes the click.
 */
package com.oppo.swpcontrol.view.speaker;

import android.content.Context;
import android.util.Log;
import android.view.ActionProvider;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import com.oppo.swpcontrol.R;

public class SpeakerAddBtnActionProvider extends ActionProvider {
	private static String TAG = "SpeakerAddBtnActionProvider";

	public SpeakerAddBtnActionProvider(Context context) {
		super(context);
	}

	@Override
	public View onCreateActionView() {
		// Returning null means no custom action view, so the item keeps its standard menu look.
		return null;
	}

	@Override
	public boolean onPerformDefaultAction() {
		return super.onPerformDefaultAction();
	}

	/**
	 * Returns false for every id, so the menu framework goes on with its default handling of the
	 * item.
	 */
	MenuItem.OnMenuItemClickListener mOnMenuItemClickListener = new MenuItem.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(MenuItem menuitem) {
			switch (menuitem.getItemId()) {
			case 0:
				Log.d(TAG, "=====>mOnMenuItemClickListener0!");
				break;
			case 1:
				Log.d(TAG, "=====>mOnMenuItemClickListener1!");
				break;
			default:
				break;
			}
			return false;
		}
	};

	@Override
	public boolean hasSubMenu() {
		return true;
	}

	@Override
	public void onPrepareSubMenu(SubMenu subMenu) {
		// Clearing first stops each preparation from adding a further copy of the five items.
		subMenu.clear();
		subMenu.add(0, 0, 0, R.string.speaker_add_speakers).setOnMenuItemClickListener(
				mOnMenuItemClickListener);
		subMenu.add(0, 1, 0, R.string.speaker_reset_name).setOnMenuItemClickListener(
				mOnMenuItemClickListener);
		subMenu.add(0, 2, 0, R.string.speaker_open_scene).setOnMenuItemClickListener(
				mOnMenuItemClickListener);
		subMenu.add(0, 3, 0, R.string.speaker_favorite_scene).setOnMenuItemClickListener(
				mOnMenuItemClickListener);
		subMenu.add(0, 4, 0, R.string.speaker_pause_all_speakers)
				.setOnMenuItemClickListener(mOnMenuItemClickListener);
	}
}
