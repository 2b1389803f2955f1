/*
 * Computes flip geometry for a drag from the left side along the bottom edge, where the fold stays
 * vertical. getDrawFinger pins the finger to the bottom, and getCoordinates puts crossH halfway
 * between leftBottom and the finger. getQuadPoints then lays every curl point at y = height or y =
 * 0 in the shared DrawPoints, and getAreas and the shadow builders read them from there.
 * isFlipOrNot and isNearFlipBorder set doFlip, which getFlipEndPoint reads.
 */
package com.cyrinix.magazine.singlepage.coordinate;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

import com.cyrinix.magazine.util.DrawPoints;
import com.cyrinix.magazine.util.LineEquation;
import com.cyrinix.magazine.util.PageAreas;
import com.cyrinix.magazine.util.Point;
import com.cyrinix.magazine.util.ShadowObject;

public class CLCoordinates extends Coordinates {

	@Override
	public void getCoordinates(DrawPoints drawPoints) {
		// Example: leftBottom.x 0 and finger.x 200 give crossH (100, height); crossV carries only
		// the width as x, with a NaN y.
		drawPoints.crossH = new Point(
				(drawPoints.leftBottom.getX() + drawPoints.finger.getX()) / 2,
				drawPoints.getHeight());

		drawPoints.crossV = new Point(drawPoints.getWidth(), Float.NaN);
		getQuadPoints(drawPoints);
	}

	@Override
	public Point getCorner(DrawPoints drawPoints) {
		return drawPoints.leftBottom;
	}

	/**
	 * Keeps the finger within one page width of (rightBottom.x, height): y must be at least height
	 * - sqrt(width² - dx²). With width 400, height 600 and rightBottom.x 400, a finger at x 100
	 * gives canY ≈ 335.4.
	 */
	@Override
	public void limitFingerPoint(DrawPoints drawPoints) {
		float y = drawPoints.finger.getY();

		float absX = Math.abs(drawPoints.rightBottom.getX() - drawPoints.finger.getX());

		float xSq = absX * absX;

		float wSq = drawPoints.getWidth() * drawPoints.getWidth();

		double sum = wSq - xSq;

		double sqrt = Math.sqrt(sum);

		float canY = (float) drawPoints.getHeight() - (float) sqrt;

		drawPoints.finger.setY(Math.max(canY, y));

	}

	@Override
	public boolean isNearFlipBorder(DrawPoints drawPoints, float x, float y) {
		boolean result = true;
		// Only a touch within FLIP_BORDER_LEN of the right edge returns true and sets doFlip;
		// otherwise doFlip is unchanged.
		if (x > drawPoints.rightBottom.getX() - FLIP_BORDER_LEN) {
			drawPoints.doFlip = true;
		} else
			result = false;
		return result;
	}

	@Override
	public void getDrawFinger(DrawPoints dp) {
		// Pinning the finger to the bottom edge keeps the fold vertical, whatever the drag's
		// height.
		float y = dp.getHeight();
		dp.finger.setY(y);
	}

    /**
     * downBorder starts at the finger's x capped at rightBottom.x. downLine and the reassigned
     * downBorder both become its midpoint with crossH, and downCenter is the midpoint of that and
     * crossH. In the example: downLine.x = downBorder.x = 150 and downCenter.x = 125, and the up
     * points copy these at y = 0.
     */
    private void getQuadPoints(DrawPoints drawPoints) {
        drawPoints.downBorder = drawPoints.finger.clone();
        drawPoints.downBorder.setX(Math.min(drawPoints.rightBottom.getX(), drawPoints.finger.getX()));
        drawPoints.downBorder.setY(drawPoints.getHeight());

        drawPoints.downLine = new Point((drawPoints.downBorder.getX() + drawPoints.crossH.getX()) / 2, drawPoints.getHeight());

        drawPoints.downBorder = new Point((drawPoints.downBorder.getX() + drawPoints.crossH.getX()) / 2, drawPoints.getHeight());

        drawPoints.downCenter = new Point((drawPoints.downLine.getX() + drawPoints.crossH.getX()) / 2, drawPoints.getHeight());

        drawPoints.upBorder = drawPoints.downBorder.clone();

        drawPoints.upBorder.setY(0);
        drawPoints.upLine = drawPoints.downLine.clone();
        drawPoints.upLine.setY(0);

        drawPoints.upCenter = drawPoints.downCenter.clone();
        drawPoints.upCenter.setY(0);
    }

