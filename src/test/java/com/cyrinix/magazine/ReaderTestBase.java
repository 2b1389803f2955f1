/*
 * Base class for the reader tests. resetReader runs before each test and clears the static
 * singletons, the page index and the media player set-up. startReader launches MagazineActivity,
 * and idle pumps the main looper and draws the window. The input helpers dispatch single touch
 * events, drags and taps. waitForLabel polls the page label and then calls settle, which also runs
 * after each test and waits until the activity's busy flag and the visible widget's busy flag
 * clear. getStatic and setStatic reach private static fields by reflection.
 */
package com.cyrinix.magazine;

import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.cyrinix.magazine.main.MagazineActivity;
import com.cyrinix.magazine.main.R;
import com.cyrinix.magazine.util.Application;
import com.cyrinix.magazine.util.CoverConfig;
import com.cyrinix.magazine.util.MagazineConfig;
import com.cyrinix.magazine.view.ImageResource;

import java.lang.reflect.Field;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the reader the way the launcher does, on the sample magazine in assets/, with a mounted
 * SD card. The singletons of the reader live across tests in one JVM, so each test begins anew.
 */
public abstract class ReaderTestBase {

	/**
	 * Set by startReader; tests use it to pause, stop and destroy the activity before starting a
	 * second one.
	 */
	protected ActivityController<MagazineActivity> controller;
	// every media player the program creates, in order
	protected java.util.List<android.media.MediaPlayer> players = new java.util.ArrayList<>();
	/**
	 * Null until startReader runs, and settle does not wait while it is null.
	 */
	protected MagazineActivity activity;

	@Before
	public void resetReader() throws Exception {
		// With these fields null, the Instance methods of ImageResource and CoverConfig keep
		// nothing from an earlier test.
		setStatic(ImageResource.class, "__resource", null);
		setStatic(CoverConfig.class, "__config", null);
		MagazineConfig.pageIndex = 0;
		// The reader takes its context from this static field, which must point at the current
		// test's application.
		Application.context = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the host plays no media: every clip counts as three seconds long
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		// Each new player is appended in creation order, so a test can find the one a tap creates
		// at the list's old size.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
		// Writes a static field even when it is private; the value is null when a singleton is
		// being dropped.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	// launches the reader and lets its loading and first drawing run
	protected MagazineActivity startReader() {
		// setup runs create, start and resume; idle then lets posted work finish, so the first
		// label is in place when startReader returns.
		controller = Robolectric.buildActivity(MagazineActivity.class).setup();
		activity = controller.get();
		idle();
		return activity;
	}

	protected String label() {
		return ((android.widget.TextView) activity.findViewById(R.id.text_index)).getText().toString();
	}

	// one touch event on a view, at view coordinates
	protected void touch(View view, int action, float x, float y) {
		long now = android.os.SystemClock.uptimeMillis();
		// The down time and the event time are the same, and the meta state is 0; the event is
		// recycled once it has been dispatched.
		android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	// a finger put down at fromX and drawn to toX in steps, a little up, then lifted
	protected void dragAcross(View view, float fromX, float toX, float y) {
		touch(view, android.view.MotionEvent.ACTION_DOWN, fromX, y);
		// step is -40 when moving left and 40 when moving right, and the loop stops before passing
		// toX because (toX - x) * step then stops being positive. From 460 to 240, for example, it
		// moves at 420, 380, 340, 300 and 260, then lifts at 240, all 20 pixels above y.
		float step = toX < fromX ? -40 : 40;
		for (float x = fromX + step; (toX - x) * step > 0; x += step) {
			touch(view, android.view.MotionEvent.ACTION_MOVE, x, y - 20);
			idle();
		}
		touch(view, android.view.MotionEvent.ACTION_UP, toX, y - 20);
	}

	// a tap, confirmed as a single tap once the double-tap time has passed
	protected void tap(View view, float x, float y) {
		touch(view, android.view.MotionEvent.ACTION_DOWN, x, y);
		touch(view, android.view.MotionEvent.ACTION_UP, x, y);
		// 400 ms of looper time passes the platform's 300 ms double-tap timeout, so the delayed
		// single-tap callback runs.
		ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
		idle();
	}

	// the widget's static state, as the tests can't reach it otherwise
	protected static Object getStatic(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	protected android.app.AlertDialog latestDialog() {
		return (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
	}

	protected void click(int id) {
		activity.findViewById(id).performClick();
	}

	// lets a page turn run to its end, while the screen keeps drawing, until the label shows text
	protected void waitForLabel(String text) throws Exception {
		// Up to 100 tries, 30 ms apart, about three seconds, before the final assert reports the
		// label's actual text.
		for (int i = 0; i < 100 && !label().equals(text); i++) {
			Thread.sleep(30);
			idle();
		}
		org.junit.Assert.assertEquals(text, label());
		// The label can change before the turn is over, so settle then waits for the busy flags.
		settle();
	}

	// waits, as a reader would, until the page turn and the page's background load are over, so
	// that nothing of one step runs into the next
	@org.junit.After
	public void settle() throws Exception {
		// Also tries at most 100 times, 30 ms apart, and gives up without failing, so a widget
		// that stays busy does not end the test here.
		for (int i = 0; i < 100 && activity != null && busy(); i++) {
			Thread.sleep(30);
			idle();
		}
	}

	private boolean busy() throws Exception {
		// Reads the activity's private __busy field and the static __busy of whichever widget is
		// showing, chosen by whether the spread view is visible.
		Field turning = MagazineActivity.class.getDeclaredField("__busy");
		turning.setAccessible(true);
		boolean landscape = activity.findViewById(R.id.main_doubleview).getVisibility() == View.VISIBLE;
		Class<?> page = landscape ? com.cyrinix.magazine.view.ImageDoublePageWidget.class
				: com.cyrinix.magazine.view.ImageSinglePageWidget.class;
		return turning.getBoolean(activity) || (Boolean) getStatic(page, "__busy");
	}

	// runs what is queued on the main thread and draws the window, as the screen would
	protected void idle() {
		// Three rounds, so that work posted while drawing, and the drawing that work causes, also
		// get to run.
		for (int i = 0; i < 3; i++) {
			ShadowLooper.idleMainLooper();
			View root = activity.getWindow().getDecorView();
			// Measures at the window's current size, exactly, and draws into a throwaway bitmap at
			// least 1 by 1, since a zero size cannot be used before the first layout.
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
