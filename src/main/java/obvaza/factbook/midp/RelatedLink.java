package obvaza.factbook.midp;

/**
 * A country name and its edit distance from a query.
 */
public class RelatedLink {
	private final String name;
	private final int score;

	public RelatedLink(String name, int score) {
		this.name = name;
		this.score = score;
	}

	public String getName() {
		return name;
	}

	public int getScore() {
		return score;
	}

}
