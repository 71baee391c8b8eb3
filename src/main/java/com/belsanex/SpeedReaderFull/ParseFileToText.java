/*
 * Turns a document into a plain-text file named sr.txt and returns that file's path and name to
 * the calling activity. The document can be a local path, a file or content URI, or a URL to
 * download. onCreate reads the intent, and onStart picks the source. A content attachment is first
 * copied into the private tmp directory. A URL goes through AsyncDownloadFile, whose completion
 * hands the saved file to ParseFileToTextFile. The parser writes its text under the private parsed
 * directory, and its completion calls returnFile. The two tasks share fileToParse, mParseOutFile
 * and the cancel flags with the activity, and each task clears the other's reference when it
 * starts, so the cancel button acts on whichever task is current.
 */
package com.belsanex.SpeedReaderFull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belsanex.WordParseLib.WordParseLib;
import com.belsanex.ePubParseLib.EPubFile;
import com.softlightsolutions.PDFLib.PDFLib;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.jsoup.Jsoup;

public class ParseFileToText extends Activity {
	/**
	 * Name of the private app directory that holds one subfolder per source file, each with its
	 * extracted sr.txt.
	 */
	private final String PARSE_DIR = "parsed";
	/**
	 * Name of the private scratch directory for attachments, downloads and EPUB work files;
	 * onCreate empties it at every launch.
	 */
	private final String TEMP_DIR = "tmp";
	private ProgressBar progBar, parseProgBar;
	private TextView tv;
	private Button cancelButton;
	private String mExistingParsedFilePath;
	/**
	 * workStarted keeps onStart from repeating the work; the other two flags tell the completion
	 * handlers to close the screen after a cancel.
	 */
	private boolean downloadCancelled, parseCancelled, workStarted;
	private Intent extIntent;
	private Uri contentUri;
	private String mParseOutFile, fileToParse, fileToDownload;
	private Context mContext;
	/**
	 * At most one of these is non-null while work runs; CancelClicked checks the parser first,
	 * then the downloader.
	 */
	private AsyncTask<String, String, Integer> asyncDownloader, asyncParser;   
	  
