/*
 * Text item: the base placement plus the string to show and its font settings (type, size, file,
 * bold, italic, underline), a background-fill flag, and foreground and background colours as ints.
 * Getters and setters pass values through unchanged, and the comparison looks at only part of this
 * state.
 */
package com.cyrinix.magazine.embedded;

public class TextEmbeddedInfo extends EmbeddedInfo {
	private String __text;
	private int __fontType = 0; 
	private float __fontSize = 0; 
	private String __fontFile; 
	private boolean __isBold = false; 
	private boolean __isItalic = false; 
	private boolean __isUndline = false; 
	private boolean __fillBackground = false;
	private int __fontColor = 0; 
	private int __backColor = 0;
	
	/**
	 * Matches on base fields, text, font type and font file only; size, style flags, fill and both
	 * colours are ignored, so two items that differ only in colour compare equal. p, the text and
	 * the font file must be non-null.
	 */
	public boolean equals(TextEmbeddedInfo p){
		if(super.equals(p)){
			if(__text.equals(p.getText())){
				if(__fontType == p.getFontType()){
					if(__fontFile.equals(p.getFontFile())){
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
	}
	
	public int getBackColor() {
		return __backColor;
	}
	public boolean getFillBackground() {
		return __fillBackground;
	}
	public int getFontColor() {
		return __fontColor;
	}
	public String getFontFile() {
		return __fontFile;
	}
	public float getFontSize() {
		return __fontSize;
	}
	public int getFontType() {
		return __fontType;
	}
	public boolean getIsBold() {
		return __isBold;
	}
	public boolean getIsItalic() {
		return __isItalic;
	}
	public boolean getIsUndline() {
		return __isUndline;
	}
	public String getText() {
		return __text;
	}
	public void setBackColor(int backColor) {
		this.__backColor = backColor;
	}
	public void setFillBackground(boolean fillBackground) {
		this.__fillBackground = fillBackground;
	}
	public void setFontColor(int fontColor) {
		this.__fontColor = fontColor;
	}
	public void setFontFile(String fontFile) {
		this.__fontFile = fontFile;
	}
	public void setFontSize(float fontSize) {
		this.__fontSize = fontSize;
	}
	public void setFontType(int fontType) {
		this.__fontType = fontType;
	}
	public void setIsBold(boolean isBold) {
		this.__isBold = isBold;
	}
	public void setIsItalic(boolean isItalic) {
		this.__isItalic = isItalic;
	}
	public void setIsUndline(boolean isUndline) {
		this.__isUndline = isUndline;
	}
	public void setText(String text) {
		this.__text = text;
	}
}
