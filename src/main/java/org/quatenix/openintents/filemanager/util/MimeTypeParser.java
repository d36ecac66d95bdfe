/*
 * Builds MimeTypes by walking an XML resource's pull-parser events. Each start tag named type adds
 * its extension, MIME type and icon resource id. All other tags are passed over.
 */
package org.quatenix.openintents.filemanager.util;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.XmlResourceParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads &lt;type extension="..." mimetype="..." icon="@drawable/..."/&gt; entries into MimeTypes.
 */
public class MimeTypeParser {

	/**
	 * Keeps nothing from the context; the lookup only checks that the package resolves.
	 */
	public MimeTypeParser(Context context, String packageName) throws NameNotFoundException {
		// Fails as the package manager does when the package is unknown.
		context.getPackageManager().getResourcesForApplication(packageName);
	}

	public MimeTypes fromXmlResource(XmlResourceParser in) throws XmlPullParserException, IOException {
		MimeTypes mimeTypes = new MimeTypes();
		// Reads from the parser's current event until END_DOCUMENT, so entries before the current
		// position are not seen.
		for (int event = in.getEventType(); event != XmlPullParser.END_DOCUMENT; event = in.next()) {
			if (event == XmlPullParser.START_TAG && "type".equals(in.getName())) {
				// A missing icon attribute gives 0, which MimeTypes.put does not store as an icon.
				mimeTypes.put(in.getAttributeValue(null, "extension"), in.getAttributeValue(null, "mimetype"),
						in.getAttributeResourceValue(null, "icon", 0));
			}
		}
		return mimeTypes;
	}
}
