/*
 * The reading screen and the app's start. It reads the open file in byte ranges, each a
 * ScrollBufferClass part, feeds them to the BufferedScroller as it asks for data and drops the
 * oldest part once more than MAX_PARTS are held. The file byte where the top visible line starts
 * is the reader's byte mark. Files come back from FileBrowser, from ParseFileToText for content
 * that another app hands over, and bookmarks move the reader within the file.
 */
package com.belsanex.SpeedReaderFull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Layout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

public class SpeedReader extends Activity {
	private static final int PART_SIZE = 2048;
	private static final int MAX_PARTS = 4;
	private static final int BROWSE_REQUEST = 1;
	private static final int BOOKMARK_REQUEST = 2;
	private static final int PARSE_REQUEST = 3;

	private BufferedScroller mScroller;
	private Button mStartStopButton, mActionButton;
	private TextView mSpeedText;
	private Spinner mColorSpinner;
	private ArrayList<ScrollBufferClass> mParts = new ArrayList<ScrollBufferClass>();
	private String mFilePath = "";
	private String mFileDir = "";
	private boolean mStarted = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		mScroller = (BufferedScroller)findViewById(R.id.sV1_TextView);
		mStartStopButton = (Button)findViewById(R.id.buttonStartStop);
		mActionButton = (Button)findViewById(R.id.buttonAction);
		mSpeedText = (TextView)findViewById(R.id.speedText);
		mColorSpinner = (Spinner)findViewById(R.id.colorSpinner);

		mScroller.setOnBufferNeedsDataListener(new OnBufferNeedsDataListener() {
			public void OnBufferNeedsData(int minFreeSpace) {
				appendNextPart();
			}
		});
		mScroller.setOnBufferHitEofListener(new OnBufferHitEofListener() {
			public void OnBufferHitEof() {
				mStarted = false;
				mStartStopButton.setText("Start");
			}
		});

