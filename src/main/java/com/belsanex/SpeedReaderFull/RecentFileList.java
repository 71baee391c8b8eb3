/*
 * Lists previously parsed documents so one can be reopened or deleted. Each subfolder of the app's
 * private "parsed" directory that holds an "sr.txt" becomes a row. A tap returns that text path,
 * the folder name and the caller's "initialDir" as the result and finishes. A long press opens a
 * delete menu that removes the folder and rebuilds the list. Reloading in onResume keeps rows
 * current after returning from other screens.
 */
package com.belsanex.SpeedReaderFull;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

public class RecentFileList extends Activity {

	/**
	 * Consumed by itemClicked: while true, the next row tap is swallowed and the flag is reset
	 * instead of returning a file.
	 */
	boolean cancelClick = false;
	String mFileString;
	private String mSaveDir = "";
	/**
	 * These three lists are filled and cleared together, so index i in each describes the same
	 * parsed folder and rows are looked up by that shared index.
	 */
	private ArrayList<String> mRecentFiles = new ArrayList<String>();
	private ArrayList<String> mRecentTxtPath = new ArrayList<String>();
	private ArrayList<String> mRecentFileIDs = new ArrayList<String>();
	
	ListView mListView;
	Intent intent;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recent_file_list);
        mListView = (ListView)this.findViewById(R.id.recent_file_list);
        super.registerForContextMenu(mListView);
        mListView.setOnItemClickListener(listItemClickListener);
        mListView.setOnItemLongClickListener(listItemLongClickListener);
        // The launching intent must carry extras; "initialDir" is passed back unchanged as
        // "fileDir" when a row is chosen.
        mSaveDir = super.getIntent().getExtras().getString("initialDir");
    }
    
    public void onResume(){
    	super.onResume();
    	loadRecentFileList();
    }
    
    private void loadRecentFileList(){
    	mRecentFiles.clear();
    	mRecentFileIDs.clear();
    	mRecentTxtPath.clear();
    	
    	File fList[];
    	File ffList[];
    	File parsedDir = super.getDir("parsed", MODE_PRIVATE);
    	if (parsedDir.isDirectory()){
    		fList = parsedDir.listFiles();
    		for (int f=0; f<fList.length;f++){
    			if (fList[f].isDirectory()){
    				// We have a folder, does it contain the "sr.txt" file?
    				ffList = fList[f].listFiles();
    				for (int ff=0; ff<ffList.length; ff++){
    					if (ffList[ff].getName().equals("sr.txt")){
    						// We have our railroad spike
							mRecentFileIDs.add(String.valueOf(mRecentFileIDs.size()));
    						mRecentFiles.add(fList[f].getName());
    						mRecentTxtPath.add(ffList[ff].getPath());
    						// We're done with this folder, set ff to max to force us out of the loop
    						ff = ffList.length +1;
    					}
    				}
    			}
    		}
    	}
    	// Row order follows whatever order listFiles returned, which the File API does not promise
    	// to sort.
    	ArrayAdapter<String> fileList
		= new ArrayAdapter<String>(this, 
		R.layout.recent_file_item, mRecentFiles);
		    
		mListView.setAdapter(fileList);
    }
    
    private AdapterView.OnItemClickListener listItemClickListener
    = new AdapterView.OnItemClickListener(){
    	public void onItemClick(AdapterView<?> parent, View v,
    	    int position, long id) {
    		// ArrayAdapter reports a row's id as its position, so the id indexes the parallel
    		// lists directly.
    		itemClicked((int)id);
    	}
    };
    
    private AdapterView.OnItemLongClickListener listItemLongClickListener
    = new AdapterView.OnItemLongClickListener(){
    	public boolean onItemLongClick(AdapterView<?> parent, View v,
    	    int position, long id) {
    		itemLongClicked((int)id);
    		// Returning false leaves the long press unconsumed, so the registered context menu
    		// still opens.
    		return false;
    	}
    };
    
    private void itemClicked(int id){
    	if (cancelClick){ 
    		cancelClick = false;
    	} else {
    			
    			// If the text file vanished since the last load, the tap does nothing and the
    			// screen stays open.
    			File f = new File(mRecentTxtPath.get(id));
    			if (f.exists()){
    				returnFile(f.getPath(),mRecentFiles.get(id),mSaveDir);
    			}
    		
    	}
    }
    
    private void itemLongClicked(int id){
    }
    
    /* Create a context menu with a delete item for the selected entry. */
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        
        if (v.getId()==R.id.recent_file_list){
        	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        	if (Integer.parseInt(mRecentFileIDs.get((int)info.id))>=0){
        		menu.setHeaderTitle(mRecentFiles.get((int)info.id));
        		// Item id 1 is the value onContextItemSelected switches on; both must change
        		// together.
        		menu.add(0, 1, 1, "delete");
        	}
        }
	}
	
	/* Click listener for context menu options */
	@Override
    public boolean onContextItemSelected(MenuItem item) {
        File f;
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Handle item selection
        switch (item.getItemId()) {
        case 1:
        	// We are deleting a file here
        	f = new File(mRecentTxtPath.get((int)info.id));
        	if (f.exists()){
        		// each parsed file sits in its own dir, so remove the whole dir
        		killDir(f.getParentFile().getPath());
            	// Rebuilding after the delete keeps the three lists aligned with the adapter's
            	// shifted positions.
            	loadRecentFileList();
        	}
            return true;
        default:
            return super.onContextItemSelected(item);
        }
    }
	
	// This just returns the file String to our calling activity or fragment
	private void returnFile(String fPath,String fName,String fDir){
		this.intent = new Intent();
		this.intent.putExtra("filePath",fPath);
		this.intent.putExtra("fileName",fName);
		this.intent.putExtra("fileDir",fDir);
		// When hosted inside a parent activity, the result is set on the parent, since the parent
		// is what the caller started.
		if (super.getParent() == null){
			super.setResult(RESULT_OK, this.intent);
		} else {
			super.getParent().setResult(RESULT_OK, this.intent);
		}
		super.finish();
	}
	
	private void killDir(String p){
		File f = new File(p);
		if (f.exists()){
			if (f.isDirectory()){
				File fl[] = f.listFiles();
				// Children go first because File.delete fails on a directory that still has
				// entries.
				for (int i=0; i<fl.length;++i){
					killDir(fl[i].getPath());
				}
			}
			f.delete();
		}
	}
}
