/*
 * Shows two magazine pages side by side as one composed spread, and handles three kinds of touch
 * on it: pan and pinch zoom, taps on embedded items (links, images, audio, video, text, GIFs), and
 * page turns drawn as a corner curl. Touches pass through onTouchEvent to initDrawState, getPoints
 * or autoFlip, which set __drawState, the active Coordinates strategy and the DrawPoints geometry.
 * onDraw then picks drawStatic (which rebuilds the spread through drawMainBitmap), a pan or zoom
 * redraw, a link highlight, or drawOnFliping. Nearly all state is static, so every instance shares
 * it, and the UI thread, Timer threads, the autoFlip animation thread and RefreshThread all read
 * and write it. initRect, reached through onSizeChanged, must run before any touch or flip
 * drawing, because it creates __points and records the view size.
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

import com.cyrinix.magazine.doublepage.coordinate.BLCoordinates;
import com.cyrinix.magazine.doublepage.coordinate.BRCoordinates;
import com.cyrinix.magazine.doublepage.coordinate.Coordinates;
import com.cyrinix.magazine.doublepage.coordinate.TLCoordinates;
import com.cyrinix.magazine.doublepage.coordinate.TRCoordinates;
import com.cyrinix.magazine.embedded.AudioEmbeddedInfo;
import com.cyrinix.magazine.embedded.EmbeddedInfo;
import com.cyrinix.magazine.embedded.GifEmbeddedInfo;
import com.cyrinix.magazine.embedded.ImageEmbeddedInfo;
import com.cyrinix.magazine.embedded.LinkEmbeddedInfo;
import com.cyrinix.magazine.embedded.TextEmbeddedInfo;
import com.cyrinix.magazine.embedded.VideoEmbeddedInfo;
import com.cyrinix.magazine.main.R;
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
 * 双页视图
 * 
 */
public class ImageDoublePageWidget extends View {

	/**
	 * Fills the whole view before anything else is drawn, and fills the flip canvas, so this
	 * colour shows wherever no page covers the view.
	 */
	private final int BACK_PAGE_BACKGROUND = 0xffaaaaaa;
	/**
	 * Fills the composition buffers behind the spread image, so it shows around the image when
	 * zoomed out and behind pages while they load.
	 */
	private final int MAIN_PAGE_BACKGROUND = 0xff000000;

	/**
	 * View-sized RGB_565 buffer that holds the spread at the current zoom and pan. It is recreated
	 * whenever its size differs from the view or it has been recycled.
	 */
	private static Bitmap __mainBitmap;
	/**
	 * Bitmap of the current spread, two page slots wide. __imageWidth and __imageHeight hold its
	 * size, which sets the flip buffers' size and the page-geometry points.
	 */
	private static Bitmap __mainImage;
	private static int __imageWidth;
	private static int __imageHeight;

	private static Bitmap __backBitmap;
	/**
	 * Image-sized buffer that drawNextBitmap fills with the spread the turning page reveals.
	 * drawOnFliping draws it under the curl and on the back of the page.
	 */
	private static Bitmap __nextBitmap;

	/**
	 * Raw bitmap of the spread at __imageIndex + __pageStep, drawn into __nextBitmap.
	 */
	private static Bitmap __nextImage;
	/**
	 * Image-sized canvas the curl is composed on in image coordinates. onDraw then scales it onto
	 * the view through __mainPaint.
	 */
	private static Bitmap __flipBitmap;

	private static Paint __paint = new Paint();

	/**
	 * Background loader for the full-quality spread after a blurred preview; done() on it stops a
	 * load that is no longer wanted.
	 */
	private static RefreshThread __drawMainThread;
	/**
	 * When set, drawMainBitmap rebuilds the spread even though __mainImage is still valid; when
	 * clear and the image is valid, it only resumes flagged audio.
	 */
	private static boolean __needUpdateMain;
	/**
	 * When set, drawNextBitmap reloads the next spread; initDrawState and autoFlipBy set it before
	 * every flip.
	 */
	private static boolean __needUpdateNext;
	/**
	 * False while only a blurred preview is installed; RefreshThread sets it true once the full
	 * image replaces the preview.
	 */
	private static boolean __mainCompleted;

	/**
	 * Image-index delta for the flip being prepared, as returned by ImageResource for the chosen
	 * direction; it is added to __imageIndex when a flip commits.
	 */
	private static int __pageStep;
	/**
	 * Page-index delta matching __pageStep, added to __pageIndex when a flip commits.
	 */
	private static int __indexStep;
	/**
	 * Current page and current image positions. Pages and images are counted separately by
	 * ImageResource, and each is clamped to its own count.
	 */
	private static int __pageIndex;
	private static int __imageIndex;

	/**
	 * __mainPaint holds zoom, pan and hit testing for the visible spread. __initPaint keeps
	 * default settings: it draws the next spread from the top-left at image size, and it is the
	 * template copied when a blurred spread is installed.
	 */
	private static ImagePaint __mainPaint = new ImagePaint();
	private static ImagePaint __initPaint = new ImagePaint();

	/**
	 * Corner strategy of the flip in progress: one of the four CoordinatesFactory instances. Null
	 * means no flip has been chosen, and onTouchEvent and getPoints test for that.
	 */
	private Coordinates __coordinates;

	/**
	 * Start, last and finger points of the curl. The UI thread and the autoFlip thread both lock
	 * this object while they change the finger.
	 */
	private DrawPoints __points;

	/**
	 * Last touch position, turned into image coordinates by ImagePaint.fLeft and fTop, so flip
	 * geometry works independently of zoom and pan.
	 */
	private static float __fingerX = 0.0f;
	private static float __fingerY = 0.0f;

	private static int __viewWidth;
	private static int __viewHeight;

	private DrawState __drawState;

	/**
	 * Per-clip state for the left page's audio, indexed by the clip's order on the page: seek-bar
	 * timer, ticks counted so far (addL), and clip length in whole seconds, which is -1 until
	 * playback starts.
	 */
	private static Timer[] __mTimerLeft;
	private static TimerTask[] __mTimerTaskLeft;
	private static int[] addL;
	private static int[] __playerLengthL;
	/**
	 * Right-page twins of the left audio arrays, rebuilt together in drawEmbeddedLayer.
	 */
	private static Timer[] __mTimerRight;
	private static TimerTask[] __mTimerTaskRight;
	private static int[] addR;
	private static int[] __playerLengthR;

	/**
	 * Shared sound pool for the flip sound; only the first constructed instance creates it.
	 */
	private static SoundPlay __soundPlay;

	/**
	 * Set by onSizeChanged so the next rebuild loads full quality at once and skips the blurred
	 * preview.
	 */
	private static boolean __isResize;

	// 0-翻页
	private final static int ID_FLIP_SOUND = 0;

	/**
	 * Milliseconds elapsed in the current autoFlip animation, used as the frame time for GIFs
	 * drawn on the revealed spread.
	 */
	private static int __nextTime = 0;

	/**
	 * True while a clip is playing, from a successful start until completion or reset. Seek bars
	 * are drawn only for clips with this flag set.
	 */
	private static boolean[] __bmuteLeft;
	private static boolean[] __bmuteRight;

	/**
	 * One repaint Timer per GIF on each side. A GIF gets its timer the first time drawGifL or
	 * drawGifR draws it.
	 */
	private static Timer[] __gTimerL;
	private static TimerTask[] __gTimerTaskL;
	private static Timer[] __gTimerR;
	private static TimerTask[] __gTimerTaskR;

	/**
	 * True while a background full-quality load runs; onTouchEvent ignores touch-down and move
	 * events while it is set.
	 */
	private static boolean __busy = false;

	/**
	 * Receives every event after onTouchEvent's own handling and drives single-tap and double-tap
	 * handling.
	 */
	static GestureDetector __gesture;
	/**
	 * Audio items of the left page, in page order, with their source paths and MediaPlayers at
	 * matching indices.
	 */
	private static ArrayList<AudioPlayer> __audioPlayerLeft = new ArrayList<AudioPlayer>();
	private static ArrayList<String> __pathLeft = new ArrayList<String>();
	private static MediaPlayer[] __playerLeft;

	private static ArrayList<AudioPlayer> __audioPlayerRight = new ArrayList<AudioPlayer>();
	private static ArrayList<String> __pathRight = new ArrayList<String>();
	private static MediaPlayer[] __playerRight;

	private static MediaPlayer.OnCompletionListener[] __onAudioCompleteL;
	private static MediaPlayer.OnCompletionListener[] __onAudioCompleteR;

	/**
	 * Record which slots of the current spread hold a page: both for a middle spread, one at
	 * either end.
	 */
	private static boolean __tLeft = false;
	private static boolean __tRight = false;

	/**
	 * True while the autoFlip animation runs; onTouchEvent ignores all input until it clears.
	 */
	private boolean __isAutoFlipping;

	/**
	 * Result of the last confirm: true when the press landed on an embedded item. A confirmed
	 * single tap flips or toggles the toolbar only when it is false.
	 */
	private static boolean __flip = false;

	/**
	 * GIF items of each side with their decoded Movie at the same index; the lists are rebuilt
	 * with the embedded layer and set to null when a flip commits.
	 */
	private static ArrayList<GifEmbeddedInfo> __gifInfoL = new ArrayList<GifEmbeddedInfo>();
	private static ArrayList<Movie> __mMovieL = new ArrayList<Movie>();

	private static ArrayList<GifEmbeddedInfo> __gifInfoR = new ArrayList<GifEmbeddedInfo>();
	/**
	 * Set while autoFlipBy has a flip running, so repeated taps or link jumps cannot start a
	 * second one.
	 */
	private static boolean __isFliping = false;
	private static ArrayList<Movie> __mMovieR = new ArrayList<Movie>();

