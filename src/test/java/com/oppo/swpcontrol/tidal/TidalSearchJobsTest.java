package com.oppo.swpcontrol.tidal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.tidal.search.SearchHistoryFragment;
import com.oppo.swpcontrol.tidal.search.SearchResultViewPagerFragment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search box, autocomplete, history and the result tabs. */
@RunWith(RobolectricTestRunner.class)
public class TidalSearchJobsTest {

    @Test
    public void searchSuggestsKeepsHistoryAndShowsResults() throws Exception {
        final TidalMainActivity a = TidalTestSupport.openMain("alice", "alice-pass");
        com.oppo.swpcontrol.Touch.tap(a.findViewById(R.id.tidal_title_btn_right));
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The history page is found by its fragment tag.
                return a.getSupportFragmentManager().findFragmentByTag("SearchHistoryFragment") != null;
            }
        });
        // The search box is a static field of TidalMainActivity. Setting its text is enough to
        // trigger the autocomplete request.
        TidalMainActivity.searchEditText.setText("harbour");
        TidalTestSupport.requested("/v1/search/autocomplete?");
        // The query parameter is checked on its own, because requested matches any substring of
        // any logged request.
        TidalTestSupport.requested("query=harbour");
        // onEditorAction with the search action runs the same handling as the keyboard's search
        // key.
        TidalMainActivity.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.getSupportFragmentManager().findFragmentByTag("SearchResultViewPagerFragment") instanceof SearchResultViewPagerFragment;
            }
        });
        TidalTestSupport.requested("/v1/search/artists?");
        TidalTestSupport.requested("/v1/search/albums?");
        // the results (the artists page first) show with no spinner left over them
        final android.view.View results = a.getSupportFragmentManager().findFragmentByTag("SearchResultViewPagerFragment").getView();
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                android.widget.GridView artists = (android.widget.GridView) results.findViewById(R.id.playlistgridview);
                // The artists grid counts as shown only when it is visible and has drawn at least
                // one child.
                return artists != null && artists.isShown() && artists.getChildCount() > 0;
            }
        });
        // Once rows are showing, both the page-wide spinner and the spinner next to the artists
        // grid must be hidden.
        assertFalse(results.findViewById(R.id.tidal_loading).isShown());
        assertFalse(((android.view.View) results.findViewById(R.id.playlistgridview).getParent()).findViewById(R.id.loading).isShown());
        boolean saved = false;
        // Every saved history row is scanned as text, and one row containing the query is enough.
        for (Map<String, Object> row : SearchHistoryFragment.myHelper.searchAllItems()) {
            saved |= row.toString().contains("harbour");
        }
        assertTrue(saved);
    }

    @Test
    public void turningTheScreenOnSearchResultsKeepsTheAppRunning() throws Exception {
        final TidalMainActivity a = TidalTestSupport.openMain("alice", "alice-pass");
        com.oppo.swpcontrol.Touch.tap(a.findViewById(R.id.tidal_title_btn_right));
        TidalMainActivity.searchEditText.setText("harbour");
        TidalMainActivity.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                android.support.v4.app.Fragment results = a.getSupportFragmentManager().findFragmentByTag("SearchResultViewPagerFragment");
                // The test waits until the result view itself is visible before rebuilding the
                // screen.
                return results != null && results.getView() != null && results.getView().findViewById(R.id.tidal_search_result).isShown();
            }
        });
        // turning the screen makes the system build the screen and its pages anew
        a.recreate();
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The rebuilt screen is reached through the static mContext. It must be a
                // different instance from the old one and show a content fragment that has reached
                // the resumed state.
                TidalMainActivity now = (TidalMainActivity) TidalMainActivity.mContext;
                return now != a && TidalTestSupport.content(now) != null && TidalTestSupport.content(now).isResumed();
            }
        });
    }
}
