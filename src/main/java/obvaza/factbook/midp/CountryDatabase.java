package obvaza.factbook.midp;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import obvaza.factbook.FactbookLabels;
import obvaza.factbook.LookupException;
import obvaza.factbook.ServiceException;

/**
 * The country data, read from /countries.txt on first need. Results go to the data listeners,
 * the state of the data to the status listeners; both are told outside the database's lock.
 *
 * The data file is UTF-8, one entry a line; blank lines and lines starting with '#' are skipped:
 * "@name|FIPS|ISO alpha-2|alpha-3|numeric|internet" starts a country, "=word" adds a synonym of it.
 * A line starting with a FactbookLabels key opens a section (']'), a field ('^' or '_', any text
 * after a space is its paragraph) or a subfield ('`', with its text) of the last field.
 * "?name|text" is a definition, where a two-character name is a field key.
 */
public class CountryDatabase {
	private static final String DATA_FILE = "/countries.txt";

	private static CountryDatabase instance;

	private final Vector listeners = new Vector(4);
	private final Vector dataListeners = new Vector(4);
	private final Hashtable flags = new Hashtable();

	// what the data file holds: Country entries in file order, TextRecords by lower-case title
	// and the sorted index words
	private Vector countries;
	private Hashtable definitions;
	private String [] words;

	public CountryDatabase() {
		instance = this;
	}

	public void addListener(DictionaryListener listener) {
		listeners.addElement(listener);
	}

	public void removeListener(DictionaryListener listener) {
		listeners.removeElement(listener);
	}

	public void addDataListener(DataListener listener) {
		dataListeners.addElement(listener);
	}

	/**
	 * Resolves a country name, synonym or code. With refresh the data file is read again first.
	 * restricted is what unactivated installs pass; it restricts nothing.
	 */
	public void lookup(String word, boolean refresh, boolean restricted) throws LookupException, ServiceException {
		if (refresh) {
			fireStatus(new StatusEvent(1, true, "Loading the country data", word));
			int count;
			try {
				count = read();
			} catch (ServiceException e) {
				fireStatus(new StatusEvent(3, false, e.getMessage(), word));
				throw e;
			}
			fireStatus(new StatusEvent(1, false, count + " countries loaded", word));
		} else {
			fireStatus(new StatusEvent(5, false, null, word));
		}
		if (word != null) {
			fireData(new DataEvent(1, word, find(word.trim())));
		}
	}

	/**
	 * The countries whose name or a synonym is closest to the word, by edit distance ignoring
	 * case; only distances below the word's length count.
	 */
	public void findClosest(String word) throws LookupException {
		String key = word.trim().toLowerCase();
		Vector links = new Vector();
		synchronized (this) {
			ensureRead();
			for (int i = 0; i < countries.size(); i++) {
				Country country = (Country)countries.elementAt(i);
				int best = distance(key, country.codes[0].toLowerCase());
				for (int j = 0; j < country.synonyms.size(); j++) {
					int d = distance(key, ((String)country.synonyms.elementAt(j)).toLowerCase());
					if (d < best) {
						best = d;
					}
				}
				if (best < key.length()) {
					int at = 0;
					while (at < links.size() && before((RelatedLink)links.elementAt(at), best, country.codes[0])) {
						at++;
					}
					links.insertElementAt(new RelatedLink(country.codes[0], best), at);
				}
			}
		}
		TopicRecord record = null;
		if (links.size() > 0) {
			RelatedLink [] array = new RelatedLink[links.size()];
			links.copyInto(array);
			record = new TopicRecord(word, array);
		}
		fireData(new DataEvent(2, word, record));
	}

	/**
	 * The definition of a field name or of "Internet", "ISO 3166" or "FIPS 10-4".
	 */
	public void search(String word) throws LookupException {
		Object record;
		synchronized (this) {
			ensureRead();
			record = definitions.get(word.trim().toLowerCase());
		}
		fireData(new DataEvent(3, word, record));
	}

	/**
	 * The map of the country with this FIPS code.
	 */
	public void findMap(String fips) throws LookupException {
		if (country(fips) == null) {
			throw new LookupException("No country has the FIPS code " + fips);
		}
		Image map;
		try {
			map = Image.createImage("/maps/" + fips.toLowerCase() + ".png");
		} catch (IOException e) {
			throw new LookupException("No map for " + fips);
		}
		fireData(new DataEvent(4, fips, map));
	}

