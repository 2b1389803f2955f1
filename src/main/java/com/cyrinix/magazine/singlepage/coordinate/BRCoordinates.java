/*
 * Computes page-curl geometry for a page peeled from its bottom-right corner. It writes points
 * into the shared DrawPoints and turns them into clip paths, shadow gradients and rotations.
 * getDrawFinger and limitFingerPoint adjust the finger first. getCoordinates then finds where the
 * fold meets the bottom and right edges (crossH, crossV) and, through getQuadPoints, the curl
 * points that getAreas and the shadow builders read, so those methods need getCoordinates to have
 * run for the current finger. When isHorizontal reports true, most methods hand the work to a new
 * CRCoordinates, and isFlipOrNot and isNearFlipBorder set the doFlip flag that getFlipEndPoint
 * reads.
 */
package com.cyrinix.magazine.singlepage.coordinate;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;

import com.cyrinix.magazine.util.DrawPoints;
import com.cyrinix.magazine.util.LineEquation;
import com.cyrinix.magazine.util.PageAreas;
import com.cyrinix.magazine.util.Point;
import com.cyrinix.magazine.util.ShadowObject;

public class BRCoordinates extends Coordinates {

	@Override
	public Point getCorner(DrawPoints drawPoints) {
		return drawPoints.rightBottom;
	}

	@Override
	public void limitFingerPoint(DrawPoints drawPoints) {
		// X may reach one page width left of x = 0, the side getFlipEndPoint sends a flipped page
		// to, while Y stays within [0, height].
		float minX = - drawPoints.getWidth();
		
		float maxX = drawPoints.getWidth(); 
		
		drawPoints.finger.setX(Math.max(minX, drawPoints.finger.getX()));
		drawPoints.finger.setX(Math.min(maxX, drawPoints.finger.getX()));
		
		float maxY = drawPoints.getHeight();
		
		drawPoints.finger.setY(Math.max(0, drawPoints.finger.getY()));
		drawPoints.finger.setY(Math.min(maxY, drawPoints.finger.getY()));
		
		// also don't flip too much
		{
			// Keeps the finger within one page width of (0, height): y must be at least height -
			// sqrt(width² - x²). With width 400 and height 600, a finger at (0, 100) gets canY 200
			// and moves down to y 200, while at |x| = 400 canY is the full height.
			float y = drawPoints.finger.getY();
			
			float absX = Math.abs(drawPoints.finger.getX());
			
			float xSq = absX * absX;
			
			float wSq = drawPoints.getWidth() * drawPoints.getWidth();
			
			double sum = wSq - xSq;
			sum = Math.max(0, sum);
			
			double sqrt = Math.sqrt(sum);
			float canY = (float) drawPoints.getHeight() - (float) sqrt;
			
			drawPoints.finger.setY(Math.max(canY, y));
		}

	}

	@Override
	public boolean isNearFlipBorder(DrawPoints drawPoints, float x, float y) {
		// Only a touch within FLIP_BORDER_LEN of x = 0 returns true and sets doFlip; other touches
		// return false and leave doFlip unchanged.
		boolean result = true;

		if (x < FLIP_BORDER_LEN){
			drawPoints.doFlip = true;
		} else
			result = false;

		return result;
	}

