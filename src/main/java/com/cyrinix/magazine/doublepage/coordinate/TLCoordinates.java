/*
 * Computes the geometry of a page turned from its top-left corner, together with its shadow
 * drawables and drawing paths. When isHorizontal holds, each entry point except the limit, flip
 * and border-shadow methods delegates to a fresh CLCoordinates instead. getCoordinates fills
 * crossH and crossV, then getQuadPoints fills downLine, upLine, downBorder, upBorder, downCenter
 * and upCenter. All of these live on the shared DrawPoints, which the shadow and area methods
 * read, so getCoordinates is expected to run first for the current finger. getDrawFinger and
 * limitFingerPoint reposition the finger, while isNearFlipBorder and isFlipOrNot set doFlip, which
 * getFlipEndPoint reads.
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
 * Coordinates for a page turned from its top-left corner.
 */
public class TLCoordinates extends Coordinates {
	/**
	 * Computes the fold points: crossH where the fold line meets the top edge,
	 * crossV where it meets the left border, then the curve points of the fold.
	 */
	@Override
	public void getCoordinates(DrawPoints drawPoints)
	{
		if(isHorizontal(drawPoints)){
			// The finger's y is overwritten with the corner's y before delegating, so the caller's
			// finger stays changed after this call.
			drawPoints.finger.setY(getCorner(drawPoints).getY());
			new CLCoordinates().getCoordinates(drawPoints);
		}else{
			drawPoints.rightBottom.getX();
			drawPoints.rightBottom.getY();
			
			// The fold line passes through the midpoint of the corner and the finger; for a corner
			// at (0,0) and a finger at (200,100) that midpoint is (100,50).
			LineEquation lineEquation = new LineEquation(drawPoints.leftTopBorder, drawPoints.finger);
			//Midpoint between the corner and the finger
			float f1 = (drawPoints.leftTopBorder.getX() + drawPoints.finger.getX()) / 2;
			float f2 = (drawPoints.leftTopBorder.getY() + drawPoints.finger.getY()) / 2;
			
			
			// The line through the corner and the finger is replaced by the one getPBLine builds
			// through that midpoint, and both crossings below are read from it.
			lineEquation = lineEquation.getPBLine(
					new Point(f1, f2));
			
			
			//crossH lies on y = 0 and never left of the corner
			float x = lineEquation.getXbyY(0);
			// If the fold line meets y = 0 left of the corner, for example at x = -30 with the
			// corner at x = 0, crossH becomes (0,0).
			drawPoints.crossH = new Point(Math.max(drawPoints.leftTopBorder.getX(), x), 0);
			
			float y = lineEquation.getYbyX(drawPoints.leftTopBorder.getX());
			// crossV is where the fold line meets the vertical through the corner, so it can lie
			// below the page when the fold is steep.
			drawPoints.crossV = new Point(drawPoints.leftTopBorder.getX(), y);
			
			getQuadPoints(drawPoints);
		}
		
	}
	
