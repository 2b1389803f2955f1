/*
 * A mutable 2D point with float coordinates, plus a shared NaP instance whose coordinates are NaN.
 */
package com.cyrinix.magazine.util;

public class Point {

	private float __x;
	private float __y;
	/**
	 * This is one shared, mutable instance, so calling setX or setY on it would change it for
	 * every holder.
	 */
	public static Point NaP = new Point(Float.NaN, Float.NaN);
	
	public Point(float x, float y) {
		this.__x = x;
		this.__y = y;
	}
	
	@Override
	public Point clone(){
		return new Point(this.__x, this.__y);
	}
	
	public boolean equals(Point point) {
		return this.__x == point.getX() && this.__y == point.getY();
	}
	
	public float getX() {
		return this.__x;
	}
	
	public float getY() {
		return this.__y;
	}
	
	public void setX(float x) {
		this.__x = x;
	}
	
	public void setY(float y) {
		this.__y = y;
	}
}
