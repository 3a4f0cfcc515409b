package obvaza.factbook.midp;

/**
 * A definition: the name defined and its text, which may hold markup tokens.
 */
public class TextRecord {
	public final String title;
	public final String text;

	public TextRecord(String title, String text) {
		this.title = title;
		this.text = text;
	}

}
