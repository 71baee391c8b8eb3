/*
 * Hosts three tabs, each running its own activity: a file picker and a recent-files list, both
 * given the initialDir extra, and a web browser given the sentURL extra. The caller must supply
 * initialDir. When a non-empty URL is passed, the web tab opens first, otherwise the browse tab
 * does.
 */
package com.belsanex.SpeedReaderFull;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

public class FileBrowser extends TabActivity {

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.file_browser_tabs);

    // get initial folder
    String sentURL = "";
    String initDir = this.getIntent().getExtras().getString("initialDir");
    // sentURL stays "" when the extra is absent, which later selects the browse tab.
    if (getIntent().hasExtra("sentURL")) sentURL = this.getIntent().getExtras().getString("sentURL");
    
    Resources res = getResources();
    TabHost th = getTabHost();
    Intent intent;
    TabHost.TabSpec spec;
    
    // setup 'browse' screen
    intent = new Intent().setClass(this, FilePicker.class);
    intent.putExtra("initialDir", initDir);
    spec = th.newTabSpec("Browse")
    	.setIndicator("Browse", res.getDrawable(R.drawable.ic_menu_archive_32))
    	.setContent(intent);
    th.addTab(spec);
          
    // setup 'recent' screen
    intent = new Intent().setClass(this, RecentFileList.class);
    intent.putExtra("initialDir", initDir);
    spec = th.newTabSpec("ParsedFiles")
    	.setIndicator("Recently Parsed Files", res.getDrawable(R.drawable.ic_menu_upload_32))
    	.setContent(intent);  	
	th.addTab(spec);

	// setup 'web browsing' screen
    intent = new Intent().setClass(this, WebBrowse.class);
    intent.putExtra("sentURL", sentURL);
    spec = th.newTabSpec("WebFeeds")
  	.setIndicator("Web", res.getDrawable(R.drawable.ic_launcher_browser_bw_32))
  	.setContent(intent);
    th.addTab(spec);
    
	// if we have a URL, bring up web tab first
	if (sentURL.equals("")) th.setCurrentTab(0);
	else th.setCurrentTab(2);
  }
}
