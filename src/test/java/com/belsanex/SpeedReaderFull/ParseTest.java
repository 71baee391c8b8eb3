/*
 * Robolectric tests of ParseFileToText, the screen that turns HTML, Word, EPUB and PDF files,
 * downloads and content from other apps into plain text the reader opens. Test documents are built
 * on the spot, with EPUBs zipped by hand and PDFs drawn with PDFBox, except for one Word file kept
 * under src/test/data. A parse is started from an intent naming a file or an address, and the
 * result intent names the text file written under the app's private parsed folder. Other checks
 * cover a reparse prompt, cancelling, broken input and missing input, and the EPUB and Word
 * libraries used on their own.
 */
package com.belsanex.SpeedReaderFull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.belsanex.WordParseLib.WordParseLib;
import com.belsanex.ePubParseLib.EPubFile;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ParseTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The same two texts become EPUB chapters and PDF pages, so every format can be checked
	 * against one expected output.
	 */
	private static final String[] PARTS = {"First chapter text.", "Second chapter text."};

	private File html(String name, String body) throws Exception {
		return TestFiles.write(new File(tmp.getRoot(), name), "<html><head><title>T</title></head><body>" + body + "</body></html>");
	}

	/** An EPUB whose manifest lists its parts in the reverse of its spine's order, each word of a part on its own line. */
	private File epub(String name, boolean withMissingPart) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			entry(zip, "mimetype", "application/epub+zip");
			entry(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" "
					+ "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile "
					+ "full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
			// In the missing-part case the spine puts gone between the two chapters, but no
			// gone.xhtml entry is ever written.
			entry(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\">"
					+ "<manifest>" + (withMissingPart ? "<item id=\"gone\" href=\"gone.xhtml\" media-type=\"application/xhtml+xml\"/>" : "")
					+ "<item id=\"c2\" href=\"c2.xhtml\" media-type=\"application/xhtml+xml\"/>"
					+ "<item id=\"c1\" href=\"c1.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
					+ "<spine><itemref idref=\"c1\"/>" + (withMissingPart ? "<itemref idref=\"gone\"/>" : "")
					+ "<itemref idref=\"c2\"/></spine></package>");
			for (int i = 0; i < PARTS.length; i++) {
				entry(zip, "OEBPS/c" + (i + 1) + ".xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head></head>"
						+ "<body><p>" + PARTS[i].replace(' ', '\n') + "</p></body></html>");
			}
		}
		return TestFiles.write(new File(tmp.getRoot(), name), bytes.toByteArray());
	}

	private static void entry(ZipOutputStream zip, String name, String text) throws Exception {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(text.getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
	}

	private byte[] pdf() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (PDDocument doc = new PDDocument()) {
			// One page per part, each drawn at the same place, so the extracted text has one line
			// per part.
			for (String text : PARTS) {
				PDPage page = new PDPage();
				doc.addPage(page);
				try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
					cs.beginText();
					cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
					cs.newLineAtOffset(72, 700);
					cs.showText(text);
					cs.endText();
				}
			}
			doc.save(bytes);
		}
		return bytes.toByteArray();
	}

	private File sampleDoc() throws Exception {
		// The path is relative, so the tests must run with the project folder as the working
		// folder.
		return TestFiles.write(new File(tmp.getRoot(), "sample.doc"), Files.readAllBytes(new File("src/test/data/sample.doc").toPath()));
	}

	private static Intent toParse(File f) {
		return new Intent().setClass(RuntimeEnvironment.getApplication(), ParseFileToText.class).putExtra("fileToParse", f.getPath());
	}

	private static String status(Activity parser) {
		return ((TextView) parser.findViewById(R.id.fileParser_StatusText)).getText().toString();
	}

	private static String resultText(Activity parser) throws Exception {
		assertEquals(Activity.RESULT_OK, shadowOf(parser).getResultCode());
		// The result names the text file the parser wrote, which is read back as UTF-8.
		return new String(Files.readAllBytes(new File(shadowOf(parser).getResultIntent().getStringExtra("filePath")).toPath()),
				StandardCharsets.UTF_8);
	}

	private File parsedText(String name) {
		// Each parsed document gets its own folder under the private parsed folder, holding its
		// text as sr.txt.
		return new File(RuntimeEnvironment.getApplication().getDir("parsed", Activity.MODE_PRIVATE), name + "/sr.txt");
	}

	@Test
	public void pickedHtmlFileIsParsedAndShownInTheReader() throws Exception {
		File page = html("Page.html", "<h1>Title</h1><p>Some <b>bold</b> words.</p>");
		SpeedReader reader = Robolectric.buildActivity(SpeedReader.class).setup().get();
		reader.findViewById(R.id.buttonBrowse).performClick();
		Intent browse = shadowOf(reader).getNextStartedActivityForResult().intent;
		FilePicker picker = BrowseTest.tab(Robolectric.buildActivity(FileBrowser.class, browse.putExtra("initialDir", tmp.getRoot().getPath())).setup().get(),
				"Browse", FilePicker.class);
		ListView list = picker.getListView();
		// The tmp folder holds only Page.html, so it is row 1, after the up row.
		shadowOf(list).performItemClick(1);
		// An HTML file is not returned directly; the picker first starts the parser with it.
		Intent parse = shadowOf(picker).getNextStartedActivityForResult().intent;
		assertEquals(page.getPath(), parse.getStringExtra("fileToParse"));

		ParseFileToText parser = TestFiles.parse(parse);
		shadowOf(picker).receiveResult(parse, shadowOf(parser).getResultCode(), shadowOf(parser).getResultIntent());
		Intent picked = shadowOf(picker).getResultIntent();
		// The folder is named for the file in lower case without its extension, so Page.html gives
		// page.
		assertEquals(parsedText("page").getPath(), picked.getStringExtra("filePath"));
		// fileDir is the folder of the picked file, not that of the parsed text.
		assertEquals(tmp.getRoot().getPath(), picked.getStringExtra("fileDir"));
		shadowOf(reader).receiveResult(browse, Activity.RESULT_OK, picked);
		// The title inside head is left out of the text.
		assertEquals("Title Some bold words.", ((TextView) reader.findViewById(R.id.sV1_TextView)).getText().toString());
	}

	@Test
	public void wordEpubAndPdfAreWrittenToTheirParsedFolders() throws Exception {
		assertEquals("A sample Word document for the speed reader.\nIts second paragraph says the reader scrolls this text too.",
				resultText(TestFiles.parse(toParse(sampleDoc()))).trim());
		// Chapters come out in spine order despite the reversed manifest, one line each, and the
		// line breaks inside a paragraph become spaces.
		assertEquals(PARTS[0] + "\n" + PARTS[1] + "\n", resultText(TestFiles.parse(toParse(epub("Book.epub", false)))));
		TestFiles.write(new File(tmp.getRoot(), "paper.pdf"), pdf());
		String text = resultText(TestFiles.parse(toParse(new File(tmp.getRoot(), "paper.pdf"))));
		// Carriage returns in the PDF text are removed before comparing.
		assertEquals(PARTS[0] + "\n" + PARTS[1] + "\n", text.replace("\r", ""));
		assertTrue(parsedText("book").exists() && parsedText("sample").exists() && parsedText("paper").exists());
		File txt = TestFiles.write(new File(tmp.getRoot(), "plain.txt"), "plain");
		// A .txt file needs no parse, so the result names the file itself.
		assertEquals(txt.getPath(), shadowOf(TestFiles.parse(toParse(txt))).getResultIntent().getStringExtra("filePath"));
	}

	@Test
	public void aFileParsedBeforeOffersTheOldTextOrAReparse() throws Exception {
		File page = html("again.htm", "<p>Old words.</p>");
		assertEquals("Old words.", resultText(TestFiles.parse(toParse(page))));
		// The page changes after its first parse, so the stored text and the file now differ.
		html("again.htm", "<p>New words.</p>");

		ParseFileToText parser = Robolectric.buildActivity(ParseFileToText.class, toParse(page)).setup().get();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Existing parsed file already exists.", shadowOf(prompt).getTitle().toString());
		// The positive button keeps the stored text, giving Old words without a new parse.
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Old words.", resultText(parser));

		parser = Robolectric.buildActivity(ParseFileToText.class, toParse(page)).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		final ParseFileToText reparse = parser;
		// The reparse finishes later, so the test waits until the parser is finishing.
		TestFiles.waitFor(reparse::isFinishing);
		assertEquals("New words.", resultText(parser));
	}

	@Test
	public void aParseStartsOnceAndCancelEndsIt() throws Exception {
		final List<Runnable> held = new ArrayList<Runnable>();
		// Queued tasks are held and never run, so the list counts how many parses were started.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		ParseFileToText parser = Robolectric.buildActivity(ParseFileToText.class, toParse(epub("cancel.epub", false))).setup()
				.pause().stop().restart().resume().get();
		parser.findViewById(R.id.fileParser_CancelButton).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, held.size());
		assertEquals("No data parsed.", status(parser));
		assertTrue(parser.isFinishing());
		// Cancelling before the parse runs leaves no text and ends with RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(parser).getResultCode());
	}

	@Test
	public void zipMissingAndBrokenFilesParseNothingWithoutACrash() throws Exception {
		// A zip is only answered with a toast; nothing is parsed.
		ParseFileToText parser = TestFiles.parse(toParse(TestFiles.write(new File(tmp.getRoot(), "a.zip"), "zip")));
		assertEquals("No data parsed.", status(parser));
		assertEquals("parsing zip... aint done yet...working on it", ShadowToast.getTextOfLatestToast());

		parser = TestFiles.parse(toParse(TestFiles.write(new File(tmp.getRoot(), "broken.doc"), "not a word file")));
		assertEquals("No data parsed.", status(parser));
		// A Word file that fails to parse shows the exception in a toast, and the screen stays
		// open.
		assertFalse(parser.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Exception"));

		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the worker runs here, so its crash fails the test
		// A name with no extension parses to nothing.
		parser = TestFiles.parse(toParse(TestFiles.write(new File(tmp.getRoot(), "notes"), "no dot in the name")));
		assertEquals("No data parsed.", status(parser));

		// Built without TestFiles.parse: the File Not Found status is there right after setup.
		parser = Robolectric.buildActivity(ParseFileToText.class, toParse(new File(tmp.getRoot(), "none.pdf"))).setup().get();
		assertTrue(status(parser).startsWith("File Not Found"));
	}

	@Test
	public void anEpubPartThatIsMissingIsReportedAndTheRestParsed() throws Exception {
		ParseFileToText parser = TestFiles.parse(toParse(epub("holes.epub", true)));
		// The missing chapter leaves an empty line between the other two, and a toast names its
		// file.
		assertEquals(PARTS[0] + "\n\n" + PARTS[1] + "\n", resultText(parser));
		assertEquals("Error opening file: gone.xhtml", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aDownloadIsParsedByItsTypeAndAFailedOneSaysSo() throws Exception {
		// The path has no extension, so only the content type marks the download as a PDF.
		HttpServer server = TestFiles.serve("/paper", "application/pdf", pdf());
		try {
			String site = "http://127.0.0.1:" + server.getAddress().getPort();
			Intent intent = new Intent().setClass(RuntimeEnvironment.getApplication(), ParseFileToText.class);
			assertEquals(PARTS[0] + "\n" + PARTS[1] + "\n",
					resultText(TestFiles.parse(new Intent(intent).putExtra("fileToDownload", site + "/paper"))).replace("\r", ""));
			intent.putExtra("fileToDownload", site + "/missing.html");
			final ParseFileToText parser = Robolectric.buildActivity(ParseFileToText.class, intent).setup().get();
			// The failed download is reported later, so the test waits for that status.
			TestFiles.waitFor(() -> status(parser).equals("Download failed."));
			assertEquals("Download failed.", status(parser));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void anotherAppsDocumentIsParsedAndShown() throws Exception {
		Uri uri = Uri.parse("content://mail.attachments/42");
		// The content resolver returns the PDF bytes for this address, standing in for another
		// app's document.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(pdf()));
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf");
		// A VIEW intent at launch makes the reader start the parser with the same data and type.
		SpeedReader reader = Robolectric.buildActivity(SpeedReader.class, view).setup().get();
		Intent parse = shadowOf(reader).getNextStartedActivityForResult().intent;
		ParseFileToText parser = TestFiles.parse(parse);
		shadowOf(reader).receiveResult(parse, shadowOf(parser).getResultCode(), shadowOf(parser).getResultIntent());
		assertEquals(PARTS[0] + "\n" + PARTS[1] + "\n",
				((TextView) reader.findViewById(R.id.sV1_TextView)).getText().toString().replace("\r", ""));
	}

	@Test
	public void aSentAddressOpensTheWebTabFilledIn() throws Exception {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "example.org/story.html");
		SpeedReader reader = Robolectric.buildActivity(SpeedReader.class, send).setup().get();
		Intent browse = shadowOf(reader).getNextStartedActivityForResult().intent;
		FileBrowser browser = Robolectric.buildActivity(FileBrowser.class, browse).setup().get();
		// Given a sent address, the browser opens on its third tab, the web one, whose field holds
		// the text unchanged.
		assertEquals(2, browser.getTabHost().getCurrentTab());
		WebBrowse web = BrowseTest.tab(browser, "WebFeeds", WebBrowse.class);
		assertEquals("example.org/story.html", ((TextView) web.findViewById(R.id.webBrowseURL)).getText().toString());
	}

	@Test
	public void epubLibraryDownloadsUnzipsAndWritesOneTextFile() throws Exception {
		HttpServer server = TestFiles.serve("/books/novel.epub", "application/epub+zip", Files.readAllBytes(epub("lib.epub", false).toPath()));
		String path;
		try {
			path = EPubFile.download("http://127.0.0.1:" + server.getAddress().getPort() + "/books/novel.epub", tmp.getRoot().getPath() + "/dl");
		} finally {
			server.stop(0);
		}
		// The download is saved in the given folder under the last segment of its address.
		assertEquals(tmp.getRoot().getPath() + "/dl/novel.epub", path);

		EPubFile epf = new EPubFile(RuntimeEnvironment.getApplication());
		assertTrue(epf.unzip(path, tmp.newFolder("work").getPath(), false));
		// The name is the downloaded file's name without .epub.
		assertEquals("novel", epf.getEPubName());
		String out = tmp.getRoot().getPath() + "/novel.txt";
		assertTrue(epf.makeTextFile(out));
		assertEquals(out, epf.getTextFilePath());
		// Line breaks are removed before comparing, and the text file written holds exactly
		// getEPubText.
		assertEquals(PARTS[0] + PARTS[1], epf.getEPubText().replace("\n", ""));
		assertEquals(epf.getEPubText(), new String(Files.readAllBytes(new File(out).toPath()), StandardCharsets.UTF_8));

		EPubFile parts = new EPubFile(RuntimeEnvironment.getApplication(), path);
		assertTrue(parts.parseFile(tmp.newFolder("parts").getPath()));
		// Two spine chapters are counted. Index 1 gives the second chapter and index 2, one past
		// the last, gives empty text, so indices count from zero in spine order.
		assertEquals(2, parts.getFileCount());
		assertEquals(PARTS[1], parts.getFileText(1));
		assertEquals("", parts.getFileText(2));
	}

	@Test
	public void wordLibraryLoadsADocAndGivesItsText() throws Exception {
		WordParseLib wpl = new WordParseLib(RuntimeEnvironment.getApplication());
		assertTrue(wpl.loadFile(sampleDoc().getPath()));
		assertTrue(wpl.getText().startsWith("A sample Word document for the speed reader."));
		// loadFile reports false for a file that does not exist.
		assertFalse(wpl.loadFile(new File(tmp.getRoot(), "none.doc").getPath()));
	}
}
