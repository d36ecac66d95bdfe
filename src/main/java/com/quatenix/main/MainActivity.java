/*
 * Hosts a two-tab screen, search first and file browser second, each tab running its own activity
 * from an intent. On creation it starts the file event service and wires the overflow-style button
 * so menu preparation and item selection are forwarded to the current tab's activity when that
 * activity implements IFakeMenuCallback. The hardware menu key is captured to open that popup
 * instead. It also builds the about dialog and handles the settings, reindex and about items.
 */
package com.quatenix.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.quatenix.android.menu.FakeOverflowButton;
import com.quatenix.android.menu.IFakeMenuCallback;
import com.quatenix.android.search.FileEventManagerService;
import com.quatenix.android.search.SearchViewActivity;

import org.quatenix.openintents.filemanager.FileManagerActivity;
import org.quatenix.openintents.filemanager.Logger;
import org.quatenix.openintents.filemanager.PreferenceActivity;
import org.quatenix.openintents.filemanager.R;
import org.quatenix.openintents.util.VersionUtils;

public class MainActivity extends SherlockTabActivity {
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.main);
        
        // Started on every onCreate, including re-creations, with no extras, unlike the full
        // reindex request below.
        Intent serviceIntent = new Intent(MainActivity.this,
				FileEventManagerService.class);
		this.startService(serviceIntent);

		//fake overflow button begin
		FakeOverflowButton menuButton = (FakeOverflowButton) findViewById(R.id.fake_overflow_button);
		menuButton.setMenuRes(R.menu.main_menu);
		// Both methods return true whatever the tab activity does, and forward nothing when the
		// current activity does not implement IFakeMenuCallback.
		menuButton.setFakeMenuCallback(new IFakeMenuCallback() {

			@Override
			public boolean dispatchPrepareFakeMenu(Menu menu) {
				Activity curr = getCurrentActivity();
				Logger.d("curr activity : %s", curr.getClass().toString());
				if (curr instanceof IFakeMenuCallback) {
					IFakeMenuCallback fakeMenuCallback = (IFakeMenuCallback) curr;
					fakeMenuCallback.dispatchPrepareFakeMenu(menu);
				}
				
				return true;
			}

			@Override
			public boolean dispatchFakeMenuItemSelected(MenuItem item) {
				Activity curr = getCurrentActivity();
				if (curr instanceof IFakeMenuCallback) {
					IFakeMenuCallback fakeMenuCallback = (IFakeMenuCallback) curr;
					fakeMenuCallback.dispatchFakeMenuItemSelected(item);
				}
				return true;
			}
			
		});
		//fake overflow button end
		

		Intent searchIntent = new Intent(this, SearchViewActivity.class);
        addTab(R.string.tab_file_search, searchIntent);
        
        Intent browseIntent = new Intent(this, FileManagerActivity.class);
        browseIntent.setAction(Intent.ACTION_VIEW);
        // SINGLE_TOP asks that a FileManagerActivity already on top be reused rather than stacked
        // again.
        browseIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        addTab(R.string.tab_file_browser, browseIntent);
        
    }
    
    /**
     * label is a string resource id whose text is both the tab tag and the text of the inflated
     * indicator, so two tabs with the same label share a tag.
     */
    private void addTab(int label, Intent intent) {
        TabHost tabHost = getTabHost();
        
        String lblStr = getString(label);
        TextView tab = (TextView) LayoutInflater.from(this).inflate(R.layout.tab_item, null);
        tab.setText(label);
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(lblStr)
        	.setIndicator(tab)
        	.setContent(intent);
        tabHost.addTab(tabSpec);
    }

    public void showFakeMenu() {
		FakeOverflowButton btn = (FakeOverflowButton) findViewById(R.id.fake_overflow_button);
		btn.showFakeMenu();
	}
    
    public void hideFakeMenu() {
		FakeOverflowButton btn = (FakeOverflowButton) findViewById(R.id.fake_overflow_button);
		btn.hideFakeMenu();
	}
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Consuming the menu key down keeps the default menu handling from running; the popup
    	// opens on key up.
    	switch (keyCode) {
    	case KeyEvent.KEYCODE_MENU:
			return true;
    	}
    	return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	// For the menu key the result stays true without calling super; every other key gets the
    	// default handling.
    	boolean result = true;
    	switch (keyCode) {
    	case KeyEvent.KEYCODE_MENU:
    		/*show fake menu*/
    		showFakeMenu();
    		break;
    	default:
    		result = super.onKeyUp(keyCode, event);
    		break;
    	}
    	return result;
    }
    
    public void showAboutDialog() {
    	// The message is the name and version line, a blank line, then the about text, placed in a
    	// ScrollView so long text can scroll.
    	StringBuilder sb = new StringBuilder();
		String version = VersionUtils.getVersionNumber(this);
		final String appname = VersionUtils.getApplicationName(MainActivity.this);
		final String appnameVersion = getString(
				R.string.oi_distribution_name_and_version, 
				appname,
				version);
		sb.append(appnameVersion)
		.append("\n")
		.append("\n");
		sb.append(getResources().getString(R.string.about_quatenix));
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		ScrollView sView = new ScrollView(getApplicationContext());
		 TextView tView = new TextView(getApplicationContext());
		 tView.setPadding(20, 20, 20, 20); 
		 tView.setText(sb.toString());
		 tView.setTextAppearance(this, android.R.style.TextAppearance_Medium); 
		 sView.addView(tView);
		builder.setTitle(R.string.oi_distribution_about);
		builder.setIcon(R.drawable.ic_menu_info_details);
		builder.setView(sView);
		builder.setNeutralButton(R.string.close, null);
		AlertDialog dialog = builder.create();
		dialog.show();
	
    }

	/***
	 * Dispatch Callback for FakeOverflowMenu selections.
	 * @param item
	 */
    public void dispatchFakeMenuItemSelectedDefault(MenuItem item) {
		// Ids other than settings, reindex and info are ignored.
		switch (item.getItemId()) {
		case R.id.menu_settings:
			Intent intent = new Intent(MainActivity.this,
				PreferenceActivity.class);
			startActivity(intent);
			break;
		case R.id.menu_reindex:
			//fullindexing begin (re-creation of whole index db).
			Intent serviceIntent = new Intent(MainActivity.this,
					FileEventManagerService.class);
			// This extra set to true is what tells this request apart from the plain service start
			// in onCreate.
			serviceIntent.putExtra("fullindex", true);
			startService(serviceIntent);
			//fullindexing end
			break;
		case R.id.menu_info:
			showAboutDialog();
			break;
		}
	}
    
    
}
