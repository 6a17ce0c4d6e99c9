/*
 * Builds a focusable popup window that shows a list of strings, one text row per entry, and
 * records itself with HomeActivity as the current popup whenever it is shown. Each constructor
 * inflates the menu layout, finds its ListView and attaches an adapter that reads the caller's
 * list live. After the data is replaced or edited, the caller must call notifyDataChanged to
 * refresh the rows. Every show path registers the menu after the window appears, and dismiss
 * clears that registration to null.
 */
package com.oppo.swpcontrol.tidal.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.view.HomeActivity;

import java.util.List;

public class TidalPopupMenu extends PopupWindow {
    private static final String TAG = "tidalPopupMenu";
    private Context mContext = null;
    private ListView menuList = null;
    private LayoutInflater inflater = null;
    private View mView = null;
    private PopupListAdapter mAdapter = null;
    private List<String> menuListData = null;

    /**
     * Uses a fixed width of 630 pixels, while the other constructor takes the width from the
     * caller. listData must be non-null because the adapter calls size() on it.
     */
    public TidalPopupMenu(Context context, List<String> listData) {
        super(context);
        this.mContext = context;
        this.menuListData = listData;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent; the cast needs the layout's root element to be a LinearLayout,
        // or construction throws ClassCastException.
        mView = (LinearLayout) (inflater.inflate(R.layout.tidal_popup_menu, null));

        // The implement of ListView
        menuList = (ListView) mView.findViewById(R.id.tidal_popup_listview);

        this.setContentView(mView); // 设置View
        this.setWidth(630); // 设置弹出窗口的宽
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT); // 设置弹出窗口的高
        this.setFocusable(true); // 设置弹出窗口可获得焦点
        this.setOutsideTouchable(true); // 设置弹窗外可点击
        this.setAnimationStyle(android.R.style.Animation_Dialog);

        mView.setFocusable(true); // 设置View可获得焦点
        mView.setFocusableInTouchMode(true); // 设置View在触摸模式下获得焦点
        // Must run after menuList is found, because initListView sets the adapter on it.
        initListView();
    }

    public TidalPopupMenu(Context context, List<String> listData,int width) {
        super(context);
        this.mContext = context;
        this.menuListData = listData;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mView = (LinearLayout) (inflater.inflate(R.layout.tidal_popup_menu, null));

        // The implement of ListView
        menuList = (ListView) mView.findViewById(R.id.tidal_popup_listview);

        this.setContentView(mView); // 设置View
        this.setWidth(width); // 设置弹出窗口的宽
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT); // 设置弹出窗口的高
        this.setFocusable(true); // 设置弹出窗口可获得焦点
        this.setOutsideTouchable(true); // 设置弹窗外可点击
        this.setAnimationStyle(android.R.style.Animation_Dialog);

        mView.setFocusable(true); // 设置View可获得焦点
        mView.setFocusableInTouchMode(true); // 设置View在触摸模式下获得焦点
        initListView();
    }

    public ListView getMenuList() {
        return menuList;
    }

    /**
     * Only swaps the reference, so the adapter keeps showing the old rows until notifyDataChanged
     * is called.
     */
    public void setMenuListData(List<String> listData) {
        this.menuListData = listData;

    }

    public void notifyDataChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initListView() {
        mAdapter = new PopupListAdapter();
        menuList.setAdapter(mAdapter);
    }

    /**
     * Places the window at the top-right of the parent's window, 30 pixels in from the right and
     * 100 down from the top; going through showAtLocation also registers the menu.
     */
    public void show(View parent) {
        this.showAtLocation(parent, Gravity.RIGHT | Gravity.TOP, 30, 100);
    }

    /**
     * Inner class, so it reads the enclosing menu's menuListData and inflater directly; an item's
     * position doubles as its id.
     */
    public class PopupListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return menuListData.size();
        }

        @Override
        public Object getItem(int position) {
            return menuListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // Reuses recycled rows: a new row gets a Holder stored as its tag, so later calls skip
            // findViewById.
            if (convertView == null) {
                holder = new Holder();
                convertView = inflater.inflate(R.layout.tidal_popup_menu_item, null);
                holder.menuItem = (TextView) convertView.findViewById(R.id.tidal_popup_menu_text);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            holder.menuItem.setText(menuListData.get(position));
            return convertView;
        }

        public class Holder {
            TextView menuItem = null;
        }
    }

    /**
     * Clearing after the superclass dismiss stops HomeActivity from holding a popup that is
     * already closed.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        HomeActivity.setCurPopupMenu(null);
    }

    /**
     * Each showAsDropDown overload and showAtLocation record this menu only after the superclass
     * call has shown the window.
     */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);

        HomeActivity.setCurPopupMenu(this);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);

        HomeActivity.setCurPopupMenu(this);
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);

        HomeActivity.setCurPopupMenu(this);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);

        HomeActivity.setCurPopupMenu(this);
    }

}