	GestureDetector.OnDoubleTapListener __doubleTap = new GestureDetector.OnDoubleTapListener() {
		public boolean onDoubleTap(MotionEvent event) {
			// only the middle band of the view toggles the zoom
			float band = __viewHeight / 5;
			// Integer division sets the band first. Example: a height of 1000 gives a band of 200,
			// so only double taps between y 200 and y 800 change the zoom.
			if (event.getY() > band && event.getY() < 4.0F * band) {
				// Switches between the two zoom values ImagePaint receives: 1 from its minimum
				// zoom, 0 from any other zoom.
				if (__mainPaint.isMinZoom())
					__mainPaint.setZoom(1.0F);
				else
					__mainPaint.setZoom(0.0F);
				// DRAW_HAND_SCALE makes onDraw redraw the spread once at the new zoom and then
				// fall back to DRAW_STATIC.
				__drawState = DrawState.DRAW_HAND_SCALE;
				postInvalidate();
			}
			return true;
		}

		public boolean onDoubleTapEvent(MotionEvent event) {
			return true;
		}

		public boolean onSingleTapConfirmed(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			// __flip was set by confirm on touch-down, so a tap on an embedded item neither flips
			// nor toggles the toolbar.
			if (!__flip) {
				// ImagePaint returns 0 for a tap away from the flip zones, otherwise a signed page
				// count. Direction 1 reverses its sign, so the same screen side turns the opposite
				// way.
				int clickToFlip = __mainPaint.clickToFlip(x, y, __viewWidth,
						__viewHeight);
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

	public ImageDoublePageWidget(Context context) {
		super(context);
		// Each constructor restores the position from MagazineConfig and resets the static state
		// before it loads the flip sound.
		init();
		initSound(context);
	}

	public ImageDoublePageWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		initSound(context);
	}

	public ImageDoublePageWidget(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
		initSound(context);
	}

	/**
	 * Keeps the existing flip canvas while it matches the spread size and is not recycled, so a
	 * new one is allocated only after a resize or a new spread size.
	 */
	private void InitFlipBitmap() {
		if (__flipBitmap == null
				|| (__flipBitmap.getWidth() != __imageWidth
						|| __flipBitmap.getHeight() != __imageHeight || __flipBitmap
						.isRecycled()))
			__flipBitmap = null;

		if (__flipBitmap == null)
			__flipBitmap = Bitmap.createBitmap(__imageWidth, __imageHeight,
					Bitmap.Config.RGB_565);
	}

	private void checkImageIndex() {
		// Clamps to the valid image range. With zero images the second test puts the index at -1,
		// which later list lookups cannot use.
		if (__imageIndex < 0)
			__imageIndex = 0;
		if (__imageIndex >= ImageResource.Instance().imageCount())
			__imageIndex = ImageResource.Instance().imageCount() - 1;
	}

	private void checkPageIndex() {
		// Same clamp for pages. autoFlip, moveTo and init clamp both indices after changing them.
		if (__pageIndex < 0)
			__pageIndex = 0;
		if (__pageIndex >= ImageResource.Instance().pageCount())
			__pageIndex = ImageResource.Instance().pageCount() - 1;
	}

	/**
	 * Hit-tests a press at view position x, y. It works out which page of the spread was touched,
	 * then checks that page's embedded items from last to first, so the item drawn on top wins. A
	 * match sets __drawState and __selEmbedded and returns true, which keeps initDrawState from
	 * starting a pan or flip. A text hit returns true with DRAW_STATIC, so the press is consumed.
	 */
	private boolean confirm(float x, float y) {
		ImageInfo info;
		int i = 0;
		boolean leftPage;

		__mainPaint.setLeftArea(false);
		__mainPaint.setRightArea(false);

		// With direction 1 the pairing is mirrored: image 0 sits alone in the left slot, the last
		// image alone in the right, and in a middle spread the right area is __imageIndex while
		// the rest is __imageIndex + 1.
		if (Application.getTextDirection() == 1) {
			if (__imageIndex == 0) {
				info = ImageResource.Instance().__images.get(__imageIndex);
				i = __imageIndex;
				leftPage = true;
			} else if (__imageIndex == ImageCount() - 1) {
				info = ImageResource.Instance().__images.get(__imageIndex);
				i = __imageIndex;
				leftPage = false;
			} else {
				if (__mainPaint.isInRightArea(__viewWidth, __viewHeight, x, y)) {
					info = ImageResource.Instance().__images.get(__imageIndex);
					i = __imageIndex;
					leftPage = false;
				} else {
					info = ImageResource.Instance().__images.get(__imageIndex + 1);
					i = __imageIndex + 1;
					leftPage = true;
				}

			}
		} else {
			// Direction 0: image 0 sits alone in the right slot, the last image in the left, and a
			// middle spread shows __imageIndex on the left and __imageIndex + 1 on the right.
			if (__imageIndex == 0) {
				info = ImageResource.Instance().__images.get(__imageIndex);
				i = __imageIndex;
				leftPage = false;
			} else if (__imageIndex == ImageCount() - 1) {
				info = ImageResource.Instance().__images.get(__imageIndex);
				i = __imageIndex;
				leftPage = true;
			} else {
				if (__mainPaint.isInLeftArea(__viewWidth, __viewHeight, x, y)) {
					info = ImageResource.Instance().__images.get(__imageIndex);
					i = __imageIndex;
					leftPage = true;
				} else {
					info = ImageResource.Instance().__images.get(__imageIndex + 1);
					i = __imageIndex + 1;
					leftPage = false;
				}
			}
		}

		if (leftPage) {
			__mainPaint.setLeftArea(true);
			__mainPaint.setRightArea(false);
			ArrayList<EmbeddedInfo> embedded = info.getEmbedded();
			// Reverse order, so the topmost item answers when items overlap.
			for (int j = -1 + embedded.size(); j >= 0; j--) {
				EmbeddedInfo embeddedInfo = embedded.get(j);
				// Items are told apart by exact class name, so a subclass of one of these types
				// would match no branch.
				String name = embeddedInfo.getClass().getName();

				if (name.equals("com.cyrinix.magazine.embedded.TextEmbeddedInfo")) {
					if (__mainPaint.isInLeftTextArea(__viewWidth, __viewHeight,
							x, y, i)) {
						// Text does not react to a tap, but the press still belongs to it:
						// returning true blocks the flip and toolbar actions.
						__drawState = DrawState.DRAW_STATIC;
						__flip = true;
						return __flip;
					}

				} else if (name
						.equals("com.cyrinix.magazine.embedded.LinkEmbeddedInfo")) {
					__selEmbedded = __mainPaint.getLeftLinkValue(__viewWidth,
							__viewHeight, x, y, i);
					if (__selEmbedded != null) {
						__drawState = DrawState.DRAW_CLICK_LINK;
						__flip = true;
						return __flip;
					}

				} else if (name
						.equals("com.cyrinix.magazine.embedded.ImageEmbeddedInfo")) {
					__selEmbedded = __mainPaint.getLeftImageValue(__viewWidth,
							__viewHeight, x, y, i);
					if (__selEmbedded != null) {
						__drawState = DrawState.DRAW_CLICK_IMAGE;
						__flip = true;
						return __flip;
					}

				} else if (name
						.equals("com.cyrinix.magazine.embedded.AudioEmbeddedInfo")) {
					__selEmbedded = __mainPaint.getLeftAudioValue(__viewWidth,
							__viewHeight, x, y, i);
					if (__selEmbedded != null) {
						__drawState = DrawState.DRAW_CLICK_LEFT_AUDIO;
						__flip = true;
						return __flip;
					}

				} else if (name
						.equals("com.cyrinix.magazine.embedded.VideoEmbeddedInfo")) {
					__selEmbedded = __mainPaint.getLeftVideoValue(__viewWidth,
							__viewHeight, x, y, i);
					if (__selEmbedded != null) {
						__drawState = DrawState.DRAW_CLICK_VIDEO;
						__flip = true;
						return __flip;
					}
				}
			}
		} else {
			// Right-page branch; the same checks run through the right-side ImagePaint lookups
			// with page index i.
			__mainPaint.setLeftArea(false);
			__mainPaint.setRightArea(true);
			ArrayList<EmbeddedInfo> embedded = info.getEmbedded();
			for (int j = -1 + embedded.size(); j >= 0; j--) {
				EmbeddedInfo embeddedInfo = embedded.get(j);
				String name = embeddedInfo.getClass().getName();
				if (name.equals("com.cyrinix.magazine.embedded.TextEmbeddedInfo")) {
					if (__mainPaint.isInRightTextArea(__viewWidth,
							__viewHeight, x, y, i)) {
						__drawState = DrawState.DRAW_STATIC;
						__flip = true;
						return __flip;
					}

				} else if (name
						.equals("com.cyrinix.magazine.embedded.LinkEmbeddedInfo")) {
					__selEmbedded = __mainPaint.getRightLinkValue(__viewWidth,
							__viewHeight, x, y, i);
					if (__selEmbedded != null) {
						__drawState = DrawState.DRAW_CLICK_LINK;
						__flip = true;
						return __flip;
					}

				} else if (name
						.equals("com.cyrinix.magazine.embedded.ImageEmbeddedInfo")) {
					__selEmbedded = __mainPaint.getRightImageValue(__viewWidth,
							__viewHeight, x, y, i);
					if (__selEmbedded != null) {
						__drawState = DrawState.DRAW_CLICK_IMAGE;
						__flip = true;
						return __flip;
					}

				} else if (name
						.equals("com.cyrinix.magazine.embedded.AudioEmbeddedInfo")) {
					__selEmbedded = __mainPaint.getRightAudioValue(__viewWidth,
							__viewHeight, x, y, i);
					if (__selEmbedded != null) {
						__drawState = DrawState.DRAW_CLICK_RIGHT_AUDIO;
						__flip = true;
						return __flip;
					}

				} else if (name
						.equals("com.cyrinix.magazine.embedded.VideoEmbeddedInfo")) {
					__selEmbedded = __mainPaint.getRightVideoValue(__viewWidth,
							__viewHeight, x, y, i);
					if (__selEmbedded != null) {
						__drawState = DrawState.DRAW_CLICK_VIDEO;
						__flip = true;
						return __flip;
					}
				}
			}
		}

		// Nothing was hit, so the caller goes on to decide between flip and pan.
		__flip = false;
		return __flip;
	}

	/**
	 * Draws the next spread at the back-page point the corner strategy computes. The caller has
	 * already clipped and rotated the canvas, so the bitmap appears mirrored onto the lifted page.
	 */
	private void drawBackBitmap(Canvas canvas) {
		if (__coordinates == null)
			return;
		if (__nextBitmap != null && __nextBitmap.isRecycled());
		Point point = __coordinates.getBackPagePoint(__points);
		canvas.drawBitmap(__nextBitmap, point.getX(), point.getY(), null);
	}

	/**
	 * Used in DRAW_CLICK_LINK: a normal static frame plus a highlight box. confirm sets that state
	 * only with the result of a link lookup in __selEmbedded.
	 */
	private void drawEmbedded(Canvas canvas) {
		drawStatic(canvas);
		if (__selEmbedded != null)
			__mainPaint.drawDoubleLinkRect(__viewWidth, __viewHeight,
					(LinkEmbeddedInfo) __selEmbedded, canvas);
	}

	/**
	 * Draws the non-link embedded items of the spread's pages onto canvas and rebuilds the
	 * per-spread GIF and audio state. An index of -1 marks an empty slot. The method is
	 * synchronized on the instance, like drawStatic, so RefreshThread's call waits for a UI-thread
	 * draw in progress and cannot swap the arrays during it.
	 */
	private synchronized void drawEmbeddedLayer(int width, int height, Bitmap bitmap,
			int leftIndex, int rightIndex, Canvas canvas) {
		if (leftIndex != -1) {
			ArrayList<EmbeddedInfo> embedded = ImageResource.Instance().__images
					.get(leftIndex).getEmbedded();
			__gifInfoL = new ArrayList<GifEmbeddedInfo>();
			__audioPlayerLeft = new ArrayList<AudioPlayer>();
			__mMovieL = new ArrayList<Movie>();
			__pathLeft = new ArrayList<String>();
			// initAudioL clears ImagePaint's left player list; drawLeftAudio then appends one
			// player per audio item, so audioIndex lines up with that list.
			__mainPaint.initAudioL();
			int audioIndex = 0;
			int size = embedded.size();
			for (int j = 0; j < size; j++) {
				EmbeddedInfo info = embedded.get(j);
				String name = info.getClass().getName();
				if (!name.equals("com.cyrinix.magazine.embedded.LinkEmbeddedInfo")) {
					if (name.equals("com.cyrinix.magazine.embedded.ImageEmbeddedInfo"))
						__mainPaint.drawLeftImage(width, height, (ImageEmbeddedInfo) info,
								canvas, true);
					if (name.equals("com.cyrinix.magazine.embedded.TextEmbeddedInfo"))
						__mainPaint.drawLeftText(width, height, (TextEmbeddedInfo) info,
								canvas, true);
					if (name.equals("com.cyrinix.magazine.embedded.AudioEmbeddedInfo")) {
						__mainPaint.drawLeftAudio(width, height, (AudioEmbeddedInfo) info,
								canvas, true);
						// Progress runs from 0 to 1; the seek timer adds a share per second until
						// it reaches 1.
						__mainPaint.getAudioPlayerL().get(audioIndex).setMax(1);
						__mainPaint.getAudioPlayerL().get(audioIndex).setProgress(0.0D);
						__audioPlayerLeft.add(__mainPaint
								.getAudioPlayerL().get(audioIndex));
						__pathLeft.add(__mainPaint.getAudioPlayerL()
								.get(audioIndex).getPath());
						audioIndex++;
					}
					if (name.equals("com.cyrinix.magazine.embedded.VideoEmbeddedInfo"))
						__mainPaint.drawLeftVideo(width, height, (VideoEmbeddedInfo) info,
								canvas, true);
					if (name.equals("com.cyrinix.magazine.embedded.GifEmbeddedInfo")) {
						// __gifInfoL and __mMovieL grow together, so GIF j always has its Movie at
						// j.
						__gifInfoL.add((GifEmbeddedInfo) info);
						String gifValue = ((GifEmbeddedInfo) info).getGifValue();
						InputStream stream;
						try {
							// The GIF is decoded from assets once per rebuild, and drawGifL and
							// onDraw reuse the Movie for every frame.
							stream = Application.mainActivity.getAssets().open(gifValue);
						} catch (IOException e) {
							e.printStackTrace();
							stream = null;
						}
						Movie movie = Movie.decodeStream(stream);
						try {
							stream.close();
						} catch (Exception e) {
						}
						__mMovieL.add(movie);
					}
				}
			}

		}

		if (rightIndex != -1) {
			ArrayList<EmbeddedInfo> embedded = ImageResource.Instance().__images
					.get(rightIndex).getEmbedded();
			__gifInfoR = new ArrayList<GifEmbeddedInfo>();
			__mMovieR = new ArrayList<Movie>();
			__audioPlayerRight = new ArrayList<AudioPlayer>();
			__pathRight = new ArrayList<String>();
			__mainPaint.initAudioR();
			int audioIndex = 0;
			int size = embedded.size();
			for (int j = 0; j < size; j++) {
				EmbeddedInfo info = embedded.get(j);
				String name = info.getClass().getName();

				if (!name.equals("com.cyrinix.magazine.embedded.LinkEmbeddedInfo")) {
					if (name.equals("com.cyrinix.magazine.embedded.ImageEmbeddedInfo"))
						__mainPaint.drawRightImage(width, height, (ImageEmbeddedInfo) info,
								canvas, true);
					if (name.equals("com.cyrinix.magazine.embedded.TextEmbeddedInfo"))
						__mainPaint.drawRightText(width, height, (TextEmbeddedInfo) info,
								canvas, true);
					if (name.equals("com.cyrinix.magazine.embedded.AudioEmbeddedInfo")) {
						__mainPaint.drawRightAudio(width, height, (AudioEmbeddedInfo) info,
								canvas, true);
						__mainPaint.getAudioPlayerR().get(audioIndex).setMax(1);
						__mainPaint.getAudioPlayerR().get(audioIndex).setProgress(0.0D);
						__audioPlayerRight.add(__mainPaint
								.getAudioPlayerR().get(audioIndex));
						__pathRight.add(__mainPaint.getAudioPlayerR()
								.get(audioIndex).getPath());
						audioIndex++;
					}
					if (name.equals("com.cyrinix.magazine.embedded.VideoEmbeddedInfo"))
						__mainPaint.drawRightVideo(width, height, (VideoEmbeddedInfo) info,
								canvas, true);
					if (name.equals("com.cyrinix.magazine.embedded.GifEmbeddedInfo")) {
						__gifInfoR.add((GifEmbeddedInfo) info);
						String gifValue = ((GifEmbeddedInfo) info).getGifValue();
						InputStream stream;
						try {
							stream = Application.mainActivity.getAssets().open(gifValue);
						} catch (IOException e) {
							e.printStackTrace();
							stream = null;
						}
						Movie movie = Movie.decodeStream(stream);
						try {
							stream.close();
						} catch (Exception e) {
						}
						__mMovieR.add(movie);
					}
				}
			}

		}

		// A rebuild without a flip still has the spread's earlier timers and players running: they
		// are cancelled and released before their arrays are replaced.
		if (__gifInfoL != null) {
			// Only the timers are cancelled here; the arrays are then replaced at the new size
			// with empty slots, so drawGifL creates fresh timers for the new GIFs.
			for (int j = 0; __gTimerL != null && j < __gTimerL.length; j++)
				if (__gTimerL[j] != null)
					__gTimerL[j].cancel();
			__gTimerL = new Timer[__gifInfoL.size()];
			__gTimerTaskL = new TimerTask[__gifInfoL.size()];
		}
		if (__gifInfoR != null) {
			for (int j = 0; __gTimerR != null && j < __gTimerR.length; j++)
				if (__gTimerR[j] != null)
					__gTimerR[j].cancel();
			__gTimerR = new Timer[__gifInfoR.size()];
			__gTimerTaskR = new TimerTask[__gifInfoR.size()];
		}
		if (__audioPlayerLeft != null) {
			// The old player array's length bounds this loop, since the new count may differ. Each
			// old player is released before the array is replaced.
			for (int j = 0; __playerLeft != null && j < __playerLeft.length; j++) {
				stopLeftAudio(j);
				if (__mTimerLeft[j] != null)
					__mTimerLeft[j].cancel();
			}
			// All per-clip arrays are sized to the new audio count and filled by audioInitL, so
			// any index into the audio list is valid in each of them.
			addL = new int[__audioPlayerLeft.size()];
			__playerLengthL = new int[__audioPlayerLeft.size()];
			__bmuteLeft = new boolean[__audioPlayerLeft.size()];
			// Shared with MagazineConfig, so other code can read or toggle which clips should be
			// playing.
			MagazineConfig.audioPlayL = new boolean[__audioPlayerLeft.size()];
			__mTimerLeft = new Timer[__audioPlayerLeft.size()];
			__mTimerTaskLeft = new TimerTask[__audioPlayerLeft.size()];
			__playerLeft = new MediaPlayer[__audioPlayerLeft.size()];
			__onAudioCompleteL = new MediaPlayer.OnCompletionListener[__audioPlayerLeft
					.size()];
			audioInitL();
		}
		if (__audioPlayerRight != null) {
			for (int j = 0; __playerRight != null && j < __playerRight.length; j++) {
				stopRightAudio(j);
				if (__mTimerRight[j] != null)
					__mTimerRight[j].cancel();
			}
			addR = new int[__audioPlayerRight.size()];
			__playerLengthR = new int[__audioPlayerRight.size()];
			__bmuteRight = new boolean[__audioPlayerRight.size()];
			MagazineConfig.audioPlayR = new boolean[__audioPlayerRight.size()];
			__mTimerRight = new Timer[__audioPlayerRight.size()];
			__mTimerTaskRight = new TimerTask[__audioPlayerRight.size()];
			__playerRight = new MediaPlayer[__audioPlayerRight.size()];
			__onAudioCompleteR = new MediaPlayer.OnCompletionListener[__audioPlayerRight
					.size()];
			audioInitR();
		}
	}

	/**
	 * Draws GIF index at the current moment of its loop. Example: an uptime of 12345 ms and a
	 * duration of 1000 ms give frame time 345. A Movie reporting duration 0 loops over 100 ms,
	 * which avoids a modulo by zero.
	 */
	private void drawGifL(Canvas canvas, final int index) {
		if (__gifInfoL != null) {
			long l = SystemClock.uptimeMillis();

			int draw_Time = (int) (l % (__mMovieL.get(index).duration() == 0 ? 100 : __mMovieL.get(index).duration()));
			__mMovieL.get(index).setTime(draw_Time);
			// A new ARGB_4444 bitmap per frame, so transparency in the GIF survives on top of the
			// page.
			Bitmap mBitmap = Bitmap.createBitmap(__mMovieL.get(index).width(),
					__mMovieL.get(index).height(), Bitmap.Config.ARGB_4444);
			Canvas mCanvas = new Canvas(mBitmap);
			__mMovieL.get(index).draw(mCanvas, 0, 0);
			__mainPaint.drawAnimL(canvas, __viewWidth, __viewHeight,
					__gifInfoL.get(index), mBitmap);

			// One timer per GIF is enough: after the first frame the timer keeps repainting, and
			// each repaint runs this method again.
			if (__gTimerTaskL[index] != null)
				return;

			__gTimerL[index] = new Timer();
			__gTimerTaskL[index] = new TimerTask() {
				public void run() {
					if (__gifInfoL != null) {
						postInvalidate();
					}
				}
			};
			// Repaints every 100 ms from the Timer thread through postInvalidate, until
			// drawEmbeddedLayer, autoFlip or freeBitmaps cancels it.
			__gTimerL[index].schedule(__gTimerTaskL[index], 0, 100);
		}
	}

	/**
	 * Right-side twin of drawGifL, working on __gifInfoR, __mMovieR and the right timer arrays.
	 */
	private void drawGifR(Canvas canvas, final int index) {
		if (__gifInfoR != null) {

			long l = SystemClock.uptimeMillis();
			int draw_Time = (int) (l % (__mMovieR.get(index).duration() == 0 ? 100 : __mMovieR.get(index).duration()));

			__mMovieR.get(index).setTime(draw_Time);
			Bitmap mBitmap = Bitmap.createBitmap(__mMovieR.get(index).width(),
					__mMovieR.get(index).height(), Bitmap.Config.ARGB_4444);
			Canvas mCanvas = new Canvas(mBitmap);
			__mMovieR.get(index).draw(mCanvas, 0, 0);
			__mainPaint.drawAnimR(canvas, __viewWidth, __viewHeight,
					__gifInfoR.get(index), mBitmap);

			if (__gTimerTaskR[index] != null)
				return;

			__gTimerR[index] = new Timer();
			__gTimerTaskR[index] = new TimerTask() {
				public void run() {
					if (__gifInfoR != null)
						postInvalidate();
				}
			};
			__gTimerR[index].schedule(__gTimerTaskR[index], 0l, 100l);
		}
	}

	/**
	 * Draws the clip's seek bar and starts one once-per-second timer that advances its progress. A
	 * timer is also started again while the length is still -1, that is before playback has
	 * reported its duration.
	 */
	private void drawLeftSeek(Canvas canvas, final int crruentAudioID) {
		__audioPlayerLeft.get(crruentAudioID).drawSeek(canvas);

		if (__mTimerTaskLeft[crruentAudioID] == null
				|| __playerLengthL[crruentAudioID] == -1) {
			__mTimerLeft[crruentAudioID] = new Timer();
			__mTimerTaskLeft[crruentAudioID] = new TimerTask() {
				@Override
				public void run() {
					// After a spread change the arrays can be empty, and a leftover tick then does
					// nothing.
					if (addL.length != 0 && __playerLengthL.length != 0) {
						// Stops advancing once one tick per second of clip length has passed,
						// leaving the bar at or near its maximum.
						if (addL[crruentAudioID] <= __playerLengthL[crruentAudioID]
								&& __audioPlayerLeft != null) {
							// round(10000 / length) / 10000 uses integer division. Example: 40 s
							// gives 250, so 0.025 per tick, reaching 1 (the bar maximum) after 40
							// ticks. 3 s gives 3333, so 0.3333 per tick. A clip under a second
							// counts as one second.
							float f1 = Math
									.round(10000 / Math.max(1, __playerLengthL[crruentAudioID])) / 10000.0f;
							__audioPlayerLeft.get(crruentAudioID).setProgress(
									f1
											+ __audioPlayerLeft.get(
													crruentAudioID).getProgress());
							addL[crruentAudioID]++;
							(ImageDoublePageWidget.this).postInvalidate();
						} else
							return;
					}
				}
			};
			__mTimerLeft[crruentAudioID].schedule(
					__mTimerTaskLeft[crruentAudioID], 0, 1000);
		}
	}

	/**
	 * Shown until ImageResource reports ready; the loading drawable is decoded on every call.
	 */
	private void drawLoading(Canvas canvas) {
		PaintContext paintcontext = new PaintContext(canvas, __viewWidth, 0,
				__viewHeight);
		Bitmap bitmap = BitmapFactory.decodeResource(
				Application.mainActivity.getResources(), R.drawable.load);
		__mainPaint.paintLoading(paintcontext, bitmap);
	}

	/**
	 * Brings __mainBitmap and __mainImage up to date for __imageIndex. With no update pending and
	 * a valid image, it only starts clips flagged to play that are not yet playing. This is how a
	 * tap on an audio item starts playback on the next draw.
	 */
	private void drawMainBitmap() {
		if (!__needUpdateMain) {
			if (__audioPlayerLeft != null) {
				boolean[] bs = MagazineConfig.audioPlayL;
				int numAudios = __audioPlayerLeft.size();
				for (int i = 0; i < numAudios; i++) {
					// __bmuteLeft becomes true after a successful start, so each flagged clip is
					// started once. A clip whose start fails stays false and is tried again on the
					// next draw.
					if (__audioPlayerLeft.get(i) != null && bs[i]
							&& !__bmuteLeft[i]) {
						playLeftAudio(i);
					}
				}
			}
			if (__audioPlayerRight != null) {
				boolean[] bs = MagazineConfig.audioPlayR;
				int numAudios = __audioPlayerRight.size();
				for (int i = 0; i < numAudios; i++) {
					if (__audioPlayerRight.get(i) != null && bs[i]
							&& !__bmuteRight[i]) {
						playRightAudio(i);
					}
				}
			}
			if (__mainImage != null && !__mainImage.isRecycled())
				return;
		}

		// Tells the activity which image is shown, once per rebuild.
		Application.mainActivity.setDoubleImageProgress(__imageIndex);
		if (__drawMainThread != null)
			__drawMainThread.done();

		// Reuses the composition buffer only while it matches the view size and is not recycled.
		if (__mainBitmap == null
				|| (__mainBitmap.getWidth() != __viewWidth
				|| __mainBitmap.getHeight() != __viewHeight || __mainBitmap
				.isRecycled()))
			__mainBitmap = null;
		if (__mainBitmap == null) {
			__mainBitmap = Bitmap.createBitmap(__viewWidth, __viewHeight,
					Bitmap.Config.RGB_565);
		}
		// Three ways in: first layout (fit the image, then endInit), blurred preview plus
		// background load, or a synchronous full load.
		// A full load here frees the touches that a stopped background load had blocked.
		__busy = false;
		// First layout for the current paint. getDoubleImage supplies a base bitmap whose doubled
		// width sizes the spread. Example: a 600x800 base gives a 1200x800 spread. fit sizes the
		// zoom to it, and endInit ends the first-layout state.
		if (__mainPaint.isInit()) {

			if (__mainImage != null && !__mainImage.isRecycled())
				__mainImage.recycle();

			__mainImage = ImageResource.Instance().getDoubleImage(__imageIndex);
			// Direction 1 composes the spread mirrored, so its end cases swap getFirstImage and
			// getLastImage.
			if (Application.getTextDirection() == 1) {
				if (__imageIndex == 0) {
					__mainImage = ImageResource.Instance().getLastImage(
							__imageIndex, 2 * __mainImage.getWidth(),
							__mainImage.getHeight());
					__imageWidth = __mainImage.getWidth();
					__imageHeight = __mainImage.getHeight();
					__points.editPoint(__imageWidth, __imageHeight);
					Canvas canvas1 = new Canvas(__mainBitmap);
					// fit receives the view width and the image height, not the view height.
					__mainPaint.fit(__viewWidth, __imageHeight, __mainImage);
					__mainPaint.endInit();
					canvas1.drawColor(MAIN_PAGE_BACKGROUND);
					__mainPaint.draw(__viewWidth, __viewHeight, __mainImage,
							canvas1);
					drawEmbeddedLayer(__viewWidth, __viewHeight, __mainImage, __imageIndex, -1,
							canvas1);
					__tLeft = true;
					__tRight = false;
				} else if (__imageIndex == ImageResource.Instance().imageCount() - 1) {
					__mainImage = ImageResource.Instance().getFirstImage(
							__imageIndex, 2 * __mainImage.getWidth(),
							__mainImage.getHeight());
					__imageWidth = __mainImage.getWidth();
					__imageHeight = __mainImage.getHeight();
					__points.editPoint(__imageWidth, __imageHeight);
					Canvas canvas1 = new Canvas(__mainBitmap);
					__mainPaint.fit(__viewWidth, __imageHeight, __mainImage);
					__mainPaint.endInit();
					canvas1.drawColor(MAIN_PAGE_BACKGROUND);
					__mainPaint.draw(__viewWidth, __viewHeight, __mainImage,
							canvas1);
					drawEmbeddedLayer(__viewWidth, __viewHeight, __mainImage, -1, __imageIndex,
							canvas1);
					__tLeft = false;
					__tRight = true;
				} else {
					__mainImage = ImageResource.Instance().getImage(
							__imageIndex + 1, __imageIndex,
							2 * __mainImage.getWidth(), __mainImage.getHeight());
					__imageWidth = __mainImage.getWidth();
					__imageHeight = __mainImage.getHeight();
					__points.editPoint(__imageWidth, __imageHeight);
					Canvas canvas1 = new Canvas(__mainBitmap);
					__mainPaint.fit(__viewWidth, __imageHeight, __mainImage);
					__mainPaint.endInit();
					canvas1.drawColor(MAIN_PAGE_BACKGROUND);
					__mainPaint.draw(__viewWidth, __viewHeight, __mainImage,
							canvas1);
					drawEmbeddedLayer(__viewWidth, __viewHeight, __mainImage, __imageIndex + 1, __imageIndex,
							canvas1);
					__tLeft = true;
					__tRight = true;
				}
			} else {
				if (__imageIndex == 0) {
					__mainImage = ImageResource.Instance().getFirstImage(
							__imageIndex, 2 * __mainImage.getWidth(),
							__mainImage.getHeight());
					__imageWidth = __mainImage.getWidth();
					__imageHeight = __mainImage.getHeight();
					__points.editPoint(__imageWidth, __imageHeight);
					Canvas canvas1 = new Canvas(__mainBitmap);
					__mainPaint.fit(__viewWidth, __imageHeight, __mainImage);
					__mainPaint.endInit();
					canvas1.drawColor(MAIN_PAGE_BACKGROUND);
					__mainPaint.draw(__viewWidth, __viewHeight, __mainImage,
							canvas1);
					drawEmbeddedLayer(__viewWidth, __viewHeight, __mainImage, -1, __imageIndex,
							canvas1);
					__tLeft = false;
					__tRight = true;
				} else if (__imageIndex == ImageResource.Instance().imageCount() - 1) {
					__mainImage = ImageResource.Instance().getLastImage(
							__imageIndex, 2 * __mainImage.getWidth(),
							__mainImage.getHeight());
					__imageWidth = __mainImage.getWidth();
					__imageHeight = __mainImage.getHeight();
					__points.editPoint(__imageWidth, __imageHeight);
					Canvas canvas1 = new Canvas(__mainBitmap);
					__mainPaint.fit(__viewWidth, __imageHeight, __mainImage);
					__mainPaint.endInit();
					canvas1.drawColor(MAIN_PAGE_BACKGROUND);
					__mainPaint.draw(__viewWidth, __viewHeight, __mainImage,
							canvas1);
					drawEmbeddedLayer(__viewWidth, __viewHeight, __mainImage, __imageIndex, -1,
							canvas1);
					__tLeft = true;
					__tRight = false;
				} else {
					__mainImage = ImageResource.Instance().getImage(
							__imageIndex, __imageIndex + 1,
							2 * __mainImage.getWidth(), __mainImage.getHeight());
					__imageWidth = __mainImage.getWidth();
					__imageHeight = __mainImage.getHeight();
					__points.editPoint(__imageWidth, __imageHeight);
					Canvas canvas1 = new Canvas(__mainBitmap);
					__mainPaint.fit(__viewWidth, __imageHeight, __mainImage);
					__mainPaint.endInit();
					canvas1.drawColor(MAIN_PAGE_BACKGROUND);
					__mainPaint.draw(__viewWidth, __viewHeight, __mainImage,
							canvas1);
					drawEmbeddedLayer(__viewWidth, __viewHeight, __mainImage,
							__imageIndex, __imageIndex + 1, canvas1);
					__tLeft = true;
					__tRight = true;
				}
			}

			__needUpdateMain = false;
			if (__isResize)
				__isResize = false;
		} else {
			// Blurred path: a quick low-quality spread is shown and RefreshThread loads the full
			// one. __busy blocks touches until that thread finishes or a later rebuild takes over.
			// A resize skips this path.
			if (ImageResource.Instance().needLoadFuzzy(__imageIndex)
					&& !__isResize) {
				__busy = true;
				if (__mainImage != null && !__mainImage.isRecycled())
					__mainImage.recycle();

				__mainImage = ImageResource.Instance().loadDoubleFuzzy(
						__imageIndex);

				if (Application.getTextDirection() == 1) {
					if (__imageIndex == 0) {
						__mainImage = ImageResource.Instance().loadLastFuzzy(
								__imageIndex, 2 * __mainImage.getWidth(),
								__mainImage.getHeight());
					} else if (__imageIndex == ImageResource.Instance()
							.imageCount() - 1) {
						__mainImage = ImageResource.Instance()
								.loadFirstFuzzy(__imageIndex,
										2 * __mainImage.getWidth(),
										__mainImage.getHeight());
					} else {
						__mainImage = ImageResource.Instance().loadImageFuzzy(
								__imageIndex + 1, __imageIndex,
								2 * __mainImage.getWidth(),
								__mainImage.getHeight());
					}
				} else {
					if (__imageIndex == 0) {
						__mainImage = ImageResource.Instance()
								.loadFirstFuzzy(__imageIndex,
										2 * __mainImage.getWidth(),
										__mainImage.getHeight());
					} else if (__imageIndex == ImageResource.Instance()
							.imageCount() - 1) {
						__mainImage = ImageResource.Instance().loadLastFuzzy(
								__imageIndex, 2 * __mainImage.getWidth(),
								__mainImage.getHeight());
					} else {
						__mainImage = ImageResource.Instance().loadImageFuzzy(
								__imageIndex, __imageIndex + 1,
								2 * __mainImage.getWidth(),
								__mainImage.getHeight());
					}
				}

				// Copying __initPaint resets zoom and pan, so a new spread opens at the default
				// view.
				__mainPaint.copyFrom(__initPaint);
				// The image size fields keep their old values here; RefreshThread updates them
				// when it installs the full image.
				__mainPaint.getMinZoom(__viewWidth, __viewHeight, __mainImage);
				__mainCompleted = false;
				Canvas canvas1 = new Canvas(__mainBitmap);
				canvas1.drawColor(MAIN_PAGE_BACKGROUND);
				__mainPaint.draw(__viewWidth, __viewHeight, __mainImage,
						canvas1);
				__needUpdateMain = false;
				__drawMainThread = new RefreshThread();
				__drawMainThread.setPriority(10);
				__drawMainThread.start();
			} else {
				if (__mainImage != null && !__mainImage.isRecycled())
					__mainImage.recycle();

				__mainImage = ImageResource.Instance().getDoubleImage(
						__imageIndex);

				if (Application.getTextDirection() == 1) {
					if (__imageIndex == 0) {
						__mainImage = ImageResource.Instance().getLastImage(
								__imageIndex, 2 * __mainImage.getWidth(),
								__mainImage.getHeight());
						__imageWidth = __mainImage.getWidth();
						__imageHeight = __mainImage.getHeight();
						__points.editPoint(__imageWidth, __imageHeight);
						Canvas canvas1 = new Canvas(__mainBitmap);
						__mainPaint.getMinZoom(__viewWidth, __viewHeight,
								__mainImage);
						canvas1.drawColor(MAIN_PAGE_BACKGROUND);
						__mainPaint.draw(__viewWidth, __viewHeight,
								__mainImage, canvas1);

						drawEmbeddedLayer(__viewWidth, __viewHeight, __mainImage,
								__imageIndex, -1, canvas1);
					} else if (__imageIndex == ImageResource.Instance()
							.imageCount() - 1) {
						__mainImage = ImageResource.Instance()
								.getFirstImage(__imageIndex,
										2 * __mainImage.getWidth(),
										__mainImage.getHeight());
						__imageWidth = __mainImage.getWidth();
						__imageHeight = __mainImage.getHeight();
						__points.editPoint(__imageWidth, __imageHeight);
						Canvas canvas1 = new Canvas(__mainBitmap);
						__mainPaint.getMinZoom(__viewWidth, __viewHeight,
								__mainImage);
						canvas1.drawColor(MAIN_PAGE_BACKGROUND);
						__mainPaint.draw(__viewWidth, __viewHeight,
								__mainImage, canvas1);

						drawEmbeddedLayer(__viewWidth, __viewHeight,
								__mainImage, -1, __imageIndex, canvas1);
					} else {
						__mainImage = ImageResource.Instance().getImage(
								__imageIndex + 1, __imageIndex,
								2 * __mainImage.getWidth(),
								__mainImage.getHeight());
						__imageWidth = __mainImage.getWidth();
						__imageHeight = __mainImage.getHeight();
						__points.editPoint(__imageWidth, __imageHeight);
						Canvas canvas1 = new Canvas(__mainBitmap);
						__mainPaint.getMinZoom(__viewWidth, __viewHeight,
								__mainImage);
						canvas1.drawColor(MAIN_PAGE_BACKGROUND);
						__mainPaint.draw(__viewWidth, __viewHeight,
								__mainImage, canvas1);
						drawEmbeddedLayer(__viewWidth, __viewHeight,
								__mainImage, __imageIndex + 1, __imageIndex,
								canvas1);
					}
				} else {
					if (__imageIndex == 0) {
						__mainImage = ImageResource.Instance()
								.getFirstImage(__imageIndex,
										2 * __mainImage.getWidth(),
										__mainImage.getHeight());
						__imageWidth = __mainImage.getWidth();
						__imageHeight = __mainImage.getHeight();
						__points.editPoint(__imageWidth, __imageHeight);
						Canvas canvas1 = new Canvas(__mainBitmap);
						__mainPaint.getMinZoom(__viewWidth, __viewHeight,
								__mainImage);
						canvas1.drawColor(MAIN_PAGE_BACKGROUND);
						__mainPaint.draw(__viewWidth, __viewHeight,
								__mainImage, canvas1);

						drawEmbeddedLayer(__viewWidth, __viewHeight,
								__mainImage, -1, __imageIndex, canvas1);
					} else if (__imageIndex == ImageResource.Instance()
							.imageCount() - 1) {
						__mainImage = ImageResource.Instance().getLastImage(
								__imageIndex, 2 * __mainImage.getWidth(),
								__mainImage.getHeight());
						__imageWidth = __mainImage.getWidth();
						__imageHeight = __mainImage.getHeight();
						__points.editPoint(__imageWidth, __imageHeight);
						Canvas canvas1 = new Canvas(__mainBitmap);
						__mainPaint.getMinZoom(__viewWidth, __viewHeight,
								__mainImage);
						canvas1.drawColor(MAIN_PAGE_BACKGROUND);
						__mainPaint.draw(__viewWidth, __viewHeight,
								__mainImage, canvas1);
						drawEmbeddedLayer(__viewWidth, __viewHeight,
								__mainImage, __imageIndex, -1, canvas1);
					} else {
						__mainImage = ImageResource.Instance().getImage(
								__imageIndex, __imageIndex + 1,
								2 * __mainImage.getWidth(),
								__mainImage.getHeight());
						__imageWidth = __mainImage.getWidth();
						__imageHeight = __mainImage.getHeight();
						__points.editPoint(__imageWidth, __imageHeight);
						Canvas canvas1 = new Canvas(__mainBitmap);
						__mainPaint.getMinZoom(__viewWidth, __viewHeight,
								__mainImage);
						canvas1.drawColor(MAIN_PAGE_BACKGROUND);
						__mainPaint.draw(__viewWidth, __viewHeight,
								__mainImage, canvas1);
						drawEmbeddedLayer(__viewWidth, __viewHeight,
								__mainImage, __imageIndex, __imageIndex + 1,
								canvas1);
					}
				}
				__isResize = false;
				__needUpdateMain = false;
			}
		}
		// 显示系统默认的阴影
		Bitmap bitmap=BitmapFactory.decodeResource(Application.mainActivity.getResources(),
					R.drawable.left_thick);
		// LEFT
		ImageResource.Instance().setLeftBorder(__imageWidth
				/ bitmap.getWidth());
		// RIGHT
		ImageResource.Instance().setRightBorder(__imageWidth
				/ bitmap.getWidth());
		bitmap.recycle();
	}

	/**
	 * Builds the spread that a flip by __pageStep would reveal into the image-sized __nextBitmap.
	 * The work happens only when a reload was requested or the last next image is gone. Embedded
	 * items are drawn with GIF frames taken at __nextTime.
	 */
	private void drawNextBitmap(int pagestep) {
		if (__needUpdateNext || __nextImage == null || __nextImage.isRecycled()) {
			if (__nextBitmap == null
					|| (__nextBitmap.getWidth() != __imageWidth
							|| __nextBitmap.getHeight() != __imageHeight || __nextBitmap
							.isRecycled()))
				__nextBitmap = null;
			if (__nextBitmap == null)
				__nextBitmap = Bitmap.createBitmap(__imageWidth, __imageHeight,
						Bitmap.Config.RGB_565);
			ImageResource imageresource = ImageResource.Instance();
			if (__nextImage != null && !__nextImage.isRecycled())
				__nextImage.recycle();
			// The target index is __imageIndex + __pageStep, and each slot choice below mirrors
			// drawMainBitmap's pairing rules.
			int i = __imageIndex + __pageStep;
			if (imageresource.needLoadFuzzy(i)) {
				__nextImage = imageresource.loadDoubleFuzzy(__imageIndex
						+ __pageStep);
				if (Application.getTextDirection() == 1) {
					if (i == 0) {
						__nextImage = ImageResource.Instance().loadLastFuzzy(
								i, 2 * __nextImage.getWidth(),
								__nextImage.getHeight());
					} else if (i == ImageResource.Instance().imageCount() - 1) {
						__nextImage = ImageResource.Instance().loadFirstFuzzy(
								i, 2 * __nextImage.getWidth(),
								__nextImage.getHeight());
					} else {
						__nextImage = ImageResource.Instance().loadImageFuzzy(
								i + 1, i, 2 * __nextImage.getWidth(),
								__nextImage.getHeight());
					}
				} else {
					if (i == 0) {
						__nextImage = ImageResource.Instance().loadFirstFuzzy(
								i, 2 * __nextImage.getWidth(),
								__nextImage.getHeight());
					} else if (i == ImageResource.Instance().imageCount() - 1) {
						__nextImage = ImageResource.Instance().loadLastFuzzy(i,
								2 * __nextImage.getWidth(),
								__nextImage.getHeight());
					} else {
						__nextImage = ImageResource.Instance().loadImageFuzzy(
								i, i + 1, 2 * __nextImage.getWidth(),
								__nextImage.getHeight());
					}
				}

			} else {
				__nextImage = imageresource.getDoubleImage(__imageIndex
						+ __pageStep);
				i = __imageIndex + __pageStep;
				if (Application.getTextDirection() == 1) {
					if (i == 0) {
						__nextImage = ImageResource.Instance().getLastImage(i,
								2 * __nextImage.getWidth(),
								__nextImage.getHeight());
						Canvas canvas1 = new Canvas(__nextBitmap);
						canvas1.drawColor(MAIN_PAGE_BACKGROUND);
						// Drawn from the top-left at image size, so the bitmap lines up with the
						// flip canvas, which is drawn at 0,0.
						__initPaint.moveToTopLeft();
						__initPaint.draw(__imageWidth, __imageHeight,
								__nextImage, canvas1);
						drawNextEmbeddedLayer(__viewWidth, __viewHeight, __nextImage, i, -1,
								canvas1, false, true);
					} else if (i == ImageResource.Instance().imageCount() - 1) {
						__nextImage = ImageResource.Instance().getFirstImage(i,
								2 * __nextImage.getWidth(),
								__nextImage.getHeight());
						Canvas canvas1 = new Canvas(__nextBitmap);
						canvas1.drawColor(MAIN_PAGE_BACKGROUND);
						__initPaint.moveToTopLeft();
						__initPaint.draw(__imageWidth, __imageHeight,
								__nextImage, canvas1);
						drawNextEmbeddedLayer(__viewWidth, __viewHeight, __nextImage, -1, i,
								canvas1, false, true);
					} else {
						__nextImage = ImageResource.Instance().getImage(i + 1,
								i, 2 * __nextImage.getWidth(),
								__nextImage.getHeight());
						Canvas canvas1 = new Canvas(__nextBitmap);
						canvas1.drawColor(MAIN_PAGE_BACKGROUND);
						__initPaint.moveToTopLeft();
						__initPaint.draw(__imageWidth, __imageHeight,
								__nextImage, canvas1);
						drawNextEmbeddedLayer(__viewWidth, __viewHeight,
								__nextImage, i + 1, i, canvas1, false, true);
					}
				} else {
					if (i == 0) {
						__nextImage = ImageResource.Instance().getFirstImage(i,
								2 * __nextImage.getWidth(),
								__nextImage.getHeight());
						Canvas canvas1 = new Canvas(__nextBitmap);
						canvas1.drawColor(MAIN_PAGE_BACKGROUND);
						__initPaint.moveToTopLeft();
						__initPaint.draw(__imageWidth, __imageHeight,
								__nextImage, canvas1);
						drawNextEmbeddedLayer(__viewWidth, __viewHeight, __nextImage, -1, i,
								canvas1, false, true);
					} else if (i == ImageResource.Instance().imageCount() - 1) {
						__nextImage = ImageResource.Instance().getLastImage(i,
								2 * __nextImage.getWidth(),
								__nextImage.getHeight());
						Canvas canvas1 = new Canvas(__nextBitmap);
						canvas1.drawColor(MAIN_PAGE_BACKGROUND);
						__initPaint.moveToTopLeft();
						__initPaint.draw(__imageWidth, __imageHeight,
								__nextImage, canvas1);
						drawNextEmbeddedLayer(__viewWidth, __viewHeight, __nextImage, i, -1,
								canvas1, false, true);
					} else {
						__nextImage = ImageResource.Instance().getImage(i,
								i + 1, 2 * __nextImage.getWidth(),
								__nextImage.getHeight());
						Canvas canvas1 = new Canvas(__nextBitmap);
						canvas1.drawColor(MAIN_PAGE_BACKGROUND);
						__initPaint.moveToTopLeft();
						__initPaint.draw(__imageWidth, __imageHeight,
								__nextImage, canvas1);
						drawNextEmbeddedLayer(__viewWidth, __viewHeight,
								__nextImage, i, i + 1, canvas1, false, true);
					}
				}
			}
			// A blurred next spread is drawn only after the main spread has finished loading.
			// __initPaint is drawn at zoom 1, then it gets the main paint's zoom back, with the
			// same zoomIncreaseTo(6) call after each setZoom.
			if (imageresource.needLoadFuzzy(i) && __mainCompleted) {
				Canvas canvas1 = new Canvas(__nextBitmap);
				canvas1.drawColor(MAIN_PAGE_BACKGROUND);
				__initPaint.setZoom(1f);
				__initPaint.zoomIncreaseTo(6);
				__initPaint.moveToTopLeft();
				__initPaint.draw(__imageWidth, __imageHeight, __nextImage,
						canvas1);
				__initPaint.setZoom(__mainPaint.getZoom());
				__initPaint.zoomIncreaseTo(6);
			}
			// Cleared even when a blurred next spread was not drawn, so nothing is redrawn until
			// the next flip start sets the flag again.
			__needUpdateNext = false;
		}
	}

	/**
	 * Draw-only twin of drawEmbeddedLayer: it changes no audio, GIF or timer state. flag is passed
	 * through to every ImagePaint draw call: true for static and pan redraws, false for flip
	 * frames. drawGif decodes each GIF from assets on every call and draws it at __nextTime; only
	 * drawNextBitmap passes true.
	 */
	private void drawNextEmbeddedLayer(int width, int height, Bitmap bitmap,
			int leftIndex, int rightIndex, Canvas canvas, boolean flag,
			boolean drawGif) {

		if (leftIndex != -1) {
			ArrayList<EmbeddedInfo> embedded = ImageResource.Instance().__images
					.get(leftIndex).getEmbedded();
			int size = embedded.size();
			for (int j = 0; j < size; j++) {
				EmbeddedInfo info = embedded.get(j);
				String name = info.getClass().getName();

				if (!name.equals("com.cyrinix.magazine.embedded.LinkEmbeddedInfo")) {
					if (name.equals("com.cyrinix.magazine.embedded.ImageEmbeddedInfo"))
						__mainPaint.drawLeftImage(width, height, (ImageEmbeddedInfo) info,
								canvas, flag);
					if (name.equals("com.cyrinix.magazine.embedded.TextEmbeddedInfo"))
						__mainPaint.drawLeftText(width, height, (TextEmbeddedInfo) info,
								canvas, flag);
					if (name.equals("com.cyrinix.magazine.embedded.AudioEmbeddedInfo"))
						__mainPaint.drawLeftAudio(width, height, (AudioEmbeddedInfo) info,
								canvas, flag);
					if (name.equals("com.cyrinix.magazine.embedded.VideoEmbeddedInfo"))
						__mainPaint.drawLeftVideo(width, height, (VideoEmbeddedInfo) info,
								canvas, flag);
					if (name.equals("com.cyrinix.magazine.embedded.GifEmbeddedInfo")
							&& drawGif) {
						String gifValue = ((GifEmbeddedInfo) info).getGifValue();
						InputStream stream;
						try {
							stream = Application.mainActivity.getAssets().open(gifValue);
						} catch (IOException e) {
							e.printStackTrace();
							stream = null;
						}
						Movie movie = Movie.decodeStream(stream);
						try {
							stream.close();
						} catch (Exception e) {
						}
						movie.setTime(__nextTime);
						Bitmap frame = Bitmap.createBitmap(movie.width(),
								movie.height(), Bitmap.Config.ARGB_4444);
						movie.draw(new Canvas(frame), 0, 0);
						__mainPaint.drawLeftGif(width, height, (GifEmbeddedInfo) info,
								canvas, frame, flag);
					}
				}
			}
		}
		// An empty right slot ends the work here, after the left page has been drawn.
		if (rightIndex == -1)
			return;

		ArrayList<EmbeddedInfo> embedded = ImageResource.Instance().__images
				.get(rightIndex).getEmbedded();
		int size = embedded.size();
		for (int j = 0; j < size; j++) {
			EmbeddedInfo info = embedded.get(j);
			String name = info.getClass().getName();

			if (!name.equals("com.cyrinix.magazine.embedded.LinkEmbeddedInfo")) {
				if (name.equals("com.cyrinix.magazine.embedded.ImageEmbeddedInfo"))
					__mainPaint.drawRightImage(width, height, (ImageEmbeddedInfo) info,
							canvas, flag);
				if (name.equals("com.cyrinix.magazine.embedded.TextEmbeddedInfo"))
					__mainPaint.drawRightText(width, height, (TextEmbeddedInfo) info,
							canvas, flag);
				if (name.equals("com.cyrinix.magazine.embedded.AudioEmbeddedInfo"))
					__mainPaint.drawRightAudio(width, height, (AudioEmbeddedInfo) info,
							canvas, flag);
				if (name.equals("com.cyrinix.magazine.embedded.VideoEmbeddedInfo"))
					__mainPaint.drawRightVideo(width, height, (VideoEmbeddedInfo) info,
							canvas, flag);
				if (name.equals("com.cyrinix.magazine.embedded.GifEmbeddedInfo")
						&& drawGif) {
					String gifValue = ((GifEmbeddedInfo) info).getGifValue();
					InputStream stream;
					try {
						stream = Application.mainActivity.getAssets().open(gifValue);
					} catch (IOException e) {
						e.printStackTrace();
						stream = null;
					}

					Movie movie = Movie.decodeStream(stream);
					try {
						stream.close();
					} catch (Exception e) {
					}
					movie.setTime(__nextTime);
					Bitmap frame = Bitmap.createBitmap(movie.width(),
							movie.height(), Bitmap.Config.ARGB_4444);
					movie.draw(new Canvas(frame), 0, 0);
					__mainPaint.drawRightGif(width, height, (GifEmbeddedInfo) info,
							canvas, frame, flag);
				}
			}
		}
	}

	/**
	 * Composes one curl frame in image coordinates, in four layers. First the back of the lifted
	 * page with its shadow, clipped and rotated about the finger. Then the revealed spread in
	 * nextPath with its shadow. Then the current spread in mainPath, with its embedded items and
	 * live GIF frames. Last the top and bottom border shadows. Each layer is drawn between a
	 * canvas save and restore.
	 */
	private void drawOnFliping(Canvas canvas) {
		if (__coordinates == null)
			return;

		PageAreas areas = __coordinates.getAreas(__points);
		canvas.save();
		// Every path comes from one getAreas call, so the three regions come from the same finger
		// position.
		canvas.clipPath(areas.backPath, Region.Op.INTERSECT);
		canvas.rotate(__coordinates.getBackPageRotation(__points),
				__points.finger.getX(), __points.finger.getY());
		drawBackBitmap(canvas);
		canvas.save();
		ShadowObject backShadow = __coordinates
				.getBackPageShadowObject(__points);
		canvas.rotate(backShadow.angle, backShadow.rotatePoint.getX(),
				backShadow.rotatePoint.getY());
		backShadow.drawable.draw(canvas);
		canvas.restore();
		canvas.restore();
		canvas.save();
		canvas.clipPath(areas.nextPath, Region.Op.INTERSECT);
		if (__nextBitmap != null)
			canvas.drawBitmap(__nextBitmap, 0.0f, 0.0f, __paint);
		canvas.save();
		canvas.clipPath(areas.nextShadowPath, Region.Op.INTERSECT);
		canvas.save();
		ShadowObject nextShadow = __coordinates
				.getNextPageShadowObject(__points);
		canvas.rotate(nextShadow.angle, nextShadow.rotatePoint.getX(),
				nextShadow.rotatePoint.getY());
		nextShadow.drawable.draw(canvas);
		canvas.restore();
		canvas.restore();
		canvas.restore();
		canvas.save();
		canvas.clipPath(areas.mainPath, Region.Op.INTERSECT);
		if (__mainImage != null)
			canvas.drawBitmap(__mainImage, 0.0f, 0.0f, __paint);

		if (Application.getTextDirection() == 1) {
			if (__imageIndex == 0) {
				drawNextEmbeddedLayer(__viewWidth, __viewHeight, __mainImage, __imageIndex, -1,
						canvas, false, false);
			} else if (__imageIndex == ImageResource.Instance().imageCount() - 1) {
				drawNextEmbeddedLayer(__viewWidth, __viewHeight, __mainImage, -1, __imageIndex,
						canvas, false, false);
			} else {
				drawNextEmbeddedLayer(__viewWidth, __viewHeight, __mainImage, __imageIndex + 1,
						__imageIndex, canvas, false, false);
			}
		} else {
			if (__imageIndex == 0) {
				drawNextEmbeddedLayer(__viewWidth, __viewHeight, __mainImage, -1, __imageIndex,
						canvas, false, false);
			} else if (__imageIndex == ImageResource.Instance().imageCount() - 1) {
				drawNextEmbeddedLayer(__viewWidth, __viewHeight, __mainImage,
						__imageIndex, -1, canvas, false, false);
			} else {
				drawNextEmbeddedLayer(__viewWidth, __viewHeight, __mainImage,
						__imageIndex, __imageIndex + 1, canvas, false, false);
			}
		}
		if (__gifInfoL != null) {
			int size = __gifInfoL.size();
			for (int j = 0; j < size; j++) {
				// Same loop timing as drawGifL, without starting timers, because the flip thread
				// already repaints every 25 ms.
				long now = SystemClock.uptimeMillis();
				int drawTime = (int) (now % (__mMovieL.get(j).duration() == 0 ? 100
						: __mMovieL.get(j).duration()));
				__mMovieL.get(j).setTime(drawTime);

				Bitmap frame = Bitmap.createBitmap(
						__mMovieL.get(j).width(), __mMovieL.get(j)
								.height(), Bitmap.Config.ARGB_4444);
				Canvas frameCanvas = new Canvas(frame);
				__mMovieL.get(j).draw(frameCanvas, 0, 0);
				__mainPaint.drawFlipAnimL(canvas, __viewWidth, __viewHeight,
						__gifInfoL.get(j), frame);
			}
		}
		if (__gifInfoR != null) {
			int size = __gifInfoR.size();
			for (int j = 0; j < size; j++) {
				long now = SystemClock.uptimeMillis();
				int drawTime = (int) (now % (__mMovieR.get(j).duration() == 0 ? 100
						: __mMovieR.get(j).duration()));
				__mMovieR.get(j).setTime(drawTime);
				Bitmap frame = Bitmap.createBitmap(
						__mMovieR.get(j).width(), __mMovieR.get(j)
								.height(), Bitmap.Config.ARGB_4444);
				Canvas frameCanvas = new Canvas(frame);
				__mMovieR.get(j).draw(frameCanvas, 0, 0);
				__mainPaint.drawFlipAnimR(canvas, __viewWidth, __viewHeight,
						__gifInfoR.get(j), frame);
			}
		}
        canvas.save();
        final ShadowObject topBorderShadowObject = __coordinates.getTopBorderShadowObject(__points);
        // A border shadow is optional for a corner strategy, and its clip path is applied only
        // when present.
        if (topBorderShadowObject != null) {
                if (topBorderShadowObject.path != null) {
                        canvas.clipPath(topBorderShadowObject.path);
                }
                canvas.rotate(topBorderShadowObject.angle, topBorderShadowObject.rotatePoint.getX(), topBorderShadowObject.rotatePoint.getY());
                topBorderShadowObject.drawable.draw(canvas);
        }
        canvas.restore();
        canvas.save();
        final ShadowObject bottomBorderShadowObject = __coordinates.getBottomBorderShadowObject(__points) ;
        if (bottomBorderShadowObject != null) {
                if (bottomBorderShadowObject.path != null) {
                        canvas.clipPath(bottomBorderShadowObject.path);
                }
                canvas.rotate(bottomBorderShadowObject.angle, bottomBorderShadowObject.rotatePoint.getX(), bottomBorderShadowObject.rotatePoint.getY());
                bottomBorderShadowObject.drawable.draw(canvas);
                canvas.restore();
        }

		canvas.restore();
	}

	/**
	 * Right-side twin of drawLeftSeek; the timer captures index i and ticks the right progress
	 * arrays once per second.
	 */
	private void drawRightSeek(Canvas canvas, int i) {
		__audioPlayerRight.get(i).drawSeek(canvas);
		if (__mTimerTaskRight[i] == null || __playerLengthR[i] == -1) {
			__mTimerRight[i] = new Timer();
			__mTimerTaskRight[i] = new TimerTask() {
				@Override
				public void run() {
					if (addR.length != 0 && __playerLengthR.length != 0) {
						if (addR[i] <= __playerLengthR[i]
								&& __audioPlayerRight != null) {
							float f1 = Math
									.round(10000 / Math.max(1, __playerLengthR[i])) / 10000.0f;
							__audioPlayerRight
									.get(i)
									.setProgress(
											f1
													+ __audioPlayerRight.get(i)
															.getProgress());
							addR[i]++;
							(ImageDoublePageWidget.this).postInvalidate();
						} else
							return;
					}
				}
			};
			__mTimerRight[i].schedule(__mTimerTaskRight[i], 0, 1000);
		}
	}

	/**
	 * Normal frame. drawMainBitmap first ensures the spread is current, then the spread and its
	 * embedded layer are redrawn at the current zoom into __mainBitmap and copied to the view. GIF
	 * frames and the seek bars of playing clips are drawn straight onto the view canvas on top.
	 * This method and drawEmbeddedLayer share the instance lock.
	 */
	private synchronized void drawStatic(Canvas canvas) {
		drawMainBitmap();
		Canvas canvas1 = new Canvas(__mainBitmap);
		canvas1.drawColor(MAIN_PAGE_BACKGROUND);
		__mainPaint.draw(__viewWidth, __viewHeight, __mainImage, canvas1);

		// Same slot pairing as drawMainBitmap, so embedded items land on the pages the image
		// shows.
		if (Application.getTextDirection() == 1) {
			if (__imageIndex == 0) {
				drawNextEmbeddedLayer(__viewWidth, __viewHeight, __mainImage, __imageIndex, -1,
						canvas1, true, false);
			} else if (__imageIndex == ImageResource.Instance().imageCount() - 1) {
				drawNextEmbeddedLayer(__viewWidth, __viewHeight, __mainImage, -1, __imageIndex,
						canvas1, true, false);
			} else {
				drawNextEmbeddedLayer(__viewWidth, __viewHeight, __mainImage, __imageIndex + 1,
						__imageIndex, canvas1, true, false);
			}
		} else {
			if (__imageIndex == 0) {
				drawNextEmbeddedLayer(__viewWidth, __viewHeight, __mainImage, -1, __imageIndex,
						canvas1, true, false);
			} else if (__imageIndex == ImageResource.Instance().imageCount() - 1) {
				drawNextEmbeddedLayer(__viewWidth, __viewHeight, __mainImage, __imageIndex, -1,
						canvas1, true, false);
			} else {
				drawNextEmbeddedLayer(__viewWidth, __viewHeight, __mainImage, __imageIndex,
						__imageIndex + 1, canvas1, true, false);
			}
		}
		canvas.drawBitmap(__mainBitmap, 0.0f, 0.0f, __paint);

		if (__gifInfoL != null) {
			int i = __gifInfoL.size();
			for (int j = 0; j < i; j++)
				drawGifL(canvas, j);
		}
		if (__gifInfoR != null) {
			int i = __gifInfoR.size();
			for (int j = 0; j < i; j++)
				drawGifR(canvas, j);
		}
		if (__audioPlayerLeft != null) {
			int i = __audioPlayerLeft.size();
			for (int j = 0; j < i; j++)
				if (__audioPlayerLeft.get(j) != null && __bmuteLeft[j]) {
					__mainPaint.setLeftAudio(__viewWidth, __viewHeight,
							__audioPlayerLeft.get(j), j);
					drawLeftSeek(canvas, j);
				}
		}
		if (__audioPlayerRight != null) {
			int i = __audioPlayerRight.size();
			for (int j = 0; j < i; j++)
				if (__audioPlayerRight.get(j) != null && __bmuteRight[j]) {
					__mainPaint.setRightAudio(__viewWidth, __viewHeight,
							__audioPlayerRight.get(j), j);
					drawRightSeek(canvas, j);
				}
		}
	}

	/**
	 * Restores the position from MagazineConfig and resets every drawing flag, so the first onDraw
	 * does a full rebuild. The static paints are replaced, so zoom and pan start at defaults.
	 * __points stays null until initRect runs.
	 */
	private void init() {
		__pageIndex = MagazineConfig.getPageIndex();
		__imageIndex = ImageResource.Instance().imageIndex(__pageIndex);

		checkPageIndex();
		checkImageIndex();
		__drawState = DrawState.DRAW_STATIC;
		__isAutoFlipping = false;
		__isFliping = false;

		__mainBitmap = null;
		__drawMainThread = null;

		__nextBitmap = null;

		__coordinates = null;
		__points = null;

		__needUpdateMain = true;
		__needUpdateNext = true;

		__paint.setAntiAlias(true);
		__paint.setLinearText(true);
		__paint.setFakeBoldText(true);
		__paint.setFilterBitmap(true);

		__mainPaint = new ImagePaint();
		__initPaint = new ImagePaint();
		__isResize = false;
		__mainCompleted = true;
		// The detector is built on Application.context, and both listener sets above are attached
		// to it.
		__gesture = new GestureDetector(Application.context, __gestureTap);
		__gesture.setOnDoubleTapListener(__doubleTap);

		// Every new instance starts with neither page muted in MagazineConfig.
		MagazineConfig.setLeftPageMute(false);
		MagazineConfig.setRightPageMute(false);
	}

	private void initSound(Context context) {
		// The pool is static, so later instances reuse the sound loaded here.
		if (__soundPlay == null) {
			__soundPlay = new SoundPlay();
			__soundPlay.initSounds(context);
			__soundPlay.loadSfx(context, R.raw.flipsound, ID_FLIP_SOUND);
		}
	}

	private void playFlipAudio() {
		// The flip sound plays only when getMuteFlag returns true.
		if (!MagazineConfig.getMuteFlag())
			return;

		__soundPlay.play(ID_FLIP_SOUND, 0);
	}

	/**
	 * One shared instance for each page corner; __coordinates always points at one of these or is
	 * null.
	 */
	private static class CoordinatesFactory {
		public static final Coordinates TOP_LEFT = new TLCoordinates();
		public static final Coordinates TOP_RIGHT = new TRCoordinates();
		public static final Coordinates BOTTOM_LEFT = new BLCoordinates();
		public static final Coordinates BOTTOM_RIGHT = new BRCoordinates();
	}

	/**
	 * Count of images, not pages; the spread indices are bounded by this count.
	 */
	public int ImageCount() {
		return ImageResource.Instance().imageCount();
	}

	public int PageCount() {
		return ImageResource.Instance().pageCount();
	}

	public float ViewHeight() {
		return (float) (__viewHeight);
	}

	public float ViewWidth() {
		return (float) (__viewWidth);
	}

	/**
	 * Relative zoom change, shown through the one-shot DRAW_HAND_SCALE redraw.
	 */
	public void addZoom(float f) {

		__mainPaint.addZoom(f);
		__drawState = DrawState.DRAW_HAND_SCALE;
		postInvalidate();
	}

	/**
	 * Sets every left clip to stopped with unknown length and no ticks. Each clip gets a
	 * completion listener that releases its player, clears its play and playing flags, and
	 * repaints, so its seek bar disappears when it finishes.
	 */
	public void audioInitL() {
		int length = __audioPlayerLeft.size();
		for (int i = 0; i < length; i++) {
			MagazineConfig.audioPlayL[i] = false;
			addL[i] = 0;
			__bmuteLeft[i] = false;
			__playerLengthL[i] = -1;
			// A final copy of the loop index, which the listener needs to reach its own clip's
			// slots.
			final int crruentAudioIDL = i;
			__onAudioCompleteL[i] = new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mediaplayer) {
					stopLeftAudio(crruentAudioIDL);
					MagazineConfig.audioPlayL[crruentAudioIDL] = false;
					__bmuteLeft[crruentAudioIDL] = false;
					postInvalidate();
				}
			};
		}
	}

