/*
 * Computes the geometry for dragging a page by its bottom-right corner: fold points, clip paths
 * for the current, next and turned-back page areas, and gradient shadows with their bounds and
 * rotation. getDrawFinger and limitFingerPoint first move the touch point into a reachable
 * position. getCoordinates then stores crossH, crossV and the curve points in the shared
 * DrawPoints. The area, back-page and shadow methods read those stored points, so getCoordinates
 * has to run first for the current finger. The fold and shadow methods check isHorizontal(dp)
 * first and, when it holds, hand the whole job to a fresh CRCoordinates, while isFlipOrNot and
 * isNearFlipBorder only set dp.doFlip for getFlipEndPoint.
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

public class BRCoordinates extends Coordinates {
    /**
     * Builds the two curved edges of the fold. downLine and upLine start as the midpoints of
     * finger–crossH and finger–crossV, and the line through them gives downBorder on the bottom
     * edge and upBorder on the right edge. If that line meets the bottom left of middleBottom,
     * downBorder is pinned to middleBottom's x, and downLine moves to where a parallel through
     * middleBottom crosses the finger–crossH line. downCenter and upCenter are ((P0+P2)/2+P1)/2,
     * the t=0.5 point of the quadratic curve P0→P1→P2 that getAreas draws with quadTo; for
     * example, P0 (0,0), P1 (4,0) and P2 (4,4) give (3,1).
     */
    private void getQuadPoints(DrawPoints dp) {
        float PX = dp.rightBottomBorder.getX();
        float PY = dp.rightBottomBorder.getY();
        float OX = dp.middleBottom.getX();
        dp.downLine = new Point((dp.finger.getX() + dp.crossH.getX()) / 2, (dp.finger.getY() + dp.crossH.getY()) / 2);
        dp.upLine = new Point((dp.finger.getX() + dp.crossV.getX()) / 2, (dp.finger.getY() + dp.crossV.getY()) / 2);
        LineEquation bpLine = new LineEquation(dp.upLine, dp.downLine);
        float upBorderX = bpLine.getXbyY(PY);
        if (upBorderX < OX)
            dp.downLine = bpLine.parallelLine(dp.middleBottom).getCross(new LineEquation(dp.finger, dp.crossH));
        else
            OX = upBorderX;
        dp.downBorder = new Point(OX, PY);
        dp.upBorder = new Point(PX, bpLine.getYbyX(PX));
        dp.downCenter = new Point(((dp.downLine.getX() + dp.downBorder.getX()) / 2 + dp.crossH.getX()) / 2,
                ((dp.downLine.getY() + dp.downBorder.getY()) / 2 + dp.crossH.getY()) / 2);
        dp.upCenter = new Point(((dp.upLine.getX() + dp.upBorder.getX()) / 2 + dp.crossV.getX()) / 2,
                ((dp.upLine.getY() + dp.upBorder.getY()) / 2 + dp.crossV.getY()) / 2);
    }

    /**
     * Zero in the horizontal case; otherwise the angle between the chord joining the two curve
     * midpoints and the finger–crossV line.
     */
    private float getShadowRotation(DrawPoints dp) {
        if (isHorizontal(dp))
            return 0;
        LineEquation fVLine = new LineEquation(dp.finger, dp.crossV);
        return new LineEquation(dp.upCenter, dp.downCenter).getAngleBetween(fVLine);
    }

    public com.cyrinix.magazine.util.PageAreas getAreas(DrawPoints dp) {
        PageAreas pageAreas;
        if (isHorizontal(dp))
            pageAreas = new CRCoordinates().getAreas(dp);
        else {
            pageAreas = new PageAreas();
            //we draw page in such form that it looks like its bottom right corner is bent
            pageAreas.nextPath = new Path();
            // nextPath is the uncovered part of the page underneath: from rightBottom along the
            // bottom to downBorder, across the fold through the curve midpoints, then up to
            // upBorder and round the top right.
            pageAreas.nextPath.moveTo(dp.rightBottom.getX(), dp.rightBottom.getY());
            pageAreas.nextPath.lineTo(dp.downBorder.getX(), dp.downBorder.getY());
            // downCenter is skipped when it coincides with downBorder, so the same point is not
            // added twice.
            if (!dp.downBorder.equals(dp.downCenter)) {
                pageAreas.nextPath.lineTo(dp.downCenter.getX(), dp.downCenter.getY());
            }
            pageAreas.nextPath.lineTo(dp.upCenter.getX(), dp.upCenter.getY());
            pageAreas.nextPath.lineTo(dp.upBorder.getX(), dp.upBorder.getY());
            pageAreas.nextPath.lineTo(dp.rightTopBorder.getX(), dp.rightTopBorder.getY());
            pageAreas.nextPath.lineTo(dp.rightTop.getX(), dp.rightTop.getY());
            pageAreas.nextPath.close();

            // The rectangle spanned by the four border points, independent of the finger.
            pageAreas.nextShadowPath = new Path();
            pageAreas.nextShadowPath.moveTo(dp.leftBottomBorder.getX(), dp.leftBottomBorder.getY());
            pageAreas.nextShadowPath.lineTo(dp.leftTopBorder.getX(), dp.leftTopBorder.getY());
            pageAreas.nextShadowPath.lineTo(dp.rightTopBorder.getX(), dp.rightTopBorder.getY());
            pageAreas.nextShadowPath.lineTo(dp.rightBottomBorder.getX(), dp.rightBottomBorder.getY());
            pageAreas.nextShadowPath.close();

            // backPath is the turned-over flap: a curve from downBorder via crossH to downLine,
            // straight lines to the finger and upLine, a curve via crossV to upBorder, then closed
            // at the corner.
            pageAreas.backPath = new Path();
            pageAreas.backPath.moveTo(dp.downBorder.getX(), dp.downBorder.getY());
            // When downBorder equals crossH the curve would collapse to a point, so the outline
            // goes straight on to the finger instead.
            if (!dp.downBorder.equals(dp.crossH)) {
                pageAreas.backPath.quadTo(dp.crossH.getX(), dp.crossH.getY(), dp.downLine.getX(), dp.downLine.getY());
            }
            pageAreas.backPath.lineTo(dp.finger.getX(), dp.finger.getY());
            pageAreas.backPath.lineTo(dp.upLine.getX(), dp.upLine.getY());
            pageAreas.backPath.quadTo(dp.crossV.getX(), dp.crossV.getY(), dp.upBorder.getX(), dp.upBorder.getY());
            pageAreas.backPath.lineTo(dp.rightBottomBorder.getX(), dp.rightBottomBorder.getY());
            pageAreas.backPath.close();

            // Shares the fold outline with backPath but closes round the rest of the current page
            // through rightTopBorder, leftTop and leftBottom, which leaves the folded corner out.
            pageAreas.mainPath = new Path();
            pageAreas.mainPath.moveTo(dp.downBorder.getX(), dp.downBorder.getY());
            if (!dp.downBorder.equals(dp.crossH)) {
                pageAreas.mainPath.quadTo(dp.crossH.getX(), dp.crossH.getY(), dp.downLine.getX(), dp.downLine.getY());
            }
            pageAreas.mainPath.lineTo(dp.finger.getX(), dp.finger.getY());
            pageAreas.mainPath.lineTo(dp.upLine.getX(), dp.upLine.getY());
            pageAreas.mainPath.quadTo(dp.crossV.getX(), dp.crossV.getY(), dp.upBorder.getX(), dp.upBorder.getY());
            pageAreas.mainPath.lineTo(dp.rightTopBorder.getX(), dp.rightTopBorder.getY());
            pageAreas.mainPath.lineTo(dp.leftTop.getX(), dp.leftTop.getY());
            pageAreas.mainPath.lineTo(dp.leftBottom.getX(), dp.leftBottom.getY());
            pageAreas.mainPath.close();
        }
        return pageAreas;
    }

    /**
     * The offset of the finger from leftTopBorder's x and rightBottom's y.
     */
    public Point getBackPagePoint(DrawPoints dp) {
        return isHorizontal(dp) ?
                new CRCoordinates().getBackPagePoint(dp) :
                new Point(dp.finger.getX() - dp.leftTopBorder.getX(), dp.finger.getY() - dp.rightBottom.getY());
    }

    public float getBackPageRotation(DrawPoints dp) {
        if (isHorizontal(dp))
            return new CRCoordinates().getBackPageRotation(dp);
        //we have to count difference between the line of folding and some straight line
        float angle = new LineEquation(dp.finger, dp.crossH).getAngle();
        // A negative angle is shifted by 180 so the result is never negative; for example, -30
        // becomes 150, which describes the same line.
        if (angle >= 0)
            return angle;
        else
            return angle + 180;
    }

    public com.cyrinix.magazine.util.ShadowObject getBackPageShadowObject(DrawPoints dp) {
        ShadowObject shadowObject;
        //we draw only vertical siding shadow

        if (isHorizontal(dp))
            shadowObject = new CRCoordinates().getBackPageShadowObject(dp);
        else {
            shadowObject = new ShadowObject();
            shadowObject.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, lightColors);
            shadowObject.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            LineEquation coverLine = new LineEquation(dp.upCenter, dp.downCenter);
            // length is the distance from downLine to the chord between the two curve midpoints.
            float length = getLengthBetweenPointAndLine(dp.downLine, coverLine);
            // The band is kept at least shadowWidthPercent wide, and any shortfall goes left of
            // rotatePoint. With shadowWidthPercent 20 and length 12, firstOffset is 8 and width is
            // 20, so the band spans from rotatePoint.x - 8 to rotatePoint.x + 20, plus 5.
            float firstOffset = (length >= shadowWidthPercent) ? 0 : shadowWidthPercent - length;
            float width = Math.max(shadowWidthPercent, length);
            // rotatePoint sits right of the finger by the finger–downLine distance, at the
            // finger's height.
            shadowObject.rotatePoint = new Point(getLengthBetweenPoints(dp.downLine, dp.finger) + dp.finger.getX(), dp.finger.getY());
            int height = (int) getLengthBetweenPoints(dp.leftTop, dp.middleBottom);
            // Adding 0.5f before the int cast rounds non-negative coordinates to the nearest
            // pixel. The top lies the full leftTop–middleBottom distance above the finger, and the
            // bottom is at twice rotatePoint's y.
            shadowObject.bounds = new Rect((int) (shadowObject.rotatePoint.getX() - firstOffset + 0.5f),
                    (int) (dp.finger.getY() - height + 0.5f),
                    (int) (shadowObject.rotatePoint.getX() + width + 0.5f) + 5, (int) (shadowObject.rotatePoint.getY() * 2 + 0.5f));
            shadowObject.drawable.setBounds(shadowObject.bounds);
            shadowObject.angle = -getShadowRotation(dp);
        }
        return shadowObject;
    }

    public com.cyrinix.magazine.util.ShadowObject getBottomBorderShadowObject(DrawPoints dp) {
        ShadowObject shadowObject;
        if (isHorizontal(dp))
            shadowObject = new CRCoordinates().getBottomBorderShadowObject(dp);
        else {
            shadowObject = new ShadowObject();
            shadowObject.drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, lightColors);
            shadowObject.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            // The gradient turns about the finger by the finger–crossV line's angle plus 180.
            shadowObject.rotatePoint = dp.finger;
            LineEquation pintToCross = new LineEquation(dp.finger, dp.crossV);
            shadowObject.angle = pintToCross.getAngle() + 180;
            // The box is BORDER_SHADOW_LEN wide, to the right of the finger. Because height adds
            // BORDER_SHADOW_LEN and the top adds it back, the top ends up the finger–crossH
            // distance above the finger, and the bottom lies BORDER_SHADOW_LEN below it.
            float height = BORDER_SHADOW_LEN + getLengthBetweenPoints(dp.finger, dp.crossH);
            int width = BORDER_SHADOW_LEN;
            shadowObject.bounds = new Rect((int) (dp.finger.getX() + 0.5f), (int) (dp.finger.getY() - height + BORDER_SHADOW_LEN + 0.5f),
                    (int) (dp.finger.getX() + width + 0.5f), (int) (dp.finger.getY() + BORDER_SHADOW_LEN + 0.5f));
            shadowObject.drawable.setBounds(shadowObject.bounds);

            // atan2 gives the direction from crossH to the finger, and subtracting it from π/4
            // turns that direction into an angle whose cos and sin split BORDER_SHADOW_LEN *
            // BORDER_SHADOW_FINAL into x and y insets. With the finger directly right of crossH,
            // atan2 is 0, so both insets come to about 0.707 times that product.
            double angleBetweenCornerAndAngleRay = Math.PI / 4 - Math.atan2(dp.finger.getY() - dp.crossH.getY(),
                    dp.finger.getX() - dp.crossH.getX());
            double insetX = BORDER_SHADOW_LEN * BORDER_SHADOW_FINAL * Math.cos(angleBetweenCornerAndAngleRay);
            double insetY = BORDER_SHADOW_LEN * BORDER_SHADOW_FINAL * Math.sin(angleBetweenCornerAndAngleRay);

            // The clip is a quadrilateral: the inset point beside the finger, the finger, crossH
            // and downBorder.
            shadowObject.path = new Path();
            shadowObject.path.moveTo((float) (insetX + dp.finger.getX()), (float) (dp.finger.getY() - insetY));
            shadowObject.path.lineTo(dp.finger.getX(), dp.finger.getY());
            shadowObject.path.lineTo(dp.crossH.getX(), dp.crossH.getY());
            shadowObject.path.lineTo(dp.downBorder.getX(), dp.downBorder.getY());
            shadowObject.path.close();
        }
        return shadowObject;
    }

    public void getCoordinates(DrawPoints dp) {
        if (isHorizontal(dp)) {
            // In the horizontal case the finger is snapped to the corner's y before delegating.
            dp.finger.setY(getCorner(dp).getY());
            new CRCoordinates().getCoordinates(dp);
        } else {
            float PX = dp.rightBottomBorder.getX();
            dp.rightBottom.getX();
            float RY = dp.rightBottom.getY();
            // The line comes from getPBLine through the midpoint of corner and finger. crossH is
            // where it meets y = rightBottom.y, and crossV is where it meets x =
            // rightBottomBorder.x.
            LineEquation bPLine = new LineEquation(dp.rightBottomBorder, dp.finger)
                    .getPBLine(new Point((dp.rightBottomBorder.getX() + dp.finger.getX()) / 2,
                            (dp.rightBottomBorder.getY() + dp.finger.getY()) / 2));
            float XCross = bPLine.getXbyY(RY);
            // Keeps crossH from lying left of middleBottom.
            XCross = Math.max(dp.middleBottom.getX(), XCross);
            dp.crossH = new Point(XCross, RY);
            dp.crossV = new Point(PX, bPLine.getYbyX(PX));
            // getQuadPoints reads crossH and crossV, so it has to run after they are set.
            getQuadPoints(dp);
        }
    }

    /**
     * Returns the border point itself, not a copy, so changing the result changes
     * dp.rightBottomBorder.
     */
    public Point getCorner(DrawPoints dp) {
        return dp.rightBottomBorder;
    }

    /**
     * softLine joins the current finger and startPoint. fingerY is where softLine meets the right
     * border, and it stays at startPoint's y when startPoint already lies on that x.
     */
    public void getDrawFinger(DrawPoints dp) {
        LineEquation softLine = new LineEquation(dp.finger, dp.startPoint);
        float fingerX = dp.rightBottomBorder.getX();
        float fingerY = dp.startPoint.getY();
        if (dp.startPoint.getX() != fingerX)
            fingerY = softLine.getYbyX(fingerX);
        // When that point is level with the corner, the finger is not moved. Otherwise the
        // getPBLine line is crossed with the parallel to softLine through the corner, and the
        // finger is placed twice as far from the corner as that crossing.
        if (fingerY != dp.rightBottomBorder.getY()) {
            LineEquation bisectLine = softLine.getPBLine((fingerX + dp.finger.getX()) / 2,
                    (fingerY + dp.finger.getY()) / 2);
            LineEquation hypLine = softLine.parallelLine(dp.rightBottomBorder);
            Point bissectCross = bisectLine.getCross(hypLine);
            // For example, corner (100,100) and crossing (80,90) give biv -40 and upv -20, so the
            // finger becomes (60,80).
            float biv = (bissectCross.getX() - dp.rightBottomBorder.getX()) * 2;
            float upv = (bissectCross.getY() - dp.rightBottomBorder.getY()) * 2;
            fingerX = dp.rightBottomBorder.getX() + biv;
            fingerY = dp.rightBottomBorder.getY() + upv;
            // A finger left of leftTopBorder's x is pulled back to that x along hypLine.
            if (fingerX < dp.leftTopBorder.getX()) {
                fingerX = dp.leftTopBorder.getX();
                fingerY = hypLine.getYbyX(fingerX);
            }
            dp.setFinger(fingerX, fingerY);
        }

        // Runs in every case, including when the finger was not moved.
        limitFingerPoint(dp);
    }

    /**
     * New Points are built, so callers can change the result without moving the border points.
     */
    public Point getFlipEndPoint(DrawPoints dp) {
        return (dp.doFlip ? new Point(dp.leftBottomBorder.getX(), dp.leftBottomBorder.getY()) :
                new Point(dp.rightBottomBorder.getX(), dp.rightBottomBorder.getY()));
    }

    public ShadowObject getNextPageShadowObject(DrawPoints dp) {
        ShadowObject shadowObject;
        if (isHorizontal(dp))
            shadowObject = new CRCoordinates().getNextPageShadowObject(dp);
        else {
            shadowObject = new ShadowObject();
            shadowObject.drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, deepColors);
            shadowObject.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            LineEquation coverLine = new LineEquation(dp.upCenter, dp.downCenter);
            // The angle is 90 minus the absolute angle of the curve-midpoint chord.
            shadowObject.angle = 90 - Math.abs(coverLine.getAngle());
            // backPageSideLine runs parallel to that chord through upBorder.
            LineEquation backPageSideLine = coverLine.parallelLine(dp.upBorder);
            float raysLength = getLengthBetweenPointAndLine(dp.crossH, backPageSideLine);
            // raysLength is the larger of crossH's distance to that line and downCenter's distance
            // plus shadowWidthPercent.
            raysLength = Math.max(getLengthBetweenPointAndLine(dp.downCenter, backPageSideLine) + shadowWidthPercent, raysLength);
            // rotatePoint is where backPageSideLine meets y = getHeight().
            shadowObject.rotatePoint = new Point(backPageSideLine.getXbyY(dp.getHeight()), dp.getHeight());
            int height = (int) getLengthBetweenPoints(dp.leftTop, dp.rightBottom);
            // The left edge is truncated rather than rounded. The box reaches raysLength to the
            // right and spans from the leftTop–rightBottom distance above rotatePoint down to
            // twice its y.
            shadowObject.bounds = new Rect((int) (shadowObject.rotatePoint.getX()),
                    (int) (shadowObject.rotatePoint.getY() - height + 0.5f),
                    (int) (shadowObject.rotatePoint.getX() + raysLength + 0.5f), (int) (shadowObject.rotatePoint.getY() * 2 + 0.5f));
            shadowObject.drawable.setBounds(shadowObject.bounds);
        }
        return shadowObject;
    }

    public com.cyrinix.magazine.util.ShadowObject getTopBorderShadowObject(DrawPoints dp) {
        ShadowObject shadowObject;
        if (isHorizontal(dp))
            shadowObject = new CRCoordinates().getTopBorderShadowObject(dp);
        else {
            shadowObject = new ShadowObject();
            shadowObject.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, lightColors);
            shadowObject.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            shadowObject.rotatePoint = dp.finger;
            LineEquation pintToCross = new LineEquation(dp.finger, dp.crossV);
            // Uses the finger–crossV angle plus 90, where the bottom-border shadow adds 180.
            shadowObject.angle = pintToCross.getAngle() + 90;
            float width = dp.getHeight();
            float height = BORDER_SHADOW_LEN + getLengthBetweenPoints(dp.finger, dp.crossV);
            // The box is BORDER_SHADOW_LEN wide, to the left of the finger, and reaches from the
            // finger–crossV distance above it to BORDER_SHADOW_LEN below it.
            shadowObject.bounds = new Rect((int) (dp.finger.getX() - BORDER_SHADOW_LEN + 0.5f),
                    (int) (dp.finger.getY() - height + BORDER_SHADOW_LEN + 0.5f),
                    (int) (dp.finger.getX() + 0.5f), (int) (dp.finger.getY() + BORDER_SHADOW_LEN + 0.5f));
            shadowObject.drawable.setBounds(shadowObject.bounds);

            // Same inset computation as the bottom-border shadow, still measured along the
            // direction from crossH to the finger.
            double angleBetweenCornerAndAngleRay = Math.PI / 4 - Math.atan2(dp.finger.getY() - dp.crossH.getY(),
                    dp.finger.getX() - dp.crossH.getX());
            double insetX = BORDER_SHADOW_LEN * BORDER_SHADOW_FINAL * Math.cos(angleBetweenCornerAndAngleRay);
            double insetY = BORDER_SHADOW_LEN * BORDER_SHADOW_FINAL * Math.sin(angleBetweenCornerAndAngleRay);

            // The clip runs through the inset point, the finger, crossV and upBorder.
            shadowObject.path = new Path();
            shadowObject.path.moveTo((float) (insetX + dp.finger.getX()), (float) (dp.finger.getY() - insetY));
            shadowObject.path.lineTo(dp.finger.getX(), dp.finger.getY());
            shadowObject.path.lineTo(dp.crossV.getX(), dp.crossV.getY());
            shadowObject.path.lineTo(dp.upBorder.getX(), dp.upBorder.getY());
            shadowObject.path.close();
        }
        return shadowObject;
    }

    @Override
    public void isFlipOrNot(DrawPoints dp, float x, float y) {
        // Flips when there is no previous point, when x is below a tenth of rightBottom's x, or
        // when x is not right of the last point, since dist >= corner - last x means x <= last x.
        // With corner 100 and last x 60, x 55 flips, and x 65 does not unless 65 is below
        // rightBottom.x / 10.
        float corner = dp.rightBottomBorder.getX();
        float dist = corner - x;
        if (dp.lastPoint == null)
            dp.doFlip = true;
        else if (x < dp.rightBottom.getX() / 10)
            dp.doFlip = true;
        else if (dist >= corner - dp.lastPoint.getX())
            dp.doFlip = true;
        else
            dp.doFlip = false;
        // Each call stores the point, so the next call compares against it.
        dp.setLastPoint(x, y);
    }

    /**
     * Returns true and forces doFlip on when x is under FLIP_BORDER_LEN; otherwise it returns
     * false and leaves doFlip unchanged.
     */
    public boolean isNearFlipBorder(DrawPoints dp, float x, float y) {
        boolean r = false;
        if (x < FLIP_BORDER_LEN) {
            r = true;
            dp.doFlip = true;
        }
        return r;
    }

    public void limitFingerPoint(DrawPoints dp) {
        // Clamps x to the range between the two bottom border points and y to the range from 0 to
        // getHeight().
        float fPX = dp.leftBottomBorder.getX();
        float fRX = dp.rightBottomBorder.getX();
        dp.finger.setX(Math.max(fPX, dp.finger.getX()));
        dp.finger.setX(Math.min(fRX, dp.finger.getX()));
        float fPY = dp.getHeight();
        dp.finger.setY(Math.max(0, dp.finger.getY()));
        dp.finger.setY(Math.min(fPY, dp.finger.getY()));
        fPY = dp.finger.getY();
        // Then keeps the finger on or below an arc: radius is half the border width, and the
        // lowest allowed y is getHeight() - sqrt(radius² - dx²), where dx is the distance from
        // middleBottom's x. With a width of 200 and dx 60, y is at least getHeight() - 80.
        float radius = (dp.rightBottomBorder.getX() - dp.leftBottomBorder.getX()) / 2;
        float x = Math.abs(dp.finger.getX() - dp.middleBottom.getX());
        // Math.max(0, ...) avoids the root of a negative number when dx exceeds radius, which
        // makes the limit getHeight() itself.
        double y2 = Math.max(0, radius * radius - x * x);
        fRX = (float) dp.getHeight() - (float) Math.sqrt(y2);
        dp.finger.setY(Math.max(fRX, fPY));
    }

    /**
     * Fixed label for this corner variant.
     */
    public String toString() {
        return "Bottom right coordinates";
    }
}
