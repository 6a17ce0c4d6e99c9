/*
 * Lets the user change which speakers belong to one group of the current scene, then sends the
 * regrouping as a single group-name change command. initSpeakerData ticks the group's members. The
 * list adapter shows every known speaker, and each row tap adds a speaker to speakerList or
 * removes it. Two flag arrays, indexed like the all-speakers list, keep each row's state when rows
 * are recycled. Confirm runs excuteGrouping, which diffs the selection against the starting
 * members, releases unticked members, warns about host changes and renames the speaker objects. A
 * static handler lets other classes close the screen or refresh its header and row locks.
 */
package com.oppo.swpcontrol.view.speaker;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.model.speaker.GroupClass;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.model.speaker.StereoClass;
import com.oppo.swpcontrol.net.SpeakerAddnewControl;
import com.oppo.swpcontrol.net.SpeakerGroupControl;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.squareup.picasso.Picasso;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCover;
import com.oppo.swpcontrol.view.setup.upgrade.UpgradeSpeakInfo;
import com.oppo.swpcontrol.widget.SwpDialogClass;
import com.oppo.swpcontrol.widget.SwpFullScreenLoadingDialogClass;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The inner listeners, the adapter and the handler all share this activity's instance fields. The
 * handler is created on the UI thread, so all of this code runs on that thread. The static fields
 * title, artist, album, coverUrl, adapter and speakerGroupingHandler are shared across instances
 * and outlive any single one.
 */
public class SpeakerGroupingPadActivity extends SpeakerBaseActivity
{
    private final String TAG = "SpeakerGroupingPadActivity";

    private Context context = null;

    /**
     * Index of the clicked group within SpeakerManager's current scene, read from the launching
     * intent; it is used only to look up the group's full name.
     */
    private int speakerGroupingPosition = 0;
    /**
     * Full name of the clicked group when the screen opened. It is the old name in every
     * group-name command this screen sends, and handler messages must name this group before they
     * touch the screen.
     */
    private String speakerGroupingGroupFullName = "";
    /**
     * Group object for that name. isThisSpeakerInClickGroup re-reads its speaker list on every
     * call, and its item type, speaker MAC and current media feed the header and the row lock
     * rules.
     */
    private GroupClass speakerGroupingGroupClass = null;
    /**
     * Speakers currently ticked, in the order they were added. Row taps add and remove entries,
     * and excuteGrouping treats this list as the wanted membership. Every add path first checks
     * for a matching MAC, so no speaker appears twice.
     */
    private List<SpeakerClass> speakerList = null;
    /**
     * Members of the clicked group as returned when the screen opened. excuteGrouping compares
     * speakerList against it to find added speakers, released speakers and the group's starting
     * host.
     */
    private List<SpeakerClass> speakerListOriginal = null;
    /**
     * Every known speaker. Its order defines the list rows, and its indexes are the indexes of
     * isOriginalSpeaker and isSpeakerChecked.
     */
    private List<SpeakerClass> speakerListAllSpeakers = null;

    private ActionBar actionBar = null;
    private TextView leftBtn = null;
    private TextView rightBtn = null;

    private ImageView musicCover = null;
    private SyncMediaItem mediaItem = null;
    private TextView musicTextView = null;
    private TextView artistTextView = null;
    
    private ListView listView = null;
    /**
     * Static so that the handler and other classes can reach the list on screen. onDestroy nulls
     * it only while this instance's ListView still shows it.
     */
    public static SpeakerListAdapter adapter = null;

    // combine the adapter datas
    private boolean[] isOriginalSpeaker = null;// whether it is from the original speaker list
    /**
     * Both arrays have one slot per entry of speakerListAllSpeakers, sized once at open.
     * isSpeakerChecked must stay in step with speakerList, because recycled rows and
     * getFirstCheckedSpeakerInSpeakerListPostion read the selection from it.
     */
    private boolean[] isSpeakerChecked = null;// if checked box is select

    /**
     * Now-playing values shared by all instances. MSG_REFRESH_MUSIC_INFO compares new media
     * against title, artist and album and skips the redraw when all three are unchanged. The
     * posted Picasso loads read coverUrl.
     */
    private static String title = "";
    private static String artist = "";
    private static String album = "";
    private static String coverUrl = "";
    /**
     * Media item type code of the group, kept as a string; it stays empty when the group has none.
     * It picks the header text and, in getView, whether member rows can be toggled.
     * MSG_REFRESH_SPEAKER_LIST_WHILE_DLNA overwrites it.
     */
    private String itemType = "";
    private String speakerMac = "";

    /**
     * Speakers to be split off into groups of their own. It is cleared and rebuilt on each
     * confirm, then appended after speakerList in the list the command receives.
     */
    List<SpeakerClass> releaseSpeakerList =  null;
    /**
     * Localized text placed between a speaker nickname and the timestamp suffix when a
     * multi-speaker group is named after one member, giving names shaped like nickname +
     * suffixString + "/<millis>".
     */
    private String suffixString = "";

    /**
     * Values for Message.what handled by speakerGroupingHandler; any other value is ignored.
     */
    public static final int MSG_FINISH_SPEAKER_GROUPING_ACTIVITY = 0;
    public static final int MSG_REFRESH_MUSIC_INFO = 1;
    public static final int MSG_REFRESH_SPEAKER_LIST_WHILE_DLNA = 2;
    /**
     * Static so that other classes can post to this screen. It is created in onCreate and nulled
     * in onDestroy, so a sender may find it null.
     */
    public static SpeakerGroupingHandler speakerGroupingHandler = null;

    private boolean isNightMode = false;
    
    /**
     * Order matters here. The handler exists before any view work. Theme and window background are
     * set before setContentView inflates the layout. initSpeakerData fills the lists and flag
     * arrays the adapter reads, initView attaches that adapter, and showPlayingInfo writes into
     * the header views that initView looked up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        
        // Both themes are applied before the layout is inflated, and the window background is made
        // transparent.
        setTheme(R.style.dayTheme);
        setTheme(R.style.MyDialogStyle);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        context = this;

        // Replaces any handler left by another instance, so messages posted from here on reach
        // this activity.
        speakerGroupingHandler = new SpeakerGroupingHandler();

        setContentView(R.layout.activity_speaker_grouping_pad);

        if (ApplicationManager.getInstance().isNightMode())
        {
            isNightMode = false;
        }
        else
        {
            isNightMode = false;
        }

        initActionBar();

        initSpeakerData();
        
        initView();

        showPlayingInfo();
    }

    @Override
    protected void onDestroy()
    {
        // The static adapter and handler are cleared only while this ListView still shows the
        // static adapter, that is, only while both belong to this instance. If a newer instance
        // has already replaced them, its references stay intact.
        if ((listView != null) && (listView.getAdapter() == adapter))
        {
            adapter = null;
            if (speakerGroupingHandler != null)
            {
                // Drops queued finish and refresh messages so that none of them runs against a
                // destroyed activity.
                speakerGroupingHandler.removeCallbacksAndMessages(null);
            }
            speakerGroupingHandler = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Log.i(TAG, "onResume");
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs)
    {
        Log.i(TAG, "onCreateView");
        return super.onCreateView(parent, name, context, attrs);
    }
    
    /**
     * retrieve the clicked group info and the speaker lists from the intent extras
     */
    private void initSpeakerData()
     {
        // Precondition: the intent carries an int extra under this key. If the extra is missing,
        // the unboxing cast throws and the screen cannot open.
        speakerGroupingPosition = (int) getIntent().getExtras().get("speakerGroupingPosition");
        Log.i(TAG, "speakerGroupingPosition: " + speakerGroupingPosition);

        // The index is resolved to a full name and the name to a GroupClass, both through
        // SpeakerManager's current scene.
        speakerGroupingGroupFullName = SpeakerManager.getCurrScene().getGroupFullNameByIndex(speakerGroupingPosition);
        speakerGroupingGroupClass = SpeakerManager.getCurrScene().getGroupClassByFullName(speakerGroupingGroupFullName);

        speakerListOriginal = speakerGroupingGroupClass.getSpeakerList();
        Log.i(TAG, "speakerListOriginal: " + speakerListOriginal);

        speakerListAllSpeakers = SpeakerManager.getAllSpeakerList();
        Log.i(TAG, "speakerListAllSpeakers: " + speakerListAllSpeakers);
        
        // speakerList starts with the members of the clicked group, and taps add or remove
        // speakers.
        speakerList = new ArrayList<SpeakerClass>();
        // Starts empty. excuteGrouping clears it again before each confirm, so a retry does not
        // inherit earlier entries.
        releaseSpeakerList = new ArrayList<SpeakerClass>();

        // Every speaker that is a member of the clicked group, matched by MAC, starts ticked and
        // marked as original; every other slot keeps the false default of a new boolean array.
        // Example: all speakers [A, B, C] and group {B} give speakerList [B], isOriginalSpeaker
        // [false, true, false] and the same values for isSpeakerChecked.
        isOriginalSpeaker = new boolean[speakerListAllSpeakers.size()];
        isSpeakerChecked = new boolean[speakerListAllSpeakers.size()];
        for (int i = 0; i < speakerListAllSpeakers.size(); i++)
        {
            if (isThisSpeakerInClickGroup(speakerListAllSpeakers.get(i).getMac_addr()))
            {
                speakerList.add(speakerListAllSpeakers.get(i));
                isOriginalSpeaker[i] = true;
                isSpeakerChecked[i] = true;
            }
        }
    }
    
    /**
    * initialize view, set UI value
    */
    private void initView()
    {
        musicCover = (ImageView) findViewById(R.id.speaker_grouping_cover);
        musicTextView = (TextView) findViewById(R.id.speaker_grouping_text_music);
        artistTextView = (TextView) findViewById(R.id.speaker_grouping_text_artist);
        
        listView = (ListView) findViewById(R.id.speaker_grouping_listview);

        if (isNightMode)
        {
            musicCover.setImageResource(R.drawable.local_music_cover_default_black);
        }
        else
        {
            musicCover.setImageResource(R.drawable.local_music_cover_default);
        }

        // Looked up once here and reused by every naming branch in excuteGrouping that builds a
        // multi-speaker group name.
        suffixString = getResources().getString(R.string.speaker_alter_name_group);

        // Attaching the adapter starts getView calls, which read the lists and flag arrays built
        // by initSpeakerData, so that method must have run first.
        adapter = new SpeakerListAdapter(context);
        listView.setAdapter(adapter);
    }

