package obvaza.factbook.midp;

/**
 * The state of the country data. code is 1 while loading and once loaded, 3 when the data could
 * not be read and 5 for a lookup without reloading; text is the word being looked up.
 */
public class StatusEvent {
	public final int code;
	public final boolean inProgress;
	public final String message;
	public final String text;

	public StatusEvent(int code, boolean inProgress, String message, String text) {
		this.code = code;
		this.inProgress = inProgress;
		this.message = message;
		this.text = text;
	}

}
