/*
 * Turns the picker's list of path strings into rows, each showing the string and an icon. Entries
 * starting with ".." get an up-folder icon, existing directories get a closed folder, and existing
 * files get an icon chosen by their extension. The list is read at display time, so the caller's
 * ordering is kept.
 */
package com.belsanex.SpeedReaderFull;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public final class FilePickerAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<String> mContent;

	// mLayouts holds layout references
	private int[] mLayouts;

	// mIds is a set of ids for the layout's named components
	private int[] mIds;

	/**
	 * Uses a single row layout; mIds[0] is the text view and mIds[1] the icon.
	 */
	public FilePickerAdapter(Context context, ArrayList<String> items) {
		this.init(context,
				new int[]{R.layout.file_w_icon_row}, // Main layout
				new int[]{R.id.file_text,R.id.file_icon}, // The list of resources to be connected
				items);
	}

	private void init(Context context, int[] itemLayouts, int[] itemIDs, ArrayList<String> content) {
		mInflater = LayoutInflater.from(context);
		mLayouts = itemLayouts;
		mIds = itemIDs;
		mContent = content;
		mContext = context;
	}

	public int getCount() {
		return this.mContent.size();
	}

	public String getItem(int position) {
		return this.mContent.get(position);
	}

	public long getItemId(int position) {
		// Item ids are just positions.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// set file row layout
		View view = mInflater.inflate(mLayouts[0], null);

		// Fill in specific icon based on file type in row of current view
		ImageView iv = (ImageView) view.findViewById(mIds[1]);

		String fTxt = this.mContent.get(position);
		// For "/sdcard/a.PDF" this yields "pdf"; with no dot it yields the whole lowercased
		// string.
		String fExt = fTxt.substring(fTxt.lastIndexOf(".")+1).toLowerCase();

		if (fTxt.length() > 1 && fTxt.substring(0,2).equals("..")) {
			iv.setImageResource(R.drawable.ico_up_open_folder_32);
		} else {
			File f = new File(fTxt);
			// For a path that does not exist, no icon is set and the row keeps whatever the layout
			// provides.
			if (f.exists()) {
				if (f.isDirectory()) {
					iv.setImageResource(R.drawable.ico_closed_folder_32);
				} else {
					iv.setImageDrawable(fileExtIcon(fExt));
				}
			}
		}

		// Fill in specific text value in row of current view
		TextView tv = (TextView) view.findViewById(mIds[0]);
		//SET file row text
		tv.setText(fTxt);

		return view;
	}

	/**
	 * Looks up a drawable named "ico_filetype_" plus the extension, e.g. "ico_filetype_pdf";
	 * getIdentifier returns 0 when no such resource exists, and the blank icon is used instead.
	 */
	private Drawable fileExtIcon(String ext) {
    String s = ext.toLowerCase();
    String pkgName = mContext.getPackageName();
    int rId = mContext.getResources().getIdentifier("ico_filetype_" + s, "drawable", pkgName);
    
    return (rId != 0 ? mContext.getResources().getDrawable(rId) : mContext.getResources().getDrawable(R.drawable.ico_filetype_blank));
  
}
	
}//end Adapter Class
