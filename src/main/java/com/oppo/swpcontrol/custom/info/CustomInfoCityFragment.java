/*
 * Lets the user pick a province and then a city from a bundled SQLite database, and stores the
 * choice on the current custom record. On each resume, showView copies the database into the app's
 * data directory if it is absent, reads every province name and lays them out in a three-column
 * grid. Tapping a province queries its cities and fills a second grid. Tapping a city saves
 * "province city" and pops this fragment through CustomInfoActivity's stack. The province click
 * sets pro_id and strProvince, which the city click then reads, so a city can only be chosen after
 * a province.
 */
package com.oppo.swpcontrol.custom.info;

import android.app.Fragment;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.custom.CustomManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CustomInfoCityFragment extends Fragment{
	
	View myView = null;
	TableLayout tableProvince;
	TableLayout tableCity;
	private static final String PACKAGE_NAME = "com.oppo.swpcontrol";
	private static final String DB_NAME = "db_city.db";
	/**
	 * Cells per row in both grids; the row count is the ceiling of the list size divided by this
	 * value.
	 */
	int colume = 3;
	/**
	 * Set by createDbFile and read by both queries, so createDbFile must run before them, as it
	 * does in showView.
	 */
	private String dbFile;
	private final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
	private final int FP = LinearLayout.LayoutParams.FILL_PARENT;
	TextView city;
	
	private int pro_id;
	private String strProvince;
	private String strCity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // With no container to attach to, no view is inflated.
        if (container == null) {
            return null;
        }
        myView = inflater.inflate(R.layout.fragment_custom_info_city, container, false);
        return myView;
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.d(getTag(), "onResume");
		// Rebuilds everything on each resume: the city grid is hidden, and the province grid is
		// cleared and filled again.
		showView();
		CustomInfoActivity.setFragmentTitle(R.string.custom_info_city);
	}
	
	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		Log.i(getTag(), "onViewCreated");
		super.onViewCreated(v, savedInstanceState);
		CustomInfoActivity.setFragmentTitle(R.string.custom_info_city);
	}

	
	private void showView() {
		city = (TextView) myView.findViewById(R.id.custom_info_city_name);
		tableProvince = (TableLayout) myView.findViewById(R.id.custom_info_city_province);
		tableCity = (TableLayout) myView.findViewById(R.id.custom_info_city_city);
			
		tableProvince.setStretchAllColumns(true);
		tableCity.setStretchAllColumns(true);
		// INVISIBLE keeps the grid's space reserved until a province is tapped.
		tableCity.setVisibility(View.INVISIBLE);
		
		createDbFile();
		
		proList = getProList();
		tableProvince.removeAllViews();
		createProTable(tableProvince, proList);
		// RightBtn is the activity's static action bar button, so it must already have been set by
		// getActionbar.
		CustomInfoActivity.RightBtn.setVisibility(View.INVISIBLE);
	}
	
	// copy the bundled city database out of the raw resources if it is not there yet
	private void createDbFile(){
		try {
			// The app's own data directory (/data/data/com.oppo.swpcontrol for the first user).
			dbFile = getActivity().getApplicationInfo().dataDir + "/" + DB_NAME;
			File file = new File(dbFile);
			// The copy is skipped whenever the file already exists, so an existing copy is reused
			// as it is.
			if (!file.exists()){
				InputStream inputStream =this.getResources().openRawResource(R.raw.db_city);  
				FileOutputStream fos = new FileOutputStream(dbFile);  
				byte[] buffer = new byte[4000];  
				int count =0;
				// Copies 4000 bytes at a time until read stops returning a positive count, which
				// at end of stream is -1.
				while((count = inputStream.read(buffer))>0){  
					fos.write(buffer,0,count);
				}
				fos.close();
				inputStream.close();
			}
		}
		catch (FileNotFoundException e) {
			Log.e("Database","File not found");
			e.printStackTrace();
		}
		catch (IOException e) {
			Log.e("Database","IO exception");
			e.printStackTrace();
		}
	}
	
	private void createProTable(TableLayout table, final List<String> list) {
		int rowCount;
		// Example: 34 names gives 34 % 3 = 1, so rowCount = 34 / 3 + 1 = 12, and the last row
		// holds one cell.
		if (list.size()%colume == 0){
			rowCount = list.size()/colume;
		}
		else {
			rowCount = list.size()/colume+1;
		}
		for (int i = 0; i < rowCount; i++) {
			TableRow row = new TableRow(getActivity());
			for (int j = 0; j < colume; j++) {
				// Row-major position: row i, column j maps to 3i + j, which the click listener
				// captures.
				int index = colume * i + j;
				TextView orderView = new TextView(getActivity());
				if ((colume*i+j) < list.size()) {
					orderView.setText(list.get(index));
					orderView.setTextAppearance(getActivity(), R.style.text_normal_style);
					orderView.setPadding(0, 20, 0, 20);
					orderView.setGravity(Gravity.CENTER);
					
					orderView.setOnClickListener(new View.OnClickListener() { 
				        @Override
				        public void onClick(View v) {
				        	// The grid position is used as the province id. For example, the third
				        	// cell of the first row gives index 2 and the selection
				        	// "province_id=2".
				        	pro_id = index;
				        	strProvince = list.get(index);
				        	city.setText(strProvince);
				        	// citList is replaced by the new list that getCitList returns;
				        	// getCitList clears the previous list first.
				        	citList = getCitList(pro_id);
				        	createCityTable(tableCity, citList);
				        }
				    });
					row.addView(orderView);
				} else {
					// Past the end of the list the row stops early, leaving the final row short.
					break;
				}
			}
			table.addView(row, new TableLayout.LayoutParams(FP, WC));
		}
	}
	
	private void createCityTable(TableLayout table, final List<String> list) {
		table.setVisibility(View.VISIBLE);
		// Removes the previous province's cities before the grid is rebuilt.
		table.removeAllViewsInLayout();
		int rowCount;
		if (list.size()%colume == 0){
			rowCount = list.size()/colume;
		}
		else {
			rowCount = list.size()/colume+1;
		}
		for (int i = 0; i < rowCount; i++) {
			TableRow row = new TableRow(getActivity());
			for (int j = 0; j < colume; j++) {
				int index = colume * i + j;
				TextView orderView = new TextView(getActivity());
				if ((colume*i+j) < list.size()) {
					orderView.setText(list.get(index));
					orderView.setTextAppearance(getActivity(), R.style.text_normal_style);
					orderView.setPadding(0, 20, 0, 20);
					orderView.setGravity(Gravity.CENTER);
					orderView.setOnClickListener(new View.OnClickListener() { 
				        @Override
				        public void onClick(View v) {
				        	strCity = list.get(index);
				        	// Joins province and city with a single space on the current custom
				        	// from CustomManager.
				        	CustomManager.getCrrCustom().setCustomCity(strProvince + " " + strCity);
				        	// Pops this fragment from both the activity's stack and the back
				        	// stack, returning to the previous screen.
				        	CustomInfoActivity.popStackItem();
				        }
				    });
					row.addView(orderView);
				} else {
					break;
				}
			}
			table.addView(row, new TableLayout.LayoutParams(FP, WC));
		}
		
	}
	
	private List<String> proList = new ArrayList<String>();
	private List<String> getProList(){
		List<String> list = new ArrayList<String>();
		// Opened for each call and closed after reading; rows come back in the table's query order
		// because no ordering is given.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile,null);
		Cursor proCursor = db.query("provinces", null , null, null, null, null, null);
		while(proCursor.moveToNext()){
			int name_index = proCursor.getColumnIndexOrThrow("name");
			String name = proCursor.getString(name_index);
			list.add(name);
		}
		proCursor.close();
		db.close();
		return list;
	}
	private List<String> citList = new ArrayList<String>();
	private List<String> getCitList(int pro_id){
		citList.clear();
		List<String> list = new ArrayList<String>();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile,null);
		// The selection is built by concatenating the int id, with no selection arguments.
		String selection = "province_id=" + pro_id;
		Cursor citCursor = db.query("citys", null , selection, null, null, null, null); 
		while(citCursor.moveToNext()){
			int name_index = citCursor.getColumnIndexOrThrow("name");
			String name = citCursor.getString(name_index);
			list.add(name);
		}
		citCursor.close();
		db.close();
		return list;
	}
}
