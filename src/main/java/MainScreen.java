import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * The main screen: the menu, with the font-size setting and Exit. It is the screen startApp falls
 * back to, and it exists before the browser.
 */
public class MainScreen extends List implements CommandListener {
	/**
	 * The settings: settings[0] is the font size, 0 Small, 1 Medium, 2 Large. Restored and saved
	 * by Settings.
	 */
	public static byte[] settings = { 1 };
	private WebClient midlet = null;
	private Command back = null;

	public MainScreen(WebClient midlet) {
		super(WebClient.softkeyLabels[0], List.IMPLICIT);
		this.midlet = midlet;
		append(fontSizeLabel(), null);
		append(WebClient.menuLabels[5], null);
	}

	private String fontSizeLabel() {
		return WebClient.settingsLabels[0] + ": " + WebClient.settingsLabels[1 + settings[0]];
	}

	public void addBack() {
		// Only after a good start-up: there is a browser to go back to.
		back = new Command(WebClient.softkeyLabels[4], Command.BACK, 1);
		addCommand(back);
	}

	public void showRestored(boolean restored) {
		// The item was built before the restore.
		if (restored) {
			set(0, fontSizeLabel(), null);
		}
	}

	public void listen() {
		setCommandListener(this);
	}

	public void save() {
		Settings.save(settings);
	}

	public void commandAction(Command command, Displayable d) {
		if (command == back) {
			midlet.display.setCurrent(midlet.browser);
		} else if (getSelectedIndex() == 0) {
			settings[0] = (byte) ((settings[0] + 1) % 3);
			set(0, fontSizeLabel(), null);
		} else {
			midlet.destroyApp(true);
			midlet.notifyDestroyed();
		}
	}
}
