/*
 * Shows a six-page swipeable picture guide for the source picked in the list. A row of dots marks
 * the current page, and a button on the last page opens a music app or its web page. onCreate
 * reads the title and DlnaSource extras, and initActionBar installs a custom bar with back and
 * now-playing buttons. initView then builds one ImageView per guide image, sets up the dots and
 * hands the pages to GuidePagerAdapter. From then on the page-change listener swaps the caption,
 * shows the open button only on the last page and lights only the dot for the selected page.
 */
package com.oppo.swpcontrol.view.music;

import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.view.nowplaying.NowplayingActivity;

import java.util.ArrayList;
import java.util.List;

public class DlnaGuidePageActivity extends SpeakerBaseActivity {

	public final String TAG = "DlnaGuidePageActivity";
	
	/**
	 * Source numbers that match the row positions of the list fragment that starts this page.
	 */
	private final int DLNA_NETEASE = 0;
	private final int DLNA_QQ = 1;
	
	private int dlnaSource = DLNA_NETEASE;
	/**
	 * Set to the number of guide images, 6, in initView before initDots sizes the dots array with
	 * it.
	 */
	private int dotsNum = 0;
	
	private Context context = null;
	
	private ActionBar actionBar = null;
	private TextView pageTitle = null;
	
	// netease guide images
	private int[] guidesNetease = { R.drawable.dlna_netease_guide1, R.drawable.dlna_netease_guide2, R.drawable.dlna_netease_guide3, 
			R.drawable.dlna_netease_guide4, R.drawable.dlna_netease_guide5, R.drawable.dlna_netease_guide6 };
	
	/**
	 * Caption under the pager, rewritten by the page-change listener for each page.
	 */
	private TextView guideText = null;
	
	private List<View> guideViews = new ArrayList<View>();
	private ViewPager viewPager = null;
	
	private ImageView[] dots = null;
	private LinearLayout dotContainer = null;
	
