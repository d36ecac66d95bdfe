package org.quatenix.openintents.filemanager;

import android.graphics.drawable.Drawable;

/**
 * One entry of the browser's list: its text and its icon.
 */
class IconifiedText {
	private String mText;
	private Drawable mIcon;

	IconifiedText(String text, Drawable icon) {
		mText = text;
		mIcon = icon;
	}

	String getText() {
		return mText;
	}

	Drawable getIcon() {
		return mIcon;
	}
}
