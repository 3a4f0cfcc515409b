package obvaza.wfb.midp.s60;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import obvaza.factbook.midp.History;

/**
 * An alert pushed onto History as a transient entry. One in progress stays until the next entry
 * replaces it.
 */
class AlertScreen extends Alert implements History.HistoryItem {

	public AlertScreen(String title, String text, boolean inProgress) {
		super(title, text, null, AlertType.INFO);
		if (inProgress) {
			setTimeout(Alert.FOREVER);
		}
	}

}
