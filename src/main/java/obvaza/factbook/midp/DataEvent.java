package obvaza.factbook.midp;

/**
 * A result of the country database. type is 1 for lookup, 2 for findClosest, 3 for search and 4
 * for findMap; word is the query and data the result, null when nothing was found.
 */
public class DataEvent {
	public final int type;
	public final String word;
	public final Object data;

	public DataEvent(int type, String word, Object data) {
		this.type = type;
		this.word = word;
		this.data = data;
	}

}
