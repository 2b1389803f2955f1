/*
 * Draws one image at a time, scaled and panned, with its embedded text, image, link, audio, video
 * and GIF items on top, and turns pages with an animated curl. Nearly all state is static and
 * shared between instances; init resets it on every construction. Touch input sets __drawState,
 * and onDraw picks its drawing path from that state. drawMainBitmap loads the current page,
 * sometimes as a blurred preview that a RefreshThread replaces with the full page. Flips start
 * either from a drag (initDrawState, getPoints, getDrawState) or from autoFlipBy, and both end in
 * autoFlip, whose background thread moves the finger and then advances __imageIndex. Audio items
 * use parallel arrays indexed by slot; drawEmbeddedLayer rebuilds them for each page and
 * stopEmbedded tears them down.
 */
package com.cyrinix.magazine.view;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.Region;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.cyrinix.magazine.embedded.AudioEmbeddedInfo;
import com.cyrinix.magazine.embedded.EmbeddedInfo;
import com.cyrinix.magazine.embedded.GifEmbeddedInfo;
import com.cyrinix.magazine.embedded.ImageEmbeddedInfo;
import com.cyrinix.magazine.embedded.LinkEmbeddedInfo;
import com.cyrinix.magazine.embedded.TextEmbeddedInfo;
import com.cyrinix.magazine.embedded.VideoEmbeddedInfo;
import com.cyrinix.magazine.main.R;
import com.cyrinix.magazine.singlepage.coordinate.BLCoordinates;
import com.cyrinix.magazine.singlepage.coordinate.BRCoordinates;
import com.cyrinix.magazine.singlepage.coordinate.Coordinates;
import com.cyrinix.magazine.singlepage.coordinate.TLCoordinates;
import com.cyrinix.magazine.singlepage.coordinate.TRCoordinates;
import com.cyrinix.magazine.util.Application;
import com.cyrinix.magazine.util.CoverConfig;
import com.cyrinix.magazine.util.DrawPoints;
import com.cyrinix.magazine.util.DrawState;
import com.cyrinix.magazine.util.MagazineConfig;
import com.cyrinix.magazine.util.PageAreas;
import com.cyrinix.magazine.util.Point;
import com.cyrinix.magazine.util.ShadowObject;
import com.cyrinix.magazine.util.SoundPlay;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 单页视图
 * 
 * Shows one image at a time, fitted to the view, and turns it with a page curl. Indexes are image
 * indexes.
 */
public class ImageSinglePageWidget extends View {

	/**
	 * Gray painted behind everything, and in the parts of a curl frame that neither page covers.
	 */
	private final int BACK_PAGE_BACKGROUND = 0xffaaaaaa;
	/**
	 * Black behind the fitted image in the main and next bitmaps, visible where the image does not
	 * fill them.
	 */
	private final int MAIN_PAGE_BACKGROUND = 0xff000000;

	/**
	 * View-sized render target for the current page. It is reused across draws and recreated only
	 * when the view size changes or it was recycled.
	 */
	private static Bitmap __mainBitmap;
	/**
	 * Decoded current image, either a blurred preview or the full page. The width and height below
	 * are set only from full pages, so while a preview shows they still hold the last full page's
	 * size.
	 */
	private static Bitmap __mainImage;
	private static int __imageWidth;
	private static int __imageHeight;

	/**
	 * Image-sized render of the page being turned to; the curl shows it in the revealed region and
	 * on the turning page's back.
	 */
	private static Bitmap __nextBitmap;
	/**
	 * Decoded image behind __nextBitmap; it is recycled whenever a new target page is loaded.
	 */
	private static Bitmap __nextImage;
	/**
	 * Image-sized canvas that holds a whole curl frame before it is scaled onto the view through
	 * the main paint.
	 */
	private static Bitmap __flipBitmap;

	/**
	 * Shared paint; init turns on antialiasing and bitmap filtering.
	 */
	private static Paint __paint = new Paint();

	/**
	 * The refresh thread loading a full page, if there is one; calling done() on it discards its
	 * result.
	 */
	private static RefreshThread __drawMainThread;
	/**
	 * Dirty flags: true makes the next drawMainBitmap or drawNextBitmap call reload its page.
	 */
	private static boolean __needUpdateMain;
	private static boolean __needUpdateNext;

	/**
	 * Signed image step of the current or pending flip; positive moves to a higher index.
	 */
	private static int __pageStep;
	/**
	 * Current image index, kept in step with MagazineConfig's saved index whenever it changes.
	 */
	private static int __imageIndex;

	/**
	 * __mainPaint holds the view's zoom, pan and item geometry. __initPaint only fits the next
	 * image into image size.
	 */
	private static ImagePaint __mainPaint = new ImagePaint();
	private static ImagePaint __initPaint = new ImagePaint();

	/**
	 * One of CoordinatesFactory's shared corners while a flip is active, otherwise null.
	 */
	private Coordinates __coordinates;

	/**
	 * Live fold geometry, shared with the autoFlip thread. Multi-step updates and the curl drawing
	 * run under synchronized(__points).
	 */
	private DrawPoints __points;

	/**
	 * Copy of the points that drew the last curl frame; it is reused when __points is not ready,
	 * so the curl does not drop out.
	 */
	private DrawPoints __pointCache;

	/**
	 * Last single-finger touch in image coordinates, from fLeft and fTop; only the flip logic
	 * reads these.
	 */
	private static float __fingerX = 0.0f;
	private static float __fingerY = 0.0f;

	/**
	 * Set by initRect from the view size; onDraw draws nothing while either is 0.
	 */
	private static int __viewWidth;
	private static int __viewHeight;

	/**
	 * Current interaction mode. Both the UI thread and the autoFlip thread write it, and onDraw
	 * and onTouchEvent branch on it.
	 */
	private DrawState __drawState;

	/**
	 * Per-audio-slot arrays sized by drawEmbeddedLayer: seek timers and tasks, seconds ticked
	 * (add), clip length in seconds (-1 before playAudio sets it), and __bmute, true once a player
	 * has started.
	 */
	private static Timer[] __mTimer;
	private static TimerTask[] __mTimerTask;
	private static int[] add;
	private static int[] __playerLength;
	private static boolean[] __bmute;

	/**
	 * Static so the flip sound is loaded once, however many views are created.
	 */
	private static SoundPlay __soundPlay;

	/**
	 * Set by onSizeChanged and cleared once a full page has been loaded directly.
	 */
	private static boolean __isResize;

	// 0-翻页
	private final static int ID_FLIP_SOUND = 0;

	/**
	 * Milliseconds since the current automatic flip began. Used as the frame time for GIFs on the
	 * page being revealed.
	 */
	private static int __nextTime = 0;

	/**
	 * One repaint timer and task per GIF, at the same index as __gifInfo.
	 */
	private static Timer[] __gTimer;
	private static TimerTask[] __gTimerTask;

	/**
	 * Set while a background full-image load runs; touch-down is ignored until it clears.
	 */
	private static boolean __busy = false;

	/**
	 * Built in init around the newest instance's listeners; because the field is static, every
	 * instance's touches reach that instance's handlers.
	 */
	static GestureDetector __gesture;

	/**
	 * Players and paths share indices, and the per-audio arrays above are sized to match.
	 */
	private static ArrayList<AudioPlayer> __audioPlayer = new ArrayList<AudioPlayer>();
	/**
	 * Asset path or URI of each audio slot, as taken from its player.
	 */
	private static ArrayList<String> __path = new ArrayList<String>();
	/**
	 * One MediaPlayer per audio slot, null while the slot is stopped.
	 */
	private static MediaPlayer[] __player;
	private static MediaPlayer.OnCompletionListener[] __onAudioComplete;

	/**
	 * True from autoFlip until its thread finishes; onTouchEvent drops every event in the
	 * meantime.
	 */
	private boolean __isAutoFlipping;

	/**
	 * Set by confirm when a touch hits an embedded item. Suppresses single-tap flip and toolbar
	 * toggling.
	 */
	private static boolean __flip = false;

	/**
	 * GIF items of the current page and their decoded movies, at matching indices. A null movie is
	 * skipped when drawing.
	 */
	private static ArrayList<GifEmbeddedInfo> __gifInfo = new ArrayList<GifEmbeddedInfo>();
	private static ArrayList<Movie> __mMovie = new ArrayList<Movie>();

	/**
	 * Guards autoFlipBy against starting a second flip while one is animating.
	 */
	private static boolean __isFliping = false;

	/**
	 * The item hit at touch-down. Touch-up acts only if the same item is under the finger again.
	 */
	private EmbeddedInfo __selEmbedded;

