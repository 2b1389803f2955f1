/*
 * Keeps the state of one audio item and paints its seek bar onto a Canvas. That state is the path,
 * type, mute flag, progress and maximum, the item's bounds and the seek-bar rectangle. The
 * constructor decodes the audio drawable into mediaBitmap, which is held until recycle is called.
 * Callers set the seek rectangle through setSeekLeft/Top/Right/Bottom and the position through
 * setSeek or setProgress and setMax, then call drawSeek. drawSeek places the track and the button
 * inside that rectangle using fixed ratios. changePlay only flips the mute flag; nothing here
 * plays sound.
 */
package com.cyrinix.magazine.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.cyrinix.magazine.main.R;
import com.cyrinix.magazine.util.Application;

public class AudioPlayer {
	private Bitmap mediaBitmap = null;
	private String path;
	private int audioType;
	private boolean mute = false;
	
	private double top = 0;
	private double left = 0;
	private double right = 0;
	private double bottom = 0;
	
	/**
	 * Divisors that place the progress track inside the seek rectangle. Each edge sits at the
	 * rectangle's left or top plus its width or height divided by the ratio, so 5.66 puts the left
	 * edge about 18% in and 1.045 puts the right edge about 96% in.
	 */
	private float seekRatioL = (float)5.66;
	private float seekRatioT = (float)2.71;
	private float seekRatioR = (float)1.045;
	private float seekRatioB = (float)1.63;

	/**
	 * Same scheme for the button image: 29.62 and 6.01 give horizontal edges at about 3% and 17%
	 * of the width, and 33 and 1.06 give vertical edges at about 3% and 94% of the height.
	 */
	private float playRatioL = (float)29.62;
	private float playRatioT = (float)33;
	private float playRatioR = (float)6.01;
	private float playRatioB = (float)1.06;
	
	private double width = 0;
	private double height = 0;
	
	/**
	 * Starts at 1 so the ratio current / total in drawSeek is defined before setSeek or setMax is
	 * called.
	 */
	private int total = 1;
	private double current = 0;
	
	private int seekLeft = 0;
	private int seekTop = 0;
	private int seekRight = 0;
	private int seekBottom = 0;
	
	public AudioPlayer(int width, int height, String path, int audioType) {
		this.path = path;
		this.audioType = audioType;
		drawMedia(width, height);
	}
	
	public void changePlay() {
		mute = !mute;
	}
	
	public void drawBitmap(Bitmap srcBitmap, float left, float top, float width, float height, Canvas canvas) {
		Rect src = new Rect(0 ,0 ,srcBitmap.getWidth(), srcBitmap.getHeight());
		RectF dist = new RectF(left , top , left + width, top + height);
		
		Paint paint = new Paint();
		canvas.drawBitmap(srcBitmap, src, dist, paint);
	}
	
	public void drawBitmap(Bitmap srcBitmap, float left, float top, float width, Canvas canvas) {
		Rect src = new Rect(0 ,0 ,srcBitmap.getWidth(), srcBitmap.getHeight());
		RectF dist = new RectF(left , top , left + width, top + srcBitmap.getHeight());
		
		Paint paint = new Paint();
		canvas.drawBitmap(srcBitmap, src, dist, paint);
	}
	
	public void drawBitmap(Bitmap srcBitmap, float left, float top, Canvas canvas) {
		Rect src = new Rect(0 ,0 ,srcBitmap.getWidth(), srcBitmap.getHeight());
		RectF dist = new RectF(left , top , left + srcBitmap.getWidth(), top + srcBitmap.getHeight());
		
		Paint paint = new Paint();
		canvas.drawBitmap(srcBitmap, src, dist, paint);
	}
	
	/**
	 * Decodes the audio drawable at its resource size into mediaBitmap, using the main activity's
	 * resources.
	 */
	public void drawMedia(int width, int height) {
		mediaBitmap = BitmapFactory.decodeResource(
				Application.mainActivity.getResources(),
				R.drawable.audio);		
	}
	