	/**
	 * One row per synonym of the named country, the synonym first; null for an unknown name.
	 */
	public synchronized String [][] findSynonyms(String name) {
		ensureRead();
		for (int i = 0; i < countries.size(); i++) {
			Country country = (Country)countries.elementAt(i);
			if (country.codes[0].equalsIgnoreCase(name)) {
				String [][] rows = new String[country.synonyms.size()][];
				for (int j = 0; j < rows.length; j++) {
					rows[j] = new String[] { (String)country.synonyms.elementAt(j) };
				}
				return rows;
			}
		}
		return null;
	}

	/**
	 * The flag of the country with this FIPS code, or null when there is none.
	 */
	public Image getFlag(String fips) {
		String key = fips.toLowerCase();
		Image flag = (Image)flags.get(key);
		if (flag == null) {
			try {
				flag = Image.createImage("/flags/" + key + ".png");
				flags.put(key, flag);
			} catch (IOException e) {
				return null;
			}
		}
		return flag;
	}

	/**
	 * The names and synonyms of the database the program made, in case-insensitive order.
	 */
	static String [] indexWords() {
		synchronized (instance) {
			instance.ensureRead();
			return instance.words;
		}
	}

	// a TopicKey for a name or synonym, else a TopicKey or RegionRecord for a code, else null
	private synchronized Object find(String word) {
		ensureRead();
		for (int i = 0; i < countries.size(); i++) {
			Country country = (Country)countries.elementAt(i);
			if (country.codes[0].equalsIgnoreCase(word)) {
				return country.key(country.codes[0]);
			}
			for (int j = 0; j < country.synonyms.size(); j++) {
				String synonym = (String)country.synonyms.elementAt(j);
				if (synonym.equalsIgnoreCase(word)) {
					return country.key(synonym);
				}
			}
		}
		Vector matches = new Vector();
		String label = null;
		for (int i = 0; i < countries.size(); i++) {
			Country country = (Country)countries.elementAt(i);
			for (int j = 1; j < 6; j++) {
				String code = country.codes[j];
				if (code.length() > 0 && (code.equalsIgnoreCase(word) ||
						(j == 5 && code.substring(1).equalsIgnoreCase(word)))) {
					matches.addElement(country);
					label = code;
					break;
				}
			}
		}
		if (matches.size() == 1) {
			return ((Country)matches.elementAt(0)).key(label);
		} else if (matches.size() > 1) {
			ComparisonRow [] rows = new ComparisonRow[matches.size()];
			for (int i = 0; i < rows.length; i++) {
				rows[i] = new ComparisonRow(((Country)matches.elementAt(i)).codes);
			}
			return new RegionRecord(word, rows);
		}
		return null;
	}

	private synchronized Country country(String fips) {
		ensureRead();
		for (int i = 0; i < countries.size(); i++) {
			Country country = (Country)countries.elementAt(i);
			if (country.codes[1].equalsIgnoreCase(fips)) {
				return country;
			}
		}
		return null;
	}

	// true when link comes before a country with this distance and name
	private static boolean before(RelatedLink link, int distance, String name) {
		return link.getScore() < distance ||
				(link.getScore() == distance && link.getName().toLowerCase().compareTo(name.toLowerCase()) < 0);
	}

	// the Levenshtein distance
	private static int distance(String a, String b) {
		int [] previous = new int[b.length() + 1];
		int [] row = new int[b.length() + 1];
		for (int j = 0; j <= b.length(); j++) {
			previous[j] = j;
		}
		for (int i = 1; i <= a.length(); i++) {
			row[0] = i;
			for (int j = 1; j <= b.length(); j++) {
				int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
				row[j] = Math.min(Math.min(row[j - 1] + 1, previous[j] + 1), previous[j - 1] + cost);
			}
			int [] swap = previous;
			previous = row;
			row = swap;
		}
		return previous[b.length()];
	}

	// the first read: a failure leaves the database empty until a refresh reads it again
	private void ensureRead() {
		if (countries == null) {
			try {
				read();
			} catch (ServiceException e) {
				countries = new Vector();
				definitions = new Hashtable();
				words = new String[0];
			}
		}
	}

