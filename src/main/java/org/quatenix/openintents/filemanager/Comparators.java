/*
 * Maps a sort code (NAME, SIZE or LAST_MODIFIED) and a direction flag to a comparator, with
 * separate choices for files and directories; any other code returns null.
 */
package org.quatenix.openintents.filemanager;

import java.io.File;
import java.util.Comparator;

class Comparators {
	public static final int NAME = 1;
	public static final int SIZE = 2;
	public static final int LAST_MODIFIED = 3;
	/**
	 * direction is passed unchanged to the chosen comparator's constructor.
	 */
	public static Comparator<File> getForFile(int comparator, boolean direction) {
		FileComparator result = null;
		switch(comparator) {
		case NAME:
			result = new NameComparator(direction);
			break;
		case SIZE:
			result = new SizeComparator(direction);
			break;
		case LAST_MODIFIED:
			result = new LastModifiedComparator(direction);
			break;
		}
		return result;
	}
	public static Comparator<File> getForDirectory(int comparator, boolean direction) {
		FileComparator result = null;
		switch(comparator) {
		case NAME:
			result = new NameComparator(direction);
			break;
		case SIZE:
			// For directories the size code yields name ordering.
			result = new NameComparator(direction);
			break;
		case LAST_MODIFIED:
			result = new LastModifiedComparator(direction);
			break;
		}
		return result;
	}
}
