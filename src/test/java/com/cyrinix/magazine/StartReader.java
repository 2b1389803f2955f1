/*
 * The screen qualifiers are set from the orientation property before startReader, so the reader is
 * laid out for that orientation. A CoverActivity the start launched is built on its own and
 * captured. Each next press is followed by a real sleep and an idle so background loads can
 * finish. Only then is the reader's window rendered to PNG.
 */
package com.cyrinix.magazine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cyrinix.magazine.main.CoverActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the program here: runs the launcher activity under Robolectric in the orientation
 * given by -Dorientation (land or port), optionally presses next -Dnext times, and writes what
 * the screen shows to target/screen-ORIENTATION.png; a cover screen that the start opens by itself
 * goes to target/screen-cover.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartReader extends ReaderTestBase {

	@Test
	public void start() throws Exception {
		String orientation = System.getProperty("orientation", "land");
		RuntimeEnvironment.setQualifiers(orientation.equals("port") ? "w480dp-h800dp-port"
				: "w800dp-h480dp-land");
		startReader();
		// on the first start the cover screen opens by itself, on top of the reader
		Intent cover = shadowOf(activity).getNextStartedActivity();
		// Only an intent for CoverActivity is captured; a null or any other started intent is
		// skipped.
		if (cover != null && cover.getComponent().getClassName().equals(CoverActivity.class.getName()))
			write(Robolectric.buildActivity(CoverActivity.class, cover).setup().get(), "cover");
		// A next property that is missing or not a number gives 0, so no presses.
		int next = Integer.getInteger("next", 0);
		for (int i = 0; i < next; i++) {
			activity.findViewById(com.cyrinix.magazine.main.R.id.btn_next).performClick();
			// A wall-clock wait lets work on other threads finish before idle runs what they
			// posted to the main looper.
			Thread.sleep(1500);
			idle();
		}
		// pages that load in the background show in full
		Thread.sleep(1000);
		idle();
		write(activity, orientation);
	}

	// writes what the activity's window shows to target/screen-NAME.png
	private static void write(Activity screen, String name) throws Exception {
		View root = screen.getWindow().getDecorView();
		// The decor view must already be laid out; its current width and height size the bitmap.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream does not create the
		// target folder.
		File file = new File("target/screen-" + name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen written to " + file.getAbsolutePath());
	}
}
