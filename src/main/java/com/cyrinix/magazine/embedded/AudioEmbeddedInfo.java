/*
 * Holds an audio item placed on a page: the inherited box and alpha, plus a source kind, a source
 * string and a numeric ID.
 */
package com.cyrinix.magazine.embedded;

public class AudioEmbeddedInfo extends EmbeddedInfo {
	// audio_type：0 为本地文件；1 为从Web下载。
	public static final int AUDIO_LOCAL = 0;
	public static final int AUDIO_WEB = 1;
	
	private int __audioType = 0;
	private String __audioValue;
	
	private int __audioID = 0;
	
	/**
	 * Matches when the base box and alpha match, then the kind, then the source string; the ID is
	 * not compared, and p and this object's source must both be non-null.
	 */
	public boolean equals(AudioEmbeddedInfo p){
		if(super.equals(p)){
			if(__audioType == p.getAudioType()){
				if(__audioValue.equals(p.getAudioValue())){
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
    
	public int getAudioID() {
		return __audioID;
	}
	public int getAudioType() {
		return __audioType;
	}
	public String getAudioValue() {
		return __audioValue;
	}
	public void setAudioID(int audioID) {
		this.__audioID = audioID;
	}
	public void setAudioType(int audioType) {
		this.__audioType = audioType;
	}
	public void setAudioValue(String audioValue) {
		this.__audioValue = audioValue;
	}

}