	// reads the data file and keeps what it holds only when all of it could be read
	private synchronized int read() throws ServiceException {
		String text;
		try {
			InputStream in = getClass().getResourceAsStream(DATA_FILE);
			if (in == null) {
				throw new ServiceException("The country data " + DATA_FILE + " is missing");
			}
			InputStreamReader reader = new InputStreamReader(in, "UTF-8");
			StringBuffer buffer = new StringBuffer();
			char [] chars = new char[1024];
			int count;
			while ((count = reader.read(chars)) > 0) {
				buffer.append(chars, 0, count);
			}
			reader.close();
			text = buffer.toString();
		} catch (IOException e) {
			throw new ServiceException("The country data " + DATA_FILE + " cannot be read");
		}

		Vector newCountries = new Vector();
		Hashtable newDefinitions = new Hashtable();
		Vector newWords = new Vector();
		Country country = null;
		InfoNode section = null;
		InfoNode field = null;
		int start = 0;
		for (int number = 1; start < text.length(); number++) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			String line = text.substring(start, end);
			start = end + 1;
			if (line.endsWith("\r")) {
				line = line.substring(0, line.length() - 1);
			}
			if (line.length() == 0 || line.charAt(0) == '#') {
				continue;
			}
			try {
				char selector = line.charAt(0);
				String rest = line.length() > 3 ? line.substring(3) : null;
				if (selector == '@') {
					country = new Country(split(line.substring(1)));
					newCountries.addElement(country);
					addWord(newWords, country.codes[0]);
				} else if (selector == '=') {
					country.synonyms.addElement(line.substring(1));
					addWord(newWords, line.substring(1));
				} else if (selector == '?') {
					int bar = line.indexOf('|');
					String name = line.substring(1, bar);
					if (name.length() == 2) {
						name = decode(name);
					}
					newDefinitions.put(name.toLowerCase(), new TextRecord(name, line.substring(bar + 1)));
				} else if (selector == ']') {
					section = new InfoNode(decode(line.substring(0, 2)));
					country.page.addChild(section);
				} else if (selector == '^' || selector == '_') {
					field = new InfoNode(decode(line.substring(0, 2)));
					section.addChild(field);
					if (rest != null) {
						field.addChild(new StringBuffer(rest));
					}
				} else if (selector == '`') {
					InfoNode subfield = new InfoNode(decode(line.substring(0, 2)));
					subfield.addChild(new StringBuffer(rest));
					field.addChild(subfield);
				} else {
					throw new IllegalArgumentException();
				}
			} catch (RuntimeException e) {
				throw new ServiceException("Line " + number + " of the country data " + DATA_FILE + " cannot be read");
			}
		}

		countries = newCountries;
		definitions = newDefinitions;
		words = new String[newWords.size()];
		newWords.copyInto(words);
		return countries.size();
	}

	private static String decode(String key) {
		String name = FactbookLabels.lookup(key);
		if (name == null) {
			throw new IllegalArgumentException();
		}
		return name;
	}

	// the six parts of a country line, which must all be there, empty or not
	private static String [] split(String line) {
		Vector parts = new Vector();
		int start = 0;
		int bar;
		while ((bar = line.indexOf('|', start)) >= 0) {
			parts.addElement(line.substring(start, bar));
			start = bar + 1;
		}
		parts.addElement(line.substring(start));
		if (parts.size() != 6) {
			throw new IllegalArgumentException();
		}
		String [] array = new String[6];
		parts.copyInto(array);
		return array;
	}

	// inserts a word in case-insensitive order, once
	private static void addWord(Vector words, String word) {
		String key = word.toLowerCase();
		int at = 0;
		while (at < words.size() && ((String)words.elementAt(at)).toLowerCase().compareTo(key) < 0) {
			at++;
		}
		if (at == words.size() || !((String)words.elementAt(at)).equalsIgnoreCase(word)) {
			words.insertElementAt(word, at);
		}
	}

	private void fireStatus(StatusEvent e) {
		DictionaryListener [] copy;
		synchronized (listeners) {
			copy = new DictionaryListener[listeners.size()];
			listeners.copyInto(copy);
		}
		for (int i = 0; i < copy.length; i++) {
			copy[i].statusChanged(e);
		}
	}

	private void fireData(DataEvent e) {
		DataListener [] copy;
		synchronized (dataListeners) {
			copy = new DataListener[dataListeners.size()];
			dataListeners.copyInto(copy);
		}
		for (int i = 0; i < copy.length; i++) {
			copy[i].dataReceived(e);
		}
	}

	/**
	 * A country of the data file: its six name and code parts, synonyms and page.
	 */
	private static class Country {
		final String [] codes;
		final Vector synonyms = new Vector();
		final InfoNode page;

		Country(String [] codes) {
			this.codes = codes;
			this.page = new InfoNode(codes[0]);
		}

		TopicKey key(String label) {
			TopicKey key = new TopicKey();
			key.setParts(codes);
			key.setLabel(label);
			key.setTarget(page);
			return key;
		}
	}

}
