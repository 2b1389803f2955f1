package com.cyrinix.magazine;

import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.cyrinix.magazine.main.MagazineActivity;
import com.cyrinix.magazine.util.CoverConfig;
import com.cyrinix.magazine.util.MagazineConfig;
import com.cyrinix.magazine.view.ImageResource;

import java.lang.reflect.Field;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the reader the way the launcher does, on the sample magazine in assets/, with a mounted
 * SD card. The singletons of the reader live across tests in one JVM, so each test begins anew.
 */
public abstract class ReaderTestBase {

	protected ActivityController<MagazineActivity> controller;
	protected MagazineActivity activity;

	@Before
	public void resetReader() throws Exception {
		setStatic(ImageResource.class, "__resource", null);
		setStatic(CoverConfig.class, "__config", null);
		MagazineConfig.pageIndex = 0;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	// launches the reader and lets its loading and first drawing run
	protected MagazineActivity startReader() {
		controller = Robolectric.buildActivity(MagazineActivity.class).setup();
		activity = controller.get();
		idle();
		return activity;
	}

	// runs what is queued on the main thread and draws the window, as the screen would
	protected void idle() {
		for (int i = 0; i < 3; i++) {
			ShadowLooper.idleMainLooper();
			View root = activity.getWindow().getDecorView();
			root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
			android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(
					Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
					android.graphics.Bitmap.Config.ARGB_8888);
			root.draw(new android.graphics.Canvas(bitmap));
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
