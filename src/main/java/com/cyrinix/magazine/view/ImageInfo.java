/*
 * Plain holder for one image's description: file paths for the image, its thumbnail and its audio,
 * an index, a type and a list of EmbeddedInfo. The constructor creates the list empty and
 * getEmbedded hands out that same list, so entries are added through the returned list.
 */
package com.cyrinix.magazine.view;

import com.cyrinix.magazine.embedded.EmbeddedInfo;

import java.util.ArrayList;

public class ImageInfo {

	private String audioFile;
	private String imageFile;
	private String thumbnailFile;
	
	private ArrayList<EmbeddedInfo> embeddedInfos;
	
	private int imageIndex;
	private int imageType;
	
	public ImageInfo() {
		embeddedInfos = new ArrayList<EmbeddedInfo>();
	}

	public String getAudioFile() {
		return audioFile;
	}

	public ArrayList<EmbeddedInfo> getEmbedded() {
		return embeddedInfos;
	}

	public String getImageFile() {
		return imageFile;
	}

	public int getImageIndex() {
		return imageIndex;
	}

	public int getImageType() {
		return imageType;
	}

	public String getThumbnailFile() {
		return thumbnailFile;
	}

	public void setAudioFile(String audioFile) {
		this.audioFile = audioFile;
	}

	public void setImageFile(String imageFile) {
		this.imageFile = imageFile;
	}

	public void setImageIndex(int imageIndex) {
		this.imageIndex = imageIndex;
	}

	public void setImageType(int imageType) {
		this.imageType = imageType;
	}

	public void setThumbnailFile(String thumbnailFile) {
		this.thumbnailFile = thumbnailFile;
	}
	
}
