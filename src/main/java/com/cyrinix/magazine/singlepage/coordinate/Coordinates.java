package com.cyrinix.magazine.singlepage.coordinate;

import com.cyrinix.magazine.util.DrawPoints;
import com.cyrinix.magazine.util.LineEquation;
import com.cyrinix.magazine.util.PageAreas;
import com.cyrinix.magazine.util.Point;
import com.cyrinix.magazine.util.ShadowObject;

/**
 * Base for per-corner page flip geometry. Subclasses fill DrawPoints and build paths and shadows
 * from it.
 */
public abstract class Coordinates {

    public final int shadowWidthPercent = 20;//when flip page, the width of shdow in the page, the shadow at the left of crossH point
    public final int FLIP_BORDER_LEN = 5;//when point is in FLIP_BORDER_LEN, do full fliped
    public final int BORDER_SHADOW_LEN = 25;
    public final double BORDER_SHADOW_FINAL = 1.414;
    /**
     * gradient colors of shadow in flip page
     */
    public final int[] deepColors = {0x111111, 0xFF111111}; //array
    /**
     * These are Android ARGB ints. Each first color has alpha 0 (transparent), so the gradient
     * fades in. The deep one ends opaque (0xFF), the light one about half opaque (0x80).
     */
    public final int[] lightColors = {0x444444, 0x80444444}; //array

    /**
     * Converts slope to degrees through atan, so results fall in (-90, 90).
     */
    protected float getAngleOfLine(LineEquation line) {
        return (float) (180 * Math.atan(line.getK()) / Math.PI);
    }

    protected float getAngleOfPoints(Point a, Point b) {
        return getAngleOfLine(new LineEquation(a, b));
    }

    protected float getLengthBetweenPoints(Point a, Point b) {

        float len_x = Math.abs(b.getX() - a.getX());
        float len_y = Math.abs(b.getY() - a.getY());
        // Euclidean distance: (0,0) to (3,4) gives 5.
        return (float) Math.sqrt(len_x * len_x + len_y * len_y);
    }

    /**
     * 获取点到直线的距离
     *
     * @param point
     * @param line
     * @return
     */
    protected float getLengthBetweenPointAndLine(Point point, LineEquation line) {
        // Measured to where the line from getPBLine(point) crosses line.
        return getLengthBetweenPoints(point, line.getPBLine(point).getCross(line));
    }

    public abstract void getCoordinates(DrawPoints mDrawPoints);

    /**
     * if the point near touch border, if do flip without drag
     * @param mDrawPoints
     * @param x
     * @param y
     * @return
     */
    public abstract boolean isNearFlipBorder(DrawPoints mDrawPoints, float x, float y);

    /**
     * guest if do flip
     *
     * @param mDrawPoints
     * @param x
     * @param y
     */
    public abstract void isFlipOrNot(DrawPoints mDrawPoints, float x, float y);

    public abstract PageAreas getAreas(DrawPoints mDrawPoints);

    public abstract float getBackPageRotation(DrawPoints mDrawPoints);

    public abstract void getDrawFinger(DrawPoints mDrawPoints);

    public abstract void limitFingerPoint(DrawPoints mDrawPoints);

    public abstract Point getFlipEndPoint(DrawPoints mDrawPoints);

    /**
     * the fixed point, the point move from mRight.rightBottom to mRight.crossH to mRight.crossV
     *
     * @param mDrawPoints
     * @return
     */
    public abstract Point getCorner(DrawPoints mDrawPoints);

    public abstract Point getBackPagePoint(DrawPoints mDrawPoints);

    public abstract ShadowObject getNextPageShadowObject(DrawPoints mDrawPoints);

    public abstract ShadowObject getBackPageShadowObject(DrawPoints mDrawPoints);

    public abstract ShadowObject getBottomBorderShadowObject(DrawPoints mDrawPoints);

    public abstract ShadowObject getTopBorderShadowObject(DrawPoints mDrawPoints);


    /**
     * judge if the finger point is a corner point, especially the mRight.finger is the mRight.rightBottom
     * @param mDrawPoints
     * @return
     */
    public boolean isCorner(DrawPoints mDrawPoints) {
        // Only x is compared, with a 0.001 tolerance; y is ignored.
        return Math.abs(getCorner(mDrawPoints).getX() - mDrawPoints.finger.getX()) <= 0.001;
    }

    /**
     * judge if the finger point is a Horiz Line point, especially the mRight.finger is the crossH
     * @param mDrawPoints
     * @return
     */
    public boolean isHorizontal(DrawPoints mDrawPoints) {
        // Only y is compared against the corner, with a 0.001 tolerance.
        return (Math.abs(getCorner(mDrawPoints).getY() - mDrawPoints.finger.getY()) <= 0.001);
    }

    @Override
    public abstract String toString();
}
