/*
 * Computes page-flip geometry for a turn whose corner (getCorner) is rightBottomBorder, where the
 * geometry runs toward the right border and the center line is held at or right of middleBottom.
 * Every fold line is vertical, so no rotation is applied. getCoordinates fills crossH, crossV and
 * the center-line points in the shared DrawPoints, and getAreas and the shadow methods read them,
 * so it must run first for each finger position. isFlipOrNot and isNearFlipBorder set doFlip,
 * which getFlipEndPoint turns into the left or right border as the end point.
 */
package com.cyrinix.magazine.doublepage.coordinate;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

import com.cyrinix.magazine.util.DrawPoints;
import com.cyrinix.magazine.util.LineEquation;
import com.cyrinix.magazine.util.PageAreas;
import com.cyrinix.magazine.util.Point;
import com.cyrinix.magazine.util.ShadowObject;

public class CRCoordinates extends Coordinates {

	/**
	 * Needs crossH set first. downBorder starts at finger x, floored at leftBottomBorder x, and is
	 * averaged with crossH; downCenter averages it with crossH again. E.g. borders 0 and 1000,
	 * middle 500, finger 600: crossH 800, downBorder 700, downCenter 750. With the finger at 0:
	 * crossH 500, downBorder 250, downCenter 375.
	 */
	private void getQuadPoints(DrawPoints drawPoints) {
		drawPoints.downBorder  = drawPoints.finger.clone();
		drawPoints.downBorder.setX(Math.max(drawPoints.leftBottomBorder.getX(), drawPoints.finger.getX()));
		drawPoints.downBorder.setY(drawPoints.getHeight());
		drawPoints.downBorder = new Point((drawPoints.downBorder.getX() + drawPoints.crossH.getX()) / 2, drawPoints.getHeight());
		
		drawPoints.downLine = drawPoints.downBorder.clone();
		
		drawPoints.downCenter = new Point((drawPoints.downLine.getX() + drawPoints.crossH.getX()) / 2, drawPoints.getHeight());
		
		// Holds the center line at or right of middleBottom x, so the 375 in the second example
		// becomes 500.
		if(drawPoints.downCenter.getX() <= drawPoints.middleBottom.getX()) {
			drawPoints.downCenter = new Point(drawPoints.middleBottom.getX(), drawPoints.getHeight());
		}
		
		// Top points reuse the bottom x values at y = 0, giving vertical lines across the full
		// height.
		drawPoints.upBorder = drawPoints.downBorder.clone();
		drawPoints.upBorder.setY(0);
		
		drawPoints.upLine = drawPoints.downLine.clone();
		drawPoints.upLine.setY(0);
		
		drawPoints.upCenter = drawPoints.downCenter.clone();
		drawPoints.upCenter.setY(0);
	}
	
	/**
	 * Builds four areas: nextPath from the right page edge to the center line, nextShadowPath over
	 * the border rectangle, backPath from finger x to the right borders, and mainPath from finger
	 * x to the left page edge.
	 */
	@Override
	public PageAreas getAreas(DrawPoints drawPoints) {
		PageAreas areas = new PageAreas();
		
		areas.nextPath = new Path();
		areas.nextPath.moveTo(drawPoints.rightBottom.getX(), drawPoints.rightBottom.getY());
		areas.nextPath.lineTo(drawPoints.downCenter.getX(), drawPoints.downCenter.getY());
		areas.nextPath.lineTo(drawPoints.upCenter.getX(), drawPoints.upCenter.getY());
		areas.nextPath.lineTo(drawPoints.rightTop.getX(), drawPoints.rightTop.getY());
		areas.nextPath.close();
		
		areas.nextShadowPath = new Path();
		areas.nextShadowPath.moveTo(drawPoints.leftBottomBorder.getX(), drawPoints.leftBottomBorder.getY());
		areas.nextShadowPath.lineTo(drawPoints.leftTopBorder.getX(), drawPoints.leftTopBorder.getY());
		areas.nextShadowPath.lineTo(drawPoints.rightTopBorder.getX(), drawPoints.rightTopBorder.getY());
		areas.nextShadowPath.lineTo(drawPoints.rightBottomBorder.getX(), drawPoints.rightBottomBorder.getY());
		areas.nextShadowPath.close();
		
		// Finger x carried to the bottom and top edges; the finger's own y is ignored.
		Point downFpringer = drawPoints.finger.clone();
		downFpringer.setY(drawPoints.getHeight());
		
		Point upFpringer = drawPoints.finger.clone();
		upFpringer.setY(0);
		
		areas.backPath = new Path();
		areas.backPath.moveTo(downFpringer.getX(), downFpringer.getY());
		areas.backPath.lineTo(drawPoints.rightBottomBorder.getX(), drawPoints.rightBottomBorder.getY());
		areas.backPath.lineTo(drawPoints.rightTopBorder.getX(), drawPoints.rightTopBorder.getY());
		areas.backPath.lineTo(upFpringer.getX(), upFpringer.getY());
		areas.backPath.close();
		
		areas.mainPath = new Path();
		areas.mainPath.moveTo(downFpringer.getX(), downFpringer.getY());
		
		areas.mainPath.lineTo(drawPoints.leftBottom.getX(), drawPoints.leftBottom.getY());
		areas.mainPath.lineTo(drawPoints.leftTop.getX(), drawPoints.leftTop.getY());
		areas.mainPath.lineTo(upFpringer.getX(), upFpringer.getY());
		areas.mainPath.close();
		
		return areas;
	}