	/**
	 * Computes the curve points of the fold: the midpoints downLine / upLine between the finger
	 * and crossH / crossV, the border points of the line through them and the curve centres.
	 * @param drawPoints
	 */
	private void getQuadPoints(DrawPoints drawPoints){
		
		drawPoints.rightBottom.getX();
		drawPoints.rightBottom.getY();
		
		//The lower border point may not pass the middle of the spread
		float lineX = drawPoints.middleBottom.getX();
		
		
		// downLine is the midpoint of the finger and crossH: a finger at (200,100) with crossH at
		// (125,0) gives (162.5,50).
		drawPoints.downLine = new Point((drawPoints.finger.getX() + drawPoints.crossH.getX()) / 2,
				(drawPoints.finger.getY() + drawPoints.crossH.getY()) / 2);
		
		drawPoints.upLine = new Point((drawPoints.finger.getX() + drawPoints.crossV.getX()) / 2,
				(drawPoints.finger.getY() + drawPoints.crossV.getY()) / 2);
		
		// The line through the two midpoints sets where the curled edges leave the page borders.
		LineEquation lineEquation = new LineEquation(drawPoints.upLine, drawPoints.downLine);
		
		
		float x = lineEquation.getXbyY(0);
		// Only the top-edge crossing is clamped; lineEquation itself is not replaced, so upBorder
		// below still uses the unclamped line.
		if(x > lineX){
			
			//Clamp the border point to the middle and move downLine onto the finger-crossH line
			LineEquation pbLineEquation = lineEquation.parallelLine(drawPoints.middleTop);
			// downLine moves to where a parallel through middleTop meets the finger–crossH line,
			// so it stays on that edge and matches the clamped border point.
			drawPoints.downLine = pbLineEquation.getCross(new LineEquation(drawPoints.finger, drawPoints.crossH));
			
			x = lineX;
			
			
		}
		
		// downBorder sits on y = 0 at the crossing, or at middleBottom's x after clamping.
		drawPoints.downBorder = new Point(x, 0);
		
		
		// upBorder is taken on the vertical through the corner, mirroring crossV.
		float y = lineEquation.getYbyX(drawPoints.leftTopBorder.getX());
		drawPoints.upBorder = new Point(drawPoints.leftTopBorder.getX(), y);
		
		// Each centre averages the midpoint of the line point and the border point with the cross
		// point. With downLine (160,40), downBorder (100,0) and crossH (120,0), the midpoint
		// (130,20) averaged with (120,0) gives (125,10).
		drawPoints.downCenter = new Point(((drawPoints.downLine.getX() + drawPoints.downBorder.getX()) / 2 + drawPoints.crossH.getX()) / 2, 
				((drawPoints.downLine.getY() + drawPoints.downBorder.getY()) / 2 + drawPoints.crossH.getY()) / 2);
		
		drawPoints.upCenter = new Point(((drawPoints.upLine.getX() + drawPoints.upBorder.getX()) / 2 + drawPoints.crossV.getX()) / 2, 
				((drawPoints.upLine.getY() + drawPoints.upBorder.getY()) / 2 + drawPoints.crossV.getY()) / 2);		
		
		 
	}

	/**
	 * Position of the back page while it is turned.
	 */
	@Override
	public Point getBackPagePoint(DrawPoints drawPoints) {
		if(isHorizontal(drawPoints)){
			return new CLCoordinates().getBackPagePoint(drawPoints);
		}
		// The x is taken relative to the right border: a finger at (300,80) with the right border
		// at x = 400 gives (-100,80).
		return new Point(drawPoints.finger.getX() - drawPoints.rightBottomBorder.getX(), drawPoints.finger.getY());
	}
	@Override
	public float getBackPageRotation(DrawPoints drawPoints) {
		if(isHorizontal(drawPoints)){
			return new CLCoordinates().getBackPageRotation(drawPoints);
		}
		// The back page is turned to the angle of the finger–crossH edge.
		LineEquation lineEquation = new LineEquation(drawPoints.finger, drawPoints.crossH); 
		float temp = lineEquation.getAngle();
		// Non-positive angles are shifted by 180, so -30 becomes 150 and 0 becomes 180; positive
		// angles pass through.
		if(!(temp > 0)){
			temp = 180 + temp;
		}
		return temp;
	}

	/**
	 * The corner the page is turned from.
	 */
	@Override
	public Point getCorner(DrawPoints drawPoints) {
		return drawPoints.leftTopBorder;
	}

