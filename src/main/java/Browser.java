import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The browser: loads the start page in a thread of its own and draws its text, wrapped to the
 * width Settings keeps, in the font the font-size setting picks.
 */
public class Browser extends Canvas implements CommandListener, Runnable {
	/** The settings-restored flag, copied in by startApp. */
	public boolean settingsRestored = false;
	/** The browser's state: 1 while a page is open. */
	public int state = 0;
	private WebClient midlet = null;
	private String text = "";
	// Replaced whole by wrap, never changed in place, so paint can read it from another thread.
	Vector lines = new Vector();
	Font font = null;
	int top = 0;

	public Browser(WebClient midlet) {
		this.midlet = midlet;
		addCommand(new Command(WebClient.softkeyLabels[0], Command.SCREEN, 1));
		setCommandListener(this);
	}

	/** Sets the state; 1 opens the start page. */
	public void setState(int state) {
		this.state = state;
		if (state == 1) {
			new Thread(this).start();
		}
	}

	public void run() {
		HttpConnection connection = null;
		try {
			show(WebClient.loadingMessages[0]);
			connection = (HttpConnection) Connector.open(WebClient.generalLabels[2]);
			int code = connection.getResponseCode();
			if (code != HttpConnection.HTTP_OK) {
				show(WebClient.pageErrorMessages[0] + "\n" + WebClient.pageErrorMessages[2] + code + "\n"
						+ WebClient.pageErrorMessages[4]);
				return;
			}
			show(WebClient.loadingMessages[1]);
			InputStream in = connection.openInputStream();
			ByteArrayOutputStream page = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n; (n = in.read(buffer)) > 0;) {
				page.write(buffer, 0, n);
			}
			in.close();
			show(pageText(new String(page.toByteArray(), "UTF-8")));
		} catch (Exception e) {
			show(WebClient.pageErrorMessages[0] + "\n" + WebClient.pageErrorMessages[1] + e.getMessage() + "\n"
					+ WebClient.pageErrorMessages[3]);
		} finally {
			try {
				if (connection != null) {
					connection.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Leaves out what lies between '<' and '>' and folds each run of white space into one space.
	 */
	static String pageText(String html) {
		StringBuffer out = new StringBuffer();
		boolean tag = false;
		boolean space = false;
		for (int i = 0; i < html.length(); i++) {
			char ch = html.charAt(i);
			if (ch == '<') {
				tag = true;
			} else if (ch == '>') {
				tag = false;
			} else if (!tag) {
				if (ch <= ' ') {
					space = true;
				} else {
					if (space && out.length() > 0) {
						out.append(' ');
					}
					out.append(ch);
					space = false;
				}
			}
		}
		return out.toString();
	}

	private void show(String t) {
		text = t;
		top = 0;
		wrap();
		repaint();
	}

	/**
	 * Breaks the text into lines no wider than Settings.width in the chosen font, between words; '\n'
	 * always starts a new line.
	 */
	private void wrap() {
		Font f = Settings.fonts[MainScreen.settings[0]];
		Vector v = new Vector();
		String line = "";
		int start = 0;
		for (int i = 0; i <= text.length(); i++) {
			char ch = i < text.length() ? text.charAt(i) : '\n';
			if (ch == ' ' || ch == '\n') {
				String word = text.substring(start, i);
				start = i + 1;
				if (line.length() > 0 && f.stringWidth(line + " " + word) > Settings.width) {
					v.addElement(line);
					line = word;
				} else {
					line = line.length() > 0 ? line + " " + word : word;
				}
				if (ch == '\n') {
					v.addElement(line);
					line = "";
				}
			}
		}
		font = f;
		lines = v;
	}

	protected void paint(Graphics g) {
		if (font != Settings.fonts[MainScreen.settings[0]]) {
			// the font size was changed in the main screen
			wrap();
		}
		Vector v = lines;
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0x000000);
		g.setFont(font);
		for (int i = top, y = 0; i < v.size() && y < getHeight(); i++, y += font.getHeight()) {
			g.drawString((String) v.elementAt(i), 0, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	protected void keyPressed(int keyCode) {
		int action = getGameAction(keyCode);
		if (action == UP && top > 0) {
			top--;
		} else if (action == DOWN && top < lines.size() - 1) {
			top++;
		}
		repaint();
	}

	public void commandAction(Command command, Displayable d) {
		midlet.display.setCurrent(WebClient.mainScreen);
	}
}
