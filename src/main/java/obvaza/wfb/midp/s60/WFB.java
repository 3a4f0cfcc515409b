package obvaza.wfb.midp.s60;

import javax.microedition.midlet.MIDlet;

import obvaza.factbook.midp.CountryDatabase;
import obvaza.factbook.midp.Preferences;

/**
 * The MIDlet. Loading Bootstrap on the first start runs StartupTask, which fills in the database,
 * the screen manager and the search history.
 */
public class WFB extends MIDlet {
	private static WFB instance;

	CountryDatabase core;
	ScreenManager screenManager;
	SearchHistory searchHistory;

	public WFB() {
		instance = this;
	}

	public static WFB getInstance() {
		return instance;
	}

	public CountryDatabase getCore() {
		return core;
	}

	public ScreenManager getScreenManager() {
		return screenManager;
	}

	public SearchHistory getSearchHistory() {
		return searchHistory;
	}

	protected void startApp() {
		if (core == null) {
			new Bootstrap();
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		Preferences.savePrefs();
	}

	/**
	 * Saves the preferences, with the search history in their note, and ends the program.
	 */
	public void shutdown() {
		destroyApp(true);
		notifyDestroyed();
	}

}
