/*
 * Represents a 2D line as y = kx + b plus its x-axis intercept, with vertical lines flagged
 * separately and their x kept in the intercept field. Lines are built from two points, then
 * queried for crossings, perpendiculars and parallels through a point, angles and coordinate
 * lookups.
 */
package com.cyrinix.magazine.util;

public class LineEquation {
	
	private float __k;
	private float __b;
	private float __vb;				// 直线与水平轴的交点横坐标(平行于横轴时为NaN)
	/**
	 * When true, k and b are NaN and only vb holds a value.
	 */
	private boolean __vertical;
	
	private LineEquation() {
		this.__k = 0;
		this.__b = 0;
		this.__vb = Float.NaN;
		this.__vertical = false;
	}
	
	public LineEquation(float x1, float y1, float x2, float y2) {
		if (x1 != x2) {
			// For example, (0,2) and (2,6) give k = 4/2 = 2, b = (2*2 - 0*6)/2 = 2 and vb = (0*6 -
			// 2*2)/(6 - 2) = -1, the x where 2x + 2 = 0.
			this.__k = (y2 - y1) / (x2 - x1);
			this.__b = (x2 * y1 - x1 * y2) / (x2 - x1);
			if (y1 != y2) {
				this.__vb = (x1 * y2 - x2 * y1) / (y2 - y1);
			} else {
				this.__vb = Float.NaN;
			}
			this.__vertical = false;
		} else {
			this.__k = Float.NaN;
			this.__b = Float.NaN;
			this.__vb = x1;
			this.__vertical = true;
		}
	}
	
	private LineEquation(float k, float b, float vb, boolean v) {
		this.__k = k;
		this.__b = b;
		this.__vb = vb;
		this.__vertical = v;
	}
	
	public LineEquation(Point p1, Point p2) {
		float x1 = p1.getX();
		float y1 = p1.getY();
		float x2 = p2.getX();
		float y2 = p2.getY();
		if (x1 != x2) {
			this.__k = (y2 - y1) / (x2 - x1);
			this.__b = (x2 * y1 - x1 * y2) / (x2 - x1);
			if (y1 != y2) {
				this.__vb = (x1 * y2 - x2 * y1) / (y2 - y1);
			} else {
				this.__vb = Float.NaN;
			}
			this.__vertical = false;
		} else {
			this.__k = Float.NaN;
			this.__b = Float.NaN;
			this.__vb = x1;
			this.__vertical = true;
		}
	}
	
	@Override
	public LineEquation clone(){
		return new LineEquation(this.__k,
				this.__b, this.__vb, this.__vertical);
	}
	
	/**
	 * Takes a LineEquation rather than an Object, so it overloads Object.equals and is chosen only
	 * where the argument's static type is LineEquation; fields compare exactly with ==.
	 */
	public boolean equals(LineEquation line) {
		return this.__k == line.__k 
				&& this.__b == line.__b
				&& this.__vb == line.__vb
				&& this.__vertical == line.__vertical;
	}
	
	public float getAngle(){
		if(this.__vertical){
			return 90;
		}else{
			return (float) (180 * Math.atan(this.__k) / Math.PI);
		}
	}
	
	public float getAngleBetween(LineEquation line){
		// The raw difference is not folded, so it can reach 180; slopes 1 and -1 give |45 - (-45)|
		// = 90.
		return Math.abs(this.getAngle() - line.getAngle());
	}
	
	public float getB() {
		return __b;
	}
	
	public Point getCross(LineEquation line) {
		float x;
		float y;
		
		// Equal slopes mean parallel lines, which have no single crossing and yield NaP.
		if (this.__k == line.__k) {
			return Point.NaP;
		} else if (this.__vertical && !line.__vertical) {
			x = this.__vb;
			y = line.getYbyX(x);
		} else if (!this.__vertical && line.__vertical) {
			x = line.__vb;
			y = this.getYbyX(x);
		} else {
			// Setting k1x + b1 = k2x + b2 gives x = (b1 - b2)/(k2 - k1).
			x = (this.__b - line.__b) / (line.__k - this.__k);
			y = this.getYbyX(x);
		}
		return new Point(x, y);
	}

	public float getK() {
		return __k;
	}
	
	public LineEquation getPBLine(float x, float y) {
		LineEquation line;
		// A vertical line gets a horizontal perpendicular and a horizontal line a vertical one,
		// each built from two points so the flags and NaNs are set; other slopes use -1/k.
		if (this.__vertical) {
			line = new LineEquation(x, y, x - 1, y);
		} else if (this.__k == 0) {
			line = new LineEquation(x, y, x, y - 1);
		} else {
			line = new LineEquation();
			line.__k = -1 / this.__k;
			line.__b = y - line.__k * x;
			line.__vb = -line.__b / line.__k;
		}
		return line;
	}
	
	public LineEquation getPBLine(Point p) {
		return this.getPBLine(p.getX(), p.getY());
	}
	
	public float getVB() {
		return __vb;
	}
	
	public float getXbyY(float y) {
		if (this.__vertical) {
			return this.__vb;
		} else if (this.__k == 0) {
			return Float.NaN;
		} else {
			return (y - this.__b) / this.__k;
		}
	}

	public float getYbyX(float x) {
		if (this.__vertical) {
			return Float.NaN;
		} else {
			return this.__k * x + this.__b;
		}
	}

	public boolean isVertical() {
		return __vertical;
	}

	public LineEquation parallelLine(float x, float y) {
		LineEquation line = this.clone();
		if (line.__vertical) {
			line.__vb = x;
		} else {
			line.__b = y - line.__k * x;
			// A horizontal parallel keeps the NaN intercept from the clone.
			if (this.__k != 0) {
				line.__vb = -line.__b / line.__k;
			}
		}
		return line;
	}
	
	public LineEquation parallelLine(Point p) {
		return parallelLine(p.getX(), p.getY());
	}
	
}