		findViewById(R.id.buttonBrowse).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent().setClass(SpeedReader.this, FileBrowser.class);
				intent.putExtra("initialDir", mFileDir);
				startActivityForResult(intent, BROWSE_REQUEST);
			}
		});
		mStartStopButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startStopClicked();
			}
		});
		mActionButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				switchScrollMethod();
			}
		});
		findViewById(R.id.buttonFont).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mColorSpinner.performClick();
			}
		});
		findViewById(R.id.buttonBookmarks).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent().setClass(SpeedReader.this, Bookmarks.class);
				intent.putExtra("fileString", mFilePath);
				intent.putExtra("fileByteMark", String.valueOf(getByteMark()));
				startActivityForResult(intent, BOOKMARK_REQUEST);
			}
		});

		SeekBar speedBar = (SeekBar)findViewById(R.id.seekBar_ScrollSpeed);
		speedBar.setMax(950);
		speedBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				setSpeed(progress);
			}
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		speedBar.setProgress(1000 - mScroller.getRndDuration());
		setSpeed(speedBar.getProgress());

		mColorSpinner.setAdapter(new ColorSpinnerAdapter(this,
				Arrays.asList(getResources().getTextArray(R.array.colorNames))));
		mColorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				mScroller.setTextColor(Color.parseColor(parent.getItemAtPosition(position).toString()));
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		handleSentIntent(getIntent());
	}

	// A VIEW of a document goes to the parser, a SEND of a web address to the Web tab.
	private void handleSentIntent(Intent sent) {
		if (Intent.ACTION_VIEW.equals(sent.getAction()) && sent.getData() != null) {
			Intent intent = new Intent().setClass(this, ParseFileToText.class);
			intent.setDataAndType(sent.getData(), sent.getType());
			startActivityForResult(intent, PARSE_REQUEST);
		} else if (Intent.ACTION_SEND.equals(sent.getAction()) && sent.hasExtra(Intent.EXTRA_TEXT)) {
			Intent intent = new Intent().setClass(this, FileBrowser.class);
			intent.putExtra("initialDir", mFileDir);
			intent.putExtra("sentURL", sent.getStringExtra(Intent.EXTRA_TEXT));
			startActivityForResult(intent, BROWSE_REQUEST);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK || data == null) return;
		switch (requestCode) {
		case BROWSE_REQUEST:
			mFileDir = data.getStringExtra("fileDir");
			openFile(data.getStringExtra("filePath"), 0);
			break;
		case PARSE_REQUEST:
			openFile(data.getStringExtra("filePath"), 0);
			break;
		case BOOKMARK_REQUEST:
			String mark = data.getStringExtra("bookmarkByteMark");
			if (mark == null) break;
			long byteMark = Long.parseLong(mark);
			openFile(mFilePath, byteMark == -1 ? Long.MAX_VALUE : byteMark);
			break;
		}
	}

	private void setSpeed(int progress) {
		mScroller.setRndDuration(1000 - progress);
		mSpeedText.setText(mScroller.getRndDuration() + " ms");
	}

	/**
	 * The file byte where the top visible line starts, or the first visible character when
	 * scrolling sideways. The text held ends where the last part held ends, so it is counted back
	 * from there.
	 */
	private long getByteMark() {
		if (mParts.isEmpty()) return 0;
		Layout lo = mScroller.getLayout();
		int offset = mScroller.getScrollMethod() == mScroller.HORIZONTAL_SCROLL
				? lo.getOffsetForHorizontal(0, mScroller.getScrollX())
				: lo.getLineStart(lo.getLineForVertical(mScroller.getScrollY()));
		String rest = mScroller.getText().toString().substring(offset);
		return mParts.get(mParts.size() - 1).FileEndByteIdx - rest.getBytes(StandardCharsets.UTF_8).length;
	}

	/**
	 * Shows the file from byteMark; Long.MAX_VALUE gives the last part.
	 */
	private void openFile(String path, long byteMark) {
		resetScroll();
		mParts.clear();
		mFilePath = path;
		try {
			ScrollBufferClass part = readPart(byteMark == Long.MAX_VALUE ? 0 : byteMark);
			while (!part.EOF && part.FileEndByteIdx <= byteMark) part = readPart(part.FileEndByteIdx);
			mParts.add(part);
		} catch (IOException e) {
			Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
			mFilePath = "";
			return;
		}
		mScroller.setText(mParts.get(0).Text);
		mScroller.FileAtEOF = mParts.get(0).EOF;
	}

	/**
	 * Reads PART_SIZE bytes from start, ended after the last space or line break when more of
	 * the file follows, so that no word or character is split between parts.
	 */
	private ScrollBufferClass readPart(long start) throws IOException {
		RandomAccessFile f = new RandomAccessFile(mFilePath, "r");
		byte[] b = new byte[PART_SIZE];
		f.seek(start);
		int len = Math.max(f.read(b), 0);
		long fileLen = f.length();
		f.close();
		if (start + len < fileLen) {
			for (int i = len - 1; i > 0; i--) {
				if (b[i] == ' ' || b[i] == '\n') {
					len = i + 1;
					break;
				}
			}
		}
		ScrollBufferClass part = new ScrollBufferClass();
		part.FileEndByteIdx = start + len;
		part.Text = new String(b, 0, len, "UTF-8");
		part.EOF = part.FileEndByteIdx >= fileLen;
		return part;
	}

	private void appendNextPart() {
		ScrollBufferClass last = mParts.get(mParts.size() - 1);
		ScrollBufferClass part;
		try {
			part = readPart(last.FileEndByteIdx);
		} catch (IOException e) {
			return;
		}
		mParts.add(part);
		mScroller.append(part.Text);
		mScroller.FileAtEOF = part.EOF;
		if (mParts.size() > MAX_PARTS) mScroller.chopText(mParts.remove(0).Text.toString());
	}

	private void startStopClicked() {
		if (mParts.isEmpty()) return;
		if (!mScroller.isPaused()) {
			mScroller.pauseScroll();
			mStartStopButton.setText("Resume");
		} else {
			if (mStarted) mScroller.resumeScroll();
			else mScroller.startScroll();
			mStarted = true;
			mStartStopButton.setText("Pause");
		}
	}

	private void switchScrollMethod() {
		if (mScroller.getScrollMethod() == mScroller.VERTICAL_SCROLL) {
			mScroller.setScrollMethod(mScroller.HORIZONTAL_SCROLL);
			mActionButton.setText("Horizontal");
		} else {
			mScroller.setScrollMethod(mScroller.VERTICAL_SCROLL);
			mActionButton.setText("Vertical");
		}
		resetScroll();
	}

	/** Stops scrolling and goes back to the top of the text held, ready to start. */
	private void resetScroll() {
		mScroller.pauseScroll();
		mStarted = false;
		mStartStopButton.setText("Start");
		mScroller.setXPaused(0);
		mScroller.setYPaused(0);
		mScroller.scrollTo(0, 0);
	}
}
