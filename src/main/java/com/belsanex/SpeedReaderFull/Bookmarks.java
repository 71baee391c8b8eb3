/*
 * Shows and edits the bookmarks saved for one file, whose path and current byte mark arrive as
 * intent extras, and returns the chosen byte mark to the caller. Bookmarks live in a Bookmarks
 * table of a private SQLite database, which openDb opens and resets when its stored schema version
 * is not 2. fillBookmarkList rebuilds two parallel lists, display text and row ids, that share
 * indices with list positions. Synthetic ids -1 and -2 frame them as beginning and end entries. A
 * tap ends the activity with RESULT_OK and the byte mark. A long press opens a rename/delete menu,
 * and both the add and rename paths go through the same naming dialog.
 */
package com.belsanex.SpeedReaderFull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class Bookmarks extends Activity {
	private static final String DATABASE_NAME = "SpeedReaderDb";
	   
    ListView mListView;	    
    /**
     * Set by a long press on the beginning or end entry so that itemClicked ignores the next tap
     * once and then clears it.
     */
    boolean cancelClick = false;
	String mFileString, mFileByteMark;
    private SQLiteDatabase mSpeedReaderDb;	
    /**
     * Display strings; index i here always matches index i in mBookmarkIDs and position i in the
     * list view.
     */
    private ArrayList<String> mBookmarkEntries = new ArrayList<String>(); 
    /**
     * Row ids kept as strings: "-1" for beginning of file, "-2" for end of file, otherwise the
     * Bookmarks _id.
     */
    private ArrayList<String> mBookmarkIDs = new ArrayList<String>();
	Intent intent;    
	
    @Override    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bookmark_list);
        
        // setup 'add new bookmark' button handler
        Button addNewButton = (Button)findViewById(R.id.bookmarkAddNewButton);
        addNewButton.setOnClickListener(addNewClickListener);
        
        // create a handler for all list events
        mListView = (ListView)findViewById(R.id.list);
        registerForContextMenu(mListView);
        mListView.setOnItemClickListener(listItemClickListener);
        mListView.setOnItemLongClickListener(listItemLongClickListener);
                
        // get file we are handling bookmarks for
        mFileString = getIntent().getExtras().getString("fileString");
        mFileByteMark = getIntent().getExtras().getString("fileByteMark");

        // show current file byte mark on add button text
        addNewButton.setText("Add New Bookmark (" + mFileByteMark + ")");
        
        TextView headerText = (TextView)findViewById(R.id.bookmarksHeaderText);
        headerText.setText("Bookmarks for File: " + mFileString);
        
        // With an empty file string the db is never opened, so the list stays empty and adding
        // is disabled.
        addNewButton.setEnabled(! mFileString.equals(""));
        if (! mFileString.equals("")) {
        	// open the db, creating it if it doesn't exist
        	if (! openDb()) {
        		Toast.makeText(this, "Error opening db", Toast.LENGTH_SHORT).show();
        		addNewButton.setEnabled(false);
        	}
        	else {  
        		fillBookmarkList();
        	}
        }
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Closed only when the screen goes, as the db is opened only in onCreate.
    	if (mSpeedReaderDb != null) mSpeedReaderDb.close();
    }
    
    /**
     * Returns false only when the opened database reports it is not open. A dbVersion row other
     * than 2, including an empty table on first run, drops and recreates Bookmarks, so older
     * bookmark rows are discarded. The version row is then rewritten to 2, so later calls keep the
     * data.
     */
    private boolean openDb() {
    	boolean opened;
    	
		mSpeedReaderDb = openOrCreateDatabase(DATABASE_NAME, MODE_PRIVATE, null);
        if (mSpeedReaderDb.isOpen()){
            opened = true;
        	boolean newDbVersion = true;
        	mSpeedReaderDb.execSQL("CREATE TABLE IF NOT EXISTS dbVersion (CurrentVersion INTEGER NOT NULL);");
    		Cursor c = mSpeedReaderDb.rawQuery("SELECT CurrentVersion FROM dbVersion", null);
    		if (c != null && c.getCount() > 0) {
    			c.moveToFirst();
    			if ("2".equals(c.getString(0))) newDbVersion = false;
    		}
    		c.close();
    			
    		if (newDbVersion) {      
    	        mSpeedReaderDb.execSQL("DROP TABLE IF EXISTS Bookmarks");    				
    	        mSpeedReaderDb.execSQL("CREATE TABLE IF NOT EXISTS Bookmarks" +
                       " (_id INTEGER PRIMARY KEY AUTOINCREMENT, FilePath TEXT NOT NULL, ByteMark INTEGER NOT NULL, Name VARCHAR[50] NOT NULL);");   
    	        
    	        // update the version number to our version
    	        mSpeedReaderDb.execSQL("DELETE FROM dbVersion");
    	        mSpeedReaderDb.execSQL("INSERT INTO dbVersion VALUES (2)");
    		}  			
        }
        else {
        	opened = false;
        }
    
        return opened;
    }
    
    /**
     * An id of "0" means a new bookmark: the name box is prefilled with the byte mark, so an
     * unedited save stores the number as its name. Any other id is a rename, and the box is
     * prefilled with the stored name.
     */
    private void AskSaveData(final String id, final String byteMark) {
    	final EditText input = new EditText(this);
    	if (id.equals("0")) input.setText(byteMark);
    	else input.setText(bookmarkName(id));
    	input.setWidth(mListView.getWidth() - 10);
    	new AlertDialog.Builder(this)
    		.setView(input)
    		.setPositiveButton("Save", new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int which) {
    				updateBookmark(id, input.getText().toString(), byteMark);
    			}
    		})
    		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int which) {
    			}
    		})
    		.show();    		
    }
    
    /**
     * Names and the file path have single quotes doubled so they stay inside the SQL string
     * literal. byteMark and id are placed in the statement unquoted, as numbers. On rename
     * byteMark is not used, which is why the rename path passes "". The list is reloaded
     * afterwards, which also re-evaluates whether the add button is enabled.
     */
    private void updateBookmark(String id, String name, String byteMark) {
    	if (id.equals("0")) {
        	mSpeedReaderDb.execSQL("INSERT INTO Bookmarks(FilePath,ByteMark,Name) VALUES('" + 
        			mFileString.replace("'", "''") + "'," + byteMark + ",'" + name.replace("'", "''") + "')");
        }
        else {
        	mSpeedReaderDb.execSQL("UPDATE Bookmarks SET Name = '" + name.replace("'", "''") + "' WHERE _id = " + id);
        }

        fillBookmarkList();  
    }

    /**
     * Removes only the row; callers must call fillBookmarkList to refresh the display.
     */
    private void deleteBookmark(String bId) {
    	mSpeedReaderDb.execSQL("DELETE FROM Bookmarks WHERE _id = " + bId);
    }
    
    /**
     * Returns "" when no row has that id.
     */
    private String bookmarkName (String id) {
    	String name = "";
    	
		Cursor c = mSpeedReaderDb.query("Bookmarks", new String[]{"Name"},
				"_id = '" + id + "'", null, null, null, null); 

		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			name = c.getString(0);        
		}
		c.close();
		
		return name;
    }

    
    /**
     * Rows come back sorted by ByteMark and sit between the fixed beginning and end entries. The
     * add button is re-enabled and then disabled again if any stored byte mark equals the current
     * one after trimming. For example, current mark "1200" with a saved row at 1200 leaves adding
     * off, which blocks duplicate marks.
     */
    private void fillBookmarkList() {
    	mBookmarkEntries.clear();
    	mBookmarkIDs.clear();
    	    	
    	mBookmarkEntries.add("* Beginning Of File");
    	mBookmarkIDs.add("-1");
    	Button addNewButton = (Button)findViewById(R.id.bookmarkAddNewButton);
    	addNewButton.setEnabled(true);
    	
    	// fetch bookmarks
		Cursor c = mSpeedReaderDb.query("Bookmarks", new String[]{"_id", "Name", "ByteMark"},
				"FilePath = '" + mFileString.replace("'", "''") + "'", null, null, null, "ByteMark");

		final int idIdx = c.getColumnIndex("_id");
		final int bmIdx = c.getColumnIndex("ByteMark");
		final int nameIdx = c.getColumnIndex("Name");
		
		if (c != null && c.getCount() > 0) {	        
			c.moveToFirst();
	        do{
	        	// show the user entered name; otherwise the byteMark with name if different BM
	        	if (c.getString(nameIdx).equals(c.getString(bmIdx))) mBookmarkEntries.add(c.getString(nameIdx));
	        	else mBookmarkEntries.add(c.getString(bmIdx) + " (" + c.getString(nameIdx) + ")");
	        	mBookmarkIDs.add(c.getString(idIdx));
	        	if (c.getString(bmIdx).trim().equals(mFileByteMark.trim())) addNewButton.setEnabled(false);
	        	c.moveToNext();
	        }while(!c.isAfterLast());
		}
		c.close();

    	mBookmarkEntries.add("* End Of File");
    	mBookmarkIDs.add("-2");
    	
    	ArrayAdapter<String> bookmarkList = new ArrayAdapter<String>(this, R.layout.bookmark_item, mBookmarkEntries);
        mListView.setAdapter(bookmarkList);    	
    }
    
    private View.OnClickListener addNewClickListener = new View.OnClickListener() {
		public void onClick(View v) {
	        AskSaveData("0", mFileByteMark);					
		}    	
    };
    
    private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
			// For an ArrayAdapter the item id equals the position, so it can index mBookmarkIDs
			// directly.
			itemClicked((int)id);
		}
    };
    
    private void itemClicked(int id) {
    	if (cancelClick) {
    		cancelClick = false;
    		return;
    	}    	

    	int selectedID = Integer.parseInt(mBookmarkIDs.get(id));
    	
    	// set intent values to the ByteMark of the selected item
        intent = new Intent();
        // List ids map to byte marks for the caller: -2 (end) is sent as "-1" and -1 (beginning)
        // as "0".
        switch (selectedID) {
        case -2:
        	// user selected end of file option
        	intent.putExtra("bookmarkByteMark", "-1");
        	break;
        case -1:
        	// user selected beginning of file option
        	intent.putExtra("bookmarkByteMark", "0");
        	break;	        
        default:
    		// If the row has vanished, no bookmarkByteMark extra is set, yet the result is still
    		// RESULT_OK.
    		Cursor c = mSpeedReaderDb.query("Bookmarks", new String[]{"ByteMark"},
    				"_id = " + mBookmarkIDs.get(id), null, null, null, null);
    		int bmIdx = c.getColumnIndex("ByteMark");

    		if (c != null && c.getCount() > 0) {
    			c.moveToFirst();
    			intent.putExtra("bookmarkByteMark", c.getString(bmIdx));  
    		}
    		c.close();
    		break;
    	}    	
        
        setResult(RESULT_OK, intent);
        finish();
    }
    
    private AdapterView.OnItemLongClickListener listItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		public boolean onItemLongClick(AdapterView<?> arg0, View v, int position, long id) {
    		itemLongClicked((int)id);
			// Returning false leaves the long press unconsumed, so the registered context menu
			// still opens.
			return false;
		}
    };
    
    private void itemLongClicked(int id) {
    	// a long press on the beginning/end entries cancels the click that follows it
    	if (Integer.parseInt(mBookmarkIDs.get(id)) < 0) cancelClick = true;
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (v.getId() == R.id.list) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
         
           // Only real bookmarks (id >= 0) get menu items, so the beginning and end entries show
           // no menu.
           if (Integer.parseInt(mBookmarkIDs.get((int)info.id)) >= 0) {
                menu.setHeaderTitle("Bookmark: " + mBookmarkEntries.get((int)info.id));
                // Item ids 0 and 1 are the cases matched in onContextItemSelected.
                menu.add(0, 0, 0, "rename");
                menu.add(0, 1, 1, "delete");
           }
        }
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        boolean handled;
        switch (item.getItemId()) {
            case 0:
            	// The empty byte mark is harmless because a rename updates only Name.
            	AskSaveData(mBookmarkIDs.get((int)info.id), "");
                handled = true;
                break;
            case 1:
                deleteBookmark(mBookmarkIDs.get((int)info.id));
                // deleteBookmark does not refresh, so the list is rebuilt here.
                fillBookmarkList();
                handled = true;
                break;
            default:
                handled = super.onContextItemSelected(item);
        }
        
        return handled;
    }
}
