package obvaza.factbook.midp;

/**
 * Index words in order, for suggestions.
 */
public interface WordProvider {
	/**
	 * A new prefix starts at the first word at or after it; the same prefix again gives the next
	 * word. Null after the last word.
	 */
	String nextWord(String prefix);

	String lastWord();

}
