package com.oppo.swpcontrol.tidal;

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

/** Job 11: search box, autocomplete, history and the result tabs. */
@RunWith(RobolectricTestRunner.class)
public class TidalSearchJobsTest {

    @Test
    public void searchSuggestsKeepsHistoryAndShowsResults() throws Exception {
        final TidalMainActivity a = TidalTestSupport.openMain("alice", "alice-pass");
        a.findViewById(R.id.tidal_title_btn_right).performClick();
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.getSupportFragmentManager().findFragmentByTag("SearchHistoryFragment") != null;
            }
        });
        TidalMainActivity.searchEditText.setText("tide");
        TidalTestSupport.requested("/v1/search/autocomplete?");
        TidalTestSupport.requested("query=tide");
        TidalMainActivity.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TidalTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.getSupportFragmentManager().findFragmentByTag("SearchResultViewPagerFragment") instanceof SearchResultViewPagerFragment;
            }
        });
        TidalTestSupport.requested("/v1/search/artists?");
        TidalTestSupport.requested("/v1/search/albums?");
        boolean saved = false;
        for (Map<String, Object> row : SearchHistoryFragment.myHelper.searchAllItems()) {
            saved |= row.toString().contains("tide");
        }
        assertTrue(saved);
    }
}
