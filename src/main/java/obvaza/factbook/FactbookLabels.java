/*
 * Holds four fixed tables of section, field and subfield labels and resolves a two-character key
 * into one entry of them. lookup picks the table by the key's first character and the entry by the
 * second character's offset from '!'. It returns null for any key it cannot map, so callers must
 * treat null as an unknown label.
 */
package obvaza.factbook;

/**
 * Only static tables and a static lookup, with no instance state.
 */
public class FactbookLabels {
	
	/**
	 * Nine section titles, reached with selector ']' and second characters '!' through ')'; for
	 * example "]#" gives index 35 - 33 = 2, "People".
	 */
	public static final String [] sectionNames = {
			"Introduction",
			"Geography",
			"People",
			"Government",
			"Economy",
			"Communications",
			"Transportation",
			"Military",
			"Transnational Issues"
	};
	
	// labels are looked up by two-character keys: a table
	// selector (']', '^', '_' or '`') followed by the
	// entry's index plus '!'

	public static final String [] fieldNames = {
			"Background",
			"Location",
			"Geographic coordinates",
			"Map references",
			"Area",
			"Area - comparative",
			"Land boundaries",
			"Coastline",
			"Maritime claims",
			"Climate",
			"Terrain",
			"Elevation extremes",
			"Natural resources",
			"Land use",
			"Irrigated land",
			"Natural hazards",
			"Environment - current issues",
			"Geography - note",
			"Population",
			"Age structure",
			"Median age",
			"Population growth rate",
			"Birth rate",
			"Death rate",
			"Net migration rate",
			"Sex ratio",
			"Infant mortality rate",
			"Life expectancy at birth",
			"Total fertility rate",
			"HIV/AIDS - adult prevalence rate",
			"HIV/AIDS - people living with HIV/AIDS",
			"HIV/AIDS - deaths",
			"Nationality",
			"Ethnic groups",
			"Religions",
			"Languages",
			"Literacy",
			"Country name",
			"Dependency status",
			"Government type",
			"Capital",
			"Administrative divisions",
			"Independence",
			"National holiday",
			"Constitution",
			"Legal system",
			"Suffrage",
			"Executive branch",
			"Legislative branch",
			"Judicial branch",
			"Political parties and leaders",
			"Political pressure groups and leaders",
			"International organization participation",
			"Diplomatic representation in the US",
			"Diplomatic representation from the US",
			"Flag description",
			"Economy - overview",
			"GDP (purchasing power parity)",
			"GDP - real growth rate",
			"GDP - per capita",
			"GDP - composition by sector",
			"Labor force",
			"Labor force - by occupation",
			"Unemployment rate",
			"Population below poverty line"};
	
	/**
	 * Second field table under selector '_', with 72 entries addressed by '!' through 'h'; it
	 * carries the field labels beyond the 65 held in fieldNames under selector '^'. Appending an
	 * entry here needs the upper bound in lookup raised by one character, or the new entry can
	 * never be reached.
	 */
	public static final String [] moreFieldNames = {
			"Household income or consumption by percentage share",
			"Inflation rate (consumer prices)",
			"Budget",
			"Agriculture - products",
			"Industries",
			"Industrial production growth rate",
			"Electricity - production",
			"Electricity - consumption",
			"Electricity - exports",
			"Electricity - imports",
			"Oil - production",
			"Oil - consumption",
			"Oil - exports",
			"Oil - imports",
			"Exports",
			"Exports - commodities",
			"Exports - partners",
			"Imports",
			"Imports - commodities",
			"Imports - partners",
			"Debt - external",
			"Economic aid - recipient",
			"Currency (code)",
			"Exchange rates",
			"Fiscal year",
			"Telephones - main lines in use",
			"Telephones - mobile cellular",
			"Telephone system",
			"Radio broadcast stations",
			"Television broadcast stations",
			"Internet country code",
			"Internet hosts",
			"Internet users",
			"Highways",
			"Ports and harbors",
			"Airports",
			"Airports - with paved runways",
			"Military branches",
			"Military - note",
			"Disputes - international",
			"Illicit drugs",
			"Environment - international agreements",
			"Merchant marine",
			"Airports - with unpaved runways",
			"Military service age and obligation",
			"Military expenditures - dollar figure",
			"Military expenditures - percent of GDP",
			"Investment (gross fixed)",
			"Public debt",
			"Oil - proved reserves",
			"Natural gas - production",
			"Natural gas - consumption",
			"Natural gas - exports",
			"Natural gas - imports",
			"Natural gas - proved reserves",
			"Current account balance",
			"Reserves of foreign exchange and gold",
			"Economic aid - donor",
			"Pipelines",
			"Heliports",
			"Manpower available for military service",
			"Manpower reaching military service age annually",
			"Major infectious diseases",
			"People - note",
			"Communications - note",
			"Waterways",
			"Refugees and internally displaced persons",
			"Distribution of family income - Gini index",
			"Railways",
			"Dependent areas",
			"Government - note",
			"Transportation - note",
	};
	
