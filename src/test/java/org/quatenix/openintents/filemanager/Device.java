package org.quatenix.openintents.filemanager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.quatenix.android.search.FileEventManagerService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Does for a test or a run what the device does: gives the storage root, hands the service the
 * intents that the app started it with, and runs the main looper while background work ends.
 */
public class Device {
	private ServiceController<FileEventManagerService> service;
	private int startId;

	/** Makes folder the primary storage root; its parent's other folders are roots too. */
	public static File storage(File folder) {
		folder.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(folder.toPath());
		return folder;
	}

	/**
	 * Creates the service with the first intent that the app started, hands it every other one,
	 * and waits for each index pass that they start.
	 */
	public FileEventManagerService runService() throws Exception {
		while (deliverNext()) {
		}
		return service();
	}

	public FileEventManagerService service() {
		return service == null ? null : service.get();
	}

	/** Hands the service the next intent that the app started it with; false if there is none. */
	public boolean deliverNext() throws Exception {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (intent == null) {
			return false;
		}
		service = service == null ? Robolectric.buildService(FileEventManagerService.class, intent).create()
				: service.withIntent(intent);
		service.startCommand(0, ++startId);
		AsyncTask<?, ?, ?> task = org.robolectric.util.ReflectionHelpers.getField(service.get(), "mPreIdxTask");
		if (task != null) {
			task.get(60, TimeUnit.SECONDS);
		}
		idle();
		return true;
	}

	public void stopService() {
		if (service != null) {
			service.destroy();
		}
	}

	/** The titles of the items that the popup shown last lists. */
	public static List<String> popupItems() {
		List<String> titles = new ArrayList<String>();
		ListView list = popupList();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(((MenuItem) list.getAdapter().getItem(i)).getTitle().toString());
		}
		return titles;
	}

	/** Taps the item of the popup shown last that has this title. */
	public static void pickPopupItem(String title) {
		int position = popupItems().indexOf(title);
		assertTrue(title, position >= 0);
		popupList().performItemClick(null, position, position);
		idle();
	}

	private static ListView popupList() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue("no popup shown", popup != null && popup.isShowing());
		View content = popup.getContentView();
		return (ListView) (content instanceof ListView ? content : ((ViewGroup) content).getChildAt(0));
	}

	/** The texts that the view and those inside it show, a line each. */
	public static String screenText(View view) {
		StringBuilder sb = new StringBuilder();
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(screenText(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** Each row of the activity's list as its texts, joined by "|". */
	public static List<String> listRows(Activity activity) {
		ListView list = activity.findViewById(android.R.id.list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(screenText(list.getAdapter().getView(i, null, list)).replace('\n', '|'));
		}
		return rows;
	}

	/** Lays the activity's screen out at 1080 x 1920, as a device shows it. */
	public static View layout(Activity activity) {
		View screen = activity.getWindow().getDecorView();
		screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 1080, 1920);
		return screen;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, as background results arrive. */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		idle();
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			idle();
		}
	}
}
