/*
 * Computes page-curl geometry for a page dragged from its right edge, where the fold is a vertical
 * line across the full height. Every method reads or writes the shared DrawPoints state. The touch
 * handlers isNearFlipBorder and isFlipOrNot set doFlip, which getFlipEndPoint later reads.
 * getCoordinates derives crossH and crossV and then the quad points, and getAreas and the shadow
 * builders read those, so getCoordinates must run before them.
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

public class CRCoordinates extends Coordinates {

    @Override
    public boolean isNearFlipBorder(DrawPoints mDrawPoints, float x, float y) {
        // A touch within FLIP_BORDER_LEN (5) of x = 0 forces a full flip; otherwise doFlip is left
        // unchanged.
        if (x < FLIP_BORDER_LEN) {
            mDrawPoints.doFlip = true;
            return true;
        }
        return false;
    }

    @Override
    public void isFlipOrNot(DrawPoints mDrawPoints, float x, float y) {

        float distance = mDrawPoints.rightBottom.getX() - x;

        // The first move has no previous point to compare against, so it defaults to flipping.
        if (mDrawPoints.lastPoint == null) {
            mDrawPoints.doFlip = true;
        } else {
            float lastDistance = mDrawPoints.rightBottom.getX() - mDrawPoints.lastPoint.getX();
            // Anywhere in the leftmost tenth of the page always flips; beyond that, the page flips
            // only when the finger did not move right since the last event. Example: rightBottom.x
            // 1000, last x 600, x 620 gives distance 380 < 400, so doFlip is false.
            if (x < mDrawPoints.rightBottom.getX() / 10.0f)
                mDrawPoints.doFlip = true;
            else {
                if (distance >= lastDistance) {
                    mDrawPoints.doFlip = true;
                } else {
                    mDrawPoints.doFlip = false;
                }
            }
        }
        // Stored after the decision so the next call compares against this event.
        mDrawPoints.setLastPoint(x, y);
    }

    @Override
    public void getCoordinates(DrawPoints mDrawPoints) {
        // The fold sits midway between the corner and the finger. Example: corner 1000, finger 200
        // gives crossH.x = 600.
        mDrawPoints.crossH = new Point(
                (mDrawPoints.rightBottom.getX() + mDrawPoints.finger.getX()) / 2f,
                mDrawPoints.getHeight());
        // A vertical fold never meets the right edge at a finite height, so crossV's y is NaN.
        mDrawPoints.crossV = new Point(mDrawPoints.getWidth(), Float.NaN);

        getQuadPoints(mDrawPoints);
    }

    @Override
    public PageAreas getAreas(DrawPoints mDrawPoints) {
        PageAreas areas = new PageAreas();
        areas.nextPath = new Path();
        // The next page shows in the rectangle from the fold center (downCenter/upCenter) to the
        // right edge.
        areas.nextPath.moveTo(mDrawPoints.rightBottom.getX(), mDrawPoints.rightBottom.getY());
        areas.nextPath.lineTo(mDrawPoints.downCenter.getX(), mDrawPoints.downCenter.getY());

        areas.nextPath.lineTo(mDrawPoints.upCenter.getX(), mDrawPoints.upCenter.getY());
        areas.nextPath.lineTo(mDrawPoints.rightTop.getX(), mDrawPoints.rightTop.getY());
        areas.nextPath.close();

        Point bottomPoint = mDrawPoints.finger.clone();
        bottomPoint.setY(mDrawPoints.getHeight());

        Point topPoint = mDrawPoints.finger.clone();
        topPoint.setY(0);

        // The back of the turned page spans from the finger's x to the right edge over the full
        // height.
        areas.backPath = new Path();
        areas.backPath.moveTo(bottomPoint.getX(), bottomPoint.getY());
        areas.backPath.lineTo(mDrawPoints.rightBottom.getX(), mDrawPoints.rightBottom.getY());
        areas.backPath.lineTo(mDrawPoints.rightTop.getX(), mDrawPoints.rightTop.getY());
        areas.backPath.lineTo(topPoint.getX(), topPoint.getY());
        areas.backPath.close();
        return areas;
    }

    @Override
    public float getBackPageRotation(DrawPoints mDrawPoints) {
        return 0;
    }

    @Override
    public void getDrawFinger(DrawPoints mDrawPoints) {

        float height = mDrawPoints.getHeight();
        // Pins the finger to the bottom edge, so the drag is purely horizontal.
        mDrawPoints.finger.setY(height);
    }

    @Override
    public void limitFingerPoint(DrawPoints mDrawPoints) {
        float y = mDrawPoints.finger.getY();
        float fingerX = Math.abs(mDrawPoints.finger.getX());
        // Keeps the finger on or below a circle of radius width centered at x = 0, at the bottom
        // edge. Example: width 1000, height 1500, finger x 600 gives sqrt(1e6 − 360000) = 800, so
        // y ≥ 700.
        float finger_2_y = (float) Math.sqrt(mDrawPoints.getWidth() * mDrawPoints.getWidth() - fingerX * fingerX);
        float result_y = ((float) mDrawPoints.getHeight()) - finger_2_y;
        mDrawPoints.finger.setY(Math.max(result_y, y));
    }

    @Override
    public Point getFlipEndPoint(DrawPoints mDrawPoints) {
        // When flipping, the animation targets the corner mirrored past the left edge; otherwise
        // it returns to the corner.
        if (mDrawPoints.doFlip) {
            return new Point(-mDrawPoints.rightBottom.getX(),
                    mDrawPoints.rightBottom.getY());
        } else {
            return new Point(mDrawPoints.rightBottom.getX(),
                    mDrawPoints.rightBottom.getY());
        }
    }

    @Override
    public Point getCorner(DrawPoints mDrawPoints) {
        // isCorner compares the finger's x against this point.
        return mDrawPoints.rightBottom;
    }

    @Override
    public Point getBackPagePoint(DrawPoints mDrawPoints) {
        return new Point(mDrawPoints.finger.getX(), 0);
    }

    @Override
    public ShadowObject getNextPageShadowObject(DrawPoints mDrawPoints) {
        ShadowObject temp = new ShadowObject();
        temp.drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, lightColors);
        temp.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        LineEquation mLine = new LineEquation(mDrawPoints.upCenter, mDrawPoints.downCenter);
        temp.angle = 0;
        // Geometrically, con is the gap from crossH to the fold line. With crossH 600 and
        // downCenter 500, the shadow band runs from x 500 to 600.
        float con = getLengthBetweenPointAndLine(mDrawPoints.crossH, mLine);
        temp.rotatePoint = new Point(mLine.getXbyY(mDrawPoints.getHeight()), mDrawPoints.getHeight());
        int offset = (int) getLengthBetweenPoints(mDrawPoints.leftTop, mDrawPoints.rightBottom);
        temp.bounds = new Rect((int) (temp.rotatePoint.getX()),
                (int) (temp.rotatePoint.getY() - offset + .5f),
                (int) (temp.rotatePoint.getX() + con + .5f),
                (int) (temp.rotatePoint.getY() * 2 + .5f));
        temp.drawable.setBounds(temp.bounds);
        return temp;
    }

    @Override
    public ShadowObject getBackPageShadowObject(DrawPoints mDrawPoints) {
        ShadowObject temp = new ShadowObject();
        temp.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, lightColors);
        temp.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        LineEquation mLine = new LineEquation(mDrawPoints.upCenter, mDrawPoints.downCenter);
        float con = getLengthBetweenPointAndLine(mDrawPoints.downLine, mLine);
        // The band is at least shadowWidthPercent (20) wide. If con is 12, len is 8, so the band
        // starts 8 left of downLine and ends 20 (+5) right of it. If con is 100, len is 0 and the
        // band is 100 wide.
        float len = con >= shadowWidthPercent ? 0 : shadowWidthPercent - con;
        float width = Math.max(shadowWidthPercent, con);
        // Both points lie on the bottom edge and downLine is right of the finger, so this resolves
        // to downLine's x.
        temp.rotatePoint = new Point(getLengthBetweenPoints(mDrawPoints.downLine, mDrawPoints.finger) + mDrawPoints.finger.getX(), mDrawPoints.getHeight());
        int offset = (int) getLengthBetweenPoints(mDrawPoints.leftTop, mDrawPoints.rightBottom);

        temp.bounds = new Rect((int) (temp.rotatePoint.getX() - len + .5f), 0, (int) (width + temp.rotatePoint.getX() + .5f) + 5, (int) (temp.rotatePoint.getY() * 2 + .5f));
        temp.drawable.setBounds(temp.bounds);
        temp.angle = 0;
        return temp;
    }

    @Override
    public ShadowObject getBottomBorderShadowObject(DrawPoints mDrawPoints) {
        // This mode draws no bottom-border shadow, so callers get null.
        return null;
    }

    @Override
    public ShadowObject getTopBorderShadowObject(DrawPoints mDrawPoints) {
        // With the finger still on the corner, nothing is lifted yet, so no shadow is drawn.
        if (isCorner(mDrawPoints))
            return null;

        ShadowObject temp = new ShadowObject();
        temp.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, lightColors);
        temp.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        temp.rotatePoint = new Point(mDrawPoints.finger.getX(), mDrawPoints.getHeight());

        temp.angle = 0;
        float shadow = mDrawPoints.getHeight();
        float con = getLengthBetweenPoints(mDrawPoints.finger, mDrawPoints.crossV);
        con = con + BORDER_SHADOW_LEN;
        // A BORDER_SHADOW_LEN (25) wide band ending at the finger's x. Example: finger 200 gives
        // 175 to 200.
        temp.bounds = new Rect((int) (mDrawPoints.finger.getX() - BORDER_SHADOW_LEN + .5f),
                0 ,
                (int) (mDrawPoints.finger.getX() + .5f),
                (int) (mDrawPoints.getHeight() + .5f));
        temp.drawable.setBounds(temp.bounds);

        //mask
        float left = mDrawPoints.finger.getX() - BORDER_SHADOW_LEN;
        // The mask path repeats the band's rectangle so drawing is clipped to it.
        temp.path = new Path();
        temp.path.moveTo(left, mDrawPoints.getHeight());
        temp.path.lineTo(mDrawPoints.finger.getX(), mDrawPoints.getHeight());
        temp.path.lineTo(mDrawPoints.finger.getX(), 0);
        temp.path.lineTo(left, 0);
        temp.path.close();
        return temp;
    }

    private void getQuadPoints(DrawPoints mDrawPoints) {
        Point bottomPoint = mDrawPoints.finger.clone();
        // The finger's x is clamped to 0 so the fold points never move left of the page edge.
        bottomPoint.setX(Math.max(0, mDrawPoints.finger.getX()));
        bottomPoint.setY(mDrawPoints.getHeight());

        // Example: finger 200 and crossH 600 give downBorder 400 and downCenter 500.
        mDrawPoints.downBorder = new Point((bottomPoint.getX() + mDrawPoints.crossH.getX()) / 2f, mDrawPoints.getHeight());
        mDrawPoints.downLine = mDrawPoints.downBorder.clone();
        mDrawPoints.downCenter = new Point((mDrawPoints.downLine.getX() + mDrawPoints.crossH.getX()) / 2f, mDrawPoints.getHeight());

        // The top-edge points copy the bottom ones at y = 0, which keeps the fold vertical.
        mDrawPoints.upBorder = mDrawPoints.downBorder.clone();
        mDrawPoints.upBorder.setY(0);

        mDrawPoints.upLine = mDrawPoints.downLine.clone();
        mDrawPoints.upLine.setY(0);

        mDrawPoints.upCenter = mDrawPoints.downCenter.clone();
        mDrawPoints.upCenter.setY(0);
    }

    @Override
    public String toString() {
        return "CRCoordinates";
    }
}