	/**
	 * nextPath is the strip from the left edge to downCenter's x, and backPath the strip from the
	 * left edge to the finger's x; the local upLine lies at the bottom and downLine at the top.
	 */
	@Override
	public PageAreas getAreas(DrawPoints drawPoints) {
        PageAreas result = new PageAreas();
        result.nextPath = new Path();

        result.nextPath.moveTo(drawPoints.leftBottom.getX(), drawPoints.leftBottom.getY());

        result.nextPath.lineTo(drawPoints.downCenter.getX(), drawPoints.downCenter.getY());
        result.nextPath.lineTo(drawPoints.upCenter.getX(), drawPoints.upCenter.getY());

        result.nextPath.lineTo(drawPoints.leftTop.getX(), drawPoints.leftTop.getY());

        result.nextPath.close();

        Point upLine = drawPoints.finger.clone();
        upLine.setY(drawPoints.getHeight());
        Point downLine = drawPoints.finger.clone();
        downLine.setY(0);

        result.backPath = new Path();

        // Bottom edge
        result.backPath.moveTo(upLine.getX(), upLine.getY());
        result.backPath.lineTo(drawPoints.leftBottom.getX(), drawPoints.leftBottom.getY());

        result.backPath.lineTo(drawPoints.leftTop.getX(), drawPoints.leftTop.getY());
        result.backPath.lineTo(downLine.getX(), downLine.getY());

        // Close
        result.backPath.close();

        return result;
	}

	@Override
	public Point getFlipEndPoint(DrawPoints drawPoints) {
		// With doFlip set the page ends at twice the right edge's x; otherwise it ends at x = 0.
		if (drawPoints.doFlip)
			return new Point(2 * drawPoints.rightBottom.getX(),
					drawPoints.rightBottom.getY());
		else
			return new Point(0, drawPoints.rightBottom.getY());
	}

	@Override
	public void isFlipOrNot(DrawPoints drawPoints, float x, float y) {
		float maxX = drawPoints.rightBottom.getX();

		float curDist = maxX - x;

		float prevDist = drawPoints.lastPoint == null ? 0 : maxX - drawPoints.lastPoint.getX();

		// The first sample, any x past nine tenths of rightBottom.x and any move that does not go
		// left set doFlip. With rightBottom.x 400, a last x of 300 and a new x of 280 give curDist
		// 120 > prevDist 100, so doFlip is false.
		if (drawPoints.lastPoint == null) {
			drawPoints.doFlip = true;
		} else if (x > 9 * (drawPoints.rightBottom.getX()) / 10) {
			drawPoints.doFlip = true;
		} else if (curDist <= prevDist) {
			drawPoints.doFlip = true;
		} else {
			drawPoints.doFlip = false;
		}

		drawPoints.setLastPoint(x, y);
	}

	@Override
	public float getBackPageRotation(DrawPoints drawPoints) {
		return 0;
	}

	@Override
	public ShadowObject getNextPageShadowObject(DrawPoints dp) {
		ShadowObject result = new ShadowObject();

        result.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                lightColors);
        result.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        LineEquation shadowLine = new LineEquation(dp.upCenter, dp.downCenter);

        result.angle = 0;

        float shadowBegin = getLengthBetweenPointAndLine(dp.crossH, shadowLine);

        // The unrotated strip runs from crossH's x to the vertical curl line (100 to 125 in the
        // example) and rises a page diagonal above the bottom.
        result.rotatePoint = new Point(shadowLine.getXbyY(dp.getHeight()), dp.getHeight());

