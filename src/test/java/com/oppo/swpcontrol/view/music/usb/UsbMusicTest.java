package com.oppo.swpcontrol.view.music.usb;

import static org.junit.Assert.*;

import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.Touch;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.dlna.dms.DmsMediaScanner;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.view.LaunchActivity;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.music.MusicDeviceFragment;
import com.oppo.swpcontrol.view.setup.SpeakerStandInRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import stubs.speaker.SpeakerStandIn;

/** The USB stick in the speaker stand-in (a folder of tagged files), from the source list to a song playing. */
@RunWith(RobolectricTestRunner.class)
public class UsbMusicTest {
    @Rule
    public SpeakerStandInRule spk = new SpeakerStandInRule(1);
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        File stick = tmp.newFolder("STICK");
        song(stick, "One.mp3", "Band", "First", "Rock");
        song(new File(stick, "Jazz"), "Two.mp3", "Able", "Second", "Jazz");
        System.setProperty("swp.usb.dir", stick.getPath());
        PlayAndSyncMusic.setReadyToPlay(true);
        DmsMediaScanner.getInstance(RuntimeEnvironment.getApplication()); // the phone's music lists, as the app starts them
        UsbDeviceManager.getInstance().setUsbDeviceList(null); // statics outlive a test under Robolectric
        USBFragment.targetdev = null;
        LaunchActivity.mPreferences = RuntimeEnvironment.getApplication().getSharedPreferences("swpcontrol", Context.MODE_PRIVATE);
        SpeakerManager.setCurrGroup(SpeakerManager.getCurrScene().getGroupList().get(0)); // the stand-in's group: statics outlive a test
        spk.startTab(MusicActivity.class);
    }

    @After
    public void tearDown() {
        System.clearProperty("swp.usb.dir");
    }

    /** A small audio file with an ID3v2.3 tag giving its artist, album and genre. */
    public static void song(File dir, String name, String artist, String album, String genre) throws Exception {
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        for (String[] f : new String[][] { { "TPE1", artist }, { "TALB", album }, { "TCON", genre } }) {
            frames.write(f[0].getBytes("ISO-8859-1"));
            frames.write(ByteBuffer.allocate(4).putInt(f[1].length() + 1).array());
            frames.write(new byte[3]);                                   // flags, text in Latin-1
            frames.write(f[1].getBytes("ISO-8859-1"));
        }
        int n = frames.size();
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name));
        out.write(new byte[] { 'I', 'D', '3', 3, 0, 0, (byte) (n >> 21 & 0x7f), (byte) (n >> 14 & 0x7f), (byte) (n >> 7 & 0x7f), (byte) (n & 0x7f) });
        frames.writeTo(out);
        out.write(new byte[4096]);                                       // the sound
        out.close();
    }

    static Fragment top() {
        return MusicActivity.peekStackItem();
    }

    static ListView list(Fragment f) {
        return (ListView) f.getView().findViewById(R.id.fragment_list_content);
    }

    /** The texts of the list's rows, each scrolled into view as a finger would. */
    static List<String> rows(ListView lv) {
        List<String> l = new ArrayList<String>();
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
            l.add(shown(Touch.row(lv, i)));
        }
        return l;
    }

    /** The texts on show in v, and a spinner on show. */
    public static String shown(View v) {
        String s = !v.isShown() ? "" : v instanceof TextView ? ((TextView) v).getText() + "|" : v instanceof ProgressBar ? "spinner|" : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += shown(((ViewGroup) v).getChildAt(i));
        return s;
    }

    /** The texts and spinner on show above the list's rows: the page's own views beside the list, and its header rows. */
    static String above(ListView lv) {
        String s = shown(top().getView()).replace(shown(lv), "");
        for (int i = 0; i < lv.getHeaderViewsCount(); i++) s += shown(Touch.row(lv, i));
        return s;
    }

    /** The header's song count as the code writes it, e.g. "(Total 2 songs)|". */
    static String count(int n) {
        Context c = top().getActivity();
        return "(" + c.getString(R.string.total) + n + c.getString(n > 1 ? R.string.songnumunit_pl : R.string.songnumunit) + ")|";
    }

    /** The position of the list's row showing text. */
    static int rowOf(ListView lv, String text) {
        List<String> l = rows(lv);
        for (int i = 0; i < l.size(); i++) if (l.get(i).contains(text)) return lv.getHeaderViewsCount() + i;
        throw new AssertionError(text + " not in " + l);
    }

    /** Opens Usb from the source list, waits for the speaker's stick and its database, and opens the stick. */
    private void openStick() throws Exception {
        SpeakerStandInRule.click(list(top()), MusicDeviceFragment.getTypePosition(MusicDeviceFragment.DEVICE_USB));
        final ListView sticks = list(top());
        assertTrue("stick listed, database in", SpeakerStandInRule.await(() -> sticks.getAdapter().getCount() == 1
                && UsbDeviceManager.getInstance().getUsbDevList().get(0).getUdevHasDBFile()));
        assertTrue(rows(sticks).get(0).contains("STICK"));
        SpeakerStandInRule.click(sticks, 0);
        assertTrue(top() instanceof UsbClassifyFragment);
    }

    /** Taps the row showing text and waits until the list opened has a row for each of texts, and no other. */
    private ListView open(String row, final String... texts) throws Exception {
        ListView lv = list(top());
        int at = rowOf(lv, row);
        lv.setSelection(at);                         // scrolled to the top, whole on screen (a folder's row is tall)
        SpeakerStandInRule.click(lv, at);
        boolean ok = SpeakerStandInRule.await(() -> {
            List<String> l = rows(list(top()));
            for (String t : texts) if (!l.toString().contains(t)) return false;
            return l.size() == texts.length;
        });
        assertTrue(row + " shows " + String.join(",", texts) + ", not " + rows(list(top())), ok);
        return list(top());
    }

    private static void back() {
        top().getActivity().onBackPressed();
        SpeakerStandInRule.idle();
    }

    @Test
    public void stickIsBrowsedBySongArtistAlbumGenreAndFolder() throws Exception {
        openStick();
        assertEquals("[One|MP3|Band - First|, Two|MP3|Able - Second|]", rows(open("Allmusic", "One", "Two")).toString());
        assertEquals("above the songs, just their count", count(2), above(list(top())));
        back();
        open("Artist", "Band", "Able");
        assertEquals("the artist's album, then its song row with just the song's name and type",
                "[Second|Able|, Two|MP3|]", rows(open("Able", "Second", "Two")).toString());
        back();
        back();
        open("Album", "First", "Second");
        assertEquals("the album's song row reads just the song's name and type", "[Two|MP3|]", rows(open("Second", "Two")).toString());
        assertEquals("Second|Able|" + count(1), above(list(top()))); // the album, its artist, its songs' count
        back();
        back();
        open("Genre", "Rock", "Jazz");
        open("Jazz", "Two");
        back();
        back();
        assertEquals("[Jazz|, One|MP3|Band - First|]", rows(open("Folderbrowse", "Jazz", "One")).toString()); // the stick's top folder
        assertEquals("above the folder's rows, its songs' count, no spinner", count(1), above(list(top())));
        open("Jazz", "Two");
    }

    @Test
    public void stickSongIsPlayedBySpeaker() throws Exception {
        openStick();
        ListView songs = open("Allmusic", "One", "Two");
        SpeakerStandInRule.click(songs, rowOf(songs, "Two"));
        final SpeakerStandIn.Group g = spk.standIn.groups.get(0);
        assertTrue("speaker plays the stick's file", SpeakerStandInRule.await(() -> {
            synchronized (spk.standIn) {
                return g.lastFetched != null && g.lastFetched.contains("Jazz/Two.mp3") && !g.lastFetched.contains("ERROR");
            }
        }));
        assertEquals("Two", spk.standIn.playState(g).get("name"));
        assertEquals(808, spk.standIn.playState(g).get("playState"));
    }
}
