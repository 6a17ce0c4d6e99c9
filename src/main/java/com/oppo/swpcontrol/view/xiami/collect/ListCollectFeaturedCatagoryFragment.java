/*
 * Shows the small tags of one big tag as a plain list, and opens a collect search for the name of
 * the tapped tag. The tag list and title come from the constructor. They are saved to the bundle
 * in onSaveInstanceState and read back in onCreate when the fragment is rebuilt. requestData calls
 * updateData directly, which turns each tag into one list item and posts the rows to MyHandler,
 * which then replaces the adapter's list. updateData makes no request of its own and reads only
 * smallTaglist.
 */
package com.oppo.swpcontrol.view.xiami.collect;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListItem;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListViewFragment;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.xiami.utils.XMBigTag;
import com.oppo.swpcontrol.view.xiami.utils.XMSmallTag;

import java.util.ArrayList;
import java.util.List;

public class ListCollectFeaturedCatagoryFragment extends GeneralListViewFragment{
    static final String TAG = "ListCollectFeaturedCatagoryFragment";
    /**
     * Starts empty, so an instance made with the no-argument constructor and no saved state shows
     * no rows.
     */
    private List<XMSmallTag> smallTaglist = new ArrayList<XMSmallTag>();

    private Handler mHandler = new MyHandler();
    private String mTitle;

    public ListCollectFeaturedCatagoryFragment() {
    }

    /**
     * bigXMTag must be non-null, since its items are read at once.
     */
    public ListCollectFeaturedCatagoryFragment(XMBigTag bigXMTag, String title) {
        smallTaglist = bigXMTag.getItems();
        setFragmentTitle(title);
        mTitle = title;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copied into an ArrayList because putSerializable needs a Serializable object and the
        // List interface does not promise one.
        outState.putSerializable("tags", new ArrayList<XMSmallTag>(smallTaglist));
        outState.putString("title", mTitle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored only when the fragment is rebuilt. A fresh instance keeps whatever the
            // constructor set.
            smallTaglist = (List<XMSmallTag>) savedInstanceState.getSerializable("tags");
            mTitle = savedInstanceState.getString("title");
            setFragmentTitle(mTitle);
        }
    }

    public void showItemlist() {
        super.showItemlist();
        gListView.setOnItemClickListener(new onMyItemClick());
    }

    @Override
    public void updateData(Object object) {
        super.updateData(object);
        // The argument is not used for rows. There is one row per tag, in list order, so row pos
        // matches smallTaglist index pos in onMyItemClick.
        int tagCount = smallTaglist.size();
        Log.i(TAG, "updateData tagCount = " + tagCount);
        ApplicationManager mApplicationManager = ApplicationManager
                .getInstance();
        boolean isNightMode = mApplicationManager.isNightMode();
        List<GeneralListItem> listItems = new ArrayList<GeneralListItem>();
        for (int i = 0; i < tagCount; i++) {
            GeneralListItem item = new GeneralListItem();
            item.setTitle(smallTaglist.get(i).getName());
            item.setIcon(R.drawable.list_enter);
            listItems.add(item);
        }
        // The rows go through mHandler rather than into the adapter here, so the adapter changes
        // on the thread of the looper mHandler was bound to.
        Message msg = new Message();
        msg.what = HANDLER_MSG_TYPE_UPDATE_DATA;
        msg.obj = listItems;
        mHandler.sendMessage(msg);
    }

    @Override
    protected void requestData() {
        // Runs updateData before the superclass step, so the rows are queued before anything the
        // parent does.
        updateData(null);
        super.requestData();
    }

    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "handleMessage msg.what = " + msg.what);
            if (msg.what == HANDLER_MSG_TYPE_UPDATE_DATA) {
                // Replaces itemlist outright, so calling updateData again shows the same tags once
                // rather than appending them.
                itemlist = (List<GeneralListItem>) msg.obj;
                myAdapter.setList(itemlist);
                myAdapter.notifyDataSetChanged();
            }
        }
    }

    private class onMyItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                long idLong) {
            Log.d(TAG, smallTaglist.get(pos).getName() + "Item clicked");

            // Opens a new ListCollectFragment keyed by the tapped tag's name, above the current
            // top of the activity's fragment stack.
            FragmentSlideClass.showFragment(MusicActivity.peekStackItem(),
                    new ListCollectFragment(smallTaglist.get(pos).getName()));
        }
    }

}
