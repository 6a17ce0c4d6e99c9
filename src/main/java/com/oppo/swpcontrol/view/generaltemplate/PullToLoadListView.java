/*
 * Extends ColorListView with a footer that is made visible while more data is expected, and asks
 * an OnLoadListener for more when scrolling stops with that footer as the last visible item. Two
 * flags drive this. isLoadingDone starts true and blocks loading until setLoadingDone(false) says
 * more data exists, and isLoading blocks repeat calls until onLoadComplete. Because the view
 * registers itself as its own scroll listener, a caller's scroll callbacks go through
 * setOnMyScrollListener and are forwarded after the load check.
 */
package com.oppo.swpcontrol.view.generaltemplate;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.widget.theme.util.widget.ColorListView;

public class PullToLoadListView extends ColorListView implements AbsListView.OnScrollListener {
    /**
     * The visible part of the footer layout. footerParent is what is added to the list and stays
     * added; only this child is shown or hidden.
     */
    private View footer;
    private View footerParent;
    private boolean isLoading;
    private boolean isLoadingDone = true;
    private OnLoadListener onLoadListener;
    private static final String TAG = "PullToLoadListView";

    public PullToLoadListView(Context context) {
        super(context);
        initView(context);
    }

    public PullToLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        if(isInEditMode())
        {
        	
        }
    }


    private void initView(Context context) {
        // set footer view
    	footerParent = LayoutInflater.from(context).inflate(R.layout.pull_to_load_listview_footer, null);
    	footer = footerParent.findViewById(R.id.listview_footer);
        footer.setVisibility(GONE);
        
        // On versions after KitKat, a zero-line TextView is added as a selectable footer ahead of
        // the layout, which is added unselectable with dividers on. Older versions add the layout
        // alone, and setLoadingDone toggles the dividers along with the footer.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
	        TextView empty1 = new TextView(context);
     		empty1.setLines(0);
     		this.addFooterView(empty1, null, true);
	        addFooterView(footerParent, null, false);
	        setFooterDividersEnabled(true);
        }
        else {
        	addFooterView(footerParent);
            setFooterDividersEnabled(false);
        }
        setOnScrollListener(this);
        
    }

    public View getFooter()
    {
    	return footer;
    }
    
    public void setLoadingDone(boolean done) {
        isLoadingDone = done;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
	        if(done)
	        {
	        	footer.setVisibility(View.GONE);
	        }
	        else {
	        	footer.setVisibility(View.VISIBLE);
	        }
        }
        else {
        	if(done)
	        {
        		setFooterDividersEnabled(false);
	        	footer.setVisibility(View.GONE);
	        }
	        else {
	        	setFooterDividersEnabled(true);
	        	footer.setVisibility(View.VISIBLE);
	        }
        }
           

    }

    public boolean isLoadingDone() {
		return isLoadingDone;
	}
    
    public void setOnLoadListener(OnLoadListener onLoadListener) {

        this.onLoadListener = onLoadListener;

    }

    public void onLoad() {
    	if(onLoadListener!=null){
        	onLoadListener.onLoad();
    	}

    }

    @Override
    public void onScrollStateChanged(AbsListView arg0, int arg1) {
    	Log.i(TAG, "isLoadingDone: " + isLoadingDone);
    	Log.i(TAG, "isLoading: " + isLoading);
    	if(arg1 == SCROLL_STATE_IDLE ) {
	    	try{
	            if (!isLoading && !isLoadingDone && footer!=null) {
	            	// load more once the footer is the last visible item
	            	if(arg0.getLastVisiblePosition() == arg0.getPositionForView(footer)){
	            		onLoad();
	            		
	            		footer.setVisibility(View.VISIBLE);
	
	                    // Set after onLoad returns. onLoadComplete clears it so the next idle stop
	                    // at the footer can load again.
	                    isLoading = true;
	            	}
	            }
	    	}
	    	catch (Exception e) {
	    		e.printStackTrace();
	    		
	    	}
	        
    	}
        // Runs for every scroll state, not only idle, after any load has been started.
        try {
        	if(onMyScrollListener!=null){
        		onMyScrollListener.onScrollStateChanged(arg0, arg1);
        	}
        }
    	 catch (Exception e) {
 	    		e.printStackTrace();
 	    		
 	    	}

    }

    /**
     * Does not hide the footer; setLoadingDone(true) does that.
     */
    public void onLoadComplete() {
         isLoading = false;

    }

    @Override
    public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
        
    	if(onMyScrollListener!=null){
    		onMyScrollListener.onScroll(arg0,arg1,arg2,arg3);
    	}
    }
    
    private OnMyScrollListener onMyScrollListener;
    
    public void setOnMyScrollListener(OnMyScrollListener listener){
    	onMyScrollListener = listener;
    }
    
    public interface OnMyScrollListener{
    	void onScrollStateChanged(AbsListView view, int scrollState);
    	
    	void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount);
    }

    public interface OnLoadListener {
        public void onLoad();
    }
}
