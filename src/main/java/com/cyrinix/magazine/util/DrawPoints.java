/*
 * Holds the geometry of one page flip: fixed anchor points along the page edges, computed from the
 * page size and the border ratios in ImageResource, plus the touch and fold points that change
 * while a flip is dragged. The constructor and editPoint build the anchors. setStartPoint,
 * setFinger and setLastPoint record touch positions, mutating an existing Point in place once it
 * exists. init resets the eight fold points to Point.NaP, and isReady reports whether all eight
 * have since been set. clone shares the mutable touch and fold Point objects with the original
 * rather than copying them.
 */
package com.cyrinix.magazine.util;

import android.util.Log;

import com.cyrinix.magazine.view.ImageResource;

public class DrawPoints {

	/**
	 * Fixed anchors are the page corners, the inner border points at leftLimit and rightLimit on
	 * the top and bottom edges, and the horizontal midpoint; editPoint rebuilds all of them.
	 */
	public Point leftTop;
	public Point leftBottom;
	public Point leftBottomBorder;
	public Point leftTopBorder;
	public Point rightTop;
	public Point rightBottom;
	public Point rightBottomBorder;
	public Point rightTopBorder;
	public Point middleTop;
	public Point middleBottom;
	public Point finger;
	public Point upVertex;		// 直线与中点边界的交点
	public Point crossH;   		// 翻页时的角点，位于顶边或底边
	public Point crossV;   		// 翻页时的角点，位于左边或右边
	public Point downBorder;  	// 下半幅翻转最远点，位于左边线或下边线
	public Point downLine;		// 翻转线下半幅与左边或底边线的交点
	public Point downCenter;	// 翻转线下半幅与辅助线的交点
	public Point upBorder;		// 上半幅翻转最远点，位于右边线或上边线
	public Point upLine;		// 翻转线上半幅与右边或顶边线的交点
	public Point upCenter;		// 翻转线上半幅与辅助线的交点
	public Point startPoint;	// 翻页开始时的点
	public Point lastPoint;		// 翻页结束时的点
	public boolean doFlip;		// 是否翻页
	
	public DrawPoints(int pageWidth, int pageHeight) {
		
		// Each border sits 1/ratio of the page width in from its edge: with pageWidth 800 and both
		// ratios 8, leftLimit is 800 / 8 = 100 and rightLimit is (1 - 1/8) * 800 = 700.
		double widthRatio = ImageResource.Instance().getLeftBorder();
		float rightLimit = (float) ((1 - 1 / ImageResource.Instance().getRightBorder()) * pageWidth);
		float leftLimit = (float) (pageWidth / widthRatio);
		
		this.leftTop = new Point(0, 0);
		this.leftBottom = new Point(0, pageHeight);
		this.leftBottomBorder = new Point(leftLimit, pageHeight);
		this.leftTopBorder = new Point(leftLimit, 0);
		this.rightTop = new Point(pageWidth, 0);
		this.rightBottom = new Point(pageWidth, pageHeight);
		this.rightBottomBorder = new Point(rightLimit, pageHeight);
		this.rightTopBorder = new Point(rightLimit, 0);
		// pageWidth / 2 is integer division, so an odd width of 801 puts the middle at 400.
		this.middleTop = new Point(pageWidth / 2, 0);
		this.middleBottom = new Point(pageWidth / 2, pageHeight);
		
		// Touch and fold points start null; the setters create them lazily and init fills the fold
		// points with NaP.
		this.finger = null;
		this.upVertex = null;
		this.crossH = null;
		this.crossV = null;
		this.downBorder = null;
		this.downLine = null;
		this.downCenter = null;
		this.upBorder = null;
		this.upLine = null;
		this.upCenter = null;
		this.startPoint = null;
		this.lastPoint = null;
		
		this.doFlip = false;
	}
	
	@Override
	public DrawPoints clone() {
		// Anchors are rebuilt from this object's width and height as truncated to int by getWidth
		// and getHeight; upVertex is not copied and stays null in the result.
		DrawPoints points = new DrawPoints(this.getWidth(), this.getHeight());
		
		// These points are copied by reference, so moving the finger through either object moves
		// it for both.
		points.finger = this.finger;
		points.crossH = this.crossH;
		points.crossV = this.crossV;
		points.downBorder = this.downBorder;
		points.downLine = this.downLine;
		points.downCenter = this.downCenter;
		points.upBorder = this.upBorder;
		points.upLine = this.upLine;
		points.upCenter = this.upCenter;
		points.startPoint = this.startPoint;
		points.lastPoint = this.lastPoint;
		
		points.doFlip = this.doFlip;
		
		return points;
	}
	
	/**
	 * Rebuilds only the fixed anchors for a new page size, rereading the border ratios; touch
	 * points, fold points and doFlip are kept.
	 */
	public void editPoint(int pageWidth, int pageHeight) {
		
		double widthRatio = ImageResource.Instance().getLeftBorder();
		float rightLimit = (float) ((1 - 1 / ImageResource.Instance().getRightBorder()) * pageWidth);
		float leftLimit = (float) (pageWidth / widthRatio);
		
		this.leftTop = new Point(0, 0);
		this.leftBottom = new Point(0, pageHeight);
		this.leftBottomBorder = new Point(leftLimit, pageHeight);
		this.leftTopBorder = new Point(leftLimit, 0);
		this.rightTop = new Point(pageWidth, 0);
		this.rightBottom = new Point(pageWidth, pageHeight);
		this.rightBottomBorder = new Point(rightLimit, pageHeight);
		this.rightTopBorder = new Point(rightLimit, 0);
		this.middleTop = new Point(pageWidth / 2, 0);
		this.middleBottom = new Point(pageWidth / 2, pageHeight);
		
	}
	