	/**
	 * Back page offset is finger x minus leftTopBorder x, e.g. 600 with that border at 0, with no
	 * vertical shift.
	 */
	@Override
	public Point getBackPagePoint(DrawPoints drawPoints) {
		return new Point(drawPoints.finger.getX() - drawPoints.leftTopBorder.getX(), 0.0f);
	}

	@Override
	public float getBackPageRotation(DrawPoints drawPoints) {
		// no rotate
		return 0.0f;
	}

	/**
	 * Vertical shadow band at the back page's edge, with the gradient running left to right.
	 */
	@Override
	public ShadowObject getBackPageShadowObject(DrawPoints drawPoints) {
		ShadowObject sdo = new ShadowObject();
		sdo.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, lightColors);
		sdo.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		LineEquation crossLine = new LineEquation(drawPoints.upCenter, drawPoints.downCenter);
		// This is the gap between downLine and the center line. It is padded up to
		// shadowWidthPercent, and the added amount is kept in deltaShadow.
		float shadowWidth = getLengthBetweenPointAndLine(drawPoints.downLine, crossLine);
		float deltaShadow = 0.0f;
		if(shadowWidth < shadowWidthPercent) { // too thin, need padding
			deltaShadow = shadowWidthPercent - shadowWidth;
			shadowWidth = shadowWidthPercent;
		}
		// With the finger on the bottom edge, ox is downLine x minus finger x, so rotatePoint
		// lands on downLine x, e.g. 600 + 100 = 700.
		float ox = getLengthBetweenPoints(drawPoints.downLine, drawPoints.finger);
		
		// apply right shadow
		sdo.rotatePoint = new Point(drawPoints.finger.getX() + ox, drawPoints.getHeight());
		int height = (int)getLengthBetweenPoints(drawPoints.leftTop, drawPoints.middleBottom);
		// The band runs from deltaShadow left of rotatePoint to shadowWidth plus 5 right of it,
		// rounded by adding 0.5. E.g. rotatePoint 700 and a gap of 12 padded to 20 with delta 8
		// give 692 to 725.
		sdo.bounds  = new Rect((int)(sdo.rotatePoint.getX() - deltaShadow + 0.5f), 0, (int)(sdo.rotatePoint.getX() + shadowWidth + 0.5f) + 5, (int)(sdo.rotatePoint.getY() + sdo.rotatePoint.getY() + 0.5f));
		sdo.drawable.setBounds(sdo.bounds);
		
