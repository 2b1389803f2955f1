/*
 * Computes page-flip geometry for a turn whose corner (getCorner) is leftBottomBorder, where every
 * fold line it builds is vertical, so nothing is rotated. getCoordinates derives crossH and crossV
 * from the finger, and getQuadPoints then derives the bottom and top border, line and center
 * points in the shared DrawPoints. getAreas and the shadow methods read those points to build clip
 * paths and gradient bounds, so getCoordinates must run first for each finger position.
 * isFlipOrNot and isNearFlipBorder set DrawPoints.doFlip from the touch x, and getFlipEndPoint
 * uses it to pick the border where the flip ends.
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

public class CLCoordinates extends Coordinates {

	/**
	 * Fills the center-line points and needs crossH set first. downBorder starts at finger x,
	 * capped at rightBottomBorder x, and is averaged with crossH. downCenter averages it with
	 * crossH again. E.g. borders 0 and 1000, middle 500, finger 400: crossH 200, downBorder
	 * (400+200)/2 = 300, downCenter 250. With the finger at 1000: crossH 500, downBorder 750,
	 * downCenter 625.
	 */
	private void getQuadPoints(DrawPoints drawPoints) {
		drawPoints.downBorder  = drawPoints.finger.clone();
		drawPoints.downBorder.setX(Math.min(drawPoints.rightBottomBorder.getX(), drawPoints.finger.getX()));
		drawPoints.downBorder.setY(drawPoints.getHeight());
		drawPoints.downBorder = new Point((drawPoints.downBorder.getX() + drawPoints.crossH.getX()) / 2, drawPoints.getHeight());
		
		drawPoints.downLine = drawPoints.downBorder.clone();
		
		drawPoints.downCenter = new Point((drawPoints.downLine.getX() + drawPoints.crossH.getX()) / 2, drawPoints.getHeight());
		
		// Keeps the center line at or left of middleBottom x, so the 625 in the second example
		// becomes 500.
		if(drawPoints.downCenter.getX() >= drawPoints.middleBottom.getX()) {
			drawPoints.downCenter = new Point(drawPoints.middleBottom.getX(), drawPoints.getHeight());
		}
		
		// The top points copy the bottom x values at y = 0, so each pair forms a vertical line
		// across the full height.
		drawPoints.upBorder = drawPoints.downBorder.clone();
		drawPoints.upBorder.setY(0);
		
		drawPoints.upLine = drawPoints.downLine.clone();
		drawPoints.upLine.setY(0);
		
		drawPoints.upCenter = drawPoints.downCenter.clone();
		drawPoints.upCenter.setY(0);
	}
	
	/**
	 * Builds four areas from vertical lines: nextPath from the left page edge to the center line,
	 * nextShadowPath over the whole border rectangle, backPath from the left borders to finger x,
	 * and mainPath from finger x to the right page edge. It reads downCenter and upCenter, so
	 * getCoordinates must have run.
	 */
	@Override
	public PageAreas getAreas(DrawPoints drawPoints) {
		PageAreas areas = new PageAreas();
		
		areas.nextPath = new Path();
		areas.nextPath.moveTo(drawPoints.leftBottom.getX(), drawPoints.leftBottom.getY());
		areas.nextPath.lineTo(drawPoints.downCenter.getX(), drawPoints.downCenter.getY());
		areas.nextPath.lineTo(drawPoints.upCenter.getX(), drawPoints.upCenter.getY());
		areas.nextPath.lineTo(drawPoints.leftTop.getX(), drawPoints.leftTop.getY());
		areas.nextPath.close();
		
		areas.nextShadowPath = new Path();
		areas.nextShadowPath.moveTo(drawPoints.leftBottomBorder.getX(), drawPoints.leftBottomBorder.getY());
		areas.nextShadowPath.lineTo(drawPoints.leftTopBorder.getX(), drawPoints.leftTopBorder.getY());
		areas.nextShadowPath.lineTo(drawPoints.rightTopBorder.getX(), drawPoints.rightTopBorder.getY());
		areas.nextShadowPath.lineTo(drawPoints.rightBottomBorder.getX(), drawPoints.rightBottomBorder.getY());
		areas.nextShadowPath.close();
		
		// Finger x carried to the bottom and top edges; the finger's own y is not used here.
		Point downFpringer = drawPoints.finger.clone();
		downFpringer.setY(drawPoints.getHeight());
		
		Point upFpringer = drawPoints.finger.clone();
		upFpringer.setY(0);
		
		areas.backPath = new Path();
		areas.backPath.moveTo(downFpringer.getX(), downFpringer.getY());
		areas.backPath.lineTo(drawPoints.leftBottomBorder.getX(), drawPoints.leftBottomBorder.getY());
		areas.backPath.lineTo(drawPoints.leftTopBorder.getX(), drawPoints.leftTopBorder.getY());
		areas.backPath.lineTo(upFpringer.getX(), upFpringer.getY());
		areas.backPath.close();
		
		areas.mainPath = new Path();
		areas.mainPath.moveTo(downFpringer.getX(), downFpringer.getY());
		areas.mainPath.lineTo(drawPoints.rightBottom.getX(), drawPoints.rightBottom.getY());
		areas.mainPath.lineTo(drawPoints.rightTop.getX(), drawPoints.rightTop.getY());
		areas.mainPath.lineTo(upFpringer.getX(), upFpringer.getY());
		areas.mainPath.close();
		
		return areas;
	}

	/**
	 * Back page offset is finger x minus rightBottomBorder x, e.g. 400 - 1000 = -600, with no
	 * vertical shift.
	 */
	@Override
	public Point getBackPagePoint(DrawPoints drawPoints) {
		return new Point(drawPoints.finger.getX() - drawPoints.rightBottomBorder.getX(), 0.0f);
	}

	@Override
	public float getBackPageRotation(DrawPoints drawPoints) {
		// no rotate
		return 0.0f;
	}

	/**
	 * Builds a vertical shadow band at the back page's edge, with the gradient running right to
	 * left in lightColors.
	 */
	@Override
	public ShadowObject getBackPageShadowObject(DrawPoints drawPoints) {
		ShadowObject sdo = new ShadowObject();
		sdo.drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, lightColors);
		sdo.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		LineEquation crossLine = new LineEquation(drawPoints.upCenter, drawPoints.downCenter);
		
		// This is the gap that getLengthBetweenPointAndLine measures between downLine and the
		// center line. Below shadowWidthPercent it is raised to that minimum and the extra goes to
		// deltaShadow, e.g. 12 becomes 20 with deltaShadow 8.
		float shadowWidth = getLengthBetweenPointAndLine(drawPoints.downLine, crossLine);
		float deltaShadow = 0.0f;
		if(shadowWidth < shadowWidthPercent) { // too thin, need padding
			deltaShadow = shadowWidthPercent - shadowWidth;
			shadowWidth = shadowWidthPercent;
		}
		// With the finger on the bottom edge, ox is finger x minus downLine x, so rotatePoint
		// lands on downLine x, e.g. 400 - 100 = 300.
		float ox = getLengthBetweenPoints(drawPoints.downLine, drawPoints.finger);
		
		// apply right shadow
		sdo.rotatePoint = new Point(drawPoints.finger.getX() - ox, drawPoints.getHeight());
		int height = (int)getLengthBetweenPoints(drawPoints.leftTop, drawPoints.middleBottom);
		// The band runs from shadowWidth left of rotatePoint to deltaShadow plus 5 right of it,
		// with each edge rounded by adding 0.5 before truncation. E.g. rotatePoint 300, width 20
		// and delta 8 give 280 to 313.
		sdo.bounds  = new Rect((int)(sdo.rotatePoint.getX() - shadowWidth + 0.5f), 0, (int)(sdo.rotatePoint.getX() + deltaShadow + 0.5f) + 5, (int)(sdo.rotatePoint.getY() + sdo.rotatePoint.getY() + 0.5f));
		sdo.drawable.setBounds(sdo.bounds);
		
		sdo.angle = 0; // no need to rotate since the backpage side has parallel line
		return sdo;
	}

	/**
	 * Returns null: this layout has no bottom border shadow.
	 */
	@Override
	public ShadowObject getBottomBorderShadowObject(DrawPoints drawPoints) {
		return null;
	}

	/**
	 * Sets crossH midway between leftBottomBorder x and finger x on the bottom edge, and sets
	 * crossV at middleBottom x with an undefined y. It then derives the center-line points, which
	 * read crossH.
	 */
	@Override
	public void getCoordinates(DrawPoints drawPoints) {
		drawPoints.crossH = new Point((drawPoints.leftBottomBorder.getX() + drawPoints.finger.getX()) / 2, drawPoints.getHeight());
		drawPoints.crossV = new Point(drawPoints.middleBottom.getX(), Float.NaN);
		// CENTER
		getQuadPoints(drawPoints);
	}

	/**
	 * This is the corner that the base class compares with the finger in isCorner and
	 * isHorizontal.
	 */
	@Override
	public Point getCorner(DrawPoints drawPoints) {
		return drawPoints.leftBottomBorder;
	}

	/**
	 * Pins the finger to the bottom edge and leaves x unchanged.
	 */
	@Override
	public void getDrawFinger(DrawPoints drawPoints) {
		float y = drawPoints.getHeight();
		drawPoints.finger.setY(y);
	}

	/**
	 * Returns the right border when doFlip is set and the left border otherwise, each as a new
	 * Point so a caller changing it leaves the border untouched.
	 */
	@Override
	public Point getFlipEndPoint(DrawPoints drawPoints) {
		if(drawPoints.doFlip) {
			return new Point(drawPoints.rightBottomBorder.getX(), drawPoints.rightBottomBorder.getY());
		} else {
			return new Point(drawPoints.leftBottomBorder.getX(), drawPoints.leftBottomBorder.getY());
		}
	}

	/**
	 * Shadow on the next page beside the center line, with the gradient running left to right.
	 */
	@Override
	public ShadowObject getNextPageShadowObject(DrawPoints drawPoints) {
		ShadowObject sdo = new ShadowObject();
		sdo.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, lightColors);
		sdo.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		LineEquation crossLine = new LineEquation(drawPoints.upCenter, drawPoints.downCenter);
		// apply right shadow
		sdo.angle = 0;
		// width is the measured gap from crossH to the center line, and rotatePoint is where that
		// line meets the bottom edge.
		float width = getLengthBetweenPointAndLine(drawPoints.crossH, crossLine);
		sdo.rotatePoint = new Point(crossLine.getXbyY(drawPoints.getHeight()), drawPoints.getHeight());
		// The band's top sits this leftTop-to-rightBottom distance above the bottom edge.
		int height = (int)getLengthBetweenPoints(drawPoints.leftTop, drawPoints.rightBottom);
		// The band spans width to the left of the center line, e.g. center 250 and width 50 give
		// 200 to 250; only the right edge is rounded.
		sdo.bounds  = new Rect((int)(sdo.rotatePoint.getX() - width), (int)(sdo.rotatePoint.getY() - height + 0.5f), (int)(sdo.rotatePoint.getX() + 0.5f), (int)(sdo.rotatePoint.getY() + sdo.rotatePoint.getY() + 0.5f));
		sdo.drawable.setBounds(sdo.bounds);
		return sdo;
	}

	/**
	 * Returns null when finger x is within 0.001 of the corner x. Otherwise it returns a
	 * BORDER_SHADOW_LEN wide band starting at the finger's vertical line.
	 */
	@Override
	public ShadowObject getTopBorderShadowObject(DrawPoints drawPoints) {
		if(isCorner(drawPoints)) {
			return null;
		} else {
			ShadowObject sdo = new ShadowObject();
			sdo.drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, lightColors);
			sdo.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			
			sdo.rotatePoint = new Point(drawPoints.finger.getX(), drawPoints.getHeight());
			sdo.angle = 0;
			float shadowWidth = drawPoints.getHeight();
			float ox = getLengthBetweenPoints(drawPoints.finger, drawPoints.crossV) + BORDER_SHADOW_LEN;
			// apply top shadow
			sdo.bounds = new Rect((int)(drawPoints.finger.getX() + 0.5f), 0, (int)(drawPoints.finger.getX() + BORDER_SHADOW_LEN + 0.5f), (int)(drawPoints.getHeight() + 0.5f));
			sdo.drawable.setBounds(sdo.bounds);
			
			sdo.path = new Path();
			float leftX = drawPoints.finger.getX() + BORDER_SHADOW_LEN;
			float rightX = drawPoints.finger.getX();
			sdo.path.moveTo(leftX, drawPoints.getHeight());
			sdo.path.lineTo(rightX, drawPoints.getHeight());
			sdo.path.lineTo(rightX, 0);
			sdo.path.lineTo(leftX, 0);
			sdo.path.close();
			
			return sdo;
		}
	}

	/**
	 * Sets doFlip from the horizontal drag. The first touch always flips, and so does any x past
	 * four fifths of middleBottom x. Otherwise it flips when x moved right or stayed (d1 <= d2)
	 * and does not flip when x moved left. E.g. right border 1000 and middle 500: x 300 after 350
	 * gives d1 700 > d2 650, so no flip.
	 */
	@Override
	public void isFlipOrNot(DrawPoints drawPoints, float x, float y) {
		float MAX_LEFT = drawPoints.rightBottomBorder.getX();
		float d1 = MAX_LEFT - x;
		float d2 = drawPoints.lastPoint == null ? 0 : MAX_LEFT - drawPoints.lastPoint.getX();
		
		if(drawPoints.lastPoint == null) {
			drawPoints.doFlip = true;
		} else if(x > 4 * drawPoints.middleBottom.getX() / 5) {
			// go to left
			drawPoints.doFlip = true;
		} else if(d1 <= d2) {
			// pull to left
			drawPoints.doFlip = true;
		} else {
			// pull to right
			drawPoints.doFlip = false;
		}
		
		// The point is stored only after d2 has read the previous one.
		drawPoints.setLastPoint(x, y);
	}

	/**
	 * A touch within FLIP_BORDER_LEN of rightBottomBorder x, e.g. above 995 with a border at 1000,
	 * counts as an edge hit and sets doFlip.
	 */
	@Override
	public boolean isNearFlipBorder(DrawPoints drawPoints, float x, float y) {
		if(x > drawPoints.rightBottomBorder.getX() - FLIP_BORDER_LEN) {
			// the edge
			drawPoints.doFlip = true;
			return true;
		} else {
			// not border
			return false;
		}
	}

	/**
	 * Keeps finger y at or below a circle centered at middleBottom x on the bottom edge, with a
	 * radius of half the border width. A finger above the circle is moved down onto it. E.g.
	 * borders 0 and 1000 give radius 500, and a finger at x 200 is 300 from the middle, so y
	 * becomes at least height - 400.
	 */
	@Override
	public void limitFingerPoint(DrawPoints drawPoints) {
		float yOriginal = drawPoints.finger.getY();
		float x = Math.abs(drawPoints.middleBottom.getX() - drawPoints.finger.getX());
		float MAX_RADIUS = (drawPoints.rightBottomBorder.getX() - drawPoints.leftBottomBorder.getX()) / 2;
		float y = drawPoints.getHeight() - (float)Math.sqrt(MAX_RADIUS * MAX_RADIUS - x * x);
		drawPoints.finger.setY(Math.max(y, yOriginal));
	}

	@Override
	public String toString() {
		return "LRCoordinates";
	}
}
