package obvaza.factbook.midp;

/**
 * The countries that share a code: the code as typed and one row per country.
 */
public class RegionRecord {
	private final String name;
	private final ComparisonRow [] rows;

	public RegionRecord(String name, ComparisonRow [] rows) {
		this.name = name;
		this.rows = rows;
	}

	public String getName() {
		return name;
	}

	public ComparisonRow [] getRows() {
		return rows;
	}

}
