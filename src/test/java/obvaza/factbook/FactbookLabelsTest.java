/*
 * Checks that FactbookLabels.lookup reads a two-character key. The first character, one of "]^_`",
 * picks one of four tables, and the second counts up from '!' to give the index.
 */
package obvaza.factbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class FactbookLabelsTest {

	@Test
	public void keysReachEachTableExactly() {
		String [][] tables = { FactbookLabels.sectionNames, FactbookLabels.fieldNames,
				FactbookLabels.moreFieldNames, FactbookLabels.subfieldNames };
		String selectors = "]^_`";
		for (int i = 0; i < tables.length; i++) {
			String [] names = tables[i];
			char selector = selectors.charAt(i);
			assertEquals(names[0], FactbookLabels.lookup("" + selector + '!'));
			// For a table of 10 names, '!' + 9 gives the last name and '!' + 10 gives null.
			assertEquals(names[names.length - 1], FactbookLabels.lookup("" + selector + (char)('!' + names.length - 1)));
			assertNull(FactbookLabels.lookup("" + selector + (char)('!' + names.length)));
			// A space is the character just below '!', so it lies under index 0.
			assertNull(FactbookLabels.lookup("" + selector + ' '));
		}
		// An unknown selector, a one-character key and a three-character key all give null.
		assertNull(FactbookLabels.lookup("a!"));
		assertNull(FactbookLabels.lookup("^"));
		assertNull(FactbookLabels.lookup("^!!"));
	}

}
