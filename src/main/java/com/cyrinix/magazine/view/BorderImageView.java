/*
 * An ImageView that draws a page label and a one-pixel rectangle in its border color over its
 * image. The label comes from index. In double mode, when the view is not marked as a border page,
 * the label becomes a two-page range whose order follows Application.getTextDirection. The view
 * can also hold a weak reference to an AsyncTask for callers to look up later.
 */
package com.cyrinix.magazine.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cyrinix.magazine.util.Application;

import java.lang.ref.WeakReference;

public class BorderImageView extends ImageView
{
	private int color = 0xFF000000;
	private int index;
	
	private boolean isDoubleView = true;
	private boolean isBorderPage;//代表非翻開的封面
	/**
	 * Held weakly so the view does not keep the task reachable; getTask returns null before
	 * setTask is called or once the task has been collected.
	 */
	private WeakReference<AsyncTask>  task;
	
	/**
	 * XML namespace the inflating constructors read borderColor from; Color.parseColor must accept
	 * that attribute's value, or construction fails.
	 */
	private String namespace = "http://custom.com";
	
	public BorderImageView(Context context)
	{
		super(context);
	}
	
	public BorderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	    color = Color.parseColor(attrs.getAttributeValue(namespace, "borderColor"));
	}
	
	public BorderImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	    color = Color.parseColor(attrs.getAttributeValue(namespace, "borderColor"));
	}
	
	public int getBorderColor()
	{
		return this.color;
	}
	
	public int getIndex()
	{
		return index;
	}
	
	public float getStringWidth(String str, int size)
	{
		Paint p = new Paint();
		p.setTextSize(size);
		char[] charArray = str.toCharArray();
		return p.measureText(charArray, 0, charArray.length);
	}

	public AsyncTask getTask() {
		if(null == this.task){
			return null;
		}
		return task.get();
	}

	public boolean getWidePage() {
		return isBorderPage;
	}

	public void isBorderPage(boolean isBorderPage) {
		this.isBorderPage = isBorderPage;
	}

	public void isDoubleView(boolean isDoubleView) {
		this.isDoubleView = isDoubleView;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect r = canvas.getClipBounds();
		// Pulls the right and bottom edges in by one so the stroked rectangle's last row and
		// column fall inside the clip.
		r.bottom--;
		r.right--;
		Paint p = new Paint();
		p.setColor(color);
		p.setStyle(Paint.Style.STROKE);

		String text = Integer.toString(index + 1);
		
		// With index 4 in double mode the label is "5-6", or "6-5" when the text direction is 1; a
		// border page keeps the single "5".
		if(isDoubleView){
			String nextText = Integer.toString(index + 2);
			String backText;
			backText = Integer.toString(index + 1);
			if(isBorderPage){
				text = Integer.toString(index + 1);
			}else{
				if(Application.getTextDirection() == 1){	
					text = nextText + "-" + backText;
				}else{
					text = backText + "-" + nextText;
				}
			}
		}
		
		float startIndex = getStringWidth(text, 20);
		p.setTextSize(20);

		int width = r.right - r.left;
		int height = r.bottom - r.top;
		
		// Centers the label horizontally by its width at size 20, so a 100-wide clip and 30-wide
		// text start at x 35 plus the clip's left. The baseline sits 10 pixels below the vertical
		// middle.
		canvas.drawText(text, (width - startIndex) / 2 + r.left ,(height - 20) / 2 + 20 + r.top, p);
		canvas.drawRect(r, p);
		
	}
	
	public void setBorderColor(int color)
	{
		this.color = color;
	}
	
	public void setBorderColor(int color, boolean doInvalidate)
	{
		this.color = color;
		
		if(doInvalidate)	invalidate();
	}
	
	public void setIndex(int index)
	{
		this.index = index;
	}
	
	public void setIndex(int index, boolean doInvalidate)
	{
		this.index = index;
		
		if(doInvalidate)	invalidate();
	}

	public void setTask(AsyncTask task) {
		this.task = new WeakReference<AsyncTask>(task);
	}
}
