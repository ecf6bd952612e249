/*
 * Parses command output of two kinds. The first is "label : value" lines, where the label
 * constants include the exact padding, so a change in spacing stops them matching. The second is
 * tables whose header row holds both ac_ave and in_temp and which end with the "Command succeeded"
 * marker. All methods return empty strings or arrays rather than null when nothing matches.
 */
package brironor;

import java.util.ArrayList;

public class CB500Result {
	/**
	 * getSimpleStringResult cuts values at this "\n", while the table and name parsers split rows
	 * on NEWLINE "\r\n".
	 */
	public static final String END = "\n";
	public static final String CHASSIS_ID = "Chassis ID                     : ";
	public static final String SERIAL_NUMBER = "Serial number                  : ";
	public static final String MODEL_NUMBER = "Part/model number              : ";
	public static final String SLOT = "Slot                                      : ";
	public static final String STATUS_CMD_SLOT = "Slot            : ";
	public static final String IP_ADDRESS = "IP address      : ";
	public static final String UUID = "UUID                                      : ";
	public static final String InstallStatus = "Install         : ";
	public static final String INITIALIZE = "Initialize      : ";
	public static final String PRODUCT_NAME = "Product name                              : ";
	public static final String SERIALNUMBER = "Serial number                             : ";
	public static final String SPACE = " ";
	public static final String TAB = "\t";
	public static final String DOT = ".";
	
	public static final String NEWLINE = "\r\n";
	public static final String AC_AVE = "ac_ave";
	public static final String AC_MIN = "ac_min";
	public static final String AC_MAX = "ac_max";
	public static final String IN_TEMP = "in_temp";
	
	public static final String CMD_RET_END = "Command succeeded";
	
	/**
	 * Requires both the label and the end marker in the text. Uses the first occurrence of the
	 * label and returns the text from the end of the label up to the next "\n", trimmed. Nothing
	 * after the label yields "".
	 */
	public static String getSimpleStringResult(String base, String compare) {
		String result = "";
		int index;
		if (base.contains(compare) && base.contains(CMD_RET_END)) {
			index = base.indexOf(compare);
			String temp = base.substring(index);
			index = temp.indexOf(END);
			if (index > compare.length()) {
				result = temp.substring(compare.length(), index);
			}
		}
		return result.trim();
	}
	
	/**
	 * Finds the requested column in the header row, then reads the cell one position to the right
	 * of that index in the row just before the end marker. Returns "" if either row is missing or
	 * that row is too short.
	 */
	public static String getLastResultByIndex(String base, String idxStr) {
		String result = "";
		String[] rows = base.split(NEWLINE);
		int col = -1;
		for (int idxRow = 0; idxRow < rows.length; idxRow++) {
			if (rows[idxRow].contains(AC_AVE) && rows[idxRow].contains(IN_TEMP)) {
				String[] cols = rows[idxRow].split(" +");
				for (int idxCol = 0; idxCol < cols.length; idxCol++) {
					if (cols[idxCol].equalsIgnoreCase(idxStr)) {
						col = idxCol;
						break;
					}
				}
			}
			// col > 0 means an end marker before the header, or a name found in the first header
			// column, is not accepted.
			if (rows[idxRow].contains(CMD_RET_END) && col > 0) {
				String[] cols = rows[idxRow-1].split(" +");
				if (cols.length > col + 1) {
					result = cols[col + 1];
				}
				break;
			}
		}
		return result;
	}
	
	/**
	 * Returns up to size values, newest first, walking up from the row above the end marker to the
	 * first data row. For example, with the header at row 2, the end marker at row 8 and size 3,
	 * rows 7, 6 and 5 are read; with size 6 or more, rows 7 down to 3.
	 */
	public static String[] getLatestResults(String base, String idxStr, int size) {
		ArrayList<String> results = new ArrayList<String>();
		String[] rows = base.split(NEWLINE);
		int col = -1;
		int firstRow = -1;
		int lastRow = -1;
		for (int idxRow = 0; idxRow < rows.length; idxRow++) {
			if (rows[idxRow].contains(AC_AVE) && rows[idxRow].contains(IN_TEMP)) {
				String[] cols = rows[idxRow].split(" +");
				for (int idxCol = 0; idxCol < cols.length; idxCol++) {
					if (cols[idxCol].equalsIgnoreCase(idxStr)) {
						col = idxCol;
						firstRow = idxRow;
						break;
					}
				}
			}
			if (rows[idxRow].contains(CMD_RET_END) && col > 0) {
				lastRow = idxRow;
				break;
			}
		}
		if ((firstRow != -1) && (lastRow != -1)) {
			firstRow = firstRow + 1; // data row start
			lastRow = lastRow - 1; // data row end
			// Each row read uses up one unit of size, even when it is too short to give a value. A
			// size of zero or less returns an empty array.
			for (; (size > 0) && (lastRow >= firstRow); size--, lastRow--) {
				String[] cols = rows[lastRow].split(" +");
				if (cols.length > col + 1) {
					results.add(cols[col + 1]);
				}
			}
		}
		return results.toArray(new String[0]);
	}
	
	/**
	 * Returns the trimmed text after the label on the first row that contains it, or "" if no row
	 * does.
	 */
	public static String getResultByName(String base, String name) {
		String result = "";
		String[] rows = base.split(NEWLINE);
		for (int idxRow = 0; idxRow < rows.length; idxRow++) {
			if (rows[idxRow].contains(name)) {
				String[] cols = rows[idxRow].split(name);
				result = cols[cols.length-1].trim();
				break;
			}
		}
		return result;
	}
}
