/*
 * Wraps a text filter failure and takes a numeric error code from its message so callers can map
 * the code to a message; the constants name known codes.
 */
package com.quatenix.android.filter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FilterException extends RuntimeException {

	private static final long serialVersionUID = -7905942995674328946L;

	/**
	 * Because matches() needs the whole trimmed message, it must end with "(ERROR : n)", in any
	 * case; "read failed (ERROR : 31103)" yields 31103.
	 */
	private static final Pattern ERROR_MSG_PATTERN = Pattern.compile(".*?\\(ERROR : (\\d+)\\)", Pattern.CASE_INSENSITIVE);

	public static final int ERROR_SN3_UNKNOWN = -1;

	public static final int ERROR_SN3PDF = 31100;
	public static final int ERROR_SN3PDF_OPEN_INPUT_STREAM = 31101;
	public static final int ERROR_SN3PDF_NO_INPUT_STREAM = 31102;
	public static final int ERROR_SN3PDF_ERROR_READING_PDF_HEADER = 31103;
	public static final int ERROR_SN3PDF_READING_XREF_START = 31104;
	public static final int ERROR_SN3PDF_READING_XREF = 31105;
	public static final int ERROR_SN3PDF_PAGE_READING_CATALOG = 31106;
	public static final int ERROR_SN3PDF_READING_PAGE_REF = 31107;
	public static final int ERROR_SN3PDF_ENCRYPTED_PDF = 31108;
	public static final int ERROR_SN3PDF_INVALID_PAGE_NUM = 31109;

	public static final int ERROR_SN3PDF_FILTER_M_INVALID_INPUT_STREAM = 31110;
	public static final int ERROR_SN3PDF_FILTER_M_FILTERING_FAILURE = 31111;

	private int errorCode;

	public FilterException(Throwable t) {
		super(t);

		errorCode = parseErrorCode(t.getMessage());
	}

	/**
	 * A null message, or one not ending in that form, gives ERROR_SN3_UNKNOWN.
	 */
	public static int parseErrorCode(String message) {
		int result = ERROR_SN3_UNKNOWN;
		if (message != null) {
			Matcher m = ERROR_MSG_PATTERN.matcher(message.trim());
			if (m.matches()) {
				String s = m.group(1);
				result = Integer.parseInt(s);
			}
		}
		return result;
	}

	
	public int getErrorCode() {
		return errorCode;
	}

}
