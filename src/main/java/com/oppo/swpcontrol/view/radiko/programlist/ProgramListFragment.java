/*
 * Shows one radio station's program schedule for a single day as a list under a cover header.
 * Programs come from AreaStationsListDataCache, or, when the cache misses, from
 * Radiko.getProgramByStationId after a short delay, and the result is stored back in the cache.
 * Both paths report through what-codes on the static handler, and MyHandler then binds
 * ProgramListAdapter, which reads stationWithProgs.progs directly. ShowDataList wires the header:
 * a date picker (only for today's schedule), a favourite toggle whose state arrives as map
 * messages, a more menu and play-all. Scroll callbacks show the station name as the activity title
 * once the cover header scrolls away.
 */
package com.oppo.swpcontrol.view.radiko.programlist;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.FavoriteControl;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.favorite.FavoriteActivity;
import com.oppo.swpcontrol.view.generaltemplate.CallBackInterface;
import com.oppo.swpcontrol.view.generaltemplate.PlayListTemplateFragment;
import com.oppo.swpcontrol.view.generaltemplate.baseclass.SwpFavoriteDataClass;
import com.oppo.swpcontrol.view.generaltemplate.baseclass.SwpRadio;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.music.more.MusicRadioPopupMenu;
import com.oppo.swpcontrol.view.music.more.PadMusicRadioPopupMenu;
import com.oppo.swpcontrol.view.radiko.Account.RadikoLoginFragment;
import com.oppo.swpcontrol.view.radiko.utils.Program;
import com.oppo.swpcontrol.view.radiko.utils.Radiko;
import com.oppo.swpcontrol.view.radiko.utils.Station;
import com.oppo.swpcontrol.view.radiko.utils.StationProg;
import com.oppo.swpcontrol.view.radiko.utils.StationWithProgs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the programs of one station for one day, and implements the scroll listener itself so the
 * activity title can follow the list position.
 */
public class ProgramListFragment extends PlayListTemplateFragment implements AbsListView.OnScrollListener
{
    private static String TAG = ProgramListFragment.class.getSimpleName();
    
    /**
     * What-codes for MyHandler. Codes 0 to 2 are sent with no payload by this class's loading
     * path. Codes 3 to 6 are handled only when msg.obj is a HashMap whose "type" entry is "radio".
     */
    public static final int HANDLER_MESSAGE_UPDATE_DATA = 0;
    public static final int HANDLER_MESSAGE_REQUEST_FAILED = 1;
    public static final int HANDLER_MESSAGE_NO_CONTENT = 2;
    public static final int HANDLER_MESSAGE_IS_IN_MY_FAVORITE_DATA = 3;
    public static final int HANDLER_MESSAGE_ADD_FAVORITE_RESULT = 4;
    public static final int HANDLER_MESSAGE_DELETE_FAVORITE_RESULT = 5;
    public static final int HANDLER_MESSAGE_FAVORITE_STATE_CHANGED = 6;
    
    /**
     * Station whose schedule is shown. It is null when the no-argument constructors are used and
     * no saved state exists, and in that case onViewCreated loads nothing.
     */
    private Station station;
    /**
     * Holder rebuilt on each load with the station's id and name. Its progs list is the adapter's
     * live data source.
     */
    private StationWithProgs stationWithProgs;
    private ProgramListAdapter listAdapter;
    /**
     * True when the shown day is the current day. This enables the date picker and changes how
     * detail titles are built on item click.
     */
    private boolean isTodayPrograms = false;
    /**
     * Day to show, as an eight-digit yyyyMMdd string. It is used as the cache key and as the
     * request parameter.
     */
    private String time;
    private String subTitle;
    /**
     * Last known favourite state of this station. It changes only when a favourite message
     * arrives, not when the button is tapped.
     */
    private boolean favoriteState;
    /**
     * Stays false until a state message matching myFavoriteData arrives. While it is false, taps
     * on the favourite button are ignored.
     */
    private boolean hasReceivedFavoriteState;
    /**
     * Descriptor of this station as a favourite item, built in ShowDataList. Every favourite
     * message compares its itemType, subType and id against it, so those messages require
     * ShowDataList to have run first.
     */
    private SwpFavoriteDataClass myFavoriteData;
    /**
     * Static, so only the most recently created fragment receives messages. onCreate replaces it
     * and onDestroy hands it back to the handler it replaced, which may be null, which is why every
     * sender checks for null first.
     */
    public static MyHandler myHandler = null;
    /**
     * Handler created by this instance. onDestroy compares it with myHandler to tell whether some
     * other fragment has since taken over the static slot.
     */
    private MyHandler ownHandler = null;
    /**
     * Value myHandler held before this instance replaced it. It is restored on destroy only if
     * myHandler still points at ownHandler.
     */
    private MyHandler previousHandler = null;
    /**
     * Process-wide registry of fragments, created lazily by addToFragmentList.
     */
    public static List<ProgramListFragment> fragmentList = null;

