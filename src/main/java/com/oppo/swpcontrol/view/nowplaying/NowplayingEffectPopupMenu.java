/*
 * Shows a full-width popup menu of four text items; every item closes the menu, one first opens
 * the custom effect activity and another then opens a delete confirmation dialog. The constructor
 * inflates the layout, installs it as the popup content, makes it focusable and wires the click
 * and key listeners. The layout's key listener lets the MENU key close a showing popup. Both
 * buttons of the confirmation dialog only dismiss it.
 */
package com.oppo.swpcontrol.view.nowplaying;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oppo.swpcontrol.R;

public class NowplayingEffectPopupMenu extends PopupWindow{
	private final static String TAG="NowplayingEffectPopupMenu";
	private Context mContext;
	private LayoutInflater inflater;
	private LinearLayout mLinearLayout;
 
	public NowplayingEffectPopupMenu(Context context){
		super(context);
		this.mContext = context;
		inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLinearLayout = (LinearLayout) inflater.inflate(R.layout.nowplaying_effect_popup_menu, null);
		this.setContentView(mLinearLayout);
		this.setWidth(LayoutParams.FILL_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // A focusable popup lets its own views receive key events, which the layout's key listener
        // depends on.
        this.setFocusable(true);
        this.setAnimationStyle(android.R.style.Animation_Dialog);
        this.setOutsideTouchable(true);
        // The content layout must itself be focusable, also in touch mode, for LayoutOnKeyListener
        // to receive key events.
        mLinearLayout.setFocusable(true);
        mLinearLayout.setFocusableInTouchMode(true);
        mLinearLayout.setOnKeyListener(new LayoutOnKeyListener());
        initClickProcess();
	}

	private void initClickProcess() {
		TextView alterPop = (TextView) mLinearLayout.findViewById(R.id.np_effect_popup_alter);
		alterPop.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	// The activity is started from the context given to the constructor, and the menu
		    	// is then dismissed so it does not stay over the new screen.
		    	Intent intent=new Intent(mContext,NowplayingEffectCustomActivity.class);
				mContext.startActivity(intent);
				dismiss();
		    }
		});
		TextView renamePop = (TextView) mLinearLayout.findViewById(R.id.np_effect_popup_rename);
		renamePop.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	dismiss();
		    }
		});
		TextView dltPop = (TextView) mLinearLayout.findViewById(R.id.np_effect_popup_dlt);
		dltPop.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        // The popup is dismissed before the dialog is shown, so the two never appear
		        // together.
		        dismiss();
		        showDeleteEffectDialog();
		    }
		});
		TextView cancelPop = (TextView) mLinearLayout.findViewById(R.id.np_effect_popup_cancel);
		cancelPop.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        dismiss();
		    }
		});
	}
	private void showDeleteEffectDialog() {
        AlertDialog.Builder aler = new AlertDialog.Builder(mContext);
        aler.setIcon(null);
        // Showing the dialog first lets the custom layout replace the content AlertDialog installs
        // when it is created; set earlier, it would be overwritten.
        final AlertDialog dialog = aler.create();
        dialog.show();
        dialog.setContentView(R.layout.favorite_mng_dlt_alert_dialog);
        // These view ids exist only in the custom layout, so the lookups work only after
        // setContentView.
        TextView dialogTitle = (TextView)dialog.findViewById(R.id.favorite_mng_dlt_alert_dialog_header);
        dialogTitle.setText("删除音效");
        TextView dialogContent = (TextView)dialog.findViewById(R.id.favorite_mng_dlt_alert_dialog_content);
        dialogContent.setText("确定要删除音效吗？");
        // The confirm button only dismisses the dialog, the same as the cancel button below.
        dialog.findViewById(R.id.favorite_mng_dlt_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.favorite_mng_dlt_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	dialog.dismiss();
            }
        });
    }
	/**
	 * Handles keys on the popup's content layout; a MENU press dismisses the popup if it is
	 * showing.
	 */
	class LayoutOnKeyListener implements View.OnKeyListener{
        @Override  
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        	Log.i(TAG, "keyCode: " + keyCode);
            
            // Only the press is handled, not the release, so each key press is acted on once.
            if(keyEvent.getAction() == KeyEvent.ACTION_DOWN)
            {
                switch(keyCode)
                {
                case KeyEvent.KEYCODE_MENU:
                	if (isShowing())
                		dismiss();
                    break;
                }
            }
            // Returning false leaves every key unconsumed, so other handlers still receive it.
            return false;
        }
	}
}
