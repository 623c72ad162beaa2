/*
 * Runs the real MIDlet end to end in MicroEmulator's headless runner, with a loopback socket
 * server as its HTTP proxy that answers each request with PAGE under the current status. Each test
 * launches with a memory or file record store, then drives the emulator's display access to press
 * keys and fire commands; settle waits for the event thread so assertions see the results. Statics
 * outlive a launch in one JVM, so end resets the font setting, and tests that change status or the
 * proxy port put them back in finally.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Config;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Starts the real MIDlet in MicroEmulator and answers its HTTP, as its proxy, from 127.0.0.1.
 * Record stores of --rms file go under target/home (user.home, set in pom.xml).
 */
public class WebClientTest {
	/**
	 * Through Browser.pageText this becomes "Start Hello page A paragraph …": tags drop out, the
	 * newline after the head and the three spaces after Hello each fold to one space.
	 */
	static final String PAGE = "<html><head><title>Start</title></head>\n<body><p>Hello   <b>page</b></p>\n"
			+ "<p>A paragraph long enough to wrap onto several lines of the screen.</p></body></html>";
	static ServerSocket server;
	/**
	 * Volatile because the server thread reads it while a test writes it.
	 */
	static volatile int status = 200;
	static File suite;
	WebClient midlet;

	@BeforeClass
	public static void serve() throws Exception {
		// Port 0 lets the system pick a free port, which proxyPort then publishes.
		server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		proxyPort(server.getLocalPort());
		Thread thread = new Thread(() -> {
			while (true) {
				try (Socket socket = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
					// Skips the request line and headers up to the blank line; a client that
					// closes early gives null here, and the catch below just drops that
					// connection.
					while (!in.readLine().isEmpty()) {
					}
					socket.getOutputStream().write(("HTTP/1.0 " + status + " X\r\nContent-Length: " + PAGE.length()
							+ "\r\n\r\n" + PAGE).getBytes("UTF-8"));
				} catch (Exception e) {
				}
			}
		});
		// A daemon thread, so the endless accept loop does not keep the JVM alive after the tests.
		thread.setDaemon(true);
		thread.start();
		suite = new File(Config.getConfigPath(), "suite-null");
	}

	static void proxyPort(int port) {
		// pageErrors points these at a closed port and back again, so both are reset together.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	void launch(String rms) {
		Headless.main(new String[] { "--rms", rms, "--appclassloader", "system", "WebClient" });
		midlet = WebClient.instance;
	}

	@After
	public void end() {
		midlet.destroyApp(true);
		MainScreen.settings[0] = 1; // the JVM keeps statics from one launch to the next, where a phone would not
	}

	MIDletAccess platform() {
		return MIDletBridge.getMIDletAccess(midlet);
	}

	DisplayAccess access() {
		return platform().getDisplayAccess();
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 100 times at 100 ms, about ten seconds, then asserts once more so a timeout
		// fails the test.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Returns once MicroEmulator's event thread has run everything put before. */
	void settle() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// callSerially runs after the events queued before it; await gives up after ten seconds
		// without failing.
		midlet.display.callSerially(done::countDown);
		done.await(10, TimeUnit.SECONDS);
	}

	void show(Displayable d) throws InterruptedException {
		midlet.display.setCurrent(d);
		settle();
	}

	void resume(boolean pause, Displayable expected) throws Exception {
		if (pause) {
			platform().pauseApp();
		}
		// startApp on a running MIDlet is the resume path; the check is which screen it leaves
		// current.
		platform().startApp();
		settle();
		assertSame(expected, midlet.display.getCurrent());
	}

	Command command(String label) {
		// Looks a command up by label on the current screen; null when absent, which is how the
		// failed start-up test proves there is no Back.
		for (Object ui : access().getCurrentUI().getCommandsUI()) {
			if (((CommandUI) ui).getCommand().getLabel().equals(label)) {
				return ((CommandUI) ui).getCommand();
			}
		}
		return null;
	}

	void select(int item) {
		// Sets the selection first, because MainScreen.commandAction reads getSelectedIndex for
		// SELECT_COMMAND.
		WebClient.mainScreen.setSelectedIndex(item, true);
		access().commandAction(List.SELECT_COMMAND, WebClient.mainScreen);
	}

	String text() {
		// Joins the wrapped lines with spaces, so the result does not depend on where wrap broke
		// them.
		return String.join(" ", midlet.browser.lines);
	}

	static void clearStore() {
		File[] files = suite.listFiles();
		// listFiles gives null when the folder is missing or a plain file.
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
		suite.delete();
	}

