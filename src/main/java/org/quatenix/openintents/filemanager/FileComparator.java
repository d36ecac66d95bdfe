/*
 * Orders files for the browser's lists. compare calls the subclass's comp and negates the result
 * when ascending is false. The three subclasses compare by name ignoring case, by length, and by
 * last-modified time.
 */
package org.quatenix.openintents.filemanager;

import java.io.File;
import java.util.Comparator;

/**
 * Base of the browser's file orders. direction true is ascending, false reverses the order.
 */
abstract class FileComparator implements Comparator<File> {
	private boolean ascending;

	FileComparator(boolean direction) {
		ascending = direction;
	}

	@Override
	public int compare(File f1, File f2) {
		int result = comp(f1, f2);
		// Negating the result reverses the order, so the same comp serves both directions.
		return ascending ? result : -result;
	}

	protected abstract int comp(File f1, File f2);
}

class NameComparator extends FileComparator {
	NameComparator(boolean direction) {
		super(direction);
	}

	@Override
	protected int comp(File f1, File f2) {
		// For example, "b.txt" sorts before "C.TXT" because case is ignored.
		return f1.getName().compareToIgnoreCase(f2.getName());
	}
}

class SizeComparator extends FileComparator {
	SizeComparator(boolean direction) {
		super(direction);
	}

	@Override
	protected int comp(File f1, File f2) {
		// Long.compare gives -1, 0 or 1 without subtracting the two longs.
		return Long.compare(f1.length(), f2.length());
	}
}

class LastModifiedComparator extends FileComparator {
	LastModifiedComparator(boolean direction) {
		super(direction);
	}

	@Override
	protected int comp(File f1, File f2) {
		return Long.compare(f1.lastModified(), f2.lastModified());
	}
}
