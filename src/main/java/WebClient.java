/*
 * Runs the application through the MIDlet lifecycle and holds static text tables, each a String
 * array read by position. The first startApp gets the Display, builds the main screen, loads
 * settings, builds the Browser and shows it. A later startApp that follows pauseApp chooses which
 * screen to show again. The starting and paused flags send each startApp call down one of these
 * paths, the static instance and mainScreen fields expose the running objects, and destroyApp
 * hands saving to the main screen.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class WebClient extends MIDlet {
	/**
	 * Set only during the first startApp and reused by every later call to switch screens.
	 */
	public Display display = null;
	/**
	 * Set by pauseApp and cleared once a resume has picked a screen, so a startApp call is treated
	 * as a resume only when a pause came before it.
	 */
	private boolean paused = false;
	/**
	 * Starts true and is cleared at the top of the first startApp, so the setup block runs at most
	 * once even though the platform may call startApp again after a pause.
	 */
	private boolean starting = true;
	public boolean returnToBrowser = false;
	/**
	 * Holds the result of Settings.restore from start-up, and the same value is passed on to the
	 * browser.
	 */
	public boolean settingsRestored = false;
	/**
	 * Static, so it is reachable without the MIDlet instance; it stays null until the first
	 * startApp builds it.
	 */
	public static MainScreen mainScreen = null;
	public Browser browser = null;
	/**
	 * Set in the constructor, so it refers to this MIDlet from construction onward.
	 */
	public static WebClient instance = null;

    public WebClient() {
		instance = this;
    }

    /**
     * Picks one of three paths: one-time setup while starting is true, a screen restore when
     * resuming from a pause, and otherwise a plain switch to the main screen.
     */
    public void startApp() {
        if (starting) {			
			starting = false;
			try{
				// The Display is fetched before any screen is built, because the catch below needs
				// it to show the main screen.
				display = Display.getDisplay(this);
				// Created first because Settings.screenWidth receives it, and it is the screen the
				// catch falls back to.
				mainScreen = new MainScreen(this);
				Settings.openStore();
				Settings.loadFonts();
				Settings.readRecord();
				// The width is measured through the main screen, so this step depends on
				// mainScreen having been built above.
				Settings.setWidth(this, Settings.screenWidth(mainScreen));
				browser = new Browser(this);
				// Reads its input from the static MainScreen.settings field, and the boolean it
				// returns is kept both here and on the browser.
				settingsRestored = Settings.restore(MainScreen.settings);
				browser.settingsRestored = settingsRestored;
				display.setCurrent(browser);
				// The browser is made current and then put in state 1, which is the state the
				// resume path checks before showing it again.
				browser.setState(1);
				mainScreen.addBack();
				mainScreen.showRestored(settingsRestored);
			}catch(Throwable t){
				// fall back to the main screen if start-up fails
				display.setCurrent(mainScreen);
			}finally{
				// Runs whether setup succeeded or threw. mainScreen is still null only if the MainScreen
				// constructor or an earlier step failed.
				if(mainScreen!=null){
					// Called on both success and failure, so the main screen's listen step runs
					// even when setup stopped partway.
					mainScreen.listen();
				}
			}
		}
		else
		if (paused) {
			// On resume with returnToBrowser set, the browser is shown only when its state is 1.
			// Otherwise any other current screen is kept, and the main screen is the last resort.
			if (returnToBrowser) 
			{
				// A browser in any state other than 1 is not shown here, and control falls through
				// to the checks below.
				if (browser != null && browser.state == 1) {
					display.setCurrent(browser);
				} else if (display.getCurrent() != null && !(display.getCurrent() instanceof Browser)) {
					// Sets the screen that is already current once more, so resuming keeps it in
					// view instead of switching away.
					display.setCurrent(display.getCurrent());
				} else {
					// Also reached when nothing is current, or when the current screen is a Browser
					// whose state is not 1.
					display.setCurrent(mainScreen);
				}
			}
			else if(browser!=null){
				// When returnToBrowser is false the browser is shown whatever its state; with no
				// browser the display is left unchanged.
				display.setCurrent(browser);
			}
			// Cleared only after a screen is chosen, so the next startApp is not taken as a resume
			// unless pauseApp runs first.
			paused = false;
		} else {
			// Reached when startApp is called after setup without a pause before it.
			display.setCurrent(mainScreen); 
		}
    }
	
    public void pauseApp() {
		paused = true;
    }
	
	public void destroyApp(boolean unconditional) {
		// Saving goes through the main screen whether or not the platform asks for an
		// unconditional stop.
		mainScreen.save();
    }

	/**
	 * Entries are addressed by position, so the empty strings hold places and adding or removing
	 * an entry shifts every later index; repeated texts such as "Reload", "Forward" and "Save As"
	 * sit in separate slots.
	 */
	public static final String[] menuLabels = {
		"Open", "Navigation", "Tools", "Phones", "Settings", "Exit",
		"Start Page", "Website", "Quick Search", "Bookmarks", "Search", "Site", "Help", "Reload", "", "Forward",
		"Save As", "System Settings", "Display Settings", "Network Settings", "Browser Settings", "Forward", "Back",
        "Windows", "Right Switch", "Left Switch", "New Window", "Close Current", "Open In Back", "",
		"", "Add Bookmark", "Reload", "Send SMS", "Personal Settings", "Copy", "Selected Text", "Selected Link", "Current Screen",
		"File Manager", "Files", "Download Manager", "Save As", "Shortcuts Key", "Restore Default", "Clear History", "Find in page",
		"Zoom Image", "Page Content", "Save to Netdisk", "Make Call", "Themes", "", "Rotate Screen",
		"Network Test", "Minimize UCWEB", "Close Others", "Save Image", "Close Window", "History", "Quick Menu",
        "Font Size", "Large Font", "Medium Font", "Small Font", "About", "Auto Refresh", "Send URL",
        "Operating Mode", "Standard Mode", "Mouse Mode", "Help Info"
	};
	
	/**
	 * Indexes 6 to 8 have no range marker: an empty slot, a second "Back" at 7 beside the one at
	 * 4, and "Switch".
	 */
	public static final String[] softkeyLabels = {
		//0-2
		"Menu", "Cancel", "Save", 
		//3-5
		"Forward", "Back", "OK", "", "Back", "Switch",
		//9-13
		"Select", "Search", "Micro", "Photo", "Remake"
	};
	
	/**
	 * The trailing comma adds no element, so the indexes run 0 to 4 as the marker says.
	 */
	public static final String[] editLabels = {
		//0-4
		"OK", "Cancel", "Clear", "Paste", "Input History",
	};

	/**
	 * The five non-empty texts come first and the empty strings after them only fill slots; the
	 * trailing comma adds no element.
	 */
	public static final String[] loadingMessages = {
		"Connecting to network ", "Receiving data ", "Downloading image ", "Opening page ", "Wait for refresh", "", "", "", "", "", "", "", "", "","",
	};
	
	/**
	 * Entries ending in ": " leave room for text placed after them, and the last four read as
	 * choices on the error page.
	 */
	public static final String[] pageErrorMessages = {
		"Loading Page Error", "Error Code: ", "Response Code: ", " *Please check the network configuration is correct", " *This site may not be available or too busy", 
		"Please try this following steps:",
		"Back", "Retry", "Network Test", "Try Search"
	};

	/**
	 * The two "Don't use" entries sit side by side as separate slots, and the empty string keeps
	 * the indexes after it in place.
	 */
	public static final String[] settingsLabels = {
		"Font Size", "Small", "Medium", "Large", "Image Quality", "No Image", "Micro", "Low", "Normal", "High",
		"Network Type", "Monternet", "Direct Internet", "Cache", "Page Size",
		"Download Block Size", "Use built-in browser", "HTTP", "Pre-read Type", "No", "Yes",
		"", "Smooth Scrolling", "Full Screen View", "System Settings", "Save successfully", "Secondary Connection",
		"Save login info", "Auto Login", "Browser Type", "Browser Identification(UA)",
		"WAP Compression Transfer", " Browser", "Page Optimized", "Content Folding",
		"Don't use", "Don't use", "UA Type", 
			"Shadow Connection (Recommended for Sony Ericsson non touch screen series to use this).",
		"Backlight Settings", "Screen Rotation Settings", "Rotate to left", "Rotate to right",
		"Scroll Bar Settings", "Not set", "Proxy Server Settings", "Default Agent",
        "Pop-up Info", "Reject", "Receive",
		"Auto URL Input Match", "Zoom Mode"
	};
	
	/**
	 * Leading and trailing spaces are part of the stored text, and the empty strings keep later
	 * entries at fixed positions; texts such as "Tips" and "Cache" appear more than once at
	 * different indexes.
	 */
	public static final String[] generalLabels = {
		"Submit", "Reset", "http://browser-home.example", "Search QUILLMARK™", "Zoom Ratio",  "Select",
		"Network normal", "Network connection error, please contact your service provider for network settings check.", 
		"Recommended to quit UCWEB and re-initialization,",
		"Bookmarks", "History", 
		"More", "Space key", "Tips: storage space less, please clean up disk data!","","",
        "","", "\"OK\" will use built-in browser to download; attention some Nokia S40v3 handsets need to exit UCWEB when click download link.", "Untitled",
        "Enter Keywords",
        "Traffic Statistics", "", "Phone Number", "Content Message", "Send",
		"Tell a Friend", "", "Send SMS", "Tips", "Sure to exit from UCWEB 7.1.0.42 Official translate by QUILLMARK™?",
		" Pixels", "Tips", "Copying failed", "Clipboard content is empty!", "Clipboard",
		"OK", "Change", "Delete", "Delete All", "Back",
		"Login", "Page Info", "Page URL", "Link URL", "Image URL",
		"Free Memory", "Total Memory", "Operation successful!", "Sure to do this?", "Operation failed!", 
		"Browse...", "No input records!",
		"Page URL:",
		"Focus Image URL:", "Focus Link URL:", "Page Title:", "Total Image:",  "Total Objects:", "Total Memory:", "Free Memory:", "Uploading", "Downloading",
		"Cache", "Input History", "Visited History", "Traffic Statistics", "COOKIES",
		"Clear success!", "Edit", "Error", "Search Engine", "Window number limit is ",
		"\"OK\" will use built-in browser to download and instant installation; press OK to continue, some nokia s40 phones need to exit UCWEB when downloading. \"Cancel\" will use HTTP to download, but can not immediately installing.",
		"Hey, I use UC Browser for surf Internet, reading news, read novels, download music, videos, fast and save traffic, download now at http://wap.uc.cn\u2029(Translate by: QUILLMARK™)",
		"Original Image", "Adaptive", "File Name", "Install", "Open", 
		"Save",  "Cancel",
		": Use own browser to download and install", ": Use own browser to download and open the file", ": UCWEB will download the file and save it to your phone",
		"Tips", "","",
		"Preview: You can directly view file contents", ": Not recommended options, for advanced users only",
        "(Recommended)", "(Not recommended)",
		"Enter Refresh Interval (S)", "Auto Refresh interval betwen 30-999 seconds.",
		"Restore UCWEB to default settings and delete all user data?",
		"Default key 1 to browse big image",
		"Copy success", "Copying failed, contents too more!",
		"Paste failed, to many contents",
		"Switched to ", " Mode!",
		"Enter Teks",
		"Playback not supported",
		"This feature uses a common way of sending text messages will not result in additional costs.",
		"Photo Upload",
		"Initialize camera...",
		"Photo Size:",
		"Uploading photo "
	};
	
	/**
	 * "Add Bookmark" and "Folder" each appear twice and are read by position like every other
	 * entry.
	 */
	public static final String[] bookmarkLabels = {
		"Bookmarks", "Menu", "Back",
		"Open", "Add", "Add Bookmark", "Add Folder", "Manage",
		"Edit", "Move Up", "Move Down", "Move to Folder", "Sync. Manager",
		"Delete", "Delete All", "Export", "Import",
		"Add Bookmark", "Folder", "Title", "Address", "Save",
		"Edit Bookmark", "Edit Folder", "OK", "Sure to delete bookmark?",
		"Folder", "/", "Sure to delete all bookmark?", "Entered content not completed, please fill-out full and continue!",
		"Sync. Bookmark", "Open In Back", "Bookmark with same name already exists, overwrite?",
		"Move to Top", "Move to Bottom"
	};
	
	/**
	 * Four entries, indexes 0 to 3.
	 */
	public static final String[] shortcutLabels = {
		"Restore Default", "Space key", "Shortcut keys can not changed!", "Save successfully!"
	};
	
	/**
	 * The empty string at index 4 keeps the two entries after it at indexes 5 and 6.
	 */
	public static final String[] updateLabels = {
		"Check for Updates", "View Details", "Server busy, please wait for update!", "Download upgrade package (with own browser, direct download):", "", "Download Boot Installation Address", "Upgrade Client"
	};
	
	//OMA
	public static final String[] omaLabels = {
		"OMA Download", "Download file by OMA agreement?",
		"Type", "Name", "Size", "Vendor", "ObjectURI", "InstallNotifyURI", "NextURI", 
		"InstallParam","OMA Error Message，OjbectURI not found"
	};
	
	/**
	 * "Select Folder" appears twice, so each position has to be read on its own.
	 */
	public static final String[] fileLabels = {
		"System File", "Back", "Menu", "Open", "Delete", "Copy",
		"Paste", "Rename", "Operation", "Property", "Location",
        "Size", "Modified Time",
		"Readable", "Writable", "Hide", "Name",
        "Copying successful, select folder to paste.", "Please copy file!", "Select Folder", "Exit", "Select File", "File operation failed!",
		"Downloading", "File Name", "Enter File Name", "Save Path", "Select Folder",
        "Save",
		"*Please check, the file name are too long", "*Please check, the file name contains special characters", "File already exists, please change file name to save!", "Failed to create file: ",
        "Proposed to amend the file management rights.", "Please try another folder",
	    "Cause by phone restrictions, UCWEB will rename the file to download;", "Multimedia data saved0into memory card or download folder file in the \"_\" was renamed in to \".\" Can be installed properly.",
		"Download task successfully added", "Downloading file success",
		"The file not support for HTTP, pause, after re-downloading it to continue?",
		"Downloading file, exit now?",       
		"Image", "Music", "Ringtones",
        "Photo", "Video", "Cancel Select"
	};
	
	/**
	 * The status words "Wait", "Paused", "Done" and "Error" sit next to each other in the array.
	 */
	public static final String[] downloadLabels = {
		"Switch Window", "Exit Manager", "Download Manager",
		"Pause Download", "Resume Download", "Re-download",
		"Delete Task", "Wait", "Paused", "Done", "Error", "Delete source file",
		"Task already downloaded", "Downloading task", "", "Information Details",
		"Save Path", "File Size", "Already downloaded", "Speed",
		"File Manager", "HTTP Support",
		"Delete All",
		"Failed to creating file", "Uploading", "Disk space full",
        "Advanced", "New Download", "Downloading", "Downloaded", "Start All", "Pause All"
	};
	
	/**
	 * Index 0 is the heading, so the theme names start at index 1.
	 */
	public static final String[] themeLabels = {
		"Themes", "Elegant Black", "Pink Lady", "Classic Blue", "Night Mode", "Chinese New Year"
	};
		
	/**
	 * The three card labels are followed by three tel: entries in the same order, so a label and
	 * its entry are three positions apart.
	 */
	public static final String[] startupMessages = {
		"Initilization:", " By QUILLMARK™ ", " Configurating data", " Dynamic Data",  
        " Checking updates", " Updating data", " Entering UCWEB", " Canceling operation", " Testing network",
        " BROWSER-HOME.EXAMPLE ", " Starting ", " Network test done",
		"Testing phone font for best page display, please wait",
		"For ", "times",
		"",
		"Network failed", "Recommended to contact your local carrier data service packages launched",
		"Mobile Card: ", "Unicom Card: ", "Telecom Card: ",
		"tel:10086", "tel:10010", "tel:10000",
		"Click here to call", "Click here to enter start page"
	};
	
	/**
	 * Six entries, indexes 0 to 5.
	 */
	public static final String[] contextLabels = {
		"OK", "Open In New Window", "Symbol/Paste (*)", "Clear", "Back", "Delete"
	};
	
	/**
	 * "'1' New Window" appears twice, at separate indexes.
	 */
	public static final String[] keyHintLabels = {
		"'0' Go to Start Page", "'9' Forward", "'7' Backward", "'*' Reload", "'1' New Window", "'3' Switch Window", "'#+2' Open Bookmark", "'1' New Window", "'1' Add Bookmark"
	};
	/**
	 * Each entry is the text for one key action, read by its position in the array.
	 */
	public static final String[] keyMapLabels = {
		"Back to start page", "Quick Menu", "Move Up", "Switch Window", "Page Up/Move Left", "Confirm", "Page Down/Move Right",
		"Back", "Move Down", "Forward", "Reload", "Enter URL", "Open In Back", "Bookmarks", "Previous Window", "Add Bookmark",  
        "Quick Search", "Close Current", "File Manager", "Copy", "Page Top/Bottom", "No Image/Normal", "Switch Fullscreen",
        "System Settings", "Pop-up Menu", "Page Info", "Clear History", "Download Manager", "Switch Themes", "Rotate Screen",
        "Save Image", "Open read link"
	};
}
