package obvaza.factbook.midp;

/**
 * Told by Preferences when a persistent update changes them.
 */
public interface PrefsListener {
	void onPrefsChanged(PrefsEvent e);

}
