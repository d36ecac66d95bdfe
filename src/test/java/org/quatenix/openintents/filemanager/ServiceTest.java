/*
 * Runs FileEventManagerService over temporary storage and reads its results straight from the
 * database through IRDBManager. FILE_INFO holds the indexed files, FILE_TEXT their text, and
 * EVENT_RECORD the changes seen since the last pass. The index lock file reads "OK" after a full
 * pass. A start without fullindex then only merges recorded events, while a start with it rescans
 * storage. Changes reach the service through FileEventMonitor.onEvent, called by hand here, or,
 * for deletions, through the monitor's own file watching.
 */
package org.quatenix.openintents.filemanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.FileObserver;

import com.quatenix.android.search.FileEventManagerService;
import com.quatenix.android.search.FileEventMonitor;
import com.quatenix.android.search.IRDBManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Device device = new Device();
	private Application app = RuntimeEnvironment.getApplication();

	@After
	public void stop() {
		device.stopService();
	}

	/**
	 * Makes the parent folders first and writes UTF-8. It returns the file so callers can chain
	 * calls on it; SearchTest uses it too.
	 */
	static File write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	private IRDBManager db() {
		return ((FileManagerApplication) app).getDbManager();
	}

	/** Rows of the query, each as its columns joined by "|". */
	static List<String> rows(IRDBManager db, String sql, String... args) {
		List<String> rows = new ArrayList<String>();
		Cursor c = db.rawQuery(sql, args);
		while (c.moveToNext()) {
			StringBuilder row = new StringBuilder();
			for (int i = 0; i < c.getColumnCount(); i++) {
				row.append(i > 0 ? "|" : "").append(c.getString(i));
			}
			rows.add(row.toString());
		}
		// The cursor is closed only after every row is read; a caller gets plain strings and never
		// holds the cursor.
		c.close();
		return rows;
	}

	private FileEventManagerService start(boolean full) throws Exception {
		// The fullindex extra is always present here, true or false, unlike a plain startup
		// intent.
		app.startService(new Intent(app, FileEventManagerService.class).putExtra("fullindex", full));
		return device.runService();
	}

	@Test
	public void fullIndexFillsTheTablesThenALockedStartOnlyMerges() throws Exception {
		File sdcard = Device.storage(new File(tmp.getRoot(), "sdcard"));
		File note = write(new File(sdcard, "docs/note.txt"), "alpha beta");
		write(new File(tmp.getRoot(), "usb/report.html"), "<p>usb report</p>");
		write(new File(sdcard, "photo.png"), "not a document");

		app.startService(new Intent(app, FileEventManagerService.class));
		// After two deliveries the service runs in the foreground with an "Indexing ..."
		// notification. The third delivery ends that.
		device.deliverNext();
		device.deliverNext();
		FileEventManagerService service = device.service();
		assertEquals("Indexing ...", shadowOf(service).getLastForegroundNotification().extras.getString("android.text"));
		assertFalse(shadowOf(service).isForegroundStopped());
		device.deliverNext();
		assertTrue(shadowOf(service).isForegroundStopped());
		assertEquals("note.txt|" + note.getParent() + "|alpha beta", rows(db(),
				"select file_name, file_path, file_text from FILE_INFO join FILE_TEXT using (id) "
				+ "where index_updt is not null order by file_name").get(0));
		// Three files were written but only two rows exist, so one of the three is not indexed.
		assertEquals(2, rows(db(), "select id from FILE_INFO").size());
		assertEquals("OK", new String(Files.readAllBytes(((FileManagerApplication) app).getIndexLockFile().toPath())));

		write(new File(sdcard, "later.txt"), "later");
		// With the lock at "OK", a start without fullindex does not rescan, so later.txt stays out
		// until the full start below (2 rows, then 3).
		start(false);
		assertEquals(2, rows(db(), "select id from FILE_INFO").size());
		start(true);
		assertEquals(3, rows(db(), "select id from FILE_INFO").size());
	}

	@Test
	public void watchedChangesReachTheIndexOnTheNextPass() throws Exception {
		File sdcard = Device.storage(new File(tmp.getRoot(), "sdcard"));
		File gone = write(new File(sdcard, "gone.txt"), "old words");
		File away = write(new File(sdcard, "docs/away.txt"), "away words");
		FileEventManagerService service = start(false);
		// The first monitor in the service's private "monitors" list, reached by reflection,
		// watches sdcard.
		FileEventMonitor monitor = ReflectionHelpers.<List<FileEventMonitor>>getField(service, "monitors").get(0);

		File newDir = new File(sdcard, "newdir");
		newDir.mkdir();
		Thread.sleep(500);
		File written = write(new File(newDir, "new.txt"), "fresh gamma words");
		// The write and the move-in are reported by hand with CLOSE_WRITE and MOVED_TO.
		monitor.onEvent(FileObserver.CLOSE_WRITE, written.getPath());
		File movedIn = write(new File(tmp.getRoot(), "elsewhere/in.txt"), "moved delta");
		File movedInTarget = new File(sdcard, "docs/in.txt");
		movedIn.renameTo(movedInTarget);
		monitor.onEvent(FileObserver.MOVED_TO, movedInTarget.getPath());
		File scratch = write(new File(newDir, "scratch.txt"), "scratch");
		scratch.delete();
		gone.delete();
		away.renameTo(new File(tmp.getRoot(), "away.txt"));
		// The three deletions (scratch.txt, gone.txt, and away.txt moved out) are not reported by
		// hand. The test waits for the watcher's own three "D" records before the next pass.
		Device.idleUntil(() -> rows(db(), "select file_path from EVENT_RECORD where recd_type = ?", "D").size() == 3);

		// The pass consumes every event record. It indexes the written and moved-in files, and
		// drops scratch.txt, gone.txt and away.txt, leaving two rows.
		start(false);
		assertEquals(0, rows(db(), "select id from EVENT_RECORD").size());
		assertEquals(List.of("in.txt|moved delta", "new.txt|fresh gamma words"), rows(db(),
				"select file_name, file_text from FILE_INFO join FILE_TEXT using (id) order by file_name"));
		assertEquals(2, rows(db(), "select id from FILE_INFO").size());
	}

	@Test
	public void folderMovedInIsIndexedWholeAndMovedAwayIsRemovedWhole() throws Exception {
		File sdcard = Device.storage(new File(tmp.getRoot(), "sdcard"));
		File sibling = write(new File(sdcard, "boxes/x.txt"), "sibling words");
		FileEventManagerService service = start(false);
		FileEventMonitor monitor = ReflectionHelpers.<List<FileEventMonitor>>getField(service, "monitors").get(0);
		File box = new File(sdcard, "box");
		// write returns deep/in.txt; two getParentFile calls reach out/box, which is moved into
		// sdcard as box.
		write(new File(tmp.getRoot(), "out/box/deep/in.txt"), "boxed words").getParentFile().getParentFile().renameTo(box);
		monitor.onEvent(FileObserver.MOVED_TO, box.getPath());
		start(false);
		// A single MOVED_TO on the folder is enough to index the file two levels down, stored with
		// its folder box/deep.
		assertEquals(List.of("in.txt|" + box + "/deep|boxed words", "x.txt|" + sibling.getParent() + "|sibling words"),
				rows(db(), "select file_name, file_path, file_text from FILE_INFO join FILE_TEXT using (id) order by file_name"));

		box.renameTo(new File(tmp.getRoot(), "back"));
		monitor.onEvent(FileObserver.MOVED_FROM, box.getPath());
		start(false);
		// boxes/x.txt survives the removal of box, so a folder's removal does not match by plain
		// string prefix.
		assertEquals(List.of("x.txt"), rows(db(), "select file_name from FILE_INFO"));
	}
}
