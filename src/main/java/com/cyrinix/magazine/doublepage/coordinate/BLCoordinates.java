/*
 * Computes the geometry for curling a page from its bottom-left corner and writes it onto the
 * shared DrawPoints object. getCoordinates finds the fold line from the finger position and
 * getQuadPoints derives the curve and border points from it. getAreas and the shadow getters then
 * read crossH, crossV, upBorder, downBorder and the centre points, so getCoordinates must run
 * before them. When isHorizontal is true, coordinates, areas and back-page rotation are handed to
 * CLCoordinates. isFlipOrNot and isNearFlipBorder set po.doFlip, which getFlipEndPoint uses to
 * choose where the corner settles.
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

public class BLCoordinates extends Coordinates {

	/**
	 * Get 2 quad points of current page
	 */
	private void getQuadPoints(DrawPoints po) {
		// Get height
		float height = po.leftBottomBorder.getX();
		// The midpoints of finger–crossH and finger–crossV become downLine and upLine. The line
		// through them is where the curved edge ends, and where it meets the bottom edge and the
		// left border gives downBorder and upBorder.
		height = po.getHeight();

		// Get width
		float width = po.getWidth() / 2;

		// Set down line point from finger and cross h
		po.downLine = new Point((po.finger.getX() + po.crossH.getX()) / 2,
				(po.finger.getY() + po.crossH.getY()) / 2);
		// Set up line point from finger and cross v
		po.upLine = new Point((po.finger.getX() + po.crossV.getX()) / 2,
				(po.finger.getY() + po.crossV.getY()) / 2);

		// Get equation of line from up line to down line
		LineEquation leLineDrawTwoQuad = new LineEquation(po.upLine, po.downLine);
		// Get x by y
		float xByWidth = leLineDrawTwoQuad.getXbyY(height);

		// Example: finger (40,60), crossH (40,100) and crossV (0,60) give downLine (40,80), upLine
		// (20,60) and the line y = x + 40. That line meets height 100 at x 60, so with half width
		// 200 the else branch sets downBorder to (60,100), and upBorder is (0,40). Past half
		// width, the line is shifted through middleBottom and downBorder stays at half width.
		if (xByWidth > width) // x by height > width
		{
			LineEquation leLineDrawTwoQuad2 = leLineDrawTwoQuad
					.parallelLine(po.middleBottom);
			// Set down line
			po.downLine = leLineDrawTwoQuad2.getCross(new LineEquation(
					po.finger, po.crossH));
		} else {
			width = xByWidth;
		}

		// Set down border point
		po.downBorder = new Point(width, height);

		// Set up border height
		height = leLineDrawTwoQuad.getYbyX(po.leftBottomBorder.getX());
		width = po.leftBottomBorder.getX();
		// Set up border point
		po.upBorder = new Point(width, height);

		// Set down center point
		po.downCenter = new Point(
				(((po.downLine.getX() + po.downBorder.getX()) / 2) + po.crossH
				.getX()) / 2,
				(((po.downLine.getY() + po.downBorder.getY()) / 2) + po.crossH
						.getY()) / 2);

		// Set up center point
		po.upCenter = new Point(
				(((po.upLine.getX() + po.upBorder.getX()) / 2) + po.crossV
				.getX()) / 2,
				(((po.upLine.getY() + po.upBorder.getY()) / 2) + po.crossV
						.getY()) / 2);
	}

	/**
	 * Get shadow rotation when page is changing
	 */
	private float getShadowRotation(DrawPoints po) {
		// Zero for a horizontal drag; otherwise the angle between the finger–crossV edge and the
		// upCenter–downCenter line, which getQuadPoints must already have set.
		float rotation = 0;

		if (isHorizontal(po)) {
			rotation = 0;
		} else {
			// Get to center line angle
			LineEquation fingerCross3 = new LineEquation(po.finger, po.crossV);
			LineEquation upDown = new LineEquation(po.upCenter, po.downCenter);
			rotation = fingerCross3.getAngleBetween(upDown);
		}

		return rotation;
	}

	@Override
	public PageAreas getAreas(DrawPoints po) {
		PageAreas areas = null;

		if (isHorizontal(po)) {
			areas = new CLCoordinates().getAreas(po);
		} else {
			// nextPath runs from leftBottom along the bottom to downBorder, through both centres
			// to upBorder, and back by the left-top points. nextShadowPath is the rectangle of the
			// four border corners.
			areas = new PageAreas();

			// Next page
			Path nextPath = new Path();
			nextPath.moveTo(po.leftBottom.getX(), po.leftBottom.getY());
			nextPath.lineTo(po.downBorder.getX(), po.downBorder.getY());

			// downCenter is skipped when it equals downBorder, so no zero-length segment is added.
			if (!po.downBorder.equals(po.downCenter)) {
				nextPath.lineTo(po.downCenter.getX(), po.downCenter.getY());
			}

			nextPath.lineTo(po.upCenter.getX(), po.upCenter.getY());
			nextPath.lineTo(po.upBorder.getX(), po.upBorder.getY());
			nextPath.lineTo(po.leftTopBorder.getX(), po.leftTopBorder.getY());
			nextPath.lineTo(po.leftTop.getX(), po.leftTop.getY());
			nextPath.close();
			areas.nextPath = nextPath;

			// Shadow
			Path nextShadowPath = new Path();
			nextShadowPath.moveTo(po.leftBottomBorder.getX(),
					po.leftBottomBorder.getY());
			nextShadowPath
			.lineTo(po.leftTopBorder.getX(), po.leftTopBorder.getY());
			nextShadowPath.lineTo(po.rightTopBorder.getX(),
					po.rightTopBorder.getY());
			nextShadowPath.lineTo(po.rightBottomBorder.getX(),
					po.rightBottomBorder.getY());
			nextShadowPath.close();
			areas.nextShadowPath = nextShadowPath;

			// Back page
			Path backPath = new Path();
			backPath.moveTo(po.downBorder.getX(), po.downBorder.getY());

			// The curve through crossH is drawn only when downBorder differs from crossH;
			// otherwise the edge goes straight to the finger.
			if (!po.downBorder.equals(po.crossH)) {
				backPath.quadTo(po.crossH.getX(), po.crossH.getY(),
						po.downLine.getX(), po.downLine.getY());
			}

			backPath.lineTo(po.finger.getX(), po.finger.getY());
			backPath.lineTo(po.upLine.getX(), po.upLine.getY());
			backPath.quadTo(po.crossV.getX(), po.crossV.getY(),
					po.upBorder.getX(), po.upBorder.getY());
			backPath.lineTo(po.leftBottomBorder.getX(),
					po.leftBottomBorder.getY());
			backPath.close();
			areas.backPath = backPath;

			// Main page
			Path mainPath = new Path();
			mainPath.moveTo(po.downBorder.getX(), po.downBorder.getY());

			if (!po.downBorder.equals(po.crossH)) {
				mainPath.quadTo(po.crossH.getX(), po.crossH.getY(),
						po.downLine.getX(), po.downLine.getY());
			}

			mainPath.lineTo(po.finger.getX(), po.finger.getY());
			mainPath.lineTo(po.upLine.getX(), po.upLine.getY());
			mainPath.quadTo(po.crossV.getX(), po.crossV.getY(),
					po.upBorder.getX(), po.upBorder.getY());
			// Same folded edge as backPath, then continues along the top and right side to enclose
			// the page beyond the fold.
			mainPath.lineTo(po.leftTopBorder.getX(), po.leftTopBorder.getY());
			mainPath.lineTo(po.rightTop.getX(), po.rightTop.getY());
			mainPath.lineTo(po.rightBottom.getX(), po.rightBottom.getY());
			mainPath.close();
			areas.mainPath = mainPath;
		}

		return areas;
	}

	@Override
	public Point getBackPagePoint(DrawPoints po) {
		// Offset of the finger from the right bottom border: finger (300,500) with border
		// (800,600) gives (-500,-100).
		return new Point(po.finger.getX() - po.rightBottomBorder.getX(),
				po.finger.getY() - po.rightBottomBorder.getY());
	}

	@Override
	public float getBackPageRotation(DrawPoints po) {
		float f;

		if (isHorizontal(po)) {
			f = new CLCoordinates().getBackPageRotation(po);
		} else {
			// Angle of the finger–crossH edge; non-negative values are shifted down by 180.
			f = new LineEquation(po.finger, po.crossH).getAngle();
			if (!(f < 0)) {
				f = f - 180;
			}
		}

		return f;
	}

	@Override
	public ShadowObject getBackPageShadowObject(DrawPoints po) {
		ShadowObject so = new ShadowObject();

		so.drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, lightColors);
		so.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		// Get shadow width
		float delta = 0;
		LineEquation upCenterDownCenter = new LineEquation(po.upCenter,
				po.downCenter);
		float lineToPointlength = getLengthBetweenPointAndLine(po.downLine,
				upCenterDownCenter);

		// Width is the larger of shadowWidthPercent and the downLine-to-centre-line distance. When
		// the distance is smaller, delta holds the shortfall and widens the bounds to the right of
		// rotatePoint.
		if (lineToPointlength >= shadowWidthPercent) {
			delta = 0;
		} else {
			delta = shadowWidthPercent - lineToPointlength;
		}

		float shadowWidth = Math.max(shadowWidthPercent, lineToPointlength);

		// Get rotate point to draw shadow
		float fingerCorner = getLengthBetweenPoints(po.downLine, po.finger);
		so.rotatePoint = new Point(po.finger.getX() - fingerCorner,
				po.finger.getY());

		// Get shadow bounds
		int fingerCornerLength = (int) getLengthBetweenPoints(po.leftTop,
				po.middleBottom);
		// Adding 0.5F before the int cast rounds non-negative values to the nearest pixel. The
		// rectangle reaches up from the finger by the leftTop–middleBottom diagonal, down to twice
		// rotatePoint's y, and 5 pixels extra to the right.
		so.bounds = new Rect((int) (so.rotatePoint.getX() - shadowWidth + 0.5F),
				(int) (po.finger.getY() - fingerCornerLength + 0.5F),
				5 + (int) (so.rotatePoint.getX() + delta + 0.5F),
				(int) (2 * so.rotatePoint.getY() + 0.5F));
		so.drawable.setBounds(so.bounds);

		// Get angle of shadow
		so.angle = getShadowRotation(po);

		return so;
	}

	@Override
	public ShadowObject getBottomBorderShadowObject(DrawPoints po) {
		ShadowObject so = new ShadowObject();

		so.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, lightColors);
		so.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		// Get rotate point ( draw shadow from bottom to cross v)
		so.rotatePoint = po.finger;

		// Get angle of shadow
		so.angle = getAngleOfPoints(po.finger, po.crossV) - 180;

		// Get shadow bounds
		float fingerCornerh = getLengthBetweenPoints(po.finger, po.crossH);
		// The strip is BORDER_SHADOW_LEN wide left of the finger. It spans from the finger's y
		// minus the finger–crossH distance down to BORDER_SHADOW_LEN below the finger.
		fingerCornerh = fingerCornerh + BORDER_SHADOW_LEN;

		int left = (int) (po.finger.getX() - BORDER_SHADOW_LEN + 0.5F);
		int top = (int) (po.finger.getY() - fingerCornerh + BORDER_SHADOW_LEN + 0.5F);
		int right = (int) (po.finger.getX() + 0.5F);
		int bottom = (int) (po.finger.getY() + BORDER_SHADOW_LEN + 0.5F);

		so.bounds = new Rect(left, top, right, bottom);
		so.drawable.setBounds(so.bounds);

		// Get shadow path to clip
		double distance = BORDER_SHADOW_LEN * BORDER_SHADOW_FINAL;
		// The clip starts BORDER_SHADOW_LEN * BORDER_SHADOW_FINAL from the finger, in the
		// direction pi/4 minus the crossH-to-finger angle (atan2 with y flipped so up is
		// positive). It then runs to the finger, crossH and downBorder.
		double angle = Math.PI / 4
				- Math.atan2(po.crossH.getY() - po.finger.getY(), po.finger.getX()
						- po.crossH.getX());
		double deltaX = distance * Math.cos(angle), deltaY = distance
				* Math.sin(angle);
		float endX = (float) (deltaX + po.finger.getX());
		float endY = (float) (deltaY + po.finger.getY());

		so.path = new Path();
		so.path.moveTo(endX, endY);
		so.path.lineTo(po.finger.getX(), po.finger.getY());
		so.path.lineTo(po.crossH.getX(), po.crossH.getY());
		so.path.lineTo(po.downBorder.getX(), po.downBorder.getY());

		so.path.close();

		return so;
	}

	@Override
	public void getCoordinates(DrawPoints po) {
		// Is horizontal page
		if (isHorizontal(po)) {
			// A horizontal drag pins the finger to the corner's row before delegating.
			po.finger.setY(getCorner(po).getY());
			new CLCoordinates().getCoordinates(po);
		} else {
			float left = po.leftBottomBorder.getX();
			float height = po.getHeight();

			// Get middle point of x and y axis
			float middleX = (po.leftBottomBorder.getX() + po.finger.getX()) / 2;
			float middleY = (po.leftBottomBorder.getY() + po.finger.getY()) / 2;
			Point middle = new Point(middleX, middleY);

			// Get line from bottom to finger
			LineEquation fingerToBottom = new LineEquation(po.leftBottomBorder,
					po.finger);

			// Get perpendicular line of finger bottom corner at middle point
			LineEquation leLine4 = fingerToBottom.getPBLine(middle);
			// The fold is the perpendicular bisector of corner to finger. With the corner at
			// (0,100) and the finger at (40,60), middle is (20,80) and the bisector is y = x + 60.
			// It meets height 100 at x 40 and the left border at y 60, giving crossH (40,100) and
			// crossV (0,60); crossH's x is capped at half the page width.
			float xByBorder = leLine4.getXbyY(height);
			xByBorder = Math.min(po.getWidth() / 2, xByBorder);

			// Set cross h point
			po.crossH = new Point(xByBorder, height);

			// Set cross v point
			height = leLine4.getYbyX(left);
			po.crossV = new Point(left, height);

			// Get quad lines
			getQuadPoints(po);
		}
	}

	@Override
	public Point getCorner(DrawPoints po) {
		return po.leftBottomBorder;
	}

	@Override
	public void getDrawFinger(DrawPoints po) {
		// Get line from finger to start point
		LineEquation leLine2 = new LineEquation(po.finger, po.startPoint);
		float x1 = po.leftBottomBorder.getX();
		float y1 = po.leftBottomBorder.getY();

		// A drag that began away from the left border has its start moved along the finger–start
		// line onto that border, never below the corner's y.
		if (po.startPoint.getX() != x1) {
			y1 = leLine2.getYbyX(x1);

			if (y1 > po.leftBottomBorder.getY()) {
				y1 = po.leftBottomBorder.getY();
			}

			po.setStartPoint(x1, y1);
		}

		// The finger becomes corner + 2 × (cross − corner), where cross is where the bisector of
		// start and finger meets the parallel through the corner. The fold from corner to new
		// finger then equals the bisector of the user's drag. Past the right border the point
		// slides back along that parallel to maxX.
		if (po.startPoint.getY() < po.leftBottomBorder.getY()) {
			// Get perpendicular line
			float x2 = (po.finger.getX() + po.startPoint.getX()) / 2;
			float y2 = (po.finger.getY() + po.startPoint.getY()) / 2;
			LineEquation leLine3 = leLine2.getPBLine(x2, y2);

			// Get parallel line
			LineEquation leLine4 = leLine2.parallelLine(po.leftBottomBorder);

			// Get cross point
			Point crossPoint = leLine3.getCross(leLine4);

			// Get new finger point
			float deltaX = crossPoint.getX() - po.leftBottomBorder.getX();
			float deltaY = crossPoint.getY() - po.leftBottomBorder.getY();

			float newX = po.leftBottomBorder.getX() + deltaX * 2;
			float newY = po.leftBottomBorder.getY() + deltaY * 2;

			float maxX = po.rightBottomBorder.getX();

			if (newX > maxX) {
				newY = leLine4.getYbyX(maxX);
				newX = maxX;
			}

			po.setFinger(newX, newY);
		}

		limitFingerPoint(po);
	}

	@Override
	public Point getFlipEndPoint(DrawPoints po) {
		// doFlip picks the right border as the settling point, otherwise the corner; returning new
		// Points leaves the border points untouched by callers.
		if (po.doFlip) {
			return new Point(po.rightBottomBorder.getX(), po.rightBottomBorder.getY());
		}

		return new Point(po.leftBottomBorder.getX(), po.leftBottomBorder.getY());
	}

	@Override
	public ShadowObject getNextPageShadowObject(DrawPoints po) {
		ShadowObject so = new ShadowObject();

		so.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, deepColors);
		so.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		// Get rotation
		LineEquation upCenterDownCenter = new LineEquation(po.upCenter,
				po.downCenter);
		float rotate90 = upCenterDownCenter.getAngle();
		so.angle = Math.abs(rotate90) - 90;

		// Get rotate point
		LineEquation upToBorder = upCenterDownCenter.parallelLine(po.upBorder);

		// The shadow lies left of the parallel to the centre line through upBorder and rotates
		// about where that parallel meets the bottom. Its width is the larger of downCenter's
		// distance plus shadowWidthPercent and crossH's distance.
		float borderShadowWidth = getLengthBetweenPointAndLine(po.crossH, upToBorder);
		float shadowWidth = getLengthBetweenPointAndLine(po.downCenter, upToBorder);
		shadowWidth = Math.max(shadowWidth + shadowWidthPercent, borderShadowWidth);

		float x = upToBorder.getXbyY(po.getHeight());
		so.rotatePoint = new Point(x, po.getHeight());

		// Get so bounds
		int fingerCornerLength = (int) getLengthBetweenPoints(po.leftTop,
				po.rightBottom);
		so.bounds = new Rect((int) (so.rotatePoint.getX() - shadowWidth),
				(int) (so.rotatePoint.getY() - fingerCornerLength + 0.5F),
				(int) (so.rotatePoint.getX() + 0.5F),
				(int) (2 * so.rotatePoint.getY() + 0.5F));
		so.drawable.setBounds(so.bounds);

		return so;
	}

	@Override
	public ShadowObject getTopBorderShadowObject(DrawPoints po) {
		ShadowObject so = new ShadowObject();

		so.drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, lightColors);
		so.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		// Set rotate point
		so.rotatePoint = po.finger;

		// Get rotate (draw shadow from cross v to bottom)
		so.angle = getAngleOfPoints(po.finger, po.crossV) - 90;

		// Get shadow bounds
		float fingerCorner = getLengthBetweenPoints(po.finger, po.crossV);
		// Mirrors the bottom-border shadow: the strip lies right of the finger and is sized by the
		// finger–crossV distance, and the clip runs through crossV and upBorder. The clip's start
		// point is still derived from the crossH direction.
		fingerCorner = fingerCorner + BORDER_SHADOW_LEN;

		int left = (int) (po.finger.getX() + 0.5F);
		int top = (int) (po.finger.getY() - fingerCorner + BORDER_SHADOW_LEN + 0.5F);
		int right = (int) (po.finger.getX() + BORDER_SHADOW_LEN + 0.5F);
		int bottom = (int) (po.finger.getY() + BORDER_SHADOW_LEN + 0.5F);

		so.bounds = new Rect(left, top, right, bottom);
		so.drawable.setBounds(so.bounds);

		// Get shadow path to clip
		double distance = BORDER_SHADOW_LEN * BORDER_SHADOW_FINAL;
		double angle = Math.PI / 4
				- Math.atan2(po.crossH.getY() - po.finger.getY(), po.finger.getX()
						- po.crossH.getX());
		double deltaX = distance * Math.cos(angle), deltaY = distance
				* Math.sin(angle);
		float endX = (float) (deltaX + po.finger.getX());
		float endY = (float) (deltaY + po.finger.getY());

		so.path = new Path();
		so.path.moveTo(endX, endY);
		so.path.lineTo(po.finger.getX(), po.finger.getY());
		so.path.lineTo(po.crossV.getX(), po.crossV.getY());
		so.path.lineTo(po.upBorder.getX(), po.upBorder.getY());

		so.path.close();

		return so;
	}

	@Override
	public void isFlipOrNot(DrawPoints po, float x, float y) {
		// Example with rightBottom x 800: a touch at x 50 flips in any direction (below 80). A
		// touch at x 300 after x 350 moved left, so doFlip becomes false.
		if (null == po.lastPoint) { // At start, always flip
			po.doFlip = true;
		} else if (x < po.rightBottom.getX() / 10) {
			po.doFlip = true;
		} else if (x >= po.lastPoint.getX()) { // Not moved back since last point
			po.doFlip = true;
		} else {
			po.doFlip = false;
		}

		// Recorded after the decision, so the next call compares against this touch.
		po.setLastPoint(x, y);
	}

	@Override
	public boolean isNearFlipBorder(DrawPoints po, float x, float y) {
		// Touches within FLIP_BORDER_LEN of the right border force doFlip; otherwise doFlip is
		// left unchanged.
		if (x > po.rightBottomBorder.getX() - FLIP_BORDER_LEN) {
			po.doFlip = true;
		} else {
			return false;
		}

		return true;
	}

	@Override
	public void limitFingerPoint(DrawPoints po) {
		// Left border limit
		float minX = po.leftBottomBorder.getX();

		// Right
		float maxX = po.rightBottomBorder.getX();

		// Set x
		minX = Math.max(minX, po.finger.getX());
		po.finger.setX(minX);
		maxX = Math.min(maxX, po.finger.getX());
		po.finger.setX(maxX);

		float maxY = po.getHeight();
		// Check y
		float minY = 0;

		minY = Math.max(minY, po.finger.getY());
		po.finger.setY(minY);
		maxY = Math.min(maxY, po.finger.getY());
		po.finger.setY(maxY);

		// Keep finger below the half circle around the middle bottom point
		float finger_Y = po.finger.getY();
		// After clamping x to the borders and y to 0 through the height, y is pushed down to the
		// arc of a circle of radius half the border span, centred at middleBottom's x on the
		// bottom line. Borders 0 and 400, height 600 and finger (200,300) give a minimum y of 400.
		// Beyond the radius the sqrt term is 0, so y becomes the height.
		float radius = (po.rightBottomBorder.getX() - po.leftBottomBorder.getX()) / 2;
		float finger_x = Math.abs(po.middleBottom.getX() - po.finger.getX());
		float finger_y = (float)po.getHeight() - (float)Math.sqrt(Math.max(0, radius * radius - finger_x * finger_x));
		finger_y = Math.max(finger_y, finger_Y);
		po.finger.setY(finger_y);
	}

	@Override
	public String toString() {
		return "Bottom left coordinates";
	}
}
