/*
 * Keeps up to 25 recent search words, newest first, stored as one preference note with each word
 * followed by "|". The list is read from the note on first use and rewritten after every change.
 * New words come from data events sent by the CountryDatabase.
 */
package obvaza.wfb.midp.s60;

import java.util.Vector;

import obvaza.factbook.midp.CountryDatabase;
import obvaza.factbook.midp.DataEvent;
import obvaza.factbook.midp.DataListener;
import obvaza.factbook.midp.Preferences;
import obvaza.factbook.midp.TopicKey;
import obvaza.wfb.utils.RecordUtils;
import obvaza.wfb.utils.Tokenizer;

public class SearchHistory {
	private Vector history;
	private Preferences settings = Preferences.getInstance();

	public SearchHistory(CountryDatabase database) {
		database.addDataListener(new DataListener() {

			public void dataReceived(DataEvent e) {
				onMessage(e);
			}

		});
	}

	public Vector getHistory() {
		if (history == null) {
			loadHistory();
		}

		return history;
	}

	public void clearHistory() {
		history = new Vector();
		saveHistory();
	}

	private void loadHistory() {
		if (history == null) {
			history = new Vector();
		}

		Tokenizer st = new Tokenizer(settings.getNote(), "|");

		for (int i = 0; i < 25 && st.hasMoreTokens(); i++) {
			history.addElement(st.nextToken());
		}
	}

	private void addEntry(String entry) {
		if (entry == null || entry.length() < 1) {
			return;
		}

		if (history == null) {
			loadHistory();
		}

		history.insertElementAt(entry, 0);

		// Matching ignores case, so entering "France" after "france" keeps only the new spelling
		// at the front; i-- rechecks the element that shifts into the removed slot.
		if (history.size() > 1) {
			String s = entry.toLowerCase();

			// Remove subsequent duplicates.
			for (int i = 1; i < history.size(); i++) {
				if (((String) history.elementAt(i)).toLowerCase().equals(s)) {
					history.removeElementAt(i);
					i--;
				}
			}
		}

		while (history.size() > 25) {
			history.removeElementAt(history.size() - 1);
		}

		saveHistory();
	}

	private void saveHistory() {
		if (history == null) {
			getHistory();
		}

		StringBuffer buffer = new StringBuffer();

		for (int i = 0; i < history.size(); i++) {
			buffer.append(history.elementAt(i));
			buffer.append("|");
		}

		settings.setNote(buffer.toString());
	}

	/**
	 * Only type 1 events accepted by RecordUtils are recorded: the word alone when the key has no
	 * first part, that part when it equals the word ignoring case, and otherwise word_part, such
	 * as "paris_France".
	 */
	private void onMessage(DataEvent e) {
		if (e.word == null || e.word.length() < 1) {
			return;
		}

		if (e.type == 1 && RecordUtils.isValid(e)) {
			String[] words = ((TopicKey) e.data).getParts();

			if (words == null || words[0] == null || words[0].length() < 1) {
				addEntry(e.word);
			}
			else if (words[0].toLowerCase().equals(e.word.toLowerCase())) {
				addEntry(words[0]);
			}
			else {
				addEntry(e.word + "_" + words[0]);
			}
		}
	}

}
