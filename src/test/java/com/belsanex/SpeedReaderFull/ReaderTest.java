/*
 * Runs the SpeedReader activity under Robolectric on generated files of numbered words and checks
 * the BufferedScroller. The checks cover start, pause and resume through one button; scrolling a
 * long file to its end while older text is dropped; the speed seek bar; one-line horizontal
 * scrolling; keeping its place after text is chopped; and colour choice. Each test calls open
 * first. Time then moves on only through TestFiles.step, which idles the main looper for one step
 * duration plus 10 ms and then makes the view compute its scroll.
 */
package com.belsanex.SpeedReaderFull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
	/**
	 * Each test gets a new directory, so book.txt never carries over from another test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String text;
	private SpeedReader reader;
	private BufferedScroller scroller;
	private Button startStop;

	/**
	 * Sets all four fields, so every test must call it before touching them; TestFiles.words ends
	 * every 12th word with a newline.
	 */
	private void open(int words) throws Exception {
		text = TestFiles.words(words);
		reader = TestFiles.openInReader(TestFiles.write(new File(tmp.getRoot(), "book.txt"), text));
		scroller = (BufferedScroller) reader.findViewById(R.id.sV1_TextView);
		startStop = (Button) reader.findViewById(R.id.buttonStartStop);
	}

	/** Steps until the reader stops at the end of the file; true when it did. */
	private boolean scrollToEnd(boolean vertical) {
		boolean chopped = false;
		// The 5000-step cap makes a scroller that never pauses fail the return check instead of
		// hanging.
		for (int i = 0; i < 5000 && !scroller.isPaused(); i++) {
			int before = vertical ? scroller.getScrollY() : scroller.getScrollX();
			TestFiles.step(scroller);
			// Text no longer starting with "word0 " shows the first loaded part has been dropped.
			if (!scroller.getText().toString().startsWith("word0 ")) chopped = true;
			// Until the first drop, every running step must move the scroll forward; once chopped
			// is true this check no longer applies.
			if (!scroller.isPaused()) assertTrue(chopped || (vertical ? scroller.getScrollY() : scroller.getScrollX()) > before);
		}
		assertTrue("old parts are dropped while scrolling goes on", chopped);
		// The end counts as reached only when the scroller is paused and the button reads "Start"
		// again, not "Resume".
		return scroller.isPaused() && startStop.getText().toString().equals("Start");
	}

	@Test
	public void scrollsPartAfterPartToTheEndOfTheFile() throws Exception {
		open(4000);
		// Each word takes at least 6 characters, so 4000 words run well past 8 * 2048 = 16384.
		assertTrue(text.length() > 8 * 2048);
		// Only a leading piece of the file is in the view at first.
		assertTrue(text.startsWith(scroller.getText().toString()));
		assertFalse(scroller.FileAtEOF);

		startStop.performClick();
		assertEquals("Pause", startStop.getText().toString());
		TestFiles.step(scroller);
		TestFiles.step(scroller);
		int y = scroller.getScrollY();
		assertTrue(y > 0);

		startStop.performClick();
		assertEquals("Resume", startStop.getText().toString());
		TestFiles.step(scroller);
		// While paused, a step leaves the scroll where it was.
		assertEquals(y, scroller.getScrollY());
		startStop.performClick();

		assertTrue(scrollToEnd(true));
		assertTrue(scroller.FileAtEOF);
		assertTrue(scroller.getText().toString().endsWith(text.substring(text.length() - 100)));
		// The view ends with the file's last characters but holds under half of it, so earlier
		// parts were dropped.
		assertTrue(scroller.getText().length() < text.length() / 2);
	}

	@Test
	public void speedSetsTheStepTime() throws Exception {
		open(400);
		SeekBar speed = (SeekBar) reader.findViewById(R.id.seekBar_ScrollSpeed);
		// Progress 900 must give a 100 ms step; idling 50 ms then moves the view 50 pixels.
		speed.setProgress(900);
		assertEquals(100, scroller.getRndDuration());
		assertEquals("100 ms", ((TextView) reader.findViewById(R.id.speedText)).getText().toString());

		startStop.performClick();
		ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
		scroller.computeScroll();
		assertEquals(50, scroller.getScrollY());
	}

	@Test
	public void horizontalScrollRunsOneLineToTheEnd() throws Exception {
		open(3000);
		Button action = (Button) reader.findViewById(R.id.buttonAction);
		action.performClick();
		// The switch needs the looper to run before the label and line count change.
		ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals("Horizontal", action.getText().toString());
		assertEquals(scroller.HORIZONTAL_SCROLL, scroller.getScrollMethod());
		assertEquals(1, scroller.getLineCount());

		startStop.performClick();
		assertTrue(scrollToEnd(false));
		// Horizontal mode keeps the whole text on one line, so only X moves.
		assertEquals(0, scroller.getScrollY());
		assertTrue(scroller.getScrollX() > 0);
	}

	@Test
	public void chopWhileScrollingGoesOnFromTheShiftedPlace() throws Exception {
		open(400);
		startStop.performClick();
		TestFiles.step(scroller);
		TestFiles.step(scroller);
		int y = scroller.getYPaused();
		int lineHeight = scroller.getLineHeight();
		// The first line is word0 to word11 plus its newline, so after chopping it the text starts
		// at word12.
		String firstLine = text.substring(0, text.indexOf('\n') + 1);
		scroller.chopText(firstLine);
		assertFalse(scroller.isPaused());
		// The paused place moves up by exactly the removed line's height.
		assertEquals(y - lineHeight, scroller.getYPaused());
		assertTrue(scroller.getText().toString().startsWith("word12 "));
	}

	@Test
	public void colourSpinnerShowsSwatchesAndColoursTheText() throws Exception {
		open(100);
		reader.findViewById(R.id.buttonFont).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		Spinner spinner = (Spinner) reader.findViewById(R.id.colorSpinner);
		ColorSpinnerAdapter adapter = (ColorSpinnerAdapter) spinner.getAdapter();
		assertEquals("red", adapter.getItem(3).toString());
		// Item 3 is red; the colour reaches the text only after the looper runs the selection.
		spinner.setSelection(3);
		ShadowLooper.idleMainLooper();
		assertEquals(Color.RED, scroller.getCurrentTextColor());

		TextView swatch = (TextView) adapter.getView(3, null, spinner).findViewById(R.id.colorItemExample);
		assertEquals(Color.RED, ((ColorDrawable) swatch.getBackground()).getColor());
		CheckedTextView row = (CheckedTextView) adapter.getDropDownView(3, null, spinner).findViewById(R.id.colorItemExample);
		// Only the selected drop-down row is checked, while row 0 is not.
		assertTrue(row.isChecked());
		assertEquals(Color.RED, ((ColorDrawable) row.getBackground()).getColor());
		assertFalse(((CheckedTextView) adapter.getDropDownView(0, null, spinner).findViewById(R.id.colorItemExample)).isChecked());
	}
}