	@Test
	public void launchShowsStartPageText() throws Exception {
		launch("memory");
		waitFor(() -> midlet.display.getCurrent() == midlet.browser && text().startsWith("Start"));
		assertEquals(1, midlet.browser.state);
		assertEquals("Start Hello page A paragraph long enough to wrap onto several lines of the screen.", text());
		assertEquals(midlet.settingsRestored, midlet.browser.settingsRestored);
		int up = midlet.browser.getKeyCode(Canvas.UP);
		int down = midlet.browser.getKeyCode(Canvas.DOWN);
		// From top 0: up stays at 0, down gives 1, down 2, up 1.
		for (int key : new int[] { up, down, down, up }) {
			access().keyPressed(key);
		}
		settle();
		assertEquals(1, midlet.browser.top);
		// As many downs as there are lines must stop at the last line, not past it.
		for (int i = 0; i < midlet.browser.lines.size(); i++) {
			access().keyPressed(down);
		}
		settle();
		assertEquals(midlet.browser.lines.size() - 1, midlet.browser.top);
	}

	@Test
	public void pageErrors() throws Exception {
		// The server now answers 404, so run shows the response-code message with 404 in it.
		status = 404;
		try {
			launch("memory");
			waitFor(() -> midlet.browser.lines.contains("Response Code: 404"));
			assertEquals("Loading Page Error", midlet.browser.lines.elementAt(0));
			assertTrue(text().endsWith(WebClient.pageErrorMessages[4].trim()));
			// A port closed right after binding has no listener, so the connection is refused and
			// run takes its exception path.
			ServerSocket closed = new ServerSocket(0);
			closed.close();
			proxyPort(closed.getLocalPort());
			launch("memory");
			waitFor(() -> text().startsWith("Loading Page Error Error Code: Connection refused"));
			assertTrue(text().endsWith(WebClient.pageErrorMessages[3].trim()));
		} finally {
			status = 200;
			proxyPort(server.getLocalPort());
		}
	}

	@Test
	public void settingsSurviveRelaunch() throws Exception {
		clearStore();
		launch("file");
		assertFalse(midlet.settingsRestored);
		assertFalse(midlet.browser.settingsRestored);
		select(0);
		platform().destroyApp(true);
		// Back to the default, so the 2 read after relaunch can only come from the record.
		MainScreen.settings[0] = 1;
		launch("file");
		assertTrue(midlet.settingsRestored);
		assertTrue(midlet.browser.settingsRestored);
		assertEquals(2, MainScreen.settings[0]);
		assertEquals("Font Size: Large", WebClient.mainScreen.getString(0));
	}

	@Test
	public void failedStartUpFallsBackToMenu() throws Exception {
		clearStore();
		suite.getParentFile().mkdirs();
		new FileOutputStream(suite).close(); // a plain file where the store's folder goes
		try {
			launch("file");
			settle();
			assertSame(WebClient.mainScreen, midlet.display.getCurrent());
			assertNull(command("Back"));
			select(0);
			assertEquals("Font Size: Large", WebClient.mainScreen.getString(0));
			platform().destroyApp(true);
		} finally {
			suite.delete();
		}
	}

	@Test
	public void resumeRules() throws Exception {
		launch("memory");
		waitFor(() -> midlet.display.getCurrent() == midlet.browser);
		show(WebClient.mainScreen);
		resume(true, midlet.browser);
		resume(false, WebClient.mainScreen);
		// With returnToBrowser set, resuming from the main screen goes to the browser; then state
		// 0, another screen and the browser screen each get their own outcome below.
		midlet.returnToBrowser = true;
		resume(true, midlet.browser);
		midlet.browser.state = 0;
		Form other = new Form("other");
		show(other);
		resume(true, other);
		show(midlet.browser);
		resume(true, WebClient.mainScreen);
	}

	@Test
	public void menuBackAndExit() throws Exception {
		clearStore();
		launch("file");
		waitFor(() -> midlet.display.getCurrent() == midlet.browser && text().startsWith("Start"));
		access().commandAction(command("Menu"), midlet.browser);
		settle();
		assertSame(WebClient.mainScreen, midlet.display.getCurrent());
		// Two steps from Medium: 1 to 2 Large, then 2 wraps to 0 Small.
		select(0);
		select(0);
		assertEquals("Font Size: Small", WebClient.mainScreen.getString(0));
		access().commandAction(command("Back"), WebClient.mainScreen);
		settle();
		assertSame(midlet.browser, midlet.display.getCurrent());
		// The font setting changed since the last wrap, so this paint rewraps with
		// Settings.fonts[0].
		midlet.browser.paint(Image.createImage(176, 208).getGraphics());
		assertSame(Settings.fonts[0], midlet.browser.font);
		// Item 1 is Exit, which saves the settings, so the record's first byte is Small's 0.
		select(1);
		RecordStore store = RecordStore.openRecordStore("settings", false);
		assertEquals(0, store.getRecord(1)[0]);
		store.closeRecordStore();
	}
}
