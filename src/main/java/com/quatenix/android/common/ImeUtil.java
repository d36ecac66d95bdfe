/*
 * Accepts a search, done, go or null editor action as a search trigger, but only with no key event
 * or on key release.
 */
package com.quatenix.android.common;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

public class ImeUtil {

	public static boolean isValidSearchAction(int actionId, KeyEvent event) {
		return (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
				|| actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_NULL)
				&& (event == null || event.getAction() == KeyEvent.ACTION_UP);
	}
}
