/*
 * Activity shown as a confirmation dialog. Confirming empties the searched speaker list, marks the
 * selected speaker as null and resets playlist sync and now-playing state. It then calls
 * exit_activity, starts LaunchActivity with isNetworkChanged set to true and finishes itself.
 * Cancelling only finishes this activity, and the back key does nothing, so one of the two buttons
 * must be chosen.
 */
package com.oppo.swpcontrol.widget;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.IndexCal;
import com.oppo.swpcontrol.control.sync.PlaylistSyncCenter;
import com.oppo.swpcontrol.control.sync.PlaylistSyncManager;
import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.LaunchActivity;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;

public class OverallDialog extends SpeakerBaseActivity {
    private static final String TAG = "OverallDialog";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overall_dialog);
        initClickEvent();
    }

    private void initClickEvent() {
        ((Button) findViewById(R.id.dialog_positive))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "Sure btn is clicked.");
                        SpeakerManager.getInstance().getSearchedSpeakerList()
                                .clear();
                        SpeakerManager.getSelectedSpeaker().setNull(true);

                        // Runs after the speaker state is cleared and before the relaunch, so sync
                        // and playback data are reset before LaunchActivity starts.
                        resetRuntimeData();

                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(),
                                LaunchActivity.class);
                        intent.putExtra("isNetworkChanged", true);
                        ApplicationManager.getInstance().exit_activity();
                        startActivity(intent);
                        finish();
                    }
                });
        ((Button) findViewById(R.id.dialog_negtive))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "Cancel btn is clicked.");
                        finish();
                    }
                });
    }

    private void resetRuntimeData() {
        // Sync is cancelled first, so it is stopped before the sync playlist is cleared and the
        // current playlist id is reset.
        PlaylistSyncCenter.cancelSync();

        PlaylistSyncManager.getInstance(ApplicationManager.getInstance())
                .clearSyncPlaylist();
        PlaylistSyncManager.getInstance(ApplicationManager.getInstance())
                .setCurrentSyncPlaylistId("");
        IndexCal.resetIndex();
        // Passing null for both arguments clears the current now-playing item.
        NowplayingMediaManager.getInstance().setNowplayingItem(null, null);
        NowplayingFileInfo.resetMusic();
    }

    @Override
    public void onBackPressed() {

    }

}
