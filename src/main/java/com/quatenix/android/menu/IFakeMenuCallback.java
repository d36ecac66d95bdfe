package com.quatenix.android.menu;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * The button ignores the boolean results of both methods.
 */
public interface IFakeMenuCallback {
    /**
     * called to prepare fake overflow menu when popup menu is opened.
     * We update items in menu and sets checked status of items according to status.
     * @param menu
     * @return result of preparing the menu.
     */
    public boolean dispatchPrepareFakeMenu(Menu menu);
    
    /**
     * called when popup menu item is selected.
     * @param item
     * @return true for success.
     */
    public boolean dispatchFakeMenuItemSelected(MenuItem item);
}
