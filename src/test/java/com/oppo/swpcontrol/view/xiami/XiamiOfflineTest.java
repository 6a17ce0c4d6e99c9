/*
 * Checks that when the Xiami API address points at a port with no service, opening the rank
 * navigation still lands on a rank list fragment whose time-out page becomes visible, and that a
 * global search still delivers a Xiami tab, with a null object. It reuses XiamiJobsTest for the
 * class-level API server start and stop, the per-test setUp and tearDown, and the idleUntil and
 * top helpers. The swpcontrol.xiami.api system property is switched only for the body of the test
 * and put back in finally to the server's URL, so tests that run later talk to the working server
 * again.
 */
package com.oppo.swpcontrol.view.xiami;

import static com.oppo.swpcontrol.view.xiami.XiamiJobsTest.idleUntil;
import static com.oppo.swpcontrol.view.xiami.XiamiJobsTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.dlna.dms.DmsMediaScanner;
import com.oppo.swpcontrol.view.globalsearch.GlobalSearchConstants;
import com.oppo.swpcontrol.view.globalsearch.IntObjectPair;
import com.oppo.swpcontrol.view.globalsearch.search.GlobalSearchManager;
import com.oppo.swpcontrol.view.xiami.home.XiamiHomeNavigation;
import com.oppo.swpcontrol.view.xiami.rank.XmRankListFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Xiami web API unreachable: a failed XM request leaves a list screen on the list
 * template's time-out page (no crash), and still lets a global search tab finish.
 */
@RunWith(RobolectricTestRunner.class)
public class XiamiOfflineTest {
    /**
     * An instance held only so its per-test setUp and tearDown can run around this class's test.
     */
    private final XiamiJobsTest jobs = new XiamiJobsTest();

    @BeforeClass
    public static void startApi() throws Exception {
        XiamiJobsTest.startApi();
    }

    @AfterClass
    public static void stopApi() {
        XiamiJobsTest.stopApi();
    }

    @Before
    public void setUp() throws Exception {
        jobs.setUp();
    }

    @After
    public void tearDown() {
        jobs.tearDown();
    }

    @Test
    public void unreachableServiceShowsTheFailedPageAndTabsFinish() throws Exception {
        XiamiJobsTest.openHome();
        // Set only after the home has opened, so the home loads from the working server and just
        // the rank list's request goes to the dead address.
        System.setProperty("swpcontrol.xiami.api", "http://127.0.0.1:1/api"); // service unreachable
        try {
            XiamiJobsTest.openNavigation(XiamiHomeNavigation.NAVIGATION_TYPE_RANK);
            assertTrue(top() instanceof XmRankListFragment);
            final View timeOut = top().getView().findViewById(R.id.general_listview_time_out_page_view);
            // The time-out view is looked up once, before it shows; idleUntil keeps running the
            // looper until the failed request has switched it to VISIBLE.
            assertTrue("failed page", idleUntil(() -> timeOut.getVisibility() == View.VISIBLE));

            DmsMediaScanner.getInstance(RuntimeEnvironment.getApplication());
            // A one-element array, so the lambda can store the tab handed to the callback; null
            // until the search answers.
            final IntObjectPair[][] tab = new IntObjectPair[1][];
            new GlobalSearchManager(0, "o").search(o -> tab[0] = (IntObjectPair[]) o);
            assertTrue("tab finished", idleUntil(() -> tab[0] != null));
            // The first entry of the delivered tab is the Xiami source, and its object is null
            // because the request failed rather than returning results.
            assertEquals(GlobalSearchConstants.SOURCE_TYPE_XM, tab[0][0].getKey());
            assertNull(tab[0][0].getObject());
        } finally {
            // Runs even when an assertion fails, so the property never keeps pointing at the dead
            // address.
            System.setProperty("swpcontrol.xiami.api", XiamiJobsTest.api.getApiUrl());
        }
    }
}
