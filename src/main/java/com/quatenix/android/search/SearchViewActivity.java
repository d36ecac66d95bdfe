/*
 * Shows the first search screen, with a hint rendered from HTML. A search action with a non-blank
 * keyword opens ResultListViewActivity. The screen also drives a fake options menu: only the
 * reindex and info items are shown, selections go to a hosting MainActivity, and the menu key
 * opens that host's fake menu.
 */
package com.quatenix.android.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.quatenix.android.common.ImeUtil;
import com.quatenix.android.menu.IFakeMenuCallback;
import com.quatenix.main.MainActivity;

import org.quatenix.openintents.filemanager.R;

public class SearchViewActivity extends Activity implements IFakeMenuCallback {
	@Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.search);

        final TextView textView = (TextView) findViewById(R.id.empty);
        Spanned sp = Html.fromHtml(this.getString(R.string.first_search));
        textView.setText(sp);
        
        final EditText editText = (EditText) findViewById(R.id.edt_keyword);

		TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId,
					KeyEvent event) {
				if(ImeUtil.isValidSearchAction(actionId, event)) {
					String keyword = editText.getText().toString().trim();
					// Blank input does nothing; the trimmed keyword becomes the "keyword" extra
					// that ResultListViewActivity searches on start.
					if(keyword.length() > 0) {
						Intent i = new Intent(SearchViewActivity.this, ResultListViewActivity.class);
						i.putExtra("keyword", keyword);
						SearchViewActivity.this.startActivity(i);
					}
				}
				return true;
			}
		};
		editText.setOnEditorActionListener(editorActionListener);
	}

	@Override
	public boolean dispatchPrepareFakeMenu(Menu menu) {
		// Hides every item, then shows only reindex and info.
		int size = menu.size();
		for(int i = 0; i < size; i++) {
			menu.getItem(i).setVisible(false);
		}
		
		menu.findItem(R.id.menu_reindex).setVisible(true);
		menu.findItem(R.id.menu_info).setVisible(true);
		
		return true;
	}

	@Override
	public boolean dispatchFakeMenuItemSelected(MenuItem item) {
		// Selection is handled by the hosting MainActivity; outside one it is consumed with no
		// action.
		Activity parent = this.getParent();
		if (parent instanceof MainActivity) {
			((MainActivity) parent).dispatchFakeMenuItemSelectedDefault(item);
		}
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu key down is consumed so the platform menu does not open; onKeyUp shows the host's
		// fake menu instead.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			Activity parent = getParent();
			if (parent instanceof MainActivity) {
				((MainActivity) parent).showFakeMenu();
			}
			result = true;
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}
}
