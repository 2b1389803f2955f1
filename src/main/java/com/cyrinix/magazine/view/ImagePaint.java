/*
 * Keeps the zoom and pan state for showing one page image or a two-page spread on an Android
 * canvas, and converts embedded media rectangles between fractional page coordinates and screen
 * pixels. fit or getMinZoom records the image size and minimum zoom; draw clamps zoom and pan
 * through setRange and then copies the visible part of the bitmap to the canvas. The draw* overlay
 * methods map an item's fractions to the screen with screenX = zoom * (imageX - moveRatioX *
 * imageWidth) + canvasWidth / 2. The isIn* and get*Value methods run the inverse for a touch point
 * and ask the ImageResource singleton what lies there. Left and Right variants rescale fractions
 * to one page of a spread using border divisors from ImageResource, and the isInDouble* tests set
 * the left/right flags that getDouble*Value and drawDoubleLinkRect read afterwards.
 */
package com.cyrinix.magazine.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.cyrinix.magazine.embedded.AudioEmbeddedInfo;
import com.cyrinix.magazine.embedded.GifEmbeddedInfo;
import com.cyrinix.magazine.embedded.ImageEmbeddedInfo;
import com.cyrinix.magazine.embedded.LinkEmbeddedInfo;
import com.cyrinix.magazine.embedded.TextEmbeddedInfo;
import com.cyrinix.magazine.embedded.VideoEmbeddedInfo;
import com.cyrinix.magazine.util.Point;

import java.util.ArrayList;
import java.util.Iterator;

public class ImagePaint {
	/**
	 * Return codes of pointPosition and pointDoublePosition: POINT_CENTER for a touch in the
	 * middle band of the width, POINT_BORDER for a touch in the outer band on either side.
	 */
	public static final int POINT_CENTER = 0;
	public static final int POINT_BORDER = 1;
	/**
	 * Screen pixels per image pixel. init sets it to 1 and fit sets it to the fit-to-canvas value.
	 * setZoom, addZoom and copyFrom floor it at __minZoom, and draw holds it to [__minZoom, 6].
	 * saveZoom, zoomIncreaseTo and zoomRecudeTo write it with no limit, so only the next draw
	 * brings it back into range.
	 */
	float __zoom;
	/**
	 * Last span stored by setDistance, either given directly or measured between two points with
	 * distanceBetween; this class only stores and returns it.
	 */
	float __distance;
	
	boolean __isInLinkArea = false;
	boolean __isInImageArea = false;
	boolean __isInAudioArea = false;
	boolean __isInVideoArea = false;
	boolean __isInTextArea = false;
	
	/**
	 * Pixel size of the page image, set only by fit and by getMinZoom(int, int, Bitmap). Every
	 * overlay and hit-test method scales by these fields, but draw reads the size of the bitmap it
	 * is handed. One of those two methods must therefore run with a bitmap of the same size as the
	 * one drawn, or the overlays and touch lookups will be offset from the page.
	 */
	float __imageWidth;
	float __imageHeight;
	
	/**
	 * Smallest allowed zoom: the one at which the whole image fits the canvas, min(canvasWidth /
	 * imageWidth, canvasHeight / imageHeight). It stays 0, the Java default, until fit or
	 * getMinZoom runs.
	 */
	float __minZoom;
	/**
	 * Upper zoom bound; draw writes 6 here on every call and applies it in the same call.
	 */
	float __maxZoom;
	/**
	 * Pan limits recomputed by setRange for the zoom in use. When the scaled image is at least as
	 * wide as the canvas, they keep the canvas inside the image. Otherwise both limits are 0.5,
	 * which centres the image on that axis.
	 */
	float __minRatioX;
	float __maxRatioX;
	float __minRatioY;
	float __maxRatioY;
	float __minWidthZoom;
	
	/**
	 * Last touch point given to setFinger. It is created on first use and then updated in place,
	 * so a Point obtained earlier from getFinger reflects later calls.
	 */
	Point __finger;
	/**
	 * Pan position: the fraction of the image width (and, for Y, height) that sits at the centre
	 * of the canvas. 0.5 centres the image, and setRange keeps it inside the min/max ratio range
	 * for the current zoom.
	 */
	float __moveRatioX;
	float __moveRatioY;
	/**
	 * True from construction until endInit is called; isInit reports it, and nothing else in this
	 * class reads it.
	 */
	boolean __initFlag;
	
	/**
	 * Which page of a spread the last hit test landed on. The isInDouble*Area methods clear both
	 * flags and then set them, while isInLeftAudioArea and isInRightAudioArea set them outright.
	 * setLeftArea and setRightArea also write them directly. getDouble*Value and
	 * drawDoubleLinkRect read them, so those calls must follow a matching hit test for the same
	 * touch.
	 */
	boolean __isInLeftArea = false;
	boolean __isInRightArea = false;
	
	AudioPlayer __audioLeftPlayer;
	AudioPlayer __audioRightPlayer;
	
	
	/**
	 * Only resets state through init; the image size, zoom limits and pan limits stay zero until
	 * fit or getMinZoom is called.
	 */
	public ImagePaint(){
	  init();
	}

    /**
     * Splits text into lines no wider than maxWidth as measured by the given Paint, also breaking
     * at each newline. It scans one character at a time, measuring the growing substring from the
     * current line start, so the cost grows with line length times text length.
     */
    private ArrayList<String> autoSplit(String input, Paint paint , float maxWidth){

        // end is the exclusive end of the candidate line and x is its start; each pass looks at
        // the single character just before end.
        int end = 1;
        int x = 0;
        ArrayList<String> array = new ArrayList<String>();
        int rowCount = input.length();

        String lines;

        // Precondition: input must be non-empty, because the first pass reads the character at
        // index 0. The loop leaves only through the break once end reaches the text length.
        while (x <= rowCount) {

            String str = input.substring(end - 1 , end);
            // A newline closes the current line without the newline itself, and the next line
            // starts just after it. Example: "ab\ncd" in a wide box yields ["ab", "cd"].
            if (str.equals("\n")) {
                lines = (String) input.subSequence(x, end - 1);
                array.add(lines);
                x = end ;
            }
            // Measures the current line from x up to end. Right after a newline or a cut, x equals
            // end, so the measured width is zero.
            float len = paint.measureText(input,x,end);

            // Once the width passes maxWidth, the line is cut at end, so the emitted chunk ends
            // with the character that first made it too wide. The next line starts after that
            // character.
            if (len > maxWidth) {
                lines = (String) input.subSequence(x, end);
                array.add(lines);
                x = end ;
            }
            // At the last character, whatever remains from x is emitted. When a newline or a cut
            // fell exactly on the last character, x equals end here and an empty string is added.
            if (end == rowCount){

                lines = (String) input.subSequence(x, end);
                array.add(lines);
                break;
            }
            end++;
        }

        return array;
    }
	/**
	 * Centres the pan at (0.5, 0.5), sets zoom to 1 and distance to 0, and raises the init flag;
	 * limits and image size are left for fit and setRange.
	 */
	private void init() {
		__distance = 0;
		__moveRatioX = 0.5f;
		__moveRatioY = 0.5f;
		__zoom = 1;
    	__initFlag = true;
	}
	
	/**
	 * Adds a delta, positive or negative, and floors the result at __minZoom. There is no upper
	 * bound here; draw applies the cap of 6. Example: zoom 1.2 with a minimum of 0.8 and
	 * addZoom(-0.6) gives 0.8.
	 */
	public void addZoom(float addZoom) {
		float newZoom =  addZoom + __zoom;
		__zoom = Math.max(__minZoom, newZoom);
	}
	
	/**
	 * Returns -1 for a tap in the left tenth of the width, 1 for the right tenth, and 0 otherwise,
	 * but only outside the middle band of the height. A tap strictly between height/10 and
	 * 9*height/10 always gives 0. Example: on a 1000x2000 view, (50, 100) is not below 200, so the
	 * x tests run and return -1, while (50, 1000) returns 0.
	 */
	public int clickToFlip(float x, float y, float width, float height) {
		float ver_delim = 10;
		float left_delim = width / ver_delim;
		float right_delim = width * (ver_delim - 1) / ver_delim;
		if (y > height / ver_delim && y < height * (ver_delim - 1) / ver_delim) {
     		return 0;
	    } else if (x <= left_delim){
	    	return -1;
	    } else if (x >= right_delim) {
	    	return 1;
	    } 
		return 0;
	}
	
	/**
	 * Takes zoom and pan from another instance. The zoom passes through setZoom, so it is raised
	 * to this instance's own __minZoom. The pan is copied unchanged and is clamped only on the
	 * next draw.
	 */
	public void copyFrom(ImagePaint imagePaint) {
		setZoom(imagePaint.getZoom());
		setMoveRatioX(imagePaint.getMoveRatioX());
		setMoveRatioY(imagePaint.getMoveRatioY());
	}

	/**
	 * Copies only the pan fractions and leaves zoom alone. Because they are fractions of image
	 * size, the same values mark the same relative spot on images of different pixel sizes.
	 */
	public void copyPosition(ImagePaint imagePaint) {
		setMoveRatioX(imagePaint.getMoveRatioX());
		setMoveRatioY(imagePaint.getMoveRatioY());
	}
	
