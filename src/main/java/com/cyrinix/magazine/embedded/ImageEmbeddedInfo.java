/*
 * Image item with a link kind (none, page or web), a link string and an image resource string on
 * top of the base placement.
 */
package com.cyrinix.magazine.embedded;

public class ImageEmbeddedInfo extends EmbeddedInfo {
	public static final int LINK_NULL = -1;
	public static final int LINK_PAGE = 0;
	public static final int LINK_WEB = 1;

	public static final String IMAGE_RESOURCE = "";
	
	private int __linkType;
	private String __linkValue;
	private String __imageResource;
	
	/**
	 * Compares base fields, link kind and link string; the image resource is not compared, and
	 * this object's link string must be non-null.
	 */
	public boolean equals(ImageEmbeddedInfo p){
		if(super.equals(p)){
			if(__linkType == p.getLinkType()){
				if(__linkValue.equals(p.getLinkValue())){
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
	
	public String getImageResource() {
		return __imageResource;
	}
	public int getLinkType() {
		return __linkType;
	}
	public String getLinkValue() {
		return __linkValue;
	}
	
	public void setImageResource(String imageResource) {
		this.__imageResource = imageResource;
	}
	
	public void setLinkType(int linkType) {
		this.__linkType = linkType;
	}
	
	public void setLinkValue(String linkValue) {
		this.__linkValue = linkValue;
	}

}
