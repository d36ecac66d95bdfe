/*
 * Builds a popup menu anchored to a view on ActionBarSherlock classes. The constructor makes a
 * MenuBuilder, registers this object as its callback, and wraps the builder in a MenuPopupHelper.
 * Items come from inflate or getMenu, and show, dismiss and isShowing pass straight to the helper.
 * A selected item comes back through onMenuItemSelected to the listener.
 */
package com.quatenix.android.menu;

import android.content.Context;
import android.view.View;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.internal.view.menu.MenuPopupHelper;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/**
 * A popup menu anchored to a view, built on ActionBarSherlock's MenuBuilder and MenuPopupHelper.
 * A picked item reaches the OnMenuItemClickListener and closes the popup.
 */
public class FakePopupMenu implements MenuBuilder.Callback {

    public interface OnMenuItemClickListener {
        public boolean onMenuItemClick(MenuItem item);
    }

    public interface OnDismissListener {
        public void onDismiss(FakePopupMenu menu);
    }

    private Context mContext;
    private MenuBuilder mMenu;
    private MenuPopupHelper mPopup;
    private OnMenuItemClickListener mMenuItemClickListener;

    public FakePopupMenu(Context context, View anchor) {
        mContext = context;
        mMenu = new MenuBuilder(context);
        // This is what routes the builder's selection reports to onMenuItemSelected below.
        mMenu.setCallback(this);
        mPopup = new MenuPopupHelper(context, mMenu, anchor);
    }

    public Menu getMenu() {
        return mMenu;
    }

    public void inflate(int menuRes) {
        // Adds the resource's items to the same builder that the popup shows.
        new MenuInflater(mContext).inflate(menuRes, mMenu);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mMenuItemClickListener = listener;
    }

    public void show() {
        mPopup.show();
    }

    public void dismiss() {
        mPopup.dismiss();
    }

    public boolean isShowing() {
        return mPopup.isShowing();
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        // With no listener set this returns false, so the item counts as unhandled; otherwise the
        // listener's answer is returned.
        return mMenuItemClickListener != null && mMenuItemClickListener.onMenuItemClick(item);
    }

    /**
     * Mode changes are ignored.
     */
    @Override
    public void onMenuModeChange(MenuBuilder menu) {
    }
}
