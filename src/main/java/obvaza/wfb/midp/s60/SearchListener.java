package obvaza.wfb.midp.s60;

/**
 * Told by SuggestionItem when a suggestion is chosen.
 */
public interface SearchListener {
	void itemSelected(TextItem item);

}
