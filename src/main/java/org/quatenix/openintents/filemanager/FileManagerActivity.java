/*
 * Shows one folder at a time. refreshList builds two parallel lists: mEntries holds the Files and
 * the adapter holds the rows. Because their order is the same, a list position indexes both. Taps,
 * long presses and the Back key move mCurrentDir and relist. Picked files wait in mPicked until
 * paste hands a copy of them to a copy or move task aimed at the folder shown, and finished
 * relists once the task reports back. The fake menu calls come from MainActivity, and any item
 * other than Paste goes back to it.
 */
package org.quatenix.openintents.filemanager;

import android.app.Activity;
import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.quatenix.android.common.FilesUtil;
import com.quatenix.android.fileop.AbstractTask;
import com.quatenix.android.fileop.FileCopyTask;
import com.quatenix.android.fileop.FileMoveTask;
import com.quatenix.android.fileop.IFileOpCallback;
import com.quatenix.android.menu.IFakeMenuCallback;
import com.quatenix.main.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.quatenix.openintents.filemanager.util.FileUtils;
import org.quatenix.openintents.filemanager.util.MimeTypeParser;
import org.quatenix.openintents.filemanager.util.MimeTypes;

/**
 * The browser tab. Lists the current folder, storage roots first when it is a root, then folders,
 * then files, in the order that the settings give. Files picked with Copy or Move from the long
 * press menu go by Paste, in the overflow menu, into the folder shown then.
 */
