package org.quatenix.openintents.filemanager.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * MIME types by file extension, and an icon by MIME type, as read from res/xml/mimetypes.xml.
 */
public class MimeTypes {
	private Map<String, String> mMimeTypes = new HashMap<String, String>();
	private Map<String, Integer> mIcons = new HashMap<String, Integer>();

	public void put(String extension, String mimetype, int icon) {
		mMimeTypes.put(extension.toLowerCase(Locale.US), mimetype);
		if (icon > 0) {
			mIcons.put(mimetype, icon);
		}
	}

	/**
	 * The type for the path's extension, compared in lower case; null when the extension is
	 * unknown or the name has none.
	 */
	public String getMimeType(String path) {
		int dot = path.lastIndexOf('.');
		if (dot < 0 || dot < path.lastIndexOf('/')) {
			return null;
		}
		return mMimeTypes.get(path.substring(dot).toLowerCase(Locale.US));
	}

	/**
	 * The drawable id for the type, or 0 when it has none.
	 */
	public int getIcon(String mimetype) {
		Integer icon = mIcons.get(mimetype);
		return icon == null ? 0 : icon;
	}
}