	/**
	 * Moves the finger to where the bottom-right corner would land. The drag line from startPoint
	 * through the finger is extended to the right edge at (x, y), and the perpendicular bisector
	 * of that point and the finger is the fold carrying one onto the other. crossaway, the foot of
	 * the perpendicular from rightBottom onto that fold, gives the corner's mirror image
	 * rightBottom + 2 * (crossaway - rightBottom).
	 */
	@Override
	public void getDrawFinger(DrawPoints dp) {
		Log.i(null, "fingerx" + Float.toString(dp.finger.getX()));
		Log.i(null, "fingery" + Float.toString(dp.finger.getY()));
		Log.i(null, "startPointx" + Float.toString(dp.startPoint.getX()));
		Log.i(null, "startPointy" + Float.toString(dp.startPoint.getY()));
		LineEquation fsLine = new LineEquation(dp.finger,
				dp.startPoint);

		float x = dp.rightBottom.getX();
		float y = dp.startPoint.getY();

		// A startPoint already on the right edge is itself the edge hit, so no vertical line has
		// to be evaluated.
		if (dp.startPoint.getX() != x)
			y = fsLine.getYbyX(x);

		// A drag meeting the right edge exactly at the corner's height leaves the finger as it is,
		// apart from the final limit.
		if (y != dp.rightBottom.getY()) {

			float nx = (x + dp.finger.getX()) / 2;
			float ny = (y + dp.finger.getY()) / 2;

			LineEquation linePB = fsLine.getPBLine(nx, ny);

			LineEquation lineaway = fsLine.parallelLine(dp.rightBottom);

			Point crossaway = linePB.getCross(lineaway);

			x = crossaway.getX() - dp.rightBottom.getX();
			y = crossaway.getY() - dp.rightBottom.getY();

			x = 2 * x + dp.rightBottom.getX();
			y = 2 * y + dp.rightBottom.getY();

			//Also don't let it be bigger than the page
			if (x < 0)
			{
				// A mirrored corner left of x = 0 slides back along the line through rightBottom
				// parallel to the drag until it meets x = 0.
				y = lineaway.getYbyX(0);
				x = 0;
			}

			dp.setFinger(x, y);

		}

		limitFingerPoint(dp);

	}

	@Override
	public void getCoordinates(DrawPoints drawPoints) {

		// Near-horizontal drags pin the finger to the corner's height and are handled entirely by
		// CRCoordinates.
		if (isHorizontal(drawPoints)) {
			drawPoints.finger.setY(getCorner(drawPoints).getY());
			new CRCoordinates().getCoordinates(drawPoints);
			return;
		}

		float x = drawPoints.rightBottom.getX();
		float y = drawPoints.rightBottom.getY();

		// The fold is the perpendicular bisector of corner and finger; crossH is its hit on the
		// bottom edge, with x held at 0 or more, and crossV its hit on the right edge. Example:
		// corner (400, 600) and finger (200, 400) give the fold y = 800 - x, so crossH (200, 600)
		// and crossV (400, 400).
		LineEquation line_H_V = new LineEquation(drawPoints.rightBottom,
				drawPoints.finger);

		Point mid = new Point(
				(drawPoints.rightBottom.getX() + drawPoints.finger.getX()) / 2,
				(drawPoints.rightBottom.getY() + drawPoints.finger.getY()) / 2);

		LineEquation pbLine = line_H_V.getPBLine(mid);

		drawPoints.crossH = new Point(Math.max(0, pbLine.getXbyY(y)), y);
		drawPoints.crossV = new Point(x, pbLine.getYbyX(x));

		getQuadPoints(drawPoints);

	}

