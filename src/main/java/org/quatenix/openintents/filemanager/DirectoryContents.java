/*
 * Holds one listing result split into directory, file and SD card entries.
 */
package org.quatenix.openintents.filemanager;

import java.util.List;

class DirectoryContents {
	List<IconifiedText> listDir;
	List<IconifiedText> listFile;
	List<IconifiedText> listSdCard;
	boolean noMedia;
}
