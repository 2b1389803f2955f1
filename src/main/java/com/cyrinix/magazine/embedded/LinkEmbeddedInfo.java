/*
 * Link item: the base placement plus a link kind, page (the default 0) or web, and a link string.
 */
package com.cyrinix.magazine.embedded;

public class LinkEmbeddedInfo extends EmbeddedInfo {
	public static final int LINK_PAGE = 0;
	public static final int LINK_WEB = 1;
	
	private int __linkType = 0;
	private String __linkValue;
	
	/**
	 * Equal only when base fields, kind and link string all match; p and this object's link string
	 * must be non-null.
	 */
	public boolean equals(LinkEmbeddedInfo p){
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
	
	public int getLinkType() {
		return __linkType;
	}
	public String getLinkValue() {
		return __linkValue;
	}
	public void setLinkType(int linkType) {
		this.__linkType = linkType;
	}
	public void setLinkValue(String linkValue) {
		this.__linkValue = linkValue;
	}
}