	/**
	 * downLine and upLine are the midpoints of finger–crossH and finger–crossV. The line through
	 * them runs parallel to the fold, halfway to the finger, and meets the bottom at downBorder
	 * and the right edge at upBorder; each Center averages its cross point with the midpoint of
	 * its Line and Border. Continuing the example: downBorder (100, 600), upBorder (400, 300),
	 * downCenter (175, 575), upCenter (375, 375).
	 */
	private void getQuadPoints(DrawPoints dp) {
		float dX = dp.rightBottom.getX();
		float dY = dp.rightBottom.getY();

		dp.downLine = new Point((dp.finger.getX() + dp.crossH.getX()) / 2, (dp.finger.getY() + dp.crossH.getY()) / 2);
		
		dp.upLine = new Point((dp.finger.getX() + dp.crossV.getX()) / 2, (dp.finger.getY() + dp.crossV.getY()) / 2);

		LineEquation lineFinger = new LineEquation(dp.upLine, dp.downLine);

		float x = lineFinger.getXbyY(dY);

		// If that halfway line reaches the bottom left of x = 0, downBorder is pinned to x = 0 and
		// downLine moves to where the parallel through leftBottom meets the finger–crossH line.
		if (x < 0) {
			LineEquation bottom = lineFinger.parallelLine(dp.leftBottom);
			LineEquation fingerH = new LineEquation(dp.finger, dp.crossH);
			dp.downLine = bottom.getCross(fingerH);
			x = 0;
		}

		dp.downBorder = new Point(x, dY);

		dp.upBorder = new Point(dX, lineFinger.getYbyX(dX));
		
		dp.downCenter = new Point(((dp.downLine.getX() + dp.downBorder.getX()) / 2 + dp.crossH.getX()) / 2,
				(((dp.downLine.getY() + dp.downBorder.getY()) / 2) + dp.crossH.getY()) / 2);
		
		dp.upCenter = new Point(((dp.upLine.getX() + dp.upBorder.getX()) / 2 + dp.crossV.getX()) / 2,
				(((dp.upLine.getY() + dp.upBorder.getY()) / 2) + dp.crossV.getY()) / 2);
	}

	/**
	 * nextPath is the uncovered corner of the next page, bounded by the bottom edge, the curl line
	 * through downCenter and upCenter, and the right edge; downCenter is skipped when it equals
	 * downBorder.
	 */
	@Override
	public PageAreas getAreas(DrawPoints drawPoints) {

		if (isHorizontal(drawPoints)) {
            return new CRCoordinates().getAreas(drawPoints);
        }

        PageAreas result = new PageAreas();

        // Next page area

        result.nextPath = new Path();

        result.nextPath.moveTo(drawPoints.rightBottom.getX(), drawPoints.rightBottom.getY());

        result.nextPath.lineTo(drawPoints.downBorder.getX(), drawPoints.downBorder.getY());
        if (!drawPoints.downBorder.equals(drawPoints.downCenter))
            result.nextPath.lineTo(drawPoints.downCenter.getX(), drawPoints.downCenter.getY());
        result.nextPath.lineTo(drawPoints.upCenter.getX(), drawPoints.upCenter.getY());
        result.nextPath.lineTo(drawPoints.upBorder.getX(), drawPoints.upBorder.getY());

        result.nextPath.close();

        // Back page area

        result.backPath = new Path();

        // Bottom edge
        result.backPath.moveTo(drawPoints.downBorder.getX(), drawPoints.downBorder.getY());
        // backPath curves from downBorder toward crossH to downLine, runs straight through the
        // finger to upLine, curves toward crossV to upBorder and ends at the corner; the first
        // curve is skipped when downBorder equals crossH.
        if (!drawPoints.downBorder.equals(drawPoints.crossH))
            result.backPath.quadTo(drawPoints.crossH.getX(), drawPoints.crossH.getY(),	drawPoints.downLine.getX(),
                    drawPoints.downLine.getY());

        // Finger
        result.backPath.lineTo(drawPoints.finger.getX(), drawPoints.finger.getY());

        // Right edge
        result.backPath.lineTo(drawPoints.upLine.getX(), drawPoints.upLine.getY());
        result.backPath.quadTo(drawPoints.crossV.getX(), drawPoints.crossV.getY(), drawPoints.upBorder.getX(),
                drawPoints.upBorder.getY());
        result.backPath.lineTo(drawPoints.rightBottom.getX(), drawPoints.rightBottom.getY());

        // Close
        result.backPath.close();

        return result;
	}

	@Override
	public Point getFlipEndPoint(DrawPoints drawPoints) {
		// With doFlip set the corner ends mirrored at -rightBottom.x; otherwise it returns to the
		// corner.
		if (drawPoints.doFlip)
			return new Point(-drawPoints.rightBottom.getX(),
					drawPoints.rightBottom.getY());
		else
			return new Point(drawPoints.rightBottom.getX(),
					drawPoints.rightBottom.getY());
	}

