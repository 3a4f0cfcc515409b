package obvaza.wfb.utils;

import obvaza.factbook.midp.DataEvent;
import obvaza.factbook.midp.InfoNode;
import obvaza.factbook.midp.TopicKey;

/**
 * Helpers for the results of the country database.
 */
public class RecordUtils {

	/**
	 * The text of a subfield, found by section, field and subfield titles ignoring case; null when
	 * any of them is missing.
	 */
	public static String findValue(InfoNode page, String section, String field, String subfield) {
		InfoNode node = child(child(child(page, section), field), subfield);
		if (node != null) {
			for (int i = 0; i < node.childCount; i++) {
				if (node.getChild(i) instanceof StringBuffer) {
					return node.getChild(i).toString();
				}
			}
		}
		return null;
	}

	private static InfoNode child(InfoNode node, String title) {
		if (node != null) {
			for (int i = 0; i < node.childCount; i++) {
				Object obj = node.getChild(i);
				if (obj instanceof InfoNode && ((InfoNode)obj).title.equalsIgnoreCase(title)) {
					return (InfoNode)obj;
				}
			}
		}
		return null;
	}

	public static boolean isResolved(DataEvent e) {
		return e.data != null;
	}

	public static boolean isValid(DataEvent e) {
		return e.type == 1 && e.data instanceof TopicKey;
	}

}
