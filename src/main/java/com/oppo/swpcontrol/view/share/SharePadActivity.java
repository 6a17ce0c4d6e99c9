package com.oppo.swpcontrol.view.share;

/**
 * The tablet menus' share screen: the same compose-and-share screen as ShareActivity (which picks
 * its tablet look itself), under the name the tablet menus start.
 */
public class SharePadActivity extends ShareActivity {
}