	@Override
	public void isFlipOrNot(DrawPoints drawPoints, float x, float y) {
		// The first sample, any x in the left tenth of the width and any move that does not go
		// right (curDist >= prevDist) set doFlip, while a move right clears it. With rightBottom.x
		// 400, a last x of 300 and a new x of 320 give curDist 80 < prevDist 100, so doFlip is
		// false.
		float maxX = drawPoints.rightBottom.getX();

		float curDist = maxX - x;

		float prevDist = drawPoints.lastPoint == null ? 0 : maxX - drawPoints.lastPoint.getX();

		if (drawPoints.lastPoint == null) {
			drawPoints.doFlip = true;
		} else if (x < drawPoints.rightBottom.getX() / 10) {
			drawPoints.doFlip = true;
		} else if (curDist >= prevDist) {
			drawPoints.doFlip = true;
		} else {
			drawPoints.doFlip = false;
		}
		
		drawPoints.setLastPoint(x, y);

	}

	/**
	 * Gradient along the bottom part of the fold, pivoting on the finger at 180 plus the
	 * finger–crossV angle. The bounds reach BORDER_SHADOW_LEN right of and below the finger and
	 * |finger - crossH| above it. The clip path starts BORDER_SHADOW_LEN * BORDER_SHADOW_FINAL
	 * from the finger, at π/4 minus the finger–crossH direction, and runs through finger, crossH
	 * and downBorder.
	 */
	@Override
	public ShadowObject getBottomBorderShadowObject(DrawPoints drawPoints) {
		if (isHorizontal(drawPoints)) {
            return new CRCoordinates().getBottomBorderShadowObject(drawPoints);
        }
        ShadowObject result = new ShadowObject();
        result.drawable = new GradientDrawable(
                GradientDrawable.Orientation.RIGHT_LEFT, lightColors);

        result.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        LineEquation line = new LineEquation(drawPoints.finger, drawPoints.crossV);

        result.rotatePoint = drawPoints.finger;

        result.angle = 180 + line.getAngle();

        float maxDepth = getLengthBetweenPoints(drawPoints.finger, drawPoints.crossH) + BORDER_SHADOW_LEN;

        float l = drawPoints.finger.getX();
        float t = drawPoints.finger.getY() - maxDepth + BORDER_SHADOW_LEN;
        float r = drawPoints.finger.getX() + BORDER_SHADOW_LEN;
        float b = drawPoints.finger.getY() + BORDER_SHADOW_LEN;

        // Adding 0.5f before the int cast rounds non-negative values to the nearest integer;
        // negative ones truncate toward zero.
        result.bounds = new Rect((int) (l + 0.5f), (int) (t + 0.5f),
                (int) (r + 0.5f), (int) (b + 0.5f));

        result.drawable.setBounds(result.bounds);
        double a = Math.PI / 4
                - Math.atan2((drawPoints.finger.getY() - drawPoints.crossH.getY()), (drawPoints.finger.getX() - drawPoints.crossH.getX()));

        double a1 = BORDER_SHADOW_LEN * BORDER_SHADOW_FINAL * Math.cos(a);
        double b1 = Math.sin(a) * (BORDER_SHADOW_LEN * BORDER_SHADOW_FINAL);

        float ox = (float) (a1 + drawPoints.finger.getX());
        float oy = (float) (drawPoints.finger.getY() - b1);

        result.path = new Path();

        result.path.moveTo(ox, oy);

        result.path.lineTo(drawPoints.finger.getX(), drawPoints.finger.getY());
        result.path.lineTo(drawPoints.crossH.getX(), drawPoints.crossH.getY());
        result.path.lineTo(drawPoints.downBorder.getX(), drawPoints.downBorder.getY());

        result.path.close();

        return result;
	}

