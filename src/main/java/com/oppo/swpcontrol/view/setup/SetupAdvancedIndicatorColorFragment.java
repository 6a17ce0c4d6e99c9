/*
 * Shows a grid of nine indicator colours for the selected speaker and sends the chosen index to
 * it. onCreateView stores the selected speaker and its saved colour index in static fields.
 * onActivityCreated then builds the grid through initViews, and the adapter highlights the cell
 * whose position equals that index. A tap writes the new index into the speaker's setup data,
 * sends a command and redraws the grid. The public static handler reloads the index and redraws
 * when it gets MSG_SETUP_INDICATOR_COLOR. The fragment works under either of two host activities
 * and sets the title on, and pops the stack of, whichever one hosts it.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.net.SetupIndicatorControl;
import com.oppo.swpcontrol.tidal.utils.CircleImageView;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.setup.utils.SelectedSetupSpeaker;
import com.oppo.swpcontrol.view.setup.utils.SetupSharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class SetupAdvancedIndicatorColorFragment extends Fragment implements SetupActivity.IOnBackClicked, HomeActivity.OnOrientationChanged {

	private static final String TAG = "SetupAdvancedIndicatorColorFragment";
	/**
	 * Created in onCreateView and cleared in onDetach. It stays unset if onCreateView returns
	 * early, so anything that posts to it must check for null first.
	 */
	public static SetupAdvancedIndicatorColorHandler mHandler = null;

	private String title = "";

	/**
	 * Static, so getSelectedSpeaker can read it without an instance. Each onCreateView loads it
	 * again from SelectedSetupSpeaker.
	 */
	private static SpeakerClass selectedSpeaker = null;

	public static final int MSG_SETUP_INDICATOR_COLOR = 0;

	/**
	 * Zero-based position into the colour and gradient lists. It is both the highlighted cell and
	 * the value sent to the speaker.
	 */
	private static int selectedNum;

	/**
	 * Set in onCreate and cleared after the first slide-in. The animation therefore plays once per
	 * instance, not every time the view is rebuilt.
	 */
	boolean isCreate = false;
	View myView = null;

	GridView colorGrid = null;
	private IndicatorColorGridAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isCreate = true;
	}

	@Override
	public void onResume() {
		Log.i(TAG, "onResume");

		if (getActivity() instanceof SetupAdvancedIndicatorActivity) {
			SetupAdvancedIndicatorActivity.setFragmentTitle(title);
			SetupAdvancedIndicatorActivity.showActionbarStyle(true);
		}
		else if (getActivity() instanceof SetupActivity) {
			SetupActivity.setFragmentTitle(title);
			SetupActivity.showActionbarStyle(true);
		}

		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		// With no view, myView stays null and initViews returns at once.
		if (container == null) {
			return null;
		}

		selectedSpeaker = SelectedSetupSpeaker.getInstance().getSelectedSpeaker();
		// Returning here also skips creating mHandler, so no message can refresh this screen.
		if (selectedSpeaker == null) {
			return null;
		}

		// For example, a stored value of 3 highlights the fourth cell.
		selectedNum = selectedSpeaker.getSetupData().getAmfColor();

		mHandler = new SetupAdvancedIndicatorColorHandler();

		myView = inflater.inflate(R.layout.setup_advanced_indicator_color_fragment, container, false);

		if (getActivity() instanceof SetupActivity) {
			View mainView = myView.findViewById(R.id.fragment_Page_Right);
			View leftView = myView.findViewById(R.id.fragment_Page_Left);
			if (isCreate) {
				FragmentSlideClass.fragmentSlideInAnim(getActivity(), leftView, mainView);
				isCreate = false;
			}
		}

		return myView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);

		// initViews needs myView from onCreateView and getActivity for the adapter, so it runs
		// only after both are available.
		initViews();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(TAG, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		// onResume sets the title again, so it comes back when the fragment returns from the back
		// stack.
		title = getString(R.string.advanced_indicator_setting_color);

		if (getActivity() instanceof SetupAdvancedIndicatorActivity) {
			SetupAdvancedIndicatorActivity.setFragmentTitle(title);
			SetupAdvancedIndicatorActivity.showActionbarStyle(true);

		}
		else if (getActivity() instanceof SetupActivity) {
			SetupActivity.setFragmentTitle(title);
			SetupActivity.showActionbarStyle(true);
		}
	}

	@Override
	public void onDetach() {
		Log.i(TAG, "onDetach");
		mHandler = null;
		super.onDetach();
	}

	/**
	 * 获取已选择的speaker
	 * 
	 * @return SpeakerClass
	 */
	public static SpeakerClass getSelectedSpeaker() {
		if (selectedSpeaker == null) {
			Log.w(TAG, "selectedSpeaker == null");
		}
		return selectedSpeaker;

	}

	public static boolean isSetupAuxinAutoSwitch() {
		SharedPreferences pref = SetupSharedPreferences.getSharedPreferences();

		// Defaults to true when the key has never been written.
		return pref.getBoolean("auxin_auto_switch", true);
	}

	public static void setSetupAuxinAutoSwitch(boolean isOn) {
		SharedPreferences pref = SetupSharedPreferences.getSharedPreferences();
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("auxin_auto_switch", isOn);
		// commit writes synchronously, and its success result is ignored.
		editor.commit();
	}

	private void initViews() {
		if (myView == null) {
			return;
		}
		colorGrid = (GridView) myView.findViewById(R.id.color_gridview);

		int screenWidth=ApplicationManager.getScreenWidth();
		int screenHeight = ApplicationManager.getScreenHeight();

		// Spacing is a fraction of screen size. On a 1080×1920 phone this gives 54 px horizontal,
		// 230 px vertical (1920×0.12 = 230.4, truncated) and 345 px top padding.
		int horizontalSpacing = (int) (screenWidth * 0.05);
		int verticalSpacing = (int) (screenHeight * 0.12);

		int itemTopPadding = (int) (screenHeight * 0.18);

		if (ApplicationManager.getInstance().isTablet()) {

			// On tablets, portrait changes only the vertical spacing and top padding, and
			// landscape changes only the horizontal spacing and top padding. Every other value
			// keeps the phone setting.
			if (ApplicationManager.isOrientionPortrait()) {
				verticalSpacing = (int) (screenHeight * 0.18);
				itemTopPadding = (int) (screenHeight * 0.1);

			}
			else {
				horizontalSpacing = (int) (screenWidth * 0.02);
				itemTopPadding = (int) (screenHeight * 0.08);
			}
		}
		colorGrid.setHorizontalSpacing(horizontalSpacing);
		colorGrid.setVerticalSpacing(verticalSpacing);
		colorGrid.setPadding(0, itemTopPadding, 0, 0);

		// The transparent selector removes the default press highlight, so only the halo and check
		// box drawn in getView mark the choice.
		colorGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

		// The two lists are parallel: entry i of each describes the same cell, and getView reads
		// both at the same position, so they must stay the same length and in the same order.
		List<Integer> arra = new ArrayList<Integer>();

		arra.add(R.color.color_1);
		arra.add(R.color.color_2);
		arra.add(R.color.color_3);
		arra.add(R.color.color_4);
		arra.add(R.color.color_5);
		arra.add(R.color.color_6);
		arra.add(R.color.color_7);
		arra.add(R.color.color_8);
		arra.add(R.color.color_9);

		List<Integer> bgarr = new ArrayList<Integer>();

		bgarr.add(R.drawable.setting_indicator_gradient_color_1);
		bgarr.add(R.drawable.setting_indicator_gradient_color_2);
		bgarr.add(R.drawable.setting_indicator_gradient_color_3);
		bgarr.add(R.drawable.setting_indicator_gradient_color_4);
		bgarr.add(R.drawable.setting_indicator_gradient_color_5);
		bgarr.add(R.drawable.setting_indicator_gradient_color_6);
		bgarr.add(R.drawable.setting_indicator_gradient_color_7);
		bgarr.add(R.drawable.setting_indicator_gradient_color_8);
		bgarr.add(R.drawable.setting_indicator_gradient_color_9);

		mAdapter = new IndicatorColorGridAdapter(getActivity(), arra, bgarr);

		colorGrid.setAdapter(mAdapter);

		colorGrid.setOnItemClickListener(new OnMyItemClickListener());

	}

	// Oval drawable filled with a blue-to-black radial gradient
	private ShapeDrawable getGradientDrawable(int color) {
		Shape shape = new Shape() {

			@Override
			public void draw(Canvas canvas, Paint paint) {
				// The coordinates are fixed canvas units that ignore the drawable's bounds. The
				// gradient is centred at (150,150) with radius 110, and CLAMP extends black beyond
				// that radius.
				RadialGradient gradient = new RadialGradient(150.0f, 150.0f, 110.0f, Color.BLUE, Color.BLACK,
						Shader.TileMode.CLAMP);
				Paint gradientPaint = new Paint();
				gradientPaint.setDither(true);
				gradientPaint.setShader(gradient);
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(Color.BLUE);
				canvas.drawOval(new RectF(0.0f, 0.0f, 200.0f, 200.0f), gradientPaint);
			}
		};
		return new ShapeDrawable(shape);
	}

	/**
	 * Produces one cell per entry in colorList. gradientList must have an entry at every one of
	 * those positions.
	 */
	public class IndicatorColorGridAdapter extends BaseAdapter {

		private List<Integer> colorList;

		private List<Integer> gradientList;

		private LayoutInflater mInflater;

		/**
		 * Leaves both lists unset. Only the three-argument constructor supplies gradientList,
		 * which getView reads.
		 */
		public IndicatorColorGridAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public IndicatorColorGridAdapter(Context context, List<Integer> arr, List<Integer> bg) {
			mInflater = LayoutInflater.from(context);
			this.colorList = arr;
			this.gradientList = bg;
		}

		/**
		 * Replaces only the colours and does not call notifyDataSetChanged.
		 */
		public void setList(List<Integer> arr) {
			this.colorList = arr;
		}

		public List<Integer> getList() {
			return colorList;
		}

		@Override
		public int getCount() {

			return colorList.size();
		}

		@Override
		public Object getItem(int position) {

			return colorList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// A new cell is inflated once and its child views are cached in the tag. Recycled
			// cells reuse the holder, so every property below is reset on each call, or a recycled
			// cell would keep its old state.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.setup_indicator_color_grid_item, null);
				holder.color = (CircleImageView) convertView.findViewById(R.id.item_round_color);
				holder.check = (CheckBox) convertView.findViewById(R.id.item_check);
				holder.bg = (ImageView) convertView.findViewById(R.id.item_bg);
				holder.whiteBorder = (CircleImageView) convertView.findViewById(R.id.white_border);

				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Only the first cell gets the white border.
			if (position == 0) {
				holder.whiteBorder.setVisibility(View.VISIBLE);
			}
			else {
				holder.whiteBorder.setVisibility(View.GONE);
			}

			holder.color.setImageResource((int) colorList.get(position));
			holder.bg.setBackgroundResource((int) gradientList.get(position));

			// The cast works only if each gradient resource inflates to a GradientDrawable.
			// Otherwise it throws ClassCastException.
			GradientDrawable bgDrawable = (GradientDrawable) holder.bg.getBackground();
			float gradientRadius = getResources().getDimension(R.dimen.setting_indicator_gradient_range);
			bgDrawable.setGradientRadius(gradientRadius);

			// The selected cell shows its gradient halo and a ticked check box. Other cells hide
			// the halo with INVISIBLE rather than GONE, so every cell keeps the same layout size.
			if (position == selectedNum) {
				Log.i(TAG, "speaker: " + colorList.get(position) + " is select");
				holder.bg.setVisibility(View.VISIBLE);
				holder.check.setChecked(true);
			}
			else {
				holder.bg.setVisibility(View.INVISIBLE);
				holder.check.setChecked(false);
			}

			return convertView;
		}

		public class ViewHolder {

			public CircleImageView color;
			public CheckBox check;
			public ImageView bg;
			public CircleImageView whiteBorder;

		}

	}

	public class OnMyItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			Log.i(TAG, "position: " + position + " is clicked.");

			// Tapping the third cell, for example, stores 2, writes 2 to the speaker's setup data,
			// sends 2 in the command and redraws so the halo moves.
			selectedNum = position;

			selectedSpeaker.getSetupData().setAmfColor(selectedNum);

			SetupIndicatorControl.setIndicatorColorCommand(selectedSpeaker, selectedNum);

			mAdapter.notifyDataSetChanged();

		}

	}

	/**
	 * Every case is empty and false is always returned, so touches are never consumed.
	 */
	public class OnMyTouchListner implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			int action = event.getAction();

			switch (action) {
			case MotionEvent.ACTION_DOWN: {

				break;
			}

			case MotionEvent.ACTION_MOVE: {

				break;
			}

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: {

				break;
			}
			}
			return false;
		}

	}

	/**
	 * Replaces the contents of fragment_container with a slide-in-from-right animation.
	 * addToBackStack lets a back press restore this fragment with the slide-out animation.
	 */
	private void showFragment(final Fragment fragment) {
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		// 设置fragment进入，退出动画
		fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0, R.anim.fragment_slide_out_right);

		fragmentTransaction.replace(R.id.fragment_container, fragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	/**
	 * Delegates to the static popStackItem of whichever host activity this fragment is in. Under
	 * any other host, a back press does nothing here.
	 */
	@Override
	public void onFragmentBackClicked() {
		
		if (getActivity() instanceof SetupAdvancedIndicatorActivity) {
			SetupAdvancedIndicatorActivity.popStackItem();
		}
		else if (getActivity() instanceof SetupActivity) {
			SetupActivity.popStackItem();
		}

	}

	public class SetupAdvancedIndicatorColorHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_SETUP_INDICATOR_COLOR: {
				// Depends on selectedSpeaker from onCreateView and mAdapter from initViews. It
				// reads the index back from the speaker data instead of trusting the local value.
				selectedNum = selectedSpeaker.getSetupData().getAmfColor();
				mAdapter.notifyDataSetChanged();
				break;
			}
			default:
				break;
			}
			super.handleMessage(msg);
		}

	}

	@Override
	public void onOrientationChanged() {
		
		// Rebuilds the grid so the spacing and padding match the new orientation. The highlight
		// comes back from selectedNum.
		initViews();
	}
}
