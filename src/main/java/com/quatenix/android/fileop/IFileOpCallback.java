/*
 * Lets an activity learn when a file operation task has finished.
 */
package com.quatenix.android.fileop;

public interface IFileOpCallback {

	public void finished();
}
