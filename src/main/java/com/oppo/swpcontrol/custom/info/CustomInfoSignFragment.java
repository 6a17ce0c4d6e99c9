/*
 * Edits the current custom's sign in a single EditText with a live "n/50" length counter. showView
 * fills the field from the stored sign, attaches a watcher that updates the counter, and sets the
 * activity's shared save button to hide the keyboard, store the text and pop back after a short
 * delay. The EditText is also exposed through the static sign field, which onDestroyView clears
 * only while it still points at this fragment's own field.
 */
package com.oppo.swpcontrol.custom.info;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.custom.CustomManager;

public class CustomInfoSignFragment extends Fragment {
	
	View			myView=null;
	/**
	 * Counter label showing the current text length over 50.
	 */
	TextView		number;
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(container == null){
			return null;
		}
		myView = inflater.inflate(R.layout.fragment_custom_info_sign, container,
				false);
		return myView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showView();
	}

	@Override
	public void onResume() {
		super.onResume();	
		Log.d(getTag(),"onResume");
		CustomInfoActivity.setFragmentTitle(R.string.custom_info_sign_edit);
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Fragment#onViewCreated(android.view.View, android.os.Bundle)
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(getTag(), "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		CustomInfoActivity.setFragmentTitle(R.string.custom_info_sign_edit);
	}

	/**
	 * Static, so it can be reached without a fragment instance; it holds the most recently shown
	 * field.
	 */
	public static	EditText	sign	= null;
	
	@Override
	public void onDestroyView() {
		// Compares against this view's own EditText, so an older instance being torn down does not
		// clear a newer instance's field.
		if (myView != null && sign == myView.findViewById(R.id.custom_info_sign)) {
			sign = null;
		}
		super.onDestroyView();
	}
	
	private void showView() {

		number = (TextView)myView.findViewById(R.id.custom_info_sign_number);
		sign = (EditText)myView.findViewById(R.id.custom_info_sign);
		// Prefills with the stored sign and sets the counter for it. The watcher is added
		// afterwards and updates the counter on later edits.
		sign.setText(CustomManager.getCrrCustom().getCustomSign());
		number.setText(sign.length()+"/50");
		
		sign.addTextChangedListener(new TextWatcher() {  
	            @Override  
	            public void afterTextChanged(Editable arg0) {  
	            	Log.d(getTag(), "afterTextChanged:"+arg0.length()+" :"+arg0);
	            	// Recomputed from the whole text after each edit; for example, "hello" shows
	            	// "5/50".
	            	number.setText(arg0.length()+"/50");
	            }

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {
				}

				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2,
						int arg3) {
				}  
	        }); 
	
		// The save button belongs to the activity; showView replaces its click listener each time
		// it runs.
		CustomInfoActivity.saveInfoBtn.setVisibility(View.VISIBLE);
		CustomInfoActivity.saveInfoBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				  Log.i("","111111111111111111111");
				  
				  // The keyboard is hidden and the sign stored first; the pop is posted to run 100
				  // ms later on this thread's Looper, after the click handler has returned.
				  CustomInfoSignFragment.this.closeInputMethod();
				  CustomManager.getCrrCustom().setCustomSign(sign.getText().toString());
				  new Handler().postDelayed(new Runnable() {
					    public void run() {
					    	CustomInfoActivity.popStackItem();
					    }
					}, 100);

			}
		});
	}
	
	/**
	 * Hides the soft keyboard only when the input method service reports it active, using the sign
	 * field's window token.
	 */
	private void closeInputMethod() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Activity.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(sign.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	

	
}
