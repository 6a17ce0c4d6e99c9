package com.oppo.swpcontrol.view.music.usb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.net.HttpServerService;
import com.oppo.swpcontrol.view.music.FakeSpeaker;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.music.MusicDeviceFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** J8/J9: the USB stick in the speaker, from the source list to a song playing on the speaker. */
@RunWith(RobolectricTestRunner.class)
public class UsbMusicTest {
    private static final String DEVICE_LIST = "{\"msgType\":1301,\"usbNum\":1,\"speakerInfo\":[{\"usbName\":\"STICK\","
            + "\"usbMntPath\":\"/mnt/usb1\",\"speakerMac\":\"00:11:22:33:44:55\",\"usb_dev_id\":\"1\",\"vendor_id\":\"v\","
            + "\"product_id\":\"p\",\"sn\":\"S1\",\"volume_label\":\"STICK\",\"avail_blk\":\"1\",\"total_blk\":\"2\","
            + "\"usb_unique\":\"U1\",\"free_size\":\"100\"}]}";
    private FakeSpeaker speaker;
    private HttpServerService service;

    @Before
    public void setUp() throws Exception {
        speaker = new FakeSpeaker();
        speaker.select(RuntimeEnvironment.getApplication());
        PlayAndSyncMusic.setReadyToPlay(true);
        UsbDeviceManager.getInstance().setUsbDeviceList(null); // statics outlive a test under Robolectric
        USBFragment.targetdev = null;
        service = Robolectric.buildService(HttpServerService.class).get();
        Robolectric.buildActivity(MusicActivity.class).setup();
        idle();
    }

