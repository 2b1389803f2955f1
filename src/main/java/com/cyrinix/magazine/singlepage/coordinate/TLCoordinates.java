/*
 * Computes the page-curl geometry for a page peeled from its top-left corner and stores it in the
 * shared DrawPoints. getDrawFinger adjusts and limits the finger, then getCoordinates finds where
 * the fold meets the top and left edges and derives the curve points. The remaining getters read
 * those fields to build clip paths, back-page placement and gradient shadows, so getCoordinates
 * must run for a finger position before they do. When isHorizontal reports true, most methods hand
 * the work to a new CLCoordinates. isFlipOrNot and isNearFlipBorder set doFlip, which
 * getFlipEndPoint reads to choose the end point.
 */
package com.cyrinix.magazine.singlepage.coordinate;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.util.Log;

import com.cyrinix.magazine.util.DrawPoints;
import com.cyrinix.magazine.util.LineEquation;
import com.cyrinix.magazine.util.PageAreas;
import com.cyrinix.magazine.util.Point;
import com.cyrinix.magazine.util.ShadowObject;

/**
 * Holds no fields of its own; every method works only on the DrawPoints it is given, so instances
 * are interchangeable.
 */
public class TLCoordinates extends Coordinates {

	/**
	 * Needs finger, crossH and crossV already set by getCoordinates. downCenter works out to
	 * (downLine + downBorder + 2·crossH)/4, which is the t=0.5 point of the quadratic curve from
	 * downBorder to downLine with control crossH; upCenter is the same for the left-edge curve.
	 */
	private void getQuadPoints(DrawPoints points) {
		float right = points.rightBottom.getX();
		// average the intersection points with the finger position to get the
		// point on the curve.
		points.downLine = new Point((points.finger.getX() + points.crossH.getX()) / 2, (points.finger.getY() + points.crossH.getY()) / 2);
		points.upLine = new Point((points.finger.getX() + points.crossV.getX()) / 2, (points.finger.getY() + points.crossV.getY()) / 2);

		// The fold runs through the two curve ends, halfway between the finger and each edge
		// crossing.
		LineEquation foldLine = new LineEquation(points.upLine, points.downLine);
		float borderxZero = foldLine.getXbyY(0);
		// If the fold would meet the top edge beyond the page's right side, a parallel line
		// through rightTop is used instead, and downLine moves to where it crosses the
		// finger–crossH line.
		if (borderxZero > right) {
			LineEquation rightLine = foldLine.parallelLine(points.rightTop);
			points.downLine = rightLine.getCross(new LineEquation(points.finger, points.crossH));
			borderxZero = right;
		}
		points.downBorder = new Point(borderxZero, 0);

		// The left-edge end is not clamped the way the top-edge end is.
		float borderyZero = foldLine.getYbyX(0);
		points.upBorder = new Point(0, borderyZero);

		// CROSS POINTS OF QUAD CENTER AND BEZIER CENTER
		// middle point of control line of Quad curve(downLine)
		Point down_control = new Point((points.downLine.getX() + points.downBorder.getX()) / 2, (points.downLine.getY() + points.downBorder.getY()) / 2);
		// middle point of curve
		points.downCenter = new Point((down_control.getX() + points.crossH.getX()) / 2, (down_control.getY() + points.crossH.getY()) / 2);

		// middle point of control line of Quad curve(upLine)
		Point up_control = new Point((points.upLine.getX() + points.upBorder.getX()) / 2, (points.upLine.getY() + points.upBorder.getY()) / 2);
		// middle point of curve
		points.upCenter = new Point((up_control.getX() + points.crossV.getX()) / 2, (up_control.getY() + points.crossV.getY()) / 2);
	}

	// angle between the finger-crossV line and the curve center line,
	// used to rotate the back page shadow
	private float getShadowRotation(DrawPoints points) {
		// In the horizontal case the shadow is built by CLCoordinates geometry, so no extra
		// rotation is applied.
		if (isHorizontal(points))
			return 0;

		LineEquation m1 = new LineEquation(points.finger, points.crossV);
		LineEquation m2 = new LineEquation(points.upCenter, points.downCenter);
		return m1.getAngleBetween(m2);
	}