public class FileManagerActivity extends ListActivity implements IFakeMenuCallback, IFileOpCallback {
	/**
	 * These are the storage roots. A root lists the other roots above its own contents, and Back
	 * stops at a root.
	 */
	private File[] mRoots;
	private File mCurrentDir;
	/** The files behind the list's rows, in the order shown. */
	private List<File> mEntries = new ArrayList<File>();
	/**
	 * Files picked and not yet pasted. Paste is shown only while this list is non-empty.
	 */
	private List<File> mPicked = new ArrayList<File>();
	/**
	 * True when the batch was picked with Move, false when it was picked with Copy.
	 */
	private boolean mPickedForMove;
	private MimeTypes mMimeTypes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filelist);
		registerForContextMenu(getListView());

		try {
			// Any parse failure is rethrown unchecked, so the activity fails at creation rather
			// than running without MIME types.
			mMimeTypes = new MimeTypeParser(this, getPackageName()).fromXmlResource(getResources().getXml(R.xml.mimetypes));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		mRoots = FilesUtil.getExtDirRoots();
		// Starts at the first root, so the roots array must not be empty.
		mCurrentDir = mRoots[0];
	}

	/**
	 * Lists again on every return, so that the order follows changed settings.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		refreshList();
	}

	/**
	 * Uses File.equals, which compares paths, not file identity.
	 */
	private boolean isRoot(File dir) {
		for (File root : mRoots) {
			if (root.equals(dir)) {
				return true;
			}
		}
		return false;
	}

	private void refreshList() {
		DirectoryContents contents = new DirectoryContents();
		contents.listSdCard = new ArrayList<IconifiedText>();
		contents.listDir = new ArrayList<IconifiedText>();
		contents.listFile = new ArrayList<IconifiedText>();

		List<File> sdCards = new ArrayList<File>();
		List<File> dirs = new ArrayList<File>();
		List<File> files = new ArrayList<File>();
		// Only at a root are the other roots listed first. Each is shown by its absolute path, and
		// the current one is left out.
		if (isRoot(mCurrentDir)) {
			for (File root : mRoots) {
				if (!root.equals(mCurrentDir)) {
					sdCards.add(root);
				}
			}
		}
		// listFiles returns null for an unreadable folder, which then lists only roots, if any.
		File[] children = mCurrentDir.listFiles();
		if (children != null) {
			for (File child : children) {
				(child.isDirectory() ? dirs : files).add(child);
			}
		}
		// The settings are read on each listing, which is why a resume picks up changed settings.
		int sortBy = PreferenceActivity.getSortBy(this);
		boolean ascending = PreferenceActivity.getAscending(this);
		Collections.sort(dirs, Comparators.getForDirectory(sortBy, ascending));
		Collections.sort(files, Comparators.getForFile(sortBy, ascending));

		for (File f : sdCards) {
			contents.listSdCard.add(new IconifiedText(f.getAbsolutePath(), getResources().getDrawable(R.drawable.icon_sdcard)));
		}
		for (File f : dirs) {
			contents.listDir.add(new IconifiedText(f.getName(), getResources().getDrawable(R.drawable.icon_folder)));
		}
		for (File f : files) {
			// A name with no known extension gives a null type. getIcon then returns 0, so the
			// generic file icon is used.
			int icon = mMimeTypes.getIcon(mMimeTypes.getMimeType(f.getName()));
			contents.listFile.add(new IconifiedText(f.getName(), getResources().getDrawable(icon > 0 ? icon : R.drawable.icon_file)));
		}

		// Rebuilt in the same order as items below: roots, then folders, then files. Every
		// position then means the same File in both lists.
		mEntries.clear();
		mEntries.addAll(sdCards);
		mEntries.addAll(dirs);
		mEntries.addAll(files);
		List<IconifiedText> items = new ArrayList<IconifiedText>(contents.listSdCard);
		items.addAll(contents.listDir);
		items.addAll(contents.listFile);

		((TextView) findViewById(R.id.path_entry)).setText(mCurrentDir.getAbsolutePath());
		setListAdapter(new ArrayAdapter<IconifiedText>(this, R.layout.filelist_item, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled row view when one is given, and inflates a new one only when
				// none is.
				View view = convertView != null ? convertView
						: getLayoutInflater().inflate(R.layout.filelist_item, parent, false);
				IconifiedText item = getItem(position);
				((ImageView) view.findViewById(R.id.icon)).setImageDrawable(item.getIcon());
				((TextView) view.findViewById(R.id.name_entry)).setText(item.getText());
				return view;
			}
		});
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Position maps straight into mEntries, which relies on the order kept in refreshList.
		File file = mEntries.get(position);
		if (file.isDirectory()) {
			mCurrentDir = file;
			refreshList();
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(FileUtils.getUri(file), mMimeTypes.getMimeType(file.getName()));
			// When no activity can view the type, the exception is caught and the tap does
			// nothing.
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
			}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Only files get the Copy and Move menu; folders and roots get none.
		File file = mEntries.get(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
		if (file.isFile()) {
			menu.setHeaderTitle(file.getName());
			getMenuInflater().inflate(R.menu.file_context, menu);
		}
	}

	/**
	 * Copy and Move pick the file. Picking for the other operation starts a new batch.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		File file = mEntries.get(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
		boolean move = item.getItemId() == R.id.menu_move;
		// Any item other than Move counts as Copy. For example, picking b.txt with Copy and then
		// C.TXT with Move clears b.txt, leaving only C.TXT to move.
		if (move != mPickedForMove) {
			mPicked.clear();
			mPickedForMove = move;
		}
		// Picking the same file twice adds it once, since contains compares paths.
		if (!mPicked.contains(file)) {
			mPicked.add(file);
		}
		return true;
	}

	private void paste() {
		AbstractTask task = mPickedForMove ? new FileMoveTask() : new FileCopyTask();
		task.setActivity(this);
		// The task gets its own copy, so clearing mPicked just below leaves the task's list
		// intact.
		task.setFromFiles(new ArrayList<File>(mPicked));
		// The target is the folder shown when Paste is chosen, not the one the files were picked
		// in.
		task.setToDir(mCurrentDir);
		mPicked.clear();
		task.execute();
	}

	@Override
	public void finished() {
		// Relists so that pasted or moved files appear.
		refreshList();
	}

	@Override
	public boolean dispatchPrepareFakeMenu(Menu menu) {
		menu.findItem(R.id.menu_settings).setVisible(true);
		menu.findItem(R.id.menu_reindex).setVisible(true);
		menu.findItem(R.id.menu_info).setVisible(true);
		// Paste is visible only while a batch is waiting.
		menu.findItem(R.id.menu_paste).setVisible(!mPicked.isEmpty());
		return true;
	}

	@Override
	public boolean dispatchFakeMenuItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_paste) {
			// Every other item is handled by MainActivity's default handler, when this tab runs
			// inside MainActivity.
			paste();
		} else if (getParent() instanceof MainActivity) {
			((MainActivity) getParent()).dispatchFakeMenuItemSelectedDefault(item);
		}
		return true;
	}

	/**
	 * Back goes up one folder until a storage root is shown. MENU is consumed on key down and
	 * opens the fake menu on key up, as on the search tab.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK && !isRoot(mCurrentDir)) {
			// Below a root the parent always exists, so going up is one folder per press.
			mCurrentDir = mCurrentDir.getParentFile();
			refreshList();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// MENU opens MainActivity's fake menu instead of the activity's own options menu.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			Activity parent = getParent();
			if (parent instanceof MainActivity) {
				((MainActivity) parent).showFakeMenu();
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
