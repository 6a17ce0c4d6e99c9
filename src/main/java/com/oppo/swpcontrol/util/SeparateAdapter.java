/*
 * Joins several child adapters into one list and puts a header row before each child's items; a
 * subclass supplies the header views through getHeaderView. Each position lookup walks the
 * children in the order they were added. It skips each child's header plus its items until the
 * position falls inside one child. Within a section, position 0 is the header and position k maps
 * to child item k - 1.
 */
package com.oppo.swpcontrol.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class SeparateAdapter extends BaseAdapter {

    public static final String TAG = "SeparateAdapter";
    private static final int TYPE_SECTION_HEADER = 0; // 代表头部的数据类型

    /**
     * Display order follows the order of addAdapter calls. addAdapter does not call
     * notifyDataSetChanged itself.
     */
    private List<Adapter> mAdapterSection = new ArrayList<Adapter>();

    @Override
    public boolean isEnabled(int position) {
        // 避免点击头的listener设置，这里注意
        return !isSeparator(position);
    }

    /**
     * 提供所需的分割头部的view
     */
    protected abstract View getHeaderView(int position, int count, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        int total = 0;
        for (Adapter adapter : mAdapterSection) {
            total += adapter.getCount() + 1; // 这里注意，为每一段的头部留一项
        }
        return total;
    }

    /**
     * Example with sections of 2 and 3 items: position 4 skips the first section's 3 rows, leaving
     * 1, which is item 0 of the second child. Position 3 is that child's header and returns the
     * child adapter itself.
     */
    @Override
    public Object getItem(int position) {
        for (Adapter adapter : mAdapterSection) { // 每次循环一个adapter的数据
            if (position == 0) { // 头部项返回对应的adapter
                return adapter;
            }
            int size = adapter.getCount() + 1;
            if (position < size) { // 返回相应adapter中的数据项
                return adapter.getItem(position - 1);
            }
            position -= size;
        }
        return null;
    }

    /**
     * One shared header type plus every child's types. For example, children with 2 and 1 types
     * give 4.
     */
    @Override
    public int getViewTypeCount() {
        // 每片数据的视图类型的总数加上头部的类型数
        int total = 1;
        for (Adapter adapter : mAdapterSection) {
            total += adapter.getViewTypeCount();
        }
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        // Child types are shifted past the header type and past all earlier children's types. With
        // children of 2 and 1 types, the second child's type 0 becomes 1 + 2 + 0 = 3, within the
        // 0..3 range that getViewTypeCount reports.
        int type = 1; // 从1开始，因为上面的头部类型为0
        for (Adapter adapter : mAdapterSection) {
            if (position == 0) { // 头部，这里我们为头部都设置相同的类型
                return TYPE_SECTION_HEADER;
            }
            int size = adapter.getCount() + 1;
            if (position < size) {
                return type + adapter.getItemViewType(position - 1); // 增加头部的type
            }
            position -= size;
            type += adapter.getViewTypeCount(); // 这里也存在头部的type
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Counts the sections passed, so getHeaderView gets the section index and that child's
        // item count.
        int sectionCount = 0;
        for (Adapter adapter : mAdapterSection) {
            if (position == 0) {
                return getHeaderView(sectionCount, adapter.getCount(), convertView, parent);
            }
            int size = adapter.getCount() + 1;
            if (position < size) {
                return adapter.getView(position - 1, convertView, parent);
            }
            position -= size;
            sectionCount++;
        }
        // A position past the last row gives null here and in getItem, false in isSeparator, and
        // -1 in getItemViewType.
        return null;
    }

    public boolean isSeparator(int position) {
        for (Adapter adapter : mAdapterSection) {
            if (position == 0) {
                return true;
            }
            int size = adapter.getCount() + 1;
            if (position < size) {
                return false;
            }
            position -= size;
        }
        return false;
    }

    public void addAdapter(Adapter adapter) {
        mAdapterSection.add(adapter);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Must be false so the list asks isEnabled for each row, which keeps headers from being
        // clicked.
        return false;
    }

}
