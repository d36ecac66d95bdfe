/*
 * Robolectric tests of the browser tab running inside MainActivity, on a temporary storage tree.
 * sdcard is made the primary root and usb is a sibling folder; Device.storage makes such siblings
 * roots too. Each test starts on tab 1 with sdcard listed. It drives the list by row text, the
 * long press menu and the fake overflow popup, then checks rows, intents, files on disk, toasts
 * and dialogs.
 */
package org.quatenix.openintents.filemanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.quatenix.main.MainActivity;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class BrowserTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File sdcard;
	private File usb;
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private FileManagerActivity browser;

	@Before
	public void openBrowserTab() throws Exception {
		// The names mix upper and lower case, so a case-ignoring order can be told apart. The
		// three files get distinct sizes of 50, 5 and 1 bytes.
		sdcard = Device.storage(new File(tmp.getRoot(), "sdcard"));
		usb = new File(tmp.getRoot(), "usb");
		usb.mkdir();
		new File(sdcard, "b_dir").mkdir();
		ServiceTest.write(new File(sdcard, "A_dir/inner.txt"), "inner");
		ServiceTest.write(new File(sdcard, "b.txt"), "12345");
		ServiceTest.write(new File(sdcard, "a.pdf"), "x".repeat(50));
		ServiceTest.write(new File(sdcard, "C.TXT"), "1");
		controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
		main = controller.get();
		// Tab 1 is the browser; its activity is fetched after the switch.
		main.getTabHost().setCurrentTab(1);
		browser = (FileManagerActivity) main.getCurrentActivity();
		Device.idle();
	}

	private List<String> rows() {
		// A row's texts are joined by "|". The icon has no text, so stripping it leaves just the
		// name.
		return Device.listRows(browser).stream().map(r -> r.replace("|", "")).toList();
	}

	private void tap(String name) {
		ListView list = browser.getListView();
		// Assumes the list is not scrolled, so the row index is also the child index.
		int position = rows().indexOf(name);
		list.performItemClick(list.getChildAt(position), position, position);
	}

	private void back() {
		// This is a full press, down then up, dispatched to MainActivity rather than to the tab.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Long-presses the file and picks Copy or Move. */
	private void pick(String name, String operation) {
		// Laying out first gives the list child views to long-press.
		Device.layout(main);
		browser.getListView().getChildAt(rows().indexOf(name)).performLongClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(List.of("Copy", "Move"), List.of(menu.getListView().getAdapter().getItem(0).toString(),
				menu.getListView().getAdapter().getItem(1).toString()));
		// Copy is item 0 and Move is item 1, as asserted just above.
		menu.getListView().performItemClick(null, operation.equals("Copy") ? 0 : 1, 0);
	}

	private void paste(String done) throws Exception {
		main.findViewById(R.id.fake_overflow_button).performClick();
		Device.idle();
		// Paste leads the list only because something is picked.
		assertEquals(List.of("Paste", "Settings", "Rebuild index", "About"), Device.popupItems());
		Device.pickPopupItem("Paste");
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		Device.idleUntil(() -> done.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Pastes the picked files and returns the failure dialog that follows. */
	private AlertDialog pasteFailing() throws Exception {
		main.findViewById(R.id.fake_overflow_button).performClick();
		Device.idle();
		Device.pickPopupItem("Paste");
		// ProgressDialog is itself an AlertDialog, so the wait has to exclude it.
		Device.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void browsesFoldersRootsAndOpensFiles() throws Exception {
		assertEquals(sdcard.getPath(), ((TextView) browser.findViewById(R.id.path_entry)).getText().toString());
		// The other root comes first, then folders, then files, each in name order ignoring case.
		assertEquals(List.of(usb.getPath(), "A_dir", "b_dir", "a.pdf", "b.txt", "C.TXT"), rows());
		tap("A_dir");
		assertEquals(List.of("inner.txt"), rows());
		back();
		assertEquals(List.of(usb.getPath(), "A_dir", "b_dir", "a.pdf", "b.txt", "C.TXT"), rows());
		// Back from A_dir only went up a folder; the activity keeps running.
		assertFalse(main.isFinishing());
		tap("a.pdf");
		Intent view = shadowOf((Activity) main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(new File(sdcard, "a.pdf")), view.getData());
		assertEquals("application/pdf", view.getType());
		tap(usb.getPath());
		// usb is a root, so it lists sdcard as the other root, and nothing else since it is empty.
		assertEquals(List.of(sdcard.getPath()), rows());
	}

	@Test
	public void copiesAndMovesPickedFilesIntoTheFolderShown() throws Exception {
		pick("b.txt", "Copy");
		pick("a.pdf", "Copy");
		// Both files land in A_dir, the folder shown at Paste time.
		tap("A_dir");
		paste("Copied.");
		assertEquals(List.of("a.pdf", "b.txt", "inner.txt"), rows());
		assertEquals("12345", new String(java.nio.file.Files.readAllBytes(new File(sdcard, "A_dir/b.txt").toPath())));
		back();
		pick("C.TXT", "Move");
		tap("b_dir");
		paste("Moved.");
		// The earlier copy batch was cleared by Paste, so only C.TXT moves into b_dir.
		assertEquals(List.of("C.TXT"), rows());
		assertFalse(new File(sdcard, "C.TXT").exists());
	}

	@Test
	public void copyOntoATakenNameRenamesAndAFailureShowsTheDialog() throws Exception {
		pick("b.txt", "Copy");
		paste("Copied.");
		pick("b.txt", "Copy");
		paste("Copied.");
		// Each copy into b.txt's own folder gets a new name. Sorted ignoring case, "C.TXT" comes
		// before both, since '.' sorts before 'o'. "Copy (2) of b.txt" comes before "Copy of
		// b.txt", since '(' sorts before 'o'.
		assertEquals(List.of(usb.getPath(), "A_dir", "b_dir", "a.pdf", "b.txt", "C.TXT", "Copy (2) of b.txt", "Copy of b.txt"), rows());

		pick("C.TXT", "Copy");
		// Deleting the picked file makes the paste fail.
		new File(sdcard, "C.TXT").delete();
		ShadowToast.reset();
		AlertDialog failure = pasteFailing();
		assertEquals("작업을 완료하지 못했습니다.", shadowOf(failure).getMessage().toString());
		failure.dismiss();
		Device.idle();
		assertFalse(rows().contains("C.TXT"));

		// pause and resume make onResume relist, so the new inner.txt shows. Moving it onto
		// A_dir's inner.txt then fails and leaves both files as they were.
		ServiceTest.write(new File(sdcard, "inner.txt"), "outer");
		controller.pause().resume();
		pick("inner.txt", "Move");
		tap("A_dir");
		assertEquals("작업을 완료하지 못했습니다.", shadowOf(pasteFailing()).getMessage().toString());
		assertEquals("inner", new String(java.nio.file.Files.readAllBytes(new File(sdcard, "A_dir/inner.txt").toPath())));
		assertTrue(new File(sdcard, "inner.txt").exists());
	}

	@Test
	public void settingsAreKeptAndTheBrowserFollowsThem() throws Exception {
		PreferenceActivity settings = Robolectric.buildActivity(PreferenceActivity.class).setup().visible().get();
		ListPreference sortBy = (ListPreference) settings.findPreference("sortby");
		CheckBoxPreference ascending = (CheckBoxPreference) settings.findPreference("ascending");
		assertEquals("Sort by", sortBy.getTitle());
		// These are the defaults: sort code "1" and ascending.
		assertEquals("1", sortBy.getValue());
		assertTrue(ascending.isChecked());
		sortBy.setValue("2");
		ascending.setChecked(false);
		// Setting the preferences alone does not relist; the resume does.
		controller.pause().resume();
		assertEquals(List.of(usb.getPath(), "b_dir", "A_dir", "a.pdf", "b.txt", "C.TXT"), rows());

		settings = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
		// A fresh settings screen reads back the stored value.
		assertEquals("2", ((ListPreference) settings.findPreference("sortby")).getValue());
		sortBy = (ListPreference) settings.findPreference("sortby");
		sortBy.setValue("3");
		// Gives C.TXT a modification time far from the other files'. With code 3 and descending
		// still set, it is expected in the last row.
		new File(sdcard, "C.TXT").setLastModified(1000000000000L);
		controller.pause().resume();
		assertEquals("C.TXT", rows().get(5));
	}
}
