/*
 * Shows a two-entry help list on a setup screen, and tapping an entry opens the address stored in
 * a string resource through an ACTION_VIEW intent. The flag set in onCreate makes the slide-in
 * animation play only on the first view creation. onActivityCreated fills the list from the view
 * that onCreateView inflated, so it depends on that earlier call. Back handling differs by device
 * type: phones always pop the setup stack, while tablets pop only while more than two entries
 * remain and otherwise exit the application.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.HomeActivity;

import java.util.ArrayList;
import java.util.List;

public class SetupAboutHelpFragment extends Fragment implements SetupActivity.IOnBackClicked {
    private static final String TAG = "SetupAboutHelpFragment";
    View myView = null;
    Context mContext = null;
    List<SettingNode> nodeList;
    SettingNode node1, node2;
    /**
     * Set in onCreate and cleared after the first animation; a view rebuilt from the back stack
     * runs onCreateView again without onCreate, so it appears without sliding in.
     */
    private boolean isCreate = false;

    private SetupNodeListAdapter mItemAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreate = true;
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        // Title and action bar style are set here as well as in onViewCreated, so returning to
        // this fragment from a later screen restores them.
        SetupActivity.setFragmentTitle(R.string.about_help);
		if(ApplicationManager.getInstance().isTablet())
		{
			SetupActivity.showActionbarStyle(false);
		} else {
	        SetupActivity.showActionbarStyle(true);
	    }
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        if (container == null)
            return null;
        mContext = this.getActivity();

        // Inflated without attaching; the framework adds the returned view to the container
        // itself.
        myView = inflater.inflate(R.layout.fragment_list, container,false);
        if (isCreate) {
            RelativeLayout content_layout = (RelativeLayout) myView
                    .findViewById(R.id.content_layout);
            RelativeLayout page_Left = (RelativeLayout) myView
                    .findViewById(R.id.fragment_Page_Left);
            FragmentSlideClass.fragmentSlideInAnim(mContext, page_Left,
                    content_layout);
            isCreate = false;
        }
        return myView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // ShowDeviceList reads myView, which only onCreateView assigns, so it must run after the
        // view exists.
        ShowDeviceList();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        SetupActivity.setFragmentTitle(R.string.about_help);
        if(ApplicationManager.getInstance().isTablet())
		{
			SetupActivity.showActionbarStyle(false);
		} else {
	        SetupActivity.showActionbarStyle(true);
	    }
    }

    private void ShowDeviceList() {

        ListView lvItemList = (ListView) myView
                .findViewById(R.id.fragment_list_content);

        // Both builders return the same two entries in the same order; the language check only
        // selects which builder runs.
        if (ApplicationManager.isZhCNLanguage()) {
            mItemAdapter = new SetupNodeListAdapter(myView.getContext(),
                    getNodeItemListCN());
        } else{
            mItemAdapter = new SetupNodeListAdapter(myView.getContext(),
                    getNodeItemList());
        }
        // Item order in the adapter decides the click action, because the listener switches on the
        // raw position.
        lvItemList.setAdapter(mItemAdapter);
        
        lvItemList.setOnItemClickListener(new onMyItemClick());

    }

    private List<SettingNode> getNodeItemList() {

        // Each call replaces nodeList and the node fields, so repeated view creation never
        // duplicates entries.
        nodeList = new ArrayList<SettingNode>();

        // Node order matters: node1 sits at position 0 and node2 at position 1, matching cases 0
        // and 1 in onMyItemClick.
        node1 = new SettingNode(0, getString(R.string.oppo_sonica), 0, true);
        node2 = new SettingNode(0, getString(R.string.oppo_dac), 0, true);

        nodeList.add(node1);
        nodeList.add(node2);
        
        return nodeList;
    }


    private List<SettingNode> getNodeItemListCN() {

         nodeList = new ArrayList<SettingNode>();

        node1 = new SettingNode(0, getString(R.string.oppo_sonica), 0, true);
        node2 = new SettingNode(0, getString(R.string.oppo_dac), 0, true);

        nodeList.add(node1);

        nodeList.add(node2);
        
        return nodeList;
    }
	
	private class onMyItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.i(TAG, "index " + Integer.toString(position) + " is select");
			SettingNode mNode = (SettingNode) parent
					.getItemAtPosition(position);

			// Position selects the target: 0 opens help_address and 1 opens help_dac_address; any
			// other position does nothing.
			switch (position) {
			case 0:
				// The activity is started through HomeActivity's static context; if that context
				// is null the tap is silently ignored.
				if (HomeActivity.mContext != null) {
					Uri uri = Uri.parse(getString(R.string.help_address));
					// ACTION_VIEW with a parsed Uri lets the system choose whichever installed app
					// handles that address.
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					HomeActivity.mContext.startActivity(intent);
				}
				break;

			case 1:
				if (HomeActivity.mContext != null) {
					Uri uri = Uri.parse(getString(R.string.help_dac_address));
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					HomeActivity.mContext.startActivity(intent);
				}
				break;

			default:
				break;
			}

		}
	}

	@Override
	public void onFragmentBackClicked() {
		if(ApplicationManager.getInstance().isTablet())
		{
			// On tablets the stack size decides: with 3 entries one is popped, while with 2 or
			// fewer the whole application exits.
			if(SetupActivity.mStack.size() > 2) {
				SetupActivity.popStackItem();
			} else {
				ApplicationManager.getInstance().exit();
			}
		} else {
			SetupActivity.popStackItem();
		}
		
	}

}
