/*
 * Builds the music-source list on the music page and routes a tap on a row to a source screen, an
 * external activity or an external app. getItemList assembles row maps from the locale and feature
 * flags into the static mItemList, MyItemAdapter draws them, and onMyItemClick switches on each
 * row's deviceType. The selected row is tracked as a list position in the static current_index and
 * last_index, which the click handler, MusicDeviceFragmentHandler and onRefesh all read or write.
 * Call order matters: onCreate creates mHandler before preLoadSourceData posts to it, onCreateView
 * sets myView, and onActivityCreated then fills mItemList, which getTypePosition and the adapter
 * need.
 */
package com.oppo.swpcontrol.view.music;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.tidal.TidalLoginActivity;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.music.usb.USBFragment;
import com.oppo.swpcontrol.view.nowplaying.IRefeshViewListener;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;
import com.oppo.swpcontrol.view.radiko.home.RadikoHomeFragment;
import com.oppo.swpcontrol.view.radiko.home.RadikoPreLoadData;
import com.oppo.swpcontrol.view.xiami.home.XiamiHomeFragment;
import com.oppo.swpcontrol.view.xiami.home.XiamiPreLoadData;
import com.oppo.swpcontrol.view.ximalaya.home.XmlyHomeFragment;
import com.oppo.swpcontrol.view.ximalaya.home.XmlyPreLoadData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself with NowplayingMediaManager in onCreate so onRefesh is called back, and
 * unregisters in onDestroy; as the back-click listener it exits the whole application through
 * onBackClicked.
 */
public class MusicDeviceFragment extends Fragment implements MusicActivity.OnMusicBackClicked, IRefeshViewListener {
	private static final String TAG = "MusicDeviceFragment";
	
	/**
	 * Values stored under "deviceType" in each row map and switched on in onItemClick; DIVIDER
	 * marks the separator row, which isEnabled reports as not clickable.
	 */
	public static final int DIVIDER = 0;
    public static final int DEVICE_TIDAL = 1;
    public static final int DEVICE_LOCAL = 2;
    public static final int DEVICE_SHARE = 3;
    public static final int DEVICE_USB = 4;
    public static final int DEVICE_AUXIN = 5;
    public static final int DEVICE_BLUETOOTH = 6;
    public static final int DEVICE_XIAMI = 7;
    public static final int DEVICE_SPOTIFY = 8;
    public static final int DEVICE_QPLAY = 9;
    public static final int DEVICE_XMLY = 10;
    public static final int DEVICE_RADIKO = 11;
    
    /**
     * Package names are passed to startActivityByPackageName; the matching URI is opened in a
     * viewer only when the package has no launch intent.
     */
    public static final String SPOTIFY_PACKAGENAME = "com.spotify.music";
    public static final String SPOTIFY_DOWNLOAD_URI = "https://play.google.com/store/apps/details?id=com.spotify.music";
    public static final String QQ_MUSIC_PACKAGENAME = "com.tencent.qqmusic";
    public static final String QQ_MUSIC_DOWNLOAD_URI = "http://y.qq.com/download/download.html";
    
    /**
     * One map per row with keys deviceType, type (icon drawable id, 0 for the divider), name and
     * select; static, so getTypePosition and the adapter read whatever list ShowDeviceList built
     * last.
     */
    private static List<Map<String, Object>> mItemList;
    /**
     * Set to the host activity in onCreate; static, so it keeps the activity of the most recently
     * created instance.
     */
    public static Context mContext = null;
    public static View myView = null;

    /**
     * Created in onCreate and public static so other classes can post MSG_UPDATE_SELECTED_INDEX,
     * which puts the selection back on last_index.
     */
    public static MusicDeviceFragmentHandler mHandler = null;
    public static final int MSG_UPDATE_SELECTED_INDEX = 1;

    private MyItemAdapter mItemAdapter = null;
    private ListView speedListView = null;
	/**
	 * Positions in mItemList, not device types; ShowDeviceList replaces the initial value with the
	 * default row's position. Static, so they outlive a single fragment instance.
	 */
	private static int current_index = DEVICE_XIAMI;
	private static int last_index = DEVICE_XIAMI;
	
