/*
 * Stand-in for the outside PDF codec (the vudroid pdf context), which can't be had here. It
 * opens the file with Apache PDFBox and renders pages into Android bitmaps.
 */
package org.vudroid.pdfdroid.codec;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.poqop.document.codec.CodecDocument;
import com.poqop.document.codec.CodecPage;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * Every page holds its owner document, so all pages of one file share a single PDFRenderer. A
 * page's size is its crop box cut down to whole points. Rendering fills the bitmap with white
 * first, then scales the chosen slice so that it fills a bitmap of at least 1x1 pixels.
 */
public class PdfContext {

	public CodecDocument openDocument(String fileName) {
		try {
			return new PdfDocument(Loader.loadPDF(new File(fileName)));
		} catch (IOException e) {
			throw new RuntimeException("can't open " + fileName, e);
		}
	}

	private static class PdfDocument implements CodecDocument {
		private final PDDocument __document;
		private final PDFRenderer __renderer;

		PdfDocument(PDDocument document) {
			__document = document;
			__renderer = new PDFRenderer(document);
		}

		public CodecPage getPage(int pageNumber) {
			return new PdfPage(this, pageNumber);
		}

		public void recycle() {
			try {
				__document.close();
			} catch (IOException e) {
			}
		}
	}

	private static class PdfPage implements CodecPage {
		private final PdfDocument __owner;
		private final int __index;
		private final PDRectangle __box;

		PdfPage(PdfDocument owner, int index) {
			__owner = owner;
			__index = index;
			__box = owner.__document.getPage(index).getCropBox();
		}

		public int getWidth() {
			return (int) __box.getWidth();
		}

		public int getHeight() {
			return (int) __box.getHeight();
		}

		public Bitmap renderBitmap(int width, int height, RectF pageSliceBounds) {
			width = Math.max(1, width);
			height = Math.max(1, height);
			// the slice is scaled up to fill the bitmap
			float scaleX = width / (__box.getWidth() * pageSliceBounds.width());
			float scaleY = height / (__box.getHeight() * pageSliceBounds.height());
			BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = image.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setColor(java.awt.Color.WHITE);
			g.fillRect(0, 0, width, height);
			g.translate(-pageSliceBounds.left * __box.getWidth() * scaleX,
					-pageSliceBounds.top * __box.getHeight() * scaleY);
			g.scale(scaleX, scaleY);
			try {
				__owner.__renderer.renderPageToGraphics(__index, g);
			} catch (IOException e) {
				throw new RuntimeException(e);
			} finally {
				g.dispose();
			}
			int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		}
	}
}
