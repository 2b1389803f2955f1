/*
 * Gesture callbacks that only consume events: onDown, onFling, onScroll and onSingleTapUp return
 * true so the detector treats them as handled, while long press and show press do nothing.
 */
package com.cyrinix.magazine.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class ImageGestureListener implements GestureDetector.OnGestureListener {

	public boolean onDown(MotionEvent arg0) {
		return true;
	}

	public boolean onFling(MotionEvent e1
			, MotionEvent e2
			, final float velocityX, float velocityY) {
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	public boolean onScroll(MotionEvent e1
			, MotionEvent e2
			, float distanceX
			, float distanceY) {
		return true;
	}

	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return true;
	}

}
