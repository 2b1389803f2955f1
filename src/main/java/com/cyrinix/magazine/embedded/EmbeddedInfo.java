/*
 * Base record for an item placed on a page: left, top, width and height as doubles and an integer
 * alpha, all zero until set. Each subclass calls this comparison first in its own.
 */
package com.cyrinix.magazine.embedded;

public class EmbeddedInfo {
	private double __left = 0;
	private double __top = 0;
	private double __width = 0;
	private double __height = 0;
	private int __alpha = 0;
	
	public EmbeddedInfo(){}
	
	/**
	 * Uses exact == on the doubles, so a width of 0.1+0.2 against 0.3 gives false; any of the five
	 * fields differing gives false, and p must be non-null.
	 */
	public boolean equals(EmbeddedInfo p){
		if(__left == p.getLeft()){
			if(__top == p.getTop()){
				if(__width == p.getWidth()){
					if(__height == p.getHeight()){
						if(__alpha == p.getAlpha()){
							return true;
						} else {
							return false;
						}
					} else {
						return false;
					}
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	
	public int getAlpha() {
		return __alpha;
	}
	public double getHeight() {
		return __height;
	}
	public double getLeft() {
		return __left;
	}
	public double getTop() {
		return __top;
	}
	public double getWidth() {
		return __width;
	}
	public void setAlpha(int alpha) {
		this.__alpha = alpha;
	}
	public void setHeight(double height) {
		this.__height = height;
	}
	public void setLeft(double left) {
		this.__left = left;
	}
	public void setTop(double top) {
		this.__top = top;
	}
	public void setWidth(double width) {
		this.__width = width;
	}
	
	
}