        int l = 0, t, r, b;

        l = (int) (result.rotatePoint.getX() - shadowBegin);
        t = (int) (result.rotatePoint.getY() - (int) getLengthBetweenPoints(dp.leftTop, dp.rightBottom) + 0.5f);

        r = (int) (result.rotatePoint.getX() + 0.5f);
        b = (int) (result.rotatePoint.getY() * 2 + 0.5f);


        result.bounds = new Rect(l, t, r, b);

        result.drawable.setBounds(result.bounds);

        return result;
	}

	@Override
	public ShadowObject getBackPageShadowObject(DrawPoints dp) {
		ShadowObject result = new ShadowObject();

        result.drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                lightColors);
        result.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        LineEquation shadowLine = new LineEquation(dp.upCenter, dp.downCenter);

        // shadowEnd is at least shadowWidthPercent and shadowBegin holds any shortfall. The pivot
        // sits |downLine - finger| left of the finger at the bottom, with shadowEnd to its left
        // and shadowBegin plus 5 to its right.
        float shadowBegin = getLengthBetweenPointAndLine(dp.downLine, shadowLine);
        float shadowEnd = Math.max(shadowWidthPercent, shadowBegin);
        if (shadowBegin >= shadowWidthPercent)
            shadowBegin = 0;
        else
            shadowBegin = shadowWidthPercent - shadowBegin;

        float length = getLengthBetweenPoints(dp.downLine, dp.finger);

        result.rotatePoint = new Point(dp.finger.getX() - length, dp.getHeight());

        int l = 0, t, r, b;

        l = (int) (result.rotatePoint.getX() - shadowEnd + 0.5f);
        t = 0;

        r = (int) (result.rotatePoint.getX() + shadowBegin + 0.5f) + 5;
        b = (int) (result.rotatePoint.getY() * 2 + 0.5f);

        result.bounds = new Rect(l, t, r, b);

        result.drawable.setBounds(result.bounds);

        result.angle = 0;

        return result;
	}

	@Override
	public Point getBackPagePoint(DrawPoints dp) {
		// Places the back page's right edge at the finger's x.
		return new Point(dp.finger.getX() - dp.getWidth(), 0);
	}

	@Override
	public ShadowObject getTopBorderShadowObject(DrawPoints drawPoints) {
		// Unless isCorner reports true, the shadow is a BORDER_SHADOW_LEN-wide strip right of the
		// finger at full height, clipped by a path along that same rectangle.
		if (isCorner(drawPoints))
			return null;

		ShadowObject obj = new ShadowObject();
		obj.drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
				lightColors);

		obj.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		obj.rotatePoint = new Point(drawPoints.finger.getX(), drawPoints
				.getHeight());

		obj.angle = 0;

		float maxDepth = drawPoints.getHeight();

		maxDepth = getLengthBetweenPoints(drawPoints.finger, drawPoints.crossV)
				+ BORDER_SHADOW_LEN;

		obj.bounds = new Rect((int) (drawPoints.finger.getX() + 0.5f),
                0, (int) (drawPoints.finger
                .getX() + BORDER_SHADOW_LEN + 0.5f), (int) (drawPoints
                .getHeight() + 0.5f));
		obj.drawable.setBounds(obj.bounds);

		float t = drawPoints.finger.getX() + BORDER_SHADOW_LEN;
		obj.path = new Path();
		obj.path.moveTo(t, drawPoints.getHeight());
		obj.path.lineTo(drawPoints.finger.getX(), drawPoints.getHeight());
		obj.path.lineTo(drawPoints.finger.getX(), 0);
		obj.path.lineTo(t, 0);

		obj.path.close();

		return obj;
	}

	@Override
	public ShadowObject getBottomBorderShadowObject(DrawPoints drawPoints) {
		return null;
	}

	@Override
	public String toString() {
		return "LRCoordinates";
	}
}
