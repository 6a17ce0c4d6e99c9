/*
 * Shows one radio program's details: a cover header with the station logo, program title, subtitle
 * and broadcast time range, a play control that starts the station on the current speaker group,
 * and a WebView footer built from the model.html asset holding the program's info text. The list
 * adapter reads stationWithProgs. getProgramListData fills it from AreaStationsListDataCache, or
 * on a miss from a delayed Radiko request whose callback caches the response and posts
 * HANDLER_MESSAGE_UPDATE_DATA to MyHandler to rebind the list. Scroll callbacks move the program
 * title into the activity bar once the list is scrolled. Station, program, time and subtitle
 * survive recreation through the saved-state bundle.
 */
package com.oppo.swpcontrol.view.radiko.programlist;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.favorite.FavoriteActivity;
import com.oppo.swpcontrol.view.generaltemplate.CallBackInterface;
import com.oppo.swpcontrol.view.generaltemplate.PlayListTemplateFragment;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.radiko.utils.Program;
import com.oppo.swpcontrol.view.radiko.utils.Radiko;
import com.oppo.swpcontrol.view.radiko.utils.Station;
import com.oppo.swpcontrol.view.radiko.utils.StationProg;
import com.oppo.swpcontrol.view.radiko.utils.StationWithProgs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ProgramInformationFragment extends
    PlayListTemplateFragment
    implements AbsListView.OnScrollListener {

  /**
   * Message codes for MyHandler; only HANDLER_MESSAGE_UPDATE_DATA changes the view, and other
   * codes fall to its default case.
   */
  public static final int HANDLER_MESSAGE_UPDATE_DATA = 0;
  public static final int HANDLER_MESSAGE_REQUEST_FAILED = 1;
  public static final int HANDLER_MESSAGE_NO_CONTENT = 2;

  /**
   * Created in onCreate and set to null in onDestroy; every sender checks for null, so a response
   * that arrives after destruction is dropped.
   */
  public MyHandler myHandler;
  /**
   * Rebuilt by getProgramListData; until it is set the adapter reports zero rows.
   */
  private StationWithProgs stationWithProgs;
  private ProgramListAdapter listAdapter;
  /**
   * Holds an eight-digit yyyyMMdd string, "now", or whatever the caller passed; it keys the cache
   * and selects which Radiko.getProgram overload runs.
   */
  private String time;
  private Station station;
  private boolean isFav;
  private String subTitle;

  private static String TAG = ProgramInformationFragment.class.getSimpleName();
  private boolean isTodayPrograms;
  StationProg stationPro;

  /**
   * Android recreates fragments through the public no-argument constructor; the fields are then
   * restored from the bundle in onCreate.
   */
  public ProgramInformationFragment() {
    super(8);
  }

  public ProgramInformationFragment(int type) {
    super(type);
  }

  public ProgramInformationFragment(Station station) {
    this(station, "today", "");
  }

  public ProgramInformationFragment(Station station, String time, String subTitle) {
    super(8);
    this.station = station;
    // "today" is resolved once, at construction, into the device's current date as yyyyMMdd, and
    // isTodayPrograms records that the caller asked for today.
    if (time.equals("today")) {
      Date today = Calendar.getInstance().getTime();
      SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
      this.time = format.format(today);
      isTodayPrograms = true;
    } else {
      this.time = time;
      isTodayPrograms = false;
    }
    this.subTitle = subTitle;
  }

  /**
   * Sets stationPro, which ShowDataList and initWebView read for the title, time range and info
   * text; time is left unset here.
   */
  public ProgramInformationFragment(StationProg stationPro, Station sta, String subTitle) {
    super(8);
    this.stationPro = stationPro;
    this.station = sta;
    this.subTitle = subTitle;
    Log.d(TAG, "subtitle = " + subTitle);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Keys must match those read back in onCreate; putSerializable requires Station and
    // StationProg to be Serializable.
    outState.putSerializable("stationPro", stationPro);
    outState.putSerializable("station", station);
    outState.putString("time", time);
    outState.putString("subTitle", subTitle);
    outState.putBoolean("isTodayPrograms", isTodayPrograms);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null) {
      stationPro = (StationProg) savedInstanceState.getSerializable("stationPro");
      station = (Station) savedInstanceState.getSerializable("station");
      time = savedInstanceState.getString("time");
      subTitle = savedInstanceState.getString("subTitle");
      isTodayPrograms = savedInstanceState.getBoolean("isTodayPrograms");
    }
    // The no-argument Handler binds to the looper of the thread running onCreate, the UI thread,
    // so handleMessage may touch views.
    myHandler = new MyHandler();
    isFav = false;

  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    updateTitleTmp();
    if (getActivity() instanceof MusicActivity) {
      MusicActivity.hideActionbarSearchBtn();
    } else if (getActivity() instanceof FavoriteActivity) {
      FavoriteActivity.hideActionbarSearchBtn();
    }
  }

  @Override
  public void onDestroy() {
    Log.d(TAG, "the onDestroy called");
    super.onDestroy();
    // From here on, late callbacks find no handler and post nothing.
    myHandler = null;
  }

  /**
   * Looks the data up in the cache by station id and time. A hit reuses the first station's
   * programs at once; a miss schedules requestData 300 ms later on the calling thread's looper.
   */
  private void getProgramListData() {
    stationWithProgs = new StationWithProgs();
    stationWithProgs.id = station.getId();
    stationWithProgs.name = station.getName();
    Program program = AreaStationsListDataCache.getInstance().getStationProgram(
        station.getId(), time);
    if (program == null) {
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          requestData();
        }
      }, 300);
    } else {
      // An empty stations list is only logged, which leaves progs null and the list empty.
      if (program.stations.size() > 0) {
        stationWithProgs.progs = program.stations.get(0).progs;
        if (myHandler != null) {
          myHandler.sendEmptyMessage(HANDLER_MESSAGE_UPDATE_DATA);
        }
      } else {
        Log.e(TAG, "http request return program has no stations");
      }
    }
  }

  @Override
  protected void requestData() {
    super.requestData();
    // "now" uses the integer overload with 0 instead of a date string; both paths deliver their
    // result to handleStationWithProgramsData.
    if (time.equals("now")) {
      Radiko.getProgram(0, station.getAreaId(), new CallBackInterface() {
        @Override
        public void updateData(Object data) {
          Log.i(TAG, "get area station programs");
          handleStationWithProgramsData(data);
        }
      });
    } else {
      Radiko.getProgram(time, station.getAreaId(), new CallBackInterface() {

        @Override
        public void updateData(Object data) {
          Log.i(TAG, "get area station programs");
          handleStationWithProgramsData(data);
        }
      });
    }
  }

  /**
   * Null data means the request failed and sends HANDLER_MESSAGE_REQUEST_FAILED. Data of another
   * type, or data with no stations list, is logged and dropped without being cached.
   */
  private void handleStationWithProgramsData(Object data) {
    if (data != null) {
      if (!(data instanceof Program)) {
        Log.e(TAG, "request response data error");
        return;
      }

      Program program = (Program)data;
      if (program.stations == null) {
        Log.e(TAG, "stations list count is 0");
        return;
      }

      // Only the entry whose id equals this station's id is shown. If none matches, no update is
      // sent, but the response is still cached below.
      for (StationWithProgs progs : program.stations) {
        if (progs.id.equals(station.getId())) {
          stationWithProgs.progs = progs.progs;
          if (myHandler != null) {
            myHandler.sendEmptyMessage(HANDLER_MESSAGE_UPDATE_DATA);
          }
          break;
        }
      }

      // Stamping dateTime with the requested time lets getStationProgram match this entry later;
      // it checks the response's first station id together with this value.
      program.dateTime = time;
      AreaStationsListDataCache.getInstance().addStationCache(program);
    } else {
      if (myHandler != null) {
        myHandler.sendEmptyMessage(HANDLER_MESSAGE_REQUEST_FAILED);
      }
    }
  }

  /**
   * Runs on the UI thread; setting the adapter again and notifying it makes the list reread
   * stationWithProgs.
   */
  public class MyHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case HANDLER_MESSAGE_UPDATE_DATA:
          playListView.setAdapter(listAdapter);
          listAdapter.notifyDataSetChanged();
          break;
        default:
          break;
      }

    }
  }

  private View informationHeader;
  private TextView infoTV;
  private WebView infoWV;

  /**
   * Shared by all instances and created on the first add; addToFragmentList skips null and
   * anything already present by equals, so each fragment is held at most once.
   */
  public static List<ProgramListFragment> fragmentList;

  public static void addToFragmentList(ProgramListFragment f) {
    if (f == null) {
      Log.d(TAG, "the obj is null");
      return;
    }

    if (fragmentList == null) {
      fragmentList = new ArrayList<ProgramListFragment>();
    }
    if (!fragmentList.contains(f)) {
      Log.d(TAG, "add obj " + f);
      fragmentList.add(f);
      Log.d(TAG, "the fragmentList size is " + fragmentList.size());
    }
  }

  @Override
  public void ShowDataList() {
    super.ShowDataList();
    informationHeader = LayoutInflater.from(mContext).inflate(
        R.layout.template_playlist_info_header,
        null);
    // The info view is added as a list footer, so the WebView scrolls below the program rows.
    infoWV = (WebView)informationHeader.findViewById(R.id.webView);
    initWebView();

    playListView.addFooterView(informationHeader);
    listAdapter = new ProgramListAdapter();
    playListView.setAdapter(listAdapter);
    playListView.setHeaderDividersEnabled(true);
    playListView.setFooterDividersEnabled(false);

    playListView.setOnScrollListener(this);
    playListView.setOnItemClickListener(new onMyItemClick());

    // A fixed label followed by this program's formatted broadcast range.
    String str = "\u653e\u9001\u65f6\u95f4" + formatStringOfProgramFromToTime(stationPro.getFtl(), stationPro.getTol());
    super.setCoverHeader(this.station.getLargeLogoUrl(), stationPro.getTitle(), this.subTitle,
        11);
    selectDateTextView.setVisibility(View.VISIBLE);
    selectDateTextView.setText(str);
    selectDateTextView.setTextColor(getResources().getColor(R.color.list_text_sub));
    selectDateTextView.setEnabled(true);
    playallTextView.setText(R.string.radiko_play_radio);
    super.hideHeaderFavIcon();
    super.hideHeaderMoreIcon();
    headerPlayallView.setVisibility(View.VISIBLE);
    totalSongNum.setText("");
    mngPlaylist.setVisibility(View.GONE);

    headerPlayallView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Log.d(TAG, "Play all is clicked.");
        // Plays the whole station, not the single program, on the currently selected speaker
        // group.
        PlayAndSyncMusic.startPlayRadikoRadioMusic(
            SpeakerManager.getCurrGroup().getGroupFullName(), station.getId(), station.getName(),
            station.getXLargeLogoUrl(),
            station.getAreaId(), false);
      }
    });
  }

  /**
   * Loads nothing when the program has no info text or the template could not be read; otherwise
   * it loads the filled HTML with no base URL.
   */
  private void initWebView() {
    infoWV.setBackgroundColor(0);// 设置背景色
    infoWV.getBackground().setAlpha(0);// 设置填充透明度 范围：0-255
    String info = stationPro.getInfo();
    if (info != null) {
      info = initContent(info, ApplicationManager.getInstance().isNightMode());
      if (info == null) {
        Log.w(TAG, "html is null, return.");
        return;
      }
      Log.d(TAG, "info = " + info);
      infoWV.loadDataWithBaseURL(null, info, "text/html", "utf-8", null);
    }
  }

  private String getFragmentTitle() {
    return stationPro.getTitle();
  }

  /**
   * While the first visible position is above 0, the activity bar shows the program title; at 0
   * the title is cleared and hidden.
   */
  void updateTitleTmp() {
    if (playListView.getFirstVisiblePosition() > 0) {
      Log.d(TAG, "set title");
      if (getActivity() instanceof MusicActivity) {
        MusicActivity.setFragmentTitle(getFragmentTitle());
        MusicActivity.setTitleVisible(true);
        MusicActivity.hideActionbarSearch();
      } else if (getActivity() instanceof FavoriteActivity) {
        FavoriteActivity.setTitleVisible(true);
        FavoriteActivity.setFragmentTitle(getFragmentTitle());
      }
    } else {
      Log.d(TAG, "not set title");
      if (getActivity() instanceof MusicActivity) {
        MusicActivity.setFragmentTitle("");
        MusicActivity.setTitleVisible(false);
        MusicActivity.hideActionbarSearch();
      } else if (getActivity() instanceof FavoriteActivity) {
        FavoriteActivity.setFragmentTitle("");
        FavoriteActivity.setTitleVisible(false);
      }
    }

    // In a MusicActivity the search button ends up hidden on every call, whatever isFromSearch
    // holds.
    if (!(getActivity() instanceof FavoriteActivity) && getActivity() instanceof MusicActivity) {
      if (isFromSearch) {
        MusicActivity.hideActionbarSearchBtn();
      } else {
        MusicActivity.hideActionbarSearchBtn();
      }
    }
  }

  // accept the firstVisiable=0 or firstVisible=1 case
  void updateTitleTmp(int firstItem) {
    // Makes the same title switch as updateTitleTmp(), but uses the position passed from onScroll
    // instead of reading it from the list.
    if (firstItem > 0) {
      Log.d(TAG, "set title");
      if (getActivity() instanceof MusicActivity) {
        MusicActivity.setFragmentTitle(getFragmentTitle());
        MusicActivity.setTitleVisible(true);
        MusicActivity.hideActionbarSearch();
      } else if (getActivity() instanceof FavoriteActivity) {
        FavoriteActivity.setTitleVisible(true);
        FavoriteActivity.setFragmentTitle(getFragmentTitle());
      }
    } else {
      Log.d(TAG, "not set title");
      if (getActivity() instanceof MusicActivity) {
        MusicActivity.setFragmentTitle("");
        MusicActivity.setTitleVisible(false);
        MusicActivity.hideActionbarSearch();
      } else if (getActivity() instanceof FavoriteActivity) {
        FavoriteActivity.setFragmentTitle("");
        FavoriteActivity.setTitleVisible(false);
      }
    }
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {
    // Only positions 0 and 1 are forwarded, the range where the title switches;
    // onScrollStateChanged checks the real position again at rest, in case a fast fling skipped
    // past them.
    if (firstVisibleItem <= 1) {
      updateTitleTmp(firstVisibleItem);
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
      Log.d(TAG, "the onscrollstate is idle");
      updateTitleTmp();
    }
  }

  /**
   * Expects HHmm strings. With "0500" and "0730", the insert at 2 gives "05:00", appending gives
   * "05:00 ~ 0730", and the insert at length 12 minus 2 gives "05:00 ~ 07:30". An ftl shorter than
   * two characters makes the first insert throw.
   */
  private String formatStringOfProgramFromToTime(String ftl, String tol) {
    StringBuilder bder = new StringBuilder();
    bder.append(ftl);
    bder.insert(2, ":");
    bder.append(" ~ ");
    bder.append(tol);
    bder.insert(bder.length() - 2, ":");
    return bder.toString();
  }

  /**
   * Holds one row's child views; it is stored with setTag so a recycled row skips findViewById.
   */
  class ViewHolder {
    TextView nameText = null;
    TextView infoText = null;
    ImageView moreButton = null;
    ImageView nowplayingIndicator = null;
    RelativeLayout relativeLayout = null;
    LinearLayout listMoreLayout = null;
    ImageView iconImage = null;
  }

  public class ProgramListAdapter extends BaseAdapter {

    /**
     * Zero until stationWithProgs and its progs are both set.
     */
    @Override
    public int getCount() {
      int count = 0;
      if (stationWithProgs != null && stationWithProgs.progs != null) {
        count = stationWithProgs.progs.size();
      }
      return count;
    }

    @Override
    public Object getItem(int position) {
      // An out-of-range position or missing data yields null rather than an exception.
      if (stationWithProgs != null && stationWithProgs.progs != null) {
        if (position < stationWithProgs.progs.size()) {
          return stationWithProgs.progs.get(position);
        }
      }
      return null;
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

      // This new holder is replaced by the tagged one when a row is recycled.
      ViewHolder holder = new ViewHolder();
      if (null == convertView) {
        convertView = LayoutInflater.from(mContext).inflate(
            R.layout.general_music_listview_item_white, null);
        holder.nameText = (TextView)convertView.findViewById(R.id.localMusicNameText);
        holder.moreButton = (ImageView)convertView.findViewById(R.id.moreButton);
        holder.moreButton.setImageResource(R.drawable.list_enter);
        holder.nowplayingIndicator = (ImageView)convertView
            .findViewById(R.id.nowplayingIndicator);
        holder.relativeLayout = (RelativeLayout)convertView
            .findViewById(R.id.localMusicMoreLayout);
        holder.infoText = (TextView)convertView.findViewById(R.id.localMusicInfoText);
        holder.iconImage = (ImageView)convertView.findViewById(R.id.localIconImage);
        // Hides the icon column, and the more button shows an enter arrow instead.
        convertView.findViewById(R.id.localMusicIconLayout).setVisibility(View.GONE);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder)convertView.getTag();
      }
      StationProg program = (StationProg)getItem(position);
      // The color is set on every bind because a recycled row may still carry the other mode's
      // color.
      if (ApplicationManager.getInstance().isNightMode()) {
        holder.nameText.setTextColor(mContext.getResources().getColor(
            R.color.text_normal_black));
      } else {
        holder.nameText.setTextColor(mContext.getResources().getColor(R.color.text_normal));
      }
      holder.nameText.setText(program.getTitle());
      holder.infoText.setText(formatStringOfProgramFromToTime(program.getFtl(),
          program.getTol()));

      return convertView;
    }
  }

  private class onMyItemClick implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      Log.d(TAG, "the onItemClicked position is " + position);
      // Position 1 starts the same station playback as the play-all header click.
      if (position == 1) {
        Log.d(TAG, "Play all is clicked.");
        PlayAndSyncMusic.startPlayRadikoRadioMusic(
            SpeakerManager.getCurrGroup().getGroupFullName(), station.getId(), station.getName(),
            station.getXLargeLogoUrl(),
            station.getAreaId(), false);
      } else if (listAdapter != null) {
        if (position < listAdapter.getCount()) {
          StationProg program = (StationProg)listAdapter.getItem(position);
        }
      }
    }
  }

  /**
   * Reads the model.html asset line by line and puts the program info in place of the content
   * marker. It then fills the two style markers with white text on black in night mode, or black
   * text on white otherwise. An IOException is printed and null is returned, which initWebView
   * treats as nothing to load.
   */
  private String initContent(String content, boolean isNightMode) {
    try {
      InputStream is = getResources().getAssets().open("model.html");
      BufferedReader reader = new BufferedReader(new InputStreamReader(is), 1024 * 16);
      String line = null;
      StringBuilder sb = new StringBuilder();
      while ((line = reader.readLine()) != null)
        sb.append(line + "\n");
      String model = sb.toString();
      is.close();
      reader.close();
      String html = model.replace("<--@#$%discoverContent@#$%-->", content);
      if (isNightMode == true) {
        html = html.replace("<--@#$%colorfontsize2@#$%-->", "color:#FFFFFF ;")
            .replace("<--@#$%colorbackground@#$%-->", "background:#000000");
        return html;
      } else {
        html = html.replace("<--@#$%colorfontsize2@#$%-->", "color:#000000 ;")
            .replace("<--@#$%colorbackground@#$%-->", "background:#FFFFFF");
        return html;
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public void onRefesh(boolean visible) {
    super.onRefesh(visible);
    initWebView();
  }
}
