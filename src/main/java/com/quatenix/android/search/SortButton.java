/*
 * A sort picker button: clicking opens a popup built from the sort menu resource, and picking an
 * entry stores that item's id, swaps the icon and forwards the same item to an optional outside
 * listener. It starts on name sort, and callers read the current choice through getSelectedSortId.
 */
package com.quatenix.android.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.actionbarsherlock.internal.view.View_HasStateListenerSupport;
import com.actionbarsherlock.internal.view.View_OnAttachStateChangeListener;
import com.actionbarsherlock.view.MenuItem;
import com.quatenix.android.menu.FakePopupMenu;

import org.quatenix.openintents.filemanager.R;

/***
 * SortButton. Consists of an image button that opens FakeMenu with sorting options.
 */
public class SortButton extends ImageButton 
	implements View_HasStateListenerSupport, View.OnClickListener, FakePopupMenu.OnMenuItemClickListener {
	
	public SortButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SortButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SortButton(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Menu item id of the current sort; init sets the name-sort id, so it is valid before any
	 * click.
	 */
	private int selectedSortId;
	private FakePopupMenu.OnMenuItemClickListener listener;
	/***
	 * attach OnMenuItemClickListener for passing menu selection events from
	 * FakeMenu.
	 */
	public void setMenuListener(FakePopupMenu.OnMenuItemClickListener listener) {
		this.listener = listener;
	}
	
	private void init() {
		setImageResource(R.drawable.ic_menu_sort_alphabetically);
		selectedSortId = R.id.menu_sort_by_name;
		setOnClickListener(this);
	}
	

	@Override
	public void addOnAttachStateChangeListener(
			View_OnAttachStateChangeListener listener) {
	}

	@Override
	public void removeOnAttachStateChangeListener(
			View_OnAttachStateChangeListener listener) {
	}
	
	/***
	 * returns the menu item id of the current sort selection.
	 */
	public int getSelectedSortId() {
		return selectedSortId;
	}

	@Override
	public void onClick(View v) {
		// A fresh popup anchored to the clicked view is built on every click, with this button as
		// its item listener.
		FakePopupMenu menu = new FakePopupMenu(v.getContext(), v);
		menu.inflate(R.menu.sort_menu);
		menu.setOnMenuItemClickListener(this);
		menu.show();
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		selectedSortId = item.getItemId();
		// Only the name-sort id keeps the alphabetical icon; any other id shows the size icon.
		if (selectedSortId == R.id.menu_sort_by_name) {
			setImageResource(R.drawable.ic_menu_sort_alphabetically);
		} else {
			setImageResource(R.drawable.ic_menu_sort_by_size);
		}
		// The listener runs after the id and icon change, so it can read the new choice; the click
		// counts as handled even with no listener.
		if (listener != null) {
			listener.onMenuItemClick(item);
		}
		return true;
	}


}