    @After
    public void tearDown() {
        speaker.stop();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until cond holds (bounded, about 5 s). */
    static boolean idleUntil(Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 250; i++) {
            idle();
            if (cond.call()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    static ListView list(Fragment f) {
        return (ListView) f.getView().findViewById(R.id.fragment_list_content);
    }

    static void click(ListView lv, int position) {
        lv.performItemClick(null, position, 0);
        idle();
    }

    /** Opens USB from the source list and answers the device list with one stick. */
    private USBFragment openUsbWithOneStick() throws Exception {
        click(list(MusicActivity.peekStackItem()), MusicDeviceFragment.getTypePosition(MusicDeviceFragment.DEVICE_USB));
        assertTrue(MusicActivity.peekStackItem() instanceof USBFragment);
        assertNotNull("USB list asked", speaker.await("/usbeventcommand", "usbEventType", "getUsbList", 5000));
        service.parseHttpJson(DEVICE_LIST);
        idle();
        USBFragment usb = (USBFragment) MusicActivity.peekStackItem();
        assertEquals(1, list(usb).getAdapter().getCount());
        return usb;
    }

    private byte[] usbDatabase() throws Exception {
        File db = new File(RuntimeEnvironment.getApplication().getCacheDir(), "build.db");
        SQLiteDatabase d = SQLiteDatabase.openOrCreateDatabase(db, null);
        d.execSQL("CREATE TABLE Music (id INTEGER, type TEXT, name TEXT, dir TEXT, AUTHOR TEXT, ALBUM TEXT, GENRE TEXT)");
        d.execSQL("INSERT INTO Music VALUES (?,?,?,?,?,?,?)", new Object[] { 1, "1", "One.mp3", "%2Fmnt%2Fusb1%2FRock", "Band", "First", "Rock" });
        d.execSQL("INSERT INTO Music VALUES (?,?,?,?,?,?,?)", new Object[] { 2, "1", "Two.mp3", "%2Fmnt%2Fusb1%2FJazz", "Able", "Second", "Jazz" });
        d.close();
        return Files.readAllBytes(db.toPath());
    }

    @Test
    public void usbStickIsListedBrowsedAndPlayed() throws Exception {
        speaker.files.put("/usbeventcommand:getFileListDBFile", usbDatabase());
        USBFragment usb = openUsbWithOneStick();
        FakeSpeaker.Cmd info = speaker.await("/usbeventcommand", "usbEventType", "getUsbDBByUsbInfo", 5000);
        assertNotNull(info);
        assertEquals("U1", info.get("usbUnique"));

        service.parseHttpJson("{\"msgType\":1303,\"speaker_handle\":\"127.0.0.1:" + speaker.port() + "\",\"speakermac\":\"00:11:22:33:44:55\","
                + "\"usbdbpath\":\"/mnt/usb1/.oppo/music.db\",\"usbMntPath\":\"/mnt/usb1\",\"usbname\":\"STICK\",\"sn\":\"S1\","
                + "\"usb_unique\":\"U1\",\"free_size\":\"100\"}");
        idle();
        assertNotNull(speaker.await("/usbeventcommand", "usbEventType", "getFileListDBFile", 5000));
        final UsbDevice dev = UsbDeviceManager.getInstance().getUsbDevList().get(0);
        assertTrue("database downloaded", idleUntil(() -> dev.getUdevHasDBFile()));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "opposwpcontrol/music.db").exists());

        click(list(usb), 0);
        assertTrue(MusicActivity.peekStackItem() instanceof UsbClassifyFragment);
        click(list(MusicActivity.peekStackItem()), 0); // all songs
        assertTrue(idleUntil(() -> MusicActivity.peekStackItem() instanceof UsbAllMusicFragment
                && dev.getMusicListState() == 2));
        idle();
        ListView lv = UsbAllMusicFragment.mUsbAllMusicListView;
        assertEquals(2, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());

        click(lv, lv.getHeaderViewsCount() + 1); // Two.mp3
        FakeSpeaker.Cmd play = speaker.await("/playcontrolcommand", "playType", "initAndPlay", 5000);
        assertNotNull("speaker told to play", play);
        assertTrue(play.params.toString(), play.params.toString().contains("Two.mp3"));

        // sort: the header's sort button opens the dialog, its second row sorts by artist (Able < Band)
        lv.findViewById(R.id.loaded_sort_btn).dispatchTouchEvent(
                android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
        UsbListSortDialog sort = (UsbListSortDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        click((ListView) sort.findViewById(R.id.sortlist), 1);
        assertTrue("sorted by artist", idleUntil(() -> "Two.mp3".equals(UsbAllMusicFragment.mallmusicList.get(0).name)));
    }

    @Test
    public void folderBrowseReadsTheSpeakersFileList() throws Exception {
        String ini = "[Summary]\nreq_dir=/mnt/usb1/Rock\nspeaker_handler=127.0.0.1:" + speaker.port()
                + "\n[Folder]\n1=Live\n[File]\n1=One.mp3\n2=Two.mp3\n";
        speaker.files.put("/usbeventcommand:getFileListIniFile", ini.getBytes("UTF-8"));
        USBFragment usb = openUsbWithOneStick();
        click(list(usb), 0);
        ListView classify = list(MusicActivity.peekStackItem());
        click(classify, classify.getAdapter().getCount() - 1); // folders
        assertTrue(MusicActivity.peekStackItem() instanceof UsbFileFragment);
        FakeSpeaker.Cmd ask = speaker.await("/usbeventcommand", "usbEventType", "getFileList", 5000);
        assertNotNull(ask);
        assertEquals("/mnt/usb1", ask.get("fullPath"));

        service.parseHttpJson("{\"msgType\":1302,\"fileListPath\":\"/tmp/filelist.ini\"}");
        idle();
        assertNotNull(speaker.await("/usbeventcommand", "usbEventType", "getFileListIniFile", 5000));
        assertTrue(idleUntil(() -> UsbFileFragment.mfilelistinfo != null
                && UsbFileFragment.mfilelistinfo.getFilelist().size() == 3));
        FileListInfo info = UsbFileFragment.mfilelistinfo;
        assertEquals("/mnt/usb1/Rock", info.getDir());
        assertEquals(1, info.getFoldercount());
        assertEquals("Live", info.getFilelist().get(0).getName());
    }
}
