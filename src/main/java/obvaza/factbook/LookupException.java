package obvaza.factbook;

/**
 * Thrown when a word cannot be looked up.
 */
public class LookupException extends Exception {

	public LookupException(String message) {
		super(message);
	}

}
