/*
 * Video item: the base placement plus a source kind (local 0 by default, or web 1), a source
 * string and a preview image string.
 */
package com.cyrinix.magazine.embedded;

public class VideoEmbeddedInfo extends EmbeddedInfo {
	public static final int VIDEO_LOCAL = 0;
	public static final int VIDEO_WEB = 1;
	
	private int __videoType = 0;
	private String __videoValue;
	private String __previewImage;
	
	/**
	 * Compares base fields, kind and source string; the preview image is left out, and this
	 * object's source string must be non-null.
	 */
	public boolean equals(VideoEmbeddedInfo p){
		if(super.equals(p)){
			if(__videoType == p.getVideoType()){
				if(__videoValue.equals(p.getVideoValue())){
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
	}
	
	public String getPreviewImage() {
		return __previewImage;
	}
	public int getVideoType() {
		return __videoType;
	}
	public String getVideoValue() {
		return __videoValue;
	}
	public void setPreviewImage(String previewImage) {
		this.__previewImage = previewImage;
	}
	public void setVideoType(int videoType) {
		this.__videoType = videoType;
	}
	public void setVideoValue(String videoValue){
		this.__videoValue = videoValue;
	}
}
