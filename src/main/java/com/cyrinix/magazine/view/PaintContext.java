/*
 * Wraps a Canvas with one text Paint and one background Paint for drawing strings and bitmaps,
 * plus helpers that measure text and report the area left inside a fixed padding. initTypeface
 * sets the serif typeface, text size and line spacing that the measuring methods rely on. Methods
 * that draw at an explicit size change the shared text size and restore it before returning, so
 * later measurements still use the initTypeface size.
 */
package com.cyrinix.magazine.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.cyrinix.magazine.util.RGBColor;

public class PaintContext {
	private final Paint textPaint = new Paint();
	private final Paint bkPaint = new Paint();
	private Canvas canvas;
	private int width;
	private int scrollWidth;
	private int height;
	private int RESERVED_WIDTH = 1; 	//保留寬度
	private int PADDING_WIDTH = 5; 		//文字繪製間的space間隔

	/**
	 * Extra spacing that getLineHeight scales relative to the text size; it stays 0 until
	 * initTypeface sets it.
	 */
	private int lineSpace;
	
	public PaintContext(Canvas canvas, int width, int scrollWidth, int height) {
		this.canvas = canvas;
		this.width = width;
		this.scrollWidth = scrollWidth;
		this.height = height;
		
		textPaint.setLinearText(false);
		textPaint.setAntiAlias(true);
		textPaint.setSubpixelText(false);
	}
	
	/**
	 * 清空畫面 
	 */
	public void clear() {
		// Fills through width plus scrollWidth, so the scrollable strip beyond the visible width
		// is cleared as well.
		canvas.drawRect(0, 0, width + scrollWidth, height, bkPaint);
	}
	
	/**
	 * 以傳入數字代表的色彩清除畫面
	 * @param x
	 */
	public void clear(int x) {
		bkPaint.setColor(x);
		clear();
	}
	
	/**
	 * 以傳入RGBcolor的色彩清除畫面
	 * @param x
	 */
	public void clear(RGBColor x) {
		clear(x.androidFormat());
	}
	
	/**
	 * 繪製Bitmap圖片
	 * @param bitmap
	 * @param location
	 */
	public void drawBitmap(Bitmap bitmap, Rect location) {
		// Uses the same rectangle as source and destination, so that bitmap region is drawn
		// unscaled at the same coordinates.
		drawBitmap(bitmap, location, location);
	}
	
	/**
	 * 繪製Bitmap圖片
	 * @param bitmap
	 * @param source
	 * @param dest
	 */
	public void drawBitmap(Bitmap bitmap, Rect source, Rect dest) {
		canvas.drawBitmap(bitmap, source, dest, textPaint);
	}
	
	/**
	 * 畫一行文字
	 * @param x
	 * @param y
	 * @param string
	 */
	public void drawCharArray(int x, int y, char[] string) {
		int length = string.length; 
		canvas.drawText(string, 0, length, x, y, textPaint);
	}
	
	public void drawString(int x, int y, String string) {
		drawCharArray(x, y, string.toCharArray());
	}
	
	/**
	 * 對齊左邊繪製字串
	 * @param left
	 * @param top
	 * @param right
	 * @param string
	 * @param size
	 */
	public void drawStringOnLeft(int left, int top, int right, String string, int size) {
		float textSize = textPaint.getTextSize();
		textPaint.setTextSize(size);
		char[] charArray = string.toCharArray();
		int length = charArray.length;
		char[] toDraw = null; 
		int maxWidth = right - left;
		// When the text is too wide, it drops one character at a time and appends "..." until the
		// result is strictly narrower than right minus left. For "Magazine" it tries "Magazin...",
		// then "Magazi...", and so on down to a single character.
		if (getCharArrayWidth(charArray, 0, length) > maxWidth) {
			char[] dots = new char[] {'.', '.', '.'};
			length--;
			for (; length > 0; length--) {
				toDraw = new char[length + 3];
				System.arraycopy(charArray, 0, toDraw, 0, length);
				System.arraycopy(dots, 0, toDraw, length, 3);
				int ww = getCharArrayWidth(toDraw, 0, toDraw.length);
				if (ww < maxWidth) {
					break;
				}
				toDraw = null;
			}
		} else {
			toDraw = string.toCharArray();
		}
		// Where not even one character and the dots fit, nothing is drawn.
		if (toDraw != null)
			canvas.drawText(toDraw, 0, toDraw.length, left, top, textPaint);
		textPaint.setTextSize(textSize);
	}
	
