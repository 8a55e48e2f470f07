/*
 * Fills a ListView with color entries, one row per entry. Each row is inflated from the color
 * fragment layout and shows the entry's red, green and blue values, its percentage, name and
 * group, plus a swatch painted in that color. Each row also holds a nested ListView backed by
 * specialSubListItem over the entry's sub items, and the row height grows with how many sub items
 * there are.
 */
package com.example.coloranalyzer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabebex.coloranalysis.R;

import java.util.ArrayList;

public class specialcolorlistitem extends  ArrayAdapter<coloritemdata> {

	private final Context context;
	/**
	 * getView reads entries from this list by position. It is the same list handed to the
	 * superclass.
	 */
	private final ArrayList<coloritemdata> itemsArrayList;

	public specialcolorlistitem(Context context, ArrayList<coloritemdata> itemsArrayList) {

		super(context, R.layout.colorfragment, itemsArrayList);

		this.context = context;
		this.itemsArrayList = itemsArrayList;
	}

	@SuppressLint("NewApi") @Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call and convertView is ignored, so each row and its
		// nested adapter are rebuilt whenever the row is shown.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Get the color, text and sub-list views from the rowView
			View rowView = inflater.inflate(R.layout.colorfragment, parent, false);
			TextView lblRed = (TextView) rowView.findViewById(R.id.txtRed);
			TextView lblGreen = (TextView) rowView.findViewById(R.id.txtGreen);
			TextView lblBlue = (TextView) rowView.findViewById(R.id.txtBlue);
			TextView lblPercent = (TextView) rowView.findViewById(R.id.txtPercent);
			TextView lblColorName = (TextView) rowView.findViewById(R.id.txtColorName);
			TextView lblColorGroup = (TextView) rowView.findViewById(R.id.txtColorGroup);
			ImageView picMain = (ImageView) rowView.findViewById(R.id.listimage);
			
			// Set the text for textView 

			int red=itemsArrayList.get(position).red;
			int green=itemsArrayList.get(position).green;
			int blue=itemsArrayList.get(position).blue;
			float per=itemsArrayList.get(position).percent;
			String colorName=itemsArrayList.get(position).colorname;
			String colorGroup=itemsArrayList.get(position).colorGroup;
			colorName="Name:"+colorName;
			colorGroup="Group:"+colorGroup;
					
			lblRed.setText("Red:"+Integer.toString(red));
			lblGreen.setText("Green:"+Integer.toString(green));
			lblBlue.setText("Blue:"+Integer.toString(blue));
			// Four decimals are printed, so 12.5 appears as 12.5000%.
			lblPercent.setText(String.format("%.4f",per)+"%");
			lblColorName.setText(colorName);
			lblColorGroup.setText(colorGroup);
			
			// Color.rgb packs the three channels with full alpha, and each channel is taken as a
			// value from 0 to 255.
			picMain.setBackgroundColor(Color.rgb(red,green, blue));
			
			
			// This cast assumes subItems holds an ArrayList; any other list type throws
			// ClassCastException here.
			ArrayList<coloritemdata> colorsList=(ArrayList<coloritemdata>) itemsArrayList.get(position).subItems;
			
			
			specialSubListItem itemsAdapter= new specialSubListItem(context, colorsList);
			itemsAdapter.notifyDataSetChanged();
			ListView lstSubItems = (ListView) rowView.findViewById(R.id.lstSubItems);		
			
			lstSubItems.setAdapter(itemsAdapter);
			
			// Row height: a fixed header part plus one line per sub item
			ViewGroup.LayoutParams params = rowView.getLayoutParams();
		    // Converts 2 dp to screen pixels, so a display density of 1.5 gives 3.0.
		    float twoDIP = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
		            2, MainActivity.mainActivity.getResources().getDisplayMetrics());
		    // The float is truncated before multiplying. With twoDIP 3.0 and 4 sub items the
		    // height is 3*50 + 3*20*4 = 390 pixels.
		    params.height = (int)twoDIP*50+((int)twoDIP*20)*itemsAdapter.getCount();
		    rowView.setLayoutParams(params);
		
		// Return rowView
		return rowView;
	}
}
