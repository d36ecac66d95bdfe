/*
 * Indexes three files in temporary storage, then searches them through the search tab and
 * ResultListViewActivity. The checks cover keyword trimming, the row format, the sort popup,
 * opening a tapped result, and TextViewActivity. Each result row is read as name|folder|size|date|
 * with an empty last column. waitForResults takes the empty view's text, once it is set to
 * empty_result, as the sign that a query has finished. Because the listing is read asynchronously,
 * every check on rows comes after that wait.
 */
package org.quatenix.openintents.filemanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quatenix.android.filter.TextViewActivity;
import com.quatenix.android.search.FileEventManagerService;
import com.quatenix.android.search.ResultListViewActivity;
import com.quatenix.android.search.SortButton;
import com.quatenix.main.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Device device = new Device();
	private File sdcard;
	private File older;
	private File newer;

	@Before
	public void indexFiles() throws Exception {
		// The service pass below, and every search in these tests, uses this folder.
		sdcard = Device.storage(new File(tmp.getRoot(), "sdcard"));
		older = ServiceTest.write(new File(sdcard, "alpha.txt"), "the common word");
		// Gives older a fixed time well before newer's write time, so a date sort puts zeta
		// common.html first and a name sort puts alpha.txt first.
		older.setLastModified(1000000000000L);
		// The body is 2000 x's plus "<p></p>", 2007 bytes in all, which a row shows as "1 KB". It
		// matches "common" by its name only.
		newer = ServiceTest.write(new File(sdcard, "docs/zeta common.html"), "<p>" + "x".repeat(2000) + "</p>");
		// Has "common" in neither its name nor its text, so it must never appear in the results.
		ServiceTest.write(new File(sdcard, "other.txt"), "unrelated");
		Context app = RuntimeEnvironment.getApplication();
		// The service is started by intent before runService, so the index exists before any test
		// searches.
		app.startService(new Intent(app, FileEventManagerService.class));
		device.runService();
	}

	@After
	public void stop() {
		device.stopService();
	}

	private ResultListViewActivity results(String keyword) throws Exception {
		ResultListViewActivity activity = Robolectric.buildActivity(ResultListViewActivity.class,
				new Intent().putExtra("keyword", keyword)).setup().visible().get();
		waitForResults(activity);
		return activity;
	}

	private static void waitForResults(Activity activity) throws Exception {
		TextView empty = activity.findViewById(R.id.empty);
		// The empty view's text is only a signal here; it says nothing about whether any rows came
		// back.
		Device.idleUntil(() -> empty.getText().toString().equals(activity.getString(R.string.empty_result)));
	}

	private static String date(File file) {
		// Formats the date column as a row shows it, in the default time zone, so the check holds
		// in any zone.
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(file.lastModified()));
	}

	@Test
	public void keywordOnTheSearchTabListsFilesByNameOrText() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		EditText field = main.getCurrentActivity().findViewById(R.id.edt_keyword);
		// A blank keyword starts nothing; below, " common " is trimmed to "common" before it is
		// put in the intent.
		field.setText("   ");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertNull(shadowOf((Activity) main).getNextStartedActivity());
		field.setText(" common ");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent intent = shadowOf((Activity) main).getNextStartedActivity();
		assertEquals("common", intent.getStringExtra("keyword"));

		ResultListViewActivity results = Robolectric.buildActivity(ResultListViewActivity.class, intent).setup().visible().get();
		waitForResults(results);
		// alpha.txt matches by its text and sits directly in sdcard ("the common word" is 15
		// bytes). zeta common.html matches by its name and sits in docs. The default order is by
		// name.
		assertEquals(List.of("alpha.txt|" + sdcard + "|15 Bytes|" + date(older) + "|",
				"zeta common.html|" + newer.getParent() + "|1 KB|" + date(newer) + "|"), Device.listRows(results));

		((EditText) results.findViewById(R.id.edt_keyword)).setText("nowhere");
		// A new search run from the results screen: "nowhere" matches nothing, so the list is
		// empty and the empty view is shown.
		results.findViewById(R.id.btn_search).performClick();
		waitForResults(results);
		assertEquals(0, Device.listRows(results).size());
		assertEquals(View.VISIBLE, results.findViewById(R.id.empty).getVisibility());
	}

	@Test
	public void sortPopupSwitchesBetweenNameAndNewestFirst() throws Exception {
		ResultListViewActivity results = results("common");
		SortButton sort = (SortButton) results.findViewById(R.id.btn_sort);
		sort.performClick();
		Device.idle();
		assertEquals(List.of("Sort by name", "Sort by date"), Device.popupItems());
		Device.pickPopupItem("Sort by date");
		waitForResults(results);
		assertTrue(Device.listRows(results).get(0).startsWith("zeta common.html|"));
		// After a date sort the button shows the sort-by-size icon; after a name sort it shows the
		// alphabetical icon.
		assertEquals(R.drawable.ic_menu_sort_by_size, shadowOf(sort.getDrawable()).getCreatedFromResId());

		sort.performClick();
		Device.idle();
		Device.pickPopupItem("Sort by name");
		waitForResults(results);
		assertTrue(Device.listRows(results).get(0).startsWith("alpha.txt|"));
		assertEquals(R.drawable.ic_menu_sort_alphabetically, shadowOf(sort.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void tappedResultIsViewedWithItsTypeUnlessItIsGone() throws Exception {
		ResultListViewActivity results = results("common");
		ListView list = (ListView) results.findViewById(android.R.id.list);
		// Builds a fresh view for row 0, which is alpha.txt in name order, and clicks it as a user
		// tap would.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent view = shadowOf(results).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(older), view.getData());
		assertEquals("text/plain", view.getType());
		// The view intent's type, text/plain, resolves to TextViewActivity through the manifest.
		assertEquals(TextViewActivity.class.getName(), results.getPackageManager().resolveActivity(view, 0).activityInfo.name);

		older.delete();
		// The row is still listed after its file is deleted, so the tap has to check the file and
		// shows a toast instead of starting anything.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertNull(shadowOf(results).getNextStartedActivity());
		assertEquals("File not found. Need a re-build index data", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void textViewShowsTheTextAndCopiesItAll() throws Exception {
		TextViewActivity activity = Robolectric.buildActivity(TextViewActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.fromFile(older))).setup().visible().get();
		TextView text = (TextView) activity.findViewById(R.id.edit_TextResult);
		assertEquals("the common word", text.getText().toString());
		// A long press opens a list dialog whose first item copies the whole text, not a
		// selection.
		text.performLongClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Copy all text", menu.getListView().getAdapter().getItem(0).toString());
		menu.getListView().performItemClick(null, 0, 0);
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("the common word", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void textViewShowsTheFiltersErrorAndClosesWhenDismissed() throws Exception {
		// The file holds "hello" with no "%PDF-" header, so the PDF path fails at the header
		// check. The .doc extension is not a format the filter reads at all.
		File notPdf = ServiceTest.write(new File(sdcard, "fake.pdf"), "hello");
		File doc = ServiceTest.write(new File(sdcard, "letter.doc"), "binary");
		String[] expected = { "This is not a PDF file.", "This file's text can't be read." };
		File[] files = { notPdf, doc };
		for (int i = 0; i < files.length; i++) {
			TextViewActivity activity = Robolectric.buildActivity(TextViewActivity.class,
					new Intent(Intent.ACTION_VIEW, Uri.fromFile(files[i]))).setup().visible().get();
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals(expected[i], shadowOf(dialog).getMessage().toString());
			dialog.dismiss();
			// Lets the dismiss callback run; the activity finishes only after it.
			Device.idle();
			assertTrue(activity.isFinishing());
		}
	}
}
