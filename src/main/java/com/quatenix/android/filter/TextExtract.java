/*
 * Extracts text from a file through JFilter with a 2 MB limit, returns null for a missing path or
 * a directory, and wraps filter failures in FilterException.
 */
package com.quatenix.android.filter;

import java.io.File;

import quatenix.next.JFilter;

public class TextExtract {
	final int LIMIT_TEXT_SIZE = 2 * 1024 * 1024;
	final String TAG = "TextExtract";

	
	public String getText(String inputFile) throws Exception {
		String result = null;
		
		File f = new File(inputFile);
		if(!f.exists() || f.isDirectory()) {
			return result;
		}
		
		JFilter jfilter = new JFilter();
		try {
			result = jfilter.sn3_jni_filter_page_limit(inputFile, 11, LIMIT_TEXT_SIZE);
		}catch(Exception e) {
			throw new FilterException(e);
		}

		return result;
	}
}