	/**
	 * Built like the bottom border shadow but for the crossV side: a LEFT_RIGHT gradient at 90
	 * plus the finger–crossV angle, bounds reaching BORDER_SHADOW_LEN left of the finger, and a
	 * path through finger, crossV and upBorder.
	 */
	@Override
	public ShadowObject getTopBorderShadowObject(DrawPoints drawPoints) {
		if (isHorizontal(drawPoints)) {
            return new CRCoordinates().getTopBorderShadowObject(drawPoints);
        }
        ShadowObject result = new ShadowObject();
        result.drawable = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, lightColors);

        result.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        LineEquation line = new LineEquation(drawPoints.finger, drawPoints.crossV);

        result.rotatePoint = drawPoints.finger;

        result.angle = 90 + line.getAngle();

        float maxDepth = drawPoints.getHeight();

        maxDepth = getLengthBetweenPoints(drawPoints.finger, drawPoints.crossV) + BORDER_SHADOW_LEN;

        float l = drawPoints.finger.getX() - BORDER_SHADOW_LEN;
        float t = drawPoints.finger.getY() - maxDepth + BORDER_SHADOW_LEN;
        float r = drawPoints.finger.getX();
        float b = drawPoints.finger.getY() + BORDER_SHADOW_LEN;

        result.bounds = new Rect((int) (l + 0.5f), (int) (t + 0.5f),
                (int) (r + 0.5f), (int) (b + 0.5f));

        result.drawable.setBounds(result.bounds);
        double a = Math.PI / 4
                - Math.atan2((drawPoints.finger.getY() - drawPoints.crossH.getY()), (drawPoints.finger.getX() - drawPoints.crossH.getX()));

        double a1 = BORDER_SHADOW_LEN * BORDER_SHADOW_FINAL * Math.cos(a);
        double b1 = Math.sin(a) * (BORDER_SHADOW_LEN * BORDER_SHADOW_FINAL);

        float ox = (float) (a1 + drawPoints.finger.getX());
        float oy = (float) (drawPoints.finger.getY() - b1);

        result.path = new Path();

        result.path.moveTo(ox, oy);

        result.path.lineTo(drawPoints.finger.getX(), drawPoints.finger.getY());
        result.path.lineTo(drawPoints.crossV.getX(), drawPoints.crossV.getY());
        result.path.lineTo(drawPoints.upBorder.getX(), drawPoints.upBorder.getY());

        result.path.close();

