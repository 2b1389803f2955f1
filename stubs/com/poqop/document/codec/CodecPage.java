/*
 * Stand-in for the outside PDF codec's page type, which can't be had here. Sizes are in PDF
 * points; renderBitmap draws the page with Apache PDFBox.
 */
package com.poqop.document.codec;

import android.graphics.Bitmap;
import android.graphics.RectF;

public interface CodecPage {

	int getWidth();

	int getHeight();

	// renders the part of the page that pageSliceBounds gives (fractions 0..1) into width x height
	Bitmap renderBitmap(int width, int height, RectF pageSliceBounds);
}