	@Override
	public void getDrawFinger(DrawPoints drawPoints) {
		// The drag line joins the current finger and the start point of the drag.
		LineEquation lineEquation = new LineEquation(drawPoints.finger, drawPoints.startPoint);
			
		float minX = drawPoints.leftTopBorder.getX();
		
			
		// The start point is slid along the drag line onto the corner's vertical, and its y is
		// raised to at least the corner's y.
		if(drawPoints.startPoint.getX() != minX){
			float y = lineEquation.getYbyX(minX); 
			drawPoints.setStartPoint(minX, y < drawPoints.leftTopBorder.getY() ? drawPoints.leftTopBorder.getY() : y);
		}
			
		// The finger is rebuilt only when the start point lies below the corner; otherwise only
		// limitFingerPoint applies.
		if(drawPoints.startPoint.getY() > drawPoints.leftTopBorder.getY()){
			float vcenterX = (drawPoints.finger.getX() + drawPoints.startPoint.getX()) / 2;					
			float vcenterY = (drawPoints.finger.getY() + drawPoints.startPoint.getY()) / 2;		
			LineEquation pbLineEquation = lineEquation.getPBLine(vcenterX, vcenterY);
			
			//Line through the corner, parallel to the drag direction
			LineEquation parallelLineEquation = lineEquation.parallelLine(drawPoints.leftTopBorder);
			// cross lies on the line through the corner parallel to the drag, where the line
			// getPBLine builds through the drag midpoint meets it.
			Point cross = pbLineEquation.getCross(parallelLineEquation);
			float halfx = cross.getX() - drawPoints.leftTopBorder.getX();
			float halfy = cross.getY() - drawPoints.leftTopBorder.getY();
			
			//The finger lies twice as far from the corner as the bisector crossing
			float hcenterX = drawPoints.leftTopBorder.getX() + halfx * 2;
			float hcenterY = drawPoints.leftTopBorder.getY() + halfy * 2;
			float maxValue = drawPoints.rightBottomBorder.getX();
			// A doubled point past the right border is pulled back to it along the same parallel:
			// cross (60,30) from corner (0,0) gives (120,60), and with the border at 100 x becomes
			// 100 and y is read from the parallel.
			if(hcenterX > maxValue){
				hcenterX = maxValue;
				hcenterY = parallelLineEquation.getYbyX(hcenterX);
			}
			drawPoints.setFinger(hcenterX, hcenterY);
		}
		
		// The rebuilt or untouched finger is always clamped last.
		limitFingerPoint(drawPoints);
	}

	@Override
	public Point getFlipEndPoint(DrawPoints drawPoints) {
		drawPoints.rightBottom.getX();
		Point point;
		// A flip ends at the top-right border, otherwise the page falls back to the top-left
		// corner. New points are built so moving the result leaves the border points unchanged.
		if(drawPoints.doFlip){
			point = new Point(drawPoints.rightTopBorder.getX(), drawPoints.rightTopBorder.getY());
		}else{
			point = new Point(drawPoints.leftTopBorder.getX(), drawPoints.leftTopBorder.getY());
		}
		return point;
	}

	@Override
	public ShadowObject getNextPageShadowObject(DrawPoints drawPoints) {
		if(isHorizontal(drawPoints)){
			return new CLCoordinates().getNextPageShadowObject(drawPoints);
		}
		ShadowObject shadowObject = new ShadowObject();
		
		// The next page's shadow uses deepColors, unlike the light colours of the other shadows.
		shadowObject.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, deepColors);
		shadowObject.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
	
		LineEquation lineEquation = new LineEquation(drawPoints.upCenter, drawPoints.downCenter);
		// The tilt comes from the line through the two curve centres, with its sign dropped.
		shadowObject.angle = 90 - Math.abs(lineEquation.getAngle());
		
		// The centre line is moved parallel so it passes through upBorder, and distances and the
		// rotate point are measured from that copy.
		lineEquation = lineEquation.parallelLine(drawPoints.upBorder);
		
		float legth1 = getLengthBetweenPointAndLine(drawPoints.crossH, lineEquation);
		
		// The width is either shadowWidthPercent past downCenter's distance or crossH's distance
		// from the line, whichever is larger.
		float maxlegth = Math.max(shadowWidthPercent + getLengthBetweenPointAndLine(drawPoints.downCenter, lineEquation), legth1);
		shadowObject.rotatePoint = new Point(lineEquation.getXbyY(0), 0);
		