	/**
	 * Euclidean distance between two points; for example, (0, 0) to (3, 4) gives 5.
	 */
	public float distanceBetween(float x1, float y1, float x2, float y2){
        return (float)(Math.pow(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2),0.5));
    }
	
	/**
	 * Copies the visible part of img onto the canvas and does nothing for a null bitmap. The
	 * source rectangle is the canvas size divided by zoom, centred on the pan point. Where it runs
	 * past a bitmap edge, it is trimmed and the destination shrinks by the trimmed amount times
	 * zoom, leaving that strip of the canvas untouched.
	 */
	public void draw(int width,int height, Bitmap img, Canvas c) {
		if (img != null) {
			int iWidth = img.getWidth();
			int iHeight = img.getHeight();
			// Zoom is raised to the minimum and held to 6 before setRange, because setRange derives
			// the pan limits from the zoom it is given and clamps the pan to them.
			__maxZoom = 6;
			__zoom = Math.min(__maxZoom, Math.max(__minZoom, __zoom));
			setRange(iWidth, iHeight, __zoom, width, height);
			float zoomX = __zoom;
			float zoomY = __zoom;
			Rect src = new Rect();
			Rect dst = new Rect();
			// Example: a bitmap 2000 wide, canvas 1000, zoom 1 and pan 0.25 give a source from 500
			// - 500 = 0 to 1000, the left half of the image.
			src.left = (int) ((__moveRatioX * iWidth) - (width / (2 * zoomX)));
			src.top = (int) ((__moveRatioY * iHeight) - (height  / (2 * zoomY)));
			src.right = (int) (src.left + (width / zoomX));
			src.bottom = (int) (src.top + (height / zoomY));
			dst.left = 0;
			dst.top = 0;
			dst.right = width;
			dst.bottom = height;
			// Example: a bitmap 400 wide, canvas 1000, zoom 1 and pan 0.5 give a source of
			// -300..700. Trimming both sides makes the source 0..400 and the destination 300..700,
			// so a narrow image is drawn centred.
			if (src.left < 0) {
				dst.left += -src.left * zoomX;
				src.left = 0;
			}
			if (src.right > iWidth) {
				dst.right -= ((src.right - iWidth) * zoomX);
				src.right = iWidth;
			}
			if (src.top < 0) {
				dst.top += -src.top * zoomY;
				src.top = 0;
			}
			if (src.bottom > iHeight) {
				dst.bottom -= ((src.bottom - iHeight) * zoomY);
				src.bottom = iHeight;
			}
				
			// A new Paint is built on each call; bitmap filtering smooths the scaled copy.
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setLinearText(true);
			paint.setFakeBoldText(true);
			paint.setFilterBitmap(true);
			c.drawBitmap(img, src, dst, paint);
		}
	}

	/**
	 * Draws a frame bitmap over a rectangle given as fractions of the whole spread, following the
	 * current zoom and pan. Alpha is stored as a percentage and turned into 0..255 with integer
	 * maths, so 50 becomes 127. The bitmap is scaled to the on-screen size, drawn 1:1 and recycled
	 * at once. A null info draws nothing.
	 */
	public void drawAnim(Canvas paintCanvas, int canvasWidth, int canvasHeight, 
			GifEmbeddedInfo info, Bitmap bitmap) {
		if (info != null) {
			Paint c_paint = new Paint();
			double dLeft  = info.getLeft() * this.__imageWidth;
			double dRight = dLeft + info.getWidth() * this.__imageWidth;
			double dTop   = info.getTop() * this.__imageHeight;
			double dBottom= dTop + info.getHeight() * this.__imageHeight;
			// Image pixels to screen pixels: the offset from the pan point times zoom, plus half
			// the canvas. Example: image 2000 wide, pan 0.5, zoom 0.5, canvas 1000 and fraction
			// 0.25 give dLeft 500 and a screen x of (500 - 1000) * 0.5 + 500 = 250.
			int Left= (int)(this.__zoom * (dLeft - __moveRatioX * this.__imageWidth) + canvasWidth / 2);
			int Right= (int)(this.__zoom * (dRight - __moveRatioX * this.__imageWidth) + canvasWidth / 2);
			int Top = (int)(this.__zoom * (dTop - __moveRatioY * this.__imageHeight) + canvasHeight / 2);
			int Bottom = (int)(this.__zoom * (dBottom - __moveRatioY * this.__imageHeight) + canvasHeight / 2);
			int alpha = info.getAlpha() * 255 / 100; 
			int width = Right - Left;
			int height = Bottom - Top;
			Rect src = new Rect(0, 0, width, height);

			RectF dest = new RectF(Left, Top, Right, Bottom);
			
			c_paint.setAlpha(alpha);

			// Bitmap.createScaledBitmap needs a positive width and height, so the mapped rectangle
			// must cover at least one screen pixel in each direction.
			Bitmap reSizeBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			paintCanvas.drawBitmap(reSizeBitmap, src, dest, c_paint);
			reSizeBitmap.recycle();
		}
	}
	/**
	 * Same as drawAnim, but for the left page of a spread. X fractions span the page from
	 * __imageWidth / getLeftBorder() to the spine at __imageWidth / 2, and y fractions span the
	 * full height.
	 */
	public void drawAnimL(Canvas paintCanvas, int canvasWidth, int canvasHeight, 
			GifEmbeddedInfo info, Bitmap bitmap) {
		double leftborder = ImageResource.Instance().getLeftBorder();
		Paint c_paint = new Paint();
		if (info != null) {
			// Example: a width of 2000 and a left border divisor of 20 give a page from 100 to
			// 1000, 900 pixels wide, so a fraction of 0.5 lands at image x 550 before zoom and pan
			// are applied.
			double dLeft  = info.getLeft() * ((this.__imageWidth/2) - (this.__imageWidth/leftborder)) + (this.__imageWidth/leftborder);
			double dRight = dLeft + info.getWidth() * ((this.__imageWidth/2) - (this.__imageWidth/leftborder));
			double dTop   = info.getTop() * this.__imageHeight;
			double dBottom= dTop + info.getHeight() * this.__imageHeight;
			
			int Left= (int)(this.__zoom * (dLeft - __moveRatioX * this.__imageWidth) + canvasWidth / 2);
			int Right= (int)(this.__zoom * (dRight - __moveRatioX * this.__imageWidth) + canvasWidth / 2);
			int Top = (int)(this.__zoom * (dTop - __moveRatioY * this.__imageHeight) + canvasHeight / 2);
			int Bottom = (int)(this.__zoom * (dBottom - __moveRatioY * this.__imageHeight) + canvasHeight / 2);
			
			int alpha = info.getAlpha() * 255 / 100; 
			int width = Right - Left;
			int height = Bottom - Top;
			
			Rect src = new Rect(0, 0, width, height);
			RectF dest = new RectF(Left, Top, Right, Bottom);
			c_paint.setAlpha(alpha);
			
			Bitmap reSizeBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			paintCanvas.drawBitmap(reSizeBitmap, src, dest, c_paint);
			reSizeBitmap.recycle();
		}
	}
	/**
	 * Right-page counterpart of drawAnimL. X fractions start at the spine, __imageWidth / 2, and
	 * run across __imageWidth / 2 - __imageWidth / getRightBorder() pixels.
	 */
	public void drawAnimR(Canvas paintCanvas, int canvasWidth, int canvasHeight, 
			GifEmbeddedInfo info, Bitmap bitmap) {
		double rightborder = ImageResource.Instance().getRightBorder();
		Paint c_paint = new Paint();
		if (info != null) {  
			// Example: a width of 2000 and a right border divisor of 20 give a span of 900, so a
			// fraction of 0.5 lands at image x 1000 + 450 = 1450.
			double dLeft  = ((this.__imageWidth/2) - (this.__imageWidth/rightborder)) * info.getLeft() + (this.__imageWidth/2);
			double dRight = dLeft + info.getWidth() * ((this.__imageWidth/2) - (this.__imageWidth/rightborder));
			double dTop   = info.getTop() * this.__imageHeight;
			double dBottom= dTop + info.getHeight() * this.__imageHeight;
			
			int Left= (int)(this.__zoom * (dLeft - __moveRatioX * this.__imageWidth) + canvasWidth / 2);
			int Right= (int)(this.__zoom * (dRight - __moveRatioX * this.__imageWidth) + canvasWidth / 2);
			int Top = (int)(this.__zoom * (dTop - __moveRatioY * this.__imageHeight) + canvasHeight / 2);
			int Bottom = (int)(this.__zoom * (dBottom - __moveRatioY * this.__imageHeight) + canvasHeight / 2);
			
			
			int alpha = info.getAlpha() * 255 / 100; 
			int width = Right - Left;  
			int height = Bottom - Top; 
			
			Rect src = new Rect(0, 0, width, height);
			RectF dest = new RectF(Left, Top, Right, Bottom);
			c_paint.setAlpha(alpha);
			
			Bitmap reSizeBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			paintCanvas.drawBitmap(reSizeBitmap, src, dest, c_paint);
			reSizeBitmap.recycle();
		}
	}

	/**
	 * Draws an audio item's icon. In double mode it also records the player in __paintAudio so
	 * that setAudio can later move its seek bounds as zoom and pan change.
	 */
	public void drawAudio(int cwidth, int cheight, AudioEmbeddedInfo embeddedInfo, Canvas canvas, boolean isDouble) {
		int left = 0;
		int top = 0;
		int right = 0;
		int bottom = 0;
		Paint paint = new Paint();
		// Double mode maps through zoom and pan onto the spread. Single mode multiplies the
		// fractions straight by the canvas size and ignores zoom and pan; for example, left 0.1 on
		// a 1080-wide canvas gives 108.
		if (isDouble) {
			double dLeft  = embeddedInfo.getLeft() * this.__imageWidth;
			double dRight = dLeft + embeddedInfo.getWidth() * this.__imageWidth;
			double dTop   = embeddedInfo.getTop() * this.__imageHeight;
			double dBottom= dTop + embeddedInfo.getHeight() * this.__imageHeight;
			
			left = (int)(this.__zoom * (dLeft - __moveRatioX * this.__imageWidth) + cwidth / 2);
			right = (int)(this.__zoom * (dRight - __moveRatioX * this.__imageWidth) + cwidth / 2);
			top = (int)(this.__zoom * (dTop - __moveRatioY * this.__imageHeight) + cheight / 2);
			bottom = (int)(this.__zoom * (dBottom - __moveRatioY * this.__imageHeight) + cheight / 2);
		} else {
			left = (int)(embeddedInfo.getLeft() * (float)cwidth);
			right = (int)(left + embeddedInfo.getWidth() * (float)cwidth);
			top = (int)(embeddedInfo.getTop() * (float)cheight);
			bottom = (int)(top + embeddedInfo.getHeight() * (float)cheight);
		}
		int alpha = embeddedInfo.getAlpha() * 255 / 100;
        String resourceName = embeddedInfo.getAudioValue();
        int audioType = embeddedInfo.getAudioType();
        // The player is built with the on-screen pixel size of the item and supplies the icon
        // bitmap that is drawn.
        AudioPlayer audioPlayer = new AudioPlayer( right - left, bottom - top, resourceName, audioType);
        Bitmap reSizeBitmap = audioPlayer.getMediaBitmap();

    	// Only double mode keeps the player, storing its rectangle as fractions of the spread for
    	// setAudio to map again later. Each call appends another entry; initAudio is what empties
    	// the list.
    	if (isDouble) {
    		audioPlayer.setLeft(embeddedInfo.getLeft());
    		audioPlayer.setRight(embeddedInfo.getLeft() + embeddedInfo.getWidth());
    		audioPlayer.setTop(embeddedInfo.getTop());
    		audioPlayer.setBottom(embeddedInfo.getTop() + embeddedInfo.getHeight());
    		audioPlayer.setWidth(embeddedInfo.getWidth());
    		audioPlayer.setHeight(embeddedInfo.getHeight());
    		this.__paintAudio.add(audioPlayer);
		}
		Rect src = new Rect(0, 0, right - left, bottom - top);
		RectF dest = new RectF(left, top, right, bottom);
		// The icon is scaled to the rectangle, and the scaled copy is recycled right after
		// drawing.
		Bitmap rsize =  Bitmap.createScaledBitmap(reSizeBitmap, right - left, bottom - top, true);
		canvas.drawBitmap(rsize, src, dest, paint);
		rsize.recycle();
		audioPlayer.recycle();
	}

	/**
	 * Outlines a link on whichever page the last hit test flagged: the right page if
	 * __isInRightArea is set, otherwise the left. It therefore has to follow isInDoubleLinkArea
	 * for the same touch.
	 */
	public void drawDoubleLinkRect(float cwidth, float cheigth, LinkEmbeddedInfo embeddedInfo, Canvas canvas) {
		if (__isInRightArea) {
			drawRightLinkRect(cwidth, cheigth, embeddedInfo, canvas);
		} else {
			drawLeftLinkRect(cwidth, cheigth, embeddedInfo, canvas);
		}
		
	}

	/**
	 * Canvas-relative variant of drawAnim: the fractions multiply the canvas size directly, with
	 * no zoom or pan.
	 */
	public void drawFlipAnim(Canvas paintCanvas, int canvasWidth, int canvasHeight, GifEmbeddedInfo info, Bitmap bitmap) {
		if (info != null) {
			
			Paint c_paint = new Paint();
			
			int Left= (int)(info.getLeft() * (float)canvasWidth);
			int Right= (int)(Left + info.getWidth() * (float)canvasWidth);
			int Top = (int)(info.getTop() * (float)canvasHeight);
			int Bottom = (int)(Top + info.getHeight() * (float)canvasHeight);
			int alpha = info.getAlpha() * 255 / 100; 
			int width = Right - Left;
			int height = Bottom - Top;
			
			Rect src = new Rect(0, 0, width, height);
			RectF dest = new RectF(Left, Top, Right, Bottom);
			
			c_paint.setAlpha(alpha);
			
			Bitmap reSizeBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			paintCanvas.drawBitmap(reSizeBitmap, src, dest, c_paint);
			reSizeBitmap.recycle();
		}
	}
	
	/**
	 * Places the left-page rectangle in image pixels, with no zoom or pan. The page width is
	 * truncated to whole pixels before the fractions are applied; for example, a width of 2000 and
	 * a divisor of 20 give 900, and a fraction of 0.2 gives x 280.
	 */
	public void drawFlipAnimL(Canvas paintCanvas, int canvasWidth, int canvasHeight, 
			GifEmbeddedInfo info, Bitmap bitmap) {
		double leftborder = ImageResource.Instance().getLeftBorder();			
		Paint c_paint = new Paint();
		if (info != null) {
			int pageWidth = (int)(this.__imageWidth/2 - (this.__imageWidth/leftborder));
			int Left= (int)((this.__imageWidth/leftborder) + info.getLeft() * pageWidth);
			int Right= (int)( Left + info.getWidth() * pageWidth);
			int Top = (int)(info.getTop() * this.__imageHeight);
			int Bottom = (int)(Top + info.getHeight() * this.__imageHeight);
			int alpha = info.getAlpha() * 255 / 100; 
			int width = Right - Left;
			int height = Bottom - Top;
			Rect src = new Rect(0, 0, width, height);
			RectF dest = new RectF(Left, Top, Right, Bottom);
			c_paint.setAlpha(alpha);
			Bitmap reSizeBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			paintCanvas.drawBitmap(reSizeBitmap, src, dest, c_paint);
			reSizeBitmap.recycle();
		}
	}
	/**
	 * Right-page image-pixel version. The rectangle is built relative to the page, and the
	 * half-image offset is added only when forming the destination, so the scaled bitmap keeps the
	 * page-relative size.
	 */
	public void drawFlipAnimR(Canvas paintCanvas, int canvasWidth, int canvasHeight, GifEmbeddedInfo info, Bitmap bitmap) {
		if (info != null) {
			Paint c_paint = new Paint();
			double rightborder = ImageResource.Instance().getRightBorder();
			int pageWidth = (int)(this.__imageWidth/2 - (this.__imageWidth/rightborder));
			// halfImageWidth shifts the page-relative rectangle onto the right half of the spread
			// in dest.
			int halfImageWidth = (int)(this.__imageWidth/2);
			int Left= (int)(info.getLeft() * pageWidth);
			int Right= (int)(Left + info.getWidth() * pageWidth);
			int Top = (int)(info.getTop() * this.__imageHeight);
			int Bottom = (int)(Top + info.getHeight() * this.__imageHeight);
			int alpha = info.getAlpha() * 255 / 100; 
			int width = Right - Left;
			int height = Bottom - Top;
			
			Rect src = new Rect(0, 0, width, height);
			RectF dest = new RectF(Left + halfImageWidth, Top, halfImageWidth + Right, Bottom);
			c_paint.setAlpha(alpha);
			Bitmap reSizeBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			paintCanvas.drawBitmap(reSizeBitmap, src, dest, c_paint);
			reSizeBitmap.recycle();
		}
	}
	
	/**
	 * Draws a caller-supplied frame bitmap with the item's percentage alpha. Double mode maps
	 * through zoom and pan; single mode uses fractions of the canvas size.
	 */
	public void drawGif(int cwidth, int cheight, GifEmbeddedInfo embeddedInfo, Canvas canvas, Bitmap bitmap, 
			boolean isDouble) {
		int left = 0;
		int top = 0;
		int right = 0;
		int bottom = 0;
		Paint paint_1 =new Paint();
		Paint paint = new Paint();
		if (isDouble) {
			double dLeft  = embeddedInfo.getLeft() * this.__imageWidth;
			double dRight = dLeft + embeddedInfo.getWidth() * this.__imageWidth;
			double dTop   = embeddedInfo.getTop() * this.__imageHeight;
			double dBottom= dTop + embeddedInfo.getHeight() * this.__imageHeight;
			
			left = (int)(this.__zoom * (dLeft - __moveRatioX * this.__imageWidth) + cwidth / 2);
			right = (int)(this.__zoom * (dRight - __moveRatioX * this.__imageWidth) + cwidth / 2);
			top = (int)(this.__zoom * (dTop - __moveRatioY * this.__imageHeight) + cheight / 2);
			bottom = (int)(this.__zoom * (dBottom - __moveRatioY * this.__imageHeight) + cheight / 2);
		} else {
			left = (int)(embeddedInfo.getLeft() * (float)cwidth);
			right = (int)(left + embeddedInfo.getWidth() * (float)cwidth);
			top = (int)(embeddedInfo.getTop() * (float)cheight);
			bottom = (int)(top + embeddedInfo.getHeight() * (float)cheight);
		}
		int alpha = embeddedInfo.getAlpha() * 255 / 100;
		Rect src = new Rect(0, 0, right - left, bottom - top);
		RectF dest = new RectF(left, top, right, bottom);

		// 动画
		paint_1.setAlpha(alpha);
		Bitmap reSizeBitmap = Bitmap.createScaledBitmap(bitmap, right - left, bottom - top, true);
		canvas.drawBitmap(reSizeBitmap, src, dest, paint_1);
		reSizeBitmap.recycle();
	}

	/**
	 * Draws an embedded picture, fetched by name from the ImageResource singleton, scaled to the
	 * item's rectangle with its percentage alpha. Like the other overlays, double mode follows
	 * zoom and pan and single mode is relative to the canvas.
	 */
	public void drawImage(int cwidth, int cheight, ImageEmbeddedInfo embeddedInfo, Canvas canvas, boolean isDouble) {
		int left = 0;
		int top = 0;
		int right = 0;
		int bottom = 0;
		Paint paint = new Paint();
		if (isDouble) {
			double dLeft  = embeddedInfo.getLeft() * this.__imageWidth;
			double dRight = dLeft + embeddedInfo.getWidth() * this.__imageWidth;
			double dTop   = embeddedInfo.getTop() * this.__imageHeight; 
			double dBottom= dTop + embeddedInfo.getHeight() * this.__imageHeight;
			
			left = (int)(this.__zoom * (dLeft - __moveRatioX * this.__imageWidth) + cwidth / 2);
			right = (int)(this.__zoom * (dRight - __moveRatioX * this.__imageWidth) + cwidth / 2);
			top = (int)(this.__zoom * (dTop - __moveRatioY * this.__imageHeight) + cheight / 2);
			bottom = (int)(this.__zoom * (dBottom - __moveRatioY * this.__imageHeight) + cheight / 2);
		} else {
			left = (int)(embeddedInfo.getLeft() * (float)cwidth);
			right = (int)(left + embeddedInfo.getWidth() * (float)cwidth);
			top = (int)(embeddedInfo.getTop() * (float)cheight);
			bottom = (int)(top + embeddedInfo.getHeight() * (float)cheight);
		}
		int alpha = embeddedInfo.getAlpha() * 255 / 100;
		paint.setAlpha(alpha);
		String imageResource = embeddedInfo.getImageResource();
		// The source bitmap belongs to ImageResource and is only read here; only the scaled copy
		// made below is recycled.
		Bitmap bitmap = ImageResource.Instance().getImage(imageResource);
		Rect src = new Rect(0, 0, right - left, bottom - top);
		RectF dest = new RectF(left, top, right, bottom);
		Bitmap reSizeBitmap =  Bitmap.createScaledBitmap(bitmap, right - left, bottom - top, true);
		canvas.drawBitmap(reSizeBitmap, src, dest, paint);
		reSizeBitmap.recycle();
	}

	/**
	 * Left-page audio icon. Double mode maps the page fractions through zoom and pan and keeps the
	 * player in __paintAudioL for setLeftAudio. Single mode places it in image pixels with no zoom
	 * or pan.
	 */
	public void drawLeftAudio(int cwidth, int cheight, AudioEmbeddedInfo embeddedInfo, Canvas canvas, boolean isDouble) {
		int left = 0;
		int top = 0;
		int right = 0;
		int bottom = 0;
		Paint paint = new Paint();
		double leftborder = ImageResource.Instance().getLeftBorder();
		if (isDouble) {
			double dLeft  = ((this.__imageWidth/2) - (this.__imageWidth/leftborder)) * embeddedInfo.getLeft() + (this.__imageWidth/leftborder);
			double dRight = dLeft + embeddedInfo.getWidth() * ((this.__imageWidth/2) - (this.__imageWidth/leftborder));
			double dTop   = embeddedInfo.getTop() * this.__imageHeight;
			double dBottom= dTop + embeddedInfo.getHeight() * this.__imageHeight;
			
			left = (int)(this.__zoom * (dLeft - __moveRatioX * this.__imageWidth) + cwidth / 2);
			right = (int)(this.__zoom * (dRight - __moveRatioX * this.__imageWidth) + cwidth / 2);
			top = (int)(this.__zoom * (dTop - __moveRatioY * this.__imageHeight) + cheight / 2);
			bottom = (int)(this.__zoom * (dBottom - __moveRatioY * this.__imageHeight) + cheight / 2);
		} else {
			// Single mode: the page width is truncated to an int before scaling. With a width of
			// 2000 and a divisor of 20, a fraction of 0.2 gives 100 + 0.2 * 900 = 280.
			left =  (int)((this.__imageWidth/leftborder) + embeddedInfo.getLeft() * (int)((this.__imageWidth/2) - (this.__imageWidth/leftborder)));
			right = (int)(left + embeddedInfo.getWidth() * (int)((this.__imageWidth/2) - (this.__imageWidth/leftborder)));
			top = (int)(embeddedInfo.getTop() * this.__imageHeight);
			bottom = (int)(top + embeddedInfo.getHeight() * this.__imageHeight);
		}
		int alpha = embeddedInfo.getAlpha() * 255 / 100;
        String resourceName = embeddedInfo.getAudioValue();
        int audioType = embeddedInfo.getAudioType();
        AudioPlayer audioPlayer = new AudioPlayer( right - left, bottom - top, resourceName, audioType);
        Bitmap reSizeBitmap = audioPlayer.getMediaBitmap();
    	if (isDouble) {
    		audioPlayer.setLeft(embeddedInfo.getLeft());
    		audioPlayer.setRight(embeddedInfo.getLeft() + embeddedInfo.getWidth());
    		audioPlayer.setTop(embeddedInfo.getTop());
    		audioPlayer.setBottom(embeddedInfo.getTop() + embeddedInfo.getHeight());
    		audioPlayer.setWidth(embeddedInfo.getWidth());
    		audioPlayer.setHeight(embeddedInfo.getHeight());
    		this.__paintAudioL.add(audioPlayer);
		}
		Rect src = new Rect(0, 0, right - left, bottom - top);
		RectF dest = new RectF(left, top, right, bottom);
		Bitmap rsize =  Bitmap.createScaledBitmap(reSizeBitmap, right - left, bottom - top, true);
		canvas.drawBitmap(rsize, src, dest, paint);
		rsize.recycle();
		audioPlayer.recycle();
	}

	/**
	 * Left-page version of drawGif; its two modes place the rectangle exactly as drawLeftAudio
	 * does.
	 */
	public void drawLeftGif(int cwidth, int cheight, GifEmbeddedInfo embeddedInfo, Canvas canvas, Bitmap bitmap, 
			boolean isDouble) {
		int left = 0;
		int top = 0;
		int right = 0;
		int bottom = 0;
		Paint paint_1 =new Paint();
		Paint paint = new Paint();
		double leftborder = ImageResource.Instance().getLeftBorder();
		if (isDouble) {
			double dLeft  = ((this.__imageWidth/2) - (this.__imageWidth/leftborder)) * embeddedInfo.getLeft() + (this.__imageWidth/leftborder);
			double dRight = dLeft + embeddedInfo.getWidth() * ((this.__imageWidth/2) - (this.__imageWidth/leftborder));
			double dTop   = embeddedInfo.getTop() * this.__imageHeight;
			double dBottom= dTop + embeddedInfo.getHeight() * this.__imageHeight;
			
			left = (int)(this.__zoom * (dLeft - __moveRatioX * this.__imageWidth) + cwidth / 2);
			right = (int)(this.__zoom * (dRight - __moveRatioX * this.__imageWidth) + cwidth / 2);
			top = (int)(this.__zoom * (dTop - __moveRatioY * this.__imageHeight) + cheight / 2);
			bottom = (int)(this.__zoom * (dBottom - __moveRatioY * this.__imageHeight) + cheight / 2);
		} else {
			left =  (int)((this.__imageWidth/leftborder) + embeddedInfo.getLeft() * (int)((this.__imageWidth/2) - (this.__imageWidth/leftborder)));
			right = (int)(left + embeddedInfo.getWidth() * (int)((this.__imageWidth/2) - (this.__imageWidth/leftborder)));
			top = (int)(embeddedInfo.getTop() * this.__imageHeight);
			bottom = (int)(top + embeddedInfo.getHeight() * this.__imageHeight);
		}
		int alpha = embeddedInfo.getAlpha() * 255 / 100;
		Rect src = new Rect(0, 0, right - left, bottom - top);
		RectF dest = new RectF(left, top, right, bottom);

		// 动画
		paint_1.setAlpha(alpha);
		Bitmap reSizeBitmap = Bitmap.createScaledBitmap(bitmap, right - left, bottom - top, true);
		canvas.drawBitmap(reSizeBitmap, src, dest, paint_1);
		reSizeBitmap.recycle();
	}
	
	/**
	 * Left-page version of drawImage. Its single mode keeps the page width as a double rather than
	 * truncating it, so results can round differently from the other left-page single modes.
	 */
	public void drawLeftImage(int cwidth, int cheight, ImageEmbeddedInfo embeddedInfo, Canvas canvas, boolean isDouble) {
		int left = 0;
		int top = 0;
		int right = 0;
		int bottom = 0;
		Paint paint = new Paint();
		double leftborder = ImageResource.Instance().getLeftBorder();
		if (isDouble) {
			double dLeft  = ((this.__imageWidth/2) - (this.__imageWidth/leftborder)) * embeddedInfo.getLeft() + (this.__imageWidth/leftborder);
			double dRight = dLeft + embeddedInfo.getWidth() * ((this.__imageWidth/2) - (this.__imageWidth/leftborder));
			double dTop   = embeddedInfo.getTop() * this.__imageHeight; 
			double dBottom= dTop + embeddedInfo.getHeight() * this.__imageHeight;
			
			left = (int)(this.__zoom * (dLeft - __moveRatioX * this.__imageWidth) + cwidth / 2);
			right = (int)(this.__zoom * (dRight - __moveRatioX * this.__imageWidth) + cwidth / 2);
			top = (int)(this.__zoom * (dTop - __moveRatioY * this.__imageHeight) + cheight / 2);
			bottom = (int)(this.__zoom * (dBottom - __moveRatioY * this.__imageHeight) + cheight / 2);
		} else {
			double dLeft  = ((this.__imageWidth/2) - (this.__imageWidth/leftborder)) * embeddedInfo.getLeft() + (this.__imageWidth/leftborder);
			
			left =  (int)(dLeft);
			right = (int)(left + ((this.__imageWidth/2) - (this.__imageWidth/leftborder)) * embeddedInfo.getWidth());
			top =   (int)(embeddedInfo.getTop() * this.__imageHeight);
			bottom = (int)(top + embeddedInfo.getHeight() * this.__imageHeight);
		}
		int alpha = embeddedInfo.getAlpha() * 255 / 100;
		paint.setAlpha(alpha);
		String imageResource = embeddedInfo.getImageResource();
		Bitmap bitmap = ImageResource.Instance().getImage(imageResource);
		Rect src = new Rect(0, 0, right - left, bottom - top);
		RectF dest = new RectF(left, top, right, bottom);
		Bitmap reSizeBitmap =  Bitmap.createScaledBitmap(bitmap, right - left, bottom - top, true);
		canvas.drawBitmap(reSizeBitmap, src, dest, paint);
		reSizeBitmap.recycle();
	}
	/**
	 * Outlines a link on the left page as a blue, anti-aliased rounded rectangle with a 2-pixel
	 * stroke and corner radius 5. It always goes through zoom and pan; width and height are the
	 * canvas size.
	 */
	public void drawLeftLinkRect(float width, float height, LinkEmbeddedInfo embeddedInfo, Canvas canvas) {
		double leftborder = ImageResource.Instance().getLeftBorder();
		double dLeft  = ((this.__imageWidth/2) - (this.__imageWidth/leftborder)) * embeddedInfo.getLeft() + (this.__imageWidth/leftborder);
		double dRight = dLeft + embeddedInfo.getWidth() * ((this.__imageWidth/2) - (this.__imageWidth/leftborder));
		double dTop   = embeddedInfo.getTop() * this.__imageHeight; 
		double dBottom= dTop + embeddedInfo.getHeight() * this.__imageHeight;
		float left = (float) (width / 2 + this.__zoom * (dLeft - __moveRatioX * this.__imageWidth));
		float right = (float) (width / 2 + this.__zoom * (dRight - __moveRatioX * this.__imageWidth));
		float top = (float) (height / 2 + this.__zoom * (dTop - __moveRatioY * this.__imageHeight));
		float bottom = (float) (height / 2 + this.__zoom * (dBottom - __moveRatioY * this.__imageHeight));
		Paint paint = new Paint();
		paint.setColor(Color.BLUE);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);

        RectF linkRect = new RectF(left,top,right,bottom);
		
		canvas.drawRoundRect(linkRect,5,5,paint);
	}

	/**
	 * Draws a text item on the left page: an optional background box, then the text wrapped by
	 * autoSplit to the box width and set line by line from the top.
	 */
	public void drawLeftText(int cwidth, int cheight, TextEmbeddedInfo embeddedInfo, Canvas canvas, boolean isDouble) {
		int left = 0;
		int top = 0;
		int right = 0;
		int bottom = 0;
		Paint paint = new Paint();
        Paint paint1 = new Paint();
		double leftborder = ImageResource.Instance().getLeftBorder();
		float fontSize = embeddedInfo.getFontSize();
		if (isDouble) {
			double dLeft  = ((this.__imageWidth/2) - (this.__imageWidth/leftborder)) * embeddedInfo.getLeft() + (this.__imageWidth/leftborder);
			double dRight = dLeft + embeddedInfo.getWidth() * ((this.__imageWidth/2) - (this.__imageWidth/leftborder));
			double dTop   = embeddedInfo.getTop() * this.__imageHeight;
			double dBottom= dTop + embeddedInfo.getHeight() * this.__imageHeight;
			
			left = (int)(this.__zoom * (dLeft - __moveRatioX * this.__imageWidth) + cwidth / 2);
			right = (int)(this.__zoom * (dRight - __moveRatioX * this.__imageWidth) + cwidth / 2);
			top = (int)(this.__zoom * (dTop - __moveRatioY * this.__imageHeight) + cheight / 2);
			bottom = (int)(this.__zoom * (dBottom - __moveRatioY * this.__imageHeight) + cheight / 2);
		} else {
			left =  (int)((this.__imageWidth/leftborder) + embeddedInfo.getLeft() * (int)((this.__imageWidth/2) - (this.__imageWidth/leftborder)));
			right = (int)(left + embeddedInfo.getWidth() * (int)((this.__imageWidth/2) - (this.__imageWidth/leftborder)));
			top = (int)(embeddedInfo.getTop() * this.__imageHeight);
			bottom = (int)(top + embeddedInfo.getHeight() * this.__imageHeight);
		}
		int alpha = embeddedInfo.getAlpha() * 255 / 100;
		String text = embeddedInfo.getText();
		int fontType = embeddedInfo.getFontType();
		int fcolor = embeddedInfo.getFontColor();
		int bcolor = embeddedInfo.getBackColor();
		boolean bold = embeddedInfo.getIsBold();
		boolean italic = embeddedInfo.getIsItalic();
		boolean isUnderline = embeddedInfo.getIsUndline();
		boolean fillBackground = embeddedInfo.getFillBackground();
		// The background rectangle is always drawn, but with alpha 0 when fillBackground is off,
		// which leaves it invisible. Otherwise it uses the item's alpha. The text's own alpha
		// comes only from the font colour.
		paint.setColor(bcolor);
		if (!fillBackground) {
			paint.setAlpha(0);
		} else {
			paint.setAlpha(alpha);
		}
		paint1.setColor(fcolor);
	   	// Font size is cut to 19/20, scaled by zoom in double mode, then halved. Example: size 40
	   	// at zoom 1.5 becomes 38, then 57, then 28.5.
	   	fontSize = fontSize*19/20;
	   	if (isDouble) 
	   	{
	   		fontSize = fontSize * this.__zoom;
		}
	   	 fontSize = fontSize/2;
         paint1.setTextSize(fontSize);
         paint1.setUnderlineText(isUnderline);
         String typefaceStr = getFontType(fontType);
         // getIsBold returns 0..3, the same values as the Typeface constants NORMAL, BOLD, ITALIC
         // and BOLD_ITALIC.
         paint1.setTypeface(Typeface.create(typefaceStr, getIsBold(bold, italic)));
         RectF rectF = new RectF(left, top, right, bottom);
		canvas.drawRect(rectF, paint);
		paint1.setAntiAlias(true);
        // The draw filter is installed on the canvas itself, so anti-aliasing and bitmap filtering
        // stay on for everything drawn on that canvas afterwards, not just this text.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint.FontMetrics fontMetrics = paint1.getFontMetrics();
        float fontTotalHeight = fontMetrics.descent - fontMetrics.ascent;
        // Line step: the font's full height, descent minus ascent, plus its recommended leading.
        float offY = fontTotalHeight + fontMetrics.leading;
		
        int tWidth = right - left;
        ArrayList<String> textList = autoSplit(text, paint1, tWidth);
        // The first baseline sits one font size below the top of the box, and each later line
        // drops by offY. Null entries would be skipped without advancing y.
        float y = top;
 		y +=fontSize;
 		for (Iterator<String> iter = textList.iterator(); iter.hasNext();) {
 			String str = iter.next();
 			if(str != null){
         		canvas.drawText(str,left,y,paint1);
         		y += offY;
         	}
 		}
	}

	/**
	 * Draws the video's preview image, loaded by name from ImageResource, on the left page with
	 * the same placement rules as drawLeftAudio; no alpha is applied.
	 */
	public void drawLeftVideo(int cwidth, int cheight, VideoEmbeddedInfo embeddedInfo, Canvas canvas, boolean isDouble) {
		int left = 0;
		int top = 0;
		int right = 0;
		int bottom = 0;
		Paint paint = new Paint();
		double leftborder = ImageResource.Instance().getLeftBorder();
		if (isDouble) {
			double dLeft  = ((this.__imageWidth/2) - (this.__imageWidth/leftborder)) * embeddedInfo.getLeft() + (this.__imageWidth/leftborder);
			double dRight = dLeft + embeddedInfo.getWidth() * ((this.__imageWidth/2) - (this.__imageWidth/leftborder));
			double dTop   = embeddedInfo.getTop() * this.__imageHeight; 
			double dBottom= dTop + embeddedInfo.getHeight() * this.__imageHeight;
			
			left = (int)(this.__zoom * (dLeft - __moveRatioX * this.__imageWidth) + cwidth / 2);
			right = (int)(this.__zoom * (dRight - __moveRatioX * this.__imageWidth) + cwidth / 2);
			top = (int)(this.__zoom * (dTop - __moveRatioY * this.__imageHeight) + cheight / 2);
			bottom = (int)(this.__zoom * (dBottom - __moveRatioY * this.__imageHeight) + cheight / 2);
		} else {
			left =  (int)((this.__imageWidth/leftborder) + embeddedInfo.getLeft() * (int)((this.__imageWidth/2) - (this.__imageWidth/leftborder)));
			right = (int)(left + embeddedInfo.getWidth() * (int)((this.__imageWidth/2) - (this.__imageWidth/leftborder)));
			top = (int)(embeddedInfo.getTop() * this.__imageHeight);
			bottom = (int)(top + embeddedInfo.getHeight() * this.__imageHeight);
		}
		String imageResource = embeddedInfo.getPreviewImage();
		Bitmap bitmap = ImageResource.Instance().getImage(imageResource);
		Rect src = new Rect(0, 0, right - left, bottom - top);
		RectF dest = new RectF(left, top, right, bottom);
		Bitmap reSizeBitmap =  Bitmap.createScaledBitmap(bitmap, right - left, bottom - top, true);
		canvas.drawBitmap(reSizeBitmap, src, dest, paint);
		reSizeBitmap.recycle();
	}
	/**
	 * Whole-spread version of the link outline: fractions of the full image width and height,
	 * mapped through zoom and pan.
	 */
	public void drawLinkRect(float width, float height, LinkEmbeddedInfo embeddedInfo, Canvas canvas) {
		double dLeft  = embeddedInfo.getLeft() * this.__imageWidth;
		double dRight = dLeft + embeddedInfo.getWidth() * this.__imageWidth;
		double dTop   = embeddedInfo.getTop() * this.__imageHeight;
		double dBottom= dTop + embeddedInfo.getHeight() * this.__imageHeight;
		float left = (float) (width / 2 + this.__zoom * (dLeft - __moveRatioX * this.__imageWidth));
		float right = (float) (width / 2 + this.__zoom * (dRight - __moveRatioX * this.__imageWidth));
		float top = (float) (height / 2 + this.__zoom * (dTop - __moveRatioY * this.__imageHeight));
		float bottom = (float) (height / 2 + this.__zoom * (dBottom - __moveRatioY * this.__imageHeight));
		Paint paint = new Paint();
		paint.setColor(Color.BLUE);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);

        RectF linkRect = new RectF(left,top,right,bottom);
		
		canvas.drawRoundRect(linkRect,5,5,paint);
	}
	
	/**
	 * Right-page audio icon. Double mode keeps the player in __paintAudioR for setRightAudio;
	 * single mode places it in image pixels from the spine.
	 */
	public void drawRightAudio(int cwidth, int cheight, AudioEmbeddedInfo embeddedInfo, Canvas canvas, boolean isDouble) {
		int left = 0;
		int top = 0;
		int right = 0;
		int bottom = 0;
		Paint paint = new Paint();
		double rightborder = ImageResource.Instance().getRightBorder();
		if (isDouble) {
			double dLeft  = this.__imageWidth/2 + ((this.__imageWidth/2) - (this.__imageWidth/rightborder)) * embeddedInfo.getLeft();
			double dRight = dLeft + embeddedInfo.getWidth() * ((this.__imageWidth/2) - (this.__imageWidth/rightborder));
			double dTop   = embeddedInfo.getTop() * this.__imageHeight; 
			double dBottom= dTop + embeddedInfo.getHeight() * this.__imageHeight;
			
			left = (int)(this.__zoom * (dLeft - __moveRatioX * this.__imageWidth) + cwidth / 2);
			right = (int)(this.__zoom * (dRight - __moveRatioX * this.__imageWidth) + cwidth / 2);
			top = (int)(this.__zoom * (dTop - __moveRatioY * this.__imageHeight) + cheight / 2);
			bottom = (int)(this.__zoom * (dBottom - __moveRatioY * this.__imageHeight) + cheight / 2);
		} else {
			// Single mode: the spine offset and the page-relative offset are each truncated to an
			// int before being added.
			left =  (int)(this.__imageWidth/2) + (int)(embeddedInfo.getLeft() * (int)((this.__imageWidth/2) - (this.__imageWidth/rightborder)));
			right = (int)(left + embeddedInfo.getWidth() * (int)((this.__imageWidth/2) - (this.__imageWidth/rightborder)));
			top = (int)(embeddedInfo.getTop() * this.__imageHeight);
			bottom = (int)(top + embeddedInfo.getHeight() * this.__imageHeight);
		}
		int alpha = embeddedInfo.getAlpha() * 255 / 100;
        String resourceName = embeddedInfo.getAudioValue();
        int audioType = embeddedInfo.getAudioType();
        AudioPlayer audioPlayer = new AudioPlayer( right - left, bottom - top, resourceName, audioType);
        Bitmap reSizeBitmap = audioPlayer.getMediaBitmap();
    	if (isDouble) {
    		audioPlayer.setLeft(embeddedInfo.getLeft());
    		audioPlayer.setRight(embeddedInfo.getLeft() + embeddedInfo.getWidth());
    		audioPlayer.setTop(embeddedInfo.getTop());
    		audioPlayer.setBottom(embeddedInfo.getTop() + embeddedInfo.getHeight());
    		audioPlayer.setWidth(embeddedInfo.getWidth());
    		audioPlayer.setHeight(embeddedInfo.getHeight());
    		this.__paintAudioR.add(audioPlayer);
		}
		Rect src = new Rect(0, 0, right - left, bottom - top);
		RectF dest = new RectF(left, top, right, bottom);
		Bitmap rsize =  Bitmap.createScaledBitmap(reSizeBitmap, right - left, bottom - top, true);
		canvas.drawBitmap(rsize, src, dest, paint);
		rsize.recycle();
		audioPlayer.recycle();
	}

	/**
	 * Right-page version of drawGif, using the same placement as drawRightAudio.
	 */
	public void drawRightGif(int cwidth, int cheight, GifEmbeddedInfo embeddedInfo, Canvas canvas, Bitmap bitmap, 
			boolean isDouble) {
		int left = 0;
		int top = 0;
		int right = 0;
		int bottom = 0;
		Paint paint_1 =new Paint();
		Paint paint = new Paint();
		double rightborder = ImageResource.Instance().getRightBorder();
		if (isDouble) {
			double dLeft  = this.__imageWidth/2 + ((this.__imageWidth/2) - (this.__imageWidth/rightborder)) * embeddedInfo.getLeft();
			double dRight = dLeft + embeddedInfo.getWidth() * ((this.__imageWidth/2) - (this.__imageWidth/rightborder));
			double dTop   = embeddedInfo.getTop() * this.__imageHeight; 
			double dBottom= dTop + embeddedInfo.getHeight() * this.__imageHeight;
			
			left = (int)(this.__zoom * (dLeft - __moveRatioX * this.__imageWidth) + cwidth / 2);
			right = (int)(this.__zoom * (dRight - __moveRatioX * this.__imageWidth) + cwidth / 2);
			top = (int)(this.__zoom * (dTop - __moveRatioY * this.__imageHeight) + cheight / 2);
			bottom = (int)(this.__zoom * (dBottom - __moveRatioY * this.__imageHeight) + cheight / 2);
		} else {
			left =  (int)(this.__imageWidth/2) + (int)(embeddedInfo.getLeft() * (int)((this.__imageWidth/2) - (this.__imageWidth/rightborder)));
			right = (int)(left + embeddedInfo.getWidth() * (int)((this.__imageWidth/2) - (this.__imageWidth/rightborder)));
			top = (int)(embeddedInfo.getTop() * this.__imageHeight);
			bottom = (int)(top + embeddedInfo.getHeight() * this.__imageHeight);
		}
		int alpha = embeddedInfo.getAlpha() * 255 / 100;
		Rect src = new Rect(0, 0, right - left, bottom - top);
		RectF dest = new RectF(left, top, right, bottom);

		// 动画
		paint_1.setAlpha(alpha);
		Bitmap reSizeBitmap = Bitmap.createScaledBitmap(bitmap, right - left, bottom - top, true);
		canvas.drawBitmap(reSizeBitmap, src, dest, paint_1);
		reSizeBitmap.recycle();
	}

	/**
	 * Right-page version of drawImage, using the same placement as drawRightAudio.
	 */
	public void drawRightImage(int cwidth, int cheight, ImageEmbeddedInfo embeddedInfo, Canvas canvas, boolean isDouble) {
		int left = 0;
		int top = 0;
		int right = 0;
		int bottom = 0;
		Paint paint = new Paint();
		double rightborder = ImageResource.Instance().getRightBorder();
		if (isDouble) {
			double dLeft  = this.__imageWidth/2 + ((this.__imageWidth/2) - (this.__imageWidth/rightborder)) * embeddedInfo.getLeft();
			double dRight = dLeft + embeddedInfo.getWidth() * ((this.__imageWidth/2) - (this.__imageWidth/rightborder));
			double dTop   = embeddedInfo.getTop() * this.__imageHeight; 
			double dBottom= dTop + embeddedInfo.getHeight() * this.__imageHeight;
			
			left = (int)(this.__zoom * (dLeft - __moveRatioX * this.__imageWidth) + cwidth / 2);
			right = (int)(this.__zoom * (dRight - __moveRatioX * this.__imageWidth) + cwidth / 2);
			top = (int)(this.__zoom * (dTop - __moveRatioY * this.__imageHeight) + cheight / 2);
			bottom = (int)(this.__zoom * (dBottom - __moveRatioY * this.__imageHeight) + cheight / 2);
		} else {
			left =  (int)(this.__imageWidth/2) + (int)(embeddedInfo.getLeft() * (int)((this.__imageWidth/2) - (this.__imageWidth/rightborder)));
			right = (int)(left + embeddedInfo.getWidth() * (int)((this.__imageWidth/2) - (this.__imageWidth/rightborder)));
			top = (int)(embeddedInfo.getTop() * this.__imageHeight);
			bottom = (int)(top + embeddedInfo.getHeight() * this.__imageHeight);
		}
		int alpha = embeddedInfo.getAlpha() * 255 / 100;
		paint.setAlpha(alpha);
		String imageResource = embeddedInfo.getImageResource();
		Bitmap bitmap = ImageResource.Instance().getImage(imageResource);
		Rect src = new Rect(0, 0, right - left, bottom - top);
		RectF dest = new RectF(left, top, right, bottom);
		Bitmap reSizeBitmap =  Bitmap.createScaledBitmap(bitmap, right - left, bottom - top, true);
		canvas.drawBitmap(reSizeBitmap, src, dest, paint);
		reSizeBitmap.recycle();
	}
	/**
	 * Outlines a link on the right page, with x fractions measured from the spine; the style
	 * matches drawLeftLinkRect.
	 */
	public void drawRightLinkRect(float width, float height, LinkEmbeddedInfo embeddedInfo, Canvas canvas) {
		double rightborder = ImageResource.Instance().getRightBorder();
		double dLeft  = this.__imageWidth/2 + ((this.__imageWidth/2) - (this.__imageWidth/rightborder)) * embeddedInfo.getLeft();
		double dRight = dLeft + embeddedInfo.getWidth() * ((this.__imageWidth/2) - (this.__imageWidth/rightborder));
		double dTop   = embeddedInfo.getTop() * this.__imageHeight; 
		double dBottom= dTop + embeddedInfo.getHeight() * this.__imageHeight;
		float left = (float) (width / 2 + this.__zoom * (dLeft - __moveRatioX * this.__imageWidth));
		float right = (float) (width / 2 + this.__zoom * (dRight - __moveRatioX * this.__imageWidth));
		float top = (float) (height / 2 + this.__zoom * (dTop - __moveRatioY * this.__imageHeight));
		float bottom = (float) (height / 2 + this.__zoom * (dBottom - __moveRatioY * this.__imageHeight));
		Paint paint = new Paint();
		paint.setColor(Color.BLUE);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);//设置画笔的样式为空心图形
		paint.setStrokeWidth(2);

        RectF linkRect = new RectF(left,top,right,bottom);
		
		canvas.drawRoundRect(linkRect,5,5,paint);
	}

	/**
	 * Right-page version of drawLeftText, with the same background rule and the same font-size
	 * steps, including the final halving.
	 */
	public void drawRightText(int cwidth, int cheight, TextEmbeddedInfo embeddedInfo, Canvas canvas, boolean isDouble) {
		int left = 0;
		int top = 0;
		int right = 0;
		int bottom = 0;
		Paint paint = new Paint();
        Paint paint1 = new Paint();
		double rightborder = ImageResource.Instance().getRightBorder();
		float fontSize = embeddedInfo.getFontSize();
		if (isDouble) {
			double dLeft  = this.__imageWidth/2 + ((this.__imageWidth/2) - (this.__imageWidth/rightborder)) * embeddedInfo.getLeft();
			double dRight = dLeft + embeddedInfo.getWidth() * ((this.__imageWidth/2) - (this.__imageWidth/rightborder));
			double dTop   = embeddedInfo.getTop() * this.__imageHeight; 
			double dBottom= dTop + embeddedInfo.getHeight() * this.__imageHeight;
			left = (int)(this.__zoom * (dLeft - __moveRatioX * this.__imageWidth) + cwidth / 2);
			right = (int)(this.__zoom * (dRight - __moveRatioX * this.__imageWidth) + cwidth / 2);
			top = (int)(this.__zoom * (dTop - __moveRatioY * this.__imageHeight) + cheight / 2);
			bottom = (int)(this.__zoom * (dBottom - __moveRatioY * this.__imageHeight) + cheight / 2);
		} else {
			left =  (int)(this.__imageWidth/2) + (int)(embeddedInfo.getLeft() * (int)((this.__imageWidth/2) - (this.__imageWidth/rightborder)));
			right = (int)(left + embeddedInfo.getWidth() * (int)((this.__imageWidth/2) - (this.__imageWidth/rightborder)));
			top = (int)(embeddedInfo.getTop() * this.__imageHeight);
			bottom = (int)(top + embeddedInfo.getHeight() * this.__imageHeight);
		}
		int alpha = embeddedInfo.getAlpha() * 255 / 100;
		String text = embeddedInfo.getText();
		int fontType = embeddedInfo.getFontType();
		int fcolor = embeddedInfo.getFontColor();
		int bcolor = embeddedInfo.getBackColor();
		boolean bold = embeddedInfo.getIsBold();
		boolean italic = embeddedInfo.getIsItalic();
		boolean isUnderline = embeddedInfo.getIsUndline();
		boolean fillBackground = embeddedInfo.getFillBackground();
		paint.setColor(bcolor);
		if (!fillBackground) {
			paint.setAlpha(0);
		} else {
			paint.setAlpha(alpha);
		}
		paint1.setColor(fcolor);
	   	fontSize = fontSize*19/20;
	   	if (isDouble) 
	   	{
	   		fontSize = fontSize * this.__zoom;
		}
	   	 fontSize = fontSize/2;
         paint1.setTextSize(fontSize);
         paint1.setUnderlineText(isUnderline);
         String typefaceStr = getFontType(fontType);
         paint1.setTypeface(Typeface.create(typefaceStr, getIsBold(bold, italic)));
         RectF rectF = new RectF(left, top, right, bottom);
		canvas.drawRect(rectF, paint);
		paint1.setAntiAlias(true);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint.FontMetrics fontMetrics = paint1.getFontMetrics();
        float fontTotalHeight = fontMetrics.descent - fontMetrics.ascent;
        float offY = fontTotalHeight + fontMetrics.leading;
        int tWidth = right - left;
        ArrayList<String> textList = autoSplit(text, paint1, tWidth);
        float y = top;
 		y +=fontSize;
 		for (Iterator<String> iter = textList.iterator(); iter.hasNext();) {
 			String str = iter.next();
 			if(str != null){
         		canvas.drawText(str,left,y,paint1);
         		y += offY;
         	}
 		}
	}

	/**
	 * Draws the video's preview image on the right page, using the same placement as
	 * drawRightAudio and no alpha.
	 */
	public void drawRightVideo(int cwidth, int cheight, VideoEmbeddedInfo embeddedInfo, Canvas canvas, boolean isDouble) {
		int left = 0;
		int top = 0;
		int right = 0;
		int bottom = 0;
		Paint paint = new Paint();
		double rightborder = ImageResource.Instance().getRightBorder();
		if (isDouble) {
			double dLeft  = this.__imageWidth/2 + ((this.__imageWidth/2) - (this.__imageWidth/rightborder)) * embeddedInfo.getLeft();
			double dRight = dLeft + embeddedInfo.getWidth() * ((this.__imageWidth/2) - (this.__imageWidth/rightborder));
			double dTop   = embeddedInfo.getTop() * this.__imageHeight; 
			double dBottom= dTop + embeddedInfo.getHeight() * this.__imageHeight;
			
			left = (int)(this.__zoom * (dLeft - __moveRatioX * this.__imageWidth) + cwidth / 2);
			right = (int)(this.__zoom * (dRight - __moveRatioX * this.__imageWidth) + cwidth / 2);
			top = (int)(this.__zoom * (dTop - __moveRatioY * this.__imageHeight) + cheight / 2);
			bottom = (int)(this.__zoom * (dBottom - __moveRatioY * this.__imageHeight) + cheight / 2);
		} else {
			left =  (int)(this.__imageWidth/2) + (int)(embeddedInfo.getLeft() * (int)((this.__imageWidth/2) - (this.__imageWidth/rightborder)));
			right = (int)(left + embeddedInfo.getWidth() * (int)((this.__imageWidth/2) - (this.__imageWidth/rightborder)));
			top = (int)(embeddedInfo.getTop() * this.__imageHeight);
			bottom = (int)(top + embeddedInfo.getHeight() * this.__imageHeight);
		}
		String imageResource = embeddedInfo.getPreviewImage();
		Bitmap bitmap = ImageResource.Instance().getImage(imageResource);
		Rect src = new Rect(0, 0, right - left, bottom - top);
		RectF dest = new RectF(left, top, right, bottom);
		Bitmap reSizeBitmap =  Bitmap.createScaledBitmap(bitmap, right - left, bottom - top, true);
		canvas.drawBitmap(reSizeBitmap, src, dest, paint);
		reSizeBitmap.recycle();
	}

	/**
	 * Draws a text item placed on the whole spread or relative to the canvas. The size is 19/20 of
	 * the stored size, times zoom in double mode, but unlike the left and right variants it is not
	 * halved: 40 at zoom 1.5 gives 57.
	 */
	public void drawText(int cwidth, int cheight, TextEmbeddedInfo embeddedInfo, Canvas canvas, boolean isDouble) {
		int left = 0;
		int top = 0;
		int right = 0;
		int bottom = 0;
		Paint paint = new Paint();
        Paint paint1 = new Paint();
		float fontSize = embeddedInfo.getFontSize();
		if (isDouble) {
			double dLeft  = embeddedInfo.getLeft() * this.__imageWidth;
			double dRight = dLeft + embeddedInfo.getWidth() * this.__imageWidth;
			double dTop   = embeddedInfo.getTop() * this.__imageHeight;
			double dBottom= dTop + embeddedInfo.getHeight() * this.__imageHeight;
			
			left = (int)(this.__zoom * (dLeft - __moveRatioX * this.__imageWidth) + cwidth / 2);
			right = (int)(this.__zoom * (dRight - __moveRatioX * this.__imageWidth) + cwidth / 2);
			top = (int)(this.__zoom * (dTop - __moveRatioY * this.__imageHeight) + cheight / 2);
			bottom = (int)(this.__zoom * (dBottom - __moveRatioY * this.__imageHeight) + cheight / 2);
		} else {
			left = (int)(embeddedInfo.getLeft() * (float)cwidth);
			right = (int)(left + embeddedInfo.getWidth() * (float)cwidth);
			top = (int)(embeddedInfo.getTop() * (float)cheight);
			bottom = (int)(top + embeddedInfo.getHeight() * (float)cheight);
		}
		int alpha = embeddedInfo.getAlpha() * 255 / 100;
		String text = embeddedInfo.getText();
		int fontType = embeddedInfo.getFontType();
		int fcolor = embeddedInfo.getFontColor();
		int bcolor = embeddedInfo.getBackColor();
		boolean bold = embeddedInfo.getIsBold();
		boolean italic = embeddedInfo.getIsItalic();
		boolean isUnderline = embeddedInfo.getIsUndline();
		boolean fillBackground = embeddedInfo.getFillBackground();
		paint.setColor(bcolor);
		if (!fillBackground) {
			paint.setAlpha(0);
		} else {
			paint.setAlpha(alpha);
		}
		paint1.setColor(fcolor);
	   	fontSize = fontSize*19/20;
	   	if (isDouble) 
	   	{
	   		fontSize = fontSize * this.__zoom;
		}
         paint1.setTextSize(fontSize);
         paint1.setUnderlineText(isUnderline);
         String typefaceStr = getFontType(fontType);
         paint1.setTypeface(Typeface.create(typefaceStr, getIsBold(bold, italic)));
         RectF rectF = new RectF(left, top, right, bottom);
		canvas.drawRect(rectF, paint);
		paint1.setAntiAlias(true);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint.FontMetrics fontMetrics = paint1.getFontMetrics();
        float fontTotalHeight = fontMetrics.descent - fontMetrics.ascent;
        float offY = fontTotalHeight + fontMetrics.leading;
		
        int tWidth = right - left;
        ArrayList<String> textList = autoSplit(text, paint1, tWidth);
        float y = top;
 		y +=fontSize;
 		for (Iterator<String> iter = textList.iterator(); iter.hasNext();) {
 			String str = iter.next();
 			if(str != null){
         		canvas.drawText(str,left,y,paint1);
         		y += offY;
         	}
 		}
	}

	/**
	 * Draws the video's preview image placed on the whole spread or relative to the canvas, with
	 * no alpha.
	 */
	public void drawVideo(int cwidth, int cheight, VideoEmbeddedInfo embeddedInfo, Canvas canvas, boolean isDouble) {
		int left = 0;
		int top = 0;
		int right = 0;
		int bottom = 0;
		Paint paint = new Paint();
		if (isDouble) {
			double dLeft  = embeddedInfo.getLeft() * this.__imageWidth;
			double dRight = dLeft + embeddedInfo.getWidth() * this.__imageWidth;
			double dTop   = embeddedInfo.getTop() * this.__imageHeight; 
			double dBottom= dTop + embeddedInfo.getHeight() * this.__imageHeight;
			
			left = (int)(this.__zoom * (dLeft - __moveRatioX * this.__imageWidth) + cwidth / 2);
			right = (int)(this.__zoom * (dRight - __moveRatioX * this.__imageWidth) + cwidth / 2);
			top = (int)(this.__zoom * (dTop - __moveRatioY * this.__imageHeight) + cheight / 2);
			bottom = (int)(this.__zoom * (dBottom - __moveRatioY * this.__imageHeight) + cheight / 2);
		} else {
			left = (int)(embeddedInfo.getLeft() * (float)cwidth);
			right = (int)(left + embeddedInfo.getWidth() * (float)cwidth);
			top = (int)(embeddedInfo.getTop() * (float)cheight);
			bottom = (int)(top + embeddedInfo.getHeight() * (float)cheight);
		}
		String imageResource = embeddedInfo.getPreviewImage();
		Bitmap bitmap = ImageResource.Instance().getImage(imageResource);
		Rect src = new Rect(0, 0, right - left, bottom - top);
		RectF dest = new RectF(left, top, right, bottom);
		Bitmap reSizeBitmap =  Bitmap.createScaledBitmap(bitmap, right - left, bottom - top, true);
		canvas.drawBitmap(reSizeBitmap, src, dest, paint);
		reSizeBitmap.recycle();
	}
	
	/**
	 * Clears the flag raised by init; isInit reports it.
	 */
	public void endInit() {
    	__initFlag = false;
	}
	
	/** Image-space x coordinate of a screen point. */
	public float fLeft(float x1, float y1, float x2, float y2) {
		return __moveRatioX * __imageWidth + ((2 * x2 - x1)/(2 * __zoom));
	}
	
	/** Image-space y coordinate of a screen point. */
	public float fTop(float x1, float y1, float x2, float y2) {
		return __moveRatioY * __imageHeight + ((2 * y2 - y1)/(2 * __zoom));
	}
	
	/**
	 * Reads the image size, sets both zoom and minimum zoom to the fit-whole-image value, then
	 * moves the pan to the lowest allowed fractions. Because the fitted image is no larger than
	 * the canvas on either axis, setRange yields limits of 0.5 there (up to float rounding), so
	 * the image starts centred.
	 */
	public void fit(int cwidth, int cheight, Bitmap img) {
		__imageWidth = img.getWidth();
		__imageHeight = img.getHeight();
		// Example: a 2000x1500 image on a 1000x1000 canvas gives min(0.5, 0.667) = 0.5.
		__zoom = Math.min(cwidth / __imageWidth, cheight / __imageHeight);
		__minZoom = __zoom;
		setRange(__imageWidth, __imageHeight, __zoom, cwidth, cheight);
		__moveRatioX = __minRatioX;
		__moveRatioY = __minRatioY;
	}
	
    /**
     * Players registered by drawAudio in double mode, in draw order. setAudio replaces entries by
     * index and initAudio swaps in a new empty list. The getter returns the live list, not a copy.
     */
    public ArrayList<AudioPlayer> __paintAudio = new ArrayList<AudioPlayer>();  
    public ArrayList<AudioPlayer> getAudioPlayer(){
        return __paintAudio;
    }
    
    /**
     * Converts a touch at (x, y) on a width x height view into fractions of the whole image and
     * asks ImageResource for the audio item there at index idx. Example: view 1000 wide, zoom 0.5,
     * pan 0.5, image 2000, x = 750 gives 1000 + 500 / 1 = 1500, an xRate of 0.75.
     */
    public AudioEmbeddedInfo getAudioValue(float width, float height, float x, float y, int idx) {
		float	left   = __moveRatioX * __imageWidth + ((2 * x - width)/(2 * __zoom)); 
		float	top   = __moveRatioY * __imageHeight + ((2 * y - height)/(2 * __zoom));
		double xRate  = left / __imageWidth;
		double yRate  = top  / __imageHeight;	
		ImageResource img = ImageResource.Instance();
		return img.getAudioValue(xRate,yRate,idx);
	}
    /**
     * Left-page counterpart of __paintAudio, filled by drawLeftAudio in double mode and updated by
     * setLeftAudio.
     */
    public ArrayList<AudioPlayer> __paintAudioL = new ArrayList<AudioPlayer>();  
    public ArrayList<AudioPlayer> getAudioPlayerL(){
        return __paintAudioL;
    }
    /**
     * Right-page counterpart of __paintAudio, filled by drawRightAudio in double mode and updated
     * by setRightAudio.
     */
    public ArrayList<AudioPlayer> __paintAudioR = new ArrayList<AudioPlayer>();  
    public ArrayList<AudioPlayer> getAudioPlayerR(){
        return __paintAudioR;
    }

	public float getDistance() {
		return __distance;
	}
	
	/**
	 * Looks up the audio item under a touch on a spread, choosing the page from the flags left by
	 * the last area test rather than testing the touch again.
	 */
	public AudioEmbeddedInfo getDoubleAudioValue(float width, float height, float x, float y, int idx) {
		   	AudioEmbeddedInfo info = new AudioEmbeddedInfo();
		   	boolean isL = __isInLeftArea;
		   	boolean isR = __isInRightArea; 
		    // Index 0 has only a right-hand page and the last index only a left-hand page. In
		    // between, the left page is idx and the right page idx + 1. If both flags are set, the
		    // right page's result wins because it is assigned last. With neither flag set, the new
		    // empty info made above is returned.
		    if (idx == 0) 
		    {   
		    	if (isR) 
		    	{
		    		info = getRightAudioValue(width, height, x, y,idx);
				}
		    } else if (idx == ImageResource.Instance().imageCount()-1) {
		    	if (isL) 
				{
		    		info = getLeftAudioValue(width, height, x, y,idx);
				}
		    } else {
		    	if (idx>0 && idx < ImageResource.Instance().imageCount()-1 && isL) 
				{
		    		info = getLeftAudioValue(width, height,x,y,idx);
				}
		    
		    	if (isR) 
		    	{
		    		info = getRightAudioValue(width, height,x,y,idx+1);
				}
		    }
		    return info;
		   
	}

	/**
	 * Same page selection as getDoubleAudioValue, returning an image item; it relies on flags set
	 * by isInDoubleImageArea.
	 */
	public ImageEmbeddedInfo getDoubleImageValue(float width, float height, float x, float y, int idx) {
		   	ImageEmbeddedInfo info = new ImageEmbeddedInfo();
		   	boolean isL = __isInLeftArea;
		   	boolean isR = __isInRightArea; 
		    if (idx == 0) 
		    {   
		    	if (isR) 
		    	{
		    		info = getRightImageValue(width, height, x,y,idx);
				}
		    } else if (idx == ImageResource.Instance().imageCount()-1) {
		    	if (isL) 
				{
		    		info = getLeftImageValue(width, height, x, y,idx);
				}
		    } else {
		    	if (idx>0 && idx < ImageResource.Instance().imageCount()-1 && isL) 
				{
		    		info = getLeftImageValue(width, height,x,y,idx);
				}
		    
		    	if (isR) 
		    	{
		    		info = getRightImageValue(width, height,x,y,idx+1);
				}
		    }
		    return info;
	}
	

	/**
	 * Same page selection as getDoubleAudioValue, returning a link item; it relies on flags set by
	 * isInDoubleLinkArea.
	 */
	public LinkEmbeddedInfo getDoubleLinkValue(float width, float height, float x, float y, int idx) {
			LinkEmbeddedInfo info = new LinkEmbeddedInfo();
		   	boolean isL = __isInLeftArea;
		   	boolean isR = __isInRightArea; 
		    if (idx == 0) 
		    {   
		    	if (isR) 
		    	{
		    		info = getRightLinkValue(width, height, x,y,idx);
				}
		    } else if (idx == ImageResource.Instance().imageCount()-1) {
		    	if (isL) 
				{
		    		info = getLeftLinkValue(width, height, x, y,idx);
				}
		    } else {
		    	if (idx>0 && idx < ImageResource.Instance().imageCount()-1 && isL) 
				{
		    		info = getLeftLinkValue(width, height,x,y,idx);
				}
		    
		    	if (isR) 
		    	{
		    		info = getRightLinkValue(width, height,x,y,idx+1);
				}
		    }
		    return info;
	}
	/**
	 * Same page selection as getDoubleAudioValue, returning a video item; it relies on flags set
	 * by isInDoubleVideoArea.
	 */
	public VideoEmbeddedInfo getDoubleVideoValue(float width, float height, float x, float y, int idx) {
			VideoEmbeddedInfo info = new VideoEmbeddedInfo();
		   	boolean isL = __isInLeftArea;
		   	boolean isR = __isInRightArea; 
		    if (idx == 0) 
		    {   
		    	if (isR) 
		    	{
		    		info = getRightVideoValue(width, height, x,y,idx);
				}
		    } else if (idx == ImageResource.Instance().imageCount()-1) {
		    	if (isL) 
				{
		    		info = getLeftVideoValue(width, height, x, y,idx);
				}
		    } else {
		    	if (idx>0 && idx < ImageResource.Instance().imageCount()-1 && isL) 
				{
		    		info = getLeftVideoValue(width, height,x,y,idx);
				}
		    
		    	if (isR) 
		    	{
		    		info = getRightVideoValue(width, height,x,y,idx+1);
				}
		    }
		    return info;
	}
	public Point getFinger() {
		return __finger;
	}

	/**
	 * Maps the stored font code to a family name for Typeface.create: 0 serif, 1 sans-serif, 2
	 * monospace. Any other code gives an empty name.
	 */
	public String getFontType(int fontType) {
		if (fontType == 0) 
		{
			return "serif";
		} else if (fontType == 1) 
		{
			return "sans-serif";
		} else if (fontType == 2) 
		{
			return "monospace";
		}
		return "";
	}

	public int getImageHeight() {
		return (int)__imageHeight;
	}