	/**
	 * The non-horizontal branch builds two closed paths from the points computed by
	 * getCoordinates: the uncovered corner region and the folded-over flap.
	 */
	@Override
	public PageAreas getAreas(DrawPoints points) {

		PageAreas areas;

		if (isHorizontal(points)) {
			areas = new CLCoordinates().getAreas(points);
		} else {
			areas = new PageAreas();

			areas.nextPath = new Path();
			areas.nextPath.moveTo(points.leftTop.getX(), points.leftTop.getY());
			areas.nextPath.lineTo(points.downBorder.getX(), points.downBorder.getY());
			// Skips the extra vertex when downCenter coincides with downBorder, which would only
			// add a zero-length segment.
			if (!points.downBorder.equals(points.downCenter))
				areas.nextPath.lineTo(points.downCenter.getX(), points.downCenter.getY());
			areas.nextPath.lineTo(points.upCenter.getX(), points.upCenter.getY());
			areas.nextPath.lineTo(points.upBorder.getX(), points.upBorder.getY());
			areas.nextPath.close();

			// Traces the flap: the top curve from downBorder to downLine, straight to the finger
			// and on to upLine, then the left curve back to upBorder.
			areas.backPath = new Path();
			areas.backPath.moveTo(points.downBorder.getX(), points.downBorder.getY());
			// When downBorder equals crossH the top curve has no length, so the path goes straight
			// to the finger.
			if (!points.downBorder.equals(points.crossH))
				areas.backPath.quadTo(points.crossH.getX(), points.crossH.getY(), points.downLine.getX(), points.downLine.getY());

			areas.backPath.lineTo(points.finger.getX(), points.finger.getY());
			areas.backPath.lineTo(points.upLine.getX(), points.upLine.getY());
			areas.backPath.quadTo(points.crossV.getX(), points.crossV.getY(), points.upBorder.getX(), points.upBorder.getY());
			areas.backPath.lineTo(points.leftTop.getX(), points.leftTop.getY());
			areas.backPath.close();
		}
		return areas;
	}

	@Override
	public Point getBackPagePoint(DrawPoints drawPoint) {
		if (isHorizontal(drawPoint))
			return new CLCoordinates().getBackPagePoint(drawPoint);

		// Shifts the finger left by rightBottom's x; for example, with rightBottom.x 500 and
		// finger (300, 200) the back page is placed at (-200, 200).
		return new Point(drawPoint.finger.getX() - drawPoint.rightBottom.getX(), drawPoint.finger.getY());
	}

	@Override
	public float getBackPageRotation(DrawPoints points) {
		if (isHorizontal(points))
			return new CLCoordinates().getBackPageRotation(points);

		LineEquation coordinateLine = new LineEquation(points.finger, points.crossH);
		float rotate = coordinateLine.getAngle();
		// An angle of zero or below is moved up by 180, so -30 becomes 150; the negated test also
		// lets a NaN angle through unchanged.
		if (!(rotate > 0))
			rotate += 180;
		return rotate;
	}

	@Override
	public ShadowObject getBackPageShadowObject(DrawPoints points) {
		ShadowObject drawable = new ShadowObject();
		drawable.drawable = new GradientDrawable(Orientation.RIGHT_LEFT, lightColors);
		drawable.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		LineEquation centerLine = new LineEquation(points.upCenter, points.downCenter);
		float shadowWidth = shadowWidthPercent;
		// The part left of the centre line is at least shadowWidthPercent wide, and the right part
		// is whatever width remains. For example, with shadowWidthPercent 30 and a distance of 10,
		// left is 30 and right is 20; with a distance of 40, right drops to 0 and left stays 40.
		float leftShadowWidth = getLengthBetweenPointAndLine(points.downLine, centerLine);
		float rightShadowWidth = shadowWidth - leftShadowWidth;
		if (rightShadowWidth < 0)
			rightShadowWidth = 0;
		leftShadowWidth = Math.max(shadowWidth, leftShadowWidth);

		float halfWidth = getLengthBetweenPoints(points.downLine, points.finger);
		// The pivot sits left of the finger by the finger-to-downLine distance.
		drawable.rotatePoint = new Point(points.finger.getX() - halfWidth, points.finger.getY());

		// The page diagonal is used as half the strip height, so the rotated gradient covers the
		// page at any angle. Adding 0.5 before the int casts rounds the bounds, and the right side
		// gets 5 more pixels.
		int shadowHight = (int) getLengthBetweenPoints(points.leftTop, points.rightBottom);
		drawable.bounds = new Rect((int) (drawable.rotatePoint.getX() - leftShadowWidth + 0.5F), (int) (points.finger.getY() - shadowHight + 0.5F), (int) (drawable.rotatePoint.getX() + rightShadowWidth + 0.5F) + 5,
				(int) (drawable.rotatePoint.getY() + shadowHight + 0.5F));

		drawable.drawable.setBounds(drawable.bounds);
		drawable.angle = -getShadowRotation(points);
		return drawable;
	}

