/*
 * Fragment version of the Bluetooth disconnect screen, used inside MusicActivity's fragment stack.
 * It gets name, mac and btname from its constructor and saves them to instance state, restoring
 * them in onCreate. The disconnect view calls BluetoothControl.setSpeakerBluetoothDisconnect(name,
 * mac) and then leaves through onBackClicked. Going back pops the MusicActivity stack, except on a
 * tablet with at most two stack entries, where it exits the application.
 */
package com.oppo.swpcontrol.view.music;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.net.BluetoothControl;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;

import java.util.List;
import java.util.Map;

public class DisconnectBTFragment extends Fragment implements MusicActivity.OnMusicBackClicked{

	private static final String TAG = "DisconnectBTFragment";
	String mac;
	String name;
	String btname;
	private List<Map<String, Object>> mItemList;
	private View disconnect;
	private LinearLayout footer;
	private View footerDelete;
	
	private ActionBar actionBar = null;
	private Context mContext = getActivity();
	/**
	 * Lets the slide-in animation run only on the first onCreateView.
	 */
	private boolean isCreated = true;

	private View myView = null;

	TextView pageTitle = null;
	ImageButton btnLeft = null;
	Button btnRight = null;
	
	public DisconnectBTFragment() {
	}

	/**
	 * The arguments come in the order name, mac, btname, which differs from the order the fields
	 * are declared.
	 */
	public DisconnectBTFragment(String name,String mac,String btname) {
		this.mac = mac;
		this.name = name;
		this.btname = btname;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("name", name);
		outState.putString("mac", mac);
		outState.putString("btname", btname);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only restores when saved state exists; a new instance keeps the values from its
		// constructor.
		if (savedInstanceState != null) {
			name = savedInstanceState.getString("name");
			mac = savedInstanceState.getString("mac");
			btname = savedInstanceState.getString("btname");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// With no parent container no view is built, and the disconnect listener is never
		// attached.
		if (container == null) {
			return null;
		}
		myView = inflater.inflate(R.layout.fragment_disconnectbt, container,
				false);
		
		RelativeLayout fragmentPageRight = (RelativeLayout) myView
				.findViewById(R.id.fragment_Page_Right);
		RelativeLayout fragmentPageLeft = (RelativeLayout) myView
				.findViewById(R.id.fragment_Page_Left);
		if (isCreated) {
			FragmentSlideClass.fragmentSlideInAnim(getActivity(), fragmentPageLeft, fragmentPageRight);

			isCreated = false;
		}
		disconnect = myView.findViewById(R.id.disconncet); 
		disconnect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				BluetoothControl.setSpeakerBluetoothDisconnect(name, mac);
				// Leaves through onBackClicked so the tablet exit rule applies here as well.
				onBackClicked();
			}
		});
		MusicActivity.hideActionbarSearchBtn();
		return myView;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		MusicActivity.showActionbarStyle(true);
	}
	public class ItemViewHolder {
		public ImageView icon;
		public TextView name;
	}

	@Override
	public void onBackClicked() {

		// On a tablet, a stack of 2 entries exits the application while a stack of 3 pops one
		// entry; on a phone the stack is always popped.
		if (ApplicationManager.getInstance().isTablet()) {
			if (MusicActivity.getmStack().size() <= 2) {
				ApplicationManager.getInstance().exit();
			} else {
				MusicActivity.popStackItem();
			}
		} else {
			MusicActivity.popStackItem();
		}

	}
}
