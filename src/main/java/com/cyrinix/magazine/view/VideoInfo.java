/*
 * Plain holder pairing a video type code with a path; the no-argument constructor leaves the type
 * 0 and the path null until the setters are called.
 */
package com.cyrinix.magazine.view;

public class VideoInfo {
	private int videoType;
	private String videoPath;
	
	public VideoInfo() {
		
	}

	public VideoInfo(int videoType, String videoPath) {
		this.videoType = videoType;
		this.videoPath = videoPath;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public int getVideoType() {
		return videoType;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public void setVideoType(int videoType) {
		this.videoType = videoType;
	}
	
}