		sdo.angle = 0; // no need to rotate since the backpage side has parallel line
		return sdo;
	}

	/**
	 * Returns null: there is no bottom border shadow in this layout.
	 */
	@Override
	public ShadowObject getBottomBorderShadowObject(DrawPoints drawPoints) {
		return null;
	}

	/**
	 * Sets crossH midway between rightBottomBorder x and finger x on the bottom edge, and sets
	 * crossV at middleBottom x with an undefined y, before getQuadPoints reads crossH.
	 */
	@Override
	public void getCoordinates(DrawPoints drawPoints) {
		drawPoints.crossH = new Point((drawPoints.rightBottomBorder.getX() + drawPoints.finger.getX()) / 2, drawPoints.getHeight());
		drawPoints.crossV = new Point(drawPoints.middleBottom.getX(), Float.NaN);
		// CENTER
		getQuadPoints(drawPoints);
	}

	/**
	 * This is the corner that the base isCorner and isHorizontal compare with the finger.
	 */
	@Override
	public Point getCorner(DrawPoints drawPoints) {
		return drawPoints.rightBottomBorder;
	}

	/**
	 * Pins the finger to the bottom edge and keeps its x.
	 */
	@Override
	public void getDrawFinger(DrawPoints drawPoints) {
		float y = drawPoints.getHeight();
		drawPoints.finger.setY(y);
	}

	/**
	 * Returns the left border when doFlip is set and the right border otherwise, each as a new
	 * Point.
	 */
	@Override
	public Point getFlipEndPoint(DrawPoints drawPoints) {
		if(drawPoints.doFlip) {
			return new Point(drawPoints.leftBottomBorder.getX(), drawPoints.leftBottomBorder.getY());
		} else {
			return new Point(drawPoints.rightBottomBorder.getX(), drawPoints.rightBottomBorder.getY());
		}
	}

	/**
	 * Shadow on the next page beside the center line, with the gradient running right to left.
	 */
	@Override
	public ShadowObject getNextPageShadowObject(DrawPoints drawPoints) {
		ShadowObject sdo = new ShadowObject();
		sdo.drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, lightColors);
		sdo.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		LineEquation crossLine = new LineEquation(drawPoints.upCenter, drawPoints.downCenter);
		sdo.angle = 0;
		float width = getLengthBetweenPointAndLine(drawPoints.crossH, crossLine);
		// rotatePoint is where the center line meets the bottom edge, and width is the measured
		// gap from crossH to that line.
		sdo.rotatePoint = new Point(crossLine.getXbyY(drawPoints.getHeight()), drawPoints.getHeight());
		int height = (int)getLengthBetweenPoints(drawPoints.leftTop, drawPoints.rightBottom);
		// The band spans width to the right of the center line, e.g. center 750 and width 50 give
		// 750 to 800. Its top sits the leftTop-to-rightBottom distance above the bottom edge.
		sdo.bounds  = new Rect((int)(sdo.rotatePoint.getX()), (int)(sdo.rotatePoint.getY() - height + 0.5f), (int)(sdo.rotatePoint.getX() + width + 0.5f), (int)(sdo.rotatePoint.getY() + sdo.rotatePoint.getY() + 0.5f));
		sdo.drawable.setBounds(sdo.bounds);
		return sdo;
	}

	/**
	 * Returns null when finger x is within 0.001 of the corner x. Otherwise it returns a
	 * BORDER_SHADOW_LEN wide band ending at the finger's vertical line.
	 */
	@Override
	public ShadowObject getTopBorderShadowObject(DrawPoints drawPoints) {
		if(isCorner(drawPoints)) {
			return null;
		} else {
			ShadowObject sdo = new ShadowObject();
			sdo.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, lightColors);
			sdo.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			
			sdo.rotatePoint = new Point(drawPoints.finger.getX(), drawPoints.getHeight());
			sdo.angle = 0;
			float shadowWidth = drawPoints.getHeight();
			float ox = getLengthBetweenPoints(drawPoints.finger, drawPoints.crossV) + BORDER_SHADOW_LEN;
			// apply top shadow
			sdo.bounds = new Rect((int)(drawPoints.finger.getX() - BORDER_SHADOW_LEN + 0.5f), 0, (int)(drawPoints.finger.getX() + 0.5f), (int)(drawPoints.getHeight() + 0.5f));
			sdo.drawable.setBounds(sdo.bounds);
			
			sdo.path = new Path();
			float rightX = drawPoints.finger.getX() - BORDER_SHADOW_LEN;
			float leftX = drawPoints.finger.getX();
			sdo.path.moveTo(rightX, drawPoints.getHeight());
			sdo.path.lineTo(leftX, drawPoints.getHeight());
			sdo.path.lineTo(leftX, 0);
			sdo.path.lineTo(rightX, 0);
			sdo.path.close();
			
			return sdo;
		}
	}

	/**
	 * The first touch flips, and so does any x below six fifths of middleBottom x. Beyond that it
	 * flips when x moved left or stayed (d1 >= d2) and does not flip when x moved right. E.g.
	 * right border 1000 and middle 500: x 800 after 750 gives d1 200 < d2 250, so no flip.
	 */
	@Override
	public void isFlipOrNot(DrawPoints drawPoints, float x, float y) {
		float MAX_LEFT = drawPoints.rightBottomBorder.getX();
		float d1 = MAX_LEFT - x;
		float d2 = drawPoints.lastPoint == null ? 0 : MAX_LEFT - drawPoints.lastPoint.getX();
		
		if(drawPoints.lastPoint == null) {
			drawPoints.doFlip = true;
		} else if(x <  6 * drawPoints.middleBottom.getX() / 5) {
			// go to left
			drawPoints.doFlip = true;
		} else if(d1 >= d2) {
			// pull to left
			drawPoints.doFlip = true;
		} else {
			// pull to right
			drawPoints.doFlip = false;
		}
		
		// Updated only after d2 has read the previous point.
		drawPoints.setLastPoint(x, y);
	}

	/**
	 * The edge test is x < FLIP_BORDER_LEN, measured from x = 0 rather than from leftBottomBorder;
	 * a hit sets doFlip.
	 */
	@Override
	public boolean isNearFlipBorder(DrawPoints drawPoints, float x, float y) {
		if(x < FLIP_BORDER_LEN) {
			// the edge
			drawPoints.doFlip = true;
			return true;
		} else {
			// not border
			return false;
		}
	}

	/**
	 * Keeps finger y at or below a circle of radius half the border width, centered at
	 * middleBottom x on the bottom edge. E.g. radius 500 and a finger 300 right of the middle keep
	 * y at least height - 400.
	 */
	@Override
	public void limitFingerPoint(DrawPoints drawPoints) {
		float yOriginal = drawPoints.finger.getY();
		float x = Math.abs(drawPoints.finger.getX() - drawPoints.middleBottom.getX());
		float MAX_RADIUS = (drawPoints.rightBottomBorder.getX() - drawPoints.leftBottomBorder.getX()) / 2;
		float y = drawPoints.getHeight() - (float)Math.sqrt(MAX_RADIUS * MAX_RADIUS - x * x);
		drawPoints.finger.setY(Math.max(y, yOriginal));
	}

	@Override
	public String toString() {
		return "CRCoordinates";
	}
}
