/*
 * Ordered list of WordEntry items in a Vector created on the first add; out-of-range reads return
 * null, and size is 0 when empty.
 */
package obvaza.wfb.midp.s60;

import java.util.Vector;

class EntryList {
	private Vector entries;

	public void addEntry(WordEntry entry) {
		if (entries == null) {
			entries = new Vector();
		}

		entries.addElement(entry);
	}

	public WordEntry getEntry(int index) {
		if (entries != null && index >= 0 && index < entries.size()) {
			return (WordEntry) entries.elementAt(index);
		}

		return null;
	}

	public int size() {
		if (entries != null) {
			return entries.size();
		}

		return 0;
	}

}