    /**
     * No-argument form for the framework to re-create the fragment. Station, time, subTitle and
     * the today flag are then restored from the bundle in onCreate.
     */
    public ProgramListFragment()
    {
        super(8);
    }

    /**
     * Shorthand for today's schedule with an empty subtitle.
     */
    public ProgramListFragment(Station station)
    {
        this(station, "today", "");
    }
    
    public ProgramListFragment(int FragType)
    {
        super(FragType);
    }
    
    /**
     * Resolves the time argument once, at construction. The literal "today" becomes the current
     * date in yyyyMMdd form. Any other value is kept as given, and it still counts as today if it
     * equals that date string. A null time would throw on equals.
     */
    public ProgramListFragment(Station station, String time, String subTitle)
    {
        super(8);
        this.station = station;
        
        // Uses the device's default time zone and locale, so "today" is the local calendar day at
        // construction time, not at display time.
        final Calendar cal = Calendar.getInstance();
        final Date date = cal.getTime();
        String currentRadikoDate = new SimpleDateFormat("yyyyMMdd").format(date);
        if (time.equals("today")) {
            this.time = currentRadikoDate;
            isTodayPrograms = true;
        } else {
            this.time = time;
            isTodayPrograms = time.equals(currentRadikoDate);
        }
        this.subTitle = subTitle;

    }

    /**
     * Saves only what the constructors set. The program list itself is not saved; onViewCreated
     * reloads it, usually from the cache.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putSerializable("station", station);
        outState.putString("time", time);
        outState.putString("subTitle", subTitle);
        outState.putBoolean("isTodayPrograms", isTodayPrograms);
    }

    /**
     * Restores the constructor state after re-creation and takes over the static handler slot. The
     * order matters: the old handler must be captured before the slot is overwritten, or onDestroy
     * could not hand it back.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            station = (Station) savedInstanceState.getSerializable("station");
            time = savedInstanceState.getString("time");
            subTitle = savedInstanceState.getString("subTitle");
            isTodayPrograms = savedInstanceState.getBoolean("isTodayPrograms");
        }
        previousHandler = myHandler;
        ownHandler = new MyHandler();
        myHandler = ownHandler;
        // Resets the inherited isFav flag for each new instance.
        isFav = false;
    }
    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState)
    {
        super.onViewCreated(rootView, savedInstanceState);     
        
        // Sets the title from the current scroll position. playListView must already exist here
        // because updateTitleTmp calls getFirstVisiblePosition on it.
        updateTitleTmp();
        
        // Without a station there is nothing to look up, so the list stays empty.
        if (station != null) {
            getProgramListData();
        }
        
        if (getActivity() instanceof MusicActivity){
            MusicActivity.hideActionbarSearchBtn();
        }
        else if(getActivity() instanceof FavoriteActivity){
            FavoriteActivity.hideActionbarSearchBtn();
        }
    }
    
    /**
     * Gives the static slot back only when it still holds this instance's handler. If a newer
     * fragment has installed its own handler, that handler is left in place.
     */
    @Override
    public void onDestroy()
    {
        Log.d(TAG, "the onDestroy called");
        super.onDestroy();
        if (myHandler == ownHandler) {
            myHandler = previousHandler;
        }
    }
    
