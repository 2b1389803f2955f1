/*
 * Computes the geometry of a page curled from its top-right corner: where the fold crosses the
 * page edges, the curved edge, the clip paths for each page region and the gradient shadows along
 * the fold. Every method reads and writes one shared DrawPoints. getCoordinates, through
 * getQuadPoints, stores crossH, crossV, downLine, upLine, the border points and the curve centers,
 * and getAreas and the shadow builders read those, so it must run for the current finger before
 * them. getDrawFinger and limitFingerPoint reshape and bound the finger, isFlipOrNot and
 * isNearFlipBorder set doFlip, and getFlipEndPoint reads doFlip. When isHorizontal holds, most
 * geometry methods hand the work to a new CRCoordinates.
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

/**
 * Declares no fields of its own, so every result depends only on the DrawPoints passed in and on
 * members of Coordinates.
 */
public class TRCoordinates extends Coordinates {

    /**
     * Needs crossH, crossV and finger from getCoordinates. downLine and upLine are the midpoints
     * of finger with crossH and with crossV. The line through them gives downBorder on y = 0 and
     * upBorder on the right edge. Each center is the t = 0.5 point of the quadratic curve later
     * drawn with crossH or crossV as control, because averaging (start + end) / 2 with the control
     * gives (start + 2·control + end) / 4.
     */
    private void getQuadPoints(DrawPoints dP) {
        float myRightX = dP.rightBottomBorder.getX();

        dP.downLine = new Point((dP.finger.getX() + dP.crossH.getX()) / 2,
                (dP.finger.getY() + dP.crossH.getY()) / 2);
        dP.upLine = new Point((dP.finger.getX() + dP.crossV.getX()) / 2,
                (dP.finger.getY() + dP.crossV.getY()) / 2);

        LineEquation PB = new LineEquation(dP.upLine, dP.downLine);

        // If that line meets y = 0 left of middleBottom, the border point is pinned to
        // middleBottom's x. downLine is then recomputed as the crossing of the finger–crossH line
        // with a line parallel to PB through middleTop.
        float tempX = PB.getXbyY(0);
        if (tempX < dP.middleBottom.getX()) {
            tempX = dP.middleBottom.getX();
            dP.downLine = PB.parallelLine(dP.middleTop).getCross(new LineEquation(dP.finger, dP.crossH));
        }
        dP.downBorder = new Point(tempX, 0);
        dP.upBorder = new Point(myRightX, PB.getYbyX(myRightX));
        // Example: with finger (60, 40), crossH (60, 0), downLine (60, 20) and downBorder (40, 0),
        // downCenter is ((50 + 60) / 2, (10 + 0) / 2) = (55, 5).
        dP.downCenter = new Point(((tempX + dP.downLine.getX()) / 2 + dP.crossH.getX()) / 2,
                ((dP.downBorder.getY() + dP.downLine.getY()) / 2 + dP.crossH.getY()) / 2);
        dP.upCenter = new Point(((myRightX + dP.upLine.getX()) / 2 + dP.crossV.getX()) / 2,
                ((dP.upBorder.getY() + dP.upLine.getY()) / 2 + dP.crossV.getY()) / 2);

    }

    /**
     * Returns zero in the horizontal case. Otherwise it returns the angle getAngleBetween reports
     * between the center-to-center line and the finger–crossV line.
     */
    private float getShadowRotation(DrawPoints dP) {
        if (isHorizontal(dP)) {
            return 0;
        } else {
            LineEquation e = new LineEquation(dP.finger, dP.crossV);
            LineEquation full = new LineEquation(dP.upCenter, dP.downCenter);
            return full.getAngleBetween(e);

        }
    }

    public String toString() {
        return "Top right coordinates";
    }