	@Override
	public ShadowObject getBottomBorderShadowObject(DrawPoints points) {
		ShadowObject shadowObject = new ShadowObject();
		shadowObject.drawable = new GradientDrawable(Orientation.LEFT_RIGHT, lightColors);
		shadowObject.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		shadowObject.rotatePoint = points.finger;
		// Rotates about the finger so the strip lies along the finger–crossV direction, turned a
		// further 180 degrees.
		float angle = getAngleOfPoints(points.finger, points.crossV);
		shadowObject.angle = 180 + angle;

		float width = BORDER_SHADOW_LEN;
		// The strip is BORDER_SHADOW_LEN wide, ends at the finger's x, and is long enough to reach
		// crossH.
		float shadowHight = getLengthBetweenPoints(points.finger, points.crossH) + width;

		int l = (int) (points.finger.getX() - width + 0.5F);
		int t = (int) (points.finger.getY() - width + 0.5F);
		int r = (int) (points.finger.getX() + 0.5F);
		int b = (int) (points.finger.getY() + shadowHight - width + 0.5F);
		shadowObject.bounds = new Rect(l, t, r, b);
		shadowObject.drawable.setBounds(shadowObject.bounds);

		// The clip path starts at a point offset from the finger by width·BORDER_SHADOW_FINAL, in
		// a direction set by the finger–crossH angle, then runs through the finger, crossH and
		// downBorder.
		double shadowAngle = Math.PI / 4 - Math.atan2(points.finger.getY() - points.crossH.getY(), points.finger.getX() - points.crossH.getX());
		double deltaX = width * BORDER_SHADOW_FINAL * Math.cos(shadowAngle);
		double deltaY = width * BORDER_SHADOW_FINAL * Math.sin(shadowAngle);
		float startPointX = (float) (points.finger.getX() + deltaX);
		float startPointY = (float) (points.finger.getY() - deltaY);
		shadowObject.path = new Path();
		shadowObject.path.moveTo(startPointX, startPointY);
		shadowObject.path.lineTo(points.finger.getX(), points.finger.getY());
		shadowObject.path.lineTo(points.crossH.getX(), points.crossH.getY());
		shadowObject.path.lineTo(points.downBorder.getX(), points.downBorder.getY());
		shadowObject.path.close();
		return shadowObject;
	}

	@Override
	public void getCoordinates(DrawPoints points) {
		// In the horizontal case the finger's y is pinned to the corner's y before the work is
		// handed over.
		if (isHorizontal(points)) {
			points.finger.setY(getCorner(points).getY());
			new CLCoordinates().getCoordinates(points);
			return;
		}

		// The fold is the line from getPBLine at the midpoint of leftTop and the finger. Its
		// crossings with y=0 and x=0 give crossH and crossV.
		LineEquation centerLine = new LineEquation(points.leftTop, points.finger);
		float centerX = (points.leftTop.getX() + points.finger.getX()) / 2;
		float centerY = (points.leftTop.getY() + points.finger.getY()) / 2;
		LineEquation currentBorder = centerLine.getPBLine(new Point(centerX, centerY));

		float crossHx = currentBorder.getXbyY(0);
		// crossH is kept at x 0 or more, while crossV is used as computed.
		points.crossH = new Point(Math.max(0, crossHx), 0);
		float crossVy = currentBorder.getYbyX(0);
		points.crossV = new Point(0, crossVy);

		getQuadPoints(points);

	}

	@Override
	public Point getCorner(DrawPoints points) {
		return points.leftTop;
	}

