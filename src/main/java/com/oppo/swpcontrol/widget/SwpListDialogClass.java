/*
 * List dialog with a title, a content line, a checkbox list and positive and negative buttons.
 * Setters only store values in fields; initDialogView copies them into the views at each onStart,
 * so changes made while the dialog is showing apply at the next show. Buttons and rows without a
 * custom listener share mOnClickListener, which dismisses the dialog. While outside-touch cancel
 * is on, show, hide and dismiss register or clear this dialog as HomeActivity's current popup. The
 * inner adapter keeps a position-to-checked map seeded from mSelectedIndex.
 */
package com.oppo.swpcontrol.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.HomeActivity;

import java.util.HashMap;
import java.util.List;

/**
 * 该类为列表式对话框 背景透明 包含标题、内容、列表项及确认/取消按钮
 */

public class SwpListDialogClass extends Dialog {
	private static final String TAG = "SwpDialogClass";
	private Context mContext = null;

	private String mTitle = "";
	private String mContent = "";
	/**
	 * Only the list constructor sets mList and creates mAdapter; with the other constructors
	 * mAdapter stays null and refreshList skips it.
	 */
	private List<String> mList = null;
	private DialogListAdapter mAdapter = null;
	private int btnType = BUTTON_TYPE_DEFAULT;
	private boolean isTitleVisible = true, isContentVisible = true;

	/**
	 * Row checked by resetIsSelected; a negative or out-of-range index leaves every row unchecked.
	 */
	private int mSelectedIndex = 0;

	private View.OnClickListener onPositiveClick = null;
	private View.OnClickListener onNegativeClick = null;
	private View.OnClickListener onItemClick = null;

	private TextView titleView = null;
	private TextView contentView = null;
	private ListView listView = null;
	private Button btnP = null, btnN = null;

	/**
	 * Any other value falls through initDialogView to showing both buttons.
	 */
	public static final int BUTTON_TYPE_NONE = -1;
	public static final int BUTTON_TYPE_DEFAULT = 0;
	public static final int BUTTON_TYPE_POSITIVE = 1;
	public static final int BUTTON_TYPE_NEGATIVE = 2;

	/**
	 * 是否可点击外部取消，同时决定是否登记为当前弹出菜单
	 */
	private boolean canCanceledOnTouchOutsise = true;

	public static final int SPEAKER_SAVE_TIME_READY_MSG = 0;

	public SwpListDialogClass(Context context, List<String> mList) {
		super(context);
		this.mContext = context;
		this.mList = mList;
		mAdapter = new DialogListAdapter(context, this.mList);
	}

	public SwpListDialogClass(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	protected SwpListDialogClass(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.swp_list_dialog_layout);
		// Transparent window background, so only the inflated layout is drawn.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		// Runs before super.onStart so the views hold the latest settings when the dialog appears.
		initDialogView();
		super.onStart();
	}

	/**
	 * 初始化控件
	 */
	void initDialogView() {
		// finds
		Log.i(TAG,"initDialogView.");
		titleView = (TextView) findViewById(R.id.dialog_title);
		contentView = (TextView) findViewById(R.id.dialog_text_content);
		listView = (ListView) findViewById(R.id.dialog_list);
		btnP = (Button) findViewById(R.id.dialog_positive);
		btnN = (Button) findViewById(R.id.dialog_negtive);

		// initialize text
		titleView.setText(mTitle);
		// The title is set visible or gone on every start; content is only ever hidden here.
		if (!isTitleVisible)
			titleView.setVisibility(View.GONE);
		else
			titleView.setVisibility(View.VISIBLE);
		contentView.setText(mContent);
		if (!isContentVisible)
			contentView.setVisibility(View.GONE);
		listView.setAdapter(mAdapter);

		// initialize button visibility
		if (btnType == BUTTON_TYPE_NONE)
			((LinearLayout) findViewById(R.id.dialog_button))
					.setVisibility(View.GONE);
		else if (btnType == BUTTON_TYPE_POSITIVE) {
			btnP.setVisibility(View.VISIBLE);
			btnN.setVisibility(View.GONE);
		} else if (btnType == BUTTON_TYPE_NEGATIVE) {
			btnP.setVisibility(View.GONE);
			btnN.setVisibility(View.VISIBLE);
		} else {
			btnP.setVisibility(View.VISIBLE);
			btnN.setVisibility(View.VISIBLE);
		}

		// initialize button listener
		if (onPositiveClick == null) {
			btnP.setOnClickListener(mOnClickListener);
		} else {
			btnP.setOnClickListener(onPositiveClick);
		}
		if (onNegativeClick == null) {
			btnN.setOnClickListener(mOnClickListener);
		} else {
			btnN.setOnClickListener(onNegativeClick);
		}
	}

	public void setTitleVisible(boolean b) {
		isTitleVisible = b;
	}

	public void setContentVisible(boolean b) {
		isContentVisible = b;
	}

	/**
	 * Recomputes the checked map right away but does not redraw; call refreshList afterwards.
	 * Requires the list constructor, since it uses mAdapter.
	 */
	public void setSelectedIndex(int index) {
		mSelectedIndex = index;
		mAdapter.resetIsSelected();
	}

	/**
	 * 设置对话框的标题
	 * 
	 * @param str
	 */
	public void setTitle(String str) {
		// Null is ignored, keeping the previous text, which starts as "".
		if (str != null)
			this.mTitle = str;
	}

