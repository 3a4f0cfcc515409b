package obvaza.factbook.midp;

/**
 * The preferences after a persistent update.
 */
public class PrefsEvent {
	public final int position;
	public final int scale;
	public final String query;

	public PrefsEvent(int position, int scale, String query) {
		this.position = position;
		this.scale = scale;
		this.query = query;
	}

}
