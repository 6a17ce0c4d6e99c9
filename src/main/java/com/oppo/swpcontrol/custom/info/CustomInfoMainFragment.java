/*
 * Shows the current custom profile as a list of rows (photo, nickname, sex, birthday, an optional
 * city, sign) and sends a tap on each row to an editor. showView builds the row maps from
 * CustomManager.getCrrCustom(), binds them through MyItemAdapter and wires onMyItemClick; for rows
 * after the nickname, the adapter reads values from the current custom when it draws them. Edits
 * come back by three paths: sub-fragments pushed by showFragment, the date dialog whose listener
 * stores the birthday and rebuilds the list, and a camera or gallery then crop chain in
 * onActivityResult that stores the cropped bitmap as the photo. The city row exists only when the
 * locale's country is "CN", so what positions 4 and 5 mean shifts with the locale, and
 * getItemList, getView and onItemClick each repeat that same test.
 */
package com.oppo.swpcontrol.custom.info;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.custom.CustomManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomInfoMainFragment extends Fragment {
	
	/**
	 * Root view inflated in onCreateView; showView looks up the list inside it, so it stays null
	 * when no container was given.
	 */
	View myView=null;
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
		myView = inflater.inflate(R.layout.fragment_list, container,
				false);
		return myView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// showView runs here rather than in onCreateView because it needs getActivity() for the
		// adapter and touches the activity's static RightBtn.
		showView();
	}

	@Override
	public void onResume() {
		super.onResume();	
		Log.d(getTag(),"onResume");

		// Set on every resume as well as in onViewCreated, so the title is back to the info title
		// whenever this list returns to the front.
		CustomInfoActivity.setFragmentTitle(R.string.custom_info);
		
		Log.i(getTag(), "custom info getCustomName:"+CustomManager.getCrrCustom().getCustomName());
		Log.i(getTag(), "custom info getCustomPhoto:"+CustomManager.getCrrCustom().getCustomPhoto());
		Log.i(getTag(), "custom info getCustomNickName:"+CustomManager.getCrrCustom().getCustomNickName());
		Log.i(getTag(), "custom info getCustomSex:"+CustomManager.getCrrCustom().getCustomSex());
		Log.i(getTag(), "custom info getCustomBirthday:"+CustomManager.getCrrCustom().getCustomBirthday());
		Log.i(getTag(), "custom info getCustomCity:"+CustomManager.getCrrCustom().getCustomCity());
		Log.i(getTag(), "custom info getCustomSign:"+CustomManager.getCrrCustom().getCustomSign());

		
		
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Fragment#onViewCreated(android.view.View, android.os.Bundle)
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(getTag(), "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		CustomInfoActivity.setFragmentTitle(R.string.custom_info);
	}


	/**
	 * Rebuilt by every showView call; the inner adapter reads mItemList through the enclosing
	 * instance, so it always sees the latest list.
	 */
	ListView		mListView;
	private List<Map<String, Object>>	mItemList;
	private MyItemAdapter				mItemAdapter;
	
	/**
	 * Rebuilds rows, adapter and listener from scratch; it runs on first display, after a birthday
	 * is picked and after a new photo is stored, so the list shows the current custom each time.
	 */
	private void showView() {
		mItemList =getItemList();	
		mListView = (ListView)myView.findViewById(R.id.fragment_list_content);
		mItemAdapter = new MyItemAdapter(getActivity());
		mListView.setAdapter(mItemAdapter);
		mListView.setOnItemClickListener(new onMyItemClick());
		CustomInfoActivity.RightBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * Each row is a map whose "tag" key holds the label; only the photo row carries "photo" and
	 * only the nickname row carries "value", while later rows hold just a label and getView
	 * fetches their values. Example: country "CN" gives six rows (photo, nickname, sex, birthday,
	 * city, sign); any other country gives five, with sign at index 4.
	 */
	private List<Map<String, Object>> getItemList() {
		List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
		
		Map<String, Object> item = new HashMap<String, Object>();
		Drawable customPhoto	= CustomManager.getCrrCustom().getCustomPhoto();
		// Falls back to the bundled default head drawable, so row 0 always has an image to show.
		if (customPhoto == null) {
			customPhoto = getResources().getDrawable(R.drawable.default_head_320);
		}
		item = new HashMap<String, Object>();	
		item.put("tag", getResources().getString(R.string.custom_info_photo));
		item.put("value", " ");
		item.put("photo",customPhoto);
		itemList.add(item);
		item = new HashMap<String, Object>();
		item.put("tag", getResources().getString(R.string.custom_info_nickname)+":");
		item.put("value",CustomManager.getCrrCustom().getCustomName());
		itemList.add(item);
		item = new HashMap<String, Object>();
		item.put("tag", getResources().getString(R.string.custom_info_sex)+":");
		itemList.add(item);
		item = new HashMap<String, Object>();
		item.put("tag", getResources().getString(R.string.custom_info_birthday)+":");
		itemList.add(item);
		
		
		
		// The same country test appears in getView and in onItemClick; all three must agree, or a
		// row's label, value and action would come from different fields.
		if(this.getResources().getConfiguration().locale.getCountry().equals("CN"))
		{
			item = new HashMap<String, Object>();
			item.put("tag", getResources().getString(R.string.custom_info_city)+":");
			itemList.add(item);
		}
		
		item = new HashMap<String, Object>();
		item.put("tag", getResources().getString(R.string.custom_info_sign)+":");
		itemList.add(item);
		return itemList;
	}

	/**
	 * Caches a row's four child views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	public class ItemViewHolder{
			public TextView tag;
			public ImageView enter;
			public TextView value;
			public ImageView photo;		
	}

	/**
	 * getCount follows mItemList, while getItem and getItemId return placeholders, so drawing and
	 * clicks go by position alone.
	 */
	public class MyItemAdapter extends BaseAdapter
	{
		private LayoutInflater	mInflater;	
		public MyItemAdapter(Context context)
		{
			this.mInflater = LayoutInflater.from(context);	
		}
		
		@Override
		public int getCount() {
			return mItemList.size();
		}
		@Override
		public Object getItem(int index) {
			return null;
		}
		@Override
		public long getItemId(int index) {
			return 0;
		}
		@Override
		public View getView(int index, View convertView, ViewGroup arg2)
		{
			View view = null;
			ItemViewHolder iview;
			// A fresh row is inflated and its holder stored in the view tag; a recycled row gives
			// its holder back.
			if(convertView == null)
			{
				iview = new ItemViewHolder();
				view = mInflater.inflate(R.layout.list_custom_info_item, null);				
				iview.tag = (TextView)view.findViewById(R.id.custom_info_tag);
				iview.value = (TextView)view.findViewById(R.id.custom_info_value);
				iview.photo = (ImageView)view.findViewById(R.id.custom_info_pic);
				iview.enter = (ImageView)view.findViewById(R.id.custom_info_enter);
				view.setTag(iview);	
			}
			else
			{
				view = convertView;
				iview = (ItemViewHolder)view.getTag();
			}
			
			iview.tag.setText((String)mItemList.get(index).get("tag"));
			// Only row 0 shows the image. Row 1 hides its arrow but keeps its space (INVISIBLE),
			// matching the click handler doing nothing for position 1, and every other row shows
			// the arrow.
			if(index == 0) {iview.photo.setVisibility(View.VISIBLE);iview.enter.setVisibility(View.VISIBLE);}
			else if(index == 1) {iview.photo.setVisibility(View.GONE);iview.enter.setVisibility(View.INVISIBLE);}
			else {iview.photo.setVisibility(View.GONE);iview.enter.setVisibility(View.VISIBLE);}
			
			switch(index)
			{
				case 0: {iview.photo.setImageDrawable((Drawable)mItemList.get(index).get("photo"));iview.value.setText(""); iview.value.setHint("");break;}	
				case 1: {iview.value.setText((String)mItemList.get(index).get("value"));break;}
				// For rows 2 and later, a null or empty value shows a hint in its place rather
				// than blank text.
				case 2: {
							String valueStr = CustomManager.getCrrCustom().getCustomSex();
							if((valueStr != null) && (valueStr.length() !=0)) iview.value.setText(valueStr);
							else iview.value.setHint(R.string.user_info_sexhint);
							break;
						}
				case 3: {
							String valueStr = CustomManager.getCrrCustom().getCustomBirthday();
							if((valueStr != null) && (valueStr.length() !=0)) iview.value.setText(valueStr);
							else iview.value.setHint(R.string.user_info_birthhint);
							break;
						}
				// Position 4 is the city row when the country is "CN" and otherwise the last row,
				// the sign; case 5 is reached only in the "CN" layout.
				case 4: {
							
							if(CustomInfoMainFragment.this.getResources().getConfiguration().locale.getCountry().equals("CN"))
							{
								String valueStr = CustomManager.getCrrCustom().getCustomCity();
								if((valueStr != null) && (valueStr.length() !=0)) iview.value.setText(valueStr);
								else iview.value.setHint(R.string.user_info_cityhint);;
								break;
							}
							else
							{
								String valueStr = CustomManager.getCrrCustom().getCustomSign();
								if((valueStr != null) && (valueStr.length() !=0)) iview.value.setText(valueStr);
								else iview.value.setHint(R.string.user_info_signhint);
								break;
							}

							
						}
				case 5: {
							String valueStr = CustomManager.getCrrCustom().getCustomSign();
							if((valueStr != null) && (valueStr.length() !=0)) iview.value.setText(valueStr);
							else iview.value.setHint(R.string.user_info_signhint);
							break;
						}				
			}
			this.notifyDataSetChanged();
			return view;
		}		
   }
	
	/**
	 * The picker opens on today's date, not on the stored birthday.
	 */
	private void showDateDialog(){
		Calendar c = Calendar.getInstance(); 
	        int mYear = c.get(Calendar.YEAR); 
	        int mMonth = c.get(Calendar.MONTH); 
	        int mDay = c.get(Calendar.DAY_OF_MONTH); 
	        new DatePickerDialog(getActivity(),
	                new MyDateSet(),
	                mYear
	                ,mMonth
	                ,mDay
	                ).show();
	}
	 
	private class MyDateSet implements DatePickerDialog.OnDateSetListener {  
	      @Override  
	      public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) { 
	    	  // DatePicker months are zero-based. Example: picking 5 March 2020 arrives as (2020,
	    	  // 2, 5) and is stored as "2020-3-5", with no zero padding.
	    	  monthOfYear = monthOfYear + 1;
	    	  Log.d("OnDateSet","select year:"+year+";month:"+monthOfYear+";day:"+dayOfMonth);
	    	  CustomManager.getCrrCustom().setCustomBirthday(year+"-"+monthOfYear+"-"+dayOfMonth);  
	    	  showView();
	      }  
	  }  
	
	/**
	 * Picks the action from the position alone (arg2); the locale test for position 4 must match
	 * the one in getItemList.
	 */
	private class onMyItemClick implements AdapterView.OnItemClickListener {

		  @Override
		  public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			  
				  Log.i(getTag(), "index "+Integer.toString(arg2)+" is select");
				  switch(arg2)
				  {
					  case 0: {
										showPhotoDialog();
								   	   	break;
								   	 }
					  case 1: {
						   	   	break;
					  }
					  case 2: {	
						   			showFragment(new CustomInfoSexFragment());
						   			break;
					  }
					  case 3: {
								   showDateDialog();
								   break;
					  }
					  case 4: {
								if(CustomInfoMainFragment.this.getResources().getConfiguration().locale.getCountry().equals("CN"))
									showFragment(new CustomInfoCityFragment()); 
								else
									showFragment(new CustomInfoSignFragment()); 
								break;
					  }
					  case 5: {
						   		 showFragment(new CustomInfoSignFragment()); 
						   		 break;
					  }
					
				  }
		  }
		 
		}
	
	
	
	private void showPhotoDialog(){
		// The custom layout is placed on the dialog's window after show(), replacing the default
		// alert content; each button dismisses the dialog itself.
		final AlertDialog	dialog = new AlertDialog.Builder(getActivity()).create();
		dialog.show();
		final LinearLayout	linearlayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_custom_photo, null);
		dialog.getWindow().setContentView(linearlayout);	
		
		Button			btnTake = (Button)linearlayout.findViewById(R.id.custom_photo_take);
		btnTake.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera writes the full image to temp.jpg in the app's folder on external
				// storage; request code 1 equals PHOTO_GRAPH, so onActivityResult crops that file.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
				.fromFile(new File(Environment.getExternalStorageDirectory() + "/opposwpcontrol/",
						"temp.jpg")));
				startActivityForResult(intent, 1);
				dialog.dismiss();
			}
		});
		
		Button			btnSelect = (Button)linearlayout.findViewById(R.id.custom_photo_select);
		btnSelect.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Request code 2 equals PHOTO_ZOOM, so onActivityResult sends the picked image's
                // Uri to the crop step.
                Intent intent = new Intent(Intent.ACTION_PICK, null);  
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");  
                startActivityForResult(intent, 2);
                dialog.dismiss();				
			}
		});
	
		Button			btnCancel = (Button)linearlayout.findViewById(R.id.custom_photo_cancel);
		btnCancel.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Request codes for the photo chain; NONE is also compared with resultCode, where 0 is
	 * Activity.RESULT_CANCELED, so a cancelled step ends the chain.
	 */
	final int NONE = 0;
	final int PHOTO_GRAPH = 1;// 拍照
	final int PHOTO_ZOOM = 2; // 缩放
	final int PHOTO_RESOULT = 3;// 结果
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == NONE)
		return;
		// 拍照
		if (requestCode == PHOTO_GRAPH) {
		// The camera result is handled before the null-data check because its output went to the
		// file, and the returned intent may be null.
		File picture = new File(Environment.getExternalStorageDirectory() + "/opposwpcontrol/",
		"temp.jpg");
		startPhotoZoom(Uri.fromFile(picture));
		}
		
		// Gallery and crop results carry what they return in the intent, so they are skipped
		// without one.
		if (data == null)
		return;
		
		if (requestCode == PHOTO_ZOOM) {
			startPhotoZoom(data.getData());
		}
		
		// The crop step was asked for return-data, so the cropped bitmap arrives in the "data"
		// extra; it becomes the custom's photo and showView rebuilds row 0 to show it.
		if (requestCode == PHOTO_RESOULT) {
		// 处理结果
			Bundle extras = data.getExtras();
			if (extras != null && extras.getParcelable("data") != null) {
				Bitmap dbPhoto =(Bitmap) extras.getParcelable("data");
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                dbPhoto.compress(Bitmap.CompressFormat.JPEG, 50, stream);

				Log.i(getTag(), "dbPhoto getWidth:"+dbPhoto.getWidth());
				Log.i(getTag(), "dbPhoto getHeight:"+dbPhoto.getHeight());
				CustomManager.getCrrCustom().setCustomPhoto(new BitmapDrawable(dbPhoto));

				showView();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Asks the crop activity for a square (1:1) crop scaled to 300 by 300 pixels and returned
	 * inline; the result comes back with request code 3, PHOTO_RESOULT.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_RESOULT);
	}
	
	/**
	 * Replaces fragment_container with the given fragment, tagged by its simple class name,
	 * sliding it in from the right and out to the right on pop. The back-stack entry lets a pop
	 * return here; this fragment's view is then recreated, so showView runs again and shows the
	 * edit.
	 */
	private void showFragment(Fragment myFragment) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.setCustomAnimations(
				R.anim.fragment_slide_in_right, 0, 0,
				R.anim.fragment_slide_out_right);
		fragmentTransaction.replace(R.id.fragment_container, myFragment,
				myFragment.getClass().getSimpleName());
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

}
