/*
 * Holds process-wide static state for the reader and small helpers that depend on it. The static
 * fields are the context, the running activities, the video info and the platform version. The
 * magazine settings sit in private fields behind setters and getters. The context must be assigned
 * before LoadAssetFile, getStringFromResource or showHint run, since each dereferences it. The
 * SD-card folder paths are all built from the name given to setName, so it must be set before
 * magazineRoot or its image and thumbnail folders are used. The bitmap helpers compute a
 * power-of-two decode sample size and make gray placeholder thumbnails.
 */
package com.cyrinix.magazine.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.cyrinix.magazine.main.BookMarkActivity;
import com.cyrinix.magazine.main.MagazineActivity;
import com.cyrinix.magazine.view.VideoInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shared state of the reader and the helpers every part uses. The activities fill the static
 * fields; the magazine settings come from the root of images.xml.
 */
public class Application {

	/**
	 * Null until an activity assigns it; every asset, string and toast helper below reads it.
	 */
	public static Context context;
	public static MagazineActivity mainActivity;
	public static BookMarkActivity bookmarkActivity;
	public static VideoInfo videoInfo;
	// major platform version, the first digit of the release string
	public static int version;

	/**
	 * Folder name that magazineRoot puts under the external storage root; set through setName.
	 */
	private static String __name = "";
	private static String __publishId = "";
	private static String __admobPosition = "";
	private static boolean __showThumbnail = true;
	// 0 - left to right, 1 - right to left
	private static int __textDirection = 0;

	/**
	 * Placeholder size in pixels; the wide variant doubles only the width, giving 120 by 80.
	 */
	private static final int THUMBNAIL_WIDTH = 60;
	private static final int THUMBNAIL_HEIGHT = 80;

	public static void setName(String name) {
		__name = name;
	}

	public static String getPublishId() {
		return __publishId;
	}

	public static void setPublisId(String publishId) {
		__publishId = publishId;
	}

	public static String getAdmobPosition() {
		return __admobPosition;
	}

	public static void setAdmobPosition(String admobPosition) {
		__admobPosition = admobPosition;
	}

	public static boolean getShowThumbnail() {
		return __showThumbnail;
	}

	public static void setShowThumbnail(boolean showThumbnail) {
		__showThumbnail = showThumbnail;
	}

	public static int getTextDirection() {
		return __textDirection;
	}

	public static void setTextDirection(int textDirection) {
		__textDirection = textDirection;
	}

	// the asset as a stream, or null when it can't be opened
	public static InputStream LoadAssetFile(String name) {
		try {
			// The caller owns the returned stream and has to close it.
			return context.getAssets().open(name);
		} catch (IOException e) {
			return null;
		}
	}

	public static String getStringFromResource(int id) {
		return context.getString(id);
	}

	// shows a short message; callable from any thread
	public static void showHint(final String text) {
		// Posting to the main looper lets worker threads, such as the flip and refresh threads,
		// show a toast, because a toast needs a looper thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	// hides the title and status bars, before setContentView
	public static void setFullScreen(Activity activity) {
		// requestWindowFeature throws once the content view is set, which is why this must run
		// before setContentView.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public static int getScreenWidth(Activity activity) {
		// A fresh metrics object is filled from the activity's default display on each call; the
		// height helper does the same.
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static int getScreenHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * The power of two to sample a bitmap by, so that it keeps at most maxNumOfPixels pixels and
	 * its shorter side stays at least minSideLength. -1 leaves either limit out. Example: 4000x3000
	 * with 4000000 pixels gives 2.
	 */
	public static int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		// This is the smallest whole factor whose square brings w*h under the pixel cap. For
		// example, 3000x2000 with a cap of 1000000 gives ceil(sqrt(6)) = 3.
		int lowerBound = (maxNumOfPixels == -1) ? 1
				: (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		// This is the largest factor that keeps both sides at least minSideLength; 128 is the
		// ceiling when no side limit is given.
		int upperBound = (minSideLength == -1) ? 128
				: (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		// When the two bounds disagree, the smaller one wins; the result never drops below 1.
		int size = Math.max(1, Math.min(lowerBound, Math.max(1, upperBound)));
		int sampleSize = 1;
		// Rounds up to the next power of two, so a size of 3 becomes 4 and a size of 5 becomes 8.
		while (sampleSize < size) {
			sampleSize <<= 1;
		}
		return sampleSize;
	}

	public static boolean SDCardExists() {
		// True only for a read-write mount; a read-only card reports a different state and gives
		// false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	// the magazine's own folder on the SD card, ending in a separator
	public static String magazineRoot() {
		// Every call builds the path again from the current name, so it follows later setName
		// calls.
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + __name + File.separator;
	}

	public static String magazineImageRoot() {
		return magazineRoot() + "images" + File.separator;
	}

	public static String magazineThumbRoot() {
		return magazineRoot() + "thumbs" + File.separator;
	}

	// a new placeholder for a page without a thumbnail
	public static Bitmap loadThumbnailBitmap() {
		// RGB_565 has no alpha channel, which is enough for an opaque gray fill at two bytes a
		// pixel.
		Bitmap bitmap = Bitmap.createBitmap(THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT, Bitmap.Config.RGB_565);
		bitmap.eraseColor(Color.LTGRAY);
		return bitmap;
	}

	// a new placeholder for a spread without a thumbnail
	public static Bitmap loadWideThumbnailBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(2 * THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT, Bitmap.Config.RGB_565);
		bitmap.eraseColor(Color.LTGRAY);
		return bitmap;
	}
}
