/*
 * Exercises the reader in portrait, where main_singleview shows one image at a time and the label
 * reads image / total. The helpers x and y turn fractions of the page image into view coordinates,
 * so taps land on the embedded links, audio, video, GIF and text items at known places. The tests
 * then check the label, started intents, toasts, the player states recorded in ReaderTestBase's
 * players list, and pixels drawn by screen.
 */
package com.cyrinix.magazine;

import android.content.Intent;
import android.view.View;

import com.cyrinix.magazine.main.R;
import com.cyrinix.magazine.main.VideoActivity;
import com.cyrinix.magazine.util.Application;
import com.cyrinix.magazine.util.MagazineConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port")
public class PortraitReaderTest extends ReaderTestBase {

	private View page() {
		return activity.findViewById(R.id.main_singleview);
	}

	// a point of the page image, as fractions of it, on the screen; the 480x640 page fits the
	// width of the view and is centred in its height
	private float x(double fraction) {
		// The image fills the view's width, so x is simply the fraction times that width.
		return (float) (fraction * page().getWidth());
	}

	private float y(double fraction) {
		// zoom scales the 640-pixel image height to the view, and y adds the empty band above the
		// centred image. For example, a view 480 wide and 700 high gives a zoom of 1 and a band of
		// 30, so y(0.5) is 350.
		float zoom = page().getWidth() / 480f;
		return (float) ((page().getHeight() - 640 * zoom) / 2 + fraction * 640 * zoom);
	}

	@Test
	public void opensOnOnePageAndTurnsOneImageAtATime() throws Exception {
		startReader();
		assertEquals("1 / 7", label());
		// the host's release, Android 15
		assertEquals(15, Application.version);
		// Each next turns a single image. After going forward to the third image and back, the
		// stored image index is 1, the second image.
		click(R.id.btn_next);
		waitForLabel("2 / 7");
		click(R.id.btn_next);
		waitForLabel("3 / 7");
		click(R.id.btn_back);
		waitForLabel("2 / 7");
		assertEquals(1, MagazineConfig.getImageIndex());
	}

	@Test
	public void linkOfTypeZeroJumpsToTheImageItNames() throws Exception {
		startReader();
		// The point in the middle, 70% of the way down, hits the first image's type 0 link with
		// value 3, which leads to the fourth image.
		tap(page(), x(0.5), y(0.7));
		waitForLabel("4 / 7");
	}

	@Test
	public void linkToMinusOneShowsAnErrorAndUrlLinkOpensTheBrowser() throws Exception {
		// Image index 5 is the sixth image. Its link on the right leads to no image and shows a
		// toast, and the one on the left starts a view intent for its URL.
		MagazineConfig.setImageIndex(5);
		startReader();
		assertEquals("6 / 7", label());
		tap(page(), x(0.7), y(0.55));
		assertEquals("The linked page does not exist", ShadowToast.getTextOfLatestToast());
		tap(page(), x(0.25), y(0.55));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.example.org", intent.getDataString());
	}

	@Test
	public void opensWithPageThumbnails() throws Exception {
		startReader();
		android.widget.Gallery thumbnails = (android.widget.Gallery) activity.findViewById(R.id.thumb_singleview);
		// Portrait shows one thumbnail per image, seven in all, and position 4 jumps to the fifth
		// image.
		assertEquals(View.VISIBLE, thumbnails.getVisibility());
		assertEquals(7, thumbnails.getAdapter().getCount());
		thumbnails.performItemClick(null, 4, 4);
		waitForLabel("5 / 7");
		// right to left, thumbnail 4 stands for image 2
		Application.setTextDirection(1);
		// After the direction change, the same position shows the third image, and the label puts
		// the total first.
		thumbnails.performItemClick(null, 4, 4);
		waitForLabel("7 / 3");
	}

	@Test
	public void edgeTapAndCornerDragTurnThePage() throws Exception {
		startReader();
		// A tap near the bottom right corner turns forward. The drag then starts 10 pixels from
		// the right edge at 98% of the image height and sweeps in 40-pixel steps toward the left.
		tap(page(), page().getWidth() - 5, page().getHeight() - 5);
		waitForLabel("2 / 7");
		float w = page().getWidth();
		float h = y(0.98);
		dragAcross(page(), w - 10, 40, h);
		waitForLabel("3 / 7");
		// back from the left corner, taken back before the release, in the middle or into the
		// corner's own tenth of the page: the page springs back
		for (float end : new float[] { 150, 20 }) {
			touch(page(), android.view.MotionEvent.ACTION_DOWN, 10, h);
			touch(page(), android.view.MotionEvent.ACTION_MOVE, 80, h - 20);
			touch(page(), android.view.MotionEvent.ACTION_MOVE, 200, h - 20);
			touch(page(), android.view.MotionEvent.ACTION_MOVE, end, h - 20);
			touch(page(), android.view.MotionEvent.ACTION_UP, end, h - 20);
			Thread.sleep(1000);
			idle();
			assertEquals("3 / 7", label());
		}
	}

	@Test
	public void embeddedImageFollowsItsLink() throws Exception {
		MagazineConfig.setImageIndex(1);
		startReader();
		// On the second image, a tap at the middle, 60% of the way down, hits an embedded image
		// whose link starts a view intent.
		tap(page(), x(0.5), y(0.6));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.example.org/garden", intent.getDataString());
	}

