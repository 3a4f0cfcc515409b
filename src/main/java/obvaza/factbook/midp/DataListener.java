package obvaza.factbook.midp;

/**
 * Told about each result of the country database.
 */
public interface DataListener {
	void dataReceived(DataEvent e);

}