    /**
     * Uses only points that getCoordinates stored. nextPath covers the right-hand region beyond
     * the curve centers, and nextShadowPath is the rectangle of the four border corners. backPath
     * and mainPath share the same curled edge (curve, finger, curve) but close on different sides.
     */
    @Override
    public PageAreas getAreas(DrawPoints dP) {
        if (isHorizontal(dP)) {
            return new CRCoordinates().getAreas(dP);
        }
        PageAreas areas = new PageAreas();
        areas.nextPath = new Path();
        areas.nextPath.moveTo(dP.rightTop.getX(), dP.rightTop.getY());
        areas.nextPath.lineTo(dP.downBorder.getX(), dP.downBorder.getY());
        if (!dP.downBorder.equals(dP.downCenter)) {
            areas.nextPath.lineTo(dP.downCenter.getX(), dP.downCenter.getY());
        }
        areas.nextPath.lineTo(dP.upCenter.getX(), dP.upCenter.getY());
        areas.nextPath.lineTo(dP.upBorder.getX(), dP.upBorder.getY());
        areas.nextPath.lineTo(dP.rightBottomBorder.getX(), dP.rightBottomBorder.getY());
        areas.nextPath.lineTo(dP.rightBottom.getX(), dP.rightBottom.getY());
        areas.nextPath.close();

        areas.nextShadowPath = new Path();
        areas.nextShadowPath.moveTo(dP.leftBottomBorder.getX(), dP.leftBottomBorder.getY());
        areas.nextShadowPath.lineTo(dP.leftTopBorder.getX(), dP.leftTopBorder.getY());
        areas.nextShadowPath.lineTo(dP.rightTopBorder.getX(), dP.rightTopBorder.getY());
        areas.nextShadowPath.lineTo(dP.rightBottomBorder.getX(), dP.rightBottomBorder.getY());
        areas.nextShadowPath.close();

        areas.backPath = new Path();
        areas.backPath.moveTo(dP.downBorder.getX(), dP.downBorder.getY());
        // crossH and downBorder coincide when both were clamped to middleBottom's x. The lower
        // curve is then skipped, and the edge runs straight from downBorder to the finger.
        if (!dP.downBorder.equals(dP.crossH)) {
            areas.backPath.quadTo(dP.crossH.getX(), dP.crossH.getY(),
                    dP.downLine.getX(), dP.downLine.getY());
        }
        areas.backPath.lineTo(dP.finger.getX(), dP.finger.getY());
        areas.backPath.lineTo(dP.upLine.getX(), dP.upLine.getY());
        areas.backPath.quadTo(dP.crossV.getX(), dP.crossV.getY(),
                dP.upBorder.getX(), dP.upBorder.getY());
        // backPath closes through the top-right corner, while mainPath closes through
        // rightBottomBorder, leftBottom and leftTop. The curled edge therefore splits the page
        // between the two.
        areas.backPath.lineTo(dP.rightTopBorder.getX(), dP.rightTopBorder.getY());
        areas.backPath.close();

        areas.mainPath = new Path();
        areas.mainPath.moveTo(dP.downBorder.getX(), dP.downBorder.getY());
        if (!dP.downBorder.equals(dP.crossH)) {
            areas.mainPath.quadTo(dP.crossH.getX(), dP.crossH.getY(),
                    dP.downLine.getX(), dP.downLine.getY());
        }
        areas.mainPath.lineTo(dP.finger.getX(), dP.finger.getY());
        areas.mainPath.lineTo(dP.upLine.getX(), dP.upLine.getY());
        areas.mainPath.quadTo(dP.crossV.getX(), dP.crossV.getY(),
                dP.upBorder.getX(), dP.upBorder.getY());
        areas.mainPath.lineTo(dP.rightBottomBorder.getX(), dP.rightBottomBorder.getY());
        areas.mainPath.lineTo(dP.leftBottom.getX(), dP.leftBottom.getY());
        areas.mainPath.lineTo(dP.leftTop.getX(), dP.leftTop.getY());
        areas.mainPath.close();


        return areas;
    }

    /**
     * The finger's x is measured from leftTopBorder's x and its y is kept. For example, finger
     * (260, 40) with leftTopBorder x 100 gives (160, 40).
     */
    @Override
    public Point getBackPagePoint(DrawPoints dP) {
        if (isHorizontal(dP)) {
            return new CRCoordinates().getBackPagePoint(dP);
        } else {
            return new Point(dP.finger.getX() - dP.leftTopBorder.getX(), dP.finger.getY());
        }
    }