	@Test
	public void embeddedAudioStartsAdvancesAndStops() throws Exception {
		MagazineConfig.setImageIndex(1);
		startReader();
		int before = players.size();
		// A tap on the audio item creates exactly one player. After 1.2 s of a clip set to three
		// seconds the bar has moved, and a second tap on the same item ends the player.
		tap(page(), x(0.5), y(0.8));
		idle();
		assertEquals(before + 1, players.size());
		android.media.MediaPlayer player = players.get(before);
		assertTrue(player.isPlaying());
		java.util.List<?> bars = (java.util.List<?>) getStatic(com.cyrinix.magazine.view.ImageSinglePageWidget.class, "__audioPlayer");
		com.cyrinix.magazine.view.AudioPlayer bar = (com.cyrinix.magazine.view.AudioPlayer) bars.get(0);
		Thread.sleep(1200);
		idle();
		assertTrue(bar.getProgress() > 0);
		tap(page(), x(0.5), y(0.8));
		assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void embeddedVideosStartTheirPlayers() throws Exception {
		// Image index 4 holds two videos. The right one starts the YouTube player activity with a
		// ytv URI, and the left one starts VideoActivity with the clip named in its intent.
		MagazineConfig.setImageIndex(4);
		startReader();
		tap(page(), x(0.72), y(0.6));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(com.keyes.youtube.OpenYouTubePlayerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("ytv://sample123", intent.getDataString());
		tap(page(), x(0.27), y(0.6));
		Intent video = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
		// VideoActivity is built from the captured intent to read the path it would play.
		assertEquals("clip.mp4", Robolectric.buildActivity(VideoActivity.class, video).setup().get().getVideoPath());
		idle();
		// Next goes to the sixth image, whose video opens through a plain view intent typed as
		// mp4.
		activity.findViewById(R.id.btn_next).performClick();
		waitForLabel("6 / 7");
		tap(page(), x(0.5), y(0.78));
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("video/mp4", intent.getType());
		assertEquals("http://media.example.org/show.mp4", intent.getDataString());
		// a later video activity takes the video tapped last, not the first one
		assertEquals("http://media.example.org/show.mp4",
				Robolectric.buildActivity(VideoActivity.class, video).setup().get().getVideoPath());
		// which is no asset, so it can't be played, and the reader is told
		idle();
		assertEquals("The video can't be played", ShadowToast.getTextOfLatestToast());
	}

	private android.graphics.Bitmap screen() {
		// Draws the whole window into a new bitmap, so tests can compare what the screen would
		// show at two moments.
		View root = activity.getWindow().getDecorView();
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(),
				android.graphics.Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		return bitmap;
	}

	// how many pixels of a page area, given as fractions of the page, two screens draw apart
	private int changed(android.graphics.Bitmap a, android.graphics.Bitmap b, double left, double right,
			double top, double bottom) {
		// Scans the area's view-pixel ranges, derived through x and y, and counts pixels that
		// differ; both bitmaps must have the window's size.
		int changed = 0;
		for (int px = (int) x(left); px < x(right); px++)
			for (int py = (int) y(top); py < y(bottom); py++)
				if (a.getPixel(px, py) != b.getPixel(px, py))
					changed++;
		return changed;
	}

	@Test
	public void embeddedGifAnimates() throws Exception {
		MagazineConfig.setImageIndex(4);
		startReader();
		// The GIF on image index 4 lies between 36% and 64% across and between 76% and 86% down;
		// half a second of looper time must change some pixel there.
		android.graphics.Bitmap first = screen();
		org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue(changed(first, screen(), 0.36, 0.64, 0.76, 0.86) > 0);
	}

	@Test
	public void embeddedTextIsDrawnInItsColoursOnItsBackground() {
		startReader();
		android.graphics.Bitmap bitmap = screen();
		// Sampled just below the text band, the background must match the back colour RulesTest
		// reads, 0xFFF59D: red above 240 and blue below 200.
		int background = bitmap.getPixel((int) x(0.5), (int) y(0.555));
		assertTrue(android.graphics.Color.red(background) > 240 && android.graphics.Color.blue(background) < 200);
		int red = 0;
		// Counts pixels with red above 150 and green below 90 in the text band; more than 20 of
		// them shows the text was drawn in its font colour, 0xCC0000.
		for (int px = (int) x(0.15); px < x(0.85); px++)
			for (int py = (int) y(0.45); py < y(0.53); py++) {
				int c = bitmap.getPixel(px, py);
				if (android.graphics.Color.red(c) > 150 && android.graphics.Color.green(c) < 90)
					red++;
			}
		assertTrue(red > 20);
		// its font: the same text in serif draws other pixels
		((com.cyrinix.magazine.embedded.TextEmbeddedInfo) com.cyrinix.magazine.view.ImageResource.Instance().__images
				.get(0).getEmbedded().get(0)).setFontType(0);
		((com.cyrinix.magazine.view.ImageSinglePageWidget) page()).refresh();
		idle();
		assertTrue(changed(bitmap, screen(), 0.15, 0.85, 0.45, 0.53) > 20);
	}
}