/**
 * Whole-image lookup for an embedded image: touch to image pixels through zoom and pan, then to
 * fractions of the full width and height.
 */
public ImageEmbeddedInfo getImageValue(float width, float height, float x, float y,int idx) {
		float	left   = __moveRatioX * __imageWidth + ((2 * x - width)/(2 * __zoom)); 
		float	top   = __moveRatioY * __imageHeight + ((2 * y - height)/(2 * __zoom));
		double xRate  = left / __imageWidth;
		double yRate  = top  / __imageHeight;	
		ImageResource img = ImageResource.Instance();
		return img.getImageValue(xRate,yRate,idx);
	}
	public int getImageWidth() {
		return (int)__imageWidth;
	}

	/**
	 * Combines the two flags into a Typeface style number: 3 for bold italic, 1 for bold, 2 for
	 * italic and 0 for plain.
	 */
	public int getIsBold(boolean bold, boolean italic) {
		if (bold && italic) 
		{
			return 3;
		} else if (bold) 
		{
			return 1;
		} else if (italic) 
		{
			return 2;
		}
		return 0;
	}
	
	public AudioPlayer getLeftAudioPlayer() {
		return __audioLeftPlayer;
	}
	/**
	 * Left-page lookup for an audio item: the touch is mapped to image pixels, then x is expressed
	 * as a fraction of the left page rather than the whole spread.
	 */
	public AudioEmbeddedInfo getLeftAudioValue(float width, float height, float x, float y,int idx) {
		float	left   = ((__moveRatioX * __imageWidth + ((2.0f * x - width)/(2.0f * __zoom))));  
		float	top    = ((__moveRatioY * __imageHeight + ((2.0f * y - height)/(2.0f * __zoom))));
		double pageWidth = ((__imageWidth/2f) - (__imageWidth/ImageResource.Instance().getLeftBorder()));
		double leftPage = ((double)__imageWidth/ImageResource.Instance().getLeftBorder());
		// xRate is 0 at the page's outer edge, __imageWidth / getLeftBorder(), and 1 at the spine.
		// Example: width 2000, divisor 20 and image x 550 give (550 - 100) / 900 = 0.5.
		double xRate  =  (left-leftPage) / pageWidth ;
		double yRate  =  top  / __imageHeight;	
		ImageResource img = ImageResource.Instance();
		return img.getAudioValue(xRate,yRate,idx);
	}