	@Override
	public void getDrawFinger(DrawPoints points) {
		Log.i(null, "fingerx" + Float.toString(points.finger.getX()));
		Log.i(null, "fingery" + Float.toString(points.finger.getY()));
		Log.i(null, "startPointx" + Float.toString(points.startPoint.getX()));
		Log.i(null, "startPointy" + Float.toString(points.startPoint.getY()));
		// Logs the raw finger and start point with a null tag before the finger is adjusted.
		LineEquation coordinateLine = new LineEquation(points.finger, points.startPoint);
		// horizontal
		float startx = points.leftTop.getX();
		// Moves the start point onto the drag line at leftTop's x, keeping it no higher than
		// leftTop.
		if (points.startPoint.getX() != startx) {
			float starty = coordinateLine.getYbyX(startx);
			if (starty < points.leftTop.getY())
				starty = points.leftTop.getY();

			points.setStartPoint(startx, starty);
		}
		// When the drag began below the corner, the finger is rebuilt. The centre line of the
		// finger–start segment meets the parallel through leftTop, and doubling the offset from
		// leftTop to that crossing mirrors leftTop through it, so the crossing becomes the
		// midpoint between leftTop and the new finger.
		if (points.startPoint.getY() > points.leftTop.getY()) {
			float center_x = (points.finger.getX() + points.startPoint.getX()) / 2;
			float center_y = (points.finger.getY() + points.startPoint.getY()) / 2;
			// center line
			LineEquation centerLine = coordinateLine.getPBLine(center_x, center_y);
			// parallel line of coordinate line which through leftTop
			LineEquation centerParallelLine = coordinateLine.parallelLine(points.leftTop);

			Point fixedCenterPoint = centerLine.getCross(centerParallelLine);

			// get temporary fixed finger point
			float difX = fixedCenterPoint.getX() - points.leftTop.getX();
			float difY = fixedCenterPoint.getY() - points.leftTop.getY();

			float fixedX = points.leftTop.getX() + 2 * difX;
			float fixedY = points.leftTop.getY() + 2 * difY;
			// vertical
			float maxX = points.rightBottom.getX();
			// If the rebuilt finger passes the right edge, it slides back along the same parallel
			// line to x = rightBottom.x.
			if (fixedX > maxX) {
				fixedX = maxX;
				fixedY = centerParallelLine.getYbyX(maxX);
			}
			points.setFinger(fixedX, fixedY);
		}
		limitFingerPoint(points);
	}

	@Override
	public Point getFlipEndPoint(DrawPoints drawPoint) {
		// The end point lies at twice rightBottom's x when flipping and at x 0 otherwise; with
		// rightBottom.x 500 these are 1000 and 0, both at rightTop's y.
		float width = 2 * drawPoint.rightBottom.getX();

		if (drawPoint.doFlip)
			return new Point(width, drawPoint.rightTop.getY());
		else
			return new Point(0, drawPoint.rightTop.getY());

	}

	@Override
	public ShadowObject getNextPageShadowObject(DrawPoints points) {
		if (isHorizontal(points))
			return new CLCoordinates().getNextPageShadowObject(points);

		ShadowObject shadowObject = new ShadowObject();
		shadowObject.drawable = new GradientDrawable(Orientation.LEFT_RIGHT, deepColors);
		shadowObject.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		LineEquation centerLine = new LineEquation(points.upCenter, points.downCenter);

		// The strip is turned by 90 minus the fold's absolute angle, so a fold at 60 degrees gives
		// 30.
		float angle = 90 - Math.abs(centerLine.getAngle());
		shadowObject.angle = angle;
		LineEquation upParallelLine = centerLine.parallelLine(points.upBorder);

		// The width is the larger of crossH's distance from the parallel through upBorder and
		// downCenter's distance plus shadowWidthPercent. The strip extends that far left of the
		// point where the parallel meets y=0.
		float shadowWidth = getLengthBetweenPointAndLine(points.crossH, upParallelLine);
		float cornerWidth = getLengthBetweenPointAndLine(points.downCenter, upParallelLine) + shadowWidthPercent;

		shadowWidth = Math.max(cornerWidth, shadowWidth);
		shadowObject.rotatePoint = new Point(upParallelLine.getXbyY(0), 0);

		int shadowHight = (int) getLengthBetweenPoints(points.leftTop, points.rightBottom);
		shadowObject.bounds = new Rect((int) (shadowObject.rotatePoint.getX() - shadowWidth), (int) (shadowObject.rotatePoint.getY() - shadowHight + 0.5F),
				(int) (shadowObject.rotatePoint.getX() + 0.5F), (int) (shadowObject.rotatePoint.getY() + shadowHight + 0.5F));
		shadowObject.drawable.setBounds(shadowObject.bounds);
		return shadowObject;
	}

