/*
 * Checks the static parsers of CB500Result against fixed reply text: a value after a label, the
 * last value under a header column, the newest values of a column, and the first row that holds a
 * label. Each parser gives an empty string or an empty array when the label, column or end marker
 * is missing.
 */
package brironor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The parsers of the chassis' command-line output. */
class CB500ResultTest {
	/**
	 * The header has five tokens but each data row has six, a day and a time, so per the
	 * assertions header column n reads data token n+1; ac_ave at 1 reads 302 from the last row.
	 */
	private static final String LOG = String.join("\r\n", "Power log", "time ac_ave ac_min ac_max in_temp",
			"d 09:54 300 290 310 21", "d 09:57 301 291 311 22", "d 10:00 302 292 312 23", "Command succeeded", "");

	@Test
	void simpleStringNeedsTheEndMarker() {
		String reply = CB500Result.SERIAL_NUMBER + "ABC\r\n";
		// Without the trailing "Command succeeded" line, the value is not returned, even though
		// the label and value are present.
		assertEquals("", CB500Result.getSimpleStringResult(reply, CB500Result.SERIAL_NUMBER));
		assertEquals("ABC", CB500Result.getSimpleStringResult(reply + "Command succeeded\r\n", CB500Result.SERIAL_NUMBER));
	}

	@Test
	void lastResultReadsTheHeaderColumnAboveTheEndMarker() {
		assertEquals("23", CB500Result.getLastResultByIndex(LOG, CB500Result.IN_TEMP));
		assertEquals("302", CB500Result.getLastResultByIndex(LOG, CB500Result.AC_AVE));
		assertEquals("", CB500Result.getLastResultByIndex(LOG, "time"), "a header match in column 0 is not used");
		// Removing the end marker empties the result, even though the rows themselves are
		// unchanged.
		assertEquals("", CB500Result.getLastResultByIndex(LOG.replace("Command succeeded", ""), CB500Result.IN_TEMP));
	}

	@Test
	void latestResultsReadUpwardToTheFirstDataRow() {
		// Values come newest first, so a count of 2 gives 292 and then 291.
		assertArrayEquals(new String[] { "292", "291" }, CB500Result.getLatestResults(LOG, CB500Result.AC_MIN, 2));
		// A count of 9 exceeds the three data rows, so reading stops at the first data row and
		// three values come back.
		assertArrayEquals(new String[] { "312", "311", "310" }, CB500Result.getLatestResults(LOG, CB500Result.AC_MAX, 9));
		assertArrayEquals(new String[0], CB500Result.getLatestResults(LOG, "dc_ave", 9));
	}

	@Test
	void resultByNameTakesTheFirstRowThatHoldsTheLabel() {
		String reply = "Product name    : A\r\nProduct name    : B\r\n";
		// The first of the two rows with the label wins.
		assertEquals("A", CB500Result.getResultByName(reply, "Product name    : "));
		assertEquals("", CB500Result.getResultByName(reply, "UUID    : "));
	}
}
