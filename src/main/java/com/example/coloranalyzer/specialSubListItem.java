/*
 * ArrayAdapter that draws each coloritemdata as a sublistitem row. Each row shows a swatch filled
 * with its RGB color, its name, the uppercase hex code and its percentage with two decimals. The
 * row count and item lookups follow the list given to the constructor.
 */
package com.example.coloranalyzer;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabebex.coloranalysis.R;

import java.util.ArrayList;

public class specialSubListItem extends ArrayAdapter<coloritemdata>  {
		 private final Context context;
		 private final ArrayList<coloritemdata> itemsArrayList;
		 
		 public specialSubListItem(Context context, ArrayList<coloritemdata> itemsArrayList) {
			
		     // The superclass keeps the list, so getCount follows its size.
		     super(context, R.layout.sublistitem, itemsArrayList);
		     this.context = context;
		     this.itemsArrayList = itemsArrayList;
		 }
		 
		 @Override
		 public View getView(int position, View convertView, ViewGroup parent) {
		     LayoutInflater inflater = (LayoutInflater) context
		         .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		     // A new row is inflated on every call, and convertView is not reused.
		     View rowView = inflater.inflate(R.layout.sublistitem, parent, false);

		     int red=itemsArrayList.get(position).red;
		     int green=itemsArrayList.get(position).green;
		     int blue=itemsArrayList.get(position).blue;
		     String colorName=itemsArrayList.get(position).colorname;
		     // Uses the default locale, so 12.5 becomes "12.50%", or "12,50%" where the comma is
		     // the decimal separator.
		     String percent=String.format("%.2f",itemsArrayList.get(position).percent)+"%";
		     ImageView picSquare = (ImageView)rowView.findViewById(R.id.picSquare);
		     TextView txtColorName = (TextView)rowView.findViewById(R.id.txtColorName);
		     TextView txtColorValue = (TextView)rowView.findViewById(R.id.txtColorValue);
		     TextView txtPercent=(TextView)rowView.findViewById(R.id.txtColorPercent);

		     // Color.rgb expects each channel in 0 to 255.
		     picSquare.setBackgroundColor(Color.rgb(red, green, blue));
		     txtColorName.setText(colorName);
		     // %02x pads each channel to two hex digits: (255, 8, 0) gives "#ff0800", then
		     // "#FF0800".
		     txtColorValue.setText(String.format("#%02x%02x%02x", red,green,blue).toUpperCase());
		     txtPercent.setText(percent);

		     return rowView;		     
		 }

}
