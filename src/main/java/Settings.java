import javax.microedition.lcdui.Font;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The start-up steps and the settings record store. startApp calls them in order: openStore,
 * loadFonts, readRecord, then the width, and the restore. The main screen saves through save on exit.
 */
public class Settings {
	public static RecordStore store = null;
	public static byte[] record = null;
	public static Font[] fonts = null;
	public static int width = 0;

	public static void openStore() throws RecordStoreException {
		// Created on first launch. A failure is left to startApp, which falls back to the main screen.
		store = RecordStore.openRecordStore("settings", true);
	}

	public static void loadFonts() {
		// Indexed by the font-size setting MainScreen.settings[0]: 0 Small, 1 Medium, 2 Large.
		fonts = new Font[] {
			Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
			Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM),
			Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE)
		};
	}

	public static void readRecord() throws RecordStoreException {
		record = store.getNumRecords() > 0 ? store.getRecord(1) : null;
	}

	public static int screenWidth(MainScreen screen) {
		return screen.getWidth();
	}

	public static void setWidth(WebClient midlet, int w) {
		width = w;
	}

	/**
	 * Copies the stored settings into k when the record has k's length, and returns whether it did.
	 */
	public static boolean restore(byte[] k) {
		if (record == null || record.length != k.length) {
			return false;
		}
		System.arraycopy(record, 0, k, 0, k.length);
		return true;
	}

	/**
	 * Writes k as the settings record and closes the store. Does nothing when the store never
	 * opened or is closed already.
	 */
	public static void save(byte[] k) {
		if (store == null) {
			return;
		}
		try {
			if (store.getNumRecords() == 0) {
				store.addRecord(k, 0, k.length);
			} else {
				store.setRecord(1, k, 0, k.length);
			}
			store.closeRecordStore();
		} catch (RecordStoreException e) {
			// the MIDlet is ending: there is no one left to tell
		}
		store = null;
	}
}
