/*
 * Shows a Radiko account screen that switches between a login form and a logout view according to
 * RadikoAccount's login flag. A button click shows a full-screen loading dialog and calls
 * Radiko.login or Radiko.logout. The callback updates RadikoAccount and then either reports the
 * error or calls back. back closes the dialog, sends the new login state to the Radiko home and
 * favorite-music handlers and, inside MusicActivity, pops this fragment. UI work started from the
 * callbacks is posted onto the root view.
 */
package com.oppo.swpcontrol.view.radiko.Account;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.net.HttpURLConnection;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.favorite.FavoriteActivity;
import com.oppo.swpcontrol.view.favorite.MyFavoriteMusicSubFragment;
import com.oppo.swpcontrol.view.generaltemplate.CallBackInterface;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.radiko.home.RadikoHomeFragment;
import com.oppo.swpcontrol.view.radiko.utils.LoginErrInfo;
import com.oppo.swpcontrol.view.radiko.utils.LoginInfo;
import com.oppo.swpcontrol.view.radiko.utils.Radiko;
import com.oppo.swpcontrol.widget.SwpDialogClass;
import com.oppo.swpcontrol.widget.SwpFullScreenLoadingDialogClass;
import com.oppo.swpcontrol.widget.SwpToast;

public class RadikoLoginFragment extends Fragment {
	private static final String TAG = "RadikoLoginFragment";
		
	View myView = null;
	View loginView = null;
	View logoutView = null;
	View loadingView = null;
	EditText userEditText = null;
	EditText pwdEditText = null;
	Button loginBtn = null;
	Button logoutBtn = null;
	TextView userNameTV = null;
	/**
	 * Built in the constructor and not cancelable, so it closes only through
	 * showLoadingView(false), which back also calls.
	 */
	SwpFullScreenLoadingDialogClass dialog = null;


	/**
	 * Set in onCreate and cleared after the first onCreateView, so a view that is rebuilt without
	 * a new onCreate skips the slide-in animation.
	 */
	boolean isCreated = true;

	/**
	 * Null when the fragment is built with the no-argument constructor.
	 */
	IAccountUpdate mAccountUpdate;
	public interface IAccountUpdate{
		public void onUpdateAccount(boolean t);
	}
	
	/**
	 * The loading dialog is built from HomeActivity.mContext at construction time, before the
	 * fragment is attached to any activity.
	 */
	public RadikoLoginFragment(IAccountUpdate updata){
		mAccountUpdate = updata;
		dialog = new SwpFullScreenLoadingDialogClass(HomeActivity.mContext, SwpFullScreenLoadingDialogClass.TYPE_SETTING_EQ);
		dialog.setCancelable(false);
	}
	
	public RadikoLoginFragment(){
		this(null);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		Log.i(TAG, "onCreate");
		isCreated = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		// Each onCreateView inflates a fresh layout, so initViews must run again to bind the
		// fields and listeners to the new widgets.
		myView = inflater.inflate(R.layout.radiko_account_fragment, container,false);
		View Page_Right = myView.findViewById(R.id.fragment_Page_Right);
		
		if(isCreated){
			View Page_Left = myView.findViewById(R.id.fragment_Page_Left);
			FragmentSlideClass.fragmentSlideInAnim(getActivity(), Page_Left, Page_Right);
			isCreated = false;
		}
		
		// initViews must run before configLayout, which reads loginView, logoutView and
		// userNameTV.
		initViews();
		configLayout();
		return myView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(TAG, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);

		// Only these two host activities get a title and action-bar setup; any other host keeps
		// its action bar unchanged.
		if(getActivity() instanceof MusicActivity){
			MusicActivity.setFragmentTitle(getFragmentTitle());
			MusicActivity.hideActionbarSearch();
			MusicActivity.hideActionbarSearchBtn();
			MusicActivity.showActionbarStyle(true);
		}
		else if(getActivity() instanceof FavoriteActivity){
			FavoriteActivity.setFragmentTitle(getFragmentTitle());
			FavoriteActivity.showActionbarStyle(true);
		}
	}
	
