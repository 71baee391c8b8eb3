/*
 * Robolectric tests that run the reader and the Bookmarks screen together. Each test opens a file
 * in a SpeedReader, builds Bookmarks from the intent the reader's bookmark button starts, and
 * hands the picked row's result back to the reader; the reader's next bookmark intent then carries
 * its new byte mark. The reader and the last bookmark intent are shared fields, so openBookmarks
 * has to run before pick, save or any check on bookmarksIntent.
 */
package com.belsanex.SpeedReaderFull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.Layout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private SpeedReader reader;
	/**
	 * Results go back to the reader under this intent, so the reader takes them as bookmark
	 * results.
	 */
	private Intent bookmarksIntent;

	private ActivityController<Bookmarks> openBookmarks() {
		reader.findViewById(R.id.buttonBookmarks).performClick();
		// The started intent carries the reader's file path and byte mark under fileString and
		// fileByteMark.
		bookmarksIntent = shadowOf(reader).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(Bookmarks.class, bookmarksIntent).setup();
	}

	private static List<String> rows(Bookmarks b) {
		ListView list = (ListView) b.findViewById(R.id.list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(list.getAdapter().getItem(i).toString());
		return rows;
	}

	private static Button addButton(Bookmarks b) {
		return (Button) b.findViewById(R.id.bookmarkAddNewButton);
	}

	/** Fills in the name dialog that is showing, after checking what it starts as, and saves. */
	private static void save(String startsAs, String name) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText input = (EditText) shadowOf(dialog).getView();
		assertEquals(startsAs, input.getText().toString());
		// A null name keeps the text the field started with.
		if (name != null) input.setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs what the positive button posted before the list is read again.
		ShadowLooper.idleMainLooper();
	}

	/** Picks a row; the reader moves where it points. Returns the reader's byte mark then. */
	private String pick(Bookmarks b, int position) {
		// Picking a row has to finish Bookmarks. Its result reopens the file in the reader, and a
		// new bookmark click then exposes the reader's mark from there.
		shadowOf((ListView) b.findViewById(R.id.list)).performItemClick(position);
		assertTrue(b.isFinishing());
		shadowOf(reader).receiveResult(bookmarksIntent, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
		reader.findViewById(R.id.buttonBookmarks).performClick();
		return shadowOf(reader).getNextStartedActivityForResult().intent.getStringExtra("fileByteMark");
	}

	private String readerText() {
		return ((TextView) reader.findViewById(R.id.sV1_TextView)).getText().toString();
	}

	@Test
	public void bookmarksAreKeptAndMoveTheReader() throws Exception {
		String text = TestFiles.words(2000);
		File book = TestFiles.write(new File(tmp.getRoot(), "book.txt"), text);
		reader = TestFiles.openInReader(book);
		Bookmarks b = openBookmarks().get();
		assertEquals(book.getPath(), bookmarksIntent.getStringExtra("fileString"));
		// Scrolled to the top of its only part, the reader counts back from that part's end by all
		// of the held text, which gives 0.
		assertEquals("0", bookmarksIntent.getStringExtra("fileByteMark"));
		assertEquals("[* Beginning Of File, * End Of File]", rows(b).toString());

		// The End Of File row leaves the reader holding only the part that reaches the file's end,
		// so the mark is that part's first byte.
		String end = pick(b, 1);
		assertTrue(Long.parseLong(end) > 8000);
		assertTrue(readerText().endsWith(text.substring(text.length() - 50)));
		// The mark is used as an index into text, so the held text has to start in the file
		// exactly at the mark.
		assertTrue(text.startsWith(readerText(), Integer.parseInt(end)));

		b = openBookmarks().get();
		addButton(b).performClick();
		save(end, null);
		assertEquals("[* Beginning Of File, " + end + ", * End Of File]", rows(b).toString());
		// Add stays off while the reader's mark is already a row.
		assertFalse(addButton(b).isEnabled());

		assertEquals("0", pick(b, 0));
		assertTrue(text.startsWith(readerText()));
		// This result names a byte directly instead of a row. The first part read from there ends
		// past it, so the reader keeps that part, and its text starts at word900.
		String middle = String.valueOf(text.indexOf("word900 "));
		shadowOf(reader).receiveResult(bookmarksIntent, Activity.RESULT_OK, new Intent().putExtra("bookmarkByteMark", middle));
		ActivityController<Bookmarks> controller = openBookmarks();
		b = controller.get();
		String mark = bookmarksIntent.getStringExtra("fileByteMark");
		assertEquals(middle, mark);
		assertTrue(readerText().startsWith("word900 "));
		addButton(b).performClick();
		save(mark, "Chapter");
		// Rows are sorted by byte, and a named row shows its mark with the name in brackets.
		assertEquals("[* Beginning Of File, " + mark + " (Chapter), " + end + ", * End Of File]", rows(b).toString());

		// leaving the screen and coming back keeps the list working
		controller.pause().stop().restart().resume();
		// This context action opens the name dialog for the end row, which is then renamed Last.
		assertTrue(b.onContextItemSelected(TestFiles.menuItem(0, 2)));
		save(end, "Last");
		// This action removes the Chapter row. The reader still stands on that middle mark, so
		// adding is allowed again.
		assertTrue(b.onContextItemSelected(TestFiles.menuItem(1, 1)));
		assertEquals("[* Beginning Of File, " + end + " (Last), * End Of File]", rows(b).toString());
		assertTrue(addButton(b).isEnabled());
		controller.pause().stop().destroy();

		// A new Bookmarks instance lists the same rows after the old one is destroyed.
		b = openBookmarks().get();
		assertEquals("[* Beginning Of File, " + end + " (Last), * End Of File]", rows(b).toString());
		assertEquals(end, pick(b, 1));
	}

	/** The file byte of the top visible line, found from where the text held stands in the file. */
	private static long topOfView(String text, BufferedScroller s, boolean vertical) {
		// Counts forward from where the held text starts in the file, while the reader counts back
		// from the end of its last part.
		Layout lo = s.getLayout();
		int offset = vertical ? lo.getLineStart(lo.getLineForVertical(s.getScrollY())) : lo.getOffsetForHorizontal(0, s.getScrollX());
		return text.indexOf(s.getText().toString()) + offset;
	}

	// Native graphics measures the text, so that the first visible character of a sideways line is found.
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theMarkIsTheTopVisibleLineAndItsBookmarkShowsTheTextFromThere() throws Exception {
		StringBuilder sb = new StringBuilder();
		// Every line is different, so the held text occurs only once in the file and indexOf finds
		// its true place.
		for (int i = 1; i <= 900; i++) sb.append("Verse ").append(i).append(" of the river song rolls on.\n");
		String text = sb.toString();
		reader = TestFiles.openInReader(TestFiles.write(new File(tmp.getRoot(), "song.txt"), text));
		BufferedScroller s = (BufferedScroller) reader.findViewById(R.id.sV1_TextView);
		View startStop = reader.findViewById(R.id.buttonStartStop);
		startStop.performClick();
		for (int i = 0; i < 200; i++) TestFiles.step(s);
		startStop.performClick();
		assertFalse(s.getText().toString().startsWith("Verse 1 "));
		long top = topOfView(text, s, true);
		// The top line lies more than a whole part into the held text, so the reader's count back
		// has to cross part boundaries.
		assertTrue(top > text.indexOf(s.getText().toString()) + 2048);

		Bookmarks b = openBookmarks().get();
		String mark = bookmarksIntent.getStringExtra("fileByteMark");
		assertEquals(String.valueOf(top), mark);
		addButton(b).performClick();
		save(mark, null);
		assertEquals(mark, pick(b, 1));
		assertTrue(text.startsWith(readerText(), (int) top));

		// Switching to sideways scrolling resets the view to the start of the held text, which
		// begins at the mark.
		reader.findViewById(R.id.buttonAction).performClick();
		ShadowLooper.idleMainLooper();
		startStop.performClick();
		for (int i = 0; i < 20; i++) TestFiles.step(s);
		startStop.performClick();
		top = topOfView(text, s, false);
		assertTrue(top > Long.parseLong(mark));
		openBookmarks();
		assertEquals(String.valueOf(top), bookmarksIntent.getStringExtra("fileByteMark"));
	}

	@Test
	public void withNoFileOpenTheListOpensAndNothingCanBeAdded() {
		// With no file open, the reader's path stays empty and, holding no parts, it reports mark
		// 0.
		reader = Robolectric.buildActivity(SpeedReader.class).setup().get();
		Bookmarks b = openBookmarks().get();
		assertEquals("", bookmarksIntent.getStringExtra("fileString"));
		assertEquals("Bookmarks for File: ", ((TextView) b.findViewById(R.id.bookmarksHeaderText)).getText().toString());
		assertFalse(addButton(b).isEnabled());
	}
}
