/*
 * Shows search results over the text index. A keyword from the launching intent, the keyword
 * field's search action, the search button or a sort choice calls doSearch. doSearch puts the
 * trimmed keyword and an ORDER BY clause into a Bundle and restarts loader 1. The loader queries
 * file names and extracted text with LIKE on a background thread, retrying while the tables do not
 * exist yet. Its cursor goes into the inner adapter, which renders name, path, MIME icon, readable
 * size and date, and tags each row with its MIME type. A tap uses that tag to open the file with
 * ACTION_VIEW.
 */
package com.quatenix.android.search;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.quatenix.android.common.ImeUtil;
import com.quatenix.android.menu.FakePopupMenu;

import java.io.File;
import java.util.List;

import org.quatenix.openintents.filemanager.FileManagerApplication;
import org.quatenix.openintents.filemanager.Logger;
import org.quatenix.openintents.filemanager.R;
import org.quatenix.openintents.filemanager.util.FileUtils;
import org.quatenix.openintents.filemanager.util.ImageUtils;
import org.quatenix.openintents.filemanager.util.MimeTypeParser;
import org.quatenix.openintents.filemanager.util.MimeTypes;

public class ResultListViewActivity extends SherlockFragmentActivity implements
		AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Cursor> {

	private EditText edtKeyword;
	private Button btnSearch;
	private SortButton btnSort;

	/**
	 * Shared database manager taken from the application object; it is queried on the loader's
	 * background thread.
	 */
	private IRDBManager mDbMgr;
	private QuatenixCursorAdapter mAdapter;

	private Context mCtx;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.activity_resultview);
		
		mDbMgr = ((FileManagerApplication) this.getApplication())
				.getDbManager();
		mAdapter = new QuatenixCursorAdapter(this.getApplicationContext(), null);
		ListView lv = (ListView) findViewById(android.R.id.list);
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(this);
		
		// The empty view doubles as a status line: doSearch sets it to the searching message and
		// onLoadFinished sets it to the no-result message.
		TextView tv = (TextView) findViewById(R.id.empty);
		lv.setEmptyView(tv);

		btnSearch = (Button) findViewById(R.id.btn_search);
		edtKeyword = (EditText) findViewById(R.id.edt_keyword);
		mCtx = this.getApplicationContext();
		
		btnSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				doSearch();
			}
		});
		
		btnSort = (SortButton) findViewById(R.id.btn_sort);
		// Choosing a sort option reruns the current search so the new ORDER BY takes effect.
		btnSort.setMenuListener(new FakePopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				doSearch();
				return true;
			}
		});
		
		// A keyword passed by SearchViewActivity is placed in the field with the cursor at its end
		// and searched at once.
		String kwd = getIntent().getStringExtra("keyword");
		if(kwd != null) {
	        edtKeyword.setText(kwd);
	        edtKeyword.setSelection(kwd.length());
	        doSearch();
		}

		//엔터키 처리, 검색 수행.
		TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId,
					KeyEvent event) {
				// Enter or the IME search action runs the search; the listener returns true in
				// every case, consuming all editor actions.
				if(ImeUtil.isValidSearchAction(actionId, event)) {					
					doSearch();
				}
				return true;
			}
		};
		edtKeyword.setOnEditorActionListener(editorActionListener);

		Runnable run = new Runnable() {
			@Override
			public void run() {
				edtKeyword.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		        if(imm != null) {
					imm.hideSoftInputFromWindow(edtKeyword.getWindowToken(), 0);
				}
			}
		};	

		// Runs 300 ms later on the UI thread, clearing focus from the keyword field and hiding the
		// soft keyboard.
		edtKeyword.postDelayed(run, 300);
	}

	private void doSearch() {
		String keyword = edtKeyword.getText().toString();
		// Keywords of only whitespace are ignored; otherwise the trimmed text is searched, e.g. "
		// memo " becomes "memo".
		if(!keyword.trim().equals("")) {
			TextView textView = (TextView) findViewById(R.id.empty);
			textView.setText(R.string.dosearch);
			doSearch(keyword.trim());
			InputMethodManager imm = (InputMethodManager) mCtx.getSystemService(Context.INPUT_METHOD_SERVICE);
	        if(imm != null) {
				imm.hideSoftInputFromWindow(edtKeyword.getWindowToken(), 0);
			}
		}
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Cursor item = (Cursor) parent.getItemAtPosition(position);
		String filename = item.getString(item.getColumnIndex("file_name"));
		String filepath = item.getString(item.getColumnIndex("file_path"));
		
		String path = "";
		// Joins directory and name without doubling the separator, e.g. "/sdcard/docs" and "a.pdf"
		// give "/sdcard/docs/a.pdf", while "/sdcard/" and "a.pdf" give "/sdcard/a.pdf".
		if(filepath.endsWith("/") || filename.startsWith("/")) {
			path = filepath + filename;
		} else {
			path = filepath + "/" + filename; 
		}
		
		Logger.d(path);
		
		File aFile = new File(path);
		// A file deleted since indexing is reported with a toast instead of being opened.
		if(aFile.exists()) {
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
			Uri data = FileUtils.getUri(aFile);
			// The MIME type was stored as the row view's tag in bindView.
			intent.setDataAndType(data, (String) view.getTag());			

			// If no app handles the type, the tap has no effect.
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
			}
		} else {
			Toast.makeText(this, "File not found. Need a re-build index data", Toast.LENGTH_SHORT).show();
		}
		
	}

	private void doSearch(String keyword) {
		Bundle args = new Bundle();
		args.putString("keyword", keyword);
		// Only two fixed ORDER BY strings can result, and the loader appends them to the SQL text
		// directly.
		args.putString("sort", btnSort.getSelectedSortId() == R.id.menu_sort_by_name ? "file_name ASC" : "file_updt DESC");
		// Restarting loader 1 replaces its previous query with this keyword and sort.
		getSupportLoaderManager().restartLoader(1, args, this);
	}
	
    public Loader<Cursor> onCreateLoader(int id, final Bundle args) {
		final String keyword = args.getString("keyword");
		final String sort = args.getString("sort");
		
    	return new SimpleCursorLoader(this) {
			@Override
    		public Cursor loadInBackground() {
				// Retries up to three times, one second apart, while the error mentions "no such
				// table". Any other error, or three such failures, returns null, which leaves the
				// list empty.
				int maxTry = 3;
				int currCount = 0;
				while(currCount < maxTry) {
					try {
				        // The keyword is bound twice with % on each side, matching it anywhere in
				        // the file name or in the extracted text in file_text; id is aliased to
				        // _id for CursorAdapter.
				        String[] selectionArgs = {"%" + keyword + "%", "%" + keyword + "%"};
						return mDbMgr.rawQuery("select id as _id, file_name, file_path, file_size, file_updt " +
					    			"from FILE_INFO where file_name like ? or id in (select id from file_text where file_text like ?) ORDER BY " + sort, selectionArgs);
					} catch(Exception e) {
						if(e.getMessage().contains("no such table")) {
							SystemClock.sleep(1000);
							currCount++;
						} else {
							break;
						}
					}
				}
				
				return null;
    		}
    	};
    }

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// Replaces the list's cursor; a null result from the loader clears the list.
		mAdapter.swapCursor(data);
		TextView textView = (TextView) findViewById(R.id.empty);
		textView.setText(R.string.empty_result);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Detaches the cursor when the loader is reset so the adapter stops reading it.
		mAdapter.swapCursor(null);
	}
	
	/**
	 * Renders one result row and resolves its icon by MIME type; its context is the application
	 * context passed from onCreate.
	 */
	private class QuatenixCursorAdapter extends CursorAdapter {
		private static final String MIME_APK = "application/vnd.android.package-archive";
		private MimeTypes mMimeTypes;

		private Context mCtx;
		
		public QuatenixCursorAdapter(Context context, Cursor cursor) {
			super(context, cursor);
			mCtx = context;
			getMimeTypes();
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			ImageView imgFileIcon = (ImageView) view.findViewById(R.id.icon);
	        TextView txtFileName = (TextView) view.findViewById(R.id.name_entry);
	        TextView txtFilePath = (TextView) view.findViewById(R.id.path_entry);
	        TextView txtFileSize = (TextView) view.findViewById(R.id.size_entry);
	        TextView txtFileDate = (TextView) view.findViewById(R.id.date_entry);
	        
	        String fName = cursor.getString(cursor.getColumnIndex("file_name"));
	        String fPath = cursor.getString(cursor.getColumnIndex("file_path"));
	        
	        txtFileName.setText(fName);
	        txtFilePath.setText(fPath);
	        
	        String path = fPath + "/" + fName;
	        
	        Drawable genericFileIcon = context.getResources().getDrawable(R.drawable.icon_file);	
	        Drawable currentIcon = getDrawableForMimetype(new File(path), mMimeTypes.getMimeType(path));
	        // The MIME type tagged on the row view is what onItemClick uses to open the file.
	        view.setTag(mMimeTypes.getMimeType(path));
	        
	        // A found icon is scaled to the generic icon's intrinsic size so rows line up;
	        // otherwise the generic icon is used.
	        if (currentIcon == null) {
				currentIcon = genericFileIcon;
			} else {
				int w = genericFileIcon.getIntrinsicWidth();
				int h = genericFileIcon.getIntrinsicHeight();

				// Making all drawables equal size
				currentIcon = ImageUtils.resizeDrawable(currentIcon, w, h);
			}
	        
	        imgFileIcon.setImageDrawable(currentIcon);
	        
	        //file size
	        long fSize = cursor.getLong(cursor.getColumnIndex("file_size"));
	        String strFileSize = "";
	        // Integer division with strict thresholds: 1,500,000 bytes shows "1 MB", exactly
	        // 1,048,576 shows "1024 KB", 2048 shows "2 KB" and 1024 shows "1024 Bytes".
	        if(fSize > (1024 * 1024)) {
	        	strFileSize = (fSize / (1024 * 1024)) + " MB";
	        } else if(fSize > 1024) {
	        	strFileSize = (fSize / 1024) + " KB";
	        } else {
	        	strFileSize = fSize + " Bytes";
	        }
	        txtFileSize.setText(strFileSize);
	        
	        //file updt
	        String fUpdt = cursor.getString(cursor.getColumnIndex("file_updt"));
	        // Shown as stored, in the text form written by IndexTask.
	        txtFileDate.setText(fUpdt);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return LayoutInflater.from(context).inflate(R.layout.result_entry, parent, false);
		}
		
		/**
		 * Tries the icon inside an APK first, then the icon resource listed in the MIME table,
		 * then the icon of the last activity that can view the file. Returns null when the type is
		 * null or nothing is found.
		 */
		Drawable getDrawableForMimetype(File file, String mimetype) {
			if (mimetype == null) {
				return null;
			}

			Drawable ret = null;
			PackageManager pm = mCtx.getPackageManager();

			// For APKs, we want to display the custom icon of the APK.
			if (mimetype.equals(MIME_APK)) {
				// Icon for APK files = the APKs icon.
				String path = file.getPath();
				PackageInfo pInfo = pm.getPackageArchiveInfo(path,
						PackageManager.GET_ACTIVITIES);
				if (pInfo != null) {
					ApplicationInfo aInfo = pInfo.applicationInfo;
					// Pointing both source directories at the archive lets loadIcon read the icon
					// from the APK file itself.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
						aInfo.sourceDir = path;
						aInfo.publicSourceDir = path;
					}
					ret = aInfo.loadIcon(pm);
					return ret;
				}
			}

			int iconResource = mMimeTypes.getIcon(mimetype);
			// Missing resources are ignored and fall through to the viewer lookup below.
			if (iconResource > 0) {
				try {
					Resources r = pm.getResourcesForApplication(mCtx
							.getPackageName());
					ret = r.getDrawable(iconResource);
				} catch (android.content.res.Resources.NotFoundException e) {
				} catch (PackageManager.NameNotFoundException e) {
				}
			}

			if (ret == null) {
				// Icon of preferred application.
				Uri data = FileUtils.getUri(file);
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
				intent.setDataAndType(data, mimetype);

				List<ResolveInfo> lri = pm.queryIntentActivities(intent,
						PackageManager.MATCH_DEFAULT_ONLY);

				// TODO this should choose the best candidate, currently we
				// choose the last one.
				if (lri != null && lri.size() > 0) {
					int index = lri.size() - 1;
					ResolveInfo ri = lri.get(index);
					ret = ri.loadIcon(pm);
				} else {
					ret = null;
				}
			}
			return ret;
		}
		
		/**
		 * Loads the MIME table from R.xml.mimetypes. Any parse error is rethrown unchecked, so
		 * constructing the adapter fails instead of leaving mMimeTypes null.
		 */
		private void getMimeTypes() {
        	MimeTypeParser mtp = null;
			try {
				mtp = new MimeTypeParser(mCtx, mCtx.getPackageName());
			} catch (PackageManager.NameNotFoundException e) {
			}

			XmlResourceParser in = getResources().getXml(R.xml.mimetypes);

			try {
				mMimeTypes = mtp.fromXmlResource(in);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
        }
	}
	
}