    private void showPlayingInfo()
    {
        // The header comes from the group's current media. When the group has no current media,
        // only itemType and speakerMac are read, and the header keeps the layout's default texts
        // and the default cover set in initView.
        if (speakerGroupingGroupClass.getItemType() != null)
        {
            itemType = speakerGroupingGroupClass.getItemType();
        }

        // speakerMac is taken only when it is non-null and non-empty; otherwise it keeps its
        // initial value.
        if ((speakerGroupingGroupClass.getSpeakerMac() != null) && (!speakerGroupingGroupClass.getSpeakerMac().equals("")))
        {
            speakerMac = speakerGroupingGroupClass.getSpeakerMac();
        }

        Log.i(TAG, "getCurrentMedia(): " +  speakerGroupingGroupClass.getCurrentMedia());
        
        SyncMediaItem currentMedia = null;
        if (speakerGroupingGroupClass.getCurrentMedia() != null)
        {
            currentMedia = speakerGroupingGroupClass.getCurrentMedia();

            // Written to the static fields so that later MSG_REFRESH_MUSIC_INFO messages can tell
            // whether the track has changed.
            title = currentMedia.getName();
            artist = currentMedia.getArtist();
            album = currentMedia.getAlbum();
            coverUrl = currentMedia.getCoverUrl();

            Log.i(TAG, "itemType: " + itemType + ", speakerMac: " + speakerMac + ", title: " + title + ", artist: "
                + artist + ", album: " + album + ", coverUrl: " + coverUrl);

            // Cover art is loaded only when title, artist and album are all non-empty; otherwise
            // the default cover from initView stays.
            if ((title != null && !title.equals("")) && (artist != null && !artist.equals("")) && (album != null && !album.equals("")))
            {
                if ((coverUrl != null) && !coverUrl.equals(""))
                {
                    // Posting defers the Picasso load to the view's message queue. Both the
                    // placeholder and the error image are the default cover. The image is scaled
                    // to fit a square whose side is the cover-size dimension, and any exception is
                    // only printed.
                    musicCover.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                Picasso.with(context).load(coverUrl)
                                    .placeholder(R.drawable.local_music_cover_default).error(R.drawable.local_music_cover_default)
                                    .resizeDimen(R.dimen.speaker_grouping_cover_size, R.dimen.speaker_grouping_cover_size)
                                    .centerInside().into(musicCover);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                else
                {
                    Log.i(TAG, "coverUrl is empty, LoadArtistAlbumCover.loadListMusicCover()");
                    // With no cover URL, LoadArtistAlbumCover derives the artwork from the media
                    // item itself.
                    LoadArtistAlbumCover.loadListMusicCover(context, currentMedia, musicCover, 0, false);
                }
            }

            if (itemType != null)
            {
                // These type codes get a fixed one-line label instead of title and artist. Code 0
                // shows the no-music text, 7 and 15 to 18 an input name from getAuxClassTitleId, 6
                // the Bluetooth text, 8 "AirPlay" followed by a cannot-group note, and 14 and 19
                // the title alone.
                if ((itemType.equals("0")) || (itemType.equals("7")) || (itemType.equals("15")) || (itemType.equals("16"))
                        || (itemType.equals("17")) || (itemType.equals("18")) || (itemType.equals("6")) || (itemType.equals("8"))
                        || (itemType.equals("14")) || (itemType.equals("19")))
                {
                    artistTextView.setVisibility(View.GONE);

                    if (itemType.equals("0"))
                    {
                        musicTextView.setText(getResources().getString(R.string.speaker_grouping_no_music));
                    }
                    else if ((itemType.equals("7")) || (itemType.equals("15")) || (itemType.equals("16"))|| (itemType.equals("17")) || (itemType.equals("18")))
                    {
                        musicTextView.setText(getResources().getString(getAuxClassTitleId(itemType)));
                    }
                    else if (itemType.equals("6"))
                    {
                        musicTextView.setText(getResources().getString(R.string.bluetooth));
                    }
                    else if (itemType.equals("8"))
                    {
                        musicTextView.setText("AirPlay" + getResources().getString(R.string.speaker_grouping_airplay_cannot_group_play));
                    }
                    else if ((itemType.equals("14")) || (itemType.equals("19")))
                    {
                        musicTextView.setText(title);
                    }
                }
                else
                {
                    // Every other type shows title and artist, and an empty artist is replaced by
                    // the unknown-artist text. A null or empty title hides the artist line and
                    // shows the no-media text instead.
                    if ((title != null) && !title.equals(""))
                    {
                        artistTextView.setVisibility(View.VISIBLE);
                        musicTextView.setText(title);

                        if (artist != null && artist.equals(""))
                        {
                            artistTextView.setText(getResources().getString(R.string.nowplaying_unknowartist));
                        }
                        else
                        {
                            artistTextView.setText(artist);
                        }
                    }
                    else
                    {
                        artistTextView.setVisibility(View.GONE);
                        musicTextView.setText(getResources().getString(R.string.nowplaying_nomedia));
                    }
                }
            }            
        }      
    }

    /**
     * get aux group class title id
     */
    private int getAuxClassTitleId(String auxItemType)
    {
        // Maps the input type codes 7, 15, 16, 17 and 18 to their now-playing titles. Any other
        // value gets the same title as 7.
        if (auxItemType.equals("7"))
        {
            return R.string.nowplaying_title_auxin;
        }
        else if (auxItemType.equals("15"))
        {
            return R.string.nowplaying_title_usbdac;
        }
        else if (auxItemType.equals("16"))
        {
            return R.string.nowplaying_title_optical;
        }
        else if (auxItemType.equals("17"))
        {
            return R.string.nowplaying_title_coaxial;
        }
        else if (auxItemType.equals("18"))
        {
            return R.string.nowplaying_title_rca;
        }
        
        return R.string.nowplaying_title_auxin;
    }
    
    /**
     * judge the mac address is in the group or not
     */
    private boolean isThisSpeakerInClickGroup(String mac_addr)
    {
        boolean result = false;

        // Re-reads the group's list on every call, so membership follows the group object as it is
        // now rather than speakerListOriginal. Matching is by MAC and stops at the first hit; an
        // empty list gives false.
        List<SpeakerClass> speakerListPosition = speakerGroupingGroupClass.getSpeakerList();
        for (int i = 0; i < speakerListPosition.size(); i++)
        {
            if (speakerListPosition.get(i).getMac_addr().equals(mac_addr))
            {
                result = true;
                break;
            }
        }

        Log.i(TAG, "isThisSpeakerInClickGroup: " + result);
        return result;
    }

    private boolean isThisSpeakerSynchronizing(String mac_addr)
    {
        boolean result = false;

        // Looks the MAC up in the synchronizing list held by SpeakerMainFragment. A null or empty
        // list means nothing is synchronizing, so the result is false.
        List<UpgradeSpeakInfo> speakerSychronizingList = SpeakerMainFragment.speakerSynchronizingList;
        if ((speakerSychronizingList != null) && (SpeakerMainFragment.speakerSynchronizingList.size() > 0))
        {
            for (UpgradeSpeakInfo speakerInfo : SpeakerMainFragment.speakerSynchronizingList)
            {
                // Stops at the first entry with this MAC; with no match the result stays false.
                if (speakerInfo.getSpeakerMac().equals(mac_addr))
                {
                    result = true;
                }
                
                if (result == true)
                {
                    break;
                }
            }
        }

        Log.i(TAG, "isThisSpeakerSynchronizing() speakerMac: " + mac_addr + ", isSynchronizing: " + result);
        return result;
    }

    /**
     * Plays a test tone on one speaker. The position indexes speakerListAllSpeakers, so the
     * listener targets whichever speaker sat at that row when getView attached it.
     */
    class OnClickTestSpeakerToneListener implements OnClickListener
    {
        private int mposition = 0;

        public OnClickTestSpeakerToneListener(int position)
        {
            mposition = position;
        }

        @Override
        public void onClick(final View v)
        {
            Log.i(TAG, "test tone: speakerName: " + speakerListAllSpeakers.get(mposition).getSpeakerFullName() + ", speakerMac: "
                + speakerListAllSpeakers.get(mposition).getMac_addr() + ", speakerIp: " + speakerListAllSpeakers.get(mposition).getIp_addr());

            // The tone request is addressed by the speaker's IP address, not its MAC.
            SpeakerAddnewControl.SpeakerTestRing(speakerListAllSpeakers.get(mposition).getIp_addr());

            ImageView imageView = (ImageView) v;
            // The clicked view must be an ImageView. After this resource is set, its drawable must
            // be an AnimationDrawable, or the cast below throws.
            imageView.setImageResource(R.anim.test_speaker_tone);
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
            animationDrawable.start();

            // After 3800 ms the animation is stopped and the static icon is restored. The stop is
            // inside a try, so the icon is reset even when the cast fails. Each click creates its
            // own Handler and schedules its own reset, so quick repeat clicks each restore the
            // icon when their own delay ends.
            Handler handler = new Handler();
            Runnable runnable = new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView) v).getDrawable();
                        animationDrawable.stop();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    ((ImageView) v).setImageResource(R.drawable.test_speaker);
                }
            };

            handler.postDelayed(runnable, 3800);
        }
    }

    /**
     * The left text button closes the screen and the right one confirms the grouping.
     */
    private void initActionBar()
    {
        leftBtn = (TextView) findViewById(R.id.SwpActionBarLeftBtn);
        rightBtn = (TextView) findViewById(R.id.SwpActionBarRightBtn);
        leftBtn.setOnClickListener(new OnClickBackBtnListener());
        rightBtn.setOnClickListener(new OnClickConfirmBtnListener());
    }

    class OnClickBackBtnListener implements OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Closes without sending anything. Speaker objects are untouched, because renaming
            // happens only inside excuteGrouping.
            finish();
            overridePendingTransition(-1, -1);
        }
    }

    class OnClickConfirmBtnListener implements OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // A selection that mixes DAC and ordinary speakers, as judged by SpeakerManager, needs
            // the user's agreement first. Only the dialog's positive button goes on, and it
            // dismisses the dialog before running the same excuteGrouping as the direct path.
            if (SpeakerManager.isContainDacSpeakerAndOrdinarySpeaker(speakerList))
            {
                Log.i(TAG, "contain DAC speaker!");

                // The warning dialog has no title; its only content is the DAC grouping hint.
                final SwpDialogClass dialog = new SwpDialogClass(context);
                dialog.setContent(getResources().getString(R.string.speaker_dac_grouping_tips));
                dialog.setTitleVisible(false);
                dialog.setOnPositiveClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                        excuteGrouping();
                    }
                });
                dialog.show();	
            }
            else
            {
                Log.i(TAG, "contain no DAC!");
                excuteGrouping();
            }
        }
    }

    /**
     * Turns the selection into one group-name change command. If nothing is ticked, every starting
     * member is split off. If membership is unchanged, the screen simply finishes. Otherwise
     * releases are collected and host changes are sorted into a dialog case, and the speakers are
     * renamed either at once or after the user confirms. Renaming records each speaker's old group
     * name, writes the new one, sends speakerList plus releaseSpeakerList, and shows a loading
     * dialog that cannot be cancelled.
     */
    private void excuteGrouping()
    {
        Log.i(TAG, "======OnClickConfirmBtnListener======");
        Log.i(TAG, "speakerList: " + speakerList);
        Log.i(TAG, "speakerListOriginal: " + speakerListOriginal);

        // clear releaseSpeakerList
        if ((releaseSpeakerList != null) && (releaseSpeakerList.size() > 0))
        {
            Log.i(TAG, "OnClickConfirmBtn initialization, releaseSpeakerList.size() > 0, clear releaseSpeakerList");
            // Cleared so that a second confirm on the same screen does not carry over released
            // speakers from an earlier attempt, for example one whose host dialog was dismissed.
            releaseSpeakerList.clear();
        }

        // only go on if the speaker list exists
        if (speakerList != null)
        {
            // The counter looks only at one direction. When the selection grew, it counts ticked
            // speakers missing from the starting members; otherwise it counts starting members
            // missing from the selection. With distinct MACs it is zero only when both sets match.
            // Example: start {A, B}, selection {A, C}: the sizes are equal, so the second loop
            // runs, A matches, and B reaches the last j without a match, giving 1.
            int differentSpeakerNum = 0;

            // no speaker now
            if (speakerList.size() == 0)
            {
                // With nothing ticked, each starting member is split off under its own nickname
                // plus a fresh suffix, used as both group and speaker name, and the command
                // carries the literal new name "NULL". A group with no members sends nothing and
                // leaves the screen open.
                if (speakerListOriginal.size() >= 1)
                {
                    Log.i(TAG, "speakerListOriginal.size() > 1, release all.");
                    
                    for (int i = 0; i < speakerListOriginal.size(); i++)
                    {
                        String oldSpeakerGroupName = "";
                        // Called once per speaker, so every released speaker lands in a separate
                        // group. The 10 ms sleep inside getSpeakerGroupNameSuffixId keeps
                        // consecutive values apart.
                        String suffixId = getSpeakerGroupNameSuffixId();//  add suffix after new group name

                        if (speakerListOriginal.get(i) instanceof StereoClass)
                        {
                            oldSpeakerGroupName = ((StereoClass) speakerListOriginal.get(i)).getSpeakerGroupFullName();
                        }
                        else
                        {
                            oldSpeakerGroupName = speakerListOriginal.get(i).getSpeakerGroupFullName();
                        }

                        // The old name is saved before the overwrite so the speaker carries both
                        // names when the command is built.
                        speakerListOriginal.get(i).setSpeakerGroupOldName(oldSpeakerGroupName);
                        speakerListOriginal.get(i).setSpeakerGroupFullName(speakerListOriginal.get(i).getSpeakerNickName() + suffixId);
                        speakerListOriginal.get(i).setSpeakerFullName(speakerListOriginal.get(i).getSpeakerNickName() + suffixId);
                    }
                    
                    SpeakerGroupControl.changeSpeakerGroupNameCommand(speakerListOriginal.size(), speakerGroupingGroupFullName, "NULL", speakerListOriginal, false);
                    // Published in SpeakerMainFragment's static field; the value is the same
                    // "NULL" that was sent as the new name.
                    SpeakerMainFragment.speakerGroupingGroupNewName = "NULL";

                    // Nothing in this class dismisses the loading dialog, and it cannot be
                    // cancelled. MSG_FINISH_SPEAKER_GROUPING_ACTIVITY finishes the activity that
                    // holds it.
                    SwpFullScreenLoadingDialogClass swpFullScreenLoadingDialog = new SwpFullScreenLoadingDialogClass(context, 3);
                    swpFullScreenLoadingDialog.setCancelable(false);
                    swpFullScreenLoadingDialog.show();
                }
                else
                {
                    Log.i(TAG, "only one speaker, delete itself? finish this activity!");
                }
            }
            else
            {
                // calculate different speaker number
                // add speaker
                if (speakerList.size() > speakerListOriginal.size())
                {
                    for (int i = 0; i < speakerList.size(); i++)
                    {
                        for (int j = 0; j < speakerListOriginal.size(); j++)
                        {
                            if (speakerList.get(i).getMac_addr().equals(speakerListOriginal.get(j).getMac_addr()))
                            {
                                break;
                            }

                            // A count happens only when the inner loop reaches its last index
                            // without a match. If the inner list is empty, the loop never runs and
                            // nothing is counted.
                            if (j == (speakerListOriginal.size() - 1))
                            {
                                differentSpeakerNum = differentSpeakerNum + 1;
                            }
                        }
                    }
                }
                // delete or add speaker
                else
                {
                    for (int i = 0; i < speakerListOriginal.size(); i++)
                    {
                        for (int j = 0; j < speakerList.size(); j++)
                        {
                            if (speakerListOriginal.get(i).getMac_addr().equals(speakerList.get(j).getMac_addr()))
                            {
                                break;
                            }

                            if (j == (speakerList.size() - 1))
                            {
                                differentSpeakerNum = differentSpeakerNum + 1;
                            }
                        }
                    }
                }

                Log.i(TAG, "differentSpeakerNum: " + differentSpeakerNum);

                // deleted or added speaker
                if (differentSpeakerNum > 0)
                {
                    // Groups already examined, so each group containing a ticked speaker is
                    // scanned once, even when several ticked speakers share it.
                    List<GroupClass> judgedGroupClassList = new ArrayList<GroupClass>();
                    
                    // find all release speaker
                    for (int i = 0; i < speakerList.size(); i++)
                    {
                        GroupClass groupClass;
                        
                        // Finds the group the ticked speaker belongs to right now. This is either
                        // the clicked group or another group the speaker is being pulled from.
                        if (speakerList.get(i) instanceof StereoClass)
                        {
                            groupClass = SpeakerManager.getCurrScene().getGroupClassByFullName(((StereoClass) speakerList.get(i)).getSpeakerGroupFullName());
                        }
                        else
                        {
                            groupClass = SpeakerManager.getCurrScene().getGroupClassByFullName(speakerList.get(i).getSpeakerGroupFullName());  // speaker release group
                        }

                        Log.i(TAG, "groupClass: " + groupClass);
                        
                        boolean hasJudgedThisGroup = false;
                        for (int j = 0; j < judgedGroupClassList.size(); j++)
                        {
                            if (judgedGroupClassList.get(j).getGroupFullName().equals(groupClass.getGroupFullName()))
                            {
                                hasJudgedThisGroup = true;
                                break;
                            }
                        }
                        
                        Log.i(TAG, "hasJudgedThisGroup: " + hasJudgedThisGroup);
                        if (!hasJudgedThisGroup)
                        {
                            // judge this group 
                            if (judgedGroupClassList.size() < 1)
                            {
                                Log.i(TAG, ">>>1 add to JudgedGroupList, groupName: " + groupClass.getGroupFullName());
                                judgedGroupClassList.add(groupClass);
                            }
                            else
                            {
                                // Repeats the membership test made just above, so a group enters
                                // judgedGroupClassList only once.
                                boolean isThisGroupJudge = true;
                                for (int j = 0; j < judgedGroupClassList.size(); j++)
                                {
                                    if (judgedGroupClassList.get(j).getGroupFullName().equals(groupClass.getGroupFullName()))
                                    {
                                        isThisGroupJudge = false;
                                        break;
                                    }
                                }

                                if (isThisGroupJudge)
                                {
                                    Log.i(TAG, ">>>2 add to JudgedGroupList, groupName: " + groupClass.getGroupFullName());
                                    judgedGroupClassList.add(groupClass);
                                }
                            }
                            
                            Log.i(TAG, "groupClass.getSpeakerList().size(): " + groupClass.getSpeakerList().size());
                            // A group of one has no other member to leave behind, so it is
                            // skipped.
                            if (groupClass.getSpeakerList().size() <= 1)
                            {
                                Log.i(TAG, "groupClass.getSpeakerList().size() <= 1");
                            }
                            else
                            {
                                // compare to speakerList, find speaker which execute grouping operation in this group 
                                int speakerNumInThisGroup = 0;
                                // Counts how many of this group's members are ticked; when some
                                // but not all are, every unticked member becomes a release
                                // candidate.
                                for (int k = 0; k < groupClass.getSpeakerList().size(); k++)
                                {
                                    for (int m = 0; m < speakerList.size(); m++)
                                    {
                                        if (groupClass.getSpeakerList().get(k).getMac_addr().equals(speakerList.get(m).getMac_addr()))
                                        {
                                            speakerNumInThisGroup = speakerNumInThisGroup + 1;
                                            break;
                                        }
                                    }
                                }

                                Log.i(TAG, "speakerNumInThisGroup: " + speakerNumInThisGroup);
                                
                                // Zero ticked members means the group is untouched, and all ticked
                                // means it moves whole. In neither case is any of its members
                                // released here.
                                if (speakerNumInThisGroup > 0)
                                {
                                    // whole group is selected
                                    if (speakerNumInThisGroup == groupClass.getSpeakerList().size())
                                    {
                                        Log.i(TAG, "speakerNumInThisGroup == groupClass.getSpeakerList().size()");                                      
                                    }
                                    else 
                                    {
                                        // has speaker be broken
                                        for (int k = 0; k < groupClass.getSpeakerList().size(); k++)
                                        {
                                            for (int m = 0; m < speakerList.size(); m++)
                                            {
                                                if (groupClass.getSpeakerList().get(k).getMac_addr().equals(speakerList.get(m).getMac_addr()))
                                                {
                                                    break;
                                                }

                                                // findout which speaker release this group
                                                // store this speaker
                                                if (m == (speakerList.size() - 1))
                                                {
                                                    // isThisSpeakerHasReleaseBefore is true when this
                                                    // member is not yet in releaseSpeakerList. Either
                                                    // way, a member is added only if it is also one of
                                                    // the clicked group's starting members, matched by
                                                    // MAC. Example: clicked group {A, B}, selection {A}:
                                                    // scanning A's group finds B unticked, and B is a
                                                    // starting member, so B goes to releaseSpeakerList.
                                                    boolean isThisSpeakerHasReleaseBefore = false;

                                                    // isThisSpeakerHasReleaseBefore = false indicates this speaker has been added to releaseSpeakerList before
                                                    if (releaseSpeakerList.size() >= 1)
                                                    {
                                                        isThisSpeakerHasReleaseBefore = true;
                                                        for (int p = 0; p < releaseSpeakerList.size(); p++)
                                                        {
                                                            if (releaseSpeakerList.get(p).getMac_addr().equals(groupClass.getSpeakerList().get(k).getMac_addr()))
                                                            {
                                                                isThisSpeakerHasReleaseBefore = false;
                                                                break;
                                                            }
                                                        }

                                                        if (isThisSpeakerHasReleaseBefore)
                                                        {
                                                            Log.i(TAG, ">>>2 add to releaseSpeakerList, speakerName: " + groupClass.getSpeakerList().get(k).getSpeakerFullName());
                                                            for (int q = 0; q < speakerListOriginal.size(); q++)
                                                            {
                                                                if ((groupClass.getSpeakerList().get(k).getMac_addr()).equals(speakerListOriginal.get(q).getMac_addr()))
                                                                {
                                                                    releaseSpeakerList.add(groupClass.getSpeakerList().get(k));
                                                                    Log.i("K", "@@@@@@@@@@@@@@@@@@@@@@@ in  add");
                                                                }
                                                            }
                                                        }
                                                    }
                                                    else
                                                    {
                                                        Log.i(TAG, ">>>1 add to releaseSpeakerList, speakerName: " + groupClass.getSpeakerList().get(k).getSpeakerFullName());
                                                        for (int q = 0; q < speakerListOriginal.size(); q++)
                                                        {
                                                            if ((groupClass.getSpeakerList().get(k).getMac_addr()).equals(speakerListOriginal.get(q).getMac_addr()))
                                                            {
                                                                releaseSpeakerList.add(groupClass.getSpeakerList().get(k));
                                                                Log.i("K", "@@@@@@@@@@@@@@@@@@@@@@@ in  add");
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                else
                                {
                                    Log.i(TAG, "speakerNumInThisGroup == 0");
                                }
                            }
                        }
                    }

                    // from original speaker find out which one is break
                    Log.i(TAG, "before judge speakerListOriginal, releaseSpeakerList: " + releaseSpeakerList);
                    // Second pass: every starting member that is no longer ticked is released,
                    // unless an entry with its MAC is already present. After both passes,
                    // releaseSpeakerList holds exactly the starting members that are no longer
                    // ticked.
                    for (int i = 0; i < speakerListOriginal.size(); i++)
                    {
                        for (int j = 0; j < speakerList.size(); j++)
                        {
                            if (speakerListOriginal.get(i).getMac_addr().equals(speakerList.get(j).getMac_addr()))
                            {
                                break;
                            }
                            
                            if (j == (speakerList.size() - 1))
                            {
                                // isThisSpeakerJudge is true only when no releaseSpeakerList entry
                                // has this MAC yet.
                                boolean isThisSpeakerJudge = false;
                                
                                if (releaseSpeakerList.size() >= 1)
                                {
                                    isThisSpeakerJudge = true;
                                    for (int k = 0; k < releaseSpeakerList.size(); k++)
                                    {
                                        if (releaseSpeakerList.get(k).getMac_addr().equals(speakerListOriginal.get(i).getMac_addr()))
                                        {
                                            isThisSpeakerJudge = false;
                                            break;
                                        }
                                    }

                                    if (isThisSpeakerJudge)
                                    {
                                        Log.i(TAG, "===2 speakerListOriginal speaker add to releaseSpeakerList, speakerName: " + speakerListOriginal.get(i).getSpeakerFullName());   
                                        releaseSpeakerList.add(speakerListOriginal.get(i));
                                    }
                                }
                                else
                                {
                                    Log.i(TAG, "===1 speakerListOriginal speaker add to releaseSpeakerList, speakerName: " + speakerListOriginal.get(i).getSpeakerFullName());   
                                    releaseSpeakerList.add(speakerListOriginal.get(i));
                                }
                            }
                        }
                    }

                    Log.i(TAG, "after judge speakerListOriginal, releaseSpeakerList: " + releaseSpeakerList);

                    //get original host and other host index list of releaseSpeakerList
                    List<Integer> hostSpeakerDeletedIndexOriginal = new ArrayList<Integer>();
                    // Both lists hold indexes into releaseSpeakerList of released host speakers.
                    // The first list takes those that were starting members. The second takes
                    // those that are not starting members but are ticked and sit in a group of
                    // more than one.
                    List<Integer> hostSpeakerDeletedIndexOther = new ArrayList<Integer>();
                    
                    // judge whether host speaker has been deleted or not
                    Log.i(TAG, "before judge delete host speaker or not, releaseSpeakerList: " + releaseSpeakerList);

                    if (releaseSpeakerList.size() > 0)
                    {
                        for (int i = 0; i < releaseSpeakerList.size(); i++)
                        {
                            Log.i(TAG, "releaseSpeaker is StereoClass: " + (releaseSpeakerList.get(i) instanceof StereoClass));
                            
                            // A stereo pair counts as a host when its left or right speaker
                            // reports isHost; a plain speaker uses its own isHost.
                            if (releaseSpeakerList.get(i) instanceof StereoClass)
                            {
                                // judge whether StereoClass contains host speaker or not
                                StereoClass stereoClass = (StereoClass) releaseSpeakerList.get(i);
                                boolean isStereoClassContainsHostSpeaker = false;
                                if ((stereoClass.getLeftSpeaker() != null && stereoClass.getLeftSpeaker().isHost()) || (stereoClass.getRightSpeaker() != null && stereoClass.getRightSpeaker().isHost()))
                                {
                                    isStereoClassContainsHostSpeaker = true;
                                }
                                Log.i(TAG, ">>>isStereoClassContainsHostSpeaker: " + isStereoClassContainsHostSpeaker);

                                if (isStereoClassContainsHostSpeaker)
                                {
                                    boolean isHostSpeakerDeleteOriginal = false;
                                    boolean isShowDialog = false;
                                    
                                    // Matching a starting member by MAC records this index in the
                                    // first list and skips the ticked-speaker check below.
                                    for (int j = 0; j < speakerListOriginal.size(); j++)
                                    {
                                        if (stereoClass.getMac_addr().equals(speakerListOriginal.get(j).getMac_addr()))
                                        {
                                            Log.i(TAG, ">>>add i = " + i + " to hostSpeakerDeletedIndexOriginal");
                                            hostSpeakerDeletedIndexOriginal.add(i);
                                            isHostSpeakerDeleteOriginal = true; 
                                            break;
                                        }                                                            
                                    }
                                    
                                    // A released host that is not a starting member goes into the
                                    // second list only if it is also ticked and its current group
                                    // has more than one speaker.
                                    if (!isHostSpeakerDeleteOriginal)
                                    {
                                        // has host speaker in speakerList
                                        for (int j = 0; j < speakerList.size(); j++)
                                        {
                                            if (stereoClass.getMac_addr().equals(speakerList.get(j).getMac_addr()))
                                            {
                                                isShowDialog = true;
                                                break;
                                            }
                                        }
                                        
                                        Log.i(TAG, ">>>showDialog: " + isShowDialog);
                                        if (isShowDialog)
                                        {
                                            GroupClass groupClass = SpeakerManager.getCurrScene().getGroupClassByFullName(((StereoClass) releaseSpeakerList.get(i)).getSpeakerGroupFullName());
                                            if ((groupClass != null) && (groupClass.getSpeakerList().size() > 1))
                                            {
                                                Log.i(TAG, ">>>add i = " + i + " to hostSpeakerDeletedIndexOther");
                                                 hostSpeakerDeletedIndexOther.add(i);
                                            }
                                        }
                                    }
                                }
                            }
                            else
                            {
                                if (releaseSpeakerList.get(i).isHost())
                                {
                                    boolean isHostSpeakerDeleteOriginal = false;
                                    boolean isShowDialog = false;

                                    for (int j = 0; j < speakerListOriginal.size(); j++)
                                    {
                                        if (releaseSpeakerList.get(i).getMac_addr().equals(speakerListOriginal.get(j).getMac_addr()))
                                        {
                                            Log.i(TAG, "add i = " + i + " to hostSpeakerDeletedIndexOriginal");
                                            hostSpeakerDeletedIndexOriginal.add(i);
                                            isHostSpeakerDeleteOriginal = true;
                                            break;
                                        }
                                    }
                                    
                                    if (!isHostSpeakerDeleteOriginal)
                                    {
                                        // has host speaker in speakerList
                                        for (int j = 0; j < speakerList.size(); j++)
                                        {
                                            if (releaseSpeakerList.get(i).getMac_addr().equals(speakerList.get(j).getMac_addr()))
                                            {
                                                isShowDialog = true;
                                                break;
                                            }
                                        }

                                        Log.i(TAG, "showDialog: " + isShowDialog);
                                        if (isShowDialog)
                                        {
                                            GroupClass groupClass;
                                            if (releaseSpeakerList.get(i) instanceof StereoClass)
                                            {
                                                groupClass = SpeakerManager.getCurrScene().getGroupClassByFullName(((StereoClass) releaseSpeakerList.get(i)).getSpeakerGroupFullName());
                                            }
                                            else
                                            {
                                                groupClass = SpeakerManager.getCurrScene().getGroupClassByFullName(releaseSpeakerList.get(i).getSpeakerGroupFullName());
                                            }
                                            
                                            if (groupClass.getSpeakerList().size() > 1)
                                            {
                                                Log.i(TAG, "add i = " + i + " to hostSpeakerDeletedIndexOther");
                                                 hostSpeakerDeletedIndexOther.add(i);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                   // whether exist another host speaker in other group after original host speaker be removed
                    List<Integer> otherGroupHostSpeakerAddToSpeakerListIndex = new ArrayList<Integer>();
                    // Collects indexes into speakerList of ticked hosts other than the clicked
                    // group's host, which are hosts being taken from another group.
                    // speakerListOriginalHostSpeakerMac holds that host's MAC.
                    String speakerListOriginalHostSpeakerMac = "";

                    // If several starting members report isHost, the last one in list order wins.
                    // If none does, the MAC keeps its initial value.
                    for (int i = 0; i < speakerListOriginal.size(); i++)
                    {
                        if (speakerListOriginal.get(i).isHost())
                        {
                            speakerListOriginalHostSpeakerMac = speakerListOriginal.get(i).getMac_addr();
                        }
                    }

                    Log.i(TAG, "speakerListOriginalHostSpeakerMac: " + speakerListOriginalHostSpeakerMac);
                    for (int i = 0; i < speakerList.size(); i++)
                    {
                        if (speakerList.get(i).isHost())
                        {
                            if (!speakerList.get(i).getMac_addr().equals(speakerListOriginalHostSpeakerMac))
                            {
                                GroupClass groupClass;
                                if (speakerList.get(i) instanceof StereoClass)
                                {
                                    groupClass = SpeakerManager.getCurrScene().getGroupClassByFullName(((StereoClass) speakerList.get(i)).getSpeakerGroupFullName());
                                }
                                else
                                {
                                    groupClass = SpeakerManager.getCurrScene().getGroupClassByFullName(speakerList.get(i).getSpeakerGroupFullName());
                                }                                
                                
                                // A host alone in its current group is not listed, so pulling in a
                                // lone speaker raises no warning.
                                if (groupClass.getSpeakerList().size() > 1)
                                {
                                    Log.i(TAG, "add speakerList i = " + i + " to otherGroupHostSpeakerAddToSpeakerListIndex");
                                    otherGroupHostSpeakerAddToSpeakerListIndex.add(i);
                                }
                            }
                        }
                    }

                    Log.i(TAG, "size 1: " + hostSpeakerDeletedIndexOriginal.size() + ", size 2: " + hostSpeakerDeletedIndexOther.size() 
                            + ", size 3: " + otherGroupHostSpeakerAddToSpeakerListIndex.size());
                    
                    // Case priority: 1 is a released starting host with a released other-group
                    // host, 2 a released starting host with an added host, 3 a released
                    // other-group host with an added host, and 4 to 6 each list alone in that same
                    // order. 0 means no host is affected and no dialog appears. Example: the
                    // clicked group's host is unticked and a host from a three-speaker group is
                    // ticked, so the case is 2.
                    int deleteHostSpeakerDialogCase = 0;
                    if ((hostSpeakerDeletedIndexOriginal.size() > 0) || (hostSpeakerDeletedIndexOther.size() > 0) || (otherGroupHostSpeakerAddToSpeakerListIndex.size() > 0))
                    {
                        if ((hostSpeakerDeletedIndexOriginal.size() > 0) && (hostSpeakerDeletedIndexOther.size() > 0))
                        {
                            // original host speaker & other group host speaker
                            deleteHostSpeakerDialogCase = 1;
                        }
                        else if ((hostSpeakerDeletedIndexOriginal.size() > 0) && (otherGroupHostSpeakerAddToSpeakerListIndex.size() > 0))
                        {
                            // original host speaker & added other group host speaker
                             deleteHostSpeakerDialogCase = 2;
                        }
                        else if ((hostSpeakerDeletedIndexOther.size() > 0) && (otherGroupHostSpeakerAddToSpeakerListIndex.size() > 0))
                        {
                            // other group host speaker & this group add other group host speaker
                             deleteHostSpeakerDialogCase = 3;
                        }
                        else if (hostSpeakerDeletedIndexOriginal.size() > 0)
                        {
                            deleteHostSpeakerDialogCase = 4;
                        }
                        else if (hostSpeakerDeletedIndexOther.size() > 0)
                        {
                            deleteHostSpeakerDialogCase = 5;
                        }
                        else
                        {
                            deleteHostSpeakerDialogCase = 6;
                        }
                    }

                    Log.i(TAG, "deleteHostSpeakerDialogCase: " + deleteHostSpeakerDialogCase);

                    // get content string according to deleteHostSpeakerDialogCase
                    String contentString = "";

                    // Each message joins a localized prefix, speaker names and a suffix, then
                    // appends the common reminder text. The delete part names only the first
                    // released starting host.
                    if (deleteHostSpeakerDialogCase != 0)
                    {
                        String testStringPrefix1 = getResources().getString(R.string.speaker_grouping_delete_host_speaker_hint1);
                        String testStringSuffix1 = getResources().getString(R.string.speaker_grouping_delete_host_speaker_hint2);
                        String testStringPrefix2 = getResources().getString(R.string.speaker_grouping_add_host_speaker_hint1);
                        String testStringSuffix2 = getResources().getString(R.string.speaker_grouping_add_host_speaker_hint2);
                        String testStringPrefixCommon = getResources().getString(R.string.speaker_grouping_reminds);

                        if (deleteHostSpeakerDialogCase == 1)
                        {
                            Log.i(TAG, "deleteHostSpeakerDialogCase == 1, delete original host speaker & other group host speaker");
                            //delete original host speaker
                            String contentString1 = testStringPrefix1 + releaseSpeakerList.get(hostSpeakerDeletedIndexOriginal.get(0)).getSpeakerNickName() + testStringSuffix1;

                            // delete other group host speaker
                            String speakerNamePadHostSpeakerName = "";
                            for (int i = 0; i < hostSpeakerDeletedIndexOther.size(); i++)
                            {
                                // Names are joined with a leading ", " that substring(2) strips
                                // afterwards: names Den and Kitchen build ", Den, Kitchen", which
                                // becomes "Den, Kitchen". This needs at least one name, and every
                                // case that reaches this code has a non-empty list to draw from.
                                speakerNamePadHostSpeakerName = speakerNamePadHostSpeakerName + ", " + releaseSpeakerList.get(hostSpeakerDeletedIndexOther.get(i)).getSpeakerNickName();
                            }
                            
                            String contentString2 = testStringPrefix2 + speakerNamePadHostSpeakerName.substring(2, speakerNamePadHostSpeakerName.length()) + testStringSuffix2;
                            contentString = contentString1 + contentString2 + testStringPrefixCommon;
                        }
                        
                        else if (deleteHostSpeakerDialogCase == 2)
                        {
                            Log.i(TAG, "deleteHostSpeakerDialogCase == 2");
                            //delete original host speaker
                            String contentString1 = testStringPrefix1 + releaseSpeakerList.get(hostSpeakerDeletedIndexOriginal.get(0)).getSpeakerNickName() + testStringSuffix1;

                            // add other group host speaker
                            String speakerNamePadHostSpeakerName = "";
                            for (int i = 0; i < otherGroupHostSpeakerAddToSpeakerListIndex.size(); i++)
                            {
                                speakerNamePadHostSpeakerName = speakerNamePadHostSpeakerName + ", " + speakerList.get(otherGroupHostSpeakerAddToSpeakerListIndex.get(i)).getSpeakerNickName();
                            }

                            String contentString2 = testStringPrefix2 + speakerNamePadHostSpeakerName.substring(2, speakerNamePadHostSpeakerName.length()) + testStringSuffix2;
                            contentString = contentString1 + contentString2 + testStringPrefixCommon;
                        }
                        
                        else if (deleteHostSpeakerDialogCase == 3)
                        {
                            Log.i(TAG, "deleteHostSpeakerDialogCase == 3");
                            
                            // delete other group host speaker
                            String speakerNamePadHostSpeakerName = "";
                            for (int i = 0; i < hostSpeakerDeletedIndexOther.size(); i++)
                            {
                                speakerNamePadHostSpeakerName = speakerNamePadHostSpeakerName + ", " + releaseSpeakerList.get(hostSpeakerDeletedIndexOther.get(i)).getSpeakerNickName();
                            }
                            
                            // Case 3 puts released and added hosts into one name list under the
                            // add-host wording.
                            for (int i = 0; i < otherGroupHostSpeakerAddToSpeakerListIndex.size(); i++)
                            {
                                speakerNamePadHostSpeakerName = speakerNamePadHostSpeakerName + ", " + speakerList.get(otherGroupHostSpeakerAddToSpeakerListIndex.get(i)).getSpeakerNickName();
                            }
                            
                            String contentString2 = testStringPrefix2 + speakerNamePadHostSpeakerName.substring(2, speakerNamePadHostSpeakerName.length()) + testStringSuffix2;
                            contentString = contentString2 + testStringPrefixCommon;
                        }
                        
                        else if (deleteHostSpeakerDialogCase == 4)
                        {
                            Log.i(TAG, "deleteHostSpeakerDialogCase == 4, only delete original host speaker");
                            // Example: the clicked group's host Den is unticked and no other host
                            // is involved. The text is the delete-host prefix, then Den, then the
                            // delete-host suffix, then the reminder.
                            String contentString1 = testStringPrefix1 + releaseSpeakerList.get(hostSpeakerDeletedIndexOriginal.get(0)).getSpeakerNickName() + testStringSuffix1;
                            contentString = contentString1 + testStringPrefixCommon;
                        }
                        else if (deleteHostSpeakerDialogCase == 5)
                        {
                            Log.i(TAG, "deleteHostSpeakerDialogCase == 5, only delete other group host speaker");
                            // delete other group host speaker
                            String speakerNamePadHostSpeakerName = "";
                            for (int i = 0; i < hostSpeakerDeletedIndexOther.size(); i++)
                            {
                                speakerNamePadHostSpeakerName = speakerNamePadHostSpeakerName + ", " + releaseSpeakerList.get(hostSpeakerDeletedIndexOther.get(i)).getSpeakerNickName();
                            }

                            String contentString2 = testStringPrefix2 + speakerNamePadHostSpeakerName.substring(2, speakerNamePadHostSpeakerName.length()) + testStringSuffix2;
                            contentString = contentString2 + testStringPrefixCommon;
                        }
                        else if (deleteHostSpeakerDialogCase == 6)
                        {
                            Log.i(TAG, "deleteHostSpeakerDialogCase == 6");
                            
                            // add other group host speaker
                            String speakerNamePadHostSpeakerName = "";
                            
                            for (int i = 0; i < otherGroupHostSpeakerAddToSpeakerListIndex.size(); i++)
                            {
                                speakerNamePadHostSpeakerName = speakerNamePadHostSpeakerName + ", " + speakerList.get(otherGroupHostSpeakerAddToSpeakerListIndex.get(i)).getSpeakerNickName();
                            }

                            String contentString2 = testStringPrefix2 + speakerNamePadHostSpeakerName.substring(2, speakerNamePadHostSpeakerName.length()) + testStringSuffix2;
                            contentString = contentString2 + testStringPrefixCommon;
                        }
                    }

                    if (deleteHostSpeakerDialogCase != 0)
                    {
                        Log.i(TAG, ">>>>>>show deleteHostSpeakerDialog");
                        
                        // Nothing is renamed or sent until the positive button is pressed. The
                        // negative button and an outside touch only close the dialog and leave
                        // every speaker object as it was, so confirm can be tried again.
                        final SwpDialogClass dialog = new SwpDialogClass(context);
                        dialog.setTitleVisible(false);
                        dialog.setContent(contentString);
                        // A touch outside closes the dialog just as the negative button does, with
                        // nothing sent.
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setOnPositiveClickListener(new OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                Log.i(TAG, ">>>>>>click positive button");
                                
                                // Applies the same naming rules as the no-dialog branch further
                                // down, so any change to the naming must be made in both places.
                                String baseGroupNewName = "";
                                List<SpeakerClass> speakerTempList = new ArrayList<SpeakerClass>();
                                String speakerGroupNameSuffixId = "";// add the suffix after adding group
                                
                                // A one-speaker starting group with a larger selection becomes a
                                // multi-speaker group. It is named after the starting speaker if
                                // that speaker is still ticked, otherwise after the first ticked
                                // speaker by row order. The name is nickname + suffixString +
                                // timestamp suffix.
                                if (speakerListOriginal.size() == 1)
                                {
                                    if (speakerList.size() != 1)
                                    {
                                        Log.i(TAG, ">>>>>>speakerListOriginal.size() == 1 && speakerList.size() > 1");
                                        
                                        String speakerName = "";
                                        boolean isOriginalSpeakerInSpeakerList = false;
                                        
                                        for (int i = 0; i < speakerList.size(); i++)
                                        {
                                            if ((speakerList.get(i)).getMac_addr().equals(speakerListOriginal.get(0).getMac_addr()))
                                            {
                                                isOriginalSpeakerInSpeakerList = true;
                                                break;
                                            }
                                        }

                                        Log.i(TAG, ">>>>>>isOriginalSpeakerInSpeakerList: " + isOriginalSpeakerInSpeakerList);
                                        // whether contain original group
                                        boolean containBaseOriginalGroup = false;
                                        if (isOriginalSpeakerInSpeakerList)
                                        {
                                            speakerName = speakerListOriginal.get(0).getSpeakerNickName();                                          
                                        }
                                        else
                                        {
                                            // getFirstCheckedSpeakerInSpeakerListPostion maps the
                                            // lowest ticked row to that speaker's index in
                                            // speakerList.
                                            speakerName = speakerList.get(getFirstCheckedSpeakerInSpeakerListPostion()).getSpeakerNickName();
                                        }
                                         
                                        Log.i(TAG, ">>>>>>set speakerNickName: " + speakerName);
                                        
                                        // The suffix is taken once and shared by every ticked
                                        // speaker, so they all end up with one common group name.
                                        speakerGroupNameSuffixId = getSpeakerGroupNameSuffixId();
                                        baseGroupNewName = speakerName + suffixString + speakerGroupNameSuffixId; 
                                        
                                        // Checked before the renaming loop, because that loop
                                        // overwrites each group full name and the comparison with
                                        // the clicked group's name would then never match.
                                        for (int i = 0; i < speakerList.size(); i++)
                                        {
                                            if (speakerList.get(i).getSpeakerGroupFullName().equals(speakerGroupingGroupFullName))
                                            {
                                                containBaseOriginalGroup = true;
                                                break;
                                            }
                                        }                                       

                                        // rename all selected speakers to the new group name
                                        for (int i = 0; i < speakerList.size(); i++)
                                        {
                                            String oldSpeakerGroupName;
                                            if (speakerList.get(i) instanceof StereoClass)
                                            {
                                                oldSpeakerGroupName = ((StereoClass) speakerList.get(i)).getSpeakerGroupFullName();
                                            }
                                            else
                                            {
                                                oldSpeakerGroupName = speakerList.get(i).getSpeakerGroupFullName();
                                            }
                                            
                                            speakerList.get(i).setSpeakerGroupOldName(oldSpeakerGroupName);
                                            // Only the group full name changes for members of a
                                            // multi-speaker group. Their speaker full names are
                                            // left alone, unlike the single-speaker branches,
                                            // which set both.
                                            speakerList.get(i).setSpeakerGroupFullName(speakerName + suffixString + speakerGroupNameSuffixId);
                                        }

                                        // base group selected
                                        if (containBaseOriginalGroup == true)
                                        {
                                            // When any ticked speaker came from the clicked group,
                                            // SpeakerMainFragment is handed the name that group
                                            // now has. speakerList.get(0) is enough because every
                                            // ticked speaker now carries the same name.
                                            SpeakerMainFragment.speakerRenameGroupNewName = speakerList.get(0).getSpeakerGroupFullName();
                                            Log.i(TAG, ">>>>>>speakerListOriginal.size() == 1 && speakerList.size() > 1, set SpeakerMainFragment.speakerRenameGroupNewName = " + SpeakerMainFragment.speakerRenameGroupNewName);
                                        }
                                    }
                                    else
                                    {
                                        Log.i(TAG, ">>>>>>speakerListOriginal.size() == 1 && speakerList.size() == 1");
                                        // One starting speaker and one ticked speaker: the ticked
                                        // one becomes a lone group named nickname + suffix,
                                        // without suffixString, and both its group and speaker
                                        // full names take that value. speakerRenameGroupNewName is
                                        // not set on this path.
                                        String speakerName = speakerList.get(getFirstCheckedSpeakerInSpeakerListPostion()).getSpeakerNickName();
										speakerGroupNameSuffixId = getSpeakerGroupNameSuffixId();
                                        baseGroupNewName = speakerName + speakerGroupNameSuffixId;

                                        for (int i = 0; i < speakerList.size(); i++)
                                        {
                                            String oldSpeakerGroupName;
                                            if (speakerList.get(i) instanceof StereoClass)
                                            {
                                                oldSpeakerGroupName = ((StereoClass) speakerList.get(i)).getSpeakerGroupFullName();
                                            }
                                            else
                                            {
                                                oldSpeakerGroupName = speakerList.get(i).getSpeakerGroupFullName();
                                            }

                                            speakerList.get(i).setSpeakerGroupOldName(oldSpeakerGroupName);
                                            speakerList.get(i).setSpeakerGroupFullName(speakerName + speakerGroupNameSuffixId);
                                            speakerList.get(i).setSpeakerFullName(speakerName + speakerGroupNameSuffixId);
                                        }
                                    }
                                }
                                else
                                {
                                    if (speakerList.size() != 1)
                                    {
                                        Log.i(TAG, ">>>>>>speakerListOriginal.size() > 1 && speakerList.size() > 1");
                                        
                                        String baseLastSpeakerNewName = "";
                                        // allDeletedSpeakerList stays true only if no starting
                                        // member is ticked; the search stops at the first ticked
                                        // starting member.
                                        boolean allDeletedSpeakerList = true;
                                        for (int i = 0; i < speakerListOriginal.size(); i++)
                                        {
                                            for (int j = 0; j < speakerList.size(); j++)
                                            {
                                                if ((speakerListOriginal.get(i)).getMac_addr().equals((speakerList.get(j)).getMac_addr()))
                                                {
                                                    allDeletedSpeakerList = false;
                                                    break;
                                                }
                                            }
                                            
                                            // The outer loop also ends as soon as one ticked
                                            // starting member has been found.
                                            if (!allDeletedSpeakerList)
                                            {
                                                break;
                                            }
                                        }

                                        Log.i(TAG, ">>>>>>isDeletedAllSpeakerListOriginal: " + allDeletedSpeakerList);
                                        if (!allDeletedSpeakerList)
                                        {
                                            Log.i(TAG, ">>>>>>has original speaker in speakerList");
                                            
                                            // While any starting member is still ticked, the group
                                            // keeps the group nickname stored on the first
                                            // starting speaker, followed by a fresh suffix.
                                            // Otherwise the first ticked speaker by row order
                                            // names the group, as in the one-speaker case.
                                            baseLastSpeakerNewName = speakerListOriginal.get(0).getSpeakerGroupNickName();
                                            speakerGroupNameSuffixId = getSpeakerGroupNameSuffixId();
                                            baseGroupNewName = baseLastSpeakerNewName + speakerGroupNameSuffixId; 

                                            boolean containBaseOriginalGroup = false;
                                            for (int i = 0; i < speakerList.size(); i++)
                                            {
                                                if (speakerList.get(i).getSpeakerGroupFullName().equals(speakerGroupingGroupFullName))
                                                {
                                                    containBaseOriginalGroup = true;
                                                    break;
                                                }
                                            }

                                            // rename group
                                            for (int i = 0; i < speakerList.size(); i++)
                                            {
                                                String oldSpeakerGroupName;
                                                if (speakerList.get(i) instanceof StereoClass)
                                                {
                                                    oldSpeakerGroupName = ((StereoClass) speakerList.get(i)).getSpeakerGroupFullName();
                                                }
                                                else
                                                {
                                                    oldSpeakerGroupName = speakerList.get(i).getSpeakerGroupFullName();
                                                }

                                                speakerList.get(i).setSpeakerGroupOldName(oldSpeakerGroupName);
                                                // Every ticked speaker, including ones pulled from
                                                // other groups, takes this same group full name.
                                                speakerList.get(i).setSpeakerGroupFullName(baseLastSpeakerNewName + speakerGroupNameSuffixId);
                                            }

                                            // base group selected
                                            if (containBaseOriginalGroup == true)
                                            {
                                                SpeakerMainFragment.speakerRenameGroupNewName = speakerList.get(0).getSpeakerGroupFullName();
                                                Log.i(TAG, ">>>>>>speakerListOriginal.size() > 1 && speakerList.size() > 1, set SpeakerMainFragment.speakerRenameGroupNewName = " + SpeakerMainFragment.speakerRenameGroupNewName);
                                            }
                                        }
                                        else
                                        {
                                            Log.i(TAG, ">>>>>>not any original speaker in speakerList");
                                            
                                            String speakerName = speakerList.get(getFirstCheckedSpeakerInSpeakerListPostion()).getSpeakerNickName();
                                            speakerGroupNameSuffixId = getSpeakerGroupNameSuffixId();
                                            baseGroupNewName = speakerName + suffixString + speakerGroupNameSuffixId;

                                            for (int i = 0; i < speakerList.size(); i++)
                                            {
                                                String oldSpeakerGroupName;
                                                if (speakerList.get(i) instanceof StereoClass)
                                                {
                                                    oldSpeakerGroupName = ((StereoClass) speakerList.get(i)).getSpeakerGroupFullName();
                                                }
                                                else
                                                {
                                                    oldSpeakerGroupName = speakerList.get(i).getSpeakerGroupFullName();
                                                }

                                                speakerList.get(i).setSpeakerGroupOldName(oldSpeakerGroupName);
                                                speakerList.get(i).setSpeakerGroupFullName(speakerName + suffixString + speakerGroupNameSuffixId);
                                            }
                                        }
                                    }
                                    else
                                    {
                                        // A multi-speaker starting group cut down to one ticked
                                        // speaker: that speaker becomes a lone group named after
                                        // its own nickname. speakerRenameGroupNewName is set only
                                        // if the speaker belonged to the clicked group.
                                        Log.i(TAG, ">>>>>>speakerListOriginal.size() > 1 && speakerList.size() == 1");
                                        speakerGroupNameSuffixId = getSpeakerGroupNameSuffixId();
                                        baseGroupNewName = speakerList.get(0).getSpeakerNickName() + speakerGroupNameSuffixId; 

                                        // check whether contains base group, as long as contain it can change group name
                                        boolean containBaseOriginalGroup = false;
                                        // Compared before the rename below overwrites the group
                                        // full name.
                                        if ((speakerList.get(0)).getSpeakerGroupFullName().equals(speakerGroupingGroupFullName))
                                        {
                                            containBaseOriginalGroup = true;
                                        }
    
                                        String oldSpeakerGroupName;
                                        if (speakerList.get(0) instanceof StereoClass)
                                        {
                                            oldSpeakerGroupName = ((StereoClass) speakerList.get(0)).getSpeakerGroupFullName();
                                        }
                                        else
                                        {
                                            oldSpeakerGroupName = speakerList.get(0).getSpeakerGroupFullName();
                                        }
                                        
                                        // rename group
                                        (speakerList.get(0)).setSpeakerGroupOldName(oldSpeakerGroupName);
                                        (speakerList.get(0)).setSpeakerGroupFullName((speakerList.get(0)).getSpeakerNickName() + speakerGroupNameSuffixId);     
                                        (speakerList.get(0)).setSpeakerFullName((speakerList.get(0)).getSpeakerNickName() + speakerGroupNameSuffixId);

                                        // base group selected
                                        if (containBaseOriginalGroup == true)
                                        {
                                            SpeakerMainFragment.speakerRenameGroupNewName = speakerList.get(0).getSpeakerGroupFullName();
                                            Log.i(TAG, ">>>>>>speakerListOriginal.size() > 1 && speakerList.size() = 1, set SpeakerMainFragment.speakerRenameGroupNewName = " + SpeakerMainFragment.speakerRenameGroupNewName);
                                        }
                                    }
                                }

                                // Each released speaker gets its own suffix and so becomes a
                                // separate single-speaker group named after its nickname, with the
                                // speaker full name set to match.
                                if (releaseSpeakerList.size() > 0)
                                {
                                    for (int i = 0; i < releaseSpeakerList.size(); i++)
                                    {
                                        String oldSpeakerGroupName;
                                        String suffixId = getSpeakerGroupNameSuffixId();//  add suffix after new group name

                                        if (releaseSpeakerList.get(i) instanceof StereoClass)
                                        {
                                            oldSpeakerGroupName = ((StereoClass) releaseSpeakerList.get(i)).getSpeakerGroupFullName();
                                        }
                                        else
                                        {
                                            oldSpeakerGroupName = releaseSpeakerList.get(i).getSpeakerGroupFullName();
                                        }

                                        releaseSpeakerList.get(i).setSpeakerGroupOldName(oldSpeakerGroupName);
                                        releaseSpeakerList.get(i).setSpeakerGroupFullName(releaseSpeakerList.get(i).getSpeakerNickName() + suffixId);
                                        releaseSpeakerList.get(i).setSpeakerFullName(releaseSpeakerList.get(i).getSpeakerNickName() + suffixId);
                                    }
                                }
                                
                                Log.i(TAG, ">>>>>>speakerList: " + speakerList + ", releaseSpeakerList: " + releaseSpeakerList);
                                // The command lists ticked speakers first and released ones after
                                // them. Its count is the size of that combined list, and its old
                                // name is the clicked group's name from when the screen opened.
                                speakerTempList.addAll(speakerList);
                                if (releaseSpeakerList.size() > 0)
                                {
                                    speakerTempList.addAll(releaseSpeakerList);
                                }

                                // new group oldname is speakerGroupingGroupFullName, newname is baseGroupNewName
                                Log.i(TAG, ">>>>>>baseGroupOldName: " + speakerGroupingGroupFullName + ", baseGroupNewName: " + baseGroupNewName + ", speakerTempList: " + speakerTempList);
                                SpeakerGroupControl.changeSpeakerGroupNameCommand(speakerTempList.size(),
                                    speakerGroupingGroupFullName, baseGroupNewName, speakerTempList, false);
                                // Published in SpeakerMainFragment's static field, with the same
                                // value sent as the new group name.
                                SpeakerMainFragment.speakerGroupingGroupNewName = baseGroupNewName;

                                // The confirm dialog closes before the loading dialog, which
                                // cannot be cancelled, appears.
                                dialog.dismiss();
                                SwpFullScreenLoadingDialogClass swpFullScreenLoadingDialog = new SwpFullScreenLoadingDialogClass(context, 3);
                                swpFullScreenLoadingDialog.setCancelable(false);
                                swpFullScreenLoadingDialog.show();                               
                            }
                        });
                        
                        dialog.setOnNegativeClickListener(new OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                Log.i(TAG, "click negative button");
                                dialog.dismiss();
                            }
                        });                   
                        dialog.show();
                    }
                    else
                    {
                        Log.i(TAG, "not deleteHostSpeakerDialog");
                        
                        // No host is affected, so the same naming rules as the positive button
                        // above are applied at once.
                        String baseGroupNewName = "";
                        List<SpeakerClass> speakerTempList = new ArrayList<SpeakerClass>();
                        String speakerGroupNameSuffixId = "";// add the suffix after adding group
                        
                        if (speakerListOriginal.size() == 1)
                        {
                            if (speakerList.size() != 1)
                            {
                                Log.i(TAG, "speakerListOriginal.size() == 1 && speakerList.size() > 1");
                                
                                String speakerName = "";
                                boolean isOriginalSpeakerInSpeakerList = false;
                                for (int i = 0; i < speakerList.size(); i++)
                                {
                                    if ((speakerList.get(i)).getMac_addr().equals(speakerListOriginal.get(0).getMac_addr()))
                                    {
                                        isOriginalSpeakerInSpeakerList = true;
                                        break;
                                    }
                                }   

                                Log.i(TAG, "isOriginalSpeakerInSpeakerList: " + isOriginalSpeakerInSpeakerList);

                                boolean containBaseOriginalGroup = false;
                                if (isOriginalSpeakerInSpeakerList)
                                {
                                    // The single starting speaker keeps naming the group while it
                                    // is still ticked.
                                    speakerName = speakerListOriginal.get(0).getSpeakerNickName();
                                }
                                else
                                {
                                    speakerName = speakerList.get(getFirstCheckedSpeakerInSpeakerListPostion()).getSpeakerNickName();
                                }

                                Log.i(TAG, "set speakerNickName: " + speakerName);
                                
                                speakerGroupNameSuffixId = getSpeakerGroupNameSuffixId();
                                baseGroupNewName = speakerName + suffixString + speakerGroupNameSuffixId; 

                                for (int i = 0; i < speakerList.size(); i++)
                                {
                                    if (speakerList.get(i).getSpeakerGroupFullName().equals(speakerGroupingGroupFullName))
                                    {
                                        containBaseOriginalGroup = true;
                                        break;
                                    }
                                }
                                
                                // rename all selected speakers to the new group name
                                for (int i = 0; i < speakerList.size(); i++)
                                {
                                    String oldSpeakerGroupName;
                                    if (speakerList.get(i) instanceof StereoClass)
                                    {
                                        oldSpeakerGroupName = ((StereoClass) speakerList.get(i)).getSpeakerGroupFullName();
                                    }
                                    else
                                    {
                                        oldSpeakerGroupName = speakerList.get(i).getSpeakerGroupFullName();
                                    }

                                    speakerList.get(i).setSpeakerGroupOldName(oldSpeakerGroupName);
                                    speakerList.get(i).setSpeakerGroupFullName(speakerName + suffixString + speakerGroupNameSuffixId);
                                }

                                // base group selected
                                if (containBaseOriginalGroup == true)
                                {
                                    SpeakerMainFragment.speakerRenameGroupNewName = speakerList.get(0).getSpeakerGroupFullName();
                                    Log.i(TAG, "speakerListOriginal.size() == 1 && speakerList.size() > 1, set SpeakerMainFragment.speakerRenameGroupNewName = " + SpeakerMainFragment.speakerRenameGroupNewName);                                  
                                }
                            }
                            else
                            {
                                Log.i(TAG, "speakerListOriginal.size() == 1 && speakerList.size() == 1");
                                // Example: start {A}, selection {B} with nickname Den. B's group
                                // and speaker full names both become "Den/<millis>", and A goes to
                                // releaseSpeakerList as a starting member that is no longer
                                // ticked.
                                String speakerName = speakerList.get(getFirstCheckedSpeakerInSpeakerListPostion()).getSpeakerNickName();
                                speakerGroupNameSuffixId = getSpeakerGroupNameSuffixId();
                                baseGroupNewName = speakerName + speakerGroupNameSuffixId;
                                
                                for (int i = 0; i < speakerList.size(); i++)
                                {
                                    String oldSpeakerGroupName;
                                    if (speakerList.get(i) instanceof StereoClass)
                                    {
                                        oldSpeakerGroupName = ((StereoClass) speakerList.get(i)).getSpeakerGroupFullName();
                                    }
                                    else
                                    {
                                        oldSpeakerGroupName = speakerList.get(i).getSpeakerGroupFullName();
                                    }

                                    speakerList.get(i).setSpeakerGroupOldName(oldSpeakerGroupName);
                                    speakerList.get(i).setSpeakerGroupFullName(speakerName + speakerGroupNameSuffixId);
                                    speakerList.get(i).setSpeakerFullName(speakerName + speakerGroupNameSuffixId);
                                }
                            }
                        }
                        else
                        {
                            if (speakerList.size() != 1)
                            {
                                Log.i(TAG, "speakerListOriginal.size() > 1 && speakerList.size() > 1");
                                
                                String baseLastSpeakerNewName = "";
                                boolean isDeletedAllSpeakerListOriginal = true;
                                for (int i = 0; i < speakerListOriginal.size(); i++)
                                {
                                    for (int j = 0; j < speakerList.size(); j++)
                                    {
                                        if ((speakerListOriginal.get(i)).getMac_addr().equals((speakerList.get(j)).getMac_addr()))
                                        {
                                            isDeletedAllSpeakerListOriginal = false;
                                            break;
                                        }
                                    }

                                    if (!isDeletedAllSpeakerListOriginal)
                                    {
                                        break;
                                    }
                                }

                                Log.i(TAG, "isDeletedAllSpeakerListOriginal: " + isDeletedAllSpeakerListOriginal);
                                // Example: start {A, B}, where A stores the group nickname Living,
                                // and selection {B, C}. B is still ticked, so B and C both get the
                                // group full name "Living/<millis>", and A is released.
                                if (!isDeletedAllSpeakerListOriginal)
                                {
                                    Log.i(TAG, "has original speaker in speakerList");
                                    
                                    baseLastSpeakerNewName = speakerListOriginal.get(0).getSpeakerGroupNickName();
                                    speakerGroupNameSuffixId = getSpeakerGroupNameSuffixId();
                                    baseGroupNewName = baseLastSpeakerNewName + speakerGroupNameSuffixId;
                                    
                                    boolean containBaseOriginalGroup = false;
                                    for (int i = 0; i < speakerList.size(); i++)
                                    {
                                        if (speakerList.get(i).getSpeakerGroupFullName().equals(speakerGroupingGroupFullName))
                                        {
                                            containBaseOriginalGroup = true;
                                            break;
                                        }
                                    }
                                    
                                    // rename group
                                    for (int i = 0; i < speakerList.size(); i++)
                                    {
                                        String oldSpeakerGroupName;
                                        if (speakerList.get(i) instanceof StereoClass)
                                        {
                                            oldSpeakerGroupName = ((StereoClass) speakerList.get(i)).getSpeakerGroupFullName();
                                        }
                                        else
                                        {
                                            oldSpeakerGroupName = speakerList.get(i).getSpeakerGroupFullName();
                                        }

                                        speakerList.get(i).setSpeakerGroupOldName(oldSpeakerGroupName);                                    
                                        speakerList.get(i).setSpeakerGroupFullName(baseLastSpeakerNewName + speakerGroupNameSuffixId);
                                    }

                                    // base group selected
                                    if (containBaseOriginalGroup == true)
                                    {
                                        SpeakerMainFragment.speakerRenameGroupNewName = speakerList.get(0).getSpeakerGroupFullName();
                                        Log.i(TAG, "speakerListOriginal.size() > 1 && speakerList.size() > 1, set SpeakerMainFragment.speakerRenameGroupNewName = " + SpeakerMainFragment.speakerRenameGroupNewName);
                                    }
                                }
                                else
                                {
                                    Log.i(TAG, "not any original speaker in speakerList");
                                    
                                    // Example: start {A, B}, selection {C, D} with C's row above
                                    // D's. Both get C's nickname + suffixString + suffix, and A
                                    // and B are released into groups of their own.
                                    String speakerName = speakerList.get(getFirstCheckedSpeakerInSpeakerListPostion()).getSpeakerNickName();
                                    speakerGroupNameSuffixId = getSpeakerGroupNameSuffixId();
                                    baseGroupNewName = speakerName + suffixString + speakerGroupNameSuffixId;

                                    for (int i = 0; i < speakerList.size(); i++)
                                    {
                                        String oldSpeakerGroupName;
                                        if (speakerList.get(i) instanceof StereoClass)
                                        {
                                            oldSpeakerGroupName = ((StereoClass) speakerList.get(i)).getSpeakerGroupFullName();
                                        }
                                        else
                                        {
                                            oldSpeakerGroupName = speakerList.get(i).getSpeakerGroupFullName();
                                        }

                                        speakerList.get(i).setSpeakerGroupOldName(oldSpeakerGroupName);
                                        speakerList.get(i).setSpeakerGroupFullName(speakerName + suffixString + speakerGroupNameSuffixId);
                                    }
                                }                               
                            }
                            else
                            {
                                Log.i(TAG, "speakerListOriginal.size() > 1 && speakerList.size() == 1");
                                speakerGroupNameSuffixId = getSpeakerGroupNameSuffixId();
                                baseGroupNewName = (speakerList.get(0)).getSpeakerNickName() + speakerGroupNameSuffixId;
                                
                                // check whether contains base group, as long as contain it can change group name
                                boolean containBaseOriginalGroup = false;
                                if ((speakerList.get(0)).getSpeakerGroupFullName().equals(speakerGroupingGroupFullName))
                                {
                                    containBaseOriginalGroup = true;
                                }

                                String oldSpeakerGroupName;
                                if (speakerList.get(0) instanceof StereoClass)
                                {
                                    oldSpeakerGroupName = ((StereoClass) speakerList.get(0)).getSpeakerGroupFullName();
                                }
                                else
                                {
                                    oldSpeakerGroupName = speakerList.get(0).getSpeakerGroupFullName();
                                }
                                
                                // rename group
                                (speakerList.get(0)).setSpeakerGroupOldName(oldSpeakerGroupName);
                                (speakerList.get(0)).setSpeakerGroupFullName((speakerList.get(0)).getSpeakerNickName() + speakerGroupNameSuffixId);     
                                (speakerList.get(0)).setSpeakerFullName((speakerList.get(0)).getSpeakerNickName() + speakerGroupNameSuffixId);

                                // base group selected
                                if (containBaseOriginalGroup == true)
                                {
                                    SpeakerMainFragment.speakerRenameGroupNewName = speakerList.get(0).getSpeakerGroupFullName();
                                    Log.i(TAG, "speakerListOriginal.size() > 1 && speakerList.size() = 1, set SpeakerMainFragment.speakerRenameGroupNewName = " + SpeakerMainFragment.speakerRenameGroupNewName);
                                }
                            }
                        }

                        // release speakers
                        if (releaseSpeakerList.size() > 0)
                        {
                            // Same per-speaker split as in the dialog path: one fresh suffix per
                            // released speaker.
                            for (int i = 0; i < releaseSpeakerList.size(); i++)
                            {
                                String oldSpeakerGroupName;
                                String suffixId = getSpeakerGroupNameSuffixId();// add suffix after new group name

                                if (releaseSpeakerList.get(i) instanceof StereoClass)
                                {
                                    oldSpeakerGroupName = ((StereoClass) releaseSpeakerList.get(i)).getSpeakerGroupFullName();
                                }
                                else
                                {
                                    oldSpeakerGroupName = releaseSpeakerList.get(i).getSpeakerGroupFullName();
                                }

                                releaseSpeakerList.get(i).setSpeakerGroupOldName(oldSpeakerGroupName);
                                releaseSpeakerList.get(i).setSpeakerGroupFullName(releaseSpeakerList.get(i).getSpeakerNickName() + suffixId);
                                releaseSpeakerList.get(i).setSpeakerFullName(releaseSpeakerList.get(i).getSpeakerNickName() + suffixId);
                            }
                        }
                        
                        Log.i(TAG, "speakerList: " + speakerList + ", releaseSpeakerList: " + releaseSpeakerList);
                        speakerTempList.addAll(speakerList);
                        if (releaseSpeakerList.size() > 0)
                        {
                            speakerTempList.addAll(releaseSpeakerList);
                        }

                        // new group oldname is speakerGroupingGroupFullName, newname is baseGroupNewName
                        Log.i(TAG, "baseGroupOldName: " + speakerGroupingGroupFullName + ", baseGroupNewName: " + baseGroupNewName + ", speakerTempList: " + speakerTempList);
                        // Sent without any confirmation; the screen then sits behind the loading
                        // dialog, which cannot be cancelled.
                        SpeakerGroupControl.changeSpeakerGroupNameCommand(speakerTempList.size(), speakerGroupingGroupFullName, baseGroupNewName, speakerTempList, false);
                        SpeakerMainFragment.speakerGroupingGroupNewName = baseGroupNewName;

                        SwpFullScreenLoadingDialogClass swpFullScreenLoadingDialog = new SwpFullScreenLoadingDialogClass(context, 3);
                        swpFullScreenLoadingDialog.setCancelable(false);
                        swpFullScreenLoadingDialog.show();
                    }
                }
                else
                {
                    Log.i(TAG, "no change any speaker!");
                    // Membership is unchanged, so nothing is sent and the screen closes.
                    finish();
                }
            }
        }
    }

    /**
     * listview adapter class
     */
    class SpeakerListAdapter extends BaseAdapter
    {
        private LayoutInflater inflater = null;

        public SpeakerListAdapter(Context context)
        {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount()
        {
            // A null or empty speaker list yields zero rows.
            if ((speakerListAllSpeakers != null) && (speakerListAllSpeakers.size() > 0))
            {
                return speakerListAllSpeakers.size();
            }
            else
            {
                return 0;
            }
        }

        @Override
        public Object getItem(int position)
        {
            // No item objects or ids are exposed; rows are identified only by their position in
            // speakerListAllSpeakers.
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        /**
         * Binds one row. A newly inflated row takes its check state from group membership and the
         * synchronizing list and fills both flag arrays. A recycled row is rebound from those
         * arrays. Both then get the name, the listeners and the lock rules.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            Log.i(TAG, "getView()================= position: " + position);
            ItemViewHolder holder = null;
            
            // Row state is set when a row is first inflated, and a recycled row is rebound to
            // this position from the flag arrays. That state is the check mark, the enabled
            // state and both flag arrays.
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.speaker_grouping_list_item, null);
                holder = new ItemViewHolder();
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.speaker_grouping_layout);                
                holder.select = (CheckBox) convertView.findViewById(R.id.speaker_grouping_list_select);
                holder.speakerName = (TextView) convertView.findViewById(R.id.speaker_grouping_list_txt);
                holder.testSpeaker = (ImageView) convertView.findViewById(R.id.speaker_grouping_list_test_speaker);
                holder.testSpeaker.setVisibility(View.INVISIBLE);
                holder.mposition = position;
                convertView.setTag(holder);

                // judge whether is in group
                if (isThisSpeakerInClickGroup(speakerListAllSpeakers.get(position).getMac_addr()))
                {
                    Log.i(TAG, "holder.select.setChecked(true)");
                    // Members of the clicked group are shown ticked and flagged as original.
                    // isThisSpeakerAddToListAlready stays true only when no speakerList entry has
                    // this MAC, and only then is the speaker appended and its checked flag set.
                    holder.select.setSelected(true);
                    holder.select.setChecked(true);
                    isOriginalSpeaker[position] = true;

                    // judge speakerList is empty or not
                    if (speakerList.size() > 0)
                    {
                        // whether the speaker has been added to speakerList
                        boolean isThisSpeakerAddToListAlready = true;
                        for (int i = 0; i < speakerList.size(); i++)
                        {
                            if (speakerList.get(i).getMac_addr().equals(speakerListAllSpeakers.get(position).getMac_addr()))
                            {
                                isThisSpeakerAddToListAlready = false;
                                Log.i(TAG, "has add to speakerList");                                
                                break;
                            }
                        }
                        
                        if (isThisSpeakerAddToListAlready)
                        {
                           Log.i(TAG, "#####>>>>>2 2 add to speakerList, position: " + position);
                            speakerList.add(speakerListAllSpeakers.get(position));
                            isSpeakerChecked[position] = true;
                        }
                    }
                    else
                    {
                        Log.i(TAG, "#####>>>>>2 1 add to speakerList, position: " + position);
                        speakerList.add(speakerListAllSpeakers.get(position));
                        isSpeakerChecked[position] = true;
                    }
                }
                else
                {
                    // judge whether is in synchronizing                
                    if ((SpeakerMainFragment.speakerSynchronizingList != null) && (SpeakerMainFragment.speakerSynchronizingList.size() > 0))
                    {
                        // A non-member that SpeakerMainFragment lists as synchronizing is greyed
                        // out and disabled, and both of its flags are cleared so it never counts
                        // as ticked.
                        if (isThisSpeakerSynchronizing(speakerListAllSpeakers.get(position).getMac_addr()))
                        {
                            holder.select.setEnabled(false);
                            holder.speakerName.setTextColor(getResources().getColor(R.color.list_text_sub));
                            holder.itemLayout.setClickable(false);//not clickable
                            isOriginalSpeaker[position] = false;
                            isSpeakerChecked[position] = false;
                        }
                        else
                        {
                            holder.select.setSelected(false);                    
                            holder.select.setChecked(false);
                            isOriginalSpeaker[position] = false;
                            isSpeakerChecked[position] = false;
                        }
                    }
                    else
                    {
                        holder.select.setSelected(false);
                        holder.select.setChecked(false);
                        isOriginalSpeaker[position] = false;
                        isSpeakerChecked[position] = false;
                    }
                }
            }
            else
            {
                holder = (ItemViewHolder) convertView.getTag();
                // A recycled row that was built for another position is rebound to this position's
                // check and enabled state; name and listeners are set below.
                if (holder.mposition != position)
                {
                    holder.mposition = position;
                    // The synchronizing check covers only non-members, as on the inflate path.
                    // Enabled state and text colour are reset in both directions because this view
                    // may have been greyed out for another speaker.
                    boolean isSynchronizing = !isOriginalSpeaker[position] && isThisSpeakerSynchronizing(speakerListAllSpeakers.get(position).getMac_addr());
                    holder.select.setEnabled(!isSynchronizing);
                    holder.itemLayout.setClickable(!isSynchronizing);
                    holder.speakerName.setTextColor(getResources().getColor(isSynchronizing ? R.color.list_text_sub : R.color.text_normal));
                    holder.select.setSelected(isSpeakerChecked[position]);
                    holder.select.setChecked(isSpeakerChecked[position]);
                }
            }

            // The name and listeners are rebound on every call, fresh or recycled, so the
            // listeners capture this call's position.
            holder.speakerName.setText(speakerListAllSpeakers.get(position).getSpeakerNickName());
            
            // setOnClickListener also makes the layout clickable, so the lock rules further down,
            // which run after this call, settle whether the row can actually be tapped.
            holder.itemLayout.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Log.i(TAG, "click holder.itemLayout, position: " + position);

                    // The check box is found inside the tapped row, so the toggle acts on this
                    // row's own box. speakerList and isSpeakerChecked change together so they stay
                    // in step.
                    CheckBox oldCheckBox = (CheckBox) view.findViewById(R.id.speaker_grouping_list_select);
                    
                    if (oldCheckBox.isChecked())
                    {
                        oldCheckBox.setChecked(false);

                        Log.i(TAG, "#####<<<<<remove from speakerList, position: " + position);
                        // List.remove(Object) matches with equals. Every entry in speakerList was
                        // taken from speakerListAllSpeakers, so this same object is found and
                        // removed.
                        speakerList.remove(speakerListAllSpeakers.get(position));
                        isSpeakerChecked[position] = false;
                    }
                    else
                    {
                        oldCheckBox.setChecked(true);

                        boolean isThisSpeakerAddToListAlready = false;
                        
                        // judge speakerList is empty or not
                        if (speakerList.size() > 0)
                        {
                            // Appends only when no entry already has this MAC, so repeated taps
                            // never duplicate a speaker.
                            isThisSpeakerAddToListAlready = true;
                            for (int i = 0; i < speakerList.size(); i++)
                            {
                                if (speakerList.get(i).getMac_addr().equals(speakerListAllSpeakers.get(position).getMac_addr()))
                                {
                                    isThisSpeakerAddToListAlready = false;                                    
                                    Log.i(TAG, "CheckBox has add to speakerList");
                                    break;
                                }
                                else
                                {
                                    if (i == (speakerList.size() - 1))
                                    {
                                        isThisSpeakerAddToListAlready = true;
                                    }
                                }
                            }

                            if (isThisSpeakerAddToListAlready)
                            {
                                Log.i(TAG, "#####>>>>>1 2 add to speakerList, position: " + position);
                                speakerList.add(speakerListAllSpeakers.get(position));
                                isSpeakerChecked[position] = true;
                            }
                        }
                        else
                        {
                            // speakerList has no element
                            // check status
                            isThisSpeakerAddToListAlready = true;
                            Log.i(TAG, "#####>>>>>1 1 add to speakerList, position: " + position);
                            speakerList.add(speakerListAllSpeakers.get(position));
                            isSpeakerChecked[position] = true;
                        }
                    }
                }
                
            });

            // Lock rules for members of the clicked group, driven by itemType. A null type or 0
            // leaves the row tappable. For 7, 15 to 18, 6 and 8, a group of one is locked; in a
            // larger group only the speaker whose MAC equals the group's speakerMac is locked.
            // Other types keep the state set above. Example: type 6 in a two-speaker group whose
            // speakerMac is row B's MAC locks B and leaves A tappable.
            if (isThisSpeakerInClickGroup(speakerListAllSpeakers.get(position).getMac_addr()))
            {
                Log.i(TAG, "getView() itemType: " + itemType);

                if ((itemType == null) || itemType.equals("0"))
                {
                    holder.itemLayout.setClickable(true);
                    holder.select.setEnabled(true);
                    holder.speakerName.setTextColor(getResources().getColor(R.color.text_normal));
                }
                else if ((itemType.equals("7")) || (itemType.equals("15"))
                    || (itemType.equals("16")) || (itemType.equals("17"))
                    || (itemType.equals("18")) || (itemType.equals("6"))
                    || (itemType.equals("8")))
                {
                    if (speakerGroupingGroupClass.getSpeakerList().size() > 1)
                    {
                        if ((speakerGroupingGroupClass.getSpeakerMac() != null) && !speakerGroupingGroupClass.getSpeakerMac().equals(""))
                        {
                            if ((speakerListAllSpeakers.get(position).getMac_addr()).equals(speakerGroupingGroupClass.getSpeakerMac()))
                            {
                                Log.i(TAG, "&&&&&& set itemLayout not clickable, speakerName: " + speakerListAllSpeakers.get(position).getSpeakerNickName());
                                holder.select.setEnabled(false);
                                holder.speakerName.setTextColor(getResources().getColor(R.color.list_text_sub));
                                holder.itemLayout.setClickable(false);
                            }
                            else
                            {
                                Log.i(TAG, "&&&&&& set itemLayout clickable, mac address no equal");
                                holder.select.setEnabled(true);
                                holder.speakerName.setTextColor(getResources().getColor(R.color.text_normal));
                                holder.itemLayout.setClickable(true);//clickable
                            }
                        }
                        else
                        {
                            Log.i(TAG, "&&&&&& set itemLayout clickable, mac address is empty");
                            holder.select.setEnabled(true);
                            holder.speakerName.setTextColor(getResources().getColor(R.color.text_normal));
                            holder.itemLayout.setClickable(true);//clickable
                        }
                    }
                    else
                    {
                        // A one-member clicked group under these types is locked entirely, so its
                        // only speaker cannot be unticked.
                        Log.i(TAG, "set itemLayout not clickable, speakerName: " + speakerListAllSpeakers.get(position).getSpeakerNickName());
                        holder.select.setEnabled(false);
                        holder.speakerName.setTextColor(getResources().getColor(R.color.list_text_sub));
                        holder.itemLayout.setClickable(false);
                    }
                }
            }
            
            // A new listener on every bind, carrying this position.
            holder.testSpeaker.setOnClickListener(new OnClickTestSpeakerToneListener(position));
            
            return convertView;
        }
    }

    /**
     * Created in onCreate on the UI thread, so every case runs there and can touch views directly.
     * Senders set what to one of the MSG_ constants, and both refresh cases expect a HashMap in
     * obj.
     */
    public class SpeakerGroupingHandler extends Handler
    {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            switch (msg.what)
            {
            case MSG_FINISH_SPEAKER_GROUPING_ACTIVITY:
                Log.i(TAG, "enter MSG_FINISH_SPEAKER_GROUPING_ACTIVITY, finish SpeakerGroupingActivity!");
                if (SpeakerGroupingPadActivity.this != null)
                {
                    finish();
                    overridePendingTransition(-1, -1);
                }
                break;

            case MSG_REFRESH_MUSIC_INFO:
                {
                    Log.i(TAG, "======update SpeakerGroupingActivity nowplaying info.");

                    // obj must be a HashMap holding the group name; messages for any other group
                    // are ignored.
                    HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
                    String groupName = (String) map.get("groupName");

                    Log.i(TAG, "msg groupName: " + groupName + ", speakerGroupingGroupFullName: " + speakerGroupingGroupFullName);               
                    
                    if ((groupName != null) && groupName.equals(speakerGroupingGroupFullName))
                    {
                        // These locals shadow the static and instance fields of the same names.
                        // The static fields are reached through the class name, and the refreshed
                        // itemType is never written to the instance field.
                        String itemType = "";
                        String title = "";
                        String artist = "";
                        String album = "";
                        String coverUrl = "";
                        SyncMediaItem currentMedia;

                        // Media is re-read from the scene's group by name, not taken from the
                        // message.
                        GroupClass groupClass = SpeakerManager.getCurrScene().getGroupClassByFullName(groupName);
                        if (groupClass != null)
                        {
                            if (groupClass.getCurrentMedia() != null)
                            {                       
                                currentMedia = groupClass.getCurrentMedia();
                                itemType = currentMedia.getItemType();
                                title = currentMedia.getName();
                                artist = currentMedia.getArtist();
                                album = currentMedia.getAlbum();
                                coverUrl = currentMedia.getCoverUrl();

                                Log.i(TAG, "======itemType: " + itemType + ", title: " + title + ", artist: " + artist + ", album: " + album
                                    + ", coverUrl: " + coverUrl);

                                Log.i(TAG, "======SpeakerGroupingActivity: " + SpeakerGroupingPadActivity.title + ", " + SpeakerGroupingPadActivity.artist 
                                    + ", " + SpeakerGroupingPadActivity.album);

                                // A new track is applied only when title is non-empty and artist
                                // and album are non-null. If title, artist and album all match the
                                // stored values, the method returns at once and the label redraw
                                // below is skipped.
                                if ((title != null) && !title.equals("") && (artist != null) && (album != null))
                                {
                                    if (title.equals(SpeakerGroupingPadActivity.title) && artist.equals(SpeakerGroupingPadActivity.artist)
                                        && album.equals(SpeakerGroupingPadActivity.album))
                                    {
                                        Log.i(TAG, "======nowplaying info not change");
                                        return;
                                    }
                                    else
                                    {
                                        SpeakerGroupingPadActivity.title = title;
                                        SpeakerGroupingPadActivity.artist = artist;
                                        SpeakerGroupingPadActivity.album = album;
                                        SpeakerGroupingPadActivity.coverUrl = coverUrl;
                                    }

                                    if ((coverUrl != null) && !coverUrl.equals(""))
                                    {
                                        // The runnable reads the static coverUrl because the local
                                        // of that name is assigned more than once and so cannot be
                                        // captured by the anonymous class.
                                        musicCover.post(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                try
                                                {
                                                    if (isNightMode)
                                                    {
                                                        Picasso.with(context).load(SpeakerGroupingPadActivity.coverUrl).placeholder(R.drawable.local_music_cover_default_black)
                                                            .error(R.drawable.local_music_cover_default_black).resizeDimen(R.dimen.speaker_grouping_cover_size,
                                                            R.dimen.speaker_grouping_cover_size).centerInside().into(musicCover);
                                                    }
                                                    else
                                                    {
                                                        Picasso.with(context).load(SpeakerGroupingPadActivity.coverUrl).placeholder(R.drawable.local_music_cover_default)
                                                            .error(R.drawable.local_music_cover_default).resizeDimen(R.dimen.speaker_grouping_cover_size,
                                                            R.dimen.speaker_grouping_cover_size).centerInside().into(musicCover);
                                                    }
                                                }
                                                catch (Exception e)
                                                {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                    else
                                    {
                                        Log.i(TAG, "case 1 LoadArtistAlbumCover.loadListMusicCover()");
                                        // Without a URL, the cover comes from LoadArtistAlbumCover
                                        // through its four-argument form.
                                        LoadArtistAlbumCover.loadListMusicCover(context, currentMedia, musicCover, 0);
                                    }
                                }

                                // Labels follow the same type rules as showPlayingInfo, and the
                                // fixed-label types and the no-title case also reset the cover to
                                // the default image. When a URL was present, the posted Picasso
                                // load runs after this reset.
                                if (itemType != null)
                                {
                                    if ((itemType.equals("0")) || itemType.equals("7")
                                        || (itemType.equals("15")) || (itemType.equals("16"))
                                        || (itemType.equals("17")) || (itemType.equals("18"))
                                        || (itemType.equals("6")) || (itemType.equals("8"))
                                        || (itemType.equals("14")) || (itemType.equals("19")))
                                    {
                                        artistTextView.setVisibility(View.GONE);

                                        if (itemType.equals("0"))
                                        {
                                            musicTextView.setText(getResources().getString(R.string.speaker_grouping_no_music));
                                        }
                                        else if ((itemType.equals("7"))
                                            || (itemType.equals("15"))
                                            || (itemType.equals("16"))
                                            || (itemType.equals("17"))
                                            || (itemType.equals("18")))
                                        {
                                            musicTextView.setText(getResources().getString(getAuxClassTitleId(itemType)));
                                        }
                                        else if (itemType.equals("6"))
                                        {
                                            musicTextView.setText(getResources().getString(R.string.bluetooth));
                                        }
                                        else if (itemType.equals("8"))
                                        {
                                            musicTextView.setText("AirPlay" + getResources().getString(R.string.speaker_grouping_airplay_cannot_group_play));
                                        }
                                        else if ((itemType.equals("14"))
                                            || (itemType.equals("19")))
                                        {
                                            musicTextView.setText(title);
                                        }
                                        
                                        if (isNightMode)
                                        {
                                            musicCover.setImageResource(R.drawable.local_music_cover_default_black);
                                        }
                                        else
                                        {
                                            musicCover.setImageResource(R.drawable.local_music_cover_default);
                                        }                                        
                                    }
                                    else
                                    {
                                        if ((title != null) && !title.equals(""))
                                        {
                                            artistTextView.setVisibility(View.VISIBLE);

                                            if (artist != null && artist.equals(""))
                                            {
                                                musicTextView.setText(title);
                                                artistTextView.setText(getResources().getString(R.string.nowplaying_unknowartist));
                                            }
                                            else
                                            {
                                                musicTextView.setText(title);
                                                artistTextView.setText(artist);
                                            }
                                        }
                                        else
                                        {
                                            artistTextView.setVisibility(View.GONE);
                                            musicTextView.setText(getResources().getString(R.string.nowplaying_nomedia));

                                            if (isNightMode)
                                            {
                                                musicCover.setImageResource(R.drawable.local_music_cover_default_black);
                                            }
                                            else
                                            {
                                                musicCover.setImageResource(R.drawable.local_music_cover_default);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    
                    Log.i(TAG, "======end update SpeakerGroupingActivity nowplaying info.");
                }
                break;
            // msg.obj must be a HashMap. "groupName" is dereferenced without a null check, so it
            // must be present; "speakerMac" and "itemType" are optional. Only itemType is stored.
            // The redraw reapplies the lock rules, with the new itemType, to the rows on screen.
            case MSG_REFRESH_SPEAKER_LIST_WHILE_DLNA:
                Log.i(TAG, "enter MSG_REFRESH_SPEAKER_LIST_WHILE_DLNA");
                {
                    HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
                    String groupName = (String) map.get("groupName");
                    String speakerMac = (String) map.get("speakerMac");
                    String itemType = (String) map.get("itemType");

                    Log.i(TAG, "groupName: " + groupName + ", speakerGroupingGroupFullName: "
                        + speakerGroupingGroupFullName + ", speakerMac: " + speakerMac);
                    
                    // Nothing happens while the screen has no group name or the message names
                    // another group. A matching message with a null or empty speakerMac also
                    // changes nothing.
                    if ((speakerGroupingGroupFullName != null) && !speakerGroupingGroupFullName.equals(""))
                    {
                        if (groupName.equals(speakerGroupingGroupFullName))
                        {
                            Log.i(TAG, "11111111111111111");
                            GroupClass groupClass = SpeakerManager.getCurrScene().getGroupClassByFullName(groupName);
                            if (groupClass != null)
                            {
                                Log.i(TAG, "2222222222222222");
                                if ((speakerMac != null) && !(speakerMac.equals("")))
                                {
                                    Log.i(TAG, "333333333333333333");
                                    // notifyDataSetChanged leaves speakerList and the flag arrays
                                    // untouched, so the user's ticks survive the redraw.
                                    SpeakerGroupingPadActivity.this.itemType = itemType;
                                    if (adapter != null)
                                    {
                                        Log.i(TAG, "444444444444444");
                                        Log.i(TAG, "adapter.notifyDataSetChanged()");
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    } 
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * listview item content class
     */
    class ItemViewHolder
    {
        /**
         * Views of one row, kept in the row's tag so that a recycled row needs no further
         * findViewById calls.
         */
        private RelativeLayout itemLayout;
        private CheckBox select;
        private TextView speakerName;
        private ImageView testSpeaker;
        /**
         * The position this row is bound to; getView compares it to rebind recycled rows.
         */
        private int mposition;
    }

    /**
     * Finds the ticked speaker with the lowest row, then returns that speaker's index in
     * speakerList, which is in the order speakers were added. Example: rows [A, B, C], with C
     * ticked before B, so speakerList is [C, B]. The lowest ticked row is 1 (B), and B sits at
     * index 1 in speakerList, so 1 is returned. With nothing ticked or no MAC match, the result
     * falls back to 0.
     */
    private int getFirstCheckedSpeakerInSpeakerListPostion()
    {
        int firstCheckedSpeakerPosition = 0;
        
        for (int i = 0; i < speakerListAllSpeakers.size(); i++)
        {
            if (isSpeakerChecked[i] == true)
            {
                firstCheckedSpeakerPosition = i;
                Log.i(TAG, "isSpeakerChecked[i] == true, for loop i = " + i);
                break;
            }
        }

        Log.i(TAG, "firstCheckedSpeakerPosition: " + firstCheckedSpeakerPosition);
        
        int result = 0;
        for (int i = 0; i < speakerList.size(); i++)
        {
            if (speakerList.get(i).getMac_addr().equals(speakerListAllSpeakers.get(firstCheckedSpeakerPosition).getMac_addr()))
            {
                result = i;
                break;
            }
        }

        Log.i(TAG, "getFirstCheckedSpeakerInSpeakerListPostion() result: " + result);
        return result;
    }

    /**
     * Builds "/" followed by the current time in milliseconds. The 10 ms sleep before reading the
     * clock keeps back-to-back calls from returning the same value, which matters where each
     * released speaker needs its own group name. An interrupted sleep is ignored.
     */
    private String getSpeakerGroupNameSuffixId()
    {
		try
        {
            Thread.currentThread().sleep(10);
        }
        catch (Exception e1)
        {}

        // combine the name after adding the group
        String suffix = "/" + new Date().getTime();// string for top speaker: nickname + suffix
        return suffix;
    }
}
