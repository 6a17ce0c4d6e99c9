/*
 * Shows the custom EQ screen: a curve chart seeded with eight points and a confirm button that
 * opens a naming dialog. Confirming the dialog appends a row to NowplayingEffectActivity.mItemList
 * and calls its notifyDataChanged. The list in that activity then shows the new custom preset with
 * its more button. The action bar's back button finishes the screen.
 */
package com.oppo.swpcontrol.view.nowplaying;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.BezierCurveChart;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NowplayingEffectCustomActivity extends SpeakerBaseActivity {
    private static final String TAG = "NowplayingEffectCustomActivity";

    private Context mContext = null;

    private EditText editText = null;
    /**
     * The trimmed name from the dialog's editor, written again on each confirm.
     */
    private String editTextString = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nowplaying_effect_eq_custom);
        mContext = NowplayingEffectCustomActivity.this;

        initActionBar();

        // Both buttons share mOnClickListener, which dispatches on the view id.
        TextView textView = (TextView) findViewById(R.id.np_effect_confirm_btn);
        textView.setOnClickListener(mOnClickListener);
        textView = (TextView) findViewById(R.id.np_effect_reset_btn);
        textView.setOnClickListener(mOnClickListener);

        initCurve();
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.show();

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.actionbar_swp_back_view, null);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(view);

        ImageButton leftBtn =(ImageButton) findViewById(R.id.SwpActionBarLeftBtn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView textView =(TextView) findViewById(R.id.SwpActionBarTitle);
        textView.setText(getResources().getString(R.string.effectsetting));
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.np_effect_confirm_btn:
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setIcon(null);
                    final AlertDialog dialog = builder.create();
                    // Giving the AlertDialog a view that accepts text before show keeps the dialog
                    // from blocking the soft keyboard, which the editor in the replacement layout
                    // needs.
                    dialog.setView(new EditText(mContext));
                    dialog.show();
                    // Called after show so the custom layout replaces the built-in AlertDialog
                    // content; the findViewById calls below depend on this layout being in place.
                    dialog.setContentView(R.layout.nowplaying_effect_edittext_dialog);

                    editText = (EditText) dialog.findViewById(R.id.np_effect_edittext_editor);
                    TextView textView = (TextView) dialog.findViewById(R.id.np_effect_edittext_confirm);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            editTextString = editText.getText().toString().trim();
                            Log.i(TAG, "editTextString: " + editTextString);
                            // The row uses the same keys as getItemList, but isShowMore is true,
                            // so the row shows the more button that opens the popup menu.
                            Map<String, Object> tMap = new HashMap<String, Object>();;
                            tMap.put("select", R.drawable.list_icn_selected);
                            tMap.put("icon", R.drawable.nowplaying_effect_custom_big);
                            tMap.put("name", editTextString);
                            tMap.put("more", R.drawable.list_icn_more);
                            tMap.put("isShowMore", true);
                            // Appends to the static list shared with NowplayingEffectActivity,
                            // then redraws that activity's list if its adapter is live.
                            NowplayingEffectActivity.mItemList.add(tMap);
                            Log.i(TAG, "NowplayingEffectActivity.mItemList: " + NowplayingEffectActivity.mItemList);
                            NowplayingEffectActivity.notifyDataChanged();
                        	dialog.dismiss();
                        }
                    });

                    textView = (TextView) dialog.findViewById(R.id.np_effect_edittext_cancel);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        	dialog.dismiss();
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Seeds the chart with eight points at x = 0 to 7, alternating y = 8.0 for even x and 2.0 for
     * odd x, for example (0, 8), (1, 2), (2, 8). The eight labels match the number of points.
     */
    private void initCurve() {
        BezierCurveChart curveView = (BezierCurveChart) findViewById(R.id.np_effect_custom_curve);

        List<BezierCurveChart.Point> input = new ArrayList<BezierCurveChart.Point>();
        for(int i=0; i<8; i++) {
            if(i%2 == 0) {
                input.add(new BezierCurveChart.Point(i, 8.0F));
            } else {
                input.add(new BezierCurveChart.Point(i, 2.0F));
            }
        }

        String[] xRawData = {"0dB", "0dB", "0dB", "0dB", "0dB", "0dB", "0dB", "0dB"};
        curveView.init(input, xRawData, null);
    }

}