	/**
	 * Made in onViewCreated and reused on phones; a tablet tap on Local builds a fresh one every
	 * time.
	 */
	private LocalMusicWhiteFragment localMusicWhiteFragment = null;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		mContext = getActivity();
		super.onCreate(savedInstanceState);
		NowplayingMediaManager.getInstance().registerRefreshView(this);
        mHandler = new MusicDeviceFragmentHandler();
        preLoadSourceData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // With no container there is nothing to attach to, so no view is inflated and the fragment
        // stays headless.
        if (container == null) {
            return null;
        }
        // Stored in the static myView, which ShowDeviceList reads in onActivityCreated after this
        // method has returned.
        myView = ApplicationManager.getContextWraperInflater(getActivity(), inflater).inflate(R.layout.fragment_list, container, false);
        
        MusicActivity.hideActionbarSearch();
        return myView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        ShowDeviceList();
    }
    
    @Override
	public void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();
		if (HomeActivity.currentViewId == HomeActivity.VIEW_MUSIC) {
			MusicActivity.setFragmentTitle(R.string.menu_music);
			MusicActivity.showActionbarStyle(false);
		}
	}
    
    /**
     * Delays by 200 ms on mHandler and then calls start() on preload objects for the sources the
     * list offers: in zh-CN, Xiami on phones only when enabled and Ximalaya when enabled; in
     * Japanese, Radiko when enabled; other locales preload nothing.
     */
    private void preLoadSourceData() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				Log.d(TAG, "preLoadSourceData");
				if (ApplicationManager.isZhCNLanguage()) {
					if (!ApplicationManager.getInstance().isTablet() && ApplicationManager.getInstance().isXiamiEnable()) {
						new XiamiPreLoadData().start();
					}
					if (ApplicationManager.getInstance().isXmlyEnable()) {
						new XmlyPreLoadData().start();
					}
				} else if (ApplicationManager.isJPLanguage()) {
					if (ApplicationManager.getInstance().isRadikoEnable()) {
						new RadikoPreLoadData().start();
					}
				}
			}
		}, 200);
	}
	
    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(TAG, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		MusicActivity.setFragmentTitle(R.string.menu_music);
		MusicActivity.showActionbarStyle(false);
		MusicActivity.showActionbarSearchBtn();
		if (DeviceShareFragment.getContentManager() != null) {
			DeviceShareFragment.getContentManager().clear();
		}
		localMusicWhiteFragment = new LocalMusicWhiteFragment();
	}
	

    /**
     * Rebuilds the rows and adapter, then picks the default row by type: Xiami in zh-CN, Local
     * elsewhere. For example, in English with Spotify on the rows are Spotify 0, Tidal 1, divider
     * 2, Local 3, so current_index and last_index become 3.
     */
    private void ShowDeviceList() {
    	mItemList = getItemList();
    	
        speedListView = (ListView)myView.findViewById(R.id.fragment_list_content);

        mItemAdapter = new MyItemAdapter(myView.getContext());
        speedListView.setAdapter(mItemAdapter);
        speedListView.setOnItemClickListener(new onMyItemClick());
        
		// In zh-CN with Xiami off there is no Xiami row, so getTypePosition falls back to 0 and
		// the Tidal row becomes the default.
		if (ApplicationManager.isZhCNLanguage()) {
			setCurrent_index(getTypePosition(DEVICE_XIAMI));
			setLast_index(current_index);
			if (ApplicationManager.getInstance().isTablet()) {
				// Only tablets keep a visible checked row, since there the chosen source opens
				// beside the list.
				speedListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				speedListView.setItemChecked(getTypePosition(DEVICE_XIAMI), true);
			}
		} else if (ApplicationManager.isJPLanguage()) {
			// The Japanese and fallback branches run the same steps; both default to the Local
			// row.
			setCurrent_index(getTypePosition(DEVICE_LOCAL));
			setLast_index(current_index);
			if (ApplicationManager.getInstance().isTablet()) {
				speedListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				speedListView.setItemChecked(getTypePosition(DEVICE_LOCAL), true);
			}
		} else {
			setCurrent_index(getTypePosition(DEVICE_LOCAL));
			setLast_index(current_index);
			if (ApplicationManager.getInstance().isTablet()) {
				speedListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				speedListView.setItemChecked(getTypePosition(DEVICE_LOCAL), true);
			}
		}
    }

    /**
     * Linear scan for the first row whose deviceType equals type; a missing type returns 0, which
     * can't be told apart from a real match on the first row. Requires mItemList to be built
     * already.
     */
    public static int getTypePosition(int type) {
		for (int i = 0; i < mItemList.size(); i++) {
			if (((Integer) mItemList.get(i).get("deviceType")) == type) {
				return i;
			}
		}
		return 0;
	}

    /**
     * Source rows come first, then a divider, then the Local, Share, USB, analog-in and Bluetooth
     * rows, which every locale gets. In zh-CN with Xiami on: QQ (phones only), Xiami, Ximalaya if
     * enabled; with Xiami off: Tidal only.
     */
    private List<Map<String, Object>> getItemList() {
    	
        List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();

        if (ApplicationManager.isZhCNLanguage()) {
        	Log.i(TAG, "Local: CN");
	        if (ApplicationManager.getInstance().isXiamiEnable()) {
        		if (!ApplicationManager.getInstance().isTablet()) {
					map = new HashMap<String, Object>();
					map.put("deviceType", DEVICE_QPLAY);
					map.put("type", R.drawable.device_qq);
					map.put("name", getString(R.string.device_qq));
					map.put("select", R.drawable.list_enter);
					mList.add(map);
    			}
        		
        		map = new HashMap<String, Object>();
        		map.put("deviceType", DEVICE_XIAMI);
        		map.put("type", R.drawable.device_xiami);
        		map.put("name", getString(R.string.xiami_main_title));
        		map.put("select", R.drawable.list_enter);
        		mList.add(map);
        		
        		if (ApplicationManager.getInstance().isXmlyEnable()) {
					map = new HashMap<String, Object>();
					map.put("deviceType", DEVICE_XMLY);
					map.put("type", R.drawable.device_xmly);
					map.put("name", getString(R.string.xmly_main_title));
					map.put("select", R.drawable.list_enter);
					mList.add(map);
				}
        	} else {
        		map = new HashMap<String, Object>();
    			map.put("deviceType", DEVICE_TIDAL);
    			map.put("type", R.drawable.device_tidal);
    			map.put("name", getString(R.string.tidal_music));
    			map.put("select", R.drawable.list_enter);
    			mList.add(map);
        	}
        } else {
        	// This Japanese check stands apart from the Russian one below, so a Japanese locale
        	// not also reported as Russian adds Radiko and then falls into the English branch for
        	// Spotify and Tidal.
        	if (ApplicationManager.isJPLanguage()) {
        		Log.i(TAG, "Local: JP");
        		if (ApplicationManager.getInstance().isRadikoEnable()) {
					map = new HashMap<String, Object>();
					map.put("deviceType", DEVICE_RADIKO);
					map.put("type", R.drawable.device_radiko);
					map.put("name", getString(R.string.device_radiko));
					map.put("select", R.drawable.list_enter);
					mList.add(map);
        		}
			}
        
        	// Russian gets Tidal only; every other non-Chinese locale gets Spotify when enabled,
        	// followed by Tidal.
        	if (ApplicationManager.isRULanguage()) {
        		Log.i(TAG, "Local: RU");
        		map = new HashMap<String, Object>();
    			map.put("deviceType", DEVICE_TIDAL);
    			map.put("type", R.drawable.device_tidal);
				map.put("name", getString(R.string.tidal_music));
    			map.put("select", R.drawable.list_enter);
    			mList.add(map);
        	} else{
        		Log.i(TAG, "Local: EN");
    			if (ApplicationManager.getInstance().isSportifyEnable()) {
    				map = new HashMap<String, Object>();
    				map.put("deviceType", DEVICE_SPOTIFY);
    				map.put("type", R.drawable.device_spotify);
    				map.put("name", getString(R.string.device_spotify));
    				map.put("select", R.drawable.list_enter);
    				mList.add(map);
    			}
    			map = new HashMap<String, Object>();
				map.put("deviceType", DEVICE_TIDAL);
				map.put("type", R.drawable.device_tidal);
				map.put("name", getString(R.string.tidal_music));
				map.put("select", R.drawable.list_enter);
				mList.add(map);
        	}
        }
    	
    	// Icon ids of 0 and an empty name leave the row blank; getView draws it as a separator
    	// with its own height.
    	map = new HashMap<String, Object>();
		map.put("deviceType", DIVIDER);
		map.put("type", 0);
		map.put("name", "");
		map.put("select", 0);
		mList.add(map);
    		
		map = new HashMap<String, Object>();
		map.put("deviceType", DEVICE_LOCAL);
		map.put("type", R.drawable.device_local);
		map.put("name", getString(R.string.local_music));
		map.put("select", R.drawable.list_enter);
		mList.add(map);
		
		map = new HashMap<String, Object>();
		map.put("deviceType", DEVICE_SHARE);
		map.put("type", R.drawable.device_share);
		map.put("name", getString(R.string.share_music));
		map.put("select", R.drawable.list_enter);
		mList.add(map);
		
		map = new HashMap<String, Object>();
		map.put("deviceType", DEVICE_USB);
		map.put("type", R.drawable.device_usb);
		map.put("name", getString(R.string.usb));
		map.put("select", R.drawable.list_enter);
		mList.add(map);
		
		map = new HashMap<String, Object>();
		map.put("deviceType", DEVICE_AUXIN);
		map.put("type", R.drawable.device_auxin);
		map.put("name", getString(R.string.analog_input));
		map.put("select", R.drawable.list_enter);
		mList.add(map);
		
		map = new HashMap<String, Object>();
		map.put("deviceType", DEVICE_BLUETOOTH);
		map.put("type", R.drawable.device_bluetooth);
		map.put("name", getString(R.string.bluetooth));
		map.put("select", R.drawable.list_enter);
		mList.add(map);

        return mList;
    }

    /**
     * Reads the static mItemList live. getItem returns null and getItemId returns 0, so the click
     * handler looks up each row by its position.
     */
    public class MyItemAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyItemAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }
        
        @Override
        public boolean areAllItemsEnabled() {
        	return super.areAllItemsEnabled();
        }
        
        @Override
        public boolean isEnabled(int position) {
        	// Returning false for the divider makes the ListView skip clicks and checking on that
        	// row.
        	int type = (Integer) mItemList.get(position).get("deviceType");
        	if (type == DIVIDER) {
        		return false;
        	}
        	return super.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ItemViewHolder holder;
            
            if (convertView == null) {
                holder = new ItemViewHolder();
                convertView = mInflater.inflate(R.layout.list_folder_item, null);
                holder.type = (ImageView) convertView.findViewById(R.id.ItemTypeIcon);
                holder.name = (TextView)convertView.findViewById(R.id.ItemName);
                holder.select = (ImageView) convertView.findViewById(R.id.ItemEnter);
                holder.dividerTop = convertView.findViewById(R.id.divider_top);
                holder.dividerBottom = convertView.findViewById(R.id.divider_bottom);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            
            // On tablets the enter arrow is hidden for every row.
            if (ApplicationManager.getInstance().isTablet()) {
                	holder.select.setVisibility(View.GONE);
            } else {
            	holder.select.setVisibility(View.VISIBLE);
            }
            
            int type = (Integer) mItemList.get(position).get("deviceType");
            if (type != DIVIDER) {
	            // The icon id was stored as an Integer; toString and parseInt recover the drawable
	            // id.
	            holder.type.setImageResource(Integer.parseInt(mItemList.get(position).get("type").toString()));	            
	            holder.name.setText((String)mItemList.get(position).get("name"));
	            holder.select.setImageResource(R.drawable.list_enter);
	            holder.dividerTop.setVisibility(View.GONE);
	            holder.dividerBottom.setVisibility(View.GONE);
	            // Undoes the fixed divider height a recycled view may still carry, returning the
	            // row to WRAP_CONTENT.
	            ViewGroup.LayoutParams lp = convertView.getLayoutParams();
	            if (lp != null && lp.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
	            	lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
	            	convertView.setLayoutParams(lp);
	            }
            } else {
            	// Resource id 0 clears both images, leaving only the divider lines.
            	holder.type.setImageResource(0);
            	holder.select.setImageResource(0);
            	
            	// The divider lines appear only above API 19 (KitKat); on KitKat or older they
            	// keep whatever visibility the recycled view had.
            	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    holder.dividerTop.setVisibility(View.VISIBLE);
    	            holder.dividerBottom.setVisibility(View.VISIBLE);
	         	}
            	
            	// the divider row uses its own, smaller height
            	final View itemView = convertView;
            	// An observer that is no longer alive throws when a listener is added, so isAlive
            	// guards the call; the height is set after layout, when getLayoutParams is no
            	// longer null.
            	ViewTreeObserver vto = itemView.getViewTreeObserver(); 
        		 if (vto.isAlive()) {
        			 vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        				 public void onGlobalLayout() { 
        					 // Runs once: left registered, its own requestLayout would start the next layout pass forever.
        					 itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        					 ViewGroup.LayoutParams cLp = itemView.getLayoutParams();
        					 cLp.height = getResources().getDimensionPixelSize(R.dimen.device_tag_item_height);
        					 itemView.setLayoutParams(cLp); 
        					 itemView.requestLayout(); 	
        				 }
        			 });
        		 }
            }
            
            return convertView;
        }
    }
    
    /**
     * index is a list position; it becomes current_index, and the old value is saved in last_index
     * so cases that leave the list can restore it.
     */
    private class onMyItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        	Log.i("MusicPage", "index " + Integer.toString(index) + " is select");

            int type = (Integer) mItemList.get(index).get("deviceType");
            
            // On a tablet, tapping the row already shown does nothing, so the open pane is not
            // rebuilt.
            if (ApplicationManager.getInstance().isTablet() && getCurrent_index() == index) {
            	Log.w(TAG, "index not changed, return.");
            	return;
            }
            
            setLast_index(getCurrent_index());
            setCurrent_index(index);
            if (ApplicationManager.getInstance().isTablet()) {
            	speedListView.setItemChecked(index, true);
        	}
            
            // The fragment stack is kept for Tidal, QQ and Spotify because they may start another
            // activity or app; QQ and Spotify clear it themselves when they show an intro page.
            if (ApplicationManager.getInstance().isTablet() 
            		&& type != DEVICE_TIDAL
            		&& type != DEVICE_QPLAY
            		&& type != DEVICE_SPOTIFY) {
            	MusicActivity.clearStackItems();
            }
            switch (type) {
            case DEVICE_TIDAL:
                // Rows with this type are told apart by display name: the NetEase name does
                // nothing and only the Tidal name opens Tidal.
                if (mItemList.get(index).get("name").equals(getResources().getString(R.string.netease_music))) {
                    // NetEase entry has no action
                } else if (mItemList.get(index).get("name").equals(getResources().getString(R.string.tidal_music))) {
                	
                    // read from sharedPreferences
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("swpcontrol", Context.MODE_PRIVATE);
                    // The "UserExist" flag in the "swpcontrol" preferences chooses the screen: if
                    // true the saved user is loaded and Tidal's main screen opens, otherwise the
                    // login screen opens. cleanAllData runs first in both cases.
                    Boolean userExist = sharedPreferences.getBoolean("UserExist", false);
                    Log.w("MusicPage", "hasUser:" + userExist);
                    
                    TidalMainActivity.cleanAllData();

                    if (userExist) {
                    	TidalLoginActivity.getUser(sharedPreferences);
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), TidalMainActivity.class);
                        startActivity(intent);
                    	((Activity) HomeActivity.mContext).overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), TidalLoginActivity.class);
                        startActivity(intent);
                    	((Activity) HomeActivity.mContext).overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
                    }
                }
                
            	break;
			// "spotifyShowAgain" defaults to true, so the intro page shows until that flag is
			// stored as false.
			case DEVICE_SPOTIFY:
				SharedPreferences sharedPreferences = getActivity().getSharedPreferences("swpcontrol", Context.MODE_PRIVATE);
				boolean isShowAgain = sharedPreferences.getBoolean("spotifyShowAgain", true);
				Log.i("MusicPage", "index DEVICE_SPOTIFY is select. isShowAgain:" + isShowAgain);
				if (isShowAgain) {
					// Show Introduction fragment
					MusicActivity.clearStackItems();
					showFragment(new SpotifyInrtoductionFragment());
				} else {
					// Start Spotify directly
					startActivityByPackageName(SPOTIFY_PACKAGENAME, SPOTIFY_DOWNLOAD_URI);
					setCurrent_index(getLast_index());
	            	if (ApplicationManager.getInstance().isTablet()) {
	            		speedListView.setItemChecked(getCurrent_index(), true);
					}
				}
				break;
			case DEVICE_QPLAY:
				// Reuses the sharedPreferences and isShowAgain variables declared in the Spotify
				// case, as all cases share one switch scope; the flag key here is
				// "qplayShowAgain".
				sharedPreferences = getActivity().getSharedPreferences("swpcontrol", Context.MODE_PRIVATE);
				isShowAgain = sharedPreferences.getBoolean("qplayShowAgain", true);
				if (isShowAgain) {
					// Show Introduction fragment
					MusicActivity.clearStackItems();
					showFragment(new QplayInrtoductionFragment());
				} else {
					// Start QQ Music directly
					startActivityByPackageName(QQ_MUSIC_PACKAGENAME, QQ_MUSIC_DOWNLOAD_URI);
					setCurrent_index(getLast_index());
	            	if (ApplicationManager.getInstance().isTablet()) {
	            		speedListView.setItemChecked(getCurrent_index(), true);
					}
				}
				break;
			case DEVICE_XMLY:
				showFragment(new XmlyHomeFragment());
				break;
			case DEVICE_XIAMI:
				showFragment(new XiamiHomeFragment());
				break;
			case DEVICE_RADIKO:
				showFragment(new RadikoHomeFragment());
				break;
            case DEVICE_LOCAL:
            	// Phones reuse the instance from onViewCreated; tablets get a new one on each tap.
            	if (localMusicWhiteFragment == null || ApplicationManager.getInstance().isTablet()) {
            		localMusicWhiteFragment = new LocalMusicWhiteFragment();
            	}
                showFragment(localMusicWhiteFragment);
                break;
                
            // Also sets the share title and starts a device search through the control proxy.
            case DEVICE_SHARE:
                showFragment(new DeviceShareFragment());
                MusicActivity.setFragmentTitle(R.string.share_music);
                ApplicationManager.getControlProxy().startSearch();
                break;
                
            case DEVICE_USB:
            	showFragment(new USBFragment());
            	break;
            	
            case DEVICE_AUXIN:
            	showFragment(new AuxinFragment());
            	break;
            	
            case DEVICE_BLUETOOTH:
            	showFragment(new BluetoothFragment());
            	break;
            }
        }
    }
    
    /**
     * Holds one row's child views, stored with setTag so recycled rows skip findViewById.
     */
    public class ItemViewHolder {
		public ImageView type;
		public TextView name;
		public ImageView select;
		public View dividerTop;
		public View dividerBottom;
	}
    
    /**
     * Tablets add the fragment through MusicActivity's fragment manager; phones slide it in from
     * the fragment on top of MusicActivity's stack.
     */
    private void showFragment(Fragment fragment) {
    	if (ApplicationManager.getInstance().isTablet()) {
    		FragmentSlideClass.addFragment(MusicActivity.fragmentManager, fragment);
    	} else {
	        FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), fragment);
    	}
    }
    
    public class MusicDeviceFragmentHandler extends Handler {
		/**
		 * MSG_UPDATE_SELECTED_INDEX sets current_index back to last_index and, on tablets, checks
		 * that row again; any other message is only passed to the base Handler.
		 */
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_SELECTED_INDEX:
				setCurrent_index(getLast_index());
				if (ApplicationManager.getInstance().isTablet()) {
					speedListView.setItemChecked(getCurrent_index(), true);
				}
				break;
			}
			super.handleMessage(msg);
		}
	}
    
	/**
	 * A null launch intent is read as the app not being installable from here, so the URL opens
	 * with ACTION_VIEW through HomeActivity.mContext instead; if that context is null, nothing
	 * happens.
	 */
	public static void startActivityByPackageName(String packageName, String url) {
		PackageManager packageManager = ApplicationManager.getInstance().getPackageManager();
		Intent intent = packageManager.getLaunchIntentForPackage(packageName);
		if (intent == null) {
			if (HomeActivity.mContext != null) {
				Uri uri = Uri.parse(url);
				intent = new Intent(Intent.ACTION_VIEW,uri);
		    	HomeActivity.mContext.startActivity(intent);
			}
		} else {
			ApplicationManager.getInstance().startActivity(intent);
		}
	}

    @Override
	public void onBackClicked() {
		ApplicationManager.getInstance().exit();
	}
	
	/**
	 * Static accessors for the selection positions, shared by the click handler, the handler
	 * message and onRefesh.
	 */
	public static int getCurrent_index() {
		return current_index;
	}

	public static void setCurrent_index(int current_index) {
		MusicDeviceFragment.current_index = current_index;
	}

	public static int getLast_index() {
		return last_index;
	}

	public static void setLast_index(int last_index) {
		MusicDeviceFragment.last_index = last_index;
	}

	@Override
	public void onRefesh(boolean isNeedRefeshnowplayingView) {
		if (mItemAdapter != null && ApplicationManager.getInstance().isTablet()) {
			speedListView.requestFocusFromTouch();
			speedListView.setSelection(getCurrent_index());
        }
	}
	
	/**
	 * Unregisters the listener added in onCreate so NowplayingMediaManager stops calling back into
	 * a destroyed fragment.
	 */
	public void onDestroy() {
		NowplayingMediaManager.getInstance().unRegisterRefreshView(this);
		super.onDestroy();
	}
}
