package com.belsanex.SpeedReaderFull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

/** Files and steps the tests share. */
final class TestFiles {
	static File write(File f, String text) throws IOException {
		return write(f, text.getBytes(StandardCharsets.UTF_8));
	}

	static File write(File f, byte[] data) throws IOException {
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(data);
		}
		return f;
	}

	/** A web server on this machine that gives body, as the given content type, at path. */
	static HttpServer serve(String path, String type, byte[] body) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext(path, exchange -> {
			exchange.getResponseHeaders().add("Content-Type", type);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	/** Numbered words, so any place in the text tells where in the file it is. */
	static String words(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) sb.append("word").append(i).append(i % 12 == 11 ? "\n" : " ");
		return sb.toString();
	}

	/** Opens the file in the reader as the browse button's result brings it. */
	static SpeedReader openInReader(File f) {
		SpeedReader reader = Robolectric.buildActivity(SpeedReader.class).setup().get();
		reader.findViewById(R.id.buttonBrowse).performClick();
		Intent browse = shadowOf(reader).getNextStartedActivityForResult().intent;
		Intent result = new Intent().putExtra("filePath", f.getPath()).putExtra("fileName", f.getName())
				.putExtra("fileDir", f.getParent());
		shadowOf(reader).receiveResult(browse, Activity.RESULT_OK, result);
		return reader;
	}

	/** Lets background work run and its results reach the main thread until done holds. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Runs the parser as another activity starts it, until it ends or says it parsed nothing. */
	static ParseFileToText parse(Intent intent) throws InterruptedException {
		final ParseFileToText parser = Robolectric.buildActivity(ParseFileToText.class, intent).setup().get();
		final TextView status = (TextView) parser.findViewById(R.id.fileParser_StatusText);
		waitFor(() -> parser.isFinishing() || status.getText().toString().equals("No data parsed."));
		return parser;
	}

	/** One step of the scroller's clock: time passes and the view computes its scroll. */
	static void step(BufferedScroller s) {
		ShadowLooper.idleMainLooper(s.getRndDuration() + 10, TimeUnit.MILLISECONDS);
		s.computeScroll();
	}

	/** A context menu item for the list row at position, as a long press gives it. */
	static MenuItem menuItem(int itemId, final int position) {
		final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, position, position);
		return new RoboMenuItem(itemId) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		};
	}
}
