/*
 * Shows the text extracted from the file whose path is the launching intent's data URI; if
 * extraction fails, it shows an error dialog that closes the activity. A context menu on the text
 * view copies all of the text to the clipboard, using the newer or older clipboard API depending
 * on the platform level.
 */
package com.quatenix.android.filter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

import org.quatenix.openintents.filemanager.Logger;
import org.quatenix.openintents.filemanager.R;

public class TextViewActivity extends SherlockActivity {
	private TextView mTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 레이아웃
		setContentView(R.layout.activity_textview);

		Intent intent = getIntent();
		Uri uri = intent.getData();
		
		String fpath = uri.getPath();

		Logger.d("TEXT Ext Start... %s", fpath);
		TextExtract te = new TextExtract();
		Logger.d(".................. End ");

		// 결과 text
		mTextView = (TextView) findViewById(R.id.edit_TextResult);
		registerForContextMenu(mTextView);
		try {
			// For a missing file or a directory, getText returns null, which leaves the view empty
			// instead of showing the dialog.
			mTextView.setText(te.getText(fpath));
		} catch (Exception e) {
			int errorCode = FilterException.ERROR_SN3_UNKNOWN;
			if (e instanceof FilterException) {
				errorCode = ((FilterException) e).getErrorCode();
			}

			Logger.e(e);
			showErrorDialog(errorCode);
		}
	}

	private void showErrorDialog(int errorCode) {
		int errorMessage = getStringResourceIdForErrorCode(errorCode);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Info").setMessage(errorMessage).setNeutralButton("OK", null);
		AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		dialog.show();
	}

	private int getStringResourceIdForErrorCode(int errorCode) {
		// Looks up a string named after the code, so 31103 looks up filter_error_31103; an unknown
		// name gives id 0, which falls back to the generic message.
		int id = getResources().getIdentifier("filter_error_" + errorCode, "string", getPackageName());
		if (id == 0) {
			id = R.string.filter_error_unknown;
		}
		return id;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		TextView tv = (TextView) v;
		CharSequence cs = tv.getText();
		// The header shows the full text, and the single item has id 0; onContextItemSelected
		// copies on any item without checking its id.
		menu.setHeaderTitle(cs).add(0, 0, 0, R.string.copy_all_text);
	}
	
	
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressLint("NewApi")
	public boolean onContextItemSelected(MenuItem item) {
		// Above API level 10 it uses the android.content ClipboardManager with ClipData; older
		// devices get the android.text one.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("", mTextView.getText());
			clipboard.setPrimaryClip(clip);

		} else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(mTextView.getText());
		}
		return true;
	}
}
