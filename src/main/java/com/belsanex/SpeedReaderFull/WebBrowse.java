/*
 * Takes a web address, optionally prefilled from a "sentURL" extra, and starts ParseFileToText
 * with it as "fileToDownload" under request code 1. When parsing reports success, the returned
 * filePath and fileName go straight to this activity's own caller with an empty fileDir, and this
 * screen closes.
 */
package com.belsanex.SpeedReaderFull;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class WebBrowse extends Activity{
	
	private EditText urlText;
	private Button urlGoButton;
	private Intent intent;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_browse);
        
        urlText = (EditText)this.findViewById(R.id.webBrowseURL);
        urlGoButton = (Button)this.findViewById(R.id.webBrowseURLButton);
        
        if (super.getIntent().hasExtra("sentURL")){
        	urlText.setText(super.getIntent().getExtras().getString("sentURL"));
        }
        
        urlGoButton.setOnClickListener(
        	new View.OnClickListener() {
        	    public void onClick(View v) {
        	    	urlGoClick();
        	    }
        	});
        
	}
	
	private void urlGoClick(){
		this.intent = new Intent().setClass(this,ParseFileToText.class);
		this.intent.putExtra("fileToDownload", urlText.getText().toString());
		super.startActivityForResult(this.intent, 1);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bundle extras;
		switch (requestCode){
		case 1:
			// Only RESULT_OK forwards anything; a cancelled or failed parse leaves this screen
			// open for another address.
			if (resultCode == RESULT_OK){
				// We want to push this file to the parent right now
				extras = data.getExtras();
				returnFile(extras.getString("filePath"),extras.getString("fileName"),"");
			}
			break;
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
		// And end
		
	}
}
