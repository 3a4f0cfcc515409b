package obvaza.factbook;

/**
 * Thrown when the country data cannot be read.
 */
public class ServiceException extends Exception {

	public ServiceException(String message) {
		super(message);
	}

}
