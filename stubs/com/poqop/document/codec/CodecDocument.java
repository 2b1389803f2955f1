/*
 * Stand-in for the outside PDF codec's document type, which can't be had here. It hands the
 * work on to Apache PDFBox: the pages of an opened PDF file.
 */
package com.poqop.document.codec;

public interface CodecDocument {

	CodecPage getPage(int pageNumber);

	void recycle();
}
