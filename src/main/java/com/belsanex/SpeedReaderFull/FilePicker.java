/*
 * Lets the user browse the filesystem as a list and pick a file, handing its path, name and
 * directory back to the calling activity as a result. browseTo is the hub: for a directory it
 * makes it current and calls fill, which rebuilds the sorted entry list and hands it to a
 * FilePickerAdapter; for a file it either returns it or first sends it to ParseFileToText.
 * onListItemClick maps a tapped row back to a File and calls browseTo again, or upOneLevel for a
 * ".." entry. Files whose extension is "txt" are returned at once. Any other file goes to
 * ParseFileToText with request code 1, and onActivityResult returns the path and name that
 * activity reports, together with the directory remembered in mSavDir.
 */
package com.belsanex.SpeedReaderFull;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FilePicker extends ListActivity {
    
	/**
	 * ABSOLUTE lists each entry by its full path; RELATIVE lists it with the current directory's
	 * absolute path cut off the front.
	 */
	private enum DISPLAYMODE {
		ABSOLUTE, RELATIVE;
	}

    /**
     * Fixed at ABSOLUTE, so entries are full paths that onListItemClick and the adapter can turn
     * straight back into File objects.
     */
    private final DISPLAYMODE mDisplayMode = DISPLAYMODE.ABSOLUTE;
    private ArrayList<String> mDirectoryEntries = new ArrayList<String>();
    /**
     * Starting directory used when initialDir is blank.
     */
    private File mCurrentDirectory = new File("/sdcard");
    /**
     * Directory of a file sent to ParseFileToText, kept so returnFile can still report it once
     * that activity answers.
     */
    private String mSavDir = "";

    Intent intent;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_picker);
        
        // Set current directory to the initial dir passed in, or root.
        String initDir = this.getIntent().getExtras().getString("initialDir"); 
        // A blank or whitespace-only initialDir keeps the /sdcard default.
        if (initDir.trim().length() > 0) {
        	mCurrentDirectory = new File(initDir);	
        }
        // If the starting path does not exist, browsing falls back to the filesystem root.
        if (mCurrentDirectory.exists()) {
        	browseTo(mCurrentDirectory);
        } else {
        	browseToRoot();
        }
    }

    private void browseToRoot() {
        browseTo(new File("/"));
    }

    private void browseTo(final File aDirectory) {
        if (aDirectory.isDirectory()) {
		  mCurrentDirectory = aDirectory;
		  fill(mCurrentDirectory.listFiles());
        } else {
        	String fPath=aDirectory.getPath();
    		String fDir=aDirectory.getParent();
    		String fName=aDirectory.getName();
    		// The extension is the text after the last dot, lowercased: "Book.TXT" gives "txt" and
    		// is returned directly, while a name with no dot such as "notes" gives "notes" and
    		// goes to the parser.
    		String fExt = fName.substring(fName.lastIndexOf(".")+1).toLowerCase();
    		
        	if (!fExt.toLowerCase().equals("txt")){
        		mSavDir = fDir;
				// Request code 1 must match the case handled in onActivityResult.
				intent = new Intent().setClass(this, ParseFileToText.class);
				intent.putExtra("fileToParse", fPath);
				startActivityForResult(intent, 1);  		
        	} else {
        		intent = new Intent();
        		intent.putExtra("filePath", fPath);
        		intent.putExtra("fileName", fName);
        		intent.putExtra("fileDir", fDir);
        		
        		// When this activity runs inside a parent activity, the result is set on the
        		// parent so the caller receives it.
        		if (getParent() == null) {
        		    setResult(RESULT_OK, intent);
        		}
        		else {
        		    getParent().setResult(RESULT_OK, intent);
        		}
        		finish();
        	}
        }
    }

    private void fill(File[] files) {
        // The list is rebuilt from scratch on every visit.
        this.mDirectoryEntries.clear();

        // Add the ".." entry for navigating to parent directory.
        if (mCurrentDirectory.getParent() != null)
            this.mDirectoryEntries.add(".." + mCurrentDirectory.getParent());

		// Add the rest of the files and directories.
		if (files != null) {
		    switch (mDisplayMode) {
				case ABSOLUTE:
				    for (File file : files) {
				        this.mDirectoryEntries.add(file.getPath());
				    }
				    break;
				case RELATIVE:
				    // For example, in /sdcard the child /sdcard/a.txt becomes "/a.txt", which
				    // onListItemClick rejoins to the directory path.
				    int currentPathStringLength = this.mCurrentDirectory.getAbsolutePath().length();
				    for (File file : files) {
				        this.mDirectoryEntries.add(file.getAbsolutePath().substring(currentPathStringLength));
				    }
				    break;
		    }
		}

        // Because '.' sorts before '/', the ".." entry comes ahead of all absolute paths.
        Collections.sort(this.mDirectoryEntries);

        // The adapter is given this same list, so row positions equal list indexes.
        FilePickerAdapter directoryList = new FilePickerAdapter(this, this.mDirectoryEntries);

        //  Add the directory entries to the ListActivity using our FilePickerAdapter
        this.setListAdapter(directoryList);
    }

    public String getCurrentDirectory() {
		// Only the last path component is returned, not the full path.
		return mCurrentDirectory.getName();
    }

    private void upOneLevel() {
        if (this.mCurrentDirectory.getParent() != null)
            this.browseTo(this.mCurrentDirectory.getParentFile());
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) { 
        String selectedFileString = this.mDirectoryEntries.get(position);
    	
        // Refresh current directory
        if (selectedFileString.equals(getString(R.string.current_level))) {
        	this.browseTo(mCurrentDirectory);
        }
        
        // Navigate up one level in the directory tree
        else if (selectedFileString.length() > 1 && selectedFileString.substring(0,2).equals("..")) {
        	this.upOneLevel();
        } else {
        	File clickedFile = null;
		    switch (this.mDisplayMode) {
				case ABSOLUTE:
				    clickedFile = new File(selectedFileString);
				    break;
				case RELATIVE:
				    clickedFile = new File(this.mCurrentDirectory.getAbsolutePath() + this.mDirectoryEntries.get(position));
				    break;
		    }
		    if (clickedFile != null) {
				// Logs whether the tapped path exists before browseTo decides whether it is a
				// directory.
				Log.d("AndroidFileBrowser", "File "+clickedFile+" exists? "+clickedFile.exists());
				this.browseTo(clickedFile);
		    }
        }
         } //end on item click

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    	switch(requestCode) {
    	
    	case (1) :
    		// A failed or cancelled parse leaves the picker open on the current directory.
    		if (resultCode == RESULT_OK) {
    			Bundle b = data.getExtras();
    			// Path and name come from the parser's result, but the directory is the one the
    			// original file was in.
    			returnFile(b.getString("filePath"), b.getString("fileName"), mSavDir);
    		}
    		break;
    	}    	
    }
    
    /**
     * Builds the same three-extra result as the txt branch of browseTo and closes the picker.
     */
    private void returnFile(String fPath, String fName, String fDir) {
		intent = new Intent();
		intent.putExtra("filePath", fPath);
		intent.putExtra("fileName", fName);
		intent.putExtra("fileDir", fDir);
		
		if (getParent() == null) {
		    setResult(RESULT_OK, intent);
		}
		else {
		    getParent().setResult(RESULT_OK, intent);
		}
		finish();
    }
			
}//end class
