/*
 * Shows a list of music ranks and opens a rank's song list when a row is tapped. showItemlist
 * either reuses rows cached in the static data and tagList fields or, after a 300 ms delay, calls
 * requestData, which hands this fragment to XM.getRankList. updateData flattens the received
 * categories into tagList, builds one row per rank into data, and posts the rows through
 * MyHandler, which puts them into the adapter. Because both caches are static, they outlive one
 * fragment instance and are shared by all instances.
 */
package com.oppo.swpcontrol.view.xiami.rank;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListItem;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListViewAdapter;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListViewFragment;
import com.oppo.swpcontrol.view.generaltemplate.PullToLoadListView;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.xiami.songlist.SongListFragment;
import com.oppo.swpcontrol.view.xiami.utils.XM;
import com.oppo.swpcontrol.view.xiami.utils.XMRank;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class XmRankListFragment extends GeneralListViewFragment implements PullToLoadListView.OnLoadListener {
    final static String TAG = XmRankListFragment.class.getSimpleName();
    private Handler mHandler = new MyHandler();

    /**
     * updateData fills rows and ranks in the same order, so row i always shows rank i.
     */
    static List<GeneralListItem> data = null;
    static List<XMRank> tagList = new ArrayList<XMRank>();
    String mCatogoryName = "";
    private int mlimit;
    private String mtype;
    private int mpage;
	/**
	 * Opens the song list of the clicked rank.
	 */
    private class onMyItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	
            // position indexes tagList directly, which works only because each row was built from
            // the rank at the same index.
            FragmentSlideClass.showFragment(MusicActivity.peekStackItem(),
                    new SongListFragment(
                    		2, 
                    		tagList.get(position)));
        }
    }

    @Override
	public void showItemlist() {
		// The adapter is attached before the cache check, so the list has an adapter even while a
		// request is pending.
		myAdapter = new GeneralListViewAdapter(myView.getContext(), itemlist);
		gListView.setAdapter(myAdapter);
		gListView.setOnItemClickListener(new onMyItemClick());
		// Both caches must be non-empty to be reused, since a row click reads tagList by position.
		if (data != null && data.size() > 0 && tagList != null && tagList.size() > 0) {
			itemlist = data;
			myAdapter.setList(itemlist);
			myAdapter.notifyDataSetChanged();
		} else {
			mHandler.postDelayed(new Runnable() {
				public void run() {
					requestData();
				}
			}, 300);
		}
	}
    

	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
       super.onViewCreated(view, savedInstanceState);
       MusicActivity.setFragmentTitle(getFragmentTitle());
    }

    String getFragmentTitle() {
        mCatogoryName = getString(R.string.xm_rank);
        return mCatogoryName;
    }
    
    /*
     * The map holds "List<category List<Rank>>": a list of categories,
     * each with its ranks under "List<Rank>".
     */
    @Override
    public void updateData(Object obj) {
        Map<String, Object> map = (Map<String, Object>) obj;
        Log.d(TAG, "the map is " + obj);

        List<Object> categories = (List<Object>) map.get("List<category List<Rank>>");
        // Replaced before parsing, so ranks from an earlier response are dropped even if this
        // parse fails midway.
        tagList = new ArrayList<XMRank>();
        // Example: two categories with 3 and 2 ranks give tagList indices 0 to 4, and index 3 is
        // the first rank of the second category. A missing key yields a null list; the
        // NullPointerException is caught below and only ranks read before it are kept.
        try {
            for (int index = 0; index < categories.size(); index++) {
                Map<String, Object> category = (Map<String, Object>) categories.get(index);
                List<XMRank> rankLists = (List<XMRank>) category.get("List<Rank>");
                for (int j = 0; j < rankLists.size(); j++)
                    tagList.add(rankLists.get(j));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        int tagCount = tagList.size();
        Log.i(TAG, "updateData tagCount = " + tagCount);
        data = new ArrayList<GeneralListItem>();
        for (int i = 0; i < tagCount; i++) {
            RankListItem item = new RankListItem();
            XMRank tag = tagList.get(i);
            item.setlogOnline(tag.getLogo_middle());
            item.setTitle(tag.getTitle());
            item.setIcon(R.drawable.list_enter);
            data.add(item);
        }

        // Rows reach the adapter through the handler, so the adapter changes on the thread whose
        // Looper the Handler bound to when the fragment was constructed.
        Message msg = new Message();
        msg.what = HANDLER_MSG_TYPE_UPDATE_DATA;
        msg.obj = data;
        mHandler.sendMessage(msg);

        super.updateData(obj);
    }

    public class RankListItem extends GeneralListItem {
    }

    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "handleMessage msg.what = " + msg.what);
            if (msg.what == HANDLER_MSG_TYPE_UPDATE_DATA) {
                // msg.obj is the same list object stored in data, so itemlist and the cache share
                // it.
                itemlist = (List<GeneralListItem>) msg.obj;
                myAdapter.setList(itemlist);
                myAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void requestData() {
    	XM.getRankList(this);
        super.requestData();
    }

	/**
	 * Pull-to-load has no effect on this list.
	 */
	@Override
	public void onLoad() {
	}
}
