/*
 * Steps through the database's sorted index words by prefix, keeping the prefix and the position
 * between calls, so each call with the same prefix returns the next word.
 */
package obvaza.factbook.midp;

/**
 * The country names and synonyms of the program's CountryDatabase, in case-insensitive order.
 */
public class IndexWordProvider implements WordProvider {
	private String prefix;
	private int position;

	public String nextWord(String prefix) {
		String [] words = CountryDatabase.indexWords();
		if (!prefix.equals(this.prefix)) {
			this.prefix = prefix;
			String key = prefix.toLowerCase();
			position = 0;
			// For words Chad, Chile, China and prefix "chi", "chad" sorts before "chi", so the
			// position lands on Chile, then China, then null.
			while (position < words.length && words[position].toLowerCase().compareTo(key) < 0) {
				position++;
			}
		}
		if (position >= words.length) {
			return null;
		}
		return words[position++];
	}

	public String lastWord() {
		String [] words = CountryDatabase.indexWords();
		return words.length > 0 ? words[words.length - 1] : null;
	}

}