/**
 * Same left-page mapping as getLeftAudioValue, asking ImageResource for an image item.
 */
public ImageEmbeddedInfo getLeftImageValue(float width, float height, float x, float y,int idx) {
		float	left   = ((__moveRatioX * __imageWidth + ((2.0f * x - width)/(2.0f * __zoom))));  
		float	top    = ((__moveRatioY * __imageHeight + ((2.0f * y - height)/(2.0f * __zoom))));
		double pageWidth = ((__imageWidth/2f) - (__imageWidth/ImageResource.Instance().getLeftBorder()));
		double leftPage = ((double)__imageWidth/ImageResource.Instance().getLeftBorder());
		double xRate  =  (left-leftPage) / pageWidth ;
		double yRate  =  top  / __imageHeight;	
		ImageResource img = ImageResource.Instance();
		return img.getImageValue(xRate,yRate,idx);
	}
/**
 * Same left-page mapping as getLeftAudioValue, asking ImageResource for a link item.
 */
public LinkEmbeddedInfo getLeftLinkValue(float width, float height, float x, float y,int idx) {
	float	left   = ((__moveRatioX * __imageWidth + ((2.0f * x - width)/(2.0f * __zoom))));  
	float	top    = ((__moveRatioY * __imageHeight + ((2.0f * y - height)/(2.0f * __zoom))));
	double pageWidth = ((__imageWidth/2f) - (__imageWidth/ImageResource.Instance().getLeftBorder()));
	double leftPage = ((double)__imageWidth/ImageResource.Instance().getLeftBorder());
	double xRate  =  (left-leftPage) / pageWidth ;
	double yRate  =  top  / __imageHeight;	
	ImageResource img = ImageResource.Instance();
	return img.getLinkValue(xRate,yRate,idx);
}
/**
 * Same left-page mapping as getLeftAudioValue, asking ImageResource for a video item.
 */