	@Override
	public void onCreate(Bundle savedInstanceState) { 
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.file_parser);	    
	  mContext = this.getBaseContext();
	  progBar = (ProgressBar)findViewById(R.id.fileParser_ProgressBar);
	  parseProgBar = (ProgressBar)findViewById(R.id.fileParser_ParseProgressBar);
	  tv = (TextView)findViewById(R.id.fileParser_StatusText);	  
	  cancelButton = (Button)findViewById(R.id.fileParser_CancelButton);
	  cancelButton.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			CancelClicked();		}  });	  
	  // Clears leftovers from earlier runs so stale attachments or downloads in tmp are never
	  // mistaken for current input.
	  emptyDir(getDir(TEMP_DIR,MODE_PRIVATE).getPath());
	  extIntent = getIntent();
	  if (extIntent.hasExtra("fileToParse"))
		  fileToParse = extIntent.getExtras().getString("fileToParse");
	  else fileToParse = "";
	  if (extIntent.hasExtra("fileToDownload"))
		  fileToDownload = extIntent.getExtras().getString("fileToDownload");
	  else fileToDownload = "";	  
	  // The intent data URI is used only when neither extra was given; when either is present,
	  // contentUri stays null and onStart skips URI handling.
	  if (fileToDownload.equals("") & fileToParse.equals(""))
		  contentUri = extIntent.getData();
	  else
		  contentUri = null;
	  if (fileToDownload.equals("") & fileToParse.equals("") & contentUri==null){
		  progBar.setVisibility(ProgressBar.INVISIBLE);
		  tv.setText("Error: No Content to Parse or Download");
	  }
	}
	
	@Override
	public void onStart(){
	  super.onStart();
	  // onStart runs again each time the screen comes back; the work starts only the first time.
	  if (workStarted) return;
	  workStarted = true;
	  if (contentUri!=null){
		  String fileType = extIntent.getType();		  
		  if (contentUri.getScheme().equals("file")){ //handle file
			  tv.setText("Loading File");
			  fileToParse = contentUri.getPath();			  
		  } else if (contentUri.getScheme().equals("content")){ //handle attachment
			  tv.setText("Loading " + fileType + " Content"); 
  		      String fileAttExt = getFileExtFromType(fileType);
		      try {
			      // A content type that getFileExtFromType does not recognise, such as text/plain,
			      // gives an empty extension, so the copy is saved as attachment.txt and later
			      // returned as is without parsing.
			      if (fileAttExt.equals("")) fileAttExt = "txt";
			      String tmpAttPath = getDir(TEMP_DIR,MODE_PRIVATE).getPath() + "/" + "attachment." + fileAttExt;
			      InputStream attach = getContentResolver().openInputStream(contentUri);
			      FileOutputStream fo = new FileOutputStream(new File(tmpAttPath));
			      int readLen;
			      byte[] buffer = new byte[1024];
			      while ((readLen = attach.read(buffer))>0) {
			    	  fo.write(buffer, 0, readLen);
			      } fo.close();
			      attach.close();
			      fileToParse = tmpAttPath;
		      } catch (FileNotFoundException e) {
		    	  tv.setText("Error saving attachment.\n"+e.toString());
		      } catch (IOException e) {
		    	  tv.setText("Error saving attachment.\n"+e.toString());
		      }
		  }
	  }
	  // downloadFile calls execute, which runs onPreExecute at once on this thread and sets
	  // fileToParse to empty, so the parse check below is skipped and parsing waits for the
	  // download to finish.
	  if (!fileToDownload.equals("")){
		  downloadFile(fileToDownload);
	  }	  
	  if (!fileToParse.equals("")){		  
		  File pf = new File(fileToParse);
		  if (!pf.exists()){
			  tv.setText("File Not Found\n"+fileToParse);
			  fileToParse="";
		  } else {
			  String fName = pf.getName();
			  // For a name with no dot, lastIndexOf returns -1 and the whole name becomes the
			  // extension, so such a file is sent to the parser rather than returned as text.
			  String fExt = fName.substring(fName.lastIndexOf(".")+1).toLowerCase();
			  if (fExt.equals("txt")){
				 returnFile(pf.getPath(), fName);			  
			  } else {
				  checkParseOverwrite(fileToParse);
			  }
		  }
	  }
	}
	
	/**
	 * Cancelling a running or pending task only sets the flag and requests cancel; the task's
	 * completion then sees the flag and finishes the activity. A task that has already ended
	 * finishes the activity here, and with no task at all the button simply closes the screen.
	 */
	private void CancelClicked() {
		if (asyncParser!=null) {
			tv.setText("Cancelling, please wait.");
			parseCancelled = true;
			if (
			      asyncParser.getStatus() != AsyncTask.Status.RUNNING
			    & asyncParser.getStatus() != AsyncTask.Status.PENDING) {
			    finish();
			} 
			asyncParser.cancel(true);
		} else {
	    if (asyncDownloader!=null) {
	        //Cancel download
	        tv.setText("Cancelling, please wait.");
	        downloadCancelled = true;
	        if (
	              asyncDownloader.getStatus() != AsyncTask.Status.RUNNING
	            & asyncDownloader.getStatus() != AsyncTask.Status.PENDING) {
	            finish();
	        } 
	        asyncDownloader.cancel(true);
	    } else {            
	        finish();
	}}
	}
	
	/**
	 * Files in the tmp directory (attachments and downloads) are always parsed fresh. Other files
	 * are looked up by their lower-cased name without extension, so Book.PDF maps to
	 * parsed/book/sr.txt. If that file exists, the user chooses between reusing it and re-parsing.
	 */
	private void checkParseOverwrite(String fPath) {
		mExistingParsedFilePath = "";
		File pFile	= new File(fPath);
		if (pFile.getParent().equals(getDir(TEMP_DIR,MODE_PRIVATE).getPath()))
			parseFile(fPath);
		else {			
			String fName = pFile.getName();
			// This derivation must match the one in ParseFileToTextFile, which writes to the same
			// folder name; otherwise earlier output would never be found.
			String fNamePre = (fName.lastIndexOf(".") < 0 ? fName : fName.substring(0, fName.lastIndexOf("."))).toLowerCase();
			File pDir = new File(getDir(PARSE_DIR, MODE_PRIVATE).getPath() + "/" + fNamePre);
			if (pDir.exists()){
				File[] fl = pDir.listFiles();				
				for (int f=0; f<fl.length; f++){
					String fl_name = fl[f].getName().toLowerCase();
					if (fl_name.equals("sr.txt")) {
						mExistingParsedFilePath = fl[f].getPath();						
						new AlertDialog.Builder(this)
				            .setTitle("Existing parsed file already exists.")				            
				            .setPositiveButton("Use existing file", new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int whichButton) {
				                    File ef = new File(mExistingParsedFilePath);
				                	returnFile(ef.getPath(), ef.getName());
				                }
				            })				            
				            .setNegativeButton("Re-parse", new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int whichButton) {
				                	parseFile(fPath);
				                }
				            })				            
				            .show();
						//stop scanning after the first match
						f=fl.length+1;
			}}}
			if (mExistingParsedFilePath.equals("")) 
				parseFile(fPath);
		}
	}
	
	private void parseFile(String fp){
		File f = new File(fp);
		String fPath = f.getPath();
		String fName = f.getName();
		// The extension is lower-cased, so "Report.PDF" gives "pdf" and selects the parser branch;
		// it is passed with the path and name as params 0, 1 and 2.
		String fExt = fName.substring(fName.lastIndexOf(".")+1).toLowerCase();
		tv.setText("Parsing File");	
		asyncDownloader = null;
		asyncParser = new ParseFileToTextFile();
		asyncParser.execute(fExt, fPath, fName);
	}
	
	private void downloadFile(String uri) {
		tv.setText("Downloading: " + uri);
		asyncParser = null;
		asyncDownloader = new AsyncDownloadFile();
		asyncDownloader.execute(uri);
	}
	
	private void showParsingMsg(String s){
		Toast t = Toast.makeText(this, s, Toast.LENGTH_LONG);
		t.show();
	}

	/**
	 * A positive status means the file is complete and fileToParse already holds its path from the
	 * task's progress update, so parsing starts directly.
	 */
	private void downloadCompleted(Integer dlStatus) {
		asyncDownloader = null;
		if (dlStatus>0){
			parseFile(this.fileToParse);                
		} else {
			if (downloadCancelled) finish();
			else {
			progBar.setVisibility(ProgressBar.GONE);
			tv.setText("Download failed.");
		}}
	}
	
	private void parseCompleted(Integer parseCount) {
		asyncParser = null;
		// The count is pages for PDF, sections for EPUB, or 1 for DOC and HTML; 0, as for a zip or
		// an unknown type, shows "No data parsed." unless the user cancelled.
		if (parseCount>0){
			File f = new File(mParseOutFile);
			String path = f.getPath();
			String name = f.getName();
			returnFile(path, name);
		} else {
			progBar.setVisibility(ProgressBar.GONE);
			tv.setText("No data parsed.");
			if (parseCancelled) finish();
	}}
	
	private void returnFile(String fPath, String fName){
		Intent intent = new Intent();			 
		intent.putExtra("filePath", fPath);
		intent.putExtra("fileName", fName);
		// When this activity runs inside a parent activity, the result must be set on the parent
		// for the caller to receive it.
		if (getParent() == null)
			setResult(RESULT_OK, intent);
		  else
		    getParent().setResult(RESULT_OK, intent);
		finish();
	}
	
	//#################################################
	//INTERNAL CLASSES
	//#################################################	
	private class AsyncDownloadFile extends AsyncTask<String, String, Integer>{
		@Override
		protected Integer doInBackground(String... params) {
			int c;
			long dlTotal = 0;
			int dlFileSize = 0;
			String dirStr = getDir(TEMP_DIR,MODE_PRIVATE).getPath();
			// Ensures one trailing slash so the file name can be appended directly.
			if (!dirStr.substring(dirStr.length()-1).equals("/")) dirStr += "/";			
			String fileStr = "";
			String urlStr = params[0].trim();
			String urlLower = urlStr.toLowerCase();
			// Bare addresses such as example.com/book.pdf are fetched over plain http.
			if (!urlLower.startsWith("http://") && !urlLower.startsWith("https://")) urlStr = "http://" + urlStr;
			try {
				URL url = new URL(urlStr);
				URLConnection con = url.openConnection();
				con.connect();				
				dlFileSize = con.getContentLength();
				String fileType = con.getContentType();
				String fileExt = "";
				if (fileType!=null) fileExt = getFileExtFromType(fileType);
				if (fileExt.equals("")) fileExt = "html";				
				fileStr = url.getFile().trim();
				String tmpExt = "";
				if (fileStr.equals("")){
					fileStr = "webpage.html";
					tmpExt = "html";
				} else {
					fileStr = fileStr.substring(fileStr.lastIndexOf("/")+1).trim();
					tmpExt = fileStr.substring(fileStr.lastIndexOf(".")+1).trim().toLowerCase();
				}				
				if (fileExt.equals("html") & !(tmpExt.equals("html") | tmpExt.equals("htm")))
					fileStr += ".html";				
				else if (fileStr.lastIndexOf(".") < 0)
					fileStr += "." + fileExt;
				// Sends the target path to the UI thread before writing begins, so fileToParse is
				// set by the time downloadCompleted runs.
				publishProgress("filePath", dirStr + fileStr);					
		        InputStream input = new BufferedInputStream(url.openStream());
		        OutputStream output = new FileOutputStream(dirStr + fileStr);	    
		        byte data[] = new byte[1024];
		        parseProgBar.setMax(100);
		        while ((c = input.read(data)) != -1) {		        	
		        	if (isCancelled()){
		        		output.close();
		        		input.close();
		        		publishProgress("downloadCancelled", "download cancelled");
		        		return 0;
		        	}
		        	dlTotal += c; 
		        	// Percent done, e.g. 512 of 2048 bytes gives 25; dlFileSize is the server's
		        	// Content-Length.
		        	parseProgBar.setProgress((int)(100 * dlTotal)/dlFileSize);
		        	output.write(data, 0, c);
		        }
		        output.flush();		        
		        output.close();
		        input.close();
			} catch (Exception e) { 				
				// An exception that comes from cancel(true) interrupting the read is not reported;
				// a cancelled task gets onCancelled rather than onPostExecute, so its return value
				// is not delivered.
				if (!isCancelled()){
					publishProgress(e.toString());
					return 0;
				}
			}
			return 1;
		}
		
		@Override
		protected void onProgressUpdate(String... strings){
			if (strings[0].equals("filePath"))       			 
				fileToParse = strings[1];
			else if (strings[0].equals("downloadCancelled"))
				downloadCompleted(0);
			else showParsingMsg(strings[0]);
		}
		
		@Override
		protected void onPreExecute(){
			// Clearing fileToParse here is what stops onStart from parsing before the download is
			// done.
			fileToParse = "";
			mParseOutFile = "";
			downloadCancelled = false;
		}
		
		@Override
		protected void onPostExecute(Integer result){
			downloadCompleted(result);
		}
		
		@Override
		protected void onCancelled () {
		    downloadCompleted(0);            
		}
	}
	
	private class ParseFileToTextFile extends AsyncTask<String, String, Integer>{
		@Override
		protected Integer doInBackground(String... params) {
			int parseCount = 0;
			// Lower-cased base name of the source file, matching the folder checked by
			// checkParseOverwrite.
			String dirName = (params[2].lastIndexOf(".") < 0 ? params[2] : params[2].substring(0, params[2].lastIndexOf("."))).toLowerCase();			
			File parsedDir = getDir(PARSE_DIR, MODE_PRIVATE);
			String dirStr = parsedDir.getPath();
			if (!dirStr.substring(dirStr.length()-1).equals("/")) dirStr += "/";
			dirStr += dirName;
			File outDir = new File(dirStr);
			if (!outDir.exists()) outDir.mkdir();
			// PDF and EPUB are matched by substring, while doc, htm and html must match exactly.
			if (params[0].indexOf("pdf")!=-1) {
				publishProgress("updateStatus", "Loading PDF file");
				PDFLib pdf = new PDFLib();				
				if (!pdf.loadFile(params[1])){
					publishProgress(pdf.errDesc);
					return 0;
				}
				try {
					File outFile = new File(dirStr + "/" + "sr.txt");
					if (!outFile.exists()) outFile.createNewFile();
					// Append is false, so a re-parse overwrites any earlier sr.txt in this folder.
					FileWriter fw = new FileWriter(outFile, false);					
					parseProgBar.setMax(pdf.PageCount);
					// PDFLib pages are numbered from 1 to PageCount; the progress bar maximum is
					// the page count, so each written page moves it one step.
					for (int pc=1; pc<=pdf.PageCount; pc++){
						if (isCancelled()){
							fw.close();
							// A cancelled parse removes the partial output and its folder, so no
							// incomplete sr.txt can later be offered as an existing file.
							outFile.delete(); 
							outDir.delete();
							publishProgress("parseCancelled", "parse cancelled");
							return 0;
						}
						parseCount++;
						String pageText = pdf.getPageText(pc);						
						fw.write(pageText);	
						parseProgBar.setProgress(parseCount);
					} fw.flush();					
					fw.close();	
					publishProgress("filePath", outFile.getPath());
				} catch (IOException e) {
					publishProgress(e.toString());
					return 0;
				}
			} else if (params[0].equals("doc")) {				
				publishProgress("updateStatus", "Loading DOC file");
				// DOC and HTML have a three-step bar: 0 while loading, 1 once loaded, 2 once
				// written.
				parseProgBar.setMax(2);
				parseProgBar.setProgress(0);
				WordParseLib wpl = new WordParseLib(mContext);
				if (!wpl.loadFile(params[1])){
					publishProgress("parseCancelled", "failed to load doc. file");
					return 0;
				}
				if (isCancelled()){							
					publishProgress("parseCancelled", "parse cancelled");
					return 0;
				}
				parseProgBar.setProgress(1);
				publishProgress("updateStatus", "Parsing DOC file");
				try {
					File outFile = new File(dirStr + "/" + "sr.txt");
					outFile.createNewFile();
					FileWriter fw = new FileWriter(outFile, false);
					publishProgress("updateStatus", "Writting text file");
					fw.write(wpl.getText());	
					fw.flush();					
					fw.close();		
					publishProgress("filePath", outFile.getPath());				
					parseProgBar.setProgress(2);
					parseCount = 1;
				} catch (IOException e) {
					publishProgress(e.toString());
					return 0;
				}
			} else if (params[0].equals("htm") | params[0].equals("html")) { //html textify
				publishProgress("updateStatus", "Loading HTML file");
				parseProgBar.setMax(2);
				parseProgBar.setProgress(0);
				String tmpHtml = "";
				File rfile = new File(params[1]);
				FileReader fReader;
				try {
					fReader = new FileReader(rfile);
					BufferedReader in = new BufferedReader(fReader);
					long dlTotal = 0;
					char data[] = new char[1024];
					int count;
					try {
						while ((count = in.read(data)) != -1) {
							if (isCancelled()){
								in.close();
								publishProgress("downloadCancelled", "download cancelled");
								return 0;
							}
							dlTotal += count;							
							String s = new String(data,0,count);
							// The whole file is gathered into one string because Jsoup parses a
							// complete document.
							tmpHtml += s;
						}
						in.close();
					} catch (IOException e) {
						publishProgress(e.toString());
						return 0;
					}	
				} catch (FileNotFoundException e) {
					publishProgress(e.toString());
					return 0;
				}
				if (isCancelled()){							
					publishProgress("parseCancelled", "parse cancelled");
					return 0;
				}
				parseProgBar.setProgress(1);
				publishProgress("updateStatus", "Parsing HTML file");
				String htmlTextStr = Jsoup.parse(tmpHtml).body().text();
				// If Jsoup finds no body text, Android's Html.fromHtml is tried as a second
				// extractor.
				if (htmlTextStr.equals("")) htmlTextStr = Html.fromHtml(tmpHtml).toString();
				if (isCancelled()){							
					publishProgress("parseCancelled", "parse cancelled");
					return 0;
				}
				if (htmlTextStr.trim().equals("")){
					publishProgress("No text returned from HTML");
					return 0;
				}
				try {
					File outFile = new File(dirStr + "/" + "sr.txt");					
					outFile.createNewFile();
					FileWriter fw = new FileWriter(outFile, false);
					publishProgress("updateStatus", "Writting text file");
					fw.write(htmlTextStr);	
					fw.flush();					
					fw.close();		
					publishProgress("filePath", outFile.getPath());				
					parseProgBar.setProgress(2);
					parseCount = 1;
				} catch (IOException e) {
					publishProgress(e.toString());
					return 0;
				}
			} else if (params[0].indexOf("epub")!=-1) {				
				publishProgress("updateStatus", "Loading EPUB file");
				EPubFile epf = new EPubFile(mContext, params[1]);
				publishProgress("updateStatus", "Unzipping and Parsing file");				
				// The EPUB is unpacked into the tmp directory; cleanUpWorkFiles is called on this
				// failure, on cancel and after a successful write to remove those work files.
				if (!epf.parseFile(getDir(TEMP_DIR,MODE_PRIVATE).getPath())){
					publishProgress(epf.errorText);
					epf.cleanUpWorkFiles();
					return 0;
				}
				try {
					File outFile = new File(dirStr + "/" + "sr.txt");
					outFile.createNewFile();
					FileWriter fw = new FileWriter(outFile, false);					
					parseProgBar.setMax(epf.getFileCount());
					publishProgress("updateStatus", "Writting text file");
					for (int pc=0; pc<epf.getFileCount(); pc++){						
						if (isCancelled()){							
							fw.close();
							outFile.delete();
							outDir.delete();
							epf.cleanUpWorkFiles();
							publishProgress("parseCancelled", "parse cancelled");
							return 0;
						}
						parseCount++;
						String pageText = epf.getFileText(pc);											
						// A newline is added after each section so adjacent sections do not run
						// together.
						fw.write(pageText + "\n");						
						parseProgBar.setProgress(parseCount);
					} fw.flush();
					fw.close();	
					epf.cleanUpWorkFiles();
					publishProgress("filePath", outFile.getPath());
				} catch (IOException e) {
					publishProgress(e.toString());
					return 0;
				}
			} else if (params[0].indexOf("zip")!=-1) {
				// Nothing is written for zip, so parseCount stays 0 and the completion shows "No
				// data parsed."
				publishProgress("parsing zip... aint done yet...working on it");
			}
			
			
			return parseCount;
		}
		
		@Override
		protected void onProgressUpdate(String... strings){
			// mParseOutFile is set from here, on the UI thread, before onPostExecute calls
			// parseCompleted, which reads it.
			if (strings[0].equals("filePath"))       			 
				mParseOutFile = strings[1];
			else if (strings[0].equals("updateStatus"))
				tv.setText(strings[1]);
			else if (strings[0].equals("parseCancelled"))
				parseCompleted(0);
			else showParsingMsg(strings[0]);
		}
		
		@Override
		protected void onPreExecute(){
			mParseOutFile = "";
			parseCancelled = false;
		}
		
		@Override
		protected void onPostExecute(Integer result){
			parseCompleted(result);
		}		
		
		@Override
		protected void onCancelled () {
		    parseCompleted(0);
		}
	}
	

	//#################################################
	//MISC METHODS
	//#################################################
	private String getFileExtFromType(String fileType){
		// Matches substrings in a fixed order, so "application/epub+zip" yields epub before the
		// zip test is reached, and "text/html" yields html. An unknown type returns an empty
		// string and each caller picks its own default.
		String fileExt = "";
		//set file extension based on content type
		if (fileType.toLowerCase().indexOf("pdf")>-1)
			fileExt = "pdf";
		else if (fileType.toLowerCase().indexOf("html")>-1)
			fileExt = "html";
		else if (fileType.toLowerCase().indexOf("htm")>-1)
			fileExt = "html";
		else if (fileType.toLowerCase().indexOf("epub")>-1)
			fileExt = "epub";
		else if (fileType.toLowerCase().indexOf("msword")>-1)
			fileExt = "doc";
		else if (fileType.toLowerCase().indexOf("zip")>-1)
			fileExt = "zip";
		return fileExt;
	}
	
	private void emptyDir(String p){
		File f = new File(p);
		// Only the contents are deleted; the directory itself is kept for later use.
		if (f.exists() & f.isDirectory()){
			File[] fl = f.listFiles();
			for (int i=0; i<fl.length; i++){
				killDir(fl[i].getPath());}}
	}
	
	private void killDir(String p){
		File f = new File(p);
		if (f.exists()){
			// Children are deleted first because File.delete does not remove a directory that
			// still holds files.
			if (f.isDirectory()){
				File[] fl = f.listFiles();
				for (int i=0; i<fl.length; i++){
					killDir(fl[i].getPath());}}		
			f.delete();}
	}
}