    @Override
    public float getBackPageRotation(DrawPoints dP) {
        if (isHorizontal(dP)) {
            return new CRCoordinates().getBackPageRotation(dP);
        } else {
            // Positive angles of the finger–crossH line are shifted down by 180, so the result is
            // never positive; an angle of 30 becomes -150.
            LineEquation e = new LineEquation(dP.finger, dP.crossH);
            float back = e.getAngle();
            if (!(back <= 0)) {
                back -= 180;
            }
            return back;
        }
    }

    @Override
    public ShadowObject getBackPageShadowObject(DrawPoints dP) {
        if (isHorizontal(dP)) {
            return new CRCoordinates().getBackPageShadowObject(dP);
        } else {
            ShadowObject shadowObject = new ShadowObject();
            shadowObject.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, lightColors);
            shadowObject.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            LineEquation PB = new LineEquation(dP.upCenter, dP.downCenter);

            // initialWidth is the distance from downLine to the line through the two curve
            // centers. When it is below shadowWidthPercent, the gradient also reaches left of
            // rotatePoint by the shortfall. Example: initialWidth 10 with shadowWidthPercent 30
            // gives leftWidth 20 and fullWidth 30, while initialWidth 40 gives leftWidth 0 and
            // fullWidth 40.
            float initialWidth = getLengthBetweenPointAndLine(dP.downLine, PB);
            float leftWidth;
            if (initialWidth >= shadowWidthPercent) {
                leftWidth = 0;
            } else {
                leftWidth = shadowWidthPercent - initialWidth;
            }
            float fullWidth = Math.max(shadowWidthPercent, initialWidth);

            // rotatePoint sits right of the finger by the finger-to-downLine distance, at the
            // finger's height. The bounds extend halfHeight (the leftTop–middleBottom distance)
            // above and below it, plus 5 extra units on the right. The angle comes from
            // getShadowRotation.
            shadowObject.rotatePoint = new Point(dP.finger.getX() + getLengthBetweenPoints(dP.downLine, dP.finger), dP.finger.getY());
            int halfHeight = (int) (getLengthBetweenPoints(dP.leftTop, dP.middleBottom));
            shadowObject.bounds = new Rect(
                    (int) (shadowObject.rotatePoint.getX() - leftWidth + 0.5F),
                    (int) (dP.finger.getY() - halfHeight + 0.5F),
                    (int) (shadowObject.rotatePoint.getX() + fullWidth + 0.5F) + 5,
                    (int) (shadowObject.rotatePoint.getY() + halfHeight + 0.5F));
            shadowObject.drawable.setBounds(shadowObject.bounds);
            shadowObject.angle = getShadowRotation(dP);
            return shadowObject;
        }
    }

    /**
     * Builds the shadow along the finger–crossH edge. It has no horizontal-case branch, so it
     * always uses crossH, crossV and downBorder as getCoordinates left them.
     */
    @Override
    public ShadowObject getBottomBorderShadowObject(DrawPoints dP) {

        ShadowObject shadowObject = new ShadowObject();
        shadowObject.drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, lightColors);
        shadowObject.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        shadowObject.rotatePoint = dP.finger;

        shadowObject.angle = getAngleOfPoints(dP.finger, dP.crossV) - 180;
        // The strip is BORDER_SHADOW_LEN wide, lies right of the finger and starts
        // BORDER_SHADOW_LEN above it. Since height adds that length back, the bottom ends exactly
        // the finger–crossH distance below the finger.
        float height = getLengthBetweenPoints(dP.finger, dP.crossH) + BORDER_SHADOW_LEN;
        shadowObject.bounds = new Rect(
                (int) (dP.finger.getX() + 0.5F),
                (int) (dP.finger.getY() - BORDER_SHADOW_LEN + 0.5F),
                (int) (dP.finger.getX() + BORDER_SHADOW_LEN + 0.5F),
                (int) (dP.finger.getY() + height - BORDER_SHADOW_LEN + 0.5F));
        shadowObject.drawable.setBounds(shadowObject.bounds);

        float pathWidth = BORDER_SHADOW_LEN;

        //angleBetween = 45 bw doc and finger
        double angleBetween = Math.PI/4 - Math.atan2(dP.crossH.getY() - dP.finger.getY(), dP.finger.getX() - dP.crossH.getX());

        // The path starts at the finger moved by BORDER_SHADOW_LEN × BORDER_SHADOW_FINAL along
        // angleBetween. Example: finger (60, 40) and crossH (60, 0) give atan2(-40, 0) = -π/2, so
        // angleBetween = 3π/4 and the offset direction is (-0.707, 0.707).
        double xPlus = pathWidth * BORDER_SHADOW_FINAL * Math.cos(angleBetween);
        double yPlus = pathWidth * BORDER_SHADOW_FINAL * Math.sin(angleBetween);
        float startX = (float) (dP.finger.getX() + xPlus);
        float startY = (float) (dP.finger.getY() + yPlus);

        // The closed shape runs from that start point to the finger, then to crossH, then to
        // downBorder on y = 0.
        shadowObject.path = new Path();
        shadowObject.path.moveTo(startX, startY);
        shadowObject.path.lineTo(dP.finger.getX(), dP.finger.getY());
        shadowObject.path.lineTo(dP.crossH.getX(), dP.crossH.getY());
        shadowObject.path.lineTo(dP.downBorder.getX(), dP.downBorder.getY());
        shadowObject.path.close();

        return shadowObject;
    }

    /**
     * In the horizontal case, the finger's y is first snapped to the corner's y and CRCoordinates
     * computes every point. Otherwise crossH and crossV are where the getPBLine line through the
     * corner–finger midpoint meets y = 0 and the right edge. crossH's x is never below
     * middleBottom's x, and getQuadPoints fills in the rest.
     */
    @Override
    public void getCoordinates(DrawPoints dP) {
        if (isHorizontal(dP)) {
            dP.finger.setY(getCorner(dP).getY());
            new CRCoordinates().getCoordinates(dP);
        } else {
            float myRightX = dP.rightBottomBorder.getX();

            LineEquation PB = new LineEquation(dP.rightTopBorder, dP.finger)
                    .getPBLine(new Point(
                            (dP.rightTopBorder.getX() + dP.finger.getX()) / 2,
                            (dP.rightTopBorder.getY() + dP.finger.getY()) / 2));

            float tempX = PB.getXbyY(0);

            dP.crossH = new Point(Math.max(dP.middleBottom.getX(), tempX), 0);
            dP.crossV = new Point(myRightX, PB.getYbyX(myRightX));

            getQuadPoints(dP);
        }
    }

    @Override
    public Point getCorner(DrawPoints dP) {
        // Returns the DrawPoints' own rightTopBorder object rather than a copy, so changing the
        // result changes dP.
        return dP.rightTopBorder;
    }

    /**
     * The finger's x is first held at or left of the right edge and its y at 1 or more. The drag
     * line from startPoint through the finger is then shifted to pass through rightTopBorder. The
     * finger is placed at twice the corner's offset to where that shifted line meets the getPBLine
     * line through the midpoint of the finger and the drag line's right-edge crossing. If that
     * crossing already lies at the corner's y, the finger is left as clamped.
     */
    @Override
    public void getDrawFinger(DrawPoints dP) {
        float myRightX = dP.rightBottomBorder.getX();
        dP.finger.setX(Math.min(myRightX, dP.finger.getX()));
        dP.finger.setY(Math.max(1, dP.finger.getY()));

        LineEquation e = new LineEquation(dP.finger, dP.startPoint);
        float rightBound = dP.rightTopBorder.getX();

        float yInt;
        // When startPoint lies on the right edge, its own y is used instead of evaluating the drag
        // line at that x.
        if (dP.startPoint.getX() == rightBound) {
            yInt = dP.startPoint.getY();
        } else {
            yInt = e.getYbyX(rightBound);
        }
        float offsetY;
        if (yInt != dP.rightTopBorder.getY()) {
            LineEquation l = e.getPBLine(
                    (rightBound + dP.finger.getX()) / 2,
                    (yInt + dP.finger.getY()) / 2);

            LineEquation parallel = e.parallelLine(dP.rightTopBorder);
            Point cross = l.getCross(parallel);
            float offsetX = cross.getX() - dP.rightTopBorder.getX();
            offsetY = cross.getY() - dP.rightTopBorder.getY();
            float newX = rightBound + offsetX * 2;
            float newY = dP.rightTopBorder.getY() + offsetY * 2;

            // If the doubled offset would go past leftTopBorder's x, x is clamped there and y is
            // taken from the shifted line, so the finger stays on it.
            if (newX < dP.leftTopBorder.getX()) {
                newX = dP.leftTopBorder.getX();
                newY = parallel.getYbyX(newX);
            }
            dP.setFinger(newX, newY);
        }


        // limitFingerPoint runs on both branches, including when the finger position was not
        // rewritten.
        limitFingerPoint(dP);
    }

    @Override
    public Point getFlipEndPoint(DrawPoints dP) {
        dP.rightBottom.getX();

        // Returns fresh Point objects, so callers can change the result without altering dP's
        // corner points.
        if (dP.doFlip) {
            return new Point(dP.leftTopBorder.getX(), dP.leftTopBorder.getY());
        } else {
            return new Point(dP.rightTopBorder.getX(), dP.rightTopBorder.getY());
        }
    }

    /**
     * Draws with deepColors. The angle is the absolute angle of the center line minus 90. Widths
     * are measured from the line parallel to it through upBorder, taking the larger of crossH's
     * distance and downCenter's distance plus shadowWidthPercent. rotatePoint is where that
     * parallel line meets y = 0, and the bounds extend the leftTop–rightBottom diagonal above and
     * below it.
     */
    @Override
    public ShadowObject getNextPageShadowObject(DrawPoints dP) {
        if (isHorizontal(dP)) {
            return new CRCoordinates().getNextPageShadowObject(dP);
        } else {
            ShadowObject shadowObject = new ShadowObject();
            shadowObject.drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, deepColors);
            shadowObject.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            LineEquation PB = new LineEquation(dP.upCenter, dP.downCenter);
            shadowObject.angle = Math.abs(PB.getAngle()) - 90;
            LineEquation parallel = PB.parallelLine(dP.upBorder);

            float initialWidth = getLengthBetweenPointAndLine(dP.crossH, parallel);
            float extraWidth = getLengthBetweenPointAndLine(dP.downCenter, parallel) + shadowWidthPercent;
            float fullWidth = Math.max(extraWidth, initialWidth);

            shadowObject.rotatePoint = new Point(parallel.getXbyY(0), 0);
            int halfHeight = (int) (getLengthBetweenPoints(dP.leftTop, dP.rightBottom));
            shadowObject.bounds = new Rect(
                    (int) (shadowObject.rotatePoint.getX()),
                    (int) (shadowObject.rotatePoint.getY() - halfHeight + 0.5F),
                    (int) (shadowObject.rotatePoint.getX() + fullWidth + 0.5F),
                    (int) (shadowObject.rotatePoint.getY() + halfHeight + 0.5F));
            shadowObject.drawable.setBounds(shadowObject.bounds);
            return shadowObject;

        }
    }

    /**
     * Mirrors getBottomBorderShadowObject for the finger–crossV edge. The strip lies left of the
     * finger, the angle is the finger–crossV angle minus 90, the bottom ends the finger–crossV
     * distance below the finger, and the path runs finger, crossV, upBorder. The start offset
     * still uses the finger–crossH direction.
     */
    @Override
    public ShadowObject getTopBorderShadowObject(DrawPoints dP) {
        ShadowObject shadowObject = new ShadowObject();
        shadowObject.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, lightColors);
        shadowObject.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        shadowObject.rotatePoint = dP.finger;

        shadowObject.angle = getAngleOfPoints(dP.finger, dP.crossV) - 90;
        float height = getLengthBetweenPoints(dP.finger, dP.crossV) + BORDER_SHADOW_LEN;
        shadowObject.bounds = new Rect(
                (int) (dP.finger.getX() - BORDER_SHADOW_LEN + 0.5F),
                (int) (dP.finger.getY() - BORDER_SHADOW_LEN + 0.5F),
                (int) (dP.finger.getX() + 0.5F),
                (int) (dP.finger.getY() + height - BORDER_SHADOW_LEN + 0.5F));
        shadowObject.drawable.setBounds(shadowObject.bounds);

        //angleBetween = 45 bw doc and finger
        double angleBetween = Math.PI/4 - Math.atan2(dP.crossH.getY() - dP.finger.getY(), dP.finger.getX() - dP.crossH.getX());

        float pathWidth = BORDER_SHADOW_LEN;
        double xPlus = pathWidth * BORDER_SHADOW_FINAL * Math.cos(angleBetween);
        double yPlus = pathWidth * BORDER_SHADOW_FINAL * Math.sin(angleBetween);
        float startX = (float) (dP.finger.getX() + xPlus);
        float startY = (float) (dP.finger.getY() + yPlus);

        shadowObject.path = new Path();
        shadowObject.path.moveTo(startX, startY);
        shadowObject.path.lineTo(dP.finger.getX(), dP.finger.getY());
        shadowObject.path.lineTo(dP.crossV.getX(), dP.crossV.getY());
        shadowObject.path.lineTo(dP.upBorder.getX(), dP.upBorder.getY());
        shadowObject.path.close();

        return shadowObject;
    }

    /**
     * Sets doFlip when the new x is at least as far from the right edge as the last recorded
     * point, that is, when the drag moved left or stayed put. The first touch always sets it.
     * Example: right edge 100 and last x 70 (width 30): x 60 gives 40 ≥ 30, so true; x 80 gives
     * 20, so false. The point is stored afterwards, so each call compares against the previous
     * one.
     */
    @Override
    public void isFlipOrNot(DrawPoints dP, float x, float y) {
        float myRightX = dP.rightBottomBorder.getX();
        dP.rightBottom.getY();
        float currentFlipWidth = myRightX - x;
        if (dP.lastPoint == null) {
            dP.doFlip = true;
        } else {
            float oldX = dP.lastPoint.getX();
            float width = myRightX - oldX;
            dP.doFlip = currentFlipWidth >= width;
        }
        dP.setLastPoint(x, y);
    }

    /**
     * Sets doFlip only when x is below FLIP_BORDER_LEN. Otherwise doFlip keeps its earlier value
     * and false is returned.
     */
    @Override
    public boolean isNearFlipBorder(DrawPoints dP, float x, float y) {
        boolean nearFlip = false;
        if (x < FLIP_BORDER_LEN) {
            dP.doFlip = true;
            nearFlip = true;
        }
        return nearFlip;
    }

    /**
     * Clamps the finger into the border box, then caps y by a half circle centered at
     * (middleBottom's x, 0) whose radius is half the border width. Example: borders at x 0 and 200
     * with middleBottom x 100 give radius 100, so a finger at x 160 has dx 60 and y is held to at
     * most 80.
     */
    @Override
    public void limitFingerPoint(DrawPoints dP) {
        float myLeftX = dP.leftBottomBorder.getX();
        float myRightX = dP.rightBottomBorder.getX();
        dP.finger.setX(Math.max(myLeftX, dP.finger.getX()));
        dP.finger.setX(Math.min(myRightX, dP.finger.getX()));
        float myBottomY = dP.getHeight();
        dP.finger.setY(Math.max(0, dP.finger.getY()));
        dP.finger.setY(Math.min(myBottomY, dP.finger.getY()));
        float tempY = dP.finger.getY();
        float radius = (dP.rightBottomBorder.getX() - dP.leftBottomBorder.getX()) / 2;
        float dx = Math.abs(dP.finger.getX() - dP.middleBottom.getX());
        // Math.max(0, ...) keeps the square root from producing NaN when dx exceeds the radius,
        // which can happen if middleBottom is off center; y is then forced to 0.
        float maxFingerY = (float) Math.sqrt(Math.max(0, radius * radius - dx * dx));

        dP.finger.setY(Math.min(maxFingerY, tempY));
    }


}
