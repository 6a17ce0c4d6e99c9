/*
 * Checks the pinyin-aware helpers behind the music lists. SortList.sortStringList reorders a list
 * in place, putting digit-led names first and placing Chinese names among Latin ones by their
 * pinyin. OppoPinYinSpec.SearchChineseByChar matches typed letters against full pinyin, initials
 * or a plain English word.
 */
package com.oppo.swpcontrol.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pinyin-aware sorting and search-as-you-type, through the app's SortList and OppoPinYinSpec. */
@RunWith(RobolectricTestRunner.class)
public class SortAndSearchTest {

    @Test
    public void namesSortDigitsFirstThenByPinyin() {
        List<String> names = new ArrayList<String>(Arrays.asList("周杰伦", "Beyond", "12 Girls", "阿杜"));
        SortList.sortStringList(names);
        // 阿 reads "a" and 周 reads "zhou", so 阿杜 falls before Beyond and 周杰伦 after it.
        assertEquals(Arrays.asList("12 Girls", "阿杜", "Beyond", "周杰伦"), names);
    }

    @Test
    public void typedLettersFindChineseNamesByPinyinOrInitials() {
        // zjl are the initials of zhou jie lun, and jielun is the tail of its full pinyin; wang
        // occurs in neither.
        assertTrue(OppoPinYinSpec.SearchChineseByChar("周杰伦", "zjl"));
        assertTrue(OppoPinYinSpec.SearchChineseByChar("周杰伦", "jielun"));
        assertTrue(OppoPinYinSpec.SearchChineseByChar("yesterday once more", "once"));
        assertFalse(OppoPinYinSpec.SearchChineseByChar("周杰伦", "wang"));
    }
}