	@Override
	public void onDetach() {
		Log.i(TAG, "onDetach");
		super.onDetach();
	}
	
	private String getFragmentTitle(){
		String title = getActivity().getResources().getString(R.string.radiko_account_title);
		return title;
	}
	
	private void initViews(){
		loginView = myView.findViewById(R.id.login_layout);
		logoutView = myView.findViewById(R.id.logout_layout);
		loadingView = myView.findViewById(R.id.home_loading_page_view);
		userEditText = (EditText) myView.findViewById(R.id.user_edittext);
		pwdEditText = (EditText) myView.findViewById(R.id.pwd_edittext);
		loginBtn = (Button) myView.findViewById(R.id.login_btn);
		logoutBtn = (Button) myView.findViewById(R.id.logout_btn);
		userNameTV = (TextView) myView.findViewById(R.id.username_text);
		
		TextView textView = (TextView) myView.findViewById(R.id.loading_txt);
		// The page's own loading text is hidden because progress is shown by the full-screen
		// dialog.
		textView.setVisibility(View.GONE);
		
		loginBtn.setOnClickListener(mOnClickListener);
		logoutBtn.setOnClickListener(mOnClickListener);
		userEditText.addTextChangedListener(mTextWatcher);
		pwdEditText.addTextChangedListener(mTextWatcher);
		
		// Sets the starting button state, because the watchers fire only on later edits; with both
		// fields empty the button starts disabled at 40% opacity.
		changeLoginBtnEnable();
	}
	
	private void configLayout(){
		if(RadikoAccount.isLoginSuccess()){
			showLogoutLayout();
		}else{
			showLoginLayout();
		}
	}
	
	private void showLoginLayout(){
		loginView.setVisibility(View.VISIBLE);
		logoutView.setVisibility(View.GONE);
	}
	
	private void showLogoutLayout(){
		loginView.setVisibility(View.GONE);
		logoutView.setVisibility(View.VISIBLE);
		// The name comes from RadikoAccount's in-memory cache, which saveUser or isUserExist fill.
		userNameTV.setText(RadikoAccount.getUserName());
	}
	
	private void showLoadingView(final boolean show){
		// Posting puts show and dismiss on the UI thread, whichever thread calls this method.
		myView.post(new Runnable() {
			@Override
			public void run() {
				if (show) {
					dialog.show();
				}
				else{
					dialog.dismiss();
				}
			}
		});		
	}

	public View.OnClickListener mOnClickListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login_btn:
				showLoadingView(true);		
				if(RadikoAccount.isLoginSuccess()){
					back(true);
				}
				final String userName = userEditText.getText().toString();
				final String userPwd = pwdEditText.getText().toString();
				// On HTTP 200 the flag and the credentials are stored before back(true) notifies
				// the listeners. Any other code keeps the form open, clears the flag and shows a
				// failure dialog.
				Radiko.login(userName, userPwd, new CallBackInterface() {
					@Override
					public void updateData(Object strData) {
						LoginErrInfo info = (LoginErrInfo) strData;
						if(info.getErrCode() == HttpURLConnection.HTTP_OK){
							RadikoAccount.setLoginSuccess(true);
							RadikoAccount.saveUser(userName, userPwd);
							// The unpaid notice needs the flag to equal 1 and a non-null message.
							// It is only posted, so it appears after back has already run.
							if (LoginInfo.getUnpaid() == 1 && LoginInfo.getUnpaidMessage() != null) {
								showUnpaidDialog();
							}
							back(true);
						}else{
							RadikoAccount.setLoginSuccess(false);
							showDialog(info);
							showLoadingView(false);
						}
					}
				});
				break;

