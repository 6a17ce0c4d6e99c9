package com.oppo.swpcontrol.view.ximalaya.home;

import android.content.Context;

import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.generaltemplate.HomeTemplateContentGridAdapter;
import com.oppo.swpcontrol.view.generaltemplate.NoScrollGridView;
import com.oppo.swpcontrol.view.generaltemplate.TemplateGridItem;

import java.util.List;

/**
 * Caps how many album cells the home grid shows according to screen orientation: at most 4 in
 * landscape and 3 in portrait.
 */
public class XmlyHomeContentGridAdapter extends HomeTemplateContentGridAdapter {
    private static final String TAG = "XmlyHomeContentGridAdapter";
    
    public XmlyHomeContentGridAdapter(Context context, NoScrollGridView contentGridView, List<TemplateGridItem> list, Boolean showSubtext) {
        super(context, contentGridView, list, showSubtext);
    }

    @Override
    public int getCount(){
        int count = 0;
        // For example, 10 albums in portrait show 3, and 2 albums show both. A null list always
        // gives 0.
        if (!ApplicationManager.isOrientionPortrait())
            count = 4;
        else
            count = 3;
            
        if(mList == null)
            return 0;
        else if (mList.size() > count)
            return count;
        else
            return mList.size();
    }

}