	GestureDetector.OnDoubleTapListener __doubleTap = new GestureDetector.OnDoubleTapListener() {
		public boolean onDoubleTap(MotionEvent event) {
			// only the middle band of the view toggles the zoom
			float band = __viewHeight / 5;
			// Integer fifths of the height: for a view 1000 high, only taps between y 200 and 800
			// change the zoom.
			if (event.getY() > band && event.getY() < 4.0F * band) {
				if (__mainPaint.isMinZoom())
					__mainPaint.setZoom(1.0F);
				else
					__mainPaint.setZoom(0.0F);
				// The pan-and-zoom branch of onDraw repaints once with the new zoom.
				__drawState = DrawState.DRAW_HAND_SCALE;
				postInvalidate();
			}
			return true;
		}

		public boolean onDoubleTapEvent(MotionEvent event) {
			return true;
		}

		// Fires only when no double-tap follows. A tap already taken by an embedded item (__flip)
		// neither flips nor toggles the toolbar.
		public boolean onSingleTapConfirmed(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			if (!__flip) {
				// A zero result toggles the toolbar; any other value is passed on as the flip
				// step.
				int clickToFlip = __mainPaint.clickToFlip(x, y, __viewWidth,
						__viewHeight);
				// In right-to-left order the same edge tap flips the opposite way.
				if (Application.getTextDirection() == 1)
					clickToFlip = -clickToFlip;
				if (clickToFlip == 0)
					Application.mainActivity.showOrHideToolbar();
				else
					autoFlipBy(clickToFlip);
			}
			return true;
		}
	};

	GestureDetector.OnGestureListener __gestureTap = new GestureDetector.OnGestureListener() {
		public boolean onDown(MotionEvent event) {
			// Returning true on down keeps the event stream coming, because onTouchEvent returns
			// the detector's answer; false here would lose the following moves and taps.
			return true;
		}

		public boolean onFling(MotionEvent event, MotionEvent event1,
				float velocityX, float velocityY) {
			return true;
		}

		public void onLongPress(MotionEvent event) {
		}

		public boolean onScroll(MotionEvent event, MotionEvent event1,
				float distanceX, float distanceY) {
			return true;
		}

		public void onShowPress(MotionEvent event) {
		}

		public boolean onSingleTapUp(MotionEvent event) {
			return true;
		}
	};

	/**
	 * Each constructor resets the shared state and makes sure the flip sound is loaded.
	 */
	public ImageSinglePageWidget(Context context) {
		super(context);
		init();
		initSound(context);
	}

