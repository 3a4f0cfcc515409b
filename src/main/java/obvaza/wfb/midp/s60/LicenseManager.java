/*
 * Keeps activation state in a static flag backed by Preferences. activate compares the hash of the
 * user ID with the key, ignoring case, and stores or resets the credentials accordingly.
 * isActivated replays the stored credentials while the flag is false.
 */
package obvaza.wfb.midp.s60;

import obvaza.factbook.midp.Hasher;
import obvaza.factbook.midp.Preferences;

public class LicenseManager {
	
	private static boolean initialized = false;
	
	public static Preferences licenseStore = Preferences.getInstance();
	
	public static boolean isActivated() {		
		if( (!initialized) && (licenseStore.getQuery() != null) &&
				(licenseStore.getQuery() != "") ) {
			activate(licenseStore.getTitle(), licenseStore.getQuery(),
				false);
		}
		return initialized;
	}
	
	public static boolean activate(final String userId, final String key,
		final boolean persistent) {
		Hasher hasher = new Hasher();
		try {
			String k1 = hasher.hash(10, userId);
        	String k2 = key;
        	if (k1.toLowerCase().equals(k2.toLowerCase()) ) {					
				licenseStore.update(userId, key, persistent);
    			initialized = true;
    			return true;
			}
		} catch (Exception e) {
			// general exception
			e.printStackTrace();
		}
		// Any mismatch or exception resets both the store and the flag.
		licenseStore.update(null, null, false);
		initialized = false;
		return false;
	}

}
