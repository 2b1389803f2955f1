/*
 * Holds an opaque RGB color as three 0–255 channels and converts between it, packed 0xRRGGBB ints
 * and Android color ints.
 */
package com.cyrinix.magazine.util;

import android.graphics.Color;

public final class RGBColor {
    
    public final short __red;
    public final short __green;
    public final short __blue;
    
    public RGBColor(int value) {
        // Bits above 23, such as alpha, are dropped: 0xFF336699 gives red 0x33, green 0x66 and
        // blue 0x99.
        __red = (short) ((value >> 16) & 0xFF);
        __green = (short) ((value >> 8) & 0xFF);
        __blue = (short) (value & 0xFF);
    }
    
    public RGBColor(int red, int green, int blue) {
        // Masking keeps only the low byte, so 256 becomes 0 and -1 becomes 255.
        this.__red = (short) (red & 0xFF);
        this.__green = (short) (green & 0xFF);
        this.__blue = (short) (blue & 0xFF);
    }
    
    public int androidFormat() {
        return Color.rgb(__red, __green, __blue);
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof RGBColor)) {
            return false;
        } else {
            RGBColor other = (RGBColor) obj;
            return other.__red == this.__red
                && other.__green == this.__green
                && other.__blue == this.__blue;
        }
    }
    
    public int getIntValue() {
        return (__red << 16) + (__green << 8) + __blue;
    }
    
    /**
     * Equal colors have equal packed values, so this stays consistent with equals.
     */
    @Override
    public int hashCode() {
        return getIntValue();
    }
}