	public int getHeight(){
		// Measured from the anchors, so after editPoint it reports the new size; the float
		// difference is truncated to int.
		return (int) (rightBottom.getY() - rightTop.getY());
	}
	
	public int getWidth(){
		return (int) (rightBottom.getX() - leftBottom.getX());
	}
	
	public void init(){
		// All eight fold points alias the one shared Point.NaP instance, so they must be replaced
		// with new Points, never changed through setX or setY.
		this.crossH = Point.NaP;
		this.crossV = Point.NaP;
		this.downBorder = Point.NaP;
		this.downLine = Point.NaP;
		this.downCenter = Point.NaP;
		this.upBorder = Point.NaP;
		this.upLine = Point.NaP;
		this.upCenter = Point.NaP;
	}
	
	public boolean isReady(){
		// Checks the same eight points that init resets, returning false at the first one that is
		// null or equal to NaP under Point.equals.
		if(crossH == null || crossH.equals(Point.NaP)){
			return false;
		}
		
		if(crossV == null || crossV.equals(Point.NaP)){
			return false;
		}
		
		if(downBorder == null || downBorder.equals(Point.NaP)){
			return false;
		}
		
		if(downLine == null || downLine.equals(Point.NaP)){
			return false;
		}
		
		if(downCenter == null || downCenter.equals(Point.NaP)){
			return false;
		}
		
		if(upBorder == null || upBorder.equals(Point.NaP)){
			return false;
		}
		
		if(upLine == null || upLine.equals(Point.NaP)){
			return false;
		}
		
		if(upCenter == null || upCenter.equals(Point.NaP)){
			return false;
		}
		
		return true;
	}
	
	public void log(){
		// Logs at info level with a null tag; finger is read without a null check, so it must be
		// set before this is called.
		Log.i(null, "width:" + Float.toString(rightBottom.getX()));
		
		Log.i(null, "height:" + Float.toString(rightBottom.getY()));
		
		Log.i(null, "finger:" + Float.toString(finger.getX()) + "," 
				+ Float.toString(finger.getY()));
		
		// A fold point that is null or NaP is logged as NULL.
		if(crossH != null && !crossH.equals(Point.NaP)){
			Log.i(null, "crossH:" + Float.toString(crossH.getX()) + "," 
					+ Float.toString(crossH.getY()));
		}else{
			Log.i(null, "crossH:NULL");
		}
		
		if(crossV != null && !crossV.equals(Point.NaP)){
			Log.i(null, "crossV:" + Float.toString(crossV.getX()) + "," 
					+ Float.toString(crossV.getY()));
		}else{
			Log.i(null, "crossV:NULL");
		}
		
		if(downBorder != null && !downBorder.equals(Point.NaP)){
			Log.i(null, "downBorder:" + Float.toString(downBorder.getX()) + "," 
					+ Float.toString(downBorder.getY()));
		}else{
			Log.i(null, "downBorder:NULL");
		}
		
		if(downLine != null && !downLine.equals(Point.NaP)){
			Log.i(null, "downLine:" + Float.toString(downLine.getX()) + "," 
					+ Float.toString(downLine.getY()));
		}else{
			Log.i(null, "downLine:NULL");
		}
		
		if(downCenter != null && !downCenter.equals(Point.NaP)){
			Log.i(null, "downCenter:" + Float.toString(downCenter.getX()) + "," 
					+ Float.toString(downCenter.getY()));
		}else{
			Log.i(null, "downCenter:NULL");
		}
		
		if(upBorder != null && !upBorder.equals(Point.NaP)){
			Log.i(null, "upBorder:" + Float.toString(upBorder.getX()) + "," 
					+ Float.toString(upBorder.getY()));
		}else{
			Log.i(null, "upBorder:NULL");
		}
		
		if(upLine != null && !upLine.equals(Point.NaP)){
			Log.i(null, "upLine:" + Float.toString(upLine.getX()) + "," 
					+ Float.toString(upLine.getY()));
		}else{
			Log.i(null, "upLine:NULL");
		}
		
		if(upCenter != null && !upCenter.equals(Point.NaP)){
			Log.i(null, "upCenter:" + Float.toString(upCenter.getX()) + "," 
					+ Float.toString(upCenter.getY()));
		}else{
			Log.i(null, "upCenter:NULL");
		}
	}
	
	public void moveFinger(float dX, float dY) {
		// Does nothing until setFinger has created the finger point.
		if (finger != null) {
			this.finger.setX(this.finger.getX() + dX);
			this.finger.setY(this.finger.getY() + dY);
		}
	}
	
	public void moveFingerLeft() {
		if (finger != null) {
			this.finger.setX(this.finger.getX() - 1);
		}
	}
	
	public void moveFingerRight() {
		if (finger != null) {
			this.finger.setX(this.finger.getX() + 1);
		}
	}
	
	public void setFinger(float x, float y) {
		// Reuses the existing Point when there is one, so any holder of that reference, such as a
		// clone, sees the new position.
		if (finger == null) {
			this.finger = new Point(x, y);
		} else {
			this.finger.setX(x);
			this.finger.setY(y);
		}
	}
	
	public void setLastPoint(float x, float y) {
		// Same create-or-mutate pattern as setFinger.
		if (lastPoint == null) {
			this.lastPoint = new Point(x, y);
		} else {
			this.lastPoint.setX(x);
			this.lastPoint.setY(y);
		}
	}
	
	public void setStartPoint(float x, float y) {
		if (startPoint == null) {
			this.startPoint = new Point(x, y);
		} else {
			this.startPoint.setX(x);
			this.startPoint.setY(y);
		}
	}
	
}
