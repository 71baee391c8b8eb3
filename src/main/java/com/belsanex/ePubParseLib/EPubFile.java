package com.belsanex.ePubParseLib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jsoup.Jsoup;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class EPubFile {
	private ArrayList<String> mItemList = new ArrayList<String>();
	private ArrayList<String> mFileList = new ArrayList<String>();
	private File opfFile;
	private String opfPath;
	private String ePubText;
	private String mEPubName;
	private String mTextFilePath;
	private String mWorkingFolder;
	public String errorText = "";
	Context mContext;
	String mFilePath;
	
	public EPubFile(Context context){
		mContext = context;
		mFilePath = "";
	}
	
	public EPubFile(Context context, String filePath){
		mContext = context;
		mFilePath = filePath;
	}

	public String getEPubText(){
		return ePubText;
	}
	
	public String getWorkingFolder(){
		return mWorkingFolder;
	}
	
	public String getEPubName(){
		return mEPubName;
	}
	
	public String getTextFilePath(){
		return mTextFilePath;
	}


    // Downloads URL to the given localDir directory, and returns
    // 		The path and name of the downloaded file
    // 		"" : error
	
	public static String download(String url, String localDir) { 
		localDir = localDir.trim();
		if (!localDir.substring(localDir.length()-1).equals("/"))  localDir = localDir + "/";
		String tmpFilePath = "";
	    try {
             String location = new URL(new URL(url), url).toString();
             URL u2;
             URLConnection uConn;
             File tmpFile;
             u2 = new URL( location );
            
             uConn = u2.openConnection();
            
             uConn.setRequestProperty("User-Agent", "Mozilla/5.0 ( compatible ) ");
             uConn.connect();
                         
             InputStream in = uConn.getInputStream();
             File f = new File(localDir);
             f.mkdirs();

             String localFile = location.substring(location.lastIndexOf("/")+1);
             tmpFile = new File(localDir, localFile);
             tmpFile.createNewFile();
             
             FileOutputStream f2 = new FileOutputStream(tmpFile);
                
                byte[] buffer = new byte[16384];
                int numread;
                                
                while ((numread = in.read(buffer)) > 0) 
                {
                        f2.write(buffer, 0, numread);
                }
                in.close();
                f2.close();
                tmpFilePath = localDir + localFile;
        
        } catch (MalformedURLException e) {  
        	tmpFilePath = "";
        	e.printStackTrace();  
        } catch (IOException e) {  
        	tmpFilePath = "";
        	e.printStackTrace();  
        }
        
		return tmpFilePath;
	} 

    // Unzips the specified file to the tmpDir directory.  
	// If the tmpDir is not specified, unzip to the same directory as the zip file, in a folder with its name
    // 		zipFilePath - Full path and filename of the zip file
    // 		tmpDir - The directory where the file contents should be unzipped, in a folder with the file's name (optional)
    // 		deleteAfterExtract - True: Delete the zip file after unzipping.  False: Keep the zip file
    //  Returns 
    // 		True: Unzipping was Successful
    // 		False: Unzipping was Unsuccessful
	
    public boolean unzip(String zipFilePath, String tmpDir, boolean deleteAfterExtract){
		opfFile = null;
		mWorkingFolder = "";
		mEPubName = "";
		errorText = "";
		
		File file = new File(zipFilePath);
		if ( !file.exists() )  return false;
        if ( !file.canRead() ) return false;
		
		try {
			if (tmpDir == null) tmpDir = "";
			if ( !tmpDir.equals("") ) {
				File dir = new File(tmpDir);
				if ( !dir.exists() ){
					errorText = "unzipDir does not exist";
					return false;
				}
				if ( !dir.isDirectory() ){
					errorText = "unzipDir is not a directory";
					return false;
				}
				
				tmpDir = dir.getPath() + "/";
			}
			tmpDir = tmpDir + zipFilePath.substring(tmpDir.equals("") ? 0 : zipFilePath.lastIndexOf("/")+1, zipFilePath.lastIndexOf(".")) + "/";
			String basePath = new File(tmpDir).getCanonicalPath();
			ZipFile zip = new ZipFile(zipFilePath);
			Enumeration<? extends ZipEntry> zippedFiles = zip.entries();
			
			while (zippedFiles.hasMoreElements()) {
				ZipEntry entry = zippedFiles.nextElement();
				
				if(entry.isDirectory()) {
					// Assume directories are stored parents first then children.
					String n = entry.getName();
					File outputFile = new File(tmpDir + n);
					if (!isWithinDir(basePath, outputFile.getCanonicalPath())) continue;
					if (outputFile.exists()) outputFile.delete();
					outputFile.mkdirs();
					continue;
				}
				
				String n = entry.getName();
				String n2 = new File(tmpDir + n).getCanonicalPath();
				if (!isWithinDir(basePath, n2)) continue;
				InputStream in = zip.getInputStream(entry);
				n = n2.substring(n2.lastIndexOf("/")+1);
				n2 = n2.substring(0,n2.lastIndexOf("/"));
				File f = new File(n2);
				f.mkdirs();
				File tmpFile = new File(n2, n);
				
				
				tmpFile.createNewFile();
				FileOutputStream f2 = new FileOutputStream(tmpFile);
				byte[] buffer = new byte[16384];
				int numread;
				
				while ((numread = in.read(buffer)) > 0) 
				{
					f2.write(buffer, 0, numread);
				}
				in.close();
				f2.close();
				
				if (n.endsWith(".opf")) {
					opfFile = new File( n2 + '/' + n );
					opfPath = n2 + '/';
				}
			}
			zip.close();
			
			mWorkingFolder = tmpDir;
			mEPubName = zipFilePath.substring(zipFilePath.lastIndexOf("/")+1,zipFilePath.lastIndexOf("."));
			if (deleteAfterExtract){
				File zipDelFile = new File(zipFilePath);
				zipDelFile.delete();
			}
			
			return true;
		} catch (IOException ioe) {
			ioe.printStackTrace();
			return false;
		}
	}
	
	private static boolean isWithinDir(String basePath, String path) {
		return path.equals(basePath) || path.startsWith(basePath + File.separator);
	}
	
	public void cleanUpWorkFiles(){
		this.killDir(this.getWorkingFolder());
	}
	
	public boolean parseFile(String tmpDir){
		File tmpFile = new File(tmpDir);
		if ( !tmpFile.exists() ){
			errorText = "tmpDir does not exist";
			return false;
		}
		if ( !tmpFile.isDirectory() ){
			errorText = "tmpDir is not a directory";
			return false;
		}
		

		if (!unzip(mFilePath, tmpDir, false)) {
			errorText = "file to parse not specified";
			return false;
		}
		
		if (opfFile == null) return false;
		if (!opfFile.exists()) return false;
		
		mItemList.clear();
		mFileList.clear();
		DocumentBuilderFactory dbf;
		DocumentBuilder db;
		Document dom;
		
        try {
				dbf = DocumentBuilderFactory.newInstance();
				try {
					dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (ParserConfigurationException pce) {
					// The parser doesn't support these features
				}
				db = dbf.newDocumentBuilder();
                dom = db.parse(opfFile);
        		// Get the Spine XML -> Gets the order in which files display
        		NodeList m_nl = dom.getElementsByTagName("spine").item(0).getChildNodes();
        		for (int i=0;i<m_nl.getLength();i++)
        		{
        			// Get each itemRef in the spine structure
        			if ( m_nl.item(i).getNodeName().equalsIgnoreCase("itemref") ) {
        				NamedNodeMap m_nnp = m_nl.item(i).getAttributes();
        				// Get each attribute
        				for (int j=0;j<m_nnp.getLength();j++)
        				{
        					if ( m_nnp.item(j).getNodeName().equalsIgnoreCase("idref") ) {
        	    				mItemList.add(m_nnp.item(j).getNodeValue());
        					}
        				}
        			}
        		}
        		
        		// Use the Spine IDs & Find them in the Manifest
        		// Useful because it gives us the filenames in order
        		for (int i=0;i<mItemList.size();i++)
        		{
            		// Get the Manifest XML -> Gets the other file references
                    m_nl = dom.getElementsByTagName("manifest").item(0).getChildNodes();
            		for (int j=0;j<m_nl.getLength();j++)
            		{
            			// Get each ITEM (a single file in the manifest)
            			if ( m_nl.item(j).getNodeName().equalsIgnoreCase("item") ) {
            				String tmpID = "";
            				String tmpSrc = "";

            				NamedNodeMap m_nnp = m_nl.item(j).getAttributes();
                			// Get each attribute in the ITEM
                			for (int k=0;k<m_nnp.getLength();k++)
                			{
               					if ( m_nnp.item(k).getNodeName().equalsIgnoreCase("id") ) {
               						tmpID = m_nnp.item(k).getNodeValue();
               					}else if ( m_nnp.item(k).getNodeName().equalsIgnoreCase("href") ) {
           							tmpSrc = m_nnp.item(k).getNodeValue();
               					}
                			}
            				//TODO: This search is really inefficient.  figure out a better way to implement this
                			if (tmpID.equals(mItemList.get(i)))
                				mFileList.add(i, tmpSrc);
                		}
            		}
        		}
			} catch (Exception e) {
				//TODO: Add a better exception to catch, or setup general exception handling
				throw new RuntimeException(e);
			}
        
        return true;
	}
	
	
	public int getFileCount(){
		return this.mFileList.size();
	}
	
	
	public String getFileText(int fileNo){
		String htmlTextStr = "";
		if (fileNo >= mFileList.size()) return htmlTextStr;
		
		String tmpHtml = "";
		File rfile = new File(opfPath + mFileList.get(fileNo));
		
		try {
			FileReader fReader = new FileReader(rfile);
			BufferedReader in = new BufferedReader(fReader);
			String tmpLine;

			try {
				while ((tmpLine = in.readLine()) != null) {
					tmpHtml = tmpHtml + tmpLine + "\n";
				}
				in.close();
			} catch (IOException e) {
				showError("Error opening file: " + mFileList.get(fileNo));
				return "";
			} 
			
		} catch (FileNotFoundException e) {
			showError("Error opening file: " + mFileList.get(fileNo));
			return "";
		}
		
		// Parse the file html text, and remove markup
		org.jsoup.nodes.Document doc = Jsoup.parse(tmpHtml);
		htmlTextStr = doc.body().text().trim();
		if (htmlTextStr.equals("")){
			htmlTextStr = Html.fromHtml(tmpHtml).toString();
		}
		
		return htmlTextStr;
		
	}
	
	public boolean makeTextFile(String nFilePath) {
		ePubText = "";
		mTextFilePath = "";

		if (opfFile == null) return false;
		if (!opfFile.exists()) return false;
		
		File nf = new File(nFilePath);
		if ( nf.exists() ) nf.delete();
		
		//TODO: Consolidate the parse code with new parse method, and getFile stuff
		ArrayList<String> mItemList = new ArrayList<String>();
		ArrayList<String> mFileList = new ArrayList<String>();
		
		File nFile;
		try {
			nFile = new File(nFilePath);
			DocumentBuilderFactory dbf;
			DocumentBuilder db;
			Document dom;
			
			if (nFile.exists()) nFile.delete();
			if (nFile.createNewFile()) {
				if (!nFile.canWrite()) {
					Toast.makeText(mContext, "Unable to write to new file: " + nFilePath, Toast.LENGTH_SHORT).show();
					return false;
				}
			} else {
				Toast.makeText(mContext, "Error creating new file: " + nFilePath, Toast.LENGTH_SHORT).show();
				return false;
			}
			
	        try {
				dbf = DocumentBuilderFactory.newInstance();
				try {
					dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (ParserConfigurationException pce) {
					// The parser doesn't support these features
				}
				db = dbf.newDocumentBuilder();
                dom = db.parse(opfFile);
				
                // Get the Spine XML -> Gets the order in which files display
        		NodeList m_nl = dom.getElementsByTagName("spine").item(0).getChildNodes();
        		for (int i=0;i<m_nl.getLength();i++)
        		{
        			// Get each itemRef in the spine structure
        			if ( m_nl.item(i).getNodeName().equalsIgnoreCase("itemref") ) {
        				NamedNodeMap m_nnp = m_nl.item(i).getAttributes();
        				// Get each attribute
        				for (int j=0;j<m_nnp.getLength();j++)
        				{
        					if ( m_nnp.item(j).getNodeName().equalsIgnoreCase("idref") ) {
        	    				mItemList.add(m_nnp.item(j).getNodeValue());
        					}
        				}
        			}
        		}
        		
        		// Use the Spine IDs & Find them in the Manifest
        		// Useful because it gives us the filenames in order
        		for (int i=0;i<mItemList.size();i++)
        		{
            		// Get the Manifest XML -> Gets the other file references
                    m_nl = dom.getElementsByTagName("manifest").item(0).getChildNodes();
            		for (int j=0;j<m_nl.getLength();j++)
            		{
            			// Get each ITEM (a single file in the manifest)
            			if ( m_nl.item(j).getNodeName().equalsIgnoreCase("item") ) {
            				String tmpID = "";
            				String tmpSrc = "";

            				NamedNodeMap m_nnp = m_nl.item(j).getAttributes();
                			// Get each attribute in the ITEM
                			for (int k=0;k<m_nnp.getLength();k++)
                			{
               					if ( m_nnp.item(k).getNodeName().equalsIgnoreCase("id") ) {
               						tmpID = m_nnp.item(k).getNodeValue();
               					}
               					if ( m_nnp.item(k).getNodeName().equalsIgnoreCase("href") ) {
           							tmpSrc = m_nnp.item(k).getNodeValue();
               					}
                			}
                			//TODO: This search is really inefficient.  figure out a better way to implement this
                			if (tmpID.equals(mItemList.get(i)))
                				mFileList.add(i, tmpSrc);
                		}
            		}
        		}
			} catch (Exception e) {
				//TODO: Add a better exception to catch, or setup general exception handling
				throw new RuntimeException(e);
			}
			for (int i=0;i<mFileList.size();i++) {
				String tmpHtml = "";
				File rfile = new File(opfPath + mFileList.get(i));
				
				try {
					FileReader fReader = new FileReader(rfile);
					BufferedReader in = new BufferedReader(fReader);
					String tmpLine;

					try {
						while ((tmpLine = in.readLine()) != null) {
							tmpHtml = tmpHtml + tmpLine + "\n";
						}
						in.close();
					} catch (IOException e) {
						Toast.makeText(mContext, "Error opening file: " + mFileList.get(i), Toast.LENGTH_SHORT).show();
						return false;
					} 
					
				} catch (FileNotFoundException e) {
					Toast.makeText(mContext, "Error opening file: " + mFileList.get(i), Toast.LENGTH_SHORT).show();
					return false;
				}
				
				// Parse the file html text, and remove markup
				@SuppressWarnings("deprecation")
				String tmpHtmlText = Html.fromHtml(tmpHtml).toString();
				
				ePubText = ePubText + tmpHtmlText;
				
				// Append this part's text to the output file
				try {
					BufferedWriter writer = new BufferedWriter ( new FileWriter(nFile, true));
					writer.write(tmpHtmlText);
					writer.close();
				} catch (IOException e1) {
					e1.printStackTrace();
					return false;
				}
			}
			
			mTextFilePath = nFilePath;
			return true;
			
		} catch (IOException e2) {
			Toast.makeText(mContext, "Error creating new file: " + nFilePath, Toast.LENGTH_SHORT).show();
			return false;
		}
		
	}
	
	// Shows the error on the main thread, since parts may be read on a worker thread
	private void showError(final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	// Recursively removes all the files/folders from path
	
	private void killDir(String path) {
		File node = new File(path);
		if ( !node.exists() ) return;

		if ( node.isDirectory() ){
			File[] kids = node.listFiles();
			for ( int i=0; i<kids.length; i++){
				killDir(kids[i].getPath());
			}
		}
		node.delete();
	}
}
