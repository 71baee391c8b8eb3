/*
 * Adapts a list of color strings for a Spinner and paints each row's swatch with the color parsed
 * from that row's own label, in both the closed view and the drop-down. getView records the
 * spinner's selected position, and getDropDownView later uses it to check the matching row. Every
 * item must be a string that Color.parseColor accepts.
 */
package com.belsanex.SpeedReaderFull;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

public class ColorSpinnerAdapter extends ArrayAdapter<CharSequence> {
	/**
	 * Updated whenever the closed spinner view is built and read when drop-down rows are built.
	 */
	int mSelectedItem = 0;
	Activity context;
	List<CharSequence> items;
	
	ColorSpinnerAdapter(Activity context, List<CharSequence> items) {
	    super(context, R.layout.color_spinner, R.id.colorItemName, items);
		this.context = context;
	    this.items = items;
	    setDropDownViewResource(R.layout.color_spinner_list_item);                    
	}
	
	// This will fill the view displayed when the spinner isn't being clicked. 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {  		  
		View v = super.getView(position, convertView, parent);
		
		TextView label = (TextView) v.findViewById(R.id.colorItemName);
		TextView example = (TextView) v.findViewById(R.id.colorItemExample);
		// Color.parseColor throws IllegalArgumentException for an unrecognised string.
		example.setBackgroundColor(Color.parseColor(label.getText().toString()));
		
		// The cast requires this adapter to be used by a Spinner.
		Spinner spinner = (Spinner)parent;
		mSelectedItem = spinner.getSelectedItemPosition();
		
		return v;
	}

	/* fills each row of the drop-down list, checking the selected one */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View v = super.getDropDownView(position, convertView, parent);
		
		TextView label = (TextView) v.findViewById(R.id.colorItemName);
		CheckedTextView example = (CheckedTextView) v.findViewById(R.id.colorItemExample);
		example.setBackgroundColor(Color.parseColor(label.getText().toString()));
		
		// Each row is reset on every call, since recycled rows may still carry an old check.
		example.setChecked(position == mSelectedItem);
		
		return v;
	}
}
