/*
 * Shows a swipeable feature guide in a full-screen pager with a row of five indicator dots.
 * showGuidePage runs initPage and then initDots. initPage builds 40 pages that cycle through five
 * feature cards, hands them to MyPagerAdapter and wires up the page listener and back button.
 * initDots fills the dot array that MyOnPageChangeListener reads, enabling only the dot for the
 * current page modulo PAGE_NUM. Both the back key and the back button just finish the activity.
 */
package com.oppo.swpcontrol.view.setup;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;

import java.util.ArrayList;
import java.util.Locale;

public class SetupAboutFeaturesActivity extends SpeakerBaseActivity {

	public static final String TAG = "SetupAboutFeaturesActivity";

	private ViewPager viewPager;
	/**
	 * Indicator dots, one per feature card. Only the dot at index position % PAGE_NUM is enabled
	 * at a time.
	 */
	private ImageView[] dots;
	private LayoutInflater inflater;
	private ArrayList<View> views;
	/**
	 * Cycle length for the cards and the dot count. initDots looks up exactly five dot ids, so
	 * changing this value also means changing initDots and the layout.
	 */
	static final int PAGE_NUM = 5;
    private TextView backBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before content is added, so this must
		// stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_guide);

		showGuidePage();
	}
	
    /**
     * show PAGE_NUM guide page
     */
    private void showGuidePage() {
    	Log.i(TAG,"showGuidePage");
        // initPage registers the page listener, and that listener indexes into dots, so initDots
        // must have filled the array before the first page change reaches it.
        initPage();
        initDots();
    }    

	@Override
	public void onBackPressed() {
		Log.i(TAG,"onBackPressed");
		this.finish();
	}

    
    /**
     * Binds the five dot views and starts with only dot 0 enabled, because the pager opens at
     * position 0.
     */
    private void initDots() {
    	dots =new ImageView[PAGE_NUM];
    	dots[0] =(ImageView)findViewById(R.id.dot0);
       	dots[1] =(ImageView)findViewById(R.id.dot1);
       	dots[2] =(ImageView)findViewById(R.id.dot2);
       	dots[3] =(ImageView)findViewById(R.id.dot3);
       	dots[4] =(ImageView)findViewById(R.id.dot4);
       	dots[0].setEnabled(true);
       	dots[1].setEnabled(false);
       	dots[2].setEnabled(false);
       	dots[3].setEnabled(false);
       	dots[4].setEnabled(false);
    }
	
	/**
	 * setting guide view
	 */
	private void initPage() {

		inflater = LayoutInflater.from(this);
		views = new ArrayList<View>();

		View itemView ;
		// The language is only logged here. The language-dependent picture is chosen in
		// getGuide1DrawableId.
		String mLanguage = Locale.getDefault().getLanguage();
		Log.i(TAG, "initPage mLanguage:" + mLanguage);
		// Forty iterations produce eight rounds of the five cards, so the user can keep swiping
		// forward through repeats. For example, page 17 gives 17 % 5 = 2, the third card.
		for (int i = 0; i < 40; i ++) {
			switch (i%PAGE_NUM) {
			case 0:
				// Inflated without a parent so that MyPagerAdapter can attach it to the pager
				// later.
				itemView = inflater.inflate(R.layout.cover_view, null);
				((ImageView)itemView.findViewById(R.id.ViewPicture)).setImageResource(getGuide1DrawableId());
				((TextView)itemView.findViewById(R.id.ViewTextTitle)).setText(R.string.features_page1_title);
				((TextView)itemView.findViewById(R.id.ViewText)).setText(R.string.features_page1_content);
				views.add(itemView);
				break;
			case 1:
				itemView=inflater.inflate(R.layout.cover_view, null);
				((ImageView)itemView.findViewById(R.id.ViewPicture)).setImageResource(R.drawable.guide_pic2);
				((TextView)itemView.findViewById(R.id.ViewTextTitle)).setText(R.string.features_page2_title);
				((TextView)itemView.findViewById(R.id.ViewText)).setText(R.string.features_page2_content);
				views.add(itemView);
				break;	
			case 2:
				itemView = inflater.inflate(R.layout.cover_view, null);
				((ImageView)itemView.findViewById(R.id.ViewPicture)).setImageResource(R.drawable.guide_pic3);
				((TextView)itemView.findViewById(R.id.ViewTextTitle)).setText(R.string.features_page3_title);
				((TextView)itemView.findViewById(R.id.ViewText)).setText(R.string.features_page3_content);
				views.add(itemView);
				break;
			case 3:
				itemView = inflater.inflate(R.layout.cover_view, null);
				((ImageView)itemView.findViewById(R.id.ViewPicture)).setImageResource(R.drawable.guide_pic4);
				((TextView)itemView.findViewById(R.id.ViewTextTitle)).setText(R.string.features_page4_title);
				((TextView)itemView.findViewById(R.id.ViewText)).setText(R.string.features_page4_content);
				views.add(itemView);
				break;
			case 4:
				itemView = inflater.inflate(R.layout.cover_view, null);
				((ImageView)itemView.findViewById(R.id.ViewPicture)).setImageResource(R.drawable.guide_pic5);
				((TextView)itemView.findViewById(R.id.ViewTextTitle)).setText(R.string.features_page5_title);
				((TextView)itemView.findViewById(R.id.ViewText)).setText(R.string.features_page5_content);
				views.add(itemView);
				break;
			}
		}

		// The adapter holds the same list instance, so its count is the 40 views built above.
		MyPagerAdapter adapter = new MyPagerAdapter(views);
		viewPager =(ViewPager)findViewById(R.id.guide_viewpager);
		viewPager.setAdapter(adapter);

		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

	    // The back button is made visible and finishes the activity, the same as onBackPressed.
	    backBtn=(TextView)findViewById(R.id.back_btn);
	    backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SetupAboutFeaturesActivity.this.finish();
				}
		});
	}

	/**
	 * Picks the first card's picture by checking simplified Chinese, then Japanese, then Russian.
	 * The first match wins, and any other language gets the default picture.
	 */
	private int getGuide1DrawableId() {
		if (ApplicationManager.isZhCNLanguage()) {
			return com.oppo.swpcontrol.R.drawable.guide_pic1_cn;
		} else if(ApplicationManager.isJPLanguage()){
			return com.oppo.swpcontrol.R.drawable.guide_pic1_jp;
		} else if (ApplicationManager.isRULanguage()) {
			return com.oppo.swpcontrol.R.drawable.guide_pic1_ru;
		} else {
			return com.oppo.swpcontrol.R.drawable.guide_pic1;
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Last position reported by onPageScrolled. It is read when scrolling goes idle.
		 */
		int currPosition = 0;
		@Override
		public void onPageSelected(int position) {
			Log.i("onPageSelected ", "" + position);
			// Maps a pager position onto a dot. For example, position 23 gives 23 % 5 = 3, so dot
			// 3 is enabled and dots 0, 1, 2 and 4 are disabled.
			int tmp = position%PAGE_NUM;
			if(tmp>=PAGE_NUM) {
				return;
			}

			dots[tmp].setEnabled(true);

			for (int i = 0; i < PAGE_NUM; i++) {
				if (i != tmp) {
					dots[i].setEnabled(false);
				}
			}	
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			Log.i("onPageScrolled", "position:"+position+" positionOffset:"+positionOffset+" positionOffsetPixels"+positionOffsetPixels);
			currPosition=position;
		}

		@Override
		public void onPageScrollStateChanged(int state) {	
			Log.i("onPageScrollStateChanged state:", ""+state);
			if(state == ViewPager.SCROLL_STATE_IDLE) {
				int tmp = currPosition%PAGE_NUM;
				if( currPosition+1 < views.size()) {
				}
			}
		}

	}

	/**
	 * Serves the prebuilt views directly. Each position always maps to the same View instance,
	 * which is added on instantiation and removed on destruction.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		private ArrayList<View> views;

		public MyPagerAdapter(ArrayList<View> views) {
			this.views = views;
		}

		/**
		 * Returns the view itself as the page key. That is what lets isViewFromObject use an
		 * identity check.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(views.get(position));
			return views.get(position);
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(views.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return (view == object);
		}
	}
}
