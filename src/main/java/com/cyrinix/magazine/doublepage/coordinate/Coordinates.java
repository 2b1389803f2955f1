/*
 * Serves as the base for the page-flip geometry layouts. Subclasses fill the shared DrawPoints in
 * getCoordinates and then build clip areas, shadow bands and flip decisions from those points.
 * This class holds the shared gradient colors, size constants, and the distance, angle and corner
 * tests that the subclasses use.
 */
package com.cyrinix.magazine.doublepage.coordinate;

import com.cyrinix.magazine.util.DrawPoints;
import com.cyrinix.magazine.util.LineEquation;
import com.cyrinix.magazine.util.PageAreas;
import com.cyrinix.magazine.util.Point;
import com.cyrinix.magazine.util.ShadowObject;

public abstract class Coordinates {

	/**
	 * ARGB gradient color pairs that fade from alpha 0 to a stronger alpha of the same grey.
	 */
	public final int[] deepColors  = new int[]{0x00111111, 0xFF111111};
	public final int[] lightColors = new int[]{0x00444444, 0x80444444};
	public abstract Point getCorner(DrawPoints drawPoints);
	public abstract void getCoordinates(DrawPoints drawPoints);
	
	/**
	 * Minimum shadow band width, compared directly with measured distances in drawing units.
	 */
	public final int shadowWidthPercent = 20;
	
	public abstract PageAreas getAreas(DrawPoints drawPoints);
	
	public abstract Point getFlipEndPoint(DrawPoints drawPoints);
	
	public abstract Point getBackPagePoint(DrawPoints drawPoints);
	public abstract float getBackPageRotation(DrawPoints drawPoints);
	
	public abstract void limitFingerPoint(DrawPoints drawPoints);
	public abstract void getDrawFinger(DrawPoints drawPoints);
	
	/**
	 * Both this test and isCorner compare a float coordinate of the finger with the corner from
	 * getCorner, using a 0.001 tolerance.
	 */
	public boolean isHorizontal(DrawPoints drawPoints) {
		return Math.abs(getCorner(drawPoints).getY() - drawPoints.finger.getY()) <= 0.001;
	}
	
	public boolean isCorner(DrawPoints drawPoints) {
		return Math.abs(getCorner(drawPoints).getX() - drawPoints.finger.getX()) <= 0.001;
	}
	
	/**
	 * Width of the touch zone at the page edge where isNearFlipBorder reports a hit.
	 */
	public final int FLIP_BORDER_LEN = 5;
	public abstract boolean isNearFlipBorder(DrawPoints drawPoints, float x, float y);
	public abstract void isFlipOrNot(DrawPoints drawPoints, float x, float y);
	
	/**
	 * Straight-line (Euclidean) distance between the two points.
	 */
	protected float getLengthBetweenPoints(Point point1, Point point2) {
		float x = Math.abs(point2.getX() - point1.getX());
	    float y = Math.abs(point2.getY() - point1.getY());
	    return (float)Math.sqrt(x * x + y * y);
	}
	
	/**
	 * Distance from point1 to the spot where line.getPBLine(point1) crosses line.
	 */
	protected float getLengthBetweenPointAndLine(Point point1, LineEquation line) {
		Point cross = line.getPBLine(point1).getCross(line);
		float x = Math.abs(point1.getX() - cross.getX());
		float y = Math.abs(point1.getY() - cross.getY());
		float length = x * x + y * y;
		return (float)Math.sqrt(length);
	}
	
	/**
	 * Converts the line's slope to an angle in degrees with atan, giving values strictly between
	 * -90 and 90; e.g. slope 1 gives 45.
	 */
	protected float getAngleOfLine(LineEquation line) {
		double radian = Math.atan(line.getK());
		return (float)(radian * 180 / Math.PI);
	}
	
	protected float getAngleOfPoints(Point pointA, Point pointB) {
		return getAngleOfLine(new LineEquation(pointA, pointB));
	}
	
	/**
	 * Width of the top border shadow band.
	 */
	public final int BORDER_SHADOW_LEN = 25;
	public final double BORDER_SHADOW_FINAL = 1.414;
	public abstract ShadowObject getTopBorderShadowObject(DrawPoints drawPoints);
	public abstract ShadowObject getBottomBorderShadowObject(DrawPoints drawPoints);
	
	/**
	 * this is the height (length) shadow
	 */
	public abstract ShadowObject getNextPageShadowObject(DrawPoints drawPoints);
	
	/**
	 * this is the deep of the back page
	 */
	public abstract ShadowObject getBackPageShadowObject(DrawPoints drawPoints);
	
	@Override
	public abstract String toString();
}
