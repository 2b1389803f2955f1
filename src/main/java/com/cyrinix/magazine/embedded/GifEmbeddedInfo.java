/*
 * Adds a source string to the base placement and compares it after the base fields; the string
 * field is public as well as reachable through its getter and setter.
 */
package com.cyrinix.magazine.embedded;

public class GifEmbeddedInfo extends EmbeddedInfo {
	
	public String __gifValue;
	
	public boolean equals(GifEmbeddedInfo p){
		if(super.equals(p)){
			if(__gifValue.equals(p.getGifValue())){
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	public String getGifValue() {
		return __gifValue;
	}
	
	public void setGifValue(String gifValue) {
		this.__gifValue = gifValue;
	}
}