public VideoEmbeddedInfo getLeftVideoValue(float width, float height, float x, float y,int idx) {
	float	left   = ((__moveRatioX * __imageWidth + ((2.0f * x - width)/(2.0f * __zoom))));  
	float	top    = ((__moveRatioY * __imageHeight + ((2.0f * y - height)/(2.0f * __zoom))));
	double pageWidth = ((__imageWidth/2f) - (__imageWidth/ImageResource.Instance().getLeftBorder()));
	double leftPage = ((double)__imageWidth/ImageResource.Instance().getLeftBorder());
	double xRate  =  (left-leftPage) / pageWidth ;
	double yRate  =  top  / __imageHeight;	
	ImageResource img = ImageResource.Instance();
	return img.getVideoValue(xRate,yRate,idx);
}
/**
 * Whole-image lookup for a link under a touch point, using the same inverse mapping as
 * getAudioValue.
 */
public LinkEmbeddedInfo getLinkValue(float width, float height, float x, float y,int idx) {
	float	left   = __moveRatioX * __imageWidth + ((2 * x - width)/(2 * __zoom));
	float	top    = __moveRatioY * __imageHeight + ((2 * y - height)/(2 * __zoom));
	double xRate  = left / __imageWidth;								
	double yRate  = top  / __imageHeight;
	ImageResource img = ImageResource.Instance();
	return img.getLinkValue(xRate,yRate,idx);
}
	public float getMinZoom() {
		return __minZoom;
	}

	/**
	 * Returns nothing. It records the image size and the fit-to-canvas minimum zoom without
	 * touching the current zoom or pan, so the next draw raises the zoom to the new minimum if
	 * needed.
	 */
	public void getMinZoom(int cwidth, int cheight, Bitmap img) {

		__imageWidth = img.getWidth();
		__imageHeight = img.getHeight();
		__minZoom = Math.min(cwidth / __imageWidth, cheight / __imageHeight);
	}

	public float getMoveRatioX() {
		return __moveRatioX;
	}

	public float getMoveRatioY() {
		return __moveRatioY;
	}

	public AudioPlayer getRightAudioPlayer() {
		return __audioRightPlayer;
	}
	/**
	 * Right-page lookup: xRate runs from 0 at the spine to 1 at __imageWidth / 2 + (__imageWidth /
	 * 2 - __imageWidth / getRightBorder()). Example: width 2000, divisor 20 and image x 1450 give
	 * 450 / 900 = 0.5.
	 */
	public AudioEmbeddedInfo getRightAudioValue(float width, float height, float x, float y,int idx) {
		float	left   = ((__moveRatioX * __imageWidth + ((2.0f * x - width)/(2.0f * __zoom))));  
		float	top    = ((__moveRatioY * __imageHeight + ((2.0f * y - height)/(2.0f * __zoom))));
		double pageWidth = (__imageWidth/2f);
		double rightPage = (double)__imageWidth/ImageResource.Instance().getRightBorder();
		double pageRatio = pageWidth-rightPage;
		double xRate  =  (left-pageWidth) / pageRatio ;
		double yRate  =  top  / __imageHeight;	
		ImageResource img = ImageResource.Instance();
		return img.getAudioValue(xRate,yRate,idx);
	}
	/**
	 * Same right-page mapping as getRightAudioValue, asking ImageResource for an image item.
	 */
	public ImageEmbeddedInfo getRightImageValue(float width, float height, float x, float y,int idx) {
		float	left   = ((__moveRatioX * __imageWidth + ((2.0f * x - width)/(2.0f * __zoom))));  
		float	top    = ((__moveRatioY * __imageHeight + ((2.0f * y - height)/(2.0f * __zoom))));
		double pageWidth = (__imageWidth/2f);
		double rightPage = (double)__imageWidth/ImageResource.Instance().getRightBorder();
		double pageRatio = pageWidth-rightPage;
		double xRate  =  (left-pageWidth) / pageRatio ;
		double yRate  =  top  / __imageHeight;	
		ImageResource img = ImageResource.Instance();
		return img.getImageValue(xRate,yRate,idx);
	}

	/**
	 * Same right-page mapping as getRightAudioValue, asking ImageResource for a link item.
	 */
	public LinkEmbeddedInfo getRightLinkValue(float width, float height, float x, float y,int idx) {
		float	left   = ((__moveRatioX * __imageWidth + ((2.0f * x - width)/(2.0f * __zoom))));  
		float	top    = ((__moveRatioY * __imageHeight + ((2.0f * y - height)/(2.0f * __zoom))));
		double pageWidth = (__imageWidth/2f);
		double rightPage = (double)__imageWidth/ImageResource.Instance().getRightBorder();
		double pageRatio = pageWidth-rightPage;
		double xRate  =  (left-pageWidth) / pageRatio ;
		double yRate  =  top  / __imageHeight;	
		ImageResource img = ImageResource.Instance();
		return img.getLinkValue(xRate,yRate,idx);
	}

	/**
	 * Same right-page mapping as getRightAudioValue, asking ImageResource for a video item.
	 */
	public VideoEmbeddedInfo getRightVideoValue(float width, float height, float x, float y,int idx) {
		float	left   = ((__moveRatioX * __imageWidth + ((2.0f * x - width)/(2.0f * __zoom))));  
		float	top    = ((__moveRatioY * __imageHeight + ((2.0f * y - height)/(2.0f * __zoom))));
		double pageWidth = (__imageWidth/2f);
		double rightPage = (double)__imageWidth/ImageResource.Instance().getRightBorder();
		double pageRatio = pageWidth-rightPage;
		double xRate  =  (left-pageWidth) / pageRatio ;
		double yRate  =  top  / __imageHeight;	
		ImageResource img = ImageResource.Instance();
		return img.getVideoValue(xRate,yRate,idx);
	}

	/**
	 * Whole-image lookup for a video item under a touch point, using the same inverse mapping as
	 * getAudioValue.
	 */
	public  VideoEmbeddedInfo getVideoValue(float width, float height, float x, float y,int idx) {
		float	left   = __moveRatioX * __imageWidth + ((2 * x - width)/(2 * __zoom));
		float	top    = __moveRatioY * __imageHeight + ((2 * y - height)/(2 * __zoom));
		double xRate  = left / __imageWidth;								
		double yRate  = top  / __imageHeight;
		ImageResource img = ImageResource.Instance();
		return img.getVideoValue(xRate,yRate,idx);
	}

	public float getZoom() {
		return __zoom;
	}

	/**
	 * Splits the zoom by a ratio without ever exceeding __zoom. For zoomRate 2 and zoom 1,
	 * getZoomX gives 1 and getZoomY gives 0.5; for zoomRate 0.5 they give 0.5 and 1.
	 */
	public float getZoomX(float zoomRate) {
		return Math.min(__zoom, __zoom * zoomRate);

	}

	public float getZoomY(float zoomRate) {
		return Math.min(__zoom, __zoom / zoomRate);
	}
	
	 /**
	  * Replaces the list rather than clearing it, so a list obtained earlier from getAudioPlayer
	  * keeps its old players. initAudioL and initAudioR do the same for the page lists.
	  */
	 public void initAudio() {
	        __paintAudio = null;
	        __paintAudio = new ArrayList<AudioPlayer>();
	    }
	 public void initAudioL() {
	        __paintAudioL = null;
	        __paintAudioL = new ArrayList<AudioPlayer>();
	    }
	 public void initAudioR() {
	        __paintAudioR = null;
	        __paintAudioR = new ArrayList<AudioPlayer>();
	    }
	 
	 /**
	  * Whole-image hit test for an audio item; it sets no page flags, unlike the left and right
	  * audio tests.
	  */
	 public boolean isInAudioArea(float width, float height, float x, float y,int idx) {
			float	left   = __moveRatioX * __imageWidth + ((2 * x - width)/(2 * __zoom));
			float	top    = __moveRatioY * __imageHeight + ((2 * y - height)/(2 * __zoom));
			double xRate  = left / __imageWidth;								
			double yRate  = top  / __imageHeight;
			ImageResource img = ImageResource.Instance();
			return img.isInAudioArea(xRate, yRate,idx);
	}
	 /**
	  * Hit test for an image item on a spread. It records which page matched in the left/right
	  * flags for the getDouble*Value calls that follow.
	  */
	 public boolean isInDoubleImageArea(float swidth, float sheight,
				float x, float y, int idx){
		    __isInRightArea = false;
		    __isInLeftArea = false;
		    boolean in = false;
		    // An idx below 0, or at or past the image count, tests nothing and returns false with
		    // both flags cleared.
		    if (idx == 0) 
		    {   
		    	if (isInRightImageArea(swidth, sheight, x, y, idx)) 
		    	{
		    		__isInRightArea = true;
		    		in = true;
				}
		    } else if (idx == ImageResource.Instance().imageCount()-1) {
		    	if (isInLeftImageArea(swidth, sheight, x, y,idx)) 
				{
		    		__isInLeftArea = true;
		    		in = true;
				}
		    } else if (idx>0 && idx < ImageResource.Instance().imageCount()-1) {
		    	// In the middle of the book both pages are tested, so both flags can end up set.
		    	boolean isL = isInLeftImageArea(swidth, sheight,x,y,idx);
		    	boolean isR = isInRightImageArea(swidth, sheight,x,y,idx+1);
		    	if (isL) 
				{
		    		__isInLeftArea = true;
		    		in = true;
				}
		    	if (isR) 
		    	{
		    		__isInRightArea = true;
		    		in = true;
				}
		    }
		    return in;
	 }
	 /**
	  * Same page logic as isInDoubleImageArea, testing for link items.
	  */
	 public boolean isInDoubleLinkArea(float swidth, float sheight,
				float x, float y, int idx){
		    __isInRightArea = false;
		    __isInLeftArea = false;
		    boolean in = false;
		    if (idx == 0) 
		    {   
		    	if (isInRightLinkArea(swidth, sheight, x,y,idx)) 
		    	{
		    		__isInRightArea = true;
		    		in = true;
				}
		    } else if (idx == ImageResource.Instance().imageCount()-1) {
		    	if (isInLeftLinkArea(swidth, sheight, x, y,idx)) 
				{
		    		__isInLeftArea = true;
		    		in = true;
				}
		    } else if (idx>0 && idx < ImageResource.Instance().imageCount()-1) {
		    	boolean isL = isInLeftLinkArea(swidth, sheight,x,y,idx);
		    	boolean isR = isInRightLinkArea(swidth, sheight,x,y,idx+1);
		    	if (isL) 
				{
		    		__isInLeftArea = true;
		    		in = true;
				}
		    	if (isR) 
		    	{
		    		__isInRightArea = true;
		    		in = true;
				}
		    }
		    return in;
	 }
	 /**
	  * Same page logic as isInDoubleImageArea, testing for text items.
	  */
	 public boolean isInDoubleTextArea(float swidth, float sheight,
				float x, float y, int idx){
		    __isInRightArea = false;
		    __isInLeftArea = false;
		    boolean in = false;
		    if (idx == 0) 
		    {   
		    	if (isInRightTextArea(swidth, sheight, x, y, idx)) 
		    	{
		    		__isInRightArea = true;
		    		in = true;
				}
		    } else if (idx == ImageResource.Instance().imageCount()-1) {
		    	if (isInLeftTextArea(swidth, sheight, x, y,idx)) 
				{
		    		__isInLeftArea = true;
		    		in = true;
				}
		    } else if (idx>0 && idx < ImageResource.Instance().imageCount()-1) {
		    	boolean isL = isInLeftTextArea(swidth, sheight,x,y,idx);
		    	boolean isR = isInRightTextArea(swidth, sheight,x,y,idx+1);
		    	if (isL) 
				{
		    		__isInLeftArea = true;
		    		in = true;
				}
		    	if (isR) 
		    	{
		    		__isInRightArea = true;
		    		in = true;
				}
		    }
		    return in;
	 }
	 /**
	  * Same page logic as isInDoubleImageArea, testing for video items.
	  */
	 public boolean isInDoubleVideoArea(float swidth, float sheight,
				float x, float y, int idx){
		    __isInRightArea = false;
		    __isInLeftArea = false;
		    boolean in = false;
		    if (idx == 0) 
		    {   
		    	if (isInRightVideoArea(swidth, sheight, x, y, idx)) 
		    	{
		    		__isInRightArea = true;
		    		in = true;
				}
		    } else if (idx == ImageResource.Instance().imageCount()-1) {
		    	if (isInLeftVideoArea(swidth, sheight, x, y, idx)) 
				{
		    		__isInLeftArea = true;
		    		in = true;
				}
		    } else if (idx>0 && idx < ImageResource.Instance().imageCount()-1) {
		    	boolean isL = isInLeftVideoArea(swidth, sheight,x,y,idx);
		    	boolean isR = isInRightVideoArea(swidth, sheight,x,y,idx+1);
		    	if (isL) 
				{
		    		__isInLeftArea = true;
		    		in = true;
				}
		    	if (isR) 
		    	{
		    		__isInRightArea = true;
		    		in = true;
				}
		    }
		    return in;
	 }
	 
	 
	 /**
	  * Whole-image hit test for an animated item, using fractions of the full image width and
	  * height.
	  */
	 public boolean isInGifArea(float width, float height, float x, float y,int idx) {
			float	left   = __moveRatioX * __imageWidth + ((2 * x - width)/(2 * __zoom));
			float	top    = __moveRatioY * __imageHeight + ((2 * y - height)/(2 * __zoom));
			double xRate  = left / __imageWidth;								
			double yRate  = top  / __imageHeight;
			ImageResource img = ImageResource.Instance();
			return img.isInGifArea(xRate, yRate,idx);
	}
	/**
	 * Whole-image hit test for an embedded image.
	 */
	public boolean isInImageArea(float width, float height, float x, float y,int idx) {
		float	left   = __moveRatioX * __imageWidth + ((2 * x - width)/(2 * __zoom));
		float	top    = __moveRatioY * __imageHeight + ((2 * y - height)/(2 * __zoom));
		double xRate  = left / __imageWidth;								
		double yRate  = top  / __imageHeight;
		ImageResource img = ImageResource.Instance();
		return img.isInImageArea(xRate, yRate,idx);
}
	/**
	 * True when the touch maps into the left half of the image: 0 < x <= width/2 and 0 < y <=
	 * height in image pixels. A point exactly on the spine also satisfies isInRightArea.
	 */
	public boolean isInLeftArea(float width, float height, float x, float y) {  
	    	float l = __moveRatioX * __imageWidth + ((2 * x - width)/(2 * __zoom)); 
			float t = __moveRatioY * __imageHeight + ((2 * y - height)/(2 * __zoom));  
			return (double)l <= (__imageWidth/2f) && t <= __imageHeight && l > 0 && t > 0;
	    }
	
	/**
	 * Sets the left flag and clears the right one before the lookup, whatever the lookup returns,
	 * then tests with left-page fractions as in getLeftAudioValue.
	 */
	public boolean isInLeftAudioArea(float width, float height, float x, float y,int idx) {
		float	left   = __moveRatioX * __imageWidth + ((2 * x - width)/(2 * __zoom));
		float	top    = __moveRatioY * __imageHeight + ((2 * y - height)/(2 * __zoom));
		double pageWidth = ((__imageWidth/2f) - (__imageWidth/ImageResource.Instance().getLeftBorder()));
		double leftPage = ((double)__imageWidth/ImageResource.Instance().getLeftBorder());
		double xRate  = (left-leftPage) / pageWidth;								
		double yRate  = top  / __imageHeight;
		__isInLeftArea = true;
		__isInRightArea = false;
		ImageResource img = ImageResource.Instance();
		return img.isInAudioArea(xRate, yRate,idx);
	}
	/**
	 * Left-page hit test for an image item; it leaves the page flags unchanged.
	 */
	public boolean isInLeftImageArea(float width, float height, float x, float y,int idx) {
		float	left   = __moveRatioX * __imageWidth + ((2 * x - width)/(2 * __zoom));
		float	top    = __moveRatioY * __imageHeight + ((2 * y - height)/(2 * __zoom));
		double pageWidth = ((__imageWidth/2f) - (__imageWidth/ImageResource.Instance().getLeftBorder()));
		double leftPage = ((double)__imageWidth/ImageResource.Instance().getLeftBorder());
		double xRate  = (left-leftPage) / pageWidth;								
		double yRate  = top  / __imageHeight;
		ImageResource img = ImageResource.Instance();
		return img.isInImageArea(xRate, yRate,idx);
	}
	public boolean isInLeftLinkArea(float width, float height, float x, float y,int idx) {
		float	left   = __moveRatioX * __imageWidth + ((2 * x - width)/(2 * __zoom));
		float	top    = __moveRatioY * __imageHeight + ((2 * y - height)/(2 * __zoom));
		double pageWidth = ((__imageWidth/2f) - (__imageWidth/ImageResource.Instance().getLeftBorder()));
		double leftPage = ((double)__imageWidth/ImageResource.Instance().getLeftBorder());
		double xRate  = (left-leftPage) / pageWidth;								
		double yRate  = top  / __imageHeight;
		ImageResource img = ImageResource.Instance();
		return img.isInLinkArea(xRate, yRate,idx);
	}
	public boolean isInLeftTextArea(float width, float height, float x, float y,int idx) {
		float	left   = __moveRatioX * __imageWidth + ((2 * x - width)/(2 * __zoom));
		float	top    = __moveRatioY * __imageHeight + ((2 * y - height)/(2 * __zoom));
		double pageWidth = ((__imageWidth/2f) - (__imageWidth/ImageResource.Instance().getLeftBorder()));
		double leftPage = ((double)__imageWidth/ImageResource.Instance().getLeftBorder());
		double xRate  = (left-leftPage) / pageWidth;								
		double yRate  = top  / __imageHeight;
		ImageResource img = ImageResource.Instance();
		return img.isInTextArea(xRate, yRate,idx);
	}
	public boolean isInLeftVideoArea(float width, float height, float x, float y,int idx) {
		float	left   = __moveRatioX * __imageWidth + ((2 * x - width)/(2 * __zoom));
		float	top    = __moveRatioY * __imageHeight + ((2 * y - height)/(2 * __zoom));
		double pageWidth = ((__imageWidth/2f) - (__imageWidth/ImageResource.Instance().getLeftBorder()));
		double leftPage = ((double)__imageWidth/ImageResource.Instance().getLeftBorder());
		double xRate  = (left-leftPage) / pageWidth;								
		double yRate  = top  / __imageHeight;
		ImageResource img = ImageResource.Instance();
		return img.isInVideoArea(xRate, yRate,idx);
	}
	public boolean isInLinkArea(float width, float height, float x, float y,int idx) {
		float	left   = __moveRatioX * __imageWidth + ((2 * x - width)/(2 * __zoom));
		float	top    = __moveRatioY * __imageHeight + ((2 * y - height)/(2 * __zoom));
		double xRate  = left / __imageWidth;								
		double yRate  = top  / __imageHeight;
		ImageResource img = ImageResource.Instance();
		return img.isInLinkArea(xRate, yRate, idx);
	}
	
	/**
	 * True when the touch maps into the right half: width/2 <= x < width and 0 < y <= height in
	 * image pixels.
	 */
	public boolean isInRightArea(float width, float height, float x, float y) {
		float l = __moveRatioX * __imageWidth + ((2 * x - width)/(2 * __zoom)); 
		float t = __moveRatioY * __imageHeight + ((2 * y - height)/(2 * __zoom));  
		return (double)l >= (__imageWidth/2f) && t <= __imageHeight && l < __imageWidth && t > 0;
	}
	/**
	 * Sets the right flag and clears the left one before the lookup, whatever it returns, then
	 * tests with right-page fractions as in getRightAudioValue.
	 */
	public boolean isInRightAudioArea(float width, float height, float x, float y,int idx) {
		float	left   = __moveRatioX * __imageWidth + ((2 * x - width)/(2 * __zoom));
		float	top    = __moveRatioY * __imageHeight + ((2 * y - height)/(2 * __zoom));
		double pageWidth = (__imageWidth/2f);
		double rightPage = (double)__imageWidth/ImageResource.Instance().getRightBorder();
		double pageRatio = pageWidth-rightPage;
		double xRate  = (left-pageWidth) / pageRatio ;								
		double yRate  = top  / __imageHeight;
		__isInRightArea = true;
		__isInLeftArea = false;
		ImageResource img = ImageResource.Instance();
		return img.isInAudioArea(xRate, yRate,idx);
	}
	/**
	 * Right-page hit test for an image item; it leaves the page flags unchanged.
	 */
	public boolean isInRightImageArea(float width, float height, float x, float y,int idx) {
		float	left   = __moveRatioX * __imageWidth + ((2 * x - width)/(2 * __zoom));
		float	top    = __moveRatioY * __imageHeight + ((2 * y - height)/(2 * __zoom));
		double pageWidth = (__imageWidth/2f);
		double rightPage = (double)__imageWidth/ImageResource.Instance().getRightBorder();
		double pageRatio = pageWidth-rightPage;
		double xRate  = (left-pageWidth) / pageRatio ;								
		double yRate  = top  / __imageHeight;
		ImageResource img = ImageResource.Instance();
		return img.isInImageArea(xRate, yRate,idx);
	}
	public boolean isInRightLinkArea(float width, float height, float x, float y,int idx) {
		float	left   = __moveRatioX * __imageWidth + ((2 * x - width)/(2 * __zoom));
		float	top    = __moveRatioY * __imageHeight + ((2 * y - height)/(2 * __zoom));
		double pageWidth = (__imageWidth/2f);
		double rightPage = (double)__imageWidth/ImageResource.Instance().getRightBorder();
		double pageRatio = pageWidth-rightPage;
		double xRate  = (left-pageWidth) / pageRatio ;								
		double yRate  = top  / __imageHeight;
		ImageResource img = ImageResource.Instance();
		return img.isInLinkArea(xRate, yRate,idx);
	}
	public boolean isInRightTextArea(float width, float height, float x, float y,int idx) {
		float	left   = __moveRatioX * __imageWidth + ((2 * x - width)/(2 * __zoom));
		float	top    = __moveRatioY * __imageHeight + ((2 * y - height)/(2 * __zoom));
		double pageWidth = (__imageWidth/2f);
		double rightPage = (double)__imageWidth/ImageResource.Instance().getRightBorder();
		double pageRatio = pageWidth-rightPage;
		double xRate  = (left-pageWidth) / pageRatio ;								
		double yRate  = top  / __imageHeight;
		ImageResource img = ImageResource.Instance();
		return img.isInTextArea(xRate, yRate,idx);
	}
	public boolean isInRightVideoArea(float width, float height, float x, float y,int idx) {
		float	left   = __moveRatioX * __imageWidth + ((2 * x - width)/(2 * __zoom));
		float	top    = __moveRatioY * __imageHeight + ((2 * y - height)/(2 * __zoom));
		double pageWidth = (__imageWidth/2f);
		double rightPage = (double)__imageWidth/ImageResource.Instance().getRightBorder();
		double pageRatio = pageWidth-rightPage;
		double xRate  = (left-pageWidth) / pageRatio ;								
		double yRate  = top  / __imageHeight;
		ImageResource img = ImageResource.Instance();
		return img.isInVideoArea(xRate, yRate,idx);
	}
	/**
	 * Whole-image hit test for a text item.
	 */
	public boolean isInTextArea(float width, float height, float x, float y,int idx) {
			float	left   = __moveRatioX * __imageWidth + ((2 * x - width)/(2 * __zoom));
			float	top    = __moveRatioY * __imageHeight + ((2 * y - height)/(2 * __zoom));
			double xRate  = left / __imageWidth;								
			double yRate  = top  / __imageHeight;
			ImageResource img = ImageResource.Instance();
			return img.isInTextArea(xRate, yRate,idx);
	}
	public boolean isInVideoArea(float width, float height, float x, float y,int idx) {
		float	left   = __moveRatioX * __imageWidth + ((2 * x - width)/(2 * __zoom));
		float	top    = __moveRatioY * __imageHeight + ((2 * y - height)/(2 * __zoom));
		double xRate  = left / __imageWidth;								
		double yRate  = top  / __imageHeight;
		ImageResource img = ImageResource.Instance();
		return img.isInVideoArea(xRate, yRate,idx);
	}
	
	public boolean isInit() {
		return __initFlag;
	}

	/**
	 * True once the pan has reached the right-hand limit from the last setRange; isMinRatioX tests
	 * the left-hand limit. With an image narrower than the canvas both limits are 0.5, so a
	 * centred pan makes both true.
	 */
	public boolean isMaxRatioX() {
		boolean b = false;
		b = (this.__moveRatioX >= this.__maxRatioX);
		return b;
	}

	public boolean isMinRatioX() {
		boolean b = false;
		b = (this.__moveRatioX <= this.__minRatioX);
		return b;
	}

	/**
	 * True when zoom is at or below __minZoom, which is the whole-image view once fit has run.
	 */
	public boolean isMinZoom() {
		boolean b = false;
		b = (this.__zoom <= this.__minZoom);
		return b;
	}

	/**
	 * Sets both fractions to -1, below any limit. The next draw's setRange raises them to the
	 * minimum, which shows the top-left corner when the image exceeds the canvas and centres it
	 * otherwise.
	 */
	public void moveToTopLeft() {
		__moveRatioX = -1;
		__moveRatioY = -1;
	}

	/**
	 * Clears the context and draws a centred loading message with the given icon centred
	 * horizontally above it, leaving a gap one icon height tall between them.
	 */
	public void paintLoading(PaintContext c, Bitmap loadpng) {

		c.setColor(Color.BLACK,Color.WHITE);
		c.initTypeface(20, Typeface.ITALIC);
		c.clear();
		int width_t = c.getStringWidth("Loading,please wait...");
		int height_t = c.getStringHeight();
		
		int ww = loadpng.getWidth();
		int wh = loadpng.getHeight();
		// Example: a 1000x800 context, text 300 wide and 20 tall, and a 64x64 icon give the icon
		// at x 468..532 and y 390 - 128 = 262 to 326, with the text drawn at (350, 390).
		int workWord = (c.getWidth()-ww)/2;
		int workX = (c.getWidth()-width_t)/2;
		int workY = (c.getHeight()- height_t)/2;
		Rect src = new Rect(0, 0, ww, wh);
		Rect dest = new Rect(workWord, workY-wh*2, workWord+ww, workY-wh);
		c.drawBitmap(loadpng, src, dest);
		c.drawString(workX, workY, "Loading,please wait...");
	}

	/**
	 * Spread version of pointPosition. The border zones are the outer tenths of the span that
	 * remains after removing viewWidth / getLeftBorder() from each side. Example: width 1000 with
	 * a divisor of 20 gives POINT_BORDER for x < 50 + 90 = 140 or x > 50 + 810 = 860.
	 */
	public int pointDoublePosition(float x, float y, float viewWidth, float viewHeight) {
		int position = POINT_CENTER;
		double leftborder = ImageResource.Instance().getLeftBorder(); 
		if (x < (float)((viewWidth*(1-2/leftborder)/10)+(viewWidth/leftborder)) ) 
		{
			position = POINT_BORDER;
		} else if (x > (float)((viewWidth/leftborder) + 9 * (viewWidth*(1-2/leftborder)) / 10)) 
		{
			position = POINT_BORDER;
		}
		return position;
	}

	/**
	 * Returns POINT_BORDER for the outer tenth on either side and POINT_CENTER otherwise; y and
	 * viewHeight are not read. Example: width 1000 gives POINT_BORDER for x < 100 or x > 900.
	 */
	public int pointPosition(float x, float y, float viewWidth, float viewHeight) {
		int position = POINT_CENTER;
		if (x < viewWidth / 10) {
			position = POINT_BORDER;
		} else if (x > 9 * viewWidth / 10) {
			position = POINT_BORDER;
		}
		return position;
	}

	/**
	 * Stores the zoom with no floor, unlike setZoom; draw clamps it on the next call.
	 */
	public void saveZoom(float zoomH) {
		this.__zoom = zoomH; 
	}
	
	 /**
	  * Recomputes the screen bounds of a registered player from the fractions drawAudio stored on
	  * it, writes them back as its seek bounds, then stores it at idx in __paintAudio. A null
	  * player is ignored. idx must be an existing index of that list, or ArrayList.set throws.
	  */
	 public void setAudio(int cwidth, int cheight, AudioPlayer player,int idx) {
    	 if (player != null) {

    		double dLeft  = player.getLeft() * this.__imageWidth;
			double dRight = dLeft + player.getWidth() * this.__imageWidth;
			double dTop   = player.getTop() * this.__imageHeight;
			double dBottom= dTop + player.getHeight() * this.__imageHeight;
			
			int seekLeft= (int)(cwidth / 2 + (this.__zoom * (dLeft - __moveRatioX * this.__imageWidth)));
			int seekRight= (int)(cwidth / 2 + (this.__zoom * (dRight - __moveRatioX * this.__imageWidth)));
			int seekTop = (int)(cheight / 2 + (this.__zoom * (dTop - __moveRatioY * this.__imageHeight)));
			int seekBottom = (int)(cheight / 2 + (this.__zoom * (dBottom - __moveRatioY * this.__imageHeight)));
			    
			player.setSeekLeft(seekLeft);
			player.setSeekTop(seekTop);
			player.setSeekRight(seekRight);
			player.setSeekBottom(seekBottom);
			this.__paintAudio.set(idx,player);
		}
	}

	public void setDistance(float distance) {
		__distance = distance;
	}

	public void setDistance(float x1, float y1, float x2, float y2) {
		__distance = distanceBetween(x1, y1, x2, y2);
	}

	/**
	 * Reuses one Point after the first call, so only the first touch allocates.
	 */
	public void setFinger(float x, float y) {
		if (this.__finger == null) {
			this.__finger = new Point(x, y);
		} else {
			this.__finger.setX(x);
			this.__finger.setY(y);
		}
	}
	
	public void setLeftArea(boolean left) {
		__isInLeftArea = left;
	}
     /**
      * Left-page version of setAudio: the player's fractions are placed on the left page as in
      * drawLeftAudio, and the player is stored at idx in __paintAudioL, which must already hold
      * that index.
      */
     public void setLeftAudio(int cwidth, int cheight, AudioPlayer player,int idx) {
    	double leftborder = ImageResource.Instance().getLeftBorder(); 
    	if (player != null) {
			double dLeft  = ((this.__imageWidth/2) - (this.__imageWidth/leftborder)) * player.getLeft() + (this.__imageWidth/leftborder);
			double dRight = dLeft + player.getWidth() * ((this.__imageWidth/2) - (this.__imageWidth/leftborder));
			double dTop   = player.getTop() * this.__imageHeight;
			double dBottom= dTop + player.getHeight() * this.__imageHeight;
			
			int seekLeft= (int)(cwidth / 2 + (this.__zoom * (dLeft - __moveRatioX * this.__imageWidth)));
			int seekRight= (int)(cwidth / 2 + (this.__zoom * (dRight - __moveRatioX * this.__imageWidth)));
			int seekTop = (int)(cheight / 2 + (this.__zoom * (dTop - __moveRatioY * this.__imageHeight)));
			int seekBottom = (int)(cheight / 2 + (this.__zoom * (dBottom - __moveRatioY * this.__imageHeight)));

			player.setSeekLeft(seekLeft);
			player.setSeekTop(seekTop);
			player.setSeekRight(seekRight);
			player.setSeekBottom(seekBottom);
			this.__paintAudioL.set(idx,player);
		}
	}

	
	public void setMoveRatioX(float rate) {
		__moveRatioX = rate;
	}

	public void setMoveRatioY(float rate) {
		__moveRatioY = rate;
	}

	/**
	 * Derives the pan limits for a zoom and clamps the current pan into them. On an axis where the
	 * scaled image is at least the screen size, the limits keep the screen inside the image.
	 * Example: bitmap 2000 wide, zoom 1, screen 1000 gives min 1000 / 2 / 2000 = 0.25 and max
	 * 0.75, so a pan of 0.1 is raised to 0.25 and the view shows pixels 0..1000.
	 */
	public void setRange(float bitWidth, float bitHeight, float zoom,
			float scrWidth, float scrHeight) {
		float w = bitWidth * zoom;
		if (w >= scrWidth) {
			this.__minRatioX = scrWidth / 2 / w;
			this.__maxRatioX = 1.0f - this.__minRatioX;
		} else {
			this.__maxRatioX = 0.5f;
			this.__minRatioX = 0.5f;
		}
		// Clamping here means a change of zoom can move the pan, for instance after zooming out
		// near an edge.
		this.__moveRatioX = Math.max(this.__minRatioX, this.__moveRatioX);
		this.__moveRatioX = Math.min(this.__maxRatioX, this.__moveRatioX);
		float h = bitHeight * zoom;
		if (h >= scrHeight) {
			this.__minRatioY = scrHeight / 2 / h;
			this.__maxRatioY = 1.0f - this.__minRatioY;
		} else {
			this.__maxRatioY = 0.5f;
			this.__minRatioY = 0.5f;
		}
		this.__moveRatioY = Math.max(this.__minRatioY, this.__moveRatioY);
		this.__moveRatioY = Math.min(this.__maxRatioY, this.__moveRatioY);
	}

	public void setRightArea(boolean ri) {
		__isInRightArea = ri;
	}
	/**
	 * Right-page version of setAudio: the player's fractions are placed from the spine as in
	 * drawRightAudio, and the player is stored at idx in __paintAudioR, which must already hold
	 * that index.
	 */
	public void setRightAudio(int cwidth, int cheight, AudioPlayer player,int idx) {
		double rightborder = ImageResource.Instance().getRightBorder(); 
    	if (player != null) {
			double dLeft  = this.__imageWidth/2 + ((this.__imageWidth/2) - (this.__imageWidth/rightborder)) * player.getLeft();
			double dRight = dLeft + player.getWidth() * ((this.__imageWidth/2) - (this.__imageWidth/rightborder));
			double dTop   = player.getTop() * this.__imageHeight; 
			double dBottom= dTop + player.getHeight() * this.__imageHeight;
			
			int seekLeft= (int)(cwidth / 2 + (this.__zoom * (dLeft - __moveRatioX * this.__imageWidth)));
			int seekRight= (int)(cwidth / 2 + (this.__zoom * (dRight - __moveRatioX * this.__imageWidth)));
			int seekTop = (int)(cheight / 2 + (this.__zoom * (dTop - __moveRatioY * this.__imageHeight)));
			int seekBottom = (int)(cheight / 2 + (this.__zoom * (dBottom - __moveRatioY * this.__imageHeight)));
			
			player.setSeekLeft(seekLeft);
			player.setSeekTop(seekTop);
			player.setSeekRight(seekRight);
			player.setSeekBottom(seekBottom);
			this.__paintAudioR.set(idx,player);
		}
	}

	/**
	 * Floors the zoom at __minZoom; there is no upper limit until the next draw caps it at 6.
	 */
	public void setZoom(float zoom) {
		this.__zoom = Math.max(this.__minZoom, zoom);
	}

	/**
	 * Height of the image on screen at the current zoom; shownWidth gives the width the same way.
	 */
	public float shownHeight() {
		return __imageHeight * __zoom;
	}

	public float shownWidth() {
		return __imageWidth * __zoom;
	}

	/**
	 * Multiplies the zoom by an integer factor with no clamping; draw applies [__minZoom, 6] on
	 * its next call. zoomRecudeTo divides by the factor in the same way.
	 */
	public void zoomIncreaseTo(int factor) {
		this.__zoom *= factor;
	}

	public void zoomRecudeTo(int factor) {
		this.__zoom /= factor;
	}

}
