/*
 * Holds the text of the suggestion passed to SearchListener.itemSelected.
 */
package obvaza.wfb.midp.s60;

/**
 * A chosen suggestion.
 */
public class TextItem {
	public final String text;

	public TextItem(String text) {
		this.text = text;
	}

}