        return result;
	}

	/**
	 * Follows the finger–crossH edge; a negative angle gains 180 degrees, so -30 becomes 150,
	 * which names the same line.
	 */
	@Override
	public float getBackPageRotation(DrawPoints drawPoints) {
		if (isHorizontal(drawPoints)) {
            return new CRCoordinates().getBackPageRotation(drawPoints);
        }
        float res = 0;

        LineEquation lineii = new LineEquation(drawPoints.finger, drawPoints.crossH);

        res = lineii.getAngle();

        if (!(res >= 0))
            res = res + 180;

        return res;
	}

	/**
	 * The curl line is shifted parallel through upBorder, and the pivot is that line's point at y
	 * = height. The width is shadowWidthPercent plus downCenter's distance to the shifted line,
	 * never less than crossH's distance. The top sits a page diagonal above the pivot and the
	 * bottom at twice its y, so the strip is taller than the diagonal.
	 */
	@Override
	public ShadowObject getNextPageShadowObject(DrawPoints drawPoints) {
		if (isHorizontal(drawPoints)) {
            return new CRCoordinates().getNextPageShadowObject(drawPoints);
        }

        ShadowObject result = new ShadowObject();

        result.drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                deepColors);
        result.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        LineEquation shadowLine = new LineEquation(drawPoints.upCenter, drawPoints.downCenter);

        result.angle = 90 - Math.abs(shadowLine.getAngle());

        LineEquation newLine = shadowLine.parallelLine(drawPoints.upBorder);
        float shadowBegin = getLengthBetweenPointAndLine(drawPoints.crossH, newLine);

        float shadowEnd =  shadowWidthPercent + getLengthBetweenPointAndLine(drawPoints.downCenter, newLine);
        shadowEnd = Math.max(shadowEnd, shadowBegin);

        result.rotatePoint = new Point(newLine.getXbyY(drawPoints.getHeight()), drawPoints.getHeight());

        int l = 0, t, r, b;

        l = (int) result.rotatePoint.getX();
        t = (int) (result.rotatePoint.getY() - (int) getLengthBetweenPoints(drawPoints.leftTop, drawPoints.rightBottom) + 0.5f);

        r = (int) (result.rotatePoint.getX() + shadowEnd + 0.5f);
        b = (int) (result.rotatePoint.getY() * 2 + 0.5f);


        result.bounds = new Rect(l, t, r, b);

        result.drawable.setBounds(result.bounds);

        return result;
	}

	/**
	 * Angle between the curl line (upCenter to downCenter) and the finger–crossV edge, or 0 for
	 * horizontal drags.
	 */
	private float getShadowRotation(DrawPoints drawPoints) {
		if (isHorizontal(drawPoints)) {
            return 0;
        }

        LineEquation fingerLine = new LineEquation(drawPoints.finger, drawPoints.crossV);

        return new LineEquation(drawPoints.upCenter, drawPoints.downCenter).getAngleBetween(fingerLine);
	}

	/**
	 * shadowEnd is at least shadowWidthPercent and shadowBegin makes up any shortfall. With
	 * shadowWidthPercent 30, a downLine 10 from the curl line gives end 30 and begin 20, while a
	 * distance of 50 gives end 50 and begin 0. The pivot lies |downLine - finger| right of the
	 * finger.
	 */
	@Override
	public ShadowObject getBackPageShadowObject(DrawPoints drawPoints) {
		if (isHorizontal(drawPoints)) {
            return new CRCoordinates().getBackPageShadowObject(drawPoints);
        }

        ShadowObject result = new ShadowObject();

        result.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                lightColors);
        result.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        LineEquation shadowLine = new LineEquation(drawPoints.upCenter, drawPoints.downCenter);

        float shadowBegin = getLengthBetweenPointAndLine(drawPoints.downLine, shadowLine);
        float shadowEnd = Math.max(shadowWidthPercent, shadowBegin);
        if (shadowBegin >= shadowWidthPercent)
            shadowBegin = 0;
        else
            shadowBegin = shadowWidthPercent - shadowBegin;

        float length = getLengthBetweenPoints(drawPoints.downLine, drawPoints.finger);

        result.rotatePoint = new Point(drawPoints.finger.getX() + length, drawPoints.finger.getY());

        int l = 0, t, r, b;

        l = (int) (result.rotatePoint.getX() - shadowBegin + 0.5f);
        t = (int) (result.rotatePoint.getY() - (int) getLengthBetweenPoints(drawPoints.leftTop, drawPoints.rightBottom) + 0.5f);

        r = (int) (result.rotatePoint.getX() + shadowEnd + 0.5f) + 5;
        b = (int) (result.rotatePoint.getY() * 2 + 0.5f);

        result.bounds = new Rect(l, t, r, b);

        result.drawable.setBounds(result.bounds);

        result.angle = -getShadowRotation(drawPoints);

        return result;
	}

	/**
	 * Offsets the back page so that its bottom edge sits at the finger's height; a finger at the
	 * corner gives y = 0.
	 */
	@Override
	public Point getBackPagePoint(DrawPoints drawPoints) {
		if (isHorizontal(drawPoints)) {
            return new CRCoordinates().getBackPagePoint(drawPoints);
        }

        return new Point(drawPoints.finger.getX(), drawPoints.finger.getY()
                - drawPoints.rightBottom.getY());
	}

	@Override
	public String toString() {
		return "Bottom right coordinates";

	}

}
