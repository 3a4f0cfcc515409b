package obvaza.wfb.utils;

/**
 * Splits a string at any of its delimiter characters; empty tokens are skipped. A null string has
 * no tokens.
 */
public class Tokenizer {
	private final String text;
	private final String delimiters;
	private int position = 0;

	public Tokenizer(String text) {
		this(text, " \t\r\n");
	}

	public Tokenizer(String text, String delimiters) {
		this.text = text == null ? "" : text;
		this.delimiters = delimiters;
	}

	public boolean hasMoreTokens() {
		skipDelimiters();
		return position < text.length();
	}

	/**
	 * Returns null when no token is left.
	 */
	public String nextToken() {
		if (!hasMoreTokens()) {
			return null;
		}
		int start = position;
		while (position < text.length() && delimiters.indexOf(text.charAt(position)) < 0) {
			position++;
		}
		return text.substring(start, position);
	}

	private void skipDelimiters() {
		while (position < text.length() && delimiters.indexOf(text.charAt(position)) >= 0) {
			position++;
		}
	}

}
