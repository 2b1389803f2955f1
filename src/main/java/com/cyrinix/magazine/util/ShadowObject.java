/*
 * A plain holder filled per frame by the active corner. The drawing code clips to path when it is
 * set, rotates the canvas, then draws drawable.
 */
package com.cyrinix.magazine.util;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

/**
 * One shadow of a page flip: a gradient drawable with its bounds, turned by angle degrees about
 * rotatePoint. When path is set, the shadow is clipped to it.
 */
public class ShadowObject {
	public GradientDrawable drawable;
	public float angle;
	public Point rotatePoint;
	public Rect bounds;
	public Path path;
}
