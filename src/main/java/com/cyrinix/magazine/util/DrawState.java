/*
 * Defines a fixed set of named drawing states as shared constants, used like an enum. Each
 * constant is a distinct instance, and the class overrides only toString, so states compare by
 * identity, never by name.
 */
package com.cyrinix.magazine.util;

/**
 * 绘画状态
 */
public class DrawState {
	/**
	 * Used only by toString; two states built from the same name are still different objects.
	 */
	private String __stateName;
	
	public static final DrawState DRAW_STATIC = new DrawState("DRAW_STATIC");	// 全静态绘画(水平滚动或触控)
	public static final DrawState DRAW_START_FLIP = new DrawState("DRAW_START_FLIP");
	
	public static final DrawState DRAW_LEFT_TOP = new DrawState("DRAW_LEFT_TOP");
	public static final DrawState DRAW_LEFT_BOTTOM = new DrawState("DRAW_LEFT_BOTTOM");
	public static final DrawState DRAW_RIGHT_TOP = new DrawState("DRAW_RIGHT_TOP");
	public static final DrawState DRAW_RIGHT_BOTTOM = new DrawState("DRAW_RIGHT_BOTTOM");
	
	public static final DrawState DRAW_START_MOVE = new DrawState("DRAW_START_MOVE");
	public static final DrawState DRAW_MOVING  = new DrawState("DRAW_MOVING");	// 正在移动(非滚屏和翻页)
	public static final DrawState DRAW_START_SCALE = new DrawState("DRAW_START_SCALE");
	public static final DrawState DRAW_SCALING  = new DrawState("DRAW_SCALING");	// 正在缩放(非滚屏和翻页)
	public static final DrawState DRAW_HAND_SCALE  = new DrawState("DRAW_HAND_SCALE");	// 快捷键缩放(手动缩放)
	
	public static final DrawState DRAW_CLICK_LINK = new DrawState("DRAW_CLICK_LINK");
	public static final DrawState DRAW_CLICK_IMAGE = new DrawState("DRAW_CLICK_IMAGE");
	public static final DrawState DRAW_CLICK_AUDIO = new DrawState("DRAW_CLICK_AUDIO");
	public static final DrawState DRAW_CLICK_VIDEO = new DrawState("DRAW_CLICK_VIDEO");
	public static final DrawState DRAW_CLICK_LEFT_AUDIO = new DrawState("DRAW_CLICK_LEFT_AUDIO");
	public static final DrawState DRAW_CLICK_RIGHT_AUDIO = new DrawState("DRAW_CLICK_RIGHT_AUDIO");
	
	public static final DrawState DRAW_INERTANCE = new DrawState("DRAW_INERTANCE");
	
	/**
	 * This constructor is public, so new states can be made outside the constants, but such a
	 * state is never == any constant, even with an equal name.
	 */
	public DrawState(String stateName) {
		this.__stateName = stateName;
	}
	
	@Override
	public String toString() {
		return __stateName;
	}
}