	/**
	 * 對齊右邊繪製字串
	 * @param x1
	 * @param y1
	 * @param string
	 * @param size
	 */
	public void drawStringOnRight(int x1, int y1, String string, int size) {
		float textSize = textPaint.getTextSize();
		textPaint.setTextSize(size);
		char[] charArray = string.toCharArray();
		int length = charArray.length;
		// Moves the start left by the measured width so the text ends at x1.
		x1 -= getCharArrayWidth(charArray, 0, length);
		canvas.drawText(charArray, 0, length, x1, y1, textPaint);
		textPaint.setTextSize(textSize);
	}

	public int getCharArrayWidth(char[] charArray, int offset, int length) {
		// Adds 0.5 before truncating, which rounds non-negative widths to the nearest pixel.
		return (int)(0.5F + textPaint.measureText(charArray, offset, length));
	}
	
	public int getDecentHeight() {
		return (int)(0.5F + textPaint.descent());
	}

	/**
	 * 取得繪製高度
	 */
	public int getHeight() {
		// Each side loses PADDING_WIDTH plus RESERVED_WIDTH, which is 6 pixels, so a height of 100
		// leaves 88.
		return height - ((PADDING_WIDTH + RESERVED_WIDTH) * 2);
	}

	public int getLineHeight() {
		int height = getStringHeight();
		// lineSpace is scaled by string height over text size: with size 20 and lineSpace 10 the
		// line height is 20 + 10 = 30.
		return height + (int)(0.5F + lineSpace * height / textPaint.getTextSize());
	}
	
	public int getPaddingLeft() {
		return PADDING_WIDTH + RESERVED_WIDTH;
	}

	public int getPaddingTop() {
		return PADDING_WIDTH + RESERVED_WIDTH;
	}

	public int getSpaceWidth() {
		return getCharArrayWidth(new char[]{' '}, 0, 1);
	}

	public int getStringHeight() {
		return (int) (0.5F + textPaint.getTextSize());
	}

	public int getStringWidth(String string) {
		char[] charArray = string.toCharArray();
		return getCharArrayWidth(charArray, 0, charArray.length);
	}
	
	public int getStringWidth(String string, int size) {
		float textSize = textPaint.getTextSize();
		textPaint.setTextSize(size);
		char[] charArray = string.toCharArray();
		int stringWidth = getCharArrayWidth(charArray, 0, charArray.length);
		textPaint.setTextSize(textSize);
		return stringWidth;
	}
	
	/**
	 * 取得繪製寬度
	 */
	public int getWidth() {
		return width - ((PADDING_WIDTH + RESERVED_WIDTH) * 2);
	}

	public void initTypeface(int size, int lineSpace) {
		 Typeface typeface = Typeface.create(
				 Typeface.SERIF, Typeface.NORMAL);
		 textPaint.setTypeface(typeface);
		 textPaint.setTextSize(size);
		 this.lineSpace = lineSpace;
	}

	public void setBackgroundColor(RGBColor newColor) {
		bkPaint.setColor(newColor.androidFormat());
	}
	
	public void setColor(int colorTxt, int colorBk) {
		textPaint.setColor(colorTxt);
		bkPaint.setColor(colorBk);
	}
	
	public void setTextColor(RGBColor newColor) {
		textPaint.setColor(newColor.androidFormat());
	}
}
