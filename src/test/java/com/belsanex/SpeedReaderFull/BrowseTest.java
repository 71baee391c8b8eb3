/*
 * Robolectric tests of the three tabs of the file browser, each checked by what finally reaches
 * the reader. browse builds a fresh reader, captures the intent its browse button starts, and
 * builds FileBrowser from it. tab starts a tab's activity from the intent that the tab holds, and
 * showInReader hands that activity's result to the reader under the browse intent. Checks cover
 * going up a folder and picking a file, the icon for each kind of file, parsed files listed and
 * deleted, and a web page downloaded, parsed and shown.
 */
package com.belsanex.SpeedReaderFull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private SpeedReader reader;
	private Intent browseIntent;

	/** The reader's browse button, then the file browser it starts; initialDir as the last folder. */
	private FileBrowser browse(String initialDir) {
		// A reader with no file has an empty last folder, which is checked before the test may
		// replace it.
		reader = Robolectric.buildActivity(SpeedReader.class).setup().get();
		reader.findViewById(R.id.buttonBrowse).performClick();
		browseIntent = shadowOf(reader).getNextStartedActivityForResult().intent;
		assertEquals("", browseIntent.getStringExtra("initialDir"));
		if (initialDir != null) browseIntent.putExtra("initialDir", initialDir);
		return Robolectric.buildActivity(FileBrowser.class, browseIntent).setup().get();
	}

	/** The activity of a tab, started from the intent the tab holds. */
	static <T extends Activity> T tab(FileBrowser browser, String tag, Class<T> cls) {
		ShadowTabHost host = shadowOf(browser.getTabHost());
		// The tab holds only an intent, so the activity is built here after checking that the
		// intent names the expected class.
		Intent intent = shadowOf(host.getSpecByTag(tag)).getContentAsIntent();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Hands an activity's result back to the reader, as the browser would. */
	private String showInReader(Activity done) {
		assertTrue(done.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());
		// Under the browse intent the reader takes this as a browse result, keeps fileDir and
		// opens filePath from byte 0.
		shadowOf(reader).receiveResult(browseIntent, Activity.RESULT_OK, shadowOf(done).getResultIntent());
		return ((BufferedScroller) reader.findViewById(R.id.sV1_TextView)).getText().toString();
	}

	private static int row(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i).toString().equals(text)) return i;
		}
		throw new AssertionError("no row " + text);
	}

	private static int icon(ListView list, int position) {
		// A row view made fresh by the adapter shows the icon chosen for that position.
		ImageView iv = (ImageView) list.getAdapter().getView(position, null, list).findViewById(R.id.file_icon);
		return shadowOf(iv.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void browseTabGoesUpAndReturnsAPickedTextFile() throws Exception {
		File book = TestFiles.write(new File(tmp.getRoot(), "book.txt"), "Plain text to read.");
		File sub = tmp.newFolder("sub");
		FileBrowser browser = browse(sub.getPath());
		assertEquals(0, browser.getTabHost().getCurrentTab());
		FilePicker picker = tab(browser, "Browse", FilePicker.class);
		ListView list = picker.getListView();
		// The empty sub folder lists only the row that goes up a level.
		assertEquals(1, list.getAdapter().getCount());

		// The up row is labeled as two dots followed by the parent path, and clicking it lists the
		// parent folder.
		shadowOf(list).performItemClick(row(list, ".." + tmp.getRoot().getPath()));
		shadowOf(list).performItemClick(row(list, book.getPath()));
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals(book.getPath(), result.getStringExtra("filePath"));
		assertEquals("book.txt", result.getStringExtra("fileName"));
		assertEquals(tmp.getRoot().getPath(), result.getStringExtra("fileDir"));
		assertEquals("Plain text to read.", showInReader(picker));

		reader.findViewById(R.id.buttonBrowse).performClick();
		// The reader passes the fileDir it got back as the starting folder of the next browse.
		assertEquals(tmp.getRoot().getPath(),
				shadowOf(reader).getNextStartedActivityForResult().intent.getStringExtra("initialDir"));
	}

	@Test
	public void rowsShowTheIconOfTheirKind() throws Exception {
		tmp.newFolder("folder");
		for (String name : new String[] {"a.txt", "b.PDF", "c.html", "d.doc", "e.zip", "f.epub", "noext"}) {
			TestFiles.write(new File(tmp.getRoot(), name), "x");
		}
		FilePicker picker = tab(browse(tmp.getRoot().getPath()), "Browse", FilePicker.class);
		ListView list = picker.getListView();
		String dir = tmp.getRoot().getPath() + "/";
		// Row 0 is the up row. Extensions match regardless of case, as b.PDF shows, and an unknown
		// extension or no extension gets the blank icon.
		assertEquals(R.drawable.ico_up_open_folder_32, icon(list, 0));
		assertEquals(R.drawable.ico_closed_folder_32, icon(list, row(list, dir + "folder")));
		assertEquals(R.drawable.ico_filetype_txt, icon(list, row(list, dir + "a.txt")));
		assertEquals(R.drawable.ico_filetype_pdf, icon(list, row(list, dir + "b.PDF")));
		assertEquals(R.drawable.ico_filetype_html, icon(list, row(list, dir + "c.html")));
		assertEquals(R.drawable.ico_filetype_doc, icon(list, row(list, dir + "d.doc")));
		assertEquals(R.drawable.ico_filetype_zip, icon(list, row(list, dir + "e.zip")));
		assertEquals(R.drawable.ico_filetype_blank, icon(list, row(list, dir + "f.epub")));
		assertEquals(R.drawable.ico_filetype_blank, icon(list, row(list, dir + "noext")));
	}

	@Test
	public void recentTabListsOpensAndDeletesParsedFiles() throws Exception {
		FileBrowser browser = browse(null);
		// The app's private parsed folder, the one this tab lists.
		File parsed = browser.getDir("parsed", Activity.MODE_PRIVATE);
		File text = TestFiles.write(new File(parsed, "novel/sr.txt"), "Parsed novel text.");
		// A folder without sr.txt is not listed, so only novel appears.
		new File(parsed, "unfinished").mkdirs();

		RecentFileList recent = tab(browser, "ParsedFiles", RecentFileList.class);
		ListView list = (ListView) recent.findViewById(R.id.recent_file_list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("novel", list.getAdapter().getItem(0));
		shadowOf(list).performItemClick(0);
		assertEquals(text.getPath(), shadowOf(recent).getResultIntent().getStringExtra("filePath"));
		assertEquals("Parsed novel text.", showInReader(recent));

		recent = tab(browser, "ParsedFiles", RecentFileList.class);
		list = (ListView) recent.findViewById(R.id.recent_file_list);
		// The delete action removes the whole folder of the parsed text, and the list empties.
		assertTrue(recent.onContextItemSelected(TestFiles.menuItem(1, 0)));
		assertFalse(text.getParentFile().exists());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void webTabDownloadsAPageForTheReader() throws Exception {
		HttpServer server = TestFiles.serve("/page.html", "text/html",
				"<html><body><h1>News</h1><p>Read this page.</p></body></html>".getBytes(StandardCharsets.UTF_8));
		try {
			WebBrowse web = tab(browse(null), "WebFeeds", WebBrowse.class);
			((EditText) web.findViewById(R.id.webBrowseURL)).setText("127.0.0.1:" + server.getAddress().getPort() + "/page.html");
			web.findViewById(R.id.webBrowseURLButton).performClick();
			// The web tab starts the parser for a result instead of finishing at once; once it
			// gets the parser's result back, it finishes with the text file for the reader.
			Intent parse = shadowOf(web).getNextStartedActivityForResult().intent;
			ParseFileToText parser = TestFiles.parse(parse);
			shadowOf(web).receiveResult(parse, shadowOf(parser).getResultCode(), shadowOf(parser).getResultIntent());
			// Tags are dropped, and the heading and paragraph are joined by a space.
			assertEquals("News Read this page.", showInReader(web));
		} finally {
			// Stopped in finally so that a failed check does not leave the server running.
			server.stop(0);
		}
	}
}