	/**
	 * 设置对话框的内容
	 * 
	 * @param str
	 */
	public void setContent(String str) {
		if (str != null)
			this.mContent = str;
	}

	/**
	 * 设置按钮类型 BUTTON_TYPE_NONE or BUTTON_TYPE_DEFAULT or BUTTON_TYPE_POSITIVE or
	 * BUTTON_TYPE_NEGATIVE
	 * 
	 * @param type
	 */
	public void setBtnType(int type) {
		btnType = type;
	}

	public void setOnPositiveClickListener(View.OnClickListener listener) {
		this.onPositiveClick = listener;
	}

	public void setOnNegativeClickListener(View.OnClickListener listener) {
		this.onNegativeClick = listener;
	}
	
	public void setOnItemClickListener(View.OnClickListener listener) {
		this.onItemClick = listener;
	}

	public void refreshList() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Shared default for both buttons and for rows without onItemClick; it logs buttons by id, and
	 * every click dismisses.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		// 公用监听器函数
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_positive:
				Log.i(TAG, "Sure btn is clicked.");
				break;
			case R.id.dialog_negtive:
				Log.i(TAG, "Cancel btn is clicked.");
				break;
			}
			dismiss();
		}
	};

	/**
	 * Hide this dialog
	 */
	@Override
	public void dismiss() {
		// Clears the popup only under the same flag that show checks.
		super.dismiss();
		if(canCanceledOnTouchOutsise){
			HomeActivity.setCurPopupMenu(null);
		}
	}

	@Override
	public void hide() {
		super.hide();
		if(canCanceledOnTouchOutsise){
			HomeActivity.setCurPopupMenu(null);
		}
	}

	@Override
	public void show() {
		super.show();
		if(canCanceledOnTouchOutsise){
			HomeActivity.setCurPopupMenu(this);
		}
	}
	
	
	/**
	 * The stored flag is read separately by show, hide and dismiss, so it should keep one value
	 * while the dialog is showing.
	 */
	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {
		super.setCanceledOnTouchOutside(cancel);
		canCanceledOnTouchOutsise = cancel;
	}
	
	
	public class DialogListAdapter extends BaseAdapter {
		private static final String TAG = "DialogListAdapter";

		public Context mContext = null;
		List<String> mList = null;
		/**
		 * Maps row position to its checkbox state for positions 0 to size minus 1.
		 */
		private HashMap<Integer, Boolean> isSelected;

		public DialogListAdapter(Context context, List<String> list) {
			this.mContext = context;
			setList(list);
			isSelected = new HashMap<Integer, Boolean>();
			resetIsSelected();
		}

		public List<String> getList() {
			return mList;
		}

		public void setList(List<String> list) {
			mList = list;
		}

		public HashMap<Integer, Boolean> getIsSelected() {
			return isSelected;
		}

		/**
		 * Example: four items with mSelectedIndex 2 give {0 false, 1 false, 2 true, 3 false}.
		 */
		public void resetIsSelected() {
			if (mList == null)
				return;
			int index = mSelectedIndex;
			for (int i = 0; i < mList.size(); i++) {
				if (i == index)
					isSelected.put(i, true);
				else
					isSelected.put(i, false);
			}
		}

		public void selecteAll() {
			if (mList == null)
				return;
			for (int i = 0; i < mList.size(); i++) {
				isSelected.put(i, true);
			}
		}

		/**
		 * A null list gives false; an empty list gives true because the loop never runs.
		 */
		public boolean isAllSelected() {
			if (mList == null)
				return false;
			for (int i = 0; i < mList.size(); i++) {
				if (!isSelected.get(i))
					return false;
			}
			return true;
		}

		@Override
		public int getCount() {
			if (mList == null)
				return 0;
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			if (mList == null)
				return null;
			return mList.get(position);
		};

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.i(TAG, "getView: " + position);
			ViewHolder holder = null;
			// Read before the holder is set up; it is also used for the last-row check and log.
			String item_name = mList.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.swp_dialog_list_item, null);
				holder.itemLayout = (RelativeLayout) convertView
						.findViewById(R.id.item_rl);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.name);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.checkbox);
				convertView.setTag(holder);
				// set the last item's bg when convertView is created,
				// just the item layout's bg, not convertView itself.
				if (position == mList.size() - 1) {
					Log.i(TAG, "position: " + position + "duration"
							+ item_name);
					// Night mode picks the dark rounded-bottom drawable; otherwise the white one.
					if (ApplicationManager.getInstance().isNightMode()) {
						holder.itemLayout
								.setBackgroundResource(R.drawable.list_item_nodivider_bg_last_bottom_round_selector);
					} else {
						holder.itemLayout
								.setBackgroundResource(R.drawable.list_item_nodivider_bg_last_bottom_round_selector_white);
					}
				}
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Log.i(TAG, "get convertView: " + position);
			if (item_name != null) {
				holder.nameText.setText(item_name);
				// set checkbox state
				holder.checkBox.setChecked(isSelected.get(position));
			}
			// The position tag lets one shared onItemClick listener find the tapped row through
			// getTag.
			holder.itemLayout.setTag(position);
			if(onItemClick != null) {
				holder.itemLayout.setOnClickListener(onItemClick);
			} else {
				holder.itemLayout.setOnClickListener(mOnClickListener);
			}
			return convertView;
		}

		public class ViewHolder {
			TextView nameText = null;
			CheckBox checkBox = null;
			RelativeLayout itemLayout = null;
		}
	}
}