	@Override
	public ShadowObject getTopBorderShadowObject(DrawPoints points) {
		ShadowObject shadowObject = new ShadowObject();
		shadowObject.drawable = new GradientDrawable(Orientation.RIGHT_LEFT, lightColors);
		shadowObject.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		shadowObject.rotatePoint = points.finger;
		float angle = getAngleOfPoints(points.finger, points.crossV);
		shadowObject.angle = 90 + angle;

		float width = BORDER_SHADOW_LEN;
		float shadowHight = getLengthBetweenPoints(points.finger, points.crossV) + width;

		int l = (int) (points.finger.getX() + 0.5F);
		int t = (int) (points.finger.getY() - width + 0.5F);
		int r = (int) (points.finger.getX() + width + 0.5F);
		int b = (int) (points.finger.getY() + shadowHight - width + 0.5F);
		shadowObject.bounds = new Rect(l, t, r, b);
		shadowObject.drawable.setBounds(shadowObject.bounds);

		// The angle uses the finger–crossH line here as well, while the clip path goes through
		// crossV and upBorder.
		double shadowAngle = Math.PI / 4 - Math.atan2(points.finger.getY() - points.crossH.getY(), points.finger.getX() - points.crossH.getX());
		double deltaX = width * BORDER_SHADOW_FINAL * Math.cos(shadowAngle);
		double deltaY = width * BORDER_SHADOW_FINAL * Math.sin(shadowAngle);
		float startPointX = (float) (points.finger.getX() + deltaX);
		float startPointY = (float) (points.finger.getY() - deltaY);
		shadowObject.path = new Path();
		shadowObject.path.moveTo(startPointX, startPointY);
		shadowObject.path.lineTo(points.finger.getX(), points.finger.getY());
		shadowObject.path.lineTo(points.crossV.getX(), points.crossV.getY());
		shadowObject.path.lineTo(points.upBorder.getX(), points.upBorder.getY());
		shadowObject.path.close();
		return shadowObject;
	}

	@Override
	public void isFlipOrNot(DrawPoints points, float fingerX, float fingerY) {

		// doFlip is true on the first move and whenever x stays the same or grows; only a leftward
		// move clears it. The new point is saved for the next call.
		if (points.lastPoint == null)
			points.doFlip = true;
		else if (fingerX >= points.lastPoint.getX())
			points.doFlip = true;
		else
			points.doFlip = false;

		points.setLastPoint(fingerX, fingerY);
	}

	@Override
	public boolean isNearFlipBorder(DrawPoints points, float fingerX, float fingerY) {
		float right = points.rightBottom.getX();
		boolean doFlipPage = false;
		// Within FLIP_BORDER_LEN of the right edge, doFlip is forced true. Farther away it returns
		// false and leaves doFlip as it was.
		if (fingerX > right - FLIP_BORDER_LEN)
			doFlipPage = points.doFlip = true;

		return doFlipPage;
	}

	@Override
	public void limitFingerPoint(DrawPoints points) {
		// The finger is first boxed to x in [0, 2·width] and y in [0, height].
		float right = 2 * (points.getWidth());
		float bottom = points.getHeight();
		points.finger.setX(Math.max(0, points.finger.getX()));
		points.finger.setX(Math.min(right, points.finger.getX()));
		points.finger.setY(Math.max(0, points.finger.getY()));
		points.finger.setY(Math.min(bottom, points.finger.getY()));

		// keep the finger within the circle of page width around the spine
		float fingerY = points.finger.getY();
		float distanceX = Math.abs(points.rightBottom.getX() - points.finger.getX());

		// The y limit is sqrt(width² − dx²), reaching 0 when dx ≥ width. For example, with width
		// 400, rightBottom.x 400 and finger (100, 300), dx is 300 and y is capped at about 264.6.
		float d1 = (float) Math.sqrt(Math.max(0.0, (points.getWidth()) * (points.getWidth()) - distanceX * distanceX));

		points.finger.setY(Math.min(d1, fingerY));
	}

	@Override
	public String toString() {
		return "Top left coordinates";
	}
}