    /**
     * Starts a fresh holder and tries the cache for this station and day. On a miss it posts
     * requestData 300 ms later on a Handler bound to the calling thread. On a hit it takes the
     * progs of the first cached station entry and signals UPDATE_DATA straight away.
     */
    private void getProgramListData() {
        stationWithProgs = new StationWithProgs();
        stationWithProgs.id = station.getId();
        stationWithProgs.name = station.getName();
        
        Program data = AreaStationsListDataCache.getInstance().getStationProgram(station.getId(), time);

        if (data == null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestData();
                }
            }, 300);
        } else {
            // A cached Program with no station entries has no list to show, so the method logs and
            // returns without sending any message.
            if (data.stations.size() <= 0) {
                Log.e(TAG, "http request return program has no stations");
                return;
            }
            stationWithProgs.progs = data.stations.get(0).progs;
            
            if (myHandler != null) 
                myHandler.sendEmptyMessage(HANDLER_MESSAGE_UPDATE_DATA);
        }
    }

    /**
     * Runs the template's request step, then fetches the schedule for this day and station. The
     * callback passes the result to handleStationWithProgramsData, which reaches the views only
     * through handler messages.
     */
    @Override
    protected void requestData() {
        super.requestData();
        
        Radiko.getProgramByStationId(time, station.getId(), new CallBackInterface() {
            @Override
            public void updateData(Object data) {
                handleStationWithProgramsData(data);
            }
        });
    }

    /**
     * A null response sends REQUEST_FAILED. A response of the wrong type, or one with a null
     * station list, is logged and dropped with no message. Otherwise the method looks for the
     * entry whose id equals this station's id, stores its progs, and signals NO_CONTENT or
     * UPDATE_DATA. If no entry matches, no message is sent, but the response is still cached.
     */
    private void handleStationWithProgramsData(Object object)
    {
        if (object != null) {
            if (!(object instanceof Program)) {
                Log.e(TAG, "request response data error");
                return;
            }
            
            Program stationWithProgramsData = (Program)object;
            if (stationWithProgramsData.stations == null) {
                Log.e(TAG, "stations list count is 0");
                return;
            }
            
            for (StationWithProgs item : stationWithProgramsData.stations) {
                if (!item.id.equals(station.getId())) {
                    continue;
                }
                
                // The holder is filled before the message goes out, so the handler's getCount
                // already sees the new list.
                stationWithProgs.progs = item.progs;
                if (stationWithProgs.progs == null || stationWithProgs.progs.size() == 0){
                    if(myHandler != null) 
                        myHandler.sendEmptyMessage(HANDLER_MESSAGE_NO_CONTENT);
                }
                else{
                    if(myHandler != null) 
                        myHandler.sendEmptyMessage(HANDLER_MESSAGE_UPDATE_DATA);
                }
                // Only the first entry with a matching id is used.
                break;
            }
                    
            // Stamps the response with the requested day before caching it, so a later
            // getProgramListData for the same station and day takes the cache path.
            stationWithProgramsData.dateTime = time;
            AreaStationsListDataCache.getInstance().addStationCache(stationWithProgramsData);
            
        } else {
            if (myHandler != null) {
                myHandler.sendEmptyMessage(HANDLER_MESSAGE_REQUEST_FAILED);
            }
        }
    
    }
    
    /**
     * Creates the list on first use and ignores a null argument. An object that contains reports
     * as already present is not added again.
     */
    public static void addToFragmentList(ProgramListFragment obj)
    {
        if(obj == null){
            Log.d(TAG, "the obj is null");
            return;
        }
        
        if(fragmentList == null)
            fragmentList = new ArrayList<ProgramListFragment>();

        if(!fragmentList.contains(obj)){
            Log.d(TAG, "add obj " + obj);
            fragmentList.add(obj);
            Log.d(TAG, "the fragmentList size is " + fragmentList.size());
        }
    }
    
    
    /**
     * Maps a list click to a program and opens its detail page on top of the activity's fragment
     * stack.
     */
    private class onMyItemClick implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
            Log.d(TAG, "the onItemClicked position is " + position);           
            int viewHeaderNum = playListView.getHeaderViewsCount();
            // Adapter index equals the list position minus the header count. For example, with two
            // headers, position 2 becomes item 0.
            int itemPosition = position - viewHeaderNum;
            // Positions 0 and 1 are checked by raw position, whatever getHeaderViewsCount returns.
            // Play-all has its own click listener set in ShowDataList.
            if (position == 0) {
                Log.d(TAG, "Cover header is clicked.");
                return;
            }
            if (position == 1) {
                Log.d(TAG, "Play all is clicked.");
                return;
            }

            // Positions past the adapter's rows, such as footers, do nothing.
            if (listAdapter == null || itemPosition >= listAdapter.getCount())
                return;
            StationProg item = (StationProg)listAdapter.getItem(itemPosition);
            Log.d(TAG, "program: " + item.getDesc());
            Log.d(TAG, "information: " + " " + item.getInfo());
            
            Fragment topFragment = null;
            if (getActivity() instanceof MusicActivity){                
                topFragment = MusicActivity.peekStackItem();
            }else if(getActivity() instanceof FavoriteActivity){
                topFragment = FavoriteActivity.peekStackItem();
            }
            
            // An activity of another type, or an empty stack, leaves nothing to slide the detail
            // page onto.
            if (topFragment == null) {
                return;
            }

            // For a day other than today, the detail page reuses the subtitle that was passed in
            // when this fragment was created.
            if (!isTodayPrograms) {
                ProgramInformationFragment fragment = new ProgramInformationFragment(item, station, subTitle);
                FragmentSlideClass.showFragment(topFragment, fragment);
            } else {
                // For today, the title is built from a weekday name plus the date in yyyy-MM-dd
                // form.
                String[] week = getActivity().getResources().getStringArray(R.array.radiko_week);

                final Calendar calendar = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                StringBuilder sb = new StringBuilder();
                String title = null;
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the index runs from 0
                // to 6. For example, Saturday gives 7 - 1 = 6. The radiko_week array is therefore
                // read as starting on Sunday and needs seven entries.
                int weekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                Date date = calendar.getTime();

                // If the lookup throws, for example because the array is shorter than the index,
                // the exception is printed and the detail page opens with a null title.
                try {
                    title = sb.append(week[weekday]).append(" (").append(sdf.format(date)).append(")")
                            .toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ProgramInformationFragment fragment = new ProgramInformationFragment(item, station, title);
                FragmentSlideClass.showFragment(topFragment, fragment);

            }
        }
    }
    
    /**
     * Row views found once at inflation and kept in the row's tag, so recycled rows skip
     * findViewById.
     */
    class ViewHolder{
        TextView nameText = null;
        TextView infoText = null;
        ImageView moreButton = null;
        ImageView nowplayingIndicator = null;
        RelativeLayout relativeLayout = null;
        LinearLayout listMoreLayout = null;
        ImageView iconImage=null;
    }
    
    /**
     * Reads stationWithProgs.progs on every call instead of copying it. Replacing that list and
     * calling notifyDataSetChanged is enough to refresh the rows.
     */
    public class ProgramListAdapter extends BaseAdapter 
    {
        @Override
        public int getCount() {

            // Before the first load, or when nothing has been assigned, the list shows zero rows.
            if (stationWithProgs == null || stationWithProgs.progs == null)
                return 0;
            else
                return stationWithProgs.progs.size();
        }

        @Override
        public Object getItem(int position) {

            // Out-of-range positions return null instead of throwing.
            if (stationWithProgs == null || stationWithProgs.progs == null || position >= stationWithProgs.progs.size())
                return null;
                
            return stationWithProgs.progs.get(position);
        }

        /**
         * Every row reports id 0, so click handling goes by position rather than by id.
         */
        @Override
        public long getItemId(int position) {

            return 0;
        }

        /**
         * Inflates a row on first use and reuses the holder from the tag afterwards. Colour and
         * text are set on every bind, so a recycled row always matches the current night-mode
         * setting and program.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // This instance is used only when a new row is inflated. On reuse it is replaced by
            // the tagged holder.
            ViewHolder mViewHolder = new ViewHolder();

            if (convertView == null) {
                
                convertView = LayoutInflater.from(mContext).inflate(R.layout.general_music_listview_item_white, null);

                mViewHolder.nameText = (TextView)convertView.findViewById(R.id.localMusicNameText);
                mViewHolder.moreButton = (ImageView)convertView.findViewById(R.id.moreButton);
                mViewHolder.moreButton.setImageResource(R.drawable.list_enter);
                mViewHolder.nowplayingIndicator = (ImageView)convertView.findViewById(R.id.nowplayingIndicator);
                mViewHolder.relativeLayout = (RelativeLayout)convertView.findViewById(R.id.localMusicMoreLayout);
                mViewHolder.infoText = (TextView)convertView.findViewById(R.id.localMusicInfoText);
                mViewHolder.iconImage=(ImageView)convertView.findViewById(R.id.localIconImage);
                // The icon area is hidden, because program rows show only text.
                View iconLayout = convertView.findViewById(R.id.localMusicIconLayout);
                iconLayout.setVisibility(View.GONE);
                
                convertView.setTag(mViewHolder);

            } else {
                mViewHolder = (ViewHolder)convertView.getTag();
            }

            final StationProg item = (StationProg)getItem(position);
            
            if(ApplicationManager.getInstance().isNightMode()) {
                mViewHolder.nameText.setTextColor(mContext.getResources().getColor(R.color.text_normal_black));
            } else {
                mViewHolder.nameText.setTextColor(mContext.getResources().getColor(R.color.text_normal));
            }
            mViewHolder.nameText.setText(item.getTitle());
            // The second line shows the program's start and end as a formatted time range.
            mViewHolder.infoText.setText(formatStringOfProgramFromToTime(item.getFtl(), item.getTol()));
            return convertView;
        }
    } 
    
    /**
     * Turns two four-digit HHmm strings into a range by inserting a colon after the second
     * character of the start and before the last two characters of the whole string. For example,
     * "0500" and "0630" become "05:00" after the first insert, then "05:00 ~ 0630", then "05:00 ~
     * 06:30". A start shorter than two characters makes the first insert throw.
     */
    public static String formatStringOfProgramFromToTime(String from, String to){ StringBuilder sb=new StringBuilder();  
        sb.append(from);  
        sb.insert(2, ":");  
        sb.append(" ~ ");  
        sb.append(to);  
        sb.insert(sb.length() - 2, ":");  
        return sb.toString();  
    }
    
    /**
     * An inner class, so each handler reaches the fields and views of the fragment that created
     * it. Messages are handled on the looper of the thread that created it, which is the thread
     * running onCreate.
     */
    public class MyHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg) {       
            switch(msg.what)
            {
                case HANDLER_MESSAGE_UPDATE_DATA:
                    // Sets the adapter again before notifying, so the list is bound even if
                    // ShowDataList's binding was replaced in the meantime.
                    playListView.setAdapter(listAdapter);   
                    listAdapter.notifyDataSetChanged();    
                    // The play-all header is shown only when there is at least one program row.
                    if(listAdapter.getCount() > 0){
                        headerPlayallView.setVisibility(View.VISIBLE);
                    }
                    else{
                        headerPlayallView.setVisibility(View.INVISIBLE);
                    }
                    hideTimeOutAndLoading();
                    break;
                case HANDLER_MESSAGE_NO_CONTENT:
                    showNoContentView();
                    break;
                case HANDLER_MESSAGE_REQUEST_FAILED:
                    showTimeOutPageView();    
                    break;
                // Answers whether this station is a favourite. Only a reply whose item matches
                // myFavoriteData on itemType, subType and id is applied. Such a reply sets the
                // state, redraws the icon and enables the button, which also unlocks its click
                // handler.
                case HANDLER_MESSAGE_IS_IN_MY_FAVORITE_DATA:
                    {
                        HashMap<String, Object> paramMap = (HashMap<String, Object>)msg.obj;
                        if(paramMap == null){
                            return;
                        }
                        
                        String type = (String)paramMap.get("type");
                        if(!type.equals("radio")){
                            return;
                        }
                        
                        HashMap<String, Object> item = (HashMap<String, Object>)paramMap.get("item");
                        boolean result = myFavoriteData.getItemType().equals(item.get("itemType"))
                            && myFavoriteData.getSubType().equals(item.get("subType"))
                            && myFavoriteData.getId_str().equals(item.get("id"));
                        if(result){
                            hasReceivedFavoriteState = true;
                            favoriteState = (Boolean)paramMap.get("result");
                            btnFastFav.setImageResource(favoriteState ? R.drawable.menu_music_fav_icon_prs : R.drawable.menu_music_fav_icon);
                            btnFastFav.setEnabled(true);
                        }
                    }
                    break;
                // Result of an add request. It is applied only when the data list holds exactly
                // one entry matching this station and the state is not already favourite.
                case HANDLER_MESSAGE_ADD_FAVORITE_RESULT:
                {
                    HashMap<String, Object> paramMap = (HashMap<String, Object>)msg.obj;
                    if(paramMap == null){
                        return;
                    }
                    
                    String type = (String)paramMap.get("type");
                    if(!type.equals("radio")){
                        return;
                    }
                    
                    List<HashMap<String, Object>> dataList = (List<HashMap<String, Object>>)paramMap.get("dataList");
                    if(dataList == null || dataList.size() != 1){
                        return;
                    }
                    HashMap<String, Object> data = dataList.get(0);
                    if(!(myFavoriteData.getItemType().equals(data.get("itemType"))
                        && myFavoriteData.getSubType().equals(data.get("subType"))
                        && myFavoriteData.getId_str().equals(data.get("id")))){
                        return;
                    }
                    
                    if(favoriteState){
                        return;
                    }
                    // The result comes as a Double and is truncated to an int. Zero marks success.
                    // Any other value leaves the state as false, and the redraw below then undoes
                    // the pressed icon the click handler showed in advance.
                    Integer operateResult = ((Double)paramMap.get("result")).intValue();
                    if(operateResult == 0){
                        favoriteState = true;
                    }

                    btnFastFav.setImageResource(favoriteState ? R.drawable.menu_music_fav_icon_prs : R.drawable.menu_music_fav_icon);
                }
                break;
                // Result of a delete request. A deleteAll result applies to every item, so it
                // skips the single-item match. Any other result must contain exactly one entry
                // matching this station.
                case HANDLER_MESSAGE_DELETE_FAVORITE_RESULT:
                {
                    HashMap<String, Object> paramMap = (HashMap<String, Object>)msg.obj;
                    if(paramMap == null){
                        return;
                    }
                    
                    String type = (String)paramMap.get("type");
                    if(!type.equals("radio")){
                        return;
                    }
                    
                    if(!(Boolean)paramMap.get("deleteAll")){
                        List<HashMap<String, Object>> dataList = (List<HashMap<String, Object>>)paramMap.get("dataList");
                        if(dataList == null || dataList.size() != 1){
                            return;
                        }
                        HashMap<String, Object> data = dataList.get(0);
                        if(myFavoriteData.getItemType().equals(data.get("itemType"))
                            && myFavoriteData.getSubType().equals(data.get("subType"))
                            && myFavoriteData.getId_str().equals(data.get("id"))){
                            
                        }
                        else{
                            return;
                        }
                    }

                    // The state is cleared only on success. The icon is redrawn either way, so a
                    // failed delete restores the pressed icon shown before the request.
                    if((Boolean)paramMap.get("success")){
                        favoriteState = false;
                    }
                    btnFastFav.setImageResource(favoriteState ? R.drawable.menu_music_fav_icon_prs : R.drawable.menu_music_fav_icon);
                }
                break;
                // Favourite changes reported from anywhere else. For "add", one matching entry in
                // the data list is enough to mark this station as favourite. For "delete",
                // deleteAll clears the state unconditionally, and otherwise one matching entry is
                // enough. Any other operation type is ignored. This path never sets
                // hasReceivedFavoriteState.
                case HANDLER_MESSAGE_FAVORITE_STATE_CHANGED:
                {
                    HashMap<String, Object> paramMap = (HashMap<String, Object>)msg.obj;
                    if(paramMap == null){
                        return;
                    }
                    
                    String type = (String)paramMap.get("type");
                    if(!type.equals("radio")){
                        return;
                    }
                    
                    List<HashMap<String, Object>> dataList;
                    String operationType = (String)paramMap.get("operationType"); 
                    if(operationType.equals("add")){
                        dataList = (List<HashMap<String, Object>>)paramMap.get("dataList");
                        if(dataList == null || dataList.size() == 0){
                            return;
                        }

                        boolean result = false;
                        for(int i = 0; i < dataList.size(); i++){
                            HashMap<String, Object> data = dataList.get(i);
                            result = myFavoriteData.getItemType().equals(data.get("itemType"))
                                && myFavoriteData.getSubType().equals(data.get("subType"))
                                && myFavoriteData.getId_str().equals(data.get("id"));
                            if(result){
                                break;
                            }
                        }
                        if(result){
                            favoriteState = true;
                            btnFastFav.setImageResource(favoriteState ? R.drawable.menu_music_fav_icon_prs : R.drawable.menu_music_fav_icon);
                        }
                    }
                    else if(operationType.equals("delete")){
                        if((Boolean)paramMap.get("deleteAll")){
                            favoriteState = false;
                            btnFastFav.setImageResource(favoriteState ? R.drawable.menu_music_fav_icon_prs : R.drawable.menu_music_fav_icon);
                        }
                        else{
                            dataList = (List<HashMap<String, Object>>)paramMap.get("dataList");
                            if(dataList == null || dataList.size() == 0){
                                return;
                            }

                            boolean result = false;
                            for(int i = 0; i < dataList.size(); i++){
                                HashMap<String, Object> data = dataList.get(i);
                                result = myFavoriteData.getItemType().equals(data.get("itemType"))
                                    && myFavoriteData.getSubType().equals(data.get("subType"))
                                    && myFavoriteData.getId_str().equals(data.get("id"));
                                if(result){
                                    break;
                                }
                            }
                            if(result){
                                favoriteState = false;
                                btnFastFav.setImageResource(favoriteState ? R.drawable.menu_music_fav_icon_prs : R.drawable.menu_music_fav_icon);
                            }
                        }
                    }
                    else{
                        return;
                    }
                }
                break;
            }
            
        }
    }
    
    /**
     * Builds the page once the template's views exist. It requires a non-null station, which it
     * dereferences throughout. Loaded programs arrive later through UPDATE_DATA.
     */
    @Override
    public void ShowDataList() {
        super.ShowDataList();
        
        listAdapter = new ProgramListAdapter();
        playListView.setAdapter(listAdapter);
        playListView.setHeaderDividersEnabled(true);
        playListView.setOnScrollListener(this);
        playListView.setOnItemClickListener(new onMyItemClick());
        super.setCoverHeader(station.getLargeLogoUrl(), station.getName(), "", 11);
        // Today's schedule shows a tappable date prompt. Other days show the subtitle as fixed,
        // disabled text.
        selectDateTextView.setVisibility(View.VISIBLE);
        selectDateTextView.setText(isTodayPrograms ? getResources().getString(R.string.radiko_select_date) : subTitle);
        playallTextView.setText(R.string.radiko_play_radio);
        selectDateTextView.setEnabled(isTodayPrograms);
        if (isTodayPrograms) {
            selectDateTextView.setTextColor(getResources().getColorStateList(
                    R.drawable.text_highlight_selector));
            // Opens the date picker for this station on top of the current activity's stack.
            // Activities of any other type do nothing.
            selectDateTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View paramView) 
                {
                    ProgramPickerDateFragment fragment = new ProgramPickerDateFragment(station);
                    Fragment topFragment = null;
                    if (getActivity() instanceof MusicActivity)
                    {
                      topFragment = MusicActivity.peekStackItem();
                      FragmentSlideClass.showFragment(topFragment, fragment);
                    }
                    else if( getActivity() instanceof FavoriteActivity)
                    {
                         topFragment = FavoriteActivity.peekStackItem();
                         FragmentSlideClass.showFragment(topFragment, fragment);
                    }
                }
            }) ;
        }
        else {
            selectDateTextView.setTextColor(getResources().getColor(R.color.list_text_sub));
        }
       
        totalSongNum.setText("");
        mngPlaylist.setVisibility(View.GONE);
        
        // Resets the favourite gate and builds this station's favourite descriptor, then queries
        // its state. Until a matching IS_IN_MY_FAVORITE_DATA message arrives, the button's taps
        // are ignored.
        hasReceivedFavoriteState = false;
        myFavoriteData = new SwpFavoriteDataClass();
        myFavoriteData.setItemType("19");
        myFavoriteData.setSubType(station.getAreaId());
        myFavoriteData.setId_str(station.getId());
        myFavoriteData.setCoverUrl(station.getXLargeLogoUrl());
        myFavoriteData.setTitle(station.getName());
        FavoriteControl.isItemInMyMusicData("radio", myFavoriteData.getId_str(), myFavoriteData.getItemType(), myFavoriteData.getSubType());
        // Sends add or delete based on the last known state and flips the icon at once.
        // favoriteState itself changes only when the result message arrives, so a second tap
        // before then sends the same request again.
        btnFastFav.setOnClickListener(new View.OnClickListener() {		
            @Override
            public void onClick(View arg0) {
                if(!hasReceivedFavoriteState){
                    return;
                }
                
                List<SwpFavoriteDataClass> list = new ArrayList<SwpFavoriteDataClass>();
                list.add(myFavoriteData);
                
                if(favoriteState){
                    FavoriteControl.deleteMyMusicData("radio", list);
                }
                else{
                    FavoriteControl.addDataToMyMusic("radio", list);
                }
                btnFastFav.setImageResource(favoriteState ? R.drawable.menu_music_fav_icon : R.drawable.menu_music_fav_icon_prs);
            }
        });
        
        // Opens a radio popup for this station. On a tablet it is placed at the tapped view's
        // on-screen coordinates; on a phone it is placed at the bottom relative to the more
        // layout.
        final View moreOption = CoverHeader.findViewById(R.id.template_playlist_cover_header_more_layout);
        moreOption.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(final View paramAnonymousView)
            {
                SwpRadio item = new SwpRadio();
                item.setRadioType("4");
                item.setId(station.getId());
                item.setName(station.getName());
                item.setCoverUrl(station.getXLargeLogoUrl());
                item.setSubType(station.getAreaId());

                if (ApplicationManager.getInstance().isTablet()) {

                    int[] location = new int[2];
                    paramAnonymousView.getLocationOnScreen(location);

                    PadMusicRadioPopupMenu popupMenu = new PadMusicRadioPopupMenu(paramAnonymousView.getContext(),
                            item);
                    popupMenu.showAtLocation(paramAnonymousView, Gravity.BOTTOM, location[0], location[1]);
                } else {
                    MusicRadioPopupMenu popupMenu = new MusicRadioPopupMenu(paramAnonymousView.getContext(), item);
                    popupMenu.showAtLocation(moreOption, Gravity.BOTTOM, 0, 0);
                }
                
            }
        });

        // Starts playback of this station on the current speaker group instead of playing a single
        // program.
        headerPlayallView.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View paramAnonymousView) {
                Log.d(TAG, "Play all is clicked.");
                PlayAndSyncMusic.startPlayRadikoRadioMusic(SpeakerManager.getCurrGroup().getGroupFullName(), station.getId(), station.getName(), station.getXLargeLogoUrl() , station.getAreaId(), false);
            }
        });
    }
    
    private String getFragmentTitle(){
        String title = station.getName();
        return title;
    }
    
    /**
     * Shows the station name as the title only after the list has scrolled past its first
     * position, where the cover header sits. Otherwise it clears and hides the title.
     */
    void updateTitleTmp(){
        if(playListView.getFirstVisiblePosition() > 0){
            Log.d(TAG, "set title");
            if (getActivity() instanceof MusicActivity) {
                MusicActivity.setFragmentTitle(getFragmentTitle());
                MusicActivity.setTitleVisible(true);
            }else if(getActivity() instanceof FavoriteActivity){
                FavoriteActivity.setTitleVisible(true);
                FavoriteActivity.setFragmentTitle(getFragmentTitle());
            }
        }
        else{
            Log.d(TAG, "not set title");
            if(getActivity() instanceof MusicActivity){
                MusicActivity.setFragmentTitle("");
                MusicActivity.setTitleVisible(false);
            }else if(getActivity() instanceof FavoriteActivity){
                FavoriteActivity.setFragmentTitle("");
                FavoriteActivity.setTitleVisible(false);
            }
        }
        if (getActivity() instanceof MusicActivity){
            if(isFromSearch){
                MusicActivity.hideActionbarSearchBtn();
            }
            else{
                MusicActivity.hideActionbarSearchBtn();
            }
       }
    }
    
    /**
     * Same title rule, using the first visible position passed in by the scroll callback instead
     * of querying the list.
     */
    void updateTitleTmp(int firstVisibleItem){
        if(firstVisibleItem > 0){
            Log.d(TAG, "set title");
            if (getActivity() instanceof MusicActivity) {
                MusicActivity.setFragmentTitle(getFragmentTitle());
                MusicActivity.setTitleVisible(true);
            }else if(getActivity() instanceof FavoriteActivity){
                FavoriteActivity.setTitleVisible(true);
                FavoriteActivity.setFragmentTitle(getFragmentTitle());
            }
        }
        else{
            Log.d(TAG, "not set title");
            if(getActivity() instanceof MusicActivity){
                MusicActivity.setFragmentTitle("");
                MusicActivity.setTitleVisible(false);
            }else if(getActivity() instanceof FavoriteActivity){
                FavoriteActivity.setFragmentTitle("");
                FavoriteActivity.setTitleVisible(false);
            }
        }
    }

    /**
     * Updates the title only while the first or second position is at the top, which is where the
     * title switches. Deeper scrolling skips the work, and the idle callback fixes any jump that
     * skipped these positions.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem <= 1){
            updateTitleTmp(firstVisibleItem);
        }
    }

    /**
     * When scrolling stops, the title is recomputed from the list's actual position.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
            Log.d(TAG, "the onscrollstate is idle");
            updateTitleTmp();
        }
    }
    
    /**
     * In FavoriteActivity, when the fragment now on top is a RadikoLoginFragment, it is popped as
     * well, so going back does not land on the login page.
     */
    @Override
    public void onBackClicked() {
        if (getActivity() instanceof MusicActivity) {
            MusicActivity.popStackItem();
        }else if(getActivity() instanceof FavoriteActivity){
            FavoriteActivity.popStackItem();
            Fragment ft = FavoriteActivity.peekStackItem();
            if(ft instanceof RadikoLoginFragment){
                FavoriteActivity.popStackItem();
            }
        }
    }
}
