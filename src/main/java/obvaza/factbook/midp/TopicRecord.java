package obvaza.factbook.midp;

/**
 * The country names closest to a query, closest first.
 */
public class TopicRecord {
	public final String query;
	public final RelatedLink [] links;

	public TopicRecord(String query, RelatedLink [] links) {
		this.query = query;
		this.links = links;
	}

}
