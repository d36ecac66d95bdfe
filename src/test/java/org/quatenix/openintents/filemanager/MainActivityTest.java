/*
 * Drives MainActivity under Robolectric with its storage in a fresh temporary folder for each
 * test, and checks the two-tab layout and the overflow popup. The popup is opened both by the
 * overflow button and by a MENU key press. On the search tab it lists Rebuild index and About; on
 * the browser tab Settings comes first. Each pick is checked by its effect: the About dialog's
 * text, PreferenceActivity being started, or a service intent with fullindex set to true. A plain
 * start sends the service intent without that extra.
 */
package org.quatenix.openintents.filemanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;

import com.quatenix.android.search.FileEventManagerService;
import com.quatenix.android.search.SearchViewActivity;
import com.quatenix.main.MainActivity;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Storage is set before the build because setup() already runs onCreate, onStart and onResume,
	 * and these must see the temporary folder.
	 */
	private MainActivity start() {
		Device.storage(new File(tmp.getRoot(), "sdcard"));
		return Robolectric.buildActivity(MainActivity.class).setup().visible().get();
	}

	@Test
	public void overflowMenuFollowsTheTabAndRunsItsItems() throws Exception {
		MainActivity main = start();
		// Startup itself starts the service, so the list is cleared here; the later
		// getNextStartedService then returns the intent sent by Rebuild index.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		main.findViewById(R.id.fake_overflow_button).performClick();
		Device.idle();
		assertEquals(Arrays.asList("Rebuild index", "About"), Device.popupItems());
		Device.pickPopupItem("About");
		String about = Device.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		// The dialog's visible text in order: title, version line, an empty line, the about
		// string, then the button label, each ending in a newline.
		assertEquals("About\nQuatenix File Manager 1.0\n\n" + main.getString(R.string.about_quatenix) + "\nClose\n", about);

		// Down and up of KEYCODE_MENU on the browser tab open the same popup that the button
		// opens, now with Settings at the head.
		main.getTabHost().setCurrentTab(1);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		Device.idle();
		assertEquals(Arrays.asList("Settings", "Rebuild index", "About"), Device.popupItems());
		Device.pickPopupItem("Settings");
		assertEquals(PreferenceActivity.class.getName(),
				shadowOf((Activity) main).getNextStartedActivity().getComponent().getClassName());
		// The popup is opened again for the next pick.
		main.findViewById(R.id.fake_overflow_button).performClick();
		Device.idle();
		Device.pickPopupItem("Rebuild index");
		Intent reindex = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertTrue(reindex.getBooleanExtra("fullindex", false));
	}

	@Test
	public void startShowsSearchThenBrowserAndStartsTheService() throws Exception {
		MainActivity main = start();

		TabHost tabs = main.getTabHost();
		assertEquals(2, tabs.getTabWidget().getTabCount());
		assertEquals(0, tabs.getCurrentTab());
		assertTrue(main.getCurrentActivity() instanceof SearchViewActivity);
		// This holds only because TabShadows makes getParent return the real parent field.
		assertSame(main, main.getCurrentActivity().getParent());
		tabs.setCurrentTab(1);
		assertTrue(main.getCurrentActivity() instanceof FileManagerActivity);
		assertEquals(View.VISIBLE, main.findViewById(R.id.fake_overflow_button).getVisibility());
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(FileEventManagerService.class.getName(), service.getComponent().getClassName());
		// A normal start leaves fullindex out, while Rebuild index sets it to true.
		assertFalse(service.hasExtra("fullindex"));
	}
}
