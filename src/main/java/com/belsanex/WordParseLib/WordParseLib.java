package com.belsanex.WordParseLib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.FileInputStream;

import org.apache.poi.hwpf.extractor.WordExtractor;

/**
 * Library to extract the text out of a MS Word document
 * 
 *
 */
public class WordParseLib {
	private Context mContext = null;
	private FileInputStream mFileInputStream;
	private WordExtractor mWordExtractor;

	public WordParseLib(Context context) {
		mContext = context;
	}

	/**
	 * Receives a string to the file location
	 * 
	 * @param filePath
	 * @return whether the file was loaded or not
	 */
	public boolean loadFile(String filePath) {
		boolean success = true;

		try {
			mFileInputStream = new FileInputStream(filePath);
			mWordExtractor = new WordExtractor(mFileInputStream);

		} catch (Exception ex) {
			success = false;
			// Failure is shown to the user on the main thread, as callers may load on a worker,
			// and reported only as false, so callers must check it before calling getText.
			final String err = ex.toString();
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					Toast.makeText(mContext, err, Toast.LENGTH_LONG).show();
				}
			});
		}

		return success;
	}

	/**
	 * Returns the parsed text document from the load file
	 * 
	 * @return parsed text from the word document
	 */
	public String getText() {
		// Throws NullPointerException unless loadFile has succeeded at least once, since
		// mWordExtractor stays null until then; after a failed load it still holds the previous
		// file's extractor.
		return mWordExtractor.getText();
	}

}
