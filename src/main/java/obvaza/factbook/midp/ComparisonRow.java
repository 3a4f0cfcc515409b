package obvaza.factbook.midp;

/**
 * One country of a RegionRecord: name, FIPS 10-4, ISO 3166 alpha-2, alpha-3, numeric and internet
 * code, each empty where the country has none.
 */
public class ComparisonRow {
	private final String [] codes;

	public ComparisonRow(String [] codes) {
		this.codes = codes;
	}

	public String [] getCodes() {
		return codes;
	}

}
