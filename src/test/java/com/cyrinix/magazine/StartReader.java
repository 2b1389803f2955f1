package com.cyrinix.magazine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start of the program here: runs the launcher activity under Robolectric in the orientation
 * given by -Dorientation (land or port), optionally presses next -Dnext times, and writes what
 * the screen shows to target/screen-ORIENTATION.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartReader extends ReaderTestBase {

	@Test
	public void start() throws Exception {
		String orientation = System.getProperty("orientation", "land");
		RuntimeEnvironment.setQualifiers(orientation.equals("port") ? "w480dp-h800dp-port"
				: "w800dp-h480dp-land");
		startReader();
		int next = Integer.getInteger("next", 0);
		for (int i = 0; i < next; i++) {
			activity.findViewById(com.cyrinix.magazine.main.R.id.btn_next).performClick();
			Thread.sleep(1500);
			idle();
		}
		// pages that load in the background show in full
		Thread.sleep(1000);
		idle();
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screen-" + orientation + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen written to " + file.getAbsolutePath());
	}
}