	public ImageSinglePageWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		initSound(context);
	}

	public ImageSinglePageWidget(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
		initSound(context);
	}

	/**
	 * The flip bitmap matches the image size and is recreated only when that changes or it was
	 * recycled.
	 */
	private void InitFlipBitmap() {
		if (__flipBitmap == null
				|| (__flipBitmap.getWidth() != __imageWidth
						|| __flipBitmap.getHeight() != __imageHeight || __flipBitmap
						.isRecycled()))
			__flipBitmap = Bitmap.createBitmap(__imageWidth, __imageHeight,
					Bitmap.Config.RGB_565);
	}

	private void checkImageIndex() {
		// Clamps to 0 through count-1. With no images, the second step leaves the index at -1.
		if (__imageIndex < 0)
			__imageIndex = 0;
		if (__imageIndex >= ImageResource.Instance().imageCount())
			__imageIndex = ImageResource.Instance().imageCount() - 1;
	}

	/**
	 * Finds the embedded item under a tap, if any, and sets the matching click state. When it
	 * returns true, no flip or pan starts and the single-tap handler will not flip or toggle the
	 * toolbar.
	 */
	private boolean confirm(float x, float y) {
		// Only the current image's items can be hit.
		ImageInfo info = ImageResource.Instance().__images.get(__imageIndex);
		ArrayList<EmbeddedInfo> embedded = info.getEmbedded();
		// Walks from the last item down, so the item drawn on top wins when items overlap.
		for (int j = -1 + embedded.size(); j >= 0; j--) {
			// Types are matched by fully qualified class name, so a subclass matches none of the
			// branches.
			String name = embedded.get(j).getClass().getName();

			if (name.equals("com.cyrinix.magazine.embedded.TextEmbeddedInfo")) {
				if (__mainPaint.isInTextArea(__viewWidth, __viewHeight, x, y,
						__imageIndex)) {
					// A hit on a text item only swallows the tap.
					__drawState = DrawState.DRAW_STATIC;
					__flip = true;
					return __flip;
				}
			} else if (name
					.equals("com.cyrinix.magazine.embedded.LinkEmbeddedInfo")) {
				// A miss leaves __selEmbedded null, and the loop goes on to the items drawn below.
				__selEmbedded = __mainPaint.getLinkValue(__viewWidth,
						__viewHeight, x, y, __imageIndex);
				if (__selEmbedded != null) {
					__drawState = DrawState.DRAW_CLICK_LINK;
					__flip = true;
					return __flip;
				}
			} else if (name
					.equals("com.cyrinix.magazine.embedded.ImageEmbeddedInfo")) {
				__selEmbedded = __mainPaint.getImageValue(__viewWidth,
						__viewHeight, x, y, __imageIndex);
				if (__selEmbedded != null) {
					__drawState = DrawState.DRAW_CLICK_IMAGE;
					__flip = true;
					return __flip;
				}
			} else if (name
					.equals("com.cyrinix.magazine.embedded.AudioEmbeddedInfo")) {
				__selEmbedded = __mainPaint.getAudioValue(__viewWidth,
						__viewHeight, x, y, __imageIndex);
				if (__selEmbedded != null) {
					__drawState = DrawState.DRAW_CLICK_AUDIO;
					__flip = true;
					return __flip;
				}
			} else if (name
					.equals("com.cyrinix.magazine.embedded.VideoEmbeddedInfo")) {
				__selEmbedded = __mainPaint.getVideoValue(__viewWidth,
						__viewHeight, x, y, __imageIndex);
				if (__selEmbedded != null) {
					__drawState = DrawState.DRAW_CLICK_VIDEO;
					__flip = true;
					return __flip;
				}
			}
		}

		// With no item hit, the touch is free to flip, pan or toggle the toolbar.
		__flip = false;
		return __flip;
	}

	private void drawBackBitmap(Canvas canvas) {
		if (__coordinates == null || __nextBitmap == null)
			return;
		// The back of the turning page shows the next image at the point the corner gives;
		// drawOnFliping has already rotated the canvas.
		Point point = __coordinates.getBackPagePoint(__points);
		canvas.drawBitmap(__nextBitmap, point.getX(), point.getY(), null);
	}

	private void drawEmbedded(Canvas canvas) {
		drawStatic(canvas);
		// The cast holds because onDraw calls this only in DRAW_CLICK_LINK, where confirm has
		// stored a link item.
		if (__selEmbedded != null)
			__mainPaint.drawLinkRect(__viewWidth, __viewHeight,
					(LinkEmbeddedInfo) __selEmbedded, canvas);
	}

	private Movie decodeGif(GifEmbeddedInfo info) {
		InputStream stream;
		try {
			// The GIF comes from the app's assets, at the path the item holds.
			stream = Application.mainActivity.getAssets().open(info.getGifValue());
		} catch (IOException e) {
			e.printStackTrace();
			stream = null;
		}
		Movie movie = Movie.decodeStream(stream);
		try {
			// A failed close is ignored, because the movie is already decoded.
			stream.close();
		} catch (Exception e) {
		}
		return movie;
	}

	// the current frame of a GIF, at the given time of its clip
	private Bitmap gifFrame(Movie movie, int time) {
		movie.setTime(time);
		// Each call makes a new ARGB_4444 bitmap, which keeps the GIF's transparency; callers
		// recycle it once drawn.
		Bitmap frame = Bitmap.createBitmap(movie.width(), movie.height(),
				Bitmap.Config.ARGB_4444);
		movie.draw(new Canvas(frame), 0, 0);
		return frame;
	}

	private int gifTime(Movie movie) {
		// A zero duration is treated as 100 ms so the modulo never divides by 0.
		return (int) (SystemClock.uptimeMillis() % (movie.duration() == 0 ? 100 : movie.duration()));
	}

	/**
	 * Renders the image's embedded items over the zoomed page and rebuilds its GIF and audio
	 * state.
	 */
	private synchronized void drawEmbeddedLayer(int width, int height, int index, Canvas canvas) {
		ArrayList<EmbeddedInfo> embedded = ImageResource.Instance().__images
				.get(index).getEmbedded();
		// Callers stop the old timers and players first (drawMainBitmap runs stopEmbedded before
		// both the direct load and the RefreshThread), because these lists and the arrays below
		// are replaced without stopping anything.
		__gifInfo = new ArrayList<GifEmbeddedInfo>();
		__mMovie = new ArrayList<Movie>();
		__audioPlayer = new ArrayList<AudioPlayer>();
		__path = new ArrayList<String>();
		__mainPaint.initAudio();
		// The nth audio item uses the nth player that drawAudio added to __mainPaint.
		int audioIndex = 0;
		for (int j = 0; j < embedded.size(); j++) {
			EmbeddedInfo info = embedded.get(j);
			String name = info.getClass().getName();
			// Links are not painted here; drawEmbedded outlines only the selected one.
			if (name.equals("com.cyrinix.magazine.embedded.ImageEmbeddedInfo"))
				__mainPaint.drawImage(width, height, (ImageEmbeddedInfo) info, canvas, true);
			if (name.equals("com.cyrinix.magazine.embedded.TextEmbeddedInfo"))
				__mainPaint.drawText(width, height, (TextEmbeddedInfo) info, canvas, true);
			if (name.equals("com.cyrinix.magazine.embedded.AudioEmbeddedInfo")) {
				__mainPaint.drawAudio(width, height, (AudioEmbeddedInfo) info, canvas, true);
				AudioPlayer player = __mainPaint.getAudioPlayer().get(audioIndex);
				// Progress starts at 0 on a scale of 1, and drawSeek's timer adds one second's
				// share per tick.
				player.setMax(1);
				player.setProgress(0.0D);
				__audioPlayer.add(player);
				__path.add(player.getPath());
				audioIndex++;
			}
			if (name.equals("com.cyrinix.magazine.embedded.VideoEmbeddedInfo"))
				__mainPaint.drawVideo(width, height, (VideoEmbeddedInfo) info, canvas, true);
			if (name.equals("com.cyrinix.magazine.embedded.GifEmbeddedInfo")) {
				__gifInfo.add((GifEmbeddedInfo) info);
				__mMovie.add(decodeGif((GifEmbeddedInfo) info));
			}
		}

		// Timer arrays start empty, so drawGif creates each timer on its first draw.
		__gTimer = new Timer[__gifInfo.size()];
		__gTimerTask = new TimerTask[__gifInfo.size()];

		// Every per-audio array is sized to the player list, index for index. audioInit then puts
		// each slot in its stopped state.
		int size = __audioPlayer.size();
		add = new int[size];
		__playerLength = new int[size];
		__bmute = new boolean[size];
		MagazineConfig.audioPlay = new boolean[size];
		__mTimer = new Timer[size];
		__mTimerTask = new TimerTask[size];
		__player = new MediaPlayer[size];
		__onAudioComplete = new MediaPlayer.OnCompletionListener[size];
		audioInit();
	}

	/**
	 * Draws the current GIF frame, and on first draw starts a timer that invalidates every 100 ms
	 * to keep it moving.
	 */
	private void drawGif(Canvas canvas, final int index) {
		Movie movie = __mMovie.get(index);
		if (movie == null)
			return;
		Bitmap frame = gifFrame(movie, gifTime(movie));
		__mainPaint.drawAnim(canvas, __viewWidth, __viewHeight,
				__gifInfo.get(index), frame);
		// Only this frame is thrown away; the movie stays for the next draw.
		frame.recycle();

		// One timer per GIF. Later draws only paint the frame.
		if (__gTimerTask[index] != null)
			return;

		__gTimer[index] = new Timer();
		__gTimerTask[index] = new TimerTask() {
			public void run() {
				if (__gifInfo != null)
					postInvalidate();
			}
		};
		// Fires at once and then every 100 ms on the timer thread. It calls postInvalidate because
		// invalidate may only run on the UI thread.
		__gTimer[index].schedule(__gTimerTask[index], 0, 100);
	}

	/**
	 * Draws the seek bar, and on first use starts a 1 s timer that advances progress by one
	 * second's share of the clip.
	 */
	private void drawSeek(Canvas canvas, final int crruentAudioID) {
		__audioPlayer.get(crruentAudioID).drawSeek(canvas);

		// A new timer starts when the slot has none, or while its length is still -1; any old
		// timer is cancelled first.
		if (__mTimerTask[crruentAudioID] == null
				|| __playerLength[crruentAudioID] == -1) {
			if (__mTimer[crruentAudioID] != null)
				__mTimer[crruentAudioID].cancel();
			__mTimer[crruentAudioID] = new Timer();
			__mTimerTask[crruentAudioID] = new TimerTask() {
				@Override
				public void run() {
					ArrayList<AudioPlayer> players = __audioPlayer;
					// The tick stops advancing before the length is known and after length + 1
					// ticks; for example, a 40 s clip advances 41 times.
					if (players != null && add.length > crruentAudioID
							&& add[crruentAudioID] <= __playerLength[crruentAudioID]
							&& __playerLength[crruentAudioID] > 0) {
						// Integer division happens first: 40 s gives 10000/40 = 250, so 0.025 per
						// tick, and 30 s gives 333, so 0.0333.
						float f1 = Math
								.round(10000 / __playerLength[crruentAudioID]) / 10000.0f;
						players.get(crruentAudioID).setProgress(
								f1 + players.get(crruentAudioID).getProgress());
						add[crruentAudioID]++;
						postInvalidate();
					}
				}
			};
			__mTimer[crruentAudioID].schedule(__mTimerTask[crruentAudioID], 0, 1000);
		}
	}

	private void drawLoading(Canvas canvas) {
		// The loading drawable is decoded again on every draw while resources are not ready.
		PaintContext paintcontext = new PaintContext(canvas, __viewWidth, 0,
				__viewHeight);
		Bitmap bitmap = BitmapFactory.decodeResource(
				Application.mainActivity.getResources(), R.drawable.load);
		__mainPaint.paintLoading(paintcontext, bitmap);
	}

	/**
	 * Brings __mainBitmap and __mainImage up to date for __imageIndex. With nothing to update, it
	 * only starts audio that is flagged to play but not yet started.
	 */
	private void drawMainBitmap() {
		if (!__needUpdateMain) {
			if (__audioPlayer != null) {
				for (int i = 0; i < __audioPlayer.size(); i++) {
					// audioPlay is the user's request and __bmute means a player has started;
					// playAudio closes the gap between them.
					if (MagazineConfig.audioPlay[i] && !__bmute[i])
						playAudio(i);
				}
			}
			if (__mainImage != null && !__mainImage.isRecycled())
				return;
		}

		// Keeps the activity's progress display and the saved index in step with the page being
		// loaded.
		Application.mainActivity.setSingleImageProgress(__imageIndex);
		MagazineConfig.setImageIndex(__imageIndex);
		// A refresh thread still loading the previous image is told to stop.
		if (__drawMainThread != null)
			__drawMainThread.done();

		if (__mainBitmap == null
				|| (__mainBitmap.getWidth() != __viewWidth
				|| __mainBitmap.getHeight() != __viewHeight || __mainBitmap
				.isRecycled()))
			__mainBitmap = Bitmap.createBitmap(__viewWidth, __viewHeight,
					Bitmap.Config.RGB_565);
		// The previous page's GIF timers, seek timers and players stop before the new page's items
		// are set up.
		stopEmbedded();
		// Cleared for the direct load; the preview branch sets it again until the full page
		// arrives.
		__busy = false;

		ImageResource resource = ImageResource.Instance();
		// The preview is used only when the page needs one, the load does not follow a resize, and
		// the paint has finished its first fitted page.
		if (resource.needLoadFuzzy(__imageIndex) && !__isResize
				&& !__mainPaint.isInit()) {
			// The blurred preview shows first, fitted; RefreshThread puts in the full page.
			__busy = true;
			if (__mainImage != null && !__mainImage.isRecycled())
				__mainImage.recycle();
			__mainImage = resource.loadFuzzy(__imageIndex);
			// The paint is fitted to the preview's size, and RefreshThread later rescales the zoom
			// for the full page.
			__mainPaint.fit(__viewWidth, __viewHeight, __mainImage);
			Canvas canvas1 = new Canvas(__mainBitmap);
			canvas1.drawColor(MAIN_PAGE_BACKGROUND);
			__mainPaint.draw(__viewWidth, __viewHeight, __mainImage, canvas1);
			// Cleared now, so draws made while the thread loads do not start another load.
			__needUpdateMain = false;
			__drawMainThread = new RefreshThread();
			__drawMainThread.start();
		} else {
			if (__mainImage != null && !__mainImage.isRecycled())
				__mainImage.recycle();
			__mainImage = resource.getImage(__imageIndex);
			__imageWidth = __mainImage.getWidth();
			__imageHeight = __mainImage.getHeight();
			// the first image is fitted to the view, later ones keep the zoom
			if (__mainPaint.isInit()) {
				__mainPaint.fit(__viewWidth, __viewHeight, __mainImage);
				__mainPaint.endInit();
			} else
				__mainPaint.getMinZoom(__viewWidth, __viewHeight, __mainImage);
			Canvas canvas1 = new Canvas(__mainBitmap);
			canvas1.drawColor(MAIN_PAGE_BACKGROUND);
			__mainPaint.draw(__viewWidth, __viewHeight, __mainImage, canvas1);
			// Only a directly loaded full page sets up items, GIFs and audio here; a preview gets
			// them from RefreshThread.
			drawEmbeddedLayer(__viewWidth, __viewHeight, __imageIndex, canvas1);
			__isResize = false;
			__needUpdateMain = false;
		}
		// The flip borders are the image width divided by the thick-shadow drawable's width.
		Bitmap bitmap = BitmapFactory.decodeResource(Application.mainActivity.getResources(),
				R.drawable.left_thick);
		// Integer division: a 1200-wide image and a 40-wide drawable give a border of 30.
		resource.setLeftBorder(__imageWidth / bitmap.getWidth());
		resource.setRightBorder(__imageWidth / bitmap.getWidth());
		bitmap.recycle();
		// Fold points follow the image size just set.
		if (__points != null)
			__points.editPoint(__imageWidth, __imageHeight);
	}

	/**
	 * Renders the image __pageStep away into __nextBitmap, sized to the current image like
	 * __flipBitmap. PDF pages show their blurred preview.
	 */
	private void drawNextBitmap() {
		if (__needUpdateNext || __nextImage == null || __nextImage.isRecycled()) {
			if (__nextBitmap == null
					|| (__nextBitmap.getWidth() != __imageWidth
							|| __nextBitmap.getHeight() != __imageHeight || __nextBitmap
							.isRecycled()))
				__nextBitmap = Bitmap.createBitmap(__imageWidth, __imageHeight,
						Bitmap.Config.RGB_565);
			if (__nextImage != null && !__nextImage.isRecycled())
				__nextImage.recycle();
			// The target index; autoFlipBy and getDrawState check canFlip before calling this.
			int i = __imageIndex + __pageStep;
			ImageResource resource = ImageResource.Instance();
			__nextImage = resource.needLoadFuzzy(i) ? resource.loadFuzzy(i)
					: resource.getImage(i);
			Canvas canvas1 = new Canvas(__nextBitmap);
			canvas1.drawColor(MAIN_PAGE_BACKGROUND);
			// The next image is fitted into the current image's size, so both pages share one
			// coordinate space for the curl.
			__initPaint.fit(__imageWidth, __imageHeight, __nextImage);
			__initPaint.draw(__imageWidth, __imageHeight, __nextImage, canvas1);
			drawNextEmbeddedLayer(__imageWidth, __imageHeight, i, canvas1, false, true);
			__needUpdateNext = false;
		}
	}

	/**
	 * Draws embedded items only, with no side effects on timers or players. flag true places them
	 * over the zoomed page, false over a plain image-sized canvas. GIFs (when drawGif is set) are
	 * shown at frame __nextTime.
	 */
	private void drawNextEmbeddedLayer(int width, int height, int index,
			Canvas canvas, boolean flag, boolean drawGif) {
		ArrayList<EmbeddedInfo> embedded = ImageResource.Instance().__images
				.get(index).getEmbedded();
		for (int j = 0; j < embedded.size(); j++) {
			EmbeddedInfo info = embedded.get(j);
			String name = info.getClass().getName();
			if (name.equals("com.cyrinix.magazine.embedded.ImageEmbeddedInfo"))
				__mainPaint.drawImage(width, height, (ImageEmbeddedInfo) info, canvas, flag);
			if (name.equals("com.cyrinix.magazine.embedded.TextEmbeddedInfo"))
				__mainPaint.drawText(width, height, (TextEmbeddedInfo) info, canvas, flag);
			if (name.equals("com.cyrinix.magazine.embedded.AudioEmbeddedInfo")) {
				// drawAudio keeps a player for every whole-page draw; they are dropped again
				ArrayList<AudioPlayer> kept = new ArrayList<AudioPlayer>(__mainPaint.getAudioPlayer());
				__mainPaint.drawAudio(width, height, (AudioEmbeddedInfo) info, canvas, flag);
				// Putting the saved list back keeps the slot arrays matched to drawEmbeddedLayer's
				// players.
				__mainPaint.__paintAudio = kept;
			}
			if (name.equals("com.cyrinix.magazine.embedded.VideoEmbeddedInfo"))
				__mainPaint.drawVideo(width, height, (VideoEmbeddedInfo) info, canvas, flag);
			if (name.equals("com.cyrinix.magazine.embedded.GifEmbeddedInfo") && drawGif) {
				// The GIF is decoded afresh on each call; no movie is cached for pages other than
				// the current one.
				Movie movie = decodeGif((GifEmbeddedInfo) info);
				if (movie != null) {
					Bitmap frame = gifFrame(movie, __nextTime);
					__mainPaint.drawGif(width, height, (GifEmbeddedInfo) info, canvas, frame, flag);
					frame.recycle();
				}
			}
		}
	}

	/**
	 * Paints one curl frame at image size: the current image with its items and live GIFs, the
	 * page that comes into view with its shadow, the back of the turning page with its shadow,
	 * then the border shadows. Each clip is saved and restored so it does not leak.
	 */
	private void drawOnFliping(Canvas canvas) {
		if (__coordinates == null)
			return;

		// All the clip paths for this frame come from the active corner and the current points.
		PageAreas areas = __coordinates.getAreas(__points);
		if (__mainImage != null) {
			// A fresh fitted paint draws the current image at image size, leaving out the view's
			// zoom and pan.
			ImagePaint plain = new ImagePaint();
			plain.fit(__imageWidth, __imageHeight, __mainImage);
			plain.draw(__imageWidth, __imageHeight, __mainImage, canvas);
		}
		// Items go onto the image-sized canvas without GIFs; live GIF frames for the current page
		// follow.
		drawNextEmbeddedLayer(__imageWidth, __imageHeight, __imageIndex, canvas, false, false);
		if (__gifInfo != null) {
			for (int j = 0; j < __gifInfo.size(); j++) {
				Movie movie = __mMovie.get(j);
				if (movie == null)
					continue;
				Bitmap frame = gifFrame(movie, gifTime(movie));
				__mainPaint.drawFlipAnim(canvas, __imageWidth, __imageHeight,
						__gifInfo.get(j), frame);
				frame.recycle();
			}
		}

		canvas.save();
		// Only the region the curl uncovers shows the next page, with its shadow drawn in the same
		// clip.
		canvas.clipPath(areas.nextPath, Region.Op.INTERSECT);
		if (__nextBitmap != null)
			canvas.drawBitmap(__nextBitmap, 0.0f, 0.0f, __paint);
		ShadowObject nextShadow = __coordinates.getNextPageShadowObject(__points);
		canvas.rotate(nextShadow.angle, nextShadow.rotatePoint.getX(),
				nextShadow.rotatePoint.getY());
		nextShadow.drawable.draw(canvas);
		canvas.restore();

		canvas.save();
		// The turning page's back is clipped to its own region, so the rotation below cannot spill
		// outside it.
		canvas.clipPath(areas.backPath, Region.Op.INTERSECT);
		// The back page is rotated about the finger so its edge follows the fold.
		canvas.rotate(__coordinates.getBackPageRotation(__points),
				__points.finger.getX(), __points.finger.getY());
		drawBackBitmap(canvas);
		ShadowObject backShadow = __coordinates.getBackPageShadowObject(__points);
		canvas.rotate(backShadow.angle, backShadow.rotatePoint.getX(),
				backShadow.rotatePoint.getY());
		backShadow.drawable.draw(canvas);
		canvas.restore();

		// Border shadows are drawn last, over both pages, and drawBorderShadow skips a corner's
		// null shadow.
		drawBorderShadow(canvas, __coordinates.getTopBorderShadowObject(__points));
		drawBorderShadow(canvas, __coordinates.getBottomBorderShadowObject(__points));
	}

	private void drawBorderShadow(Canvas canvas, ShadowObject shadowObject) {
		if (shadowObject == null)
			return;
		canvas.save();
		if (shadowObject.path != null)
			canvas.clipPath(shadowObject.path);
		canvas.rotate(shadowObject.angle, shadowObject.rotatePoint.getX(),
				shadowObject.rotatePoint.getY());
		shadowObject.drawable.draw(canvas);
		canvas.restore();
	}

	/**
	 * Rebuilds the main bitmap if needed, repaints it with the current zoom and pan, then overlays
	 * GIFs and the seek bars of started players.
	 */
	private synchronized void drawStatic(Canvas canvas) {
		// Any pending reload runs first, so the zoomed repaint below uses the current page.
		drawMainBitmap();
		drawZoomed(canvas);
		if (__gifInfo != null) {
			for (int j = 0; j < __gifInfo.size(); j++)
				drawGif(canvas, j);
		}
		// Seek bars appear only for slots whose player has started; setAudio gets the view size
		// and slot index before each bar is drawn.
		if (__audioPlayer != null) {
			for (int j = 0; j < __audioPlayer.size(); j++)
				if (__bmute[j]) {
					__mainPaint.setAudio(__viewWidth, __viewHeight,
							__audioPlayer.get(j), j);
					drawSeek(canvas, j);
				}
		}
	}

	// the current image at the current zoom and pan, with its items
	private void drawZoomed(Canvas canvas) {
		Canvas canvas1 = new Canvas(__mainBitmap);
		// The bitmap is cleared to black first, so zoomed-out or panned edges show black, not the
		// previous frame.
		canvas1.drawColor(MAIN_PAGE_BACKGROUND);
		__mainPaint.draw(__viewWidth, __viewHeight, __mainImage, canvas1);
		if (__mainPaint.getImageWidth() == __imageWidth)
			drawNextEmbeddedLayer(__viewWidth, __viewHeight, __imageIndex, canvas1, true, false);
		// A null paint draws the shared bitmap without the filter settings of __paint.
		canvas.drawBitmap(__mainBitmap, 0.0f, 0.0f, __paint);
	}

	/**
	 * The state is static, so every new instance resets it. The image index comes from
	 * MagazineConfig and is clamped into range.
	 */
	private void init() {
		__imageIndex = MagazineConfig.getImageIndex();
		checkImageIndex();
		__drawState = DrawState.DRAW_STATIC;
		__isAutoFlipping = false;
		__isFliping = false;

		__mainBitmap = null;
		__mainImage = null;
		__drawMainThread = null;
		__nextBitmap = null;
		__coordinates = null;
		__points = null;

		__needUpdateMain = true;
		__needUpdateNext = true;

		__paint.setAntiAlias(true);
		__paint.setFilterBitmap(true);

		// Fresh paints discard the previous instance's zoom and pan.
		__mainPaint = new ImagePaint();
		__initPaint = new ImagePaint();
		__isResize = false;
		__busy = false;
		__flip = false;
		// The application context is used, and the newest instance's listeners replace any earlier
		// ones.
		__gesture = new GestureDetector(Application.context, __gestureTap);
		__gesture.setOnDoubleTapListener(__doubleTap);
	}

	private void initSound(Context context) {
		// The sound pool is static and loaded once for all instances.
		if (__soundPlay == null) {
			__soundPlay = new SoundPlay();
			__soundPlay.initSounds(context);
			// The flip sound is registered under ID_FLIP_SOUND, which playFlipAudio plays.
			__soundPlay.loadSfx(context, R.raw.flipsound, ID_FLIP_SOUND);
		}
	}

	/**
	 * Plays only when MagazineConfig.getMuteFlag() returns true.
	 */
	private void playFlipAudio() {
		if (!MagazineConfig.getMuteFlag())
			return;

		__soundPlay.play(ID_FLIP_SOUND, 0);
	}

	/**
	 * Stops the GIF timers, seek timers and players of the image shown so far.
	 */
	private synchronized void stopEmbedded() {
		if (__gifInfo != null && __gTimer != null) {
			// The loop runs over the timer array, which drawEmbeddedLayer sized to the GIF count.
			for (int j = 0; j < __gTimer.length; j++) {
				if (__gTimerTask[j] != null)
					__gTimerTask[j].cancel();
				if (__gTimer[j] != null)
					__gTimer[j].cancel();
			}
		}
		// Null lists make drawStatic, onDraw and the GIF timer tasks skip GIF and seek drawing
		// until drawEmbeddedLayer rebuilds them.
		__mMovie = null;
		__gifInfo = null;
		if (__audioPlayer != null && __player != null) {
			for (int j = 0; j < __player.length; j++) {
				stopAudio(j);
				// The flags are cleared too, so drawMainBitmap does not restart these slots.
				__bmute[j] = false;
				MagazineConfig.audioPlay[j] = false;
				if (__mTimer[j] != null)
					__mTimer[j].cancel();
				if (__mTimerTask[j] != null)
					__mTimerTask[j].cancel();
			}
		}
		__audioPlayer = null;
		__path = null;
	}

	/**
	 * One shared instance per corner; every call is handed __points.
	 */
	private static class CoordinatesFactory {
		public static final Coordinates TOP_LEFT = new TLCoordinates();
		public static final Coordinates TOP_RIGHT = new TRCoordinates();
		public static final Coordinates BOTTOM_LEFT = new BLCoordinates();
		public static final Coordinates BOTTOM_RIGHT = new BRCoordinates();
	}

	/**
	 * Resets every slot to stopped. The completion listener releases the player and clears both
	 * flags, so the seek bar disappears on the next redraw.
	 */
	public void audioInit() {
		// Expects the arrays that drawEmbeddedLayer has just sized, which is the only caller
		// shown.
		for (int i = 0; i < __audioPlayer.size(); i++) {
			MagazineConfig.audioPlay[i] = false;
			add[i] = 0;
			__bmute[i] = false;
			// -1 means no length yet, and drawSeek's timer does not advance until playAudio sets
			// one.
			__playerLength[i] = -1;
			// A final copy of i for the listener, which runs later on the player's callback.
			final int crruentAudioID = i;
			__onAudioComplete[i] = new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mediaplayer) {
					stopAudio(crruentAudioID);
					MagazineConfig.audioPlay[crruentAudioID] = false;
					__bmute[crruentAudioID] = false;
					postInvalidate();
				}
			};
		}
	}

	/**
	 * Finishes a flip from (x, y) in image coordinates by moving the finger to the corner's end
	 * point on a background thread. The activity is marked busy until the animation ends.
	 */
	public void autoFlip(float x, float y) {
		__isAutoFlipping = true;
		// The finger and draw finger are computed under the same lock that onDraw holds while
		// drawing the curl.
		synchronized (__points) {
			__points.setFinger(x, y);
			__coordinates.getDrawFinger(__points);
		}
		Application.mainActivity.isBusy(true);
		// The flip decision and the corner are captured now, because refresh, getDrawState and
		// initDrawState can null __coordinates while the thread runs.
		final boolean doFlip = __points.doFlip;
		final Coordinates coordinates = __coordinates;
		(new Thread() {
			public void run() {
				// The end point depends on the corner, for example off the far side for a turn or
				// back at the corner for a spring-back.
				Point point = coordinates.getFlipEndPoint(__points);
				float span = point.getX() - __points.finger.getX();
				float dy = point.getY() - __points.finger.getY();
				// Frame count scales with the distance left, 12 frames for one page width.
				int steps = Math.abs((int) (12F * span / __imageWidth + 0.5F));
				float step = 0.0F;
				float stepY = 0.0F;
				// With 0 steps the step sizes stay 0, and the loop draws one frame and ends.
				if (steps != 0) {
					step = span / (float) steps;
					stepY = dy / (float) steps;
				}
				__nextTime = 0;

				int i = 0;
				for (;;) {
					// moveTo or onSizeChanged can set DRAW_STATIC and end the animation early.
					if (__drawState == DrawState.DRAW_STATIC)
						break;
					synchronized (__points) {
						// The finger is limited before the fold is derived, so each frame stays
						// within the corner's allowed area.
						coordinates.limitFingerPoint(__points);
						coordinates.getCoordinates(__points);
					}
					// This runs off the UI thread, so it must post the redraw.
					postInvalidate();

					try {
						// Frames are 25 ms apart, and steps + 1 frames are drawn; 9 steps take
						// about 250 ms.
						Thread.sleep(25L);
					} catch (Exception e) {
					}
					synchronized (__points) {
						__nextTime += 25;
						__points.moveFinger(step, stepY);
						i++;
						if (i > steps)
							break;
					}
				}
				// When doFlip is false the page only springs back and the index stays.
				if (doFlip) {
					__imageIndex = __imageIndex + __pageStep;
					// Clamped again in case the step runs past either end.
					checkImageIndex();
					MagazineConfig.setImageIndex(__imageIndex);
					// Forces drawMainBitmap to load the new image on the next draw.
					__needUpdateMain = true;
				}
				__isAutoFlipping = false;
				// Without a start point, getPoints ignores moves until the next touch-down.
				__points.startPoint = null;
				__drawState = DrawState.DRAW_STATIC;
				postInvalidate();
				// Busy and __isFliping clear only after the state is static, so a new flip cannot
				// begin on a half-reset view.
				Application.mainActivity.isBusy(false);
				__isFliping = false;
			}
		}).start();
		// Runs on the calling thread right after the animation starts. Only a real turn plays the
		// sound and stops the current page's media.
		if (doFlip) {
			playFlipAudio();
			stopEmbedded();
		}
	}

	/**
	 * Animated flip by direction images, used for the buttons, taps and link jumps. It is ignored
	 * while a flip runs, and direction 0 does nothing.
	 */
	public void autoFlipBy(int direction) {
		if (__isFliping)
			return;

		if (direction == 0)
			return;

		__pageStep = direction;

		// Edge limits are checked before __points, so the first or last page hint shows even
		// before layout.
		if (!ImageResource.Instance().canFlip(__imageIndex, direction)) {
			__coordinates = null;
			__drawState = DrawState.DRAW_STATIC;

			if (__pageStep > 0) {
				Application.showHint(CoverConfig.Instance().getValueOfString(R.string.last_page));
			}
			if (__pageStep < 0) {
				Application.showHint(CoverConfig.Instance().getValueOfString(R.string.first_page));
			}
			return;
		}
		// Before the first layout, or while resources load, there is nothing to animate.
		if (__points == null || !ImageResource.Instance().isReady())
			return;

		// Set before the renders below, and cleared by autoFlip's thread when it ends.
		__isFliping = true;
		// Both the current and the target image must be rendered before the curl starts.
		drawMainBitmap();
		__needUpdateNext = true;
		// __needUpdateNext is set just above so the target page is always rendered again for this
		// step.
		drawNextBitmap();

		// Forward flips lift the bottom-right corner in left-to-right order and the bottom-left
		// corner in right-to-left order.
		if ((direction > 0) == (Application.getTextDirection() == 0)) {
			__drawState = DrawState.DRAW_RIGHT_BOTTOM;
			__coordinates = CoordinatesFactory.BOTTOM_RIGHT;
		} else {
			__drawState = DrawState.DRAW_LEFT_BOTTOM;
			__coordinates = CoordinatesFactory.BOTTOM_LEFT;
		}

		__points.init();
		// The corner is cloned, so moving the finger cannot change the start point stored in the
		// shared points.
		__points.startPoint = __coordinates.getCorner(__points).clone();
		// The start finger sits 50 px inward from the corner and 50 px up, so the first frame
		// already shows a small curl.
		float fingerDistance = 50;
		float f1 = __coordinates == CoordinatesFactory.BOTTOM_RIGHT ? __points.startPoint
				.getX() - fingerDistance : __points.startPoint.getX() + fingerDistance;
		// For example, a bottom-right corner at (800, 1000) gives a start finger of (750, 950).
		float f2 = __points.startPoint.getY() - fingerDistance;
		// Automatic flips always commit, unlike a drag released early.
		__points.doFlip = true;
		__points.setFinger(f1, f2);
		__coordinates.getDrawFinger(__points);
		__coordinates.getCoordinates(__points);
		autoFlip(f1, f2);
	}

	/**
	 * Jumps to an image by the index difference. The same image gives 0, which autoFlipBy ignores.
	 */
	public void autoFlipTo(int imageIndex) {
		autoFlipBy(imageIndex - __imageIndex);
	}

	public void changePlay(int i) {
		// Only the request flag flips; onTouchUp and drawMainBitmap act on it.
		MagazineConfig.audioPlay[i] = !MagazineConfig.audioPlay[i];
	}

	/**
	 * Recycles all bitmaps and stops GIF timers, seek timers and players.
	 */
	public void freeBitmaps() {
		if (__mainImage != null && !__mainImage.isRecycled())
			__mainImage.recycle();

		if (__mainBitmap != null && !__mainBitmap.isRecycled())
			__mainBitmap.recycle();

		if (__nextImage != null && !__nextImage.isRecycled())
			__nextImage.recycle();

		if (__nextBitmap != null && !__nextBitmap.isRecycled())
			__nextBitmap.recycle();

		if (__flipBitmap != null && !__flipBitmap.isRecycled())
			__flipBitmap.recycle();

		if (__drawMainThread != null)
			__drawMainThread.done();
		// The main image was just recycled, so the next draw has to reload it.
		__needUpdateMain = true;
		stopEmbedded();
	}

	/**
	 * Decides which corner is being dragged and in which direction the flip goes, once the drag is
	 * clearly inward: 5 px from a start in the left half to the right, or the reverse.
	 */
	public void getDrawState(float x, float y) {
		// Integer half of the image width, as a float.
		float halfWidth = (float) (__imageWidth / 2);
		__coordinates = null;
		float startX = __points.startPoint.getX();
		float startY = __points.startPoint.getY();
		// Corner states skip the 5 px test. For example, on an 800-wide image a start at x 100
		// waits at a move to 104 and proceeds at 105.
		if ((__drawState != DrawState.DRAW_STATIC && __drawState != DrawState.DRAW_START_FLIP)
				|| ((startX > halfWidth || x - startX >= 5F) && (startX <= halfWidth || startX - x >= 5F))) {
			// In left-to-right order the left corners turn back (-1) and the right corners turn
			// forward (+1). Text direction 1 swaps them.
			int side = Application.getTextDirection() == 0 ? 1 : -1;
			if (startX < halfWidth) {
				__pageStep = -side;
				// Dragging up picks the bottom corner and dragging down the top one. No vertical
				// change leaves no corner, so the next move tries again.
				if (y < startY) {
					__drawState = DrawState.DRAW_LEFT_BOTTOM;
					__coordinates = CoordinatesFactory.BOTTOM_LEFT;
				} else if (y > startY) {
					__drawState = DrawState.DRAW_LEFT_TOP;
					__coordinates = CoordinatesFactory.TOP_LEFT;
				}
			} else {
				__pageStep = side;
				if (y < startY) {
					__drawState = DrawState.DRAW_RIGHT_BOTTOM;
					__coordinates = CoordinatesFactory.BOTTOM_RIGHT;
				} else if (y > startY) {
					__drawState = DrawState.DRAW_RIGHT_TOP;
					__coordinates = CoordinatesFactory.TOP_RIGHT;
				}
			}
			// Flipping past either end is refused with a hint.
			if (__coordinates != null
					&& !ImageResource.Instance().canFlip(__imageIndex, __pageStep)) {
				__coordinates = null;
				__drawState = DrawState.DRAW_STATIC;
				// Clearing the start point makes getPoints ignore the rest of this drag.
				__points.startPoint = null;

				if (__pageStep > 0) {
					Application.showHint(CoverConfig.Instance().getValueOfString(R.string.last_page));
				}
				if (__pageStep < 0) {
					Application.showHint(CoverConfig.Instance().getValueOfString(R.string.first_page));
				}
			}
			// The next image is rendered only when a corner is accepted.
			if (__coordinates != null)
				drawNextBitmap();
		}
	}

	/**
	 * Does nothing until a flip start point exists; initDrawState sets it.
	 */
	public void getPoints(float x, float y) {
		if (__points.startPoint == null)
			return;
		// The corner is chosen lazily, on the first moves that pass getDrawState's test.
		if (__coordinates == null)
			getDrawState(x, y);
		// Near the flip border the flip completes by itself. Otherwise the finger follows the drag
		// and isFlipOrNot updates whether release will turn the page.
		if (__coordinates != null) {
			synchronized (__points) {
				if (__coordinates.isNearFlipBorder(__points, x, y))
					autoFlip(x, y);
				else {
					__coordinates.isFlipOrNot(__points, x, y);
					__points.setFinger(x, y);
					__coordinates.getDrawFinger(__points);
					__coordinates.getCoordinates(__points);
				}
			}
		}
	}

	/**
	 * Touch-down handler; x, y are view coordinates. An embedded hit wins first. Otherwise the
	 * outer tenth of the view starts a page flip and the rest a pan.
	 */
	public void initDrawState(float x, float y) {
		// Whatever flip follows must render its target page again.
		__needUpdateNext = true;
		__coordinates = null;

		if (confirm(x, y))
			return;
		int position = __mainPaint.pointPosition(x, y, __viewWidth, __viewHeight);

		if (position == ImagePaint.POINT_BORDER) {
			__drawState = DrawState.DRAW_START_FLIP;
			__points.init();
			// The flip start uses the image coordinates stored by onTouchEvent, not the view x and
			// y passed in.
			__points.setStartPoint(__fingerX, __fingerY);
			__points.lastPoint = null;
		} else {
			__drawState = DrawState.DRAW_START_MOVE;
			// The pan start uses view coordinates.
			__mainPaint.setFinger(x, y);
		}
	}

	public void initRect(int width, int height) {
		__viewWidth = width;
		__viewHeight = height;
		// A new points object discards any earlier fold geometry.
		__points = new DrawPoints(width, height);
		if (__mainImage != null && !__mainImage.isRecycled())
			__points.editPoint(__imageWidth, __imageHeight);
	}

	/**
	 * Jumps without animation, and only when canShow accepts the image.
	 */
	public void moveTo(int imageIndex) {
		// Unlike autoFlipTo, there is no animation, sound or edge hint; the flags are cleared so
		// any running flip ends.
		if (ImageResource.Instance().canShow(imageIndex)) {
			__imageIndex = imageIndex;
			MagazineConfig.setImageIndex(__imageIndex);
			__needUpdateMain = true;
			__isAutoFlipping = false;
			__isFliping = false;
			__drawState = DrawState.DRAW_STATIC;
			postInvalidate();
		}
	}

	/**
	 * Drawing is driven entirely by __drawState. Static-like states repaint the page, pan or zoom
	 * states reuse the built __mainBitmap, and any corner state draws the page curl.
	 */
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(BACK_PAGE_BACKGROUND);
		super.onDraw(canvas);
		// Nothing is drawn before the first size arrives through initRect.
		if (__viewWidth == 0 || __viewHeight == 0)
			return;

		if (!ImageResource.Instance().isReady())
			drawLoading(canvas);
		else if (__drawState == DrawState.DRAW_MOVING
				|| __drawState == DrawState.DRAW_SCALING
				|| __drawState == DrawState.DRAW_HAND_SCALE) {
			// Without a usable image, the full static path loads and draws it.
			if (__mainImage == null || __mainImage.isRecycled()) {
				drawStatic(canvas);
				return;
			}
			// Pan and zoom frames redraw the current image and items only.
			drawZoomed(canvas);
			if (__gifInfo != null) {
				for (int j = 0; j < __gifInfo.size(); j++) {
					Movie movie = __mMovie.get(j);
					if (movie == null)
						continue;
					Bitmap frame = gifFrame(movie, gifTime(movie));
					__mainPaint.drawAnim(canvas, __viewWidth, __viewHeight, __gifInfo.get(j), frame);
					frame.recycle();
				}
			}
			if (__audioPlayer != null) {
				for (int j = 0; j < __audioPlayer.size(); j++)
					if (__bmute[j]) {
						__mainPaint.setAudio(__viewWidth, __viewHeight, __audioPlayer.get(j), j);
						__audioPlayer.get(j).drawSeek(canvas);
					}
			}
			// A double-tap requests a single redraw, after which the view counts as static again.
			if (__drawState == DrawState.DRAW_HAND_SCALE)
				__drawState = DrawState.DRAW_STATIC;
		} else if (__drawState == DrawState.DRAW_CLICK_LINK)
			drawEmbedded(canvas);
		else if (__drawState == DrawState.DRAW_LEFT_TOP
				|| __drawState == DrawState.DRAW_LEFT_BOTTOM
				|| __drawState == DrawState.DRAW_RIGHT_TOP
				|| __drawState == DrawState.DRAW_RIGHT_BOTTOM) {
			synchronized (__points) {
				// With no ready points and no cached frame, the plain page is drawn instead of the
				// curl.
				if (!__points.isReady() && __pointCache == null) {
					drawStatic(canvas);
					return;
				}
				DrawPoints points = __points.isReady() ? __points : __pointCache;
				DrawPoints current = __points;
				// __points is swapped for the chosen set while the frame is drawn, because
				// drawOnFliping and the corner read the field; the live object is put back right
				// after.
				__points = points;
				// draw the flip at image size, then scale it onto the view in one pass
				InitFlipBitmap();
				Canvas canvas1 = new Canvas(__flipBitmap);
				canvas1.drawColor(BACK_PAGE_BACKGROUND);
				drawOnFliping(canvas1);
				__points = current;
				Canvas canvas2 = new Canvas(__mainBitmap);
				canvas2.drawColor(MAIN_PAGE_BACKGROUND);
				// The image-sized curl frame goes through the main paint, so it keeps the view's
				// zoom and pan.
				__mainPaint.draw(__viewWidth, __viewHeight, __flipBitmap, canvas2);
				canvas.drawBitmap(__mainBitmap, 0.0f, 0.0f, null);
				// Cloned, so later changes to the live points leave the cached frame unchanged.
				__pointCache = points.clone();
			}
		} else
			drawStatic(canvas);
	}

	/**
	 * New DrawPoints for the new size discard any flip in progress. __isResize makes the next main
	 * load skip the blurred preview.
	 */
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		initRect(w, h);

		__isAutoFlipping = false;
		__isFliping = false;
		__drawState = DrawState.DRAW_STATIC;
		__isResize = true;

		// refresh forgets any corner and marks both pages for reload, so the next draw rebuilds
		// them at the new size.
		refresh();

		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * Always returns the gesture detector's result, or true while input is ignored. Touches are
	 * dropped during an automatic flip or while resources load.
	 */
	public boolean onTouchEvent(MotionEvent motionevent) {
		if (__isAutoFlipping || !ImageResource.Instance().isReady() || __points == null)
			return true;

		int pointerCount = motionevent.getPointerCount();

		if (pointerCount == 1) {
			float x = motionevent.getX();
			float y = motionevent.getY();

			// Flip logic works in image coordinates and pan logic in view coordinates.
			__fingerX = __mainPaint.fLeft(__viewWidth, __viewHeight, x, y);
			__fingerY = __mainPaint.fTop(__viewWidth, __viewHeight, x, y);

			switch (motionevent.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// New gestures start only from an idle view with no background load running.
				if (!__busy && __drawState == DrawState.DRAW_STATIC) {
					initDrawState(x, y);
					postInvalidate();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Moves are also ignored while a preview waits for its full page.
				if (__busy)
					break;
				if (__drawState == DrawState.DRAW_START_MOVE
						|| __drawState == DrawState.DRAW_MOVING) {
					__drawState = DrawState.DRAW_MOVING;
					Point point = __mainPaint.getFinger();
					if (__mainImage != null) {
						// The pan is stored as a fraction of the zoomed image size.
						float currentZoom = __mainPaint.getZoom();
						// For example, a 30 px drag on a 600 px image at zoom 1.5 moves the ratio
						// by 30 / 900 = 0.033.
						float moveRatioX = (x - point.getX()) / (__mainImage.getWidth() * currentZoom);
						float moveRatioY = (y - point.getY()) / (__mainImage.getHeight() * currentZoom);
						__mainPaint.setMoveRatioX(__mainPaint.getMoveRatioX() - moveRatioX);
						__mainPaint.setMoveRatioY(__mainPaint.getMoveRatioY() - moveRatioY);
						__mainPaint.setFinger(x, y);
					}
					postInvalidate();
				} else if (__drawState == DrawState.DRAW_START_FLIP
						|| __drawState == DrawState.DRAW_LEFT_TOP
						|| __drawState == DrawState.DRAW_LEFT_BOTTOM
						|| __drawState == DrawState.DRAW_RIGHT_TOP
						|| __drawState == DrawState.DRAW_RIGHT_BOTTOM) {
					// Flip moves use the image coordinates computed above.
					getPoints(__fingerX, __fingerY);
					if (__coordinates != null)
						postInvalidate();
				}
				break;

			case MotionEvent.ACTION_UP:
				onTouchUp(x, y);
				break;
			}

		} else if (pointerCount == 2) {
			float x0 = motionevent.getX(0);
			float y0 = motionevent.getY(0);
			float x1 = motionevent.getX(1);
			float y1 = motionevent.getY(1);
			float distance = __mainPaint.distanceBetween(x0, y0, x1, y1);

			switch (motionevent.getActionMasked()) {
			case MotionEvent.ACTION_POINTER_DOWN:
				// A second finger down starts a pinch from the current distance between the
				// fingers.
				__drawState = DrawState.DRAW_START_SCALE;
				__mainPaint.setDistance(x0, y0, x1, y1);
				break;

			case MotionEvent.ACTION_MOVE:
				// A pinch needs a positive starting distance; in the static state, such as after a
				// flip has ended, it is ignored.
				if (__drawState != DrawState.DRAW_STATIC && __mainPaint.getDistance() > 0) {
					__drawState = DrawState.DRAW_SCALING;
					// Zoom grows by 5 raised to the relative change in finger distance.
					float ratio = (distance - __mainPaint.getDistance())
							/ __mainPaint.getDistance();
					// For example, going from 200 to 300 px gives a ratio of 0.5 and a zoom times
					// sqrt(5), about 2.24. Going from 200 to 100 px gives times 0.45.
					__mainPaint.setZoom((float) Math.pow(5D, ratio)
							* __mainPaint.getZoom());
					__mainPaint.setDistance(distance);
					postInvalidate();
				}
				break;

			// The lifted pointer's partner goes on panning.
			case MotionEvent.ACTION_POINTER_UP:
				__drawState = DrawState.DRAW_START_MOVE;
				// A lifted pointer at index 0 leaves pointer 1 to pan, and otherwise pointer 0
				// pans.
				if (motionevent.getActionIndex() == 0)
					__mainPaint.setFinger(x1, y1);
				else
					__mainPaint.setFinger(x0, y0);
				break;
			}
		}
		// Every event also goes to the detector so taps and double-taps are recognised.
		return __gesture.onTouchEvent(motionevent);
	}

	/**
	 * A link or image hit follows its link when released on the same item; an audio hit starts or
	 * stops it; a video hit starts the video; a corner drag turns or springs back.
	 */
	private void onTouchUp(float x, float y) {
		// A pan or pinch simply ends.
		if (__drawState == DrawState.DRAW_MOVING
				|| __drawState == DrawState.DRAW_START_MOVE
				|| __drawState == DrawState.DRAW_START_SCALE
				|| __drawState == DrawState.DRAW_SCALING) {
			__drawState = DrawState.DRAW_STATIC;
		} else if (__drawState == DrawState.DRAW_CLICK_LINK) {
			LinkEmbeddedInfo linkInfo = __mainPaint.getLinkValue(__viewWidth,
					__viewHeight, x, y, __imageIndex);
			__drawState = DrawState.DRAW_STATIC;
			// The same item must be under the finger at release, so sliding off it cancels.
			if (linkInfo != null && linkInfo.equals(__selEmbedded))
				followLink(linkInfo.getLinkType(), linkInfo.getLinkValue());
			postInvalidate();
			__selEmbedded = null;
		} else if (__drawState == DrawState.DRAW_CLICK_IMAGE) {
			ImageEmbeddedInfo imageInfo = __mainPaint.getImageValue(__viewWidth,
					__viewHeight, x, y, __imageIndex);
			__drawState = DrawState.DRAW_STATIC;
			if (imageInfo != null && imageInfo.equals(__selEmbedded))
				followLink(imageInfo.getLinkType(), imageInfo.getLinkValue());
			postInvalidate();
			__selEmbedded = null;
		} else if (__drawState == DrawState.DRAW_CLICK_AUDIO) {
			AudioEmbeddedInfo audioInfo = __mainPaint.getAudioValue(__viewWidth,
					__viewHeight, x, y, __imageIndex);
			__drawState = DrawState.DRAW_STATIC;
			if (audioInfo != null && audioInfo.equals(__selEmbedded)
					&& __audioPlayer != null) {
				// The audio id indexes the slot arrays, so it must match the order in which
				// drawEmbeddedLayer added players.
				int id = audioInfo.getAudioID();
				// Only the play flag is toggled here. Playback starts from drawMainBitmap on the
				// next draw.
				changePlay(id);
				if (!MagazineConfig.audioPlay[id])
					stopAudio(id);
				// Resetting the length and tick count starts the seek bar from zero on the next
				// play.
				__playerLength[id] = -1;
				add[id] = 0;
				__bmute[id] = false;
				__audioPlayer.get(id).setProgress(0.0D);
			}
			postInvalidate();
			__selEmbedded = null;
		} else if (__drawState == DrawState.DRAW_CLICK_VIDEO) {
			VideoEmbeddedInfo videoInfo = __mainPaint.getVideoValue(__viewWidth,
					__viewHeight, x, y, __imageIndex);
			__drawState = DrawState.DRAW_STATIC;
			if (videoInfo != null && videoInfo.equals(__selEmbedded))
				Application.mainActivity.startVideo(videoInfo.getVideoValue(),
						videoInfo.getVideoType());
			__selEmbedded = null;
		} else if (__drawState != DrawState.DRAW_STATIC && __coordinates != null) {
			// A corner drag released before the border: doFlip decides between turn and
			// spring-back.
			autoFlip(__fingerX, __fingerY);
		} else {
			// A tap, or a drag that never picked a corner, leaves nothing to animate.
			__points.startPoint = null;
			__drawState = DrawState.DRAW_STATIC;
		}
	}

	/**
	 * Link type 0 holds an image index: -1 shows an error hint, unparsable values are ignored.
	 * Type 1 holds a URL.
	 */
	private void followLink(int linkType, String value) {
		if (linkType == LinkEmbeddedInfo.LINK_PAGE) {
			try {
				// Surrounding spaces are allowed, and a value that does not parse is dropped
				// silently.
				int linkedPage = Integer.parseInt(value.trim());
				if (linkedPage == -1)
					Application.showHint(CoverConfig.Instance().getValueOfString(R.string.error_linkedpage));
				else
					autoFlipTo(linkedPage);
			} catch (Exception e) {
			}
		}
		if (linkType == LinkEmbeddedInfo.LINK_WEB)
			Application.mainActivity.startUrl(value);
	}

	/**
	 * Stops any current player in the slot first, so a slot never has two. Type 0 plays an asset
	 * by file descriptor, and other types parse the path as a URI.
	 */
	public void playAudio(int crruentAudioID) {
		stopAudio(crruentAudioID);
		// Only a slot whose play flag is set starts; stopAudio has released any old player either
		// way.
		if (!MagazineConfig.audioPlay[crruentAudioID])
			return;
		try {
			__player[crruentAudioID] = new MediaPlayer();
			// The listener from audioInit releases the slot and clears its flags when the clip
			// ends.
			__player[crruentAudioID].setOnCompletionListener(__onAudioComplete[crruentAudioID]);
			__player[crruentAudioID].setLooping(false);
			__player[crruentAudioID].reset();
			if (__audioPlayer.get(crruentAudioID).getAudioType() == AudioEmbeddedInfo.AUDIO_LOCAL) {
				// openFd needs an uncompressed asset; the start offset and length pick the file
				// out of the package.
				AssetFileDescriptor afd = Application.mainActivity.getAssets()
						.openFd(__path.get(crruentAudioID));
				__player[crruentAudioID].setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
				// setDataSource no longer needs the descriptor once it returns, so it is closed at
				// once.
				afd.close();
			} else {
				__player[crruentAudioID].setAudioStreamType(AudioManager.STREAM_MUSIC);
				__player[crruentAudioID].setDataSource(Application.mainActivity,
						Uri.parse(__path.get(crruentAudioID)));
			}
			// prepare blocks the calling thread, which is the drawing thread when drawMainBitmap
			// calls this.
			__player[crruentAudioID].prepare();
			__player[crruentAudioID].start();
			// Length in whole seconds; it sets the seek-timer tick count.
			__playerLength[crruentAudioID] = __player[crruentAudioID].getDuration() / 1000;
			// This flag makes drawStatic show the slot's seek bar and keeps drawMainBitmap from
			// starting it again.
			__bmute[crruentAudioID] = true;
		} catch (Exception exception) {
			// After a failure __bmute stays false, so no seek bar appears.
			exception.printStackTrace();
		}
	}

	/**
	 * The image is rebuilt on the next draw.
	 */
	public void refresh() {
		// The thread is forgotten, not stopped; it still applies its page if the index has not
		// changed.
		__drawMainThread = null;
		__coordinates = null;
		__needUpdateMain = true;
		__needUpdateNext = true;
		postInvalidate();
	}

	public void stopAudio(int crruentAudioID) {
		if (__player == null || __player[crruentAudioID] == null)
			return;
		try {
			// Release errors are ignored, and the slot is emptied either way.
			__player[crruentAudioID].release();
		} catch (Exception exception) {
		}
		__player[crruentAudioID] = null;
	}

	private class RefreshThread extends Thread {

		/**
		 * volatile, so a done() called from the UI thread is seen by the loading thread.
		 */
		private volatile boolean __stop = false;

		public void done() {
			__stop = true;
		}

		/**
		 * Loads the full page captured as i at start. The result is put in only if the thread was
		 * not stopped and __imageIndex still equals i.
		 */
		public void run() {
			int i = __imageIndex;
			Bitmap bitmap = ImageResource.Instance().getImage(i);
			// Checked after the slow load, so a page the user turned away from in the meantime is
			// discarded.
			if (__stop || i != __imageIndex) {
				bitmap.recycle();
				return;
			}
			Bitmap preview = __mainImage;
			__mainImage = bitmap;
			__imageWidth = bitmap.getWidth();
			__imageHeight = bitmap.getHeight();
			// The zoom shrinks by the size of the full page over the preview, so the page stays
			// where it was.
			float zoom = __mainPaint.getZoom() * preview.getWidth() / bitmap.getWidth();
			__mainPaint.getMinZoom(__viewWidth, __viewHeight, __mainImage);
			__mainPaint.setZoom(zoom);
			Canvas canvas = new Canvas(__mainBitmap);
			canvas.drawColor(MAIN_PAGE_BACKGROUND);
			__mainPaint.draw(__viewWidth, __viewHeight, __mainImage, canvas);
			// Items, GIFs and audio for the page are set up only now that the full page is in.
			drawEmbeddedLayer(__viewWidth, __viewHeight, i, canvas);
			if (__points != null)
				__points.editPoint(__imageWidth, __imageHeight);
			if (preview != null && !preview.isRecycled())
				preview.recycle();
			// Touch-down is accepted again now that the full page is showing.
			__busy = false;
			postInvalidate();
		}
	}
}
