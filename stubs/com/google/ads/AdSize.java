/*
 * Stand-in for the ad SDK's banner size, which can't be had here.
 */
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	private final int __width;
	private final int __height;

	public AdSize(int width, int height) {
		__width = width;
		__height = height;
	}

	public int getWidth() {
		return __width;
	}

	public int getHeight() {
		return __height;
	}
}