		// The page diagonal is used as the half-height, so the rotated rectangle still spans the
		// page at any tilt.
		int heightValue = (int) getLengthBetweenPoints(drawPoints.leftTop, drawPoints.rightBottom);
		
		// The rectangle extends maxlegth to the left of the rotate point and one diagonal above
		// and below it. The +0.5f before each int cast rounds non-negative values.
		shadowObject.bounds = new Rect((int)(shadowObject.rotatePoint.getX() - maxlegth), (int)(shadowObject.rotatePoint.getY() - heightValue + 0.5f),
									(int)(shadowObject.rotatePoint.getX() + 0.5f), (int)(shadowObject.rotatePoint.getY() + heightValue + 0.5f));
		shadowObject.drawable.setBounds(shadowObject.bounds);
		
		return shadowObject;
	}

	/**
	 * Shadow along the lower fold edge, rotated around the finger.
	 */
	@Override
	public ShadowObject getBottomBorderShadowObject(DrawPoints drawPoints) {
		ShadowObject shadowObject = new ShadowObject();
		shadowObject.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, lightColors);
		shadowObject.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		shadowObject.rotatePoint = drawPoints.finger;
		// The shadow turns about the finger by 180 plus the angle of the finger–crossV edge.
		shadowObject.angle = 180 + getAngleOfPoints(drawPoints.finger, drawPoints.crossV);
		int dis = BORDER_SHADOW_LEN;
		// The bounds are dis wide and dis + |finger–crossH| tall, starting dis above and left of
		// the finger.
		float length = dis +getLengthBetweenPoints(drawPoints.finger, drawPoints.crossH);
		shadowObject.bounds = new Rect((int)(drawPoints.finger.getX() - dis + 0.5f), (int)(drawPoints.finger.getY() - dis + 0.5f),
				(int)(drawPoints.finger.getX() + 0.5f), (int)(drawPoints.finger.getY() + length - dis + 0.5f));
		shadowObject.drawable.setBounds(shadowObject.bounds);
		
		// The first path point is BORDER_SHADOW_FINAL * dis from the finger, in a direction set by
		// π/4 minus the angle of the finger–crossH vector.
		double lastAngle = Math.PI / 4 - Math.atan2(drawPoints.finger.getY() - drawPoints.crossH.getY(), drawPoints.finger.getX() - drawPoints.crossH.getX());
		double tmpWidth = BORDER_SHADOW_FINAL * dis * Math.cos(lastAngle);
		double tmpHeight = BORDER_SHADOW_FINAL * dis * Math.sin(lastAngle);
		float tmpx = (float) (drawPoints.finger.getX() + tmpWidth);
		float tmpy = (float) (drawPoints.finger.getY() - tmpHeight);
		
		shadowObject.path = new Path();

		// The closed path runs from that offset point through the finger, crossH and downBorder,
		// outlining the lower curled edge.
		shadowObject.path.moveTo(tmpx, tmpy);
		shadowObject.path.lineTo(drawPoints.finger.getX(), drawPoints.finger.getY());
		shadowObject.path.lineTo(drawPoints.crossH.getX(), drawPoints.crossH.getY());
		shadowObject.path.lineTo(drawPoints.downBorder.getX(), drawPoints.downBorder.getY());
		shadowObject.path.close();
		
		return shadowObject;
	}

	@Override
	public ShadowObject getTopBorderShadowObject(DrawPoints drawPoints) {
		ShadowObject shadowObject = new ShadowObject();
		shadowObject.drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, lightColors);
		shadowObject.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		shadowObject.rotatePoint = drawPoints.finger;
		// The top shadow turns by 90 plus the finger–crossV angle and its gradient runs right to
		// left, mirroring the bottom shadow.
		shadowObject.angle = 90 + getAngleOfPoints(drawPoints.finger, drawPoints.crossV);
		float length = getLengthBetweenPoints(drawPoints.finger, drawPoints.crossV) + BORDER_SHADOW_LEN;
		// The bounds start at the finger's x and are BORDER_SHADOW_LEN wide and |finger–crossV| +
		// BORDER_SHADOW_LEN tall.
		shadowObject.bounds = new Rect((int)(drawPoints.finger.getX() + 0.5f), (int)(drawPoints.finger.getY() - BORDER_SHADOW_LEN + 0.5f),
						(int)(drawPoints.finger.getX() + BORDER_SHADOW_LEN + 0.5f), (int)(drawPoints.finger.getY() + length - BORDER_SHADOW_LEN + 0.5f));
		shadowObject.drawable.setBounds(shadowObject.bounds);
		// The offset point is built exactly as in the bottom shadow, from the finger–crossH
		// direction.
		double lastAngle = Math.PI / 4 - Math.atan2(drawPoints.finger.getY() - drawPoints.crossH.getY(), 
				drawPoints.finger.getX() - drawPoints.crossH.getX());
		double dis = BORDER_SHADOW_LEN;
		double tmpWidth = BORDER_SHADOW_FINAL * dis * Math.cos(lastAngle);
		double tmpHeight = BORDER_SHADOW_FINAL * dis * Math.sin(lastAngle);
		float tmpx = (float) (drawPoints.finger.getX() + tmpWidth);
		float tmpy = (float) (drawPoints.finger.getY() - tmpHeight);
		shadowObject.path = new Path();
		// The closed path runs from that offset point through the finger, crossV and upBorder
		// along the upper curled edge.
		shadowObject.path.moveTo(tmpx, tmpy);
		shadowObject.path.lineTo(drawPoints.finger.getX(), drawPoints.finger.getY());
		shadowObject.path.lineTo(drawPoints.crossV.getX(), drawPoints.crossV.getY());
		shadowObject.path.lineTo(drawPoints.upBorder.getX(), drawPoints.upBorder.getY());
		shadowObject.path.close();
		return shadowObject;
	}

	@Override
	public ShadowObject getBackPageShadowObject(DrawPoints drawPoints) {
		
		ShadowObject shadowObject = new ShadowObject();
		shadowObject.drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, lightColors);
		shadowObject.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			
		
		LineEquation lineEquation = new LineEquation(drawPoints.upCenter, drawPoints.downCenter);
		//The gradient reaches at least 20 to each side of the rotate point
		float legth1 = getLengthBetweenPointAndLine(drawPoints.downLine, lineEquation);
		
		// The split keeps the total width at or above shadowWidthPercent: if it were 20, a
		// distance of 5 gives 15 right and 20 left, and a distance of 30 gives 0 right and 30
		// left.
		float gthR =  legth1 >= shadowWidthPercent ? 0 : shadowWidthPercent - legth1;
		float gthL =  Math.max(shadowWidthPercent, legth1);

		float realGradientWidth = getLengthBetweenPoints(drawPoints.downLine, drawPoints.finger);
		// The rotate point is the finger moved left by the finger–downLine distance.
		shadowObject.rotatePoint = new Point(drawPoints.finger.getX() - realGradientWidth, drawPoints.finger.getY());
		
		int heightValue = (int) getLengthBetweenPoints(drawPoints.leftTop, drawPoints.middleBottom);
		// The rectangle spans the leftTop–middleBottom distance above and below, and adds a
		// further 5 pixels on the right.
		shadowObject.bounds = new Rect((int)(shadowObject.rotatePoint.getX() - gthL + 0.5f), (int)(drawPoints.finger.getY() - heightValue + 0.5f),
					(int)(shadowObject.rotatePoint.getX() + gthR + 0.5f) + 5, (int)(shadowObject.rotatePoint.getY() + heightValue + 0.5f));
		
		shadowObject.drawable.setBounds(shadowObject.bounds);
					
					
		// The drawable is turned by the negated angle between the finger–crossV edge and the
		// centre line.
		shadowObject.angle = -getShadowRotation(drawPoints);
		
		return shadowObject;
	}
	private float getShadowRotation(DrawPoints drawPoints){
		float angle;
		if(isHorizontal(drawPoints)){
			// In the horizontal case no rotation is applied.
			angle = 0;
		}else{
			LineEquation fingerLineEquation = new LineEquation(drawPoints.finger, drawPoints.crossV);
			LineEquation centerLineEquation = new LineEquation(drawPoints.upCenter, drawPoints.downCenter);
			angle = fingerLineEquation.getAngleBetween(centerLineEquation);
		}
		return angle;
	}
	
	@Override
	public PageAreas getAreas(DrawPoints drawPoints) {
		PageAreas pageAreas;
		if(isHorizontal(drawPoints)){
			pageAreas = new CLCoordinates().getAreas(drawPoints);
		}else{
			pageAreas = new PageAreas();
			pageAreas.nextPath = new Path();
			// nextPath runs from leftTop along the fold's inner curve to upBorder, then down the
			// left side.
			pageAreas.nextPath.moveTo(drawPoints.leftTop.getX(), drawPoints.leftTop.getY());
			pageAreas.nextPath.lineTo(drawPoints.downBorder.getX(), drawPoints.downBorder.getY());
			// downCenter is skipped when it equals downBorder, so no zero-length segment is added.
			if(!drawPoints.downBorder.equals(drawPoints.downCenter)){
				pageAreas.nextPath.lineTo(drawPoints.downCenter.getX(), drawPoints.downCenter.getY());
			}
			pageAreas.nextPath.lineTo(drawPoints.upCenter.getX(), drawPoints.upCenter.getY());
			pageAreas.nextPath.lineTo(drawPoints.upBorder.getX(), drawPoints.upBorder.getY());
			pageAreas.nextPath.lineTo(drawPoints.leftBottomBorder.getX(),  drawPoints.leftBottomBorder.getY());
			pageAreas.nextPath.lineTo(drawPoints.leftBottom.getX(),  drawPoints.leftBottom.getY());
			pageAreas.nextPath.close();
			//Shadow area covers the whole page
			pageAreas.nextShadowPath = new Path();
			// The next page's shadow area is the rectangle of the four border corners.
			pageAreas.nextShadowPath.moveTo(drawPoints.leftBottomBorder.getX(), drawPoints.leftBottomBorder.getY());
			pageAreas.nextShadowPath.lineTo(drawPoints.leftTopBorder.getX(), drawPoints.leftTopBorder.getY());
			pageAreas.nextShadowPath.lineTo(drawPoints.rightTopBorder.getX(), drawPoints.rightTopBorder.getY());
			pageAreas.nextShadowPath.lineTo(drawPoints.rightBottomBorder.getX(), drawPoints.rightBottomBorder.getY());
			pageAreas.nextShadowPath.close();		
			pageAreas.backPath = new Path();
			// backPath outlines the curled flap: the curve from downBorder through crossH to
			// downLine, straight to the finger and upLine, the curve through crossV to upBorder,
			// then back via the corner.
			pageAreas.backPath.moveTo(drawPoints.downBorder.getX(), drawPoints.downBorder.getY());
			// When downBorder equals crossH the lower curve is left out and the path goes straight
			// to the finger.
			if(!drawPoints.downBorder.equals(drawPoints.crossH)){
				pageAreas.backPath.quadTo(drawPoints.crossH.getX(), drawPoints.crossH.getY(), drawPoints.downLine.getX(), drawPoints.downLine.getY());
			}
			pageAreas.backPath.lineTo(drawPoints.finger.getX(), drawPoints.finger.getY());
			pageAreas.backPath.lineTo(drawPoints.upLine.getX(), drawPoints.upLine.getY());
			pageAreas.backPath.quadTo(drawPoints.crossV.getX(), drawPoints.crossV.getY(), drawPoints.upBorder.getX(), drawPoints.upBorder.getY());
			pageAreas.backPath.lineTo(drawPoints.leftTopBorder.getX(),  drawPoints.leftTopBorder.getY());
			pageAreas.backPath.close();
			// mainPath shares the flap outline but closes through the bottom-left border and the
			// right corners, covering the rest of the turning page.
			pageAreas.mainPath = new Path();		
			pageAreas.mainPath.moveTo(drawPoints.downBorder.getX(), drawPoints.downBorder.getY());
			if(!drawPoints.downBorder.equals(drawPoints.crossH)){
				pageAreas.mainPath.quadTo(drawPoints.crossH.getX(), drawPoints.crossH.getY(), drawPoints.downLine.getX(), drawPoints.downLine.getY());
			}
			pageAreas.mainPath.lineTo(drawPoints.finger.getX(), drawPoints.finger.getY());
			pageAreas.mainPath.lineTo(drawPoints.upLine.getX(), drawPoints.upLine.getY());
			pageAreas.mainPath.quadTo(drawPoints.crossV.getX(), drawPoints.crossV.getY(), drawPoints.upBorder.getX(), drawPoints.upBorder.getY());
			pageAreas.mainPath.lineTo(drawPoints.leftBottomBorder.getX(),  drawPoints.leftBottomBorder.getY());
			pageAreas.mainPath.lineTo(drawPoints.rightBottom.getX(), drawPoints.rightBottom.getY());
			pageAreas.mainPath.lineTo(drawPoints.rightTop.getX(), drawPoints.rightTop.getY());
			pageAreas.mainPath.close();
		}
		return pageAreas;
		
	}

	
	/**
	 * Keeps the finger inside the page area.
	 */
	@Override
	public void limitFingerPoint(DrawPoints drawPoints) {
		// x is clamped to lie between the left and right borders, and y to lie between 0 and the
		// view height.
		float minX = Math.max(drawPoints.leftTopBorder.getX(), drawPoints.finger.getX());
		drawPoints.finger.setX(minX);
		drawPoints.finger.setX(Math.min(drawPoints.rightBottomBorder.getX(), drawPoints.finger.getX()));
		
		
		float maxY = drawPoints.getHeight();
		drawPoints.finger.setY(Math.max(0, drawPoints.finger.getY()));
		drawPoints.finger.setY(Math.min(maxY, drawPoints.finger.getY()));
		float tmp = drawPoints.finger.getY();	
	
		//Keep the finger within half the page width of the middle bottom point
		float distance = (drawPoints.rightBottomBorder.getX() - drawPoints.leftBottomBorder.getX()) / 2;
		float offsetX = Math.abs(drawPoints.middleBottom.getX() - drawPoints.finger.getX());
		
		// With borders at 0 and 800 the radius is 400, and a finger at x = 640 with middleBottom
		// at 400 gives sqrt(160000 - 57600) = 320. Math.max keeps the root at 0 instead of NaN
		// once the offset passes the radius.
		float tempY = (float) Math.min(Math.sqrt(Math.max(0.0, distance * distance - offsetX * offsetX)), tmp);
		drawPoints.finger.setY(tempY);
	}
	
	
	@Override
	public boolean isNearFlipBorder(DrawPoints dp, float x, float y) {
		boolean res = false;
		// Only x is checked, and doFlip is only ever set true here, never reset.
		if(x > dp.rightBottomBorder.getX() - FLIP_BORDER_LEN){
			dp.doFlip = true;
			res = true;
		}
		return res;
	}
	
	@Override
	public void isFlipOrNot(DrawPoints dp, float x, float y) {
		
		dp.rightBottom.getX();
		dp.rightBottom.getY();
		// The first movement of a drag, with no last point, always counts as a flip.
		if(dp.lastPoint == null){
			dp.doFlip = true;
		}else{
			float pointx = dp.lastPoint.getX();
			dp.lastPoint.getY();
			// Moving right or staying still flips: with the last x at 300, x = 310 flips and x =
			// 290 does not.
			if(x >= pointx){
				dp.doFlip = true;
			}else{
				dp.doFlip = false;
			}
		}
		
		// The point is stored so the next call compares against it.
		dp.setLastPoint(x, y);
	}

	@Override
	public String toString() {
		return "Top left coordinates";
	}

	
}
