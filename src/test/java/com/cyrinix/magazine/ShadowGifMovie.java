/*
 * decodeStream decodes every frame up front and paints each one over the last on a single canvas,
 * so each stored bitmap is the picture accumulated so far. It also records when each frame starts
 * and keeps both in the new Movie's shadow. setTime only stores a time. draw then shows the last
 * frame that has started by that time, looping over the total duration.
 */
package com.cyrinix.magazine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's part: Robolectric has no GIF decoder behind android.graphics.Movie, so this shadow
 * decodes the GIF with the JVM's ImageIO and plays its frames by their delays.
 */
@Implements(Movie.class)
public class ShadowGifMovie {

	/**
	 * One bitmap per frame, in order; __starts holds each frame's start in ms at the same index.
	 */
	private final List<Bitmap> __frames = new ArrayList<>();
	private final List<Integer> __starts = new ArrayList<>();
	/**
	 * Sum of all frame delays in ms; each frame adds at least 10.
	 */
	private int __duration;
	private int __time;

	@Implementation
	protected static Movie decodeStream(InputStream is) {
		if (is == null)
			return null;
		try (ImageInputStream in = ImageIO.createImageInputStream(is)) {
			ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
			reader.setInput(in);
			// The Movie is made through its long constructor with a handle of 1 to get an
			// instance; its shadow then holds all frame data.
			Movie movie = ReflectionHelpers.callConstructor(Movie.class, ClassParameter.from(long.class, 1L));
			ShadowGifMovie shadow = Shadow.extract(movie);
			// Passing true lets the reader scan the whole stream to count frames.
			int count = reader.getNumImages(true);
			BufferedImage screen = null;
			for (int i = 0; i < count; i++) {
				BufferedImage frame = reader.read(i);
				IIOMetadataNode root = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
				IIOMetadataNode place = (IIOMetadataNode) root.getElementsByTagName("ImageDescriptor").item(0);
				IIOMetadataNode control = (IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0);
				int left = Integer.parseInt(place.getAttribute("imageLeftPosition"));
				int top = Integer.parseInt(place.getAttribute("imageTopPosition"));
				// The canvas size is set by the first frame and its offset only, so a later frame
				// reaching past it is clipped.
				if (screen == null)
					screen = new BufferedImage(left + frame.getWidth(), top + frame.getHeight(), BufferedImage.TYPE_INT_ARGB);
				Graphics2D g = screen.createGraphics();
				g.drawImage(frame, left, top, null);
				g.dispose();
				int w = screen.getWidth(), h = screen.getHeight();
				Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				bitmap.setPixels(screen.getRGB(0, 0, w, h, null, 0, w), 0, w, 0, 0, w, h);
				shadow.__starts.add(shadow.__duration);
				shadow.__frames.add(bitmap);
				// GIF delays are in hundredths of a second. A missing control block counts as 10,
				// and 0 is raised to 1. For example, delays 5 and 0 give starts 0 and 50 and a
				// duration of 60.
				int delay = control == null ? 10 : Integer.parseInt(control.getAttribute("delayTime"));
				shadow.__duration += Math.max(1, delay) * 10;
			}
			return movie;
		} catch (Exception e) {
			return null;
		}
	}

	@Implementation
	protected int width() {
		// All frames share the canvas size, so the first frame's size is the movie's.
		return __frames.get(0).getWidth();
	}

	@Implementation
	protected int height() {
		return __frames.get(0).getHeight();
	}

	@Implementation
	protected int duration() {
		return __duration;
	}

	@Implementation
	protected boolean setTime(int time) {
		// Only stores the time; the frame is chosen when drawing.
		__time = time;
		return true;
	}

	@Implementation
	protected void draw(Canvas canvas, float x, float y, Paint paint) {
		int frame = 0;
		// Wraps the time by the duration and walks to the last frame starting at or before it. For
		// example, starts 0 and 50, duration 60, time 110: 110 % 60 = 50, so frame 1.
		while (frame + 1 < __starts.size() && __starts.get(frame + 1) <= __time % Math.max(1, __duration))
			frame++;
		canvas.drawBitmap(__frames.get(frame), x, y, paint);
	}

	@Implementation
	protected void draw(Canvas canvas, float x, float y) {
		draw(canvas, x, y, null);
	}
}
