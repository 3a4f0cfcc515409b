package obvaza.factbook.midp;

/**
 * Told about the state of the country data: loading, loaded, failed or a silent lookup.
 */
public interface DictionaryListener {
	void statusChanged(StatusEvent e);

}