			case R.id.logout_btn:
				showLoadingView(true);
				Radiko.logout(new CallBackInterface() {
					@Override
					public void updateData(Object strData) {
						// The logout callback receives a boxed Integer status, not a LoginErrInfo;
						// on failure the raw code, for example 500, is shown as toast text.
						int t = (Integer) strData;
						if(t == HttpURLConnection.HTTP_OK){
							RadikoAccount.setLoginSuccess(false);
							RadikoAccount.deleteUser();
							back(false);
						}else{
							showToastOnUi(t + "");
							showLoadingView(false);
						}
					}
				});
				break;
				
			default:
				break;
			}
		}
	};
	
	/**
	 * msg.what 0 goes to the Radiko home handler and 1 to the favorite-music handler, and each
	 * message carries t as a Boolean; a null handler is skipped. t is true after a login and false
	 * after a logout.
	 */
	private void back(final boolean t){
		showLoadingView(false);
		if(RadikoHomeFragment.radikoHomeHandler != null){
			Message msg = new Message();
			msg.what = 0;
			Boolean b = t;
			msg.obj = b;
			RadikoHomeFragment.radikoHomeHandler.sendMessage(msg);
		}
		if(MyFavoriteMusicSubFragment.msgHandler != null){
			Message msg = new Message();
			msg.what = 1;
			Boolean b = t;
			msg.obj = b;
			MyFavoriteMusicSubFragment.msgHandler.sendMessage(msg);
		}
		// Only MusicActivity has its back stack popped here.
		if(getActivity() instanceof MusicActivity){
			MusicActivity.popStackItem();
        }else if(getActivity() instanceof FavoriteActivity){
        }
	}
	
	public void showToastOnUi(final String msg) {
		// Skipped when the view was never created.
		if(myView != null) {
			myView.post(new Runnable() {
				@Override
				public void run() {
					SwpToast.makeText(getActivity(), msg, 0).show();
				}
			});
		}
	}
	
	/**
	 * Only onTextChanged acts: it re-checks both fields after each edit in either one.
	 */
	public TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			changeLoginBtnEnable();
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {}
	};
	
	/**
	 * Enabled only when both fields hold at least one character. Whitespace counts, so a single
	 * space in each field enables the button.
	 */
	protected void changeLoginBtnEnable() {
		if (userEditText == null 
				|| userEditText.getText() == null 
				|| userEditText.getText().toString().length() <= 0 
				|| pwdEditText == null 
				|| pwdEditText.getText() == null 
				|| pwdEditText.getText().toString().length() <= 0) {			
			loginBtn.setEnabled(false);
			loginBtn.setAlpha(0.4f);
		} else {
			loginBtn.setEnabled(true);
			loginBtn.setAlpha(1f);
		}
	}
	
	/**
	 * Resource strings are read when the runnable runs, which relies on the fragment still being
	 * attached at that point.
	 */
	public void showDialog(final LoginErrInfo errorInfo) {
		if(myView != null) {
			myView.post(new Runnable() {
				@Override
				public void run() {
					String str;
					SwpDialogClass sdc = new SwpDialogClass(getActivity());
					sdc.setBtnType(1);
					sdc.setTitle(getString(R.string.radiko_login_failed_title));
					// Only 401, 402 and 403 get a specific message; any other code shows the title
					// with no content set.
					switch(errorInfo.getErrCode()) {
						case 401:
							str = getString(R.string.radiko_login_failed_401);
							sdc.setContent(str);
							break;
						case 402:
							str = getString(R.string.radiko_login_failed_402);
							sdc.setContent(str);
							break;
						case 403:
							str = getString(R.string.radiko_login_failed_403);
							sdc.setContent(str);
							break;
						default:
							break;
					}
					sdc.show();
				}
			});
		}
	}

	/**
	 * The dialog has no title, and its text is read from LoginInfo when the runnable runs, not
	 * when it is posted.
	 */
	public void showUnpaidDialog() {
		if(myView != null) {
			myView.post(new Runnable() {
				@Override
				public void run() {
					SwpDialogClass sdc = new SwpDialogClass(getActivity());
					sdc.setBtnType(1);
					sdc.setTitleVisible(false);
					sdc.setContent(LoginInfo.getUnpaidMessage());
					sdc.show();
				}
			});
		}
	}
}
