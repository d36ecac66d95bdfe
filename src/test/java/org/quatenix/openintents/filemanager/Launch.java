package org.quatenix.openintents.filemanager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.quatenix.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app on the storage folder named by -Dstorage=..., as a device would: MainActivity,
 * then the service that it starts, with its index pass. Prints what the screen shows and saves it
 * to target/screen.png. Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void start() throws Exception {
		Device.storage(new File(System.getProperty("storage")).getAbsoluteFile());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		Device device = new Device();
		device.runService();

		View screen = Device.layout(main);
		System.out.print(Device.screenText(screen));
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved to " + png.getAbsolutePath());
		device.stopService();
	}
}