	/**
	 * Trace with a seek rectangle from 0,0 to 566,271 and progress 50 of 100: the track runs x 100
	 * to 541 and y 100 to 166, which is 441 by 66, and 220 pixels of it count as used. The used
	 * image is stretched over the whole track first, and the remaining image then covers it from
	 * uleft + 220 onward. Only the first 220 pixels of the used image stay visible.
	 */
	public void drawSeek(Canvas canvas) {
		int uleft = (int)(seekLeft +(seekRight - seekLeft)/seekRatioL);
		int uright = (int)(seekLeft +(seekRight - seekLeft)/seekRatioR);
		int utop = (int)(seekTop +(seekBottom - seekTop)/seekRatioT);
		int ubottom = (int)(seekTop +(seekBottom - seekTop)/seekRatioB);
		int uwidth = uright - uleft;
		int uheight = ubottom - utop;
		int usedwidth = (int)(uwidth * current / total);
		Bitmap used = BitmapFactory.decodeResource(
				Application.mainActivity.getResources(),
				R.drawable.bg_used);
		drawBitmap(used, uleft, utop, uwidth, uheight, canvas);
		Bitmap remain = BitmapFactory.decodeResource(
				Application.mainActivity.getResources(),
				R.drawable.bg_remain);
		drawBitmap(remain, uleft + usedwidth, utop, (uwidth - usedwidth), uheight, canvas);
		Bitmap play = BitmapFactory.decodeResource(
				Application.mainActivity.getResources(),
				R.drawable.pause);
		int playleft = (int)(seekLeft +(seekRight - seekLeft)/playRatioL);
		int playright = (int)(seekLeft +(seekRight - seekLeft)/playRatioR);
		int playtop = (int)(seekTop +(seekBottom - seekTop)/playRatioT);
		int playbottom = (int)(seekTop +(seekBottom - seekTop)/playRatioB);
		int playwidth = playright - playleft;
		int playheight = playbottom - playtop;
		Bitmap scaled = Bitmap.createScaledBitmap(play, playwidth, playheight, true);
		drawBitmap(scaled, playleft, playtop, playwidth, playheight, canvas);
		used.recycle();
		remain.recycle();
		scaled.recycle();
	}
	
	public int getAudioType() {
		return audioType;
	}
	
	public double getBottom() {
		return bottom;
	}
	
	public double getHeight() {
		return height;
	}
	
	public double getLeft() {
		return left;
	}
	
	public int getMax() {
		return total;
	}
	
	public Bitmap getMediaBitmap() {
		return mediaBitmap;
	}
	
	public boolean getMute() {
		return mute;
	}
	
	public String getPath() {
		return path;
	}
	
	public double getProgress() {
		return current;
	}
	
	public double getRight() {
		return right;
	}
	
	public void getSeekbar() {
		
	}
	
	public double getSeekBottom() {
		return seekBottom;
	}
	
	public double getSeekLeft() {
		return seekLeft;
	}
	
	public double getSeekRight() {
		return seekRight;
	}
	
	public double getSeekTop() {
		return seekTop;
	}
	
	public double getTop() {
		return top;
	}
	
	public double getWidth() {
		return width;
	}
	
	/**
	 * Hit test against a box derived from the given width and height, not from the stored seek
	 * rectangle. The integer divisions happen before conversion to double, so width 400 and height
	 * 100 give x from 20 to 100 and y from 20 to 80, both ends inclusive.
	 */
	public boolean isPlayArea(float x, float y, int width, int height) {
		double left = width / 20;
		double right = width / 4;
		
		double top = height / 5;
		double bottom = height * 4 / 5;
		
		if (left <= x && right >= x && top <= y && bottom >= y)
			return true;
		
		return false;
	}
	
	public void recycle() {
		mediaBitmap.recycle();
	}
	
	public void setBottom(double bottom) {
		this.bottom = bottom;
	}
	
	public void setHeight(double height) {
		this.height = height;
	}
	
	public void setLeft(double left) {
		this.left = left;
	}
	
	public void setMax(int max) {
		this.total = max;
	}
	
	public void setProgress(double progress) {
		this.current = progress;
	}
	
	public void setRight(double right) {
		this.right = right;
	}
	
	public void setSeek(int progress, int max) {
		this.current = progress;
		this.total = max;
	}
	
	public void setSeekBottom(int seekBottom) {
		this.seekBottom = seekBottom;
	}
	
	public void setSeekLeft(int seekLeft) {
		this.seekLeft = seekLeft;
	}
	
	public void setSeekRight(int seekRight) {
		this.seekRight = seekRight;
	}
	
	public void setSeekTop(int seekTop) {
		this.seekTop = seekTop;
	}
	
	public void setTop(double top) {
		this.top = top;
	}
	
	public void setWidth(double width) {
		this.width = width;
	}
}
