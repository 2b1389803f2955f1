/*
 * Exercises the reader on a landscape screen, where the spread view main_doubleview shows images
 * side by side and the single-page view is hidden. Each test starts the reader through
 * ReaderTestBase and acts on buttons, the thumbnail gallery, touch events or the page-number
 * dialog. It then waits for the text_index label to reach a value such as 2-3 / 7, which also lets
 * any page turn settle before the next step. A few checks read private static state of
 * ImageDoublePageWidget by reflection, such as its audio bars and its paint.
 */
package com.cyrinix.magazine;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.RelativeLayout;

import com.cyrinix.magazine.main.R;
import com.cyrinix.magazine.util.Application;
import com.cyrinix.magazine.util.MagazineConfig;
import com.cyrinix.magazine.view.ImageDoublePageWidget;
import com.cyrinix.magazine.view.ImagePaint;
import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class LandscapeReaderTest extends ReaderTestBase {

	/**
	 * The spread view, which landscape uses in place of main_singleview.
	 */
	private View page() {
		return activity.findViewById(R.id.main_doubleview);
	}

	@Test
	public void opensOnTheFirstSpreadWithThumbnailsAndToolbar() {
		startReader();
		// The first spread shows a single image and later spreads show two, so over the seven
		// images the labels run 1, 2-3, 4-5 and 6-7.
		assertEquals("1 / 7", label());
		assertEquals(View.VISIBLE, page().getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.main_singleview).getVisibility());
		Gallery thumbnails = (Gallery) activity.findViewById(R.id.thumb_doubleview);
		assertEquals(View.VISIBLE, thumbnails.getVisibility());
		// Landscape shows one thumbnail per spread, four in all, matching the four pages that
		// RulesTest reads for seven images.
		assertEquals(4, thumbnails.getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_bookmark).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_next).getVisibility());
	}

	@Test
	public void nextAndBackButtonsTurnSpreadsAndStopAtTheEnds() throws Exception {
		startReader();
		click(R.id.btn_next);
		waitForLabel("2-3 / 7");
		click(R.id.btn_next);
		waitForLabel("4-5 / 7");
		click(R.id.btn_back);
		waitForLabel("2-3 / 7");
		click(R.id.btn_back);
		waitForLabel("1 / 7");
		// A third back from the first spread turns nothing and posts a toast instead; idle lets
		// the toast be shown before its text is read.
		click(R.id.btn_back);
		idle();
		assertEquals("This is the first page", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rightToLeftMirrorsLabelAndButtons() throws Exception {
		startReader();
		// Direction 1 is set after startup and takes effect on the next turn. From then on back
		// moves forward through the issue and next moves back, and the label puts the total first
		// and lists the images in reverse order.
		Application.setTextDirection(1);
		click(R.id.btn_back);
		waitForLabel("7 / 3-2");
		click(R.id.btn_next);
		waitForLabel("7 / 1");
	}

	@Test
	public void tappingTheOuterStripTurnsAndTheMiddleTogglesTheToolbar() throws Exception {
		startReader();
		// A tap 5 pixels inside the bottom right corner lands in the outer strip and turns
		// forward. A tap at the centre hides the buttons and clears MagazineConfig's toolbar flag,
		// and a second centre tap restores both.
		tap(page(), page().getWidth() - 5, page().getHeight() - 5);
		waitForLabel("2-3 / 7");
		tap(page(), page().getWidth() / 2, page().getHeight() / 2);
		assertEquals(View.GONE, activity.findViewById(R.id.btn_next).getVisibility());
		assertFalse(MagazineConfig.getShowToolbar());
		tap(page(), page().getWidth() / 2, page().getHeight() / 2);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_next).getVisibility());
		assertTrue(MagazineConfig.getShowToolbar());
	}

	@Test
	public void draggingTheCornerTurnsAndAShortDragSpringsBack() throws Exception {
		startReader();
		float w = page().getWidth();
		float h = page().getHeight();
		// a short drag, taken back before release
		touch(page(), MotionEvent.ACTION_DOWN, w - 20, h - 10);
		touch(page(), MotionEvent.ACTION_MOVE, w - 60, h - 30);
		touch(page(), MotionEvent.ACTION_MOVE, w - 40, h - 20);
		touch(page(), MotionEvent.ACTION_UP, w - 40, h - 20);
		Thread.sleep(800);
		idle();
		assertEquals("1 / 7", label());
		// a drag across the page
		dragAcross(page(), w - 20, w / 2, h - 10);
		waitForLabel("2-3 / 7");
	}

	@Test
	public void aSpreadLoadedInFullAfterAPdfSpreadStillTakesDrags() throws Exception {
		startReader();
		click(R.id.btn_next);
		waitForLabel("2-3 / 7");
		click(R.id.btn_next);
		waitForLabel("4-5 / 7");
		// Spread 4-5 has just been loaded. The pause gives its background work time to run before
		// the thumbnail jumps back, and the following drag checks that the first spread still
		// answers touch.
		Thread.sleep(500);
		((Gallery) activity.findViewById(R.id.thumb_doubleview)).performItemClick(null, 0, 0);
		waitForLabel("1 / 7");
		dragAcross(page(), page().getWidth() - 20, page().getWidth() / 2, page().getHeight() - 10);
		waitForLabel("2-3 / 7");
	}

	@Test
	public void thumbnailJumpsToItsSpread() throws Exception {
		startReader();
		Gallery thumbnails = (Gallery) activity.findViewById(R.id.thumb_doubleview);
		// Gallery positions count spreads, not images: position 2 is the third spread, images 4
		// and 5.
		thumbnails.performItemClick(null, 2, 2);
		waitForLabel("4-5 / 7");
		// spread 3 while image 3 shows: a spread, not an image, is compared
		thumbnails.performItemClick(null, 3, 3);
		waitForLabel("6-7 / 7");
	}

	@Test
	public void embeddedAudioAdvancesAndStopsWhenASearchResultRebuildsTheSpread() throws Exception {
		// Image index 1 and page index 1 open the reader on spread 2-3. There, the point about a
		// quarter of the way across and 83% of the way down hits an audio item.
		MagazineConfig.setImageIndex(1);
		MagazineConfig.setPageIndex(1);
		// a clip shorter than a second
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
				source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(500, 0));
		startReader();
		// players is filled by the create listener set in ReaderTestBase, so the entry at the old
		// size is the player this tap creates.
		int before = players.size();
		tap(page(), page().getWidth() * 0.26f, page().getHeight() * 0.83f);
		android.media.MediaPlayer player = players.get(before);
		assertTrue(player.isPlaying());
		Thread.sleep(300);
		// The progress bars live in the widget's private static list; after 300 ms of playback the
		// first bar must have moved.
		java.util.List<?> bars = (java.util.List<?>) getStatic(ImageDoublePageWidget.class, "__audioPlayerLeft");
		assertTrue(((com.cyrinix.magazine.view.AudioPlayer) bars.get(0)).getProgress() > 0);
		click(R.id.btn_search);
		android.content.Intent search = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The result names image index 5, which lies in spread 6-7. Rebuilding the view for that
		// spread must release the playing player, so its shadow then reports END.
		shadowOf(activity).receiveResult(search, android.app.Activity.RESULT_OK,
				new android.content.Intent().putExtra("search_selected_page", "5"));
		waitForLabel("6-7 / 7");
		assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void pageLabelTakesANumberAndIgnoresOthers() throws Exception {
		startReader();
		// Text that is not a number, and a number beyond the seven images, both leave the reader
		// on the first spread. For 6 the label still reads 1 / 7 right after the dialog closes,
		// because the turn has not finished; waitForLabel then sees it reach 6-7.
		for (String text : new String[] { "abc", "99", "6" }) {
			click(R.id.text_index);
			AlertDialog dialog = latestDialog();
			EditText input = (EditText) shadowOf(dialog).getView();
			input.setText(text);
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			Thread.sleep(100);
			idle();
			assertEquals("1 / 7", label());
		}
		waitForLabel("6-7 / 7");
	}

	private void doubleTap(float x, float y) {
		// Two taps at one point with only 100 ms of looper time between them, which is within the
		// double-tap time, unlike tap, which waits 400 ms to confirm a single tap.
		touch(page(), MotionEvent.ACTION_DOWN, x, y);
		touch(page(), MotionEvent.ACTION_UP, x, y);
		org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		touch(page(), MotionEvent.ACTION_DOWN, x, y);
		touch(page(), MotionEvent.ACTION_UP, x, y);
		idle();
	}

	@Test
	public void doubleTapInTheMiddleBandZoomsAndPinchZooms() throws Exception {
		startReader();
		ImagePaint paint = (ImagePaint) getStatic(ImageDoublePageWidget.class, "__mainPaint");
		// fit is the zoom at which the spread fills the view. A double tap in the middle sets zoom
		// to exactly 1.0, and a second double tap returns it to fit.
		float fit = paint.getZoom();
		float x = page().getWidth() / 2;
		float y = page().getHeight() / 2;
		doubleTap(x, y);
		assertEquals(1.0f, paint.getZoom(), 0.001f);
		// one finger pans the zoomed page
		float ratio = paint.getMoveRatioX();
		touch(page(), MotionEvent.ACTION_DOWN, x, y);
		touch(page(), MotionEvent.ACTION_MOVE, x - 100, y);
		touch(page(), MotionEvent.ACTION_UP, x - 100, y);
		idle();
		assertTrue(paint.getMoveRatioX() > ratio);
		doubleTap(x, y);
		assertEquals(fit, paint.getZoom(), 0.001f);
		// two fingers moving apart
		long now = android.os.SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		props[1].id = 1;
		MotionEvent.PointerCoords a = new MotionEvent.PointerCoords();
		MotionEvent.PointerCoords b = new MotionEvent.PointerCoords();
		a.x = x - 50; a.y = y; b.x = x + 50; b.y = y;
		page().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				2, props, new MotionEvent.PointerCoords[] { a, b }, 0, 0, 1, 1, 0, 0, 0, 0));
		b.x = x + 150;
		a.x = x - 150;
		page().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 2, props,
				new MotionEvent.PointerCoords[] { a, b }, 0, 0, 1, 1, 0, 0, 0, 0));
		idle();
		assertTrue(paint.getZoom() > fit);
	}

	@Test
	public void adBannerGoesAtTheBottomOrAtTheTopForZero() throws Exception {
		startReader();
		RelativeLayout top = (RelativeLayout) activity.findViewById(R.id.top_layout);
		AdView ad = null;
		for (int i = 0; i < top.getChildCount(); i++)
			if (top.getChildAt(i) instanceof AdView)
				ad = (AdView) top.getChildAt(i);
		assertNotNull(ad);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ad.getLayoutParams();
		// The AdView is found among top_layout's children by its type. With position 1 from
		// images.xml it is aligned to the bottom of its parent; after the position becomes 0, the
		// next turn lays it out at the top.
		assertTrue(params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0);
		Application.setAdmobPosition("0");
		click(R.id.btn_next);
		waitForLabel("2-3 / 7");
		params = (RelativeLayout.LayoutParams) ad.getLayoutParams();
		assertTrue(params.getRules()[RelativeLayout.ALIGN_PARENT_TOP] != 0);
	}
}
