/*
 * Computes page-curl geometry when the page is dragged by its bottom-left corner, writing results
 * into the shared DrawPoints. getCoordinates folds the corner onto the finger along the
 * perpendicular bisector of the corner-to-finger segment, giving crossH on the bottom edge and
 * crossV on the left edge, then getQuadPoints derives the curve points; getAreas,
 * getBackPageRotation and the shadow builders read those fields, so getCoordinates must run first
 * for each finger position. When isHorizontal holds, the finger's y is snapped to the corner and
 * the work goes to CLCoordinates. isFlipOrNot and getFlipEndPoint decide whether the page flips
 * and where it heads.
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

public class BLCoordinates extends Coordinates
{
	/**
	 * Example with a 400 by 600 page and the finger at (200, 500): crossH (125, 600) and crossV
	 * (0, 350) give downLine (162.5, 550) and upLine (100, 425); the line through them, y = 2x +
	 * 225, meets the bottom at downBorder (187.5, 600) and the left edge at upBorder (0, 225), and
	 * downCenter averages (175, 575) with crossH to give (150, 587.5).
	 */
	private void getQuadPoints(DrawPoints drawPoints)
    {
       	float width = drawPoints.getWidth();
        float height = drawPoints.getHeight();

        // Draw Down Line
        drawPoints.downLine = new Point(
        		((drawPoints.finger.getX() + drawPoints.crossH.getX()) / 2), 
        		((drawPoints.finger.getY() + drawPoints.crossH.getY()) / 2));
        
        // Draw Up Line
        drawPoints.upLine = new Point(
        		((drawPoints.finger.getX() + drawPoints.crossV.getX()) / 2), 
        		((drawPoints.finger.getY() + drawPoints.crossV.getY()) / 2));

        LineEquation upLine = new LineEquation(drawPoints.upLine, drawPoints.downLine);
        float x = upLine.getXbyY(height);
        float y;
        
        // When that line leaves the page past the right edge, downLine moves to where the parallel
        // through rightBottom meets the finger-to-crossH line, and the border point is pinned at x
        // = width.
        if(x > width)
        {   
            drawPoints.downLine = (upLine.parallelLine(drawPoints.rightBottom)).getCross(new LineEquation(drawPoints.finger, drawPoints.crossH));
            x = width;
        }
        
        // Draw down border
        drawPoints.downBorder = new Point(x, height);
        y = upLine.getYbyX(0);
        drawPoints.upBorder = new Point(0, y);
        
        // Draw Down center
        x = ((drawPoints.downLine.getX() + drawPoints.downBorder.getX()) / 2 + drawPoints.crossH.getX()) / 2;
        y = ((drawPoints.downLine.getY() + drawPoints.downBorder.getY()) / 2 + drawPoints.crossH.getY()) / 2;
        drawPoints.downCenter = new Point(x, y);
        
        // Draw Up center
        x = ((drawPoints.upLine.getX() + drawPoints.upBorder.getX()) / 2 + drawPoints.crossV.getX()) / 2;
        y = ((drawPoints.upLine.getY() + drawPoints.upBorder.getY()) / 2 + drawPoints.crossV.getY()) / 2;
        drawPoints.upCenter = new Point(x, y);
    }
	
	/**
	 * The shadow is turned by the angle between the finger-to-crossV line and the centre line
	 * through upCenter and downCenter.
	 */
	private float getShadowRotation(DrawPoints drawPoints)
	{
		LineEquation fromF_to_crossV = new LineEquation(drawPoints.finger, drawPoints.crossV);
        LineEquation shadow = new LineEquation(drawPoints.upCenter, drawPoints.downCenter);
        
        return fromF_to_crossV.getAngleBetween(shadow);
	}
	
	@Override
	public PageAreas getAreas(DrawPoints drawPoints) 
	{
		PageAreas result;
		
		if (isHorizontal(drawPoints))
		{
			result = (new CLCoordinates()).getAreas(drawPoints);
		}
		else
		{
			result = new PageAreas();
			
			// nextPage
			result.nextPath = new Path();
			
			result.nextPath.moveTo(drawPoints.leftBottom.getX(), drawPoints.leftBottom.getY());
			result.nextPath.lineTo(drawPoints.downBorder.getX(), drawPoints.downBorder.getY());
			
			if (!drawPoints.downBorder.equals(drawPoints.downCenter))
			{
				result.nextPath.lineTo(drawPoints.downCenter.getX(), drawPoints.downCenter.getY());
			}
			
			result.nextPath.lineTo(drawPoints.upCenter.getX(), drawPoints.upCenter.getY());
			result.nextPath.lineTo(drawPoints.upBorder.getX(), drawPoints.upBorder.getY());
	
			result.nextPath.close();
	
			// backPage
			result.backPath = new Path();
			
			result.backPath.moveTo(drawPoints.downBorder.getX(), drawPoints.downBorder.getY());
	
			// When downBorder equals crossH the bottom curve is dropped and the outline runs
			// straight to the finger.
			if (!drawPoints.downBorder.equals(drawPoints.crossH))
			{
				result.backPath.quadTo(drawPoints.crossH.getX(), drawPoints.crossH.getY(), drawPoints.downLine.getX(), drawPoints.downLine.getY());
			}
			
			result.backPath.lineTo(drawPoints.finger.getX(), drawPoints.finger.getY());
			result.backPath.lineTo(drawPoints.upLine.getX(), drawPoints.upLine.getY());
			result.backPath.quadTo(drawPoints.crossV.getX(), drawPoints.crossV.getY(), drawPoints.upBorder.getX(), drawPoints.upBorder.getY());
	
			result.backPath.lineTo(drawPoints.leftBottom.getX(), drawPoints.leftBottom.getY());
			result.backPath.close();
		}
        
        return result;
	}
	
	@Override
	public Point getBackPagePoint(DrawPoints drawPoints) 
	{
		Point result = new Point(0, 0);

		// The offset that moves rightBottom onto the finger: on a 400 by 600 page with the finger
		// at (200, 500) it is (-200, -100).
		result.setX(drawPoints.finger.getX() - drawPoints.rightBottom.getX());
    	result.setY(drawPoints.finger.getY() - drawPoints.rightBottom.getY());

    	return result;
	}
	
	@Override
	public float getBackPageRotation(DrawPoints drawPoints) 
	{
		float result = 0;
		
		if (isHorizontal(drawPoints))
		{
			result = (new CLCoordinates()).getBackPageRotation(drawPoints);
		}
		else
		{
			LineEquation fromF_to_crossH = new LineEquation(drawPoints.finger, drawPoints.crossH);
			result = fromF_to_crossH.getAngle();
			
			// Non-negative angles are reduced by 180, which keeps the same line orientation, so
			// the rotation is below zero whenever getAngle stays under 180.
			if (!(result < 0))
			{
				result = result - 180;
			}
		}
		
		return result;
	}
	
	@Override
	public ShadowObject getBackPageShadowObject(DrawPoints drawPoints) 
	{
		ShadowObject result = new ShadowObject();
		result.drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, lightColors);

		result.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		LineEquation shadow = new LineEquation(drawPoints.upCenter, drawPoints.downCenter);
		// With strip width s and d the distance from downLine to the centre line, the strip
		// reaches max(s, d) left of rotatePoint and, when d < s, s - d to its right, plus 5
		// pixels.
		float len_dL_from_shadow = getLengthBetweenPointAndLine(drawPoints.downLine, shadow);
		float len_shadow_from_dL;
		
		if (len_dL_from_shadow >= shadowWidthPercent) len_shadow_from_dL = 0;
		else len_shadow_from_dL = shadowWidthPercent - len_dL_from_shadow;
		
		
		float len_shadow_right = Math.max(shadowWidthPercent, len_dL_from_shadow);
		float len_dL_from_f = getLengthBetweenPoints(drawPoints.downLine, drawPoints.finger);
		
		result.rotatePoint = new Point(drawPoints.finger.getX() - len_dL_from_f, drawPoints.finger.getY());

		// BR is the page diagonal, the longest span across the page, used as the strip's extent
		// above the finger; the bottom edge sits at twice rotatePoint's y.
		int BR = (int)getLengthBetweenPoints(drawPoints.leftTop, drawPoints.rightBottom);

		result.bounds = new Rect(
				(int)(result.rotatePoint.getX() - len_shadow_right  + 0.5f),
				(int)(drawPoints.finger.getY() - BR + 0.5f),
				(int)(result.rotatePoint.getX() + len_shadow_from_dL + 0.5f) + 5,
				(int)(2 * result.rotatePoint.getY() + 0.5f));

		result.drawable.setBounds(result.bounds);

		result.angle = getShadowRotation(drawPoints);
		
		return result;
	}
	
	@Override
	public ShadowObject getBottomBorderShadowObject(DrawPoints drawPoints) 
	{
		ShadowObject result = new ShadowObject();
		result.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, lightColors);
		
		result.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    	
    	result.rotatePoint = drawPoints.finger;
    	// The strip is hinged at the finger, turned by the finger-to-crossV angle less 180, sized
    	// to the finger-to-crossH length plus BORDER_SHADOW_LEN and placed just left of the
    	// finger.
    	result.angle = getAngleOfPoints(drawPoints.finger, drawPoints.crossV) - 180f;
    	float len = getLengthBetweenPoints(drawPoints.finger, drawPoints.crossH) + BORDER_SHADOW_LEN;
    	
    	result.bounds = new Rect(
    			(int)(drawPoints.finger.getX() - BORDER_SHADOW_LEN + 0.5f),
				(int)(drawPoints.finger.getY() - len + BORDER_SHADOW_LEN + 0.5f),
				(int)(drawPoints.finger.getX() + 0.5f),
				(int)(drawPoints.finger.getY() + BORDER_SHADOW_LEN + 0.5f));
    	
    	result.drawable.setBounds(result.bounds);

    	
    	// atan2 takes crossH.y - finger.y and finger.x - crossH.x, so it measures the direction
    	// from crossH to the finger with y pointing up; with the finger at (200, 500) and crossH
    	// at (125, 600) that is about 53.1 degrees and a becomes about -8.1 degrees, and the path
    	// starts at the finger offset by (cos a, sin a) times BORDER_SHADOW_LEN *
    	// BORDER_SHADOW_FINAL.
    	double a = Math.PI/4 - Math.atan2(drawPoints.crossH.getY() - drawPoints.finger.getY(), drawPoints.finger.getX() - drawPoints.crossH.getX());
    	float x = (float) (BORDER_SHADOW_LEN*BORDER_SHADOW_FINAL*Math.cos(a)+ drawPoints.finger.getX());
    	float y = (float) (BORDER_SHADOW_LEN*BORDER_SHADOW_FINAL*Math.sin(a) + drawPoints.finger.getY());
    	
    	result.path = new Path();

		result.path.moveTo(x, y);
		result.path.lineTo(drawPoints.finger.getX(), drawPoints.finger.getY());
		result.path.lineTo(drawPoints.crossH.getX(), drawPoints.crossH.getY());
		result.path.lineTo(drawPoints.downBorder.getX(), drawPoints.downBorder.getY());
		
		result.path.close();
		
		return result;
	}
	
	@Override
	public void getCoordinates(DrawPoints drawPoints) 
	{ 
		if (isHorizontal(drawPoints)) 
		{ 
			drawPoints.finger.setY(getCorner(drawPoints).getY()); 
			(new CLCoordinates()).getCoordinates(drawPoints); 
		} 
		else 
		{ 
			float width = drawPoints.getWidth(); 
			float height = drawPoints.getHeight(); 
	 
			LineEquation lFB = new LineEquation(drawPoints.leftBottom, drawPoints.finger); 
			Point pc = new Point( 
					(drawPoints.leftBottom.getX() + drawPoints.finger.getX())/2, 
					(drawPoints.leftBottom.getY() + drawPoints.finger.getY())/2); 
			// Points on the perpendicular bisector of corner and finger are equally far from both,
			// so folding along it lands the corner on the finger; corner (0, 600) and finger (200,
			// 500) give y = 2x + 350.
			LineEquation pb = lFB.getPBLine(pc); 
	 
			float x1 = pb.getXbyY(height); 
			float y1 = height; 
			// crossH is where the fold meets the bottom edge, capped at the page width; in the
			// example x = 125, and crossV below is (0, 350).
			drawPoints.crossH = new Point(Math.min(drawPoints.getWidth(), x1), y1); 
	 
			float x2 = 0; 
			float y2 = pb.getYbyX(0); 
			drawPoints.crossV = new Point(x2, y2); 
	 
			getQuadPoints(drawPoints); 
		} 
	}
	
	@Override
    public Point getCorner(DrawPoints drawPoints)
    {
    	return drawPoints.leftBottom;
    }
	
	@Override
    public void getDrawFinger(DrawPoints drawPoints)
    {
    	LineEquation line = new LineEquation(drawPoints.finger, drawPoints.startPoint);
    	
    	// A start point off the left edge is slid along the drag line to x = leftBottom.x, no
    	// lower than the bottom, so the drag is treated as starting on that edge.
    	float x = drawPoints.leftBottom.getX();
		if (drawPoints.startPoint.getX() != x)
		{
    		float y = line.getYbyX(x);
    		
    		if (y > drawPoints.rightBottom.getY())
    		{
    			y = drawPoints.rightBottom.getY();
    		}
    		
    		drawPoints.setStartPoint(x, y);
    	}
    	
    	if (drawPoints.startPoint.getY() < drawPoints.rightBottom.getY())
        {
    		// When the drag starts above the bottom, the finger is replaced by the reflection of
    		// leftBottom across the perpendicular bisector of start and finger: pc is the foot of
    		// the perpendicular from leftBottom to that bisector, and doubling its offset from
    		// leftBottom gives the reflected point.
    		LineEquation upPB = line.getPBLine((drawPoints.finger.getX() + drawPoints.startPoint.getX()) / 2, (drawPoints.finger.getY() + drawPoints.startPoint.getY()) / 2);
            LineEquation upLine = line.parallelLine(drawPoints.leftBottom);
            Point pc = upPB.getCross(upLine);
            float f = (pc.getX() - drawPoints.leftBottom.getX()) ;
            float g = (pc.getY() - drawPoints.leftBottom.getY()) ;
            x = drawPoints.leftBottom.getX() + f*2;
            float y = drawPoints.leftBottom.getY() + g*2;
           
            // A reflected point past the right edge is pulled back along the line through
            // leftBottom parallel to the drag.
            if(x > drawPoints.rightBottom.getX())
            {
                x = drawPoints.rightBottom.getX();
                y = upLine.getYbyX(x);
            }
            
            drawPoints.setFinger(x, y);
        }
    	
    	limitFingerPoint(drawPoints);
    }
	
	@Override
	public Point getFlipEndPoint(DrawPoints drawPoints) 
	{
		float x = drawPoints.rightBottom.getX();

		return (drawPoints.doFlip) ? new Point(x*2, drawPoints.rightBottom.getY()) : new Point(0, drawPoints.rightBottom.getY());
	}
	
	@Override
	public ShadowObject getNextPageShadowObject(DrawPoints drawPoints) 
	{
		ShadowObject result = new ShadowObject();
		result.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, deepColors);
		result.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		LineEquation shadow = new LineEquation(drawPoints.upCenter, drawPoints.downCenter);

		// The strip is turned by the centre line's angle made non-negative less 90, and hinged
		// where that line, moved parallel through upBorder, meets the bottom edge.
		result.angle = Math.abs(shadow.getAngle())- 90;
		
		LineEquation up_shadow = shadow.parallelLine(drawPoints.upBorder);

		float len_crossH_from_shadow = getLengthBetweenPointAndLine(drawPoints.crossH, up_shadow);
		float len_downCenter_from_shadow = getLengthBetweenPointAndLine(drawPoints.downCenter, up_shadow);
		// The strip reaches left of rotatePoint by the larger of s plus the downCenter distance
		// and the crossH distance, both measured from the moved centre line, and ends at
		// rotatePoint on the right.
		float len_left = Math.max(shadowWidthPercent + len_downCenter_from_shadow, len_crossH_from_shadow);
		
		result.rotatePoint = new Point(up_shadow.getXbyY(drawPoints.getHeight()), drawPoints.getHeight());

		int BR = (int)getLengthBetweenPoints(drawPoints.leftTop, drawPoints.rightBottom);
		result.bounds = new Rect(
				(int)(result.rotatePoint.getX() - len_left),
				(int)(result.rotatePoint.getY() - BR + 0.5f),
				(int)(result.rotatePoint.getX() + 0.5f),
				(int)(2 * result.rotatePoint.getY() + 0.5f));

		result.drawable.setBounds(result.bounds);
		
		return result;
	}
	
	@Override
	public ShadowObject getTopBorderShadowObject(DrawPoints drawPoints) 
	{
		ShadowObject result = new ShadowObject();
		result.drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, lightColors);

		result.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		result.rotatePoint = drawPoints.finger;
		// Mirror of the bottom-border strip: hinged at the finger, turned by the finger-to-crossV
		// angle less 90, sized to the finger-to-crossV length plus BORDER_SHADOW_LEN and placed
		// just right of the finger.
		result.angle = getAngleOfPoints(drawPoints.finger, drawPoints.crossV) - 90;
		
		float len = getLengthBetweenPoints(drawPoints.finger, drawPoints.crossV) + BORDER_SHADOW_LEN;

		result.bounds = new Rect(
				(int)(drawPoints.finger.getX() + 0.5f),
				(int)(drawPoints.finger.getY() - len + BORDER_SHADOW_LEN + 0.5f),
				(int)(drawPoints.finger.getX() + BORDER_SHADOW_LEN + 0.5f),
				(int)(drawPoints.finger.getY() + BORDER_SHADOW_LEN + 0.5f));
		
		result.drawable.setBounds(result.bounds);
    	
    	// Uses the same crossH-based angle as the bottom-border path, so both border paths begin
    	// at the same point.
    	double a = Math.PI/4 - Math.atan2(drawPoints.crossH.getY() - drawPoints.finger.getY(), drawPoints.finger.getX() - drawPoints.crossH.getX());
    	float x = (float) (BORDER_SHADOW_LEN*BORDER_SHADOW_FINAL*Math.cos(a)+ drawPoints.finger.getX());
    	float y = (float) (BORDER_SHADOW_LEN*BORDER_SHADOW_FINAL*Math.sin(a) + drawPoints.finger.getY());
    	
    	result.path = new Path();

		result.path.moveTo(x, y);
		result.path.lineTo(drawPoints.finger.getX(), drawPoints.finger.getY());
		result.path.lineTo(drawPoints.crossV.getX(),drawPoints.crossV.getY());
		result.path.lineTo(drawPoints.upBorder.getX(),drawPoints.upBorder.getY());
		
		result.path.close();
		
		return result;
	}
		
	@Override
	public void isFlipOrNot(DrawPoints drawPoints, float x, float y) 
	{
    	float x1 = drawPoints.rightBottom.getX();
		float y1 = drawPoints.rightBottom.getY();
		
		float y2 = y1 - y;
		float x3 = drawPoints.lastPoint != null ? drawPoints.lastPoint.getX() : 0;
		float y3 = drawPoints.lastPoint != null ? y1 - drawPoints.lastPoint.getY() : 0;
		
		// The first move always flips; after that, a point beyond 90% of the right edge's x flips,
		// a move left of the previous point cancels, and anything else flips. With a 400-pixel
		// page, x = 370 flips even while moving left.
		if (drawPoints.lastPoint == null)
		{
			drawPoints.doFlip = true;
		}
		else if (x > 9 * drawPoints.rightBottom.getX()/10)
        {
			drawPoints.doFlip = true;
        }
        else if (x < x3)
        {
        	drawPoints.doFlip = false;
        }
		else
        {
			drawPoints.doFlip = true;
        }
        
        drawPoints.setLastPoint(x, y);
    }
	
	@Override
	public boolean isNearFlipBorder(DrawPoints drawPoints, float x, float y) 
	{
		boolean result = false;
		
		// Only ever sets doFlip to true, and only within FLIP_BORDER_LEN of the right edge;
		// otherwise doFlip is left unchanged.
		if(x > drawPoints.rightBottom.getX() - FLIP_BORDER_LEN)
    	{   
			drawPoints.doFlip = true;
			result = true;
    	}
		
		return result;
	}
	
	@Override
	public void limitFingerPoint(DrawPoints drawPoints) 
    {    
		float MAX_X = drawPoints.getWidth()*2;	
	    float f = drawPoints.finger.getX();
	    f = Math.max(0, f);
	    f = Math.min(MAX_X, f);
	    drawPoints.finger.setX(f);
	    
	    float MAX_Y =  drawPoints.getHeight();	
	    float f1 = drawPoints.finger.getY();
	    f1 = Math.max(0, f1);
	    f1 = Math.min(MAX_Y, f1);
	    drawPoints.finger.setY(f1);
	    
	    // Keeps the finger inside the circle of radius width centred at (width, height). For a 400
	    // by 600 page with x = 200, d = 200 and limitY = 600 - sqrt(160000 - 40000) ≈ 253.6; once
	    // d reaches width, limitY equals height and y is pinned to the bottom.
	    float y = drawPoints.finger.getY();
	    float d = Math.abs(drawPoints.getWidth() - drawPoints.finger.getX());
	    double lower = Math.max(0, drawPoints.getWidth()*drawPoints.getWidth() - d*d);
	    float limitY = drawPoints.getHeight() - (float) Math.sqrt(lower);

	    drawPoints.finger.setY(Math.max(limitY, y));
    }
	
	@Override
    public String toString()
    {
        return "Bottom left coordinates";
    }
}