	private TextView openNeteaseBtn = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.page_dlna_guide);
		context = this;
		
		// init actionbar
		initActionBar();
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Assumes the launching Intent carries extras; the list fragment puts both title and
		// DlnaSource.
		dlnaSource = bundle.getInt("DlnaSource");
		initView();
	}


	/**
	 * init DlnaGuide Activity Actionbar
	 */
	private void initActionBar()
	{
		// The default title and home icon are hidden so the custom view below fills the bar.
		actionBar = this.getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);

		actionBar.show();
		View mTabView = LayoutInflater.from(this).inflate(R.layout.actionbar_swp_simple_view, null);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(mTabView);
		
		pageTitle = (TextView)mTabView.findViewById(R.id.SwpActionBarTitle);
		ImageButton leftBtn = (ImageButton)mTabView.findViewById(R.id.SwpActionBarLeftBtn);
		Button rightBtn = (Button)mTabView.findViewById(R.id.SwpActionBarRightBtn);
		
		// The title text is the name of the tapped row, passed as the "title" extra.
		pageTitle.setText(getIntent().getExtras().getString("title"));
		
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back button simply closes this page and returns to the list.
				finish();
				return;
			}
		});
		
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NowplayingActivity.startNowPlayingActivity(0, context);
				return;
			}
		});
	}
	
	
	/**
	 * init Guide View
	 */
	private void initView()
	{
		guideText = (TextView)findViewById(R.id.dlna_guide_text);
		viewPager = (ViewPager)findViewById(R.id.dlna_guide_viewpager);
		dotContainer = (LinearLayout)findViewById(R.id.dlna_guide_dot_container);
		openNeteaseBtn = (TextView)findViewById(R.id.dlna_guide_open_netease);
		// The button starts hidden or visible per the layout; the page listener switches it later.
		openNeteaseBtn.setOnClickListener(new OnClickOpenNeteaseBtnListener());
		
		// set guides dots num
		dotsNum = guidesNetease.length;
		
		// The dots must exist before the page listener runs, since it indexes the dots array
		// directly.
		initDots();
		
		// init guideViews
		guideViews.clear();
		for(int i = 0; i < guidesNetease.length; i++) {
			ImageView imageView = new ImageView(context);
			
			// last page: centered image with bottom padding
			if(i==guidesNetease.length-1){
				ViewGroup.LayoutParams  params = imageView.getLayoutParams();
			    // A freshly built ImageView has no LayoutParams yet, so a new object is made; its
			    // 0,0 size is overwritten at once.
			    if(params==null)
			    params = new ViewGroup.LayoutParams(0,0);
			    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				imageView.setLayoutParams(params);
				imageView.setScaleType(ImageView.ScaleType.CENTER);
				// The padding is in raw pixels, not dp, so the offset varies with screen density.
				imageView.setPadding(0, 0, 0, 500);
			}
			
			
			imageView.setImageResource(guidesNetease[i]);
			guideViews.add(imageView);
		}
		Log.i(TAG, "initView guideViews size = " + guideViews.size());
		
		
		GuidePagerAdapter adpater = new GuidePagerAdapter(guideViews);
		viewPager.setAdapter(adpater);
		viewPager.setOnPageChangeListener(new OnGuidePageChangeListenr());
	}
	
	
	private void initDots()
	{
		// Six fixed view ids are written, so dotsNum must be at least 6 or these assignments
		// throw.
		dots = new ImageView[dotsNum];
		dots[0] = (ImageView)findViewById(R.id.dlna_guide_dot1);
		dots[1] = (ImageView)findViewById(R.id.dlna_guide_dot2);
		dots[2] = (ImageView)findViewById(R.id.dlna_guide_dot3);
		dots[3] = (ImageView)findViewById(R.id.dlna_guide_dot4);
		dots[4] = (ImageView)findViewById(R.id.dlna_guide_dot5);
		dots[5] = (ImageView)findViewById(R.id.dlna_guide_dot6);
		Log.i(TAG, "set dots[0] enabled");
		// Page 0 is shown first, so only its dot starts enabled.
		dots[0].setEnabled(true);
		for(int i = 1; i < 6; i++) {
			dots[i].setEnabled(false);
		}
	}
	

	/**
	 * GuidePage Adapter
	 */
	class GuidePagerAdapter extends PagerAdapter {
		/**
		 * The activity's own guideViews list, kept by reference, not a copy.
		 */
		private List<View> views = null;

		public GuidePagerAdapter(List<View> views) {
			super();
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			// The view itself is the page key, which is why isViewFromObject compares by identity.
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	

	/**
	 * guide page change listenr
	 */
	class OnGuidePageChangeListenr implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			Log.i(TAG, "onPageSelected arg0: " + position);
			
			// Positions 0 to 4 show their caption with the button hidden; position 5, the last
			// page, clears the caption and shows the open button.
			if(0 == position){
				guideText.setText(getResources().getString(R.string.dlna_netease_guide1));
				openNeteaseBtn.setVisibility(View.GONE);
			} else if (1 == position) {
				guideText.setText(getResources().getString(R.string.dlna_netease_guide2));
				openNeteaseBtn.setVisibility(View.GONE);
			} else if (2 == position) {
				guideText.setText(getResources().getString(R.string.dlna_netease_guide3));
				openNeteaseBtn.setVisibility(View.GONE);
			} else if (3 == position) {
				guideText.setText(getResources().getString(R.string.dlna_netease_guide4));
				openNeteaseBtn.setVisibility(View.GONE);
			} else if (4 == position) {
				guideText.setText(getResources().getString(R.string.dlna_netease_guide5));
				openNeteaseBtn.setVisibility(View.GONE);
			} else if (5 == position) {
				guideText.setText("");
				openNeteaseBtn.setVisibility(View.VISIBLE);
			}
			
			
			// Enables only the selected dot; for position 2, dot 2 is enabled and dots 0, 1, 3, 4
			// and 5 are disabled.
			for(int i = 0; i < 6; i++)
			{
				if(i == position)
				{
					dots[position].setEnabled(true);
				}else{
					dots[i].setEnabled(false);
				}
			}
		}
		
	}
	
	
	/**
	 * open netease
	 *
	 */
	class OnClickOpenNeteaseBtnListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			PackageInfo info = null;
	        PackageManager pckMan = context.getPackageManager();
	         
	        try {   
	            // Throws NameNotFoundException when the package is not installed, which leaves
	            // info null and chooses the web fallback.
	            info = pckMan.getPackageInfo("com.netease.cloudmusic", 0);
	        } catch (PackageManager.NameNotFoundException e) {
	            e.printStackTrace();   
	        }   
	         
	        if(info != null){
	            Log.i(TAG, "OnClickOpenNeteaseBtnListener has install netease cloud music");
	            
	            Intent intent = new Intent(Intent.ACTION_MAIN); 
	            intent.addCategory(Intent.CATEGORY_LAUNCHER);
	            // An explicit component on a launcher intent starts that app at the named activity
	            // directly.
	            ComponentName cn = new ComponentName("com.netease.cloudmusic", "com.netease.cloudmusic.activity.LoadingActivity"); 
	            intent.setComponent(cn); 
	            // launch the installed NetEase Cloud Music app
	            startActivity(intent);
	        }else{  
	            Log.i(TAG, "OnClickOpenNeteaseBtnListener not install netease cloud music");
	        	// If the app is not installed, a web page opens in whatever app handles
	        	// ACTION_VIEW for it.
	        	Uri uri = Uri.parse("http://music.163.com");
	        	Intent it = new Intent(Intent.ACTION_VIEW, uri);
	        	startActivity(it);
	        }
		}
		
	}
			

}