	/**
	 * Right-page twin of audioInitL, working on the right arrays.
	 */
	public void audioInitR() {
		int length = __audioPlayerRight.size();
		for (int i = 0; i < length; i++) {
			MagazineConfig.audioPlayR[i] = false;
			addR[i] = 0;
			__bmuteRight[i] = false;
			__playerLengthR[i] = -1;
			final int crruentAudioIDR = i;
			__onAudioCompleteR[i] = new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mediaplayer) {
					stopRightAudio(crruentAudioIDR);
					MagazineConfig.audioPlayR[crruentAudioIDR] = false;
					__bmuteRight[crruentAudioIDR] = false;
					postInvalidate();
				}
			};
		}
	}

	/**
	 * Animates the curl from finger x, y to the strategy's end point on a background thread and
	 * commits the page change if doFlip is set. The finger x stays inside bounds set by the border
	 * ratio from drawMainBitmap. Example: a 1200-wide spread with ratio 30 keeps x between 40 and
	 * 1160.
	 */
	public void autoFlip(float x, float y) {
		__isAutoFlipping = true;
		final double leftBorder = ImageResource.Instance().getLeftBorder();
		final float rightBottomLimitX = (float) (__mainImage.getWidth() * (1.0 - 1.0 / leftBorder));
		final float leftTopLimitX = (float) (__mainImage.getWidth() / leftBorder);
		// Locked so the animation thread never reads a half-updated finger.
		synchronized (__points) {

			__points.setFinger(x, y);
			if (__points.finger.getX() >= rightBottomLimitX)
				__points.finger.setX(rightBottomLimitX);
			if (__points.finger.getX() <= leftTopLimitX)
				__points.finger.setX(leftTopLimitX);

			__coordinates.getDrawFinger(__points);
		}
		// The activity is told it is busy until the thread below ends.
		Application.mainActivity.isBusy(true);
		(new Thread() {
			public void run() {

				int steps;
				float step;
				Point point;
				float span;
				float dy;
				double leftBorder = ImageResource.Instance().getLeftBorder();
				float maxFingerX = (float) (__mainImage.getWidth() * (1.0 - 1.0 / leftBorder));
				float minFingerX = (float) (__mainImage.getWidth() / leftBorder);
				step = 0.0F;
				point = __coordinates.getFlipEndPoint(__points);
				span = point.getX() - __points.finger.getX();
				dy = point.getY() - __points.finger.getY();
				// Steps scale with the distance left, about 12 for the full range. Example: range
				// 1120 and span 560 give 6 steps of about 93 px, each 25 ms apart. A negative span
				// rounds toward zero: -5.5 truncates to -5, so 5 steps.
				steps = Math.abs((int) (12F * span
						/ (maxFingerX - minFingerX) + 0.5F));
				// A zero step count leaves step at 0, and the loop then runs once and stops.
				if (steps != 0)
					step = span / (float) steps;

				__nextTime = 0;

				int i = 0;
				for (;;) {
					// A state reset elsewhere, for example by moveTo or a resize, ends the
					// animation early.
					if (__drawState == DrawState.DRAW_STATIC)
						break;

					__coordinates.limitFingerPoint(__points);
					__coordinates.getCoordinates(__points);
					postInvalidate();

					try {
						Thread.sleep(25L);
					} catch (Exception e) {
					}
					synchronized (__points) {

						__nextTime += 25;

						__points.moveFinger(step, 0.0f);
						if (__points.finger.getX() >= maxFingerX)
							__points.finger.setX(maxFingerX);
						if (__points.finger.getX() <= minFingerX)
							__points.finger.setX(minFingerX);
						i++;
						// The loop runs steps + 1 times, because the check comes after the counter
						// is raised.
						if (i > steps)
							break;
					}
				}
				// Commit: both indices move by the steps chosen for this flip, are clamped and
				// saved, and the next draw rebuilds the new spread.
				if (__points.doFlip == true) {
					__imageIndex = __imageIndex + __pageStep;
					__pageIndex = __pageIndex + __indexStep;
					checkImageIndex();
					checkPageIndex();
					MagazineConfig.setImageIndex(__imageIndex);
					MagazineConfig.setPageIndex(__pageIndex);
					__isFliping = false;
					__needUpdateMain = true;
				}
				__isAutoFlipping = false;
				__points.startPoint = null;
				// The spread rebuild and the stop of the animation take effect on the next draw,
				// which this repaint triggers.
				__drawState = DrawState.DRAW_STATIC;
				postInvalidate();
				Application.mainActivity.isBusy(false);

				__isFliping = false;
			}
		}).start();
		// This runs on the calling thread right after the animation thread starts, not after it
		// ends. A committed flip stops the current spread's GIF timers and audio at once, while no
		// background load builds them.
		if (__points.doFlip == true) synchronized (this) {
			playFlipAudio();
			if (__gifInfoL != null) {
				int i = __gifInfoL.size();
				for (int j = 0; j < i; j++) {
					if (__gTimerTaskL[j] != null)
						__gTimerTaskL[j].cancel();
					if (__gTimerL[j] != null)
						__gTimerL[j].cancel();
				}
				// Setting these to null makes every draw skip GIF and audio work until
				// drawEmbeddedLayer rebuilds them for the new spread.
				__mMovieL = null;
				__gifInfoL = null;
				__gTimerL = null;
				__gTimerTaskL = null;
			}
			if (__gifInfoR != null) {
				int i = __gifInfoR.size();
				for (int j = 0; j < i; j++) {
					if (__gTimerTaskR[j] != null)
						__gTimerTaskR[j].cancel();
					if (__gTimerR[j] != null)
						__gTimerR[j].cancel();
				}
				__mMovieR = null;
				__gifInfoR = null;
				__gTimerR = null;
				__gTimerTaskR = null;
			}
			if (__audioPlayerLeft != null) {
				int i = __audioPlayerLeft.size();
				for (int j = 0; j < i; j++) {
					stopLeftAudio(j);
					__bmuteLeft[j] = false;
					MagazineConfig.audioPlayL[j] = false;

					if (__mTimerLeft[j] != null) {
						__mTimerLeft[j].cancel();
					}
					if (__mTimerTaskLeft[j] != null) {
						__mTimerTaskLeft[j].cancel();
					}
				}
				__audioPlayerLeft = null;
				__playerLeft = null;
				__pathLeft = null;
			}
			if (__audioPlayerRight != null) {
				int i = __audioPlayerRight.size();
				for (int j = 0; j < i; j++) {
					stopRightAudio(j);
					__bmuteRight[j] = false;
					MagazineConfig.audioPlayR[j] = false;
					if (__mTimerRight[j] != null) {
						__mTimerRight[j].cancel();
					}
					if (__mTimerTaskRight[j] != null) {
						__mTimerTaskRight[j].cancel();
					}
				}
				__audioPlayerRight = null;
				__playerRight = null;
				__pathRight = null;
			}
		}
	}

	/**
	 * Turns by direction pages without a drag. It asks ImageResource for the matching image step
	 * and whether the turn is allowed; a refused turn shows a first-page or last-page hint. An
	 * allowed turn prepares both spreads, picks a bottom corner, and starts the curl 50 px in from
	 * that corner before handing off to autoFlip.
	 */
	public void autoFlipBy(int direction) {
		if (__isFliping)
			return;

		if (direction == 0)
			return;

		int targetPage = __pageIndex + direction;
		int page = __pageIndex;
		__indexStep = direction;
		__pageStep = ImageResource.Instance().autoFlipStep(targetPage, page);

		if (!ImageResource.Instance().canAutoFlip(__pageIndex, direction)) {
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

		__isFliping = true;
		// The main spread must be current before the flip bitmaps are sized from __imageWidth and
		// __imageHeight.
		drawMainBitmap();
		__needUpdateNext = true;
		drawNextBitmap(__pageStep);

		// Direction 0 turns forward from the right corner; direction 1 mirrors this and turns
		// forward from the left.
		if (Application.getTextDirection() == 0) {
			if (direction > 0) {
				__drawState = DrawState.DRAW_RIGHT_BOTTOM;
				__coordinates = CoordinatesFactory.BOTTOM_RIGHT;
			} else {
				__drawState = DrawState.DRAW_LEFT_BOTTOM;
				__coordinates = CoordinatesFactory.BOTTOM_LEFT;
			}
		} else {
			if (direction < 0) {
				__drawState = DrawState.DRAW_RIGHT_BOTTOM;
				__coordinates = CoordinatesFactory.BOTTOM_RIGHT;
			} else {
				__drawState = DrawState.DRAW_LEFT_BOTTOM;
				__coordinates = CoordinatesFactory.BOTTOM_LEFT;
			}
		}

		__points.startPoint = __coordinates.getCorner(__points);
		float fingerDistance = 50;
		// Sign of the direction. Example: direction 3 gives 1, so the start point is 50 px left of
		// and 50 px above the corner.
		int signal = direction / Math.abs(direction);
		float f1 = __points.startPoint.getX() - (fingerDistance * signal);
		float f2 = __points.startPoint.getY() - fingerDistance;
		// Forced true, so autoFlip always commits the turn.
		__points.doFlip = true;
		__points.setFinger(f1, f2);
		__coordinates.getDrawFinger(__points);
		__coordinates.getCoordinates(__points);
		autoFlip(f1, f2);
	}

	/**
	 * __indexStep is set here and again inside autoFlipBy to the same difference.
	 */
	public void autoFlipTo(int targetPage) {
		__indexStep = targetPage - __pageIndex;
		autoFlipBy(__indexStep);
	}

	/**
	 * Toggles whether left clip i should play; a playing clip is stopped by the caller, and a new
	 * one is started by the next draw.
	 */
	public void changeLeftPlay(int i) {
		boolean ch1 = !MagazineConfig.audioPlayL[i];
		MagazineConfig.audioPlayL[i] = ch1;
	}

	public void changeRightPlay(int i) {
		boolean ch2 = !MagazineConfig.audioPlayR[i];
		MagazineConfig.audioPlayR[i] = ch2;
	}

	/**
	 * Recycles every bitmap and cancels all timers and players. The next drawMainBitmap finds the
	 * recycled main image and rebuilds.
	 */
	public void freeBitmaps() {
		if (__mainImage != null && !__mainImage.isRecycled())
			__mainImage.recycle();

		if (__mainBitmap != null && !__mainBitmap.isRecycled())
			__mainBitmap.recycle();

		if (__backBitmap != null && !__backBitmap.isRecycled())
			__backBitmap.recycle();

		if (__nextImage != null && !__nextImage.isRecycled())
			__nextImage.recycle();

		if (__nextBitmap != null && !__nextBitmap.isRecycled())
			__nextBitmap.recycle();

		if (__flipBitmap != null && !__flipBitmap.isRecycled())
			__flipBitmap.recycle();
		if (__gifInfoL != null) {
			int i = __gifInfoL.size();
			for (int j = 0; j < i; j++) {
				if (__gTimerTaskL[j] != null)
					__gTimerTaskL[j].cancel();
				if (__gTimerL[j] != null)
					__gTimerL[j].cancel();
			}

			__mMovieL = null;
			__gifInfoL = null;
			__gTimerL = null;
			__gTimerTaskL = null;
		}
		if (__gifInfoR != null) {
			int i = __gifInfoR.size();
			for (int j = 0; j < i; j++) {
				if (__gTimerTaskR[j] != null)
					__gTimerTaskR[j].cancel();
				if (__gTimerR[j] != null)
					__gTimerR[j].cancel();
			}

			__mMovieR = null;
			__gifInfoR = null;
			__gTimerR = null;
			__gTimerTaskR = null;
		}
		if (__audioPlayerLeft != null) {
			int i = __audioPlayerLeft.size();
			for (int j = 0; j < i; j++) {
				stopLeftAudio(j);
				__bmuteLeft[j] = false;
				MagazineConfig.audioPlayL[j] = false;

				if (__mTimerLeft[j] != null) {
					__mTimerLeft[j].cancel();
				}
				if (__mTimerTaskLeft[j] != null) {
					__mTimerTaskLeft[j].cancel();
				}
			}
			__audioPlayerLeft = null;
			__playerLeft = null;
			__pathLeft = null;
		}
		if (__audioPlayerRight != null) {
			int i = __audioPlayerRight.size();
			for (int j = 0; j < i; j++) {
				stopRightAudio(j);
				__bmuteRight[j] = false;
				MagazineConfig.audioPlayR[j] = false;
				if (__mTimerRight[j] != null) {
					__mTimerRight[j].cancel();
				}
				if (__mTimerTaskRight[j] != null) {
					__mTimerTaskRight[j].cancel();
				}
			}
			__audioPlayerRight = null;
			__playerRight = null;
			__pathRight = null;
		}
	}

	/**
	 * Chooses the corner and direction once a drag from startPoint has moved at least 5 px toward
	 * the middle of the spread. Example: on a 1200-wide spread (half 600), a start at x 100 needs
	 * x 105 or more. Upward motion picks a bottom corner and downward a top one; with no vertical
	 * motion no corner is chosen. An already chosen corner is chosen again on every move, so the
	 * direction follows the finger.
	 */
	public void getDrawState(float x, float y) {

		// Integer division: an odd width of 1201 gives a half of 600.
		float halfWidth = (float) (__imageWidth / 2);
		__coordinates = null;
		float startX = __points.startPoint.getX();
		float startY = __points.startPoint.getY();
		if ((__drawState != DrawState.DRAW_STATIC && __drawState != DrawState.DRAW_START_FLIP)
				|| ((startX > halfWidth || x - startX >= 5F) && (startX <= halfWidth || startX - x >= 5F))) {
			if (startX < halfWidth)
				if (y < startY) {
					__drawState = DrawState.DRAW_LEFT_BOTTOM;
					__coordinates = CoordinatesFactory.BOTTOM_LEFT;
					if (Application.getTextDirection() == 0) {
						__pageStep = ImageResource.Instance().pageStep(__imageIndex, -1);
						__indexStep = -1;
					} else {
						__pageStep = ImageResource.Instance().pageStep(__imageIndex, 1);
						__indexStep = 1;
					}
				} else if (y > startY) {
					__drawState = DrawState.DRAW_LEFT_TOP;
					__coordinates = CoordinatesFactory.TOP_LEFT;
					if (Application.getTextDirection() == 0) {
						__pageStep = ImageResource.Instance().pageStep(__imageIndex, -1);
						__indexStep = -1;
					} else {
						__pageStep = ImageResource.Instance().pageStep(__imageIndex, 1);
						__indexStep = 1;
					}
				}
			if (startX >= halfWidth)
				if (y < startY) {
					__drawState = DrawState.DRAW_RIGHT_BOTTOM;
					__coordinates = CoordinatesFactory.BOTTOM_RIGHT;
					if (Application.getTextDirection() == 0) {
						__pageStep = ImageResource.Instance().pageStep(__imageIndex, 1);
						__indexStep = 1;
					} else {
						__pageStep = ImageResource.Instance().pageStep(__imageIndex, -1);
						__indexStep = -1;
					}
				} else if (y > startY) {
					__drawState = DrawState.DRAW_RIGHT_TOP;
					__coordinates = CoordinatesFactory.TOP_RIGHT;
					if (Application.getTextDirection() == 0) {
						__pageStep = ImageResource.Instance().pageStep(__imageIndex, 1);
						__indexStep = 1;
					} else {
						__pageStep = ImageResource.Instance().pageStep(__imageIndex, -1);
						__indexStep = -1;
					}
				}
			// A refused turn drops the corner, so no curl is drawn and the end-of-issue hint shows
			// instead.
			if (!ImageResource.Instance().canFlip(__imageIndex, __pageStep)) {
				__coordinates = null;
				__drawState = DrawState.DRAW_STATIC;

				if (__pageStep > 0) {
					Application.showHint(CoverConfig.Instance().getValueOfString(R.string.last_page));
				}
				if (__pageStep < 0) {
					Application.showHint(CoverConfig.Instance().getValueOfString(R.string.first_page));
				}
			}
			// The revealed spread is built only once a corner is known, since its content depends
			// on __pageStep.
			if (__coordinates != null)
				drawNextBitmap(__pageStep);
		}
	}

	/**
	 * Flip-drag step; it needs a start point from initDrawState. Near the strategy's flip border,
	 * the drag hands off to autoFlip to finish the turn. Otherwise it updates doFlip and the
	 * finger and recomputes the curl geometry.
	 */
	public void getPoints(float x, float y) {

		if (__points.startPoint != null) {

			getDrawState(x, y);
			if (__coordinates != null)
				if (__coordinates.isNearFlipBorder(__points, x, y))
					autoFlip(x, y);
				else {
					__coordinates.isFlipOrNot(__points, x, y);
					__points.setLastPoint(x, y);
					__points.setFinger(x, y);
					__coordinates.getDrawFinger(__points);
					__coordinates.getCoordinates(__points);
				}
		}
	}

	/**
	 * Touch-down handler; x, y are view coordinates. An embedded hit wins first. Otherwise
	 * pointDoublePosition on the zoomed image decides between a page flip (POINT_BORDER) and a pan.
	 */
	public void initDrawState(float x, float y) {

		// Each press may start a flip, so the revealed spread is marked for reloading.
		__needUpdateNext = true;
		__coordinates = null;

		if (confirm(x, y))
			return;
		float zoom = __mainPaint.getZoom();
		// The position is scaled by zoom, so pointDoublePosition compares it with the spread's
		// on-screen size.
		float scaledX = zoom * __fingerX;
		float scaledY = zoom * __fingerY;
		float scaledWidth = zoom * (float) __imageWidth;
		float scaledHeight = zoom * (float) __imageHeight;
		int position = __mainPaint.pointDoublePosition(scaledX, scaledY,
				scaledWidth, scaledHeight);

		if (position == ImagePaint.POINT_BORDER) {
			__drawState = DrawState.DRAW_START_FLIP;
			// Flip points use the image coordinates from onTouchEvent, while a pan keeps the raw
			// view position.
			__points.setStartPoint(__fingerX, __fingerY);
			__points.setLastPoint(__fingerX, __fingerY);
		} else {
			__drawState = DrawState.DRAW_START_MOVE;
			__mainPaint.setFinger(x, y);
		}
	}

	/**
	 * Replacing DrawPoints discards any flip geometry sized for the old view.
	 */
	public void initRect(int width, int height) {
		__viewWidth = width;
		__viewHeight = height;
		__points = new DrawPoints(width, height);
	}

	/**
	 * Jumps to page i without animation. It does nothing when ImageResource refuses to show that
	 * page as a spread. Otherwise it sets both indices and requests a rebuild.
	 */
	public void moveTo(int i) {

		if (ImageResource.Instance().canDoubleShow(i)) {
			__pageIndex = i;
			__imageIndex = ImageResource.Instance().imageIndex(__pageIndex);
			MagazineConfig.setPageIndex(__pageIndex);
			MagazineConfig.setImageIndex(__imageIndex);
			checkImageIndex();
			checkPageIndex();
			__needUpdateMain = true;
			__isAutoFlipping = false;
			__isFliping = false;
			__drawState = DrawState.DRAW_STATIC;
			(ImageDoublePageWidget.this).postInvalidate();
		}
	}

	/**
	 * Dispatches on __drawState. Static and pressed states draw through drawStatic, or draw the
	 * loading image until resources are ready. Pan and zoom states redraw the spread without
	 * rebuilding it. DRAW_CLICK_LINK adds the link highlight. Every other state is a corner state
	 * and draws the curl.
	 */
	protected void onDraw(Canvas canvas) {

		canvas.drawColor(BACK_PAGE_BACKGROUND);

		super.onDraw(canvas);

		if (__drawState == DrawState.DRAW_STATIC
				|| __drawState == DrawState.DRAW_START_FLIP
				|| __drawState == DrawState.DRAW_START_MOVE
				|| __drawState == DrawState.DRAW_START_SCALE
				|| __drawState == DrawState.DRAW_CLICK_IMAGE
				|| __drawState == DrawState.DRAW_CLICK_LEFT_AUDIO
				|| __drawState == DrawState.DRAW_CLICK_RIGHT_AUDIO
				|| __drawState == DrawState.DRAW_CLICK_VIDEO) {

			if (ImageResource.Instance().isReady())
				drawStatic(canvas);
			else
				drawLoading(canvas);
		} else
			if (__drawState == DrawState.DRAW_MOVING
					|| __drawState == DrawState.DRAW_SCALING
					|| __drawState == DrawState.DRAW_HAND_SCALE
					|| __drawState == DrawState.DRAW_INERTANCE) {

			// Pan and zoom frames reuse __mainImage and only repaint it at the new transform,
			// which keeps dragging cheap.
			Canvas canvas1 = new Canvas(__mainBitmap);
			canvas1.drawColor(MAIN_PAGE_BACKGROUND);
			__mainPaint.draw(__viewWidth, __viewHeight, __mainImage, canvas1);

			if (Application.getTextDirection() == 1) {
				if (__imageIndex == 0) {
					drawNextEmbeddedLayer(__viewWidth, __viewHeight,
							__mainImage, __imageIndex, -1, canvas1, true, false);
				} else if (__imageIndex == ImageResource.Instance()
						.imageCount() - 1) {
					drawNextEmbeddedLayer(__viewWidth, __viewHeight,
							__mainImage, -1, __imageIndex, canvas1, true, false);
				} else {
					drawNextEmbeddedLayer(__viewWidth, __viewHeight,
							__mainImage, __imageIndex + 1, __imageIndex,
							canvas1, true, false);
				}
			} else {
				if (__imageIndex == 0) {
					drawNextEmbeddedLayer(__viewWidth, __viewHeight,
							__mainImage, -1, __imageIndex, canvas1, true, false);
				} else if (__imageIndex == ImageResource.Instance()
						.imageCount() - 1) {
					drawNextEmbeddedLayer(__viewWidth, __viewHeight,
							__mainImage, __imageIndex, -1, canvas1, true, false);
				} else {
					drawNextEmbeddedLayer(__viewWidth, __viewHeight,
							__mainImage, __imageIndex, __imageIndex + 1,
							canvas1, true, false);
				}
			}
			canvas.drawBitmap(__mainBitmap, 0.0f, 0.0f, __paint);

			// GIF frames are drawn without starting timers, because every move event already
			// triggers a repaint.
			if (__gifInfoL != null) {
				int i = __gifInfoL.size();
				for (int j = 0; j < i; j++) {
					long l = SystemClock.uptimeMillis();

					int draw_Time = (int) (l % (__mMovieL.get(j).duration() == 0 ? 100
							: __mMovieL.get(j).duration()));
					__mMovieL.get(j).setTime(draw_Time);
					Bitmap mBitmap = Bitmap.createBitmap(__mMovieL.get(j)
							.width(), __mMovieL.get(j).height(),
							Bitmap.Config.ARGB_4444);
					Canvas mCanvas = new Canvas(mBitmap);
					__mMovieL.get(j).draw(mCanvas, 0, 0);
					__mainPaint.drawAnimL(canvas, __viewWidth, __viewHeight,
							__gifInfoL.get(j), mBitmap);
				}
			}
			if (__gifInfoR != null) {
				int i = __gifInfoR.size();
				for (int j = 0; j < i; j++) {

					long l = SystemClock.uptimeMillis();
					int draw_Time = (int) (l % (__mMovieR.get(j).duration() == 0 ? 100
							: __mMovieR.get(j).duration()));
					__mMovieR.get(j).setTime(draw_Time);
					Bitmap mBitmap = Bitmap.createBitmap(__mMovieR.get(j)
							.width(), __mMovieR.get(j).height(),
							Bitmap.Config.ARGB_4444);
					Canvas mCanvas = new Canvas(mBitmap);
					__mMovieR.get(j).draw(mCanvas, 0, 0);
					__mainPaint.drawAnimR(canvas, __viewWidth, __viewHeight,
							__gifInfoR.get(j), mBitmap);
				}
			}
			int i;
			int k;
			if (__audioPlayerLeft != null) {
				k = __audioPlayerLeft.size();
				for (i = 0; i < k; i++)
					if (__audioPlayerLeft.get(i) != null && __bmuteLeft[i]) {
						__mainPaint.setLeftAudio(__viewWidth, __viewHeight,
								__audioPlayerLeft.get(i), i);
						__audioPlayerLeft.get(i).drawSeek(canvas);
					}
			}
			if (__audioPlayerRight != null) {
				k = __audioPlayerRight.size();
				for (i = 0; i < k; i++)
					if (__audioPlayerRight.get(i) != null && __bmuteRight[i]) {
						__mainPaint.setRightAudio(__viewWidth, __viewHeight,
								__audioPlayerRight.get(i), i);
						__audioPlayerRight.get(i).drawSeek(canvas);
					}
			}
			// A one-shot zoom from a double tap or addZoom returns to the static state after this
			// frame.
			if (__drawState == DrawState.DRAW_HAND_SCALE)
				__drawState = DrawState.DRAW_STATIC;
		} else if (__drawState == DrawState.DRAW_CLICK_LINK)
			drawEmbedded(canvas);
		else
			synchronized (__points) {
				// If the points are not ready and no earlier frame was drawn, a static frame is
				// drawn instead of the curl.
				if (!__points.isReady() && __pointCache == null) {
					drawStatic(canvas);
					return;
				}

				// A copy of the last drawn geometry stands in, so a frame with points not ready
				// repeats the previous curl.
				if (!__points.isReady())
					__points = __pointCache.clone();

				// draw the flip at image size, then scale it onto the view in one pass
				InitFlipBitmap();
				Canvas canvas1 = new Canvas(__flipBitmap);
				canvas1.drawColor(BACK_PAGE_BACKGROUND);
				drawOnFliping(canvas1);
				// A temporary view-sized bitmap per frame, recycled once it has been copied to the
				// view.
				Bitmap bitmap = Bitmap.createBitmap(__viewWidth, __viewHeight, Bitmap.Config.RGB_565);
				Canvas canvas2 = new Canvas(bitmap);
				canvas2.drawColor(MAIN_PAGE_BACKGROUND);
				__mainPaint.draw(__viewWidth, __viewHeight, __flipBitmap, canvas2);
				canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
				bitmap.recycle();

				// The geometry just drawn is saved for the next frame that finds the points not
				// ready.
				__pointCache = __points.clone();
			}
	}

	/**
	 * A resize rebuilds geometry and drops any flip in progress. __isResize makes the rebuild load
	 * full quality at once.
	 */
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		initRect(w, h);

		__isAutoFlipping = false;
		__isFliping = false;
		__points.startPoint = null;
		__drawState = DrawState.DRAW_STATIC;
		__isResize = true;

		refresh();

		super.onSizeChanged(w, h, oldw, oldh);
	}

	public boolean onTouchEvent(MotionEvent motionevent) {

		boolean flag = true;

		// Events during an automatic turn or while loading are consumed without action and do not
		// reach the gesture detector.
		if (__isAutoFlipping || !ImageResource.Instance().isReady()) {
			flag = true;
		} else {
			int pointerCount = motionevent.getPointerCount();

			if (pointerCount == 1) {
				float x = motionevent.getX();
				float y = motionevent.getY();

				// The touch is turned into image coordinates under the current zoom and pan, for
				// the flip logic.
				__fingerX = __mainPaint.fLeft(__viewWidth, __viewHeight, x, y);
				__fingerY = __mainPaint.fTop(__viewWidth, __viewHeight, x, y);

				switch (motionevent.getAction()) {
				case MotionEvent.ACTION_DOWN:

					// A new press is taken only from the static state, so a press during a pan,
					// pinch or pending click is ignored.
					if (!__busy && __drawState == DrawState.DRAW_STATIC) {
						initDrawState(x, y);
						postInvalidate();
					}
					break;
				case MotionEvent.ACTION_MOVE:

					if (!__busy)
						if (__drawState != DrawState.DRAW_START_FLIP
							&& __drawState != DrawState.DRAW_LEFT_TOP
							&& __drawState != DrawState.DRAW_LEFT_BOTTOM
							&& __drawState != DrawState.DRAW_RIGHT_TOP
							&& __drawState != DrawState.DRAW_RIGHT_BOTTOM) {
							// Only a pan started on touch-down turns into moving; pressed embedded
							// items and other states ignore the move.
							if (__drawState != DrawState.DRAW_START_MOVE
								&& __drawState != DrawState.DRAW_MOVING)
								break;

							__drawState = DrawState.DRAW_MOVING;

							Point point = __mainPaint.getFinger();
							if (__mainImage != null) {

								float currentZoom = __mainPaint.getZoom();
								float scaledImageWidth = __mainImage.getWidth() * currentZoom;
								float scaledImageHeight = __mainImage.getHeight() * currentZoom;
								// The drag is turned into a fraction of the zoomed spread.
								// Example: zoom 2 on a 1200-wide image gives a 2400-wide spread,
								// so a 240 px move right subtracts 0.1 from the pan ratio.
								float moveRatioX = (x - point.getX()) / scaledImageWidth;
								float moveRatioY = (y - point.getY()) / scaledImageHeight;
								float xmove = __mainPaint.getMoveRatioX();
								float ymove = __mainPaint.getMoveRatioY();

								__mainPaint.setMoveRatioX(xmove - moveRatioX);
								__mainPaint.setMoveRatioY(ymove - moveRatioY);
								__mainPaint.setFinger(x, y);
							}
							postInvalidate();
						} else {
							// Corner and drag states go through the flip logic, using image
							// coordinates.
							getPoints(__fingerX, __fingerY);
							if (__coordinates != null)
								postInvalidate();
						}
					break;

				case MotionEvent.ACTION_UP:

					if (__drawState == DrawState.DRAW_MOVING
						|| __drawState == DrawState.DRAW_START_MOVE)
						__drawState = DrawState.DRAW_STATIC;
					else if (__drawState == DrawState.DRAW_CLICK_LINK) {
						// The action runs only if the release lands on the same item as the press,
						// so sliding off cancels it.
						if (__selEmbedded != null) {
							LinkEmbeddedInfo linkInfo = __mainPaint
									.getDoubleLinkValue(__viewWidth, __viewHeight,
											x, y, __imageIndex);
							if (linkInfo == null
									|| !linkInfo.equals(__selEmbedded)) {
								__drawState = DrawState.DRAW_STATIC;
								postInvalidate();
							} else {
								if (linkInfo.getLinkType() == LinkEmbeddedInfo.LINK_PAGE)
									try {
										// The link's value is a page number, mapped through
										// pageIndex. A value of -1 shows an error hint, and a
										// number that fails to parse is ignored.
										int linkedPage = Integer.parseInt(linkInfo
												.getLinkValue());
										if (linkedPage == -1)
											Application.showHint(CoverConfig.Instance().getValueOfString(R.string.error_linkedpage));
										else
											autoFlipTo(ImageResource
													.Instance()
													.pageIndex(linkedPage));
									} catch (Exception e) {
									}
								if (linkInfo.getLinkType() == LinkEmbeddedInfo.LINK_WEB) {
									String url = linkInfo.getLinkValue();
									__drawState = DrawState.DRAW_STATIC;
									Application.mainActivity.startUrl(url);
								}
							}
						} else {
							__drawState = DrawState.DRAW_STATIC;
							postInvalidate();
						}
						__selEmbedded = null;
					} else if (__drawState == DrawState.DRAW_CLICK_IMAGE) {
						if (__selEmbedded != null) {
							ImageEmbeddedInfo imageInfo = __mainPaint
									.getDoubleImageValue(__viewWidth, __viewHeight,
											x, y, __imageIndex);
							if (imageInfo == null
									|| !imageInfo.equals(__selEmbedded)) {
								__drawState = DrawState.DRAW_STATIC;
								postInvalidate();
							} else {
								if (imageInfo.getLinkType() == ImageEmbeddedInfo.LINK_PAGE)
									try {
										int linkedPage = Integer.parseInt(imageInfo
												.getLinkValue());
										if (linkedPage == -1)
											Application.showHint(CoverConfig.Instance().getValueOfString(R.string.error_linkedpage));
										else
											autoFlipTo(ImageResource
													.Instance()
													.pageIndex(linkedPage));
									} catch (Exception e) {
									}
								if (imageInfo.getLinkType() == ImageEmbeddedInfo.LINK_WEB) {
									String url = imageInfo.getLinkValue();
									__drawState = DrawState.DRAW_STATIC;
									Application.mainActivity.startUrl(url);
								}
							}
						} else {
							__drawState = DrawState.DRAW_STATIC;
							postInvalidate();
						}
						__selEmbedded = null;
					} else if (__drawState == DrawState.DRAW_CLICK_LEFT_AUDIO) {
						if (__selEmbedded != null) {
							AudioEmbeddedInfo audioInfo = __mainPaint
									.getDoubleAudioValue(__viewWidth, __viewHeight,
											x, y, __imageIndex);
							if (audioInfo == null
									|| !audioInfo.equals(__selEmbedded)) {
								__drawState = DrawState.DRAW_STATIC;
								postInvalidate();
							} else {
								try {
									// Toggles the clip. A clip turned off is stopped at once; a
									// clip turned on has __bmuteLeft false, so the next
									// drawMainBitmap starts it.
									changeLeftPlay(audioInfo
											.getAudioID());

									if (!MagazineConfig.audioPlayL[audioInfo
											.getAudioID()]) {
										stopLeftAudio(audioInfo
												.getAudioID());
									}

									// Resets progress, so the seek timer counts from zero with an
									// unknown length until playback reports one.
									__playerLengthL[audioInfo.getAudioID()] = -1;
									addL[audioInfo.getAudioID()] = 0;
									__bmuteLeft[audioInfo.getAudioID()] = false;
									__audioPlayerLeft.get(
											audioInfo.getAudioID())
											.setProgress(0.0D);

									__drawState = DrawState.DRAW_STATIC;
									postInvalidate();
								} catch (Exception e) {
								}
							}
						} else {
							__drawState = DrawState.DRAW_STATIC;
							postInvalidate();
						}
						__selEmbedded = null;
					} else if (__drawState == DrawState.DRAW_CLICK_RIGHT_AUDIO) {
						if (__selEmbedded != null) {
							AudioEmbeddedInfo audioInfo = __mainPaint
									.getDoubleAudioValue(__viewWidth, __viewHeight,
											x, y, __imageIndex);
							if (audioInfo == null
									|| !audioInfo.equals(__selEmbedded)) {
								__drawState = DrawState.DRAW_STATIC;
								postInvalidate();
							} else {
								try {
									// Right-page twin of the left audio toggle, on the right
									// arrays.
									changeRightPlay(audioInfo
											.getAudioID());

									if (!MagazineConfig.audioPlayR[audioInfo
											.getAudioID()]) {
										stopRightAudio(audioInfo
												.getAudioID());
									}

									__playerLengthR[audioInfo
											.getAudioID()] = -1;
									addR[audioInfo.getAudioID()] = 0;
									__bmuteRight[audioInfo.getAudioID()] = false;
									__audioPlayerRight.get(
											audioInfo.getAudioID())
											.setProgress(0.0D);

									__drawState = DrawState.DRAW_STATIC;
									postInvalidate();
								} catch (Exception e) {
								}
							}
						} else {
							__drawState = DrawState.DRAW_STATIC;
							postInvalidate();
						}
						__selEmbedded = null;
					} else if (__drawState == DrawState.DRAW_CLICK_VIDEO) {
						if (__selEmbedded != null) {
							VideoEmbeddedInfo videoInfo = __mainPaint
									.getDoubleVideoValue(__viewWidth, __viewHeight,
											x, y, __imageIndex);
							if (videoInfo == null
									|| !videoInfo.equals(__selEmbedded)) {
								__drawState = DrawState.DRAW_STATIC;
								postInvalidate();
							} else
								try {
									// The activity plays the video, given the type and value from
									// the item.
									int videoType = videoInfo.getVideoType();
									String videoValue = videoInfo.getVideoValue();
									Application.mainActivity.startVideo(videoValue, videoType);
									__drawState = DrawState.DRAW_STATIC;
								} catch (Exception e1) {
								}
						} else {
							__drawState = DrawState.DRAW_STATIC;
							postInvalidate();
						}
						__selEmbedded = null;
					} else if (__drawState != DrawState.DRAW_STATIC
							&& __coordinates != null) {
						// Releasing in a corner state finishes the turn from the last finger
						// position; autoFlip commits only if doFlip was set.
						autoFlip(__fingerX, __fingerY);
					} else {
						// A release in any other state clears the start point, so the next press
						// starts clean.
						__points.startPoint = null;
						__drawState = DrawState.DRAW_STATIC;
					}
					break;
				}

			} else if (pointerCount == 2) {

				float x0 = motionevent.getX(0);
				float y0 = motionevent.getY(0);
				float x1 = motionevent.getX(1);
				float y1 = motionevent.getY(1);
				float distance = __mainPaint.distanceBetween(x0, y0, x1, y1);

				switch (motionevent.getAction()) {
				default:
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
				case MotionEvent.ACTION_POINTER_2_DOWN:
					__drawState = DrawState.DRAW_START_SCALE;
					__mainPaint.setDistance(x0, y0, x1, y1);
					break;

				case MotionEvent.ACTION_MOVE:
					if (__drawState != DrawState.DRAW_STATIC) {
						__drawState = DrawState.DRAW_SCALING;
						// Zoom grows exponentially with the relative change in finger distance.
						// Example: from 100 px to 120 px the ratio is 0.2, and 5^0.2 is about
						// 1.38, so the zoom is multiplied by about 1.38.
						float ratio = (distance - __mainPaint.getDistance())
								/ __mainPaint.getDistance();
						__mainPaint.setZoom((float) Math.pow(5D, ratio)
								* __mainPaint.getZoom());
						// Storing the new distance makes each move relative to the last one, not
						// to the first touch.
						__mainPaint.setDistance(distance);
						postInvalidate();
					}
					break;

				case MotionEvent.ACTION_POINTER_UP:
					// When one finger lifts, the other becomes the pan anchor, so the view does
					// not jump as panning continues.
					__drawState = DrawState.DRAW_START_MOVE;
					__mainPaint.setFinger(x1, y1);
					break;

				case MotionEvent.ACTION_POINTER_2_UP:
					__drawState = DrawState.DRAW_START_MOVE;
					__mainPaint.setFinger(x0, y0);
					break;
				}
			}
			// Every accepted event also reaches the gesture detector, and its result becomes the
			// return value.
			flag = __gesture.onTouchEvent(motionevent);
		}

		return flag;
	}

	/**
	 * Starts left clip crruentAudioID when its play flag is set, after releasing any earlier
	 * player for it. AUDIO_LOCAL clips are opened from assets by offset and length; other clips
	 * are parsed as a Uri and played on the music stream. prepare is synchronous, so the calling
	 * thread waits until the clip is ready.
	 */
	public void playLeftAudio(int crruentAudioID) {
		stopLeftAudio(crruentAudioID);

		boolean flag = MagazineConfig.audioPlayL[crruentAudioID];
		if (__audioPlayerLeft.get(crruentAudioID).getAudioType() == AudioEmbeddedInfo.AUDIO_LOCAL) {
			if (flag) {
				try {
					__playerLeft[crruentAudioID] = new MediaPlayer();
					__playerLeft[crruentAudioID]
							.setOnCompletionListener(__onAudioCompleteL[crruentAudioID]);
					__playerLeft[crruentAudioID].setLooping(false);
					AssetFileDescriptor assetaudiofiledescriptor = Application.mainActivity.getAssets().openFd(__pathLeft.get(crruentAudioID));

					__playerLeft[crruentAudioID].reset();

					__playerLeft[crruentAudioID].setDataSource(
						assetaudiofiledescriptor.getFileDescriptor(),
						assetaudiofiledescriptor.getStartOffset(),
						assetaudiofiledescriptor.getLength());
					assetaudiofiledescriptor.close();

					__playerLeft[crruentAudioID].prepare();

					__playerLeft[crruentAudioID].start();
					// Whole seconds from milliseconds, for example 2500 ms becomes 2. This length
					// caps the seek timer's ticks.
					__playerLengthL[crruentAudioID] = __playerLeft[crruentAudioID]
							.getDuration() / 1000;
					__bmuteLeft[crruentAudioID] = true;
				} catch (Exception exception) {
					// On failure __bmuteLeft stays false, so drawMainBitmap tries the clip again
					// on the next draw while its flag is set.
					exception.printStackTrace();
				}
			} else {
				stopLeftAudio(crruentAudioID);
			}
		} else if (flag) {

			try {
				__playerLeft[crruentAudioID] = new MediaPlayer();
				__playerLeft[crruentAudioID]
						.setAudioStreamType(AudioManager.STREAM_MUSIC);
				__playerLeft[crruentAudioID]
						.setOnCompletionListener(__onAudioCompleteL[crruentAudioID]);
				__playerLeft[crruentAudioID].setLooping(false);
				__playerLeft[crruentAudioID].reset();
				__playerLeft[crruentAudioID].setDataSource(
						Application.mainActivity, 
						Uri.parse(__pathLeft.get(crruentAudioID)));

				__playerLeft[crruentAudioID].prepare();

				__playerLeft[crruentAudioID].start(); 

				__playerLengthL[crruentAudioID] = __playerLeft[crruentAudioID]
						.getDuration() / 1000;
				__bmuteLeft[crruentAudioID] = true;
			} catch (Exception exception1) {
				exception1.printStackTrace();
			}
		} else {
			stopLeftAudio(crruentAudioID);
		}
	}

	/**
	 * Right-page twin of playLeftAudio, using the right arrays and paths.
	 */
	public void playRightAudio(int crruentAudioID) {
		stopRightAudio(crruentAudioID);

		boolean flag = MagazineConfig.audioPlayR[crruentAudioID];
		if (__audioPlayerRight.get(crruentAudioID).getAudioType() == AudioEmbeddedInfo.AUDIO_LOCAL) {
			if (flag) {
				try {
					__playerRight[crruentAudioID] = new MediaPlayer();
					__playerRight[crruentAudioID]
							.setOnCompletionListener(__onAudioCompleteR[crruentAudioID]);
					__playerRight[crruentAudioID].setLooping(false);
					AssetFileDescriptor assetaudiofiledescriptor = Application.mainActivity
							.getAssets().openFd(__pathRight.get(crruentAudioID));

					__playerRight[crruentAudioID].reset();

					__playerRight[crruentAudioID].setDataSource(
							assetaudiofiledescriptor.getFileDescriptor(),
							assetaudiofiledescriptor.getStartOffset(),
							assetaudiofiledescriptor.getLength());
					assetaudiofiledescriptor.close();

					__playerRight[crruentAudioID].prepare();

					__playerRight[crruentAudioID].start();

					__playerLengthR[crruentAudioID] = __playerRight[crruentAudioID]
							.getDuration() / 1000;
					__bmuteRight[crruentAudioID] = true;
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			} else {
				stopRightAudio(crruentAudioID);
			}
		} else if (flag) {

			try {
				__playerRight[crruentAudioID] = new MediaPlayer();
				__playerRight[crruentAudioID]
						.setAudioStreamType(AudioManager.STREAM_MUSIC);
				__playerRight[crruentAudioID]
						.setOnCompletionListener(__onAudioCompleteR[crruentAudioID]);
				__playerRight[crruentAudioID].setLooping(false);
				__playerRight[crruentAudioID].reset();
				__playerRight[crruentAudioID].setDataSource(
						Application.mainActivity,
						Uri.parse(__pathRight.get(crruentAudioID)));

				__playerRight[crruentAudioID].prepare();

				__playerRight[crruentAudioID].start();

				__playerLengthR[crruentAudioID] = __playerRight[crruentAudioID]
						.getDuration() / 1000;
				__bmuteRight[crruentAudioID] = true;
			} catch (Exception exception1) {
				exception1.printStackTrace();
			}
		} else {
			stopRightAudio(crruentAudioID);
		}
	}

	/**
	 * Drops the loader reference and the corner, and forces both spreads to rebuild on the next
	 * draw.
	 */
	public void refresh() {
		__drawMainThread = null;
		__coordinates = null;
		__needUpdateMain = true;
		__needUpdateNext = true;
		postInvalidate();
	}

	/**
	 * Releases the clip's player. The released object stays in the array, and playLeftAudio
	 * creates a new player before any further use.
	 */
	public void stopLeftAudio(int crruentAudioID) {
		if (__playerLeft[crruentAudioID] != null)
			try {
				if (__playerLeft[crruentAudioID] != null) {
					__playerLeft[crruentAudioID].release();
				}
			} catch (Exception exception) {
			}
	}

	public void stopRightAudio(int crruentAudioID) {
		if (__playerRight[crruentAudioID] != null)
			try {
				if (__playerRight[crruentAudioID] != null) {
					__playerRight[crruentAudioID].release();
				}
			} catch (Exception exception) {
			}
	}

	/**
	 * The item under the last press; onTouchEvent compares it with the item under the release
	 * before acting.
	 */
	private EmbeddedInfo __selEmbedded;

	/**
	 * Curl geometry of the last drawn flip frame, reused when __points is not ready.
	 */
	private DrawPoints __pointCache;

	/**
	 * Loads the full-quality spread for the index current at start. The result is installed only
	 * if that index is still current and done() was not called. Installing it resets the zoom
	 * limits, redraws __mainBitmap with the embedded layer, and posts a repaint. __busy is cleared
	 * afterwards.
	 */
	private class RefreshThread extends Thread {

		public void done() {
			// Setting __busy here blocks touches until a synchronous load or a later loader clears
			// it.
			__stop = true;
			__busy = true;
		}

		public void run() {
			int i = __imageIndex;

			if (!__stop) {

				ImageResource imageresource = ImageResource.Instance();
				Bitmap bitmap = imageresource.getDoubleImage(i);
				if (Application.getTextDirection() == 1) {
					if (i == 0) {
						bitmap = ImageResource.Instance().getLastImage(i,
								2 * bitmap.getWidth(), bitmap.getHeight());
						__tLeft = true;
						__tRight = false;
					} else if (i == ImageCount() - 1) {
						bitmap = ImageResource.Instance().getFirstImage(i,
								2 * bitmap.getWidth(), bitmap.getHeight());

						__tLeft = false;
						__tRight = true;
					} else {
						bitmap = ImageResource.Instance().getImage(i + 1, i,
								2 * bitmap.getWidth(), bitmap.getHeight());
						__tLeft = true;
						__tRight = true;
					}
				} else {
					if (i == 0) {
						bitmap = ImageResource.Instance().getFirstImage(i,
								2 * bitmap.getWidth(), bitmap.getHeight());
						__tLeft = false;
						__tRight = true;
					} else if (i == ImageCount() - 1) {
						bitmap = ImageResource.Instance().getLastImage(i,
								2 * bitmap.getWidth(), bitmap.getHeight());
						__tLeft = true;
						__tRight = false;
					} else {
						bitmap = ImageResource.Instance().getImage(i, i + 1,
								2 * bitmap.getWidth(), bitmap.getHeight());
						__tLeft = true;
						__tRight = true;
					}
				}
				if (!__stop) {
					if (!__stop) {
						if (i == __imageIndex) {

							if (__mainImage != null && !__mainImage.isRecycled())
								__mainImage.recycle();
							// Points are sized to the preview first, then again to the full image
							// once it is installed.
							__points.editPoint(__imageWidth, __imageHeight);
							__mainImage = bitmap;
							__imageWidth = __mainImage.getWidth();
							__imageHeight = __mainImage.getHeight();
							Canvas canvas = new Canvas(__mainBitmap);
							canvas.drawColor(MAIN_PAGE_BACKGROUND);
							__mainPaint
									.zoomRecudeTo(6);
							__mainPaint.getMinZoom(__viewWidth,
									__viewHeight, __mainImage);
							// Marks the main spread complete, so drawNextBitmap may draw blurred
							// next spreads again.
							__mainCompleted = true;
							__mainPaint.draw(__viewWidth, 	__viewHeight, __mainImage, canvas);

							if (Application.getTextDirection() == 1) {
								if (__imageIndex == 0) {
									// Called from this background thread; the instance lock makes
									// it wait for any drawStatic in progress.
									drawEmbeddedLayer(__viewWidth, 	__viewHeight, __mainImage, 	__imageIndex, -1,
											canvas);
								} else if (__imageIndex == ImageCount() - 1) {
									drawEmbeddedLayer(__viewWidth, 	__viewHeight, __mainImage, -1, __imageIndex,
											canvas);
								} else {
									drawEmbeddedLayer(__viewWidth, __viewHeight, __mainImage, __imageIndex + 1, __imageIndex,
											canvas);
								}
							} else {
								if (__imageIndex == 0) {
									drawEmbeddedLayer(__viewWidth, __viewHeight, __mainImage, -1, __imageIndex,
											canvas);
								} else if (__imageIndex == ImageCount() - 1) {
									drawEmbeddedLayer(__viewWidth, __viewHeight, __mainImage, __imageIndex, -1,
											canvas);
								} else {
									drawEmbeddedLayer(__viewWidth, __viewHeight, __mainImage, __imageIndex, __imageIndex + 1,
											canvas);
								}
							}
							__points.editPoint(__imageWidth, __imageHeight);

							if (i == __imageIndex)
								postInvalidate();
						}
						// Cleared even if the user moved on while loading, because the newer
						// rebuild manages its own busy state.
						__busy = false;
					}
				}
			}
		}

		/**
		 * volatile, so a done() call from the UI thread is seen by the running loader.
		 */
		private volatile boolean __stop;

		private RefreshThread() {
			__stop = false;
		}

	}

}