	/**
	 * Subfield labels under selector '`', 73 entries addressed by '!' through 'i'; for example
	 * "`i" gives 105 - 33 = 72, the last entry "males age 15-49".
	 */
	public static final String [] subfieldNames = {
			"total",
			"land",
			"water",
			"territorial sea",
			"lowest point",
			"highest point",
			"arable land",
			"permanent crops",
			"other",
			"0-14 years",
			"15-64 years",
			"65 years and over",
			"male",
			"female",
			"at birth",
			"under 15 years",
			"total population",
			"noun",
			"adjective",
			"conventional long form",
			"conventional short form",
			"chief of state",
			"head of government",
			"cabinet",
			"elections",
			"election results",
			"agriculture",
			"industry",
			"services",
			"lowest 10%",
			"highest 10%",
			"revenues",
			"expenditures",
			"general assessment",
			"domestic",
			"international",
			"paved",
			"unpaved",
			"2,438 to 3,047 m",
			"contiguous zone",
			"exclusive economic zone",
			"continental shelf",
			"party to",
			"signed, but not ratified",
			"definition",
			"chief of mission",
			"chancery",
			"telephone",
			"FAX",
			"consulate(s) general",
			"foreign-owned",
			"under 914 m",
			"border countries",
			"local long form",
			"local short form",
			"former",
			"abbreviation",
			"embassy",
			"mailing address",
			"registered in other countries",
			"over 3,047 m",
			"1,524 to 2,437 m",
			"914 to 1,523 m",
			"males",
			"exclusive fishing zone",
			"standard gauge",
			"narrow gauge",
			"refugees (country of origin)",
			"broad gauge",
			"dual gauge",
			"consulate(s)",
			"branch office(s)",
			"males age 15-49"
	};
	
	/**
	 * Expects a non-null key. Each branch bounds the second character so that subtracting '!'
	 * yields an index inside its own table's length, so a character out of range returns null
	 * rather than indexing past the end.
	 */
	public static final String lookup(String key) {
		// Shorter or longer keys are never mapped.
		if (key.length() != 2) {
			return null;
		}
		char first = key.charAt(0);
		char second = key.charAt(1);
		if (first == '`') { // subfieldNames
			// '!' is 33 and 'i' is 105, giving indices 0 through 72.
			if (second >= '!' && second <= 'i') {
				return subfieldNames [ second - '!' ];
			}
			else {
				return null;
			}
		}
		else if (first == '^') { // fieldNames
			// For example "^*" maps to index 42 - 33 = 9, "Climate"; 'a' (97) caps the index at
			// 64, the last of 65 entries.
			if (second >= '!' && second <= 'a') {
				return fieldNames [ second - '!' ];
			}
			else {
				return null;
			}
		}
		else if (first == '_') { // moreFieldNames
			// 'h' is 104, so indices run 0 through 71; "_!" gives the first entry, the household
			// income label.
			if (second >= '!' && second <= 'h') {
				return moreFieldNames [ second - '!' ];
			}
			else {
				return null;
			}
		}
		else if (first == ']') { // sectionNames
			// ')' is 41, which limits the index to 8, the last of nine sections.
			if (second >= '!' && second <= ')') {
				return sectionNames [ second - '!' ];
			}
			else {
				return null;
			}
		}
		// A first character other than the four selectors matches no table.
		return null;
	}
}
