/*
 * Loads the magazine description from images.xml into one shared instance and serves what the
 * reader needs for each image: decoded or PDF-rendered bitmaps, two-page spreads with edge strips
 * and spine shadows, thumbnails, hit tests on embedded areas, keyword search and bookmarks. The
 * constructor parses images.xml once, filling __images in document order and measuring asset
 * images. init must run before PDF-backed images can render, because it copies each PDF to storage
 * and caches one opened document per file in __pdfs. Spreads are addressed by page index:
 * imageIndex maps page p>0 to image 2p-1, and pageIndex maps images 2p-1 and 2p back to p. The
 * strip-drawing methods write the border fields, and getLeftBorder and getRightBorder read back
 * whichever one was written last.
 */
package com.cyrinix.magazine.view;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import com.cyrinix.magazine.embedded.AudioEmbeddedInfo;
import com.cyrinix.magazine.embedded.EmbeddedInfo;
import com.cyrinix.magazine.embedded.GifEmbeddedInfo;
import com.cyrinix.magazine.embedded.ImageEmbeddedInfo;
import com.cyrinix.magazine.embedded.LinkEmbeddedInfo;
import com.cyrinix.magazine.embedded.TextEmbeddedInfo;
import com.cyrinix.magazine.embedded.VideoEmbeddedInfo;
import com.cyrinix.magazine.main.R;
import com.cyrinix.magazine.util.Application;
import com.cyrinix.magazine.util.CoverConfig;
import com.cyrinix.magazine.util.DrawPoints;
import com.cyrinix.magazine.util.KMP;
import com.cyrinix.magazine.util.MD5File;
import com.cyrinix.magazine.util.Point;
import com.cyrinix.magazine.util.ShadowObject;
import com.poqop.document.codec.CodecDocument;
import com.poqop.document.codec.CodecPage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.vudroid.pdfdroid.codec.PdfContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// 资源类，主要供image相关资源使用
public class ImageResource {
	
	int x=0;
	int y=0;
	
	
	public final int deepColors[] = {0x111111,0xff111111};
	/**
	 * Gradient stops for the spine shadow strips: getMiddleLeftShadowObject uses them left to
	 * right and getMiddleRightShadowObject right to left. The first stop has a zero alpha byte, so
	 * each strip fades from fully transparent.
	 */
	public final int shawColors[] = {0xf8f8ff, 0xa0778899};

	/**
	 * Both stops are the same opaque color, so the middle line strip is drawn as a solid band.
	 */
	public final int lineColors[] = {0xff2f4f4f, 0xff2f4f4f};
	
	
	
	// 图像信息类
	public class ImageSizeInfo
	{
		/**
		 * Pixel size of an asset image as measured by loadImages; only images of type 0 get one.
		 */
		private float __width;
		private float __height;
		/**
		 * True unless width is strictly less than height, so a square image counts as wide. It is
		 * fixed by the constructor, and setWidth and setHeight do not recompute it.
		 */
		private boolean __isWidePage = true;
		
		public ImageSizeInfo(float w, float h)
		{
			__width = w;
			__height = h;
			if (__width < __height) {
				__isWidePage = false;
			}
		}
		
		public float getHeight()
		{
			return __height;
		}
		
		public float getWidth()
		{
			return __width;
		}
		
		public boolean isWidePage()
		{
			return __isWidePage;
		}
		
		public void setHeight(float height)
		{
			this.__height = height;
		}
		
		public void setWidth(float width)
		{
			this.__width = width;
		}
	}
	
 public 	class BookMarkInfo{
		
		private String __title;
		private String __text;
		private int __imageIndex;
		
		public BookMarkInfo(String text,int index){
			__text = text;
			__imageIndex = index;
			// Title is a 1-based page label built from the index: index 4 is formatted with 5.
			// setIndex leaves it stale until setTitle is called.
			__title = String.format(Application.getStringFromResource(R.string.page_title_format),__imageIndex + 1);
		}
		
		public int getIndex(){
			return __imageIndex;
		}
		
		public String getText(){
			return __text;
		}
		
		public String getTitle(){
			return __title;
		}
		
		public void setIndex(int index){
			__imageIndex = index;
		}
		
		public void setText(String text){
			__text = text;
		}
		
		public void setTitle(){
			// Recomputes the title from the current index; call it after setIndex.
			__title = String.format(Application.getStringFromResource(R.string.page_title_format),__imageIndex + 1);
		}
	}
	
	/**
	 * Single shared instance, created lazily by Instance.
	 */
	private static ImageResource __resource = null;
	
	/**
	 * Holds one entry per type-0 image only, in __images order. Its positions therefore line up
	 * with __images only while no non-asset image comes before.
	 */
	public ArrayList<ImageSizeInfo> __sizeInfos = new ArrayList<ImageSizeInfo>(); 
	public  ArrayList<BookMarkInfo> __bookmarkInfos = new ArrayList<BookMarkInfo>();
	/**
	 * Rows built by bookmarkFromPages, each a map with bookmark_page, bookmark_title and
	 * bookmark_text keys.
	 */
	public ArrayList<HashMap> bookmark = new ArrayList<HashMap>();
	/**
	 * Cursor last returned by the bookmark database; loadBookmark closes it after reading.
	 */
	public Cursor __bookmarkCv;
	private DrawPoints __points;
	/**
	 * Written by the strip-drawing methods and the setters; __border always holds whichever side
	 * was written most recently.
	 */
	private double __leftBorder = 0.0;
	private double __rightBorder = 0.0;
	private double __border = 0.0;
	/**
	 * Per-image search text, null until loadSearchText runs; hasLoadSearch tests exactly this.
	 */
	private ArrayList<String> __searchText = null;
	/**
	 * Images in the order of the image elements in images.xml; every index-based method in this
	 * class indexes this list.
	 */
	public ArrayList<ImageInfo> __images = new ArrayList<ImageInfo>();
	/**
	 * Opened PDF documents keyed by the imageSource file name, so images that share a PDF also
	 * share one document. init fills it and freePDF empties it.
	 */
	private HashMap __pdfs = new HashMap();
	/**
	 * Number of spreads, set in loadImages to image count / 2 + 1.
	 */
	public int pageCount;
	/**
	 * Per-image pixel size indexed like __images; entries for images that are not type 0 stay 0.
	 */
	public float []pageWidth,pageHeight;
	/**
	 * init sets this only after every type-1 image has been handled; its early return for missing
	 * storage leaves it false.
	 */
	private boolean __ready = false;
	/**
	 * One flag per image, true while a bookmark exists for that image. It is sized at
	 * construction, so bookmark image indexes must be below the parsed image count.
	 */
	public boolean hideBookmarkBtn[];

	/**
	 * Creates the instance on the first call, which parses images.xml at that moment; later calls
	 * return the same object.
	 */
	public static ImageResource Instance()
	{
		if (__resource == null)
		{
			__resource = new ImageResource();
		}
		return __resource;
	}
	
	private ImageResource()
	{
		// loadImages must run first so that hideBookmarkBtn gets one slot per parsed image.
		loadImages();
		hideBookmarkBtn = new boolean[__images.size()];

	}
	
	// 判断PDF是否已经拷贝到sdcard中
	private boolean IsTheSamePDF(String name, File pdf)
	{
		boolean hasCopy = false;
		try {
			// Compares the bundled asset with the copy on storage through MD5File. Any IOException
			// yields false, and init then deletes the copy and writes it again.
			hasCopy = MD5File.isTheSameFile(Application.context.getAssets().openFd(name).createInputStream(),
					new FileInputStream(pdf));
		} catch (IOException e) {
		}
		return hasCopy;
	}
	
	// 关键字高亮显示
	private Spanned addHighlight(String text, String[] keywords)
	{
		for (int i = 0; i < keywords.length; i++)
		{
			String kw = keywords[i];
			// The page text was lowercased before this point, so lowercase keywords match it. Each
			// occurrence is wrapped in a red font tag for Html.fromHtml. The keyword is taken as
			// plain text, not as a pattern.
			text = text.replace(kw, "<font color='red'>" + kw + "</font>");
		}
		// The font tags become styled red spans in the returned text.
		return Html.fromHtml(text);
	}
	
	// 检测image的索引是否合法
	private void checkImageIndex(int index, int max)
	{
		if (index < 0)
		{
			index = 0;
		}
		if (index >= max)
		{
			index = max - 1;
		}
	}
	
	// 检测page的索引是否合法
	private void checkPageIndex(int index, int max)
	{
		if (index < 0)
		{
			index = 0;
		}
		if (index >= max)
		{
			index = max - 1;
		}
	}
	
	// 将assets中的PDF拷贝到magazine目录下
	private boolean copyPDF(String name)
	{
		try
		{
			// Copies the asset to magazineRoot plus the same relative name, creating the directory
			// first. It copies in 1 KB chunks and stops at the first read that returns 0 or -1.
			InputStream in = Application.context.getAssets().open(name);
			this.forceDirectory(Application.magazineRoot());
			OutputStream os = new FileOutputStream(Application.magazineRoot() + name);
			
			byte[] buffer = new byte[1024];
			while (true)
			{
				int c = in.read(buffer);
				if (c <= 0)
				{
					break;
				}
				os.write(buffer, 0, c);
			}
			in.close();
			os.close();
			return true;
		}
		catch (Exception e)
		{
		}
		// Reached only after an exception; init then skips this PDF.
		return false;
	}
	
	// 如果不存在，则创建文件夹
	private boolean forceDirectory(String path)
	{
		try
		{
			File file = new File(path);
			if (!file.exists())
			{
				// mkdirs also creates any missing parent directories. An existing path returns
				// true without checking that it is a directory.
				return file.mkdirs();
			}
			return true;
		}
		catch (Exception e)
		{
		}
		return false;
	}
	
	// 释放内存
	private void freePDFInHashMap(HashMap pdfs)
	{
		for (Object o : pdfs.entrySet())
		{
			Map.Entry entry = (Map.Entry)o;
			CodecDocument document = (CodecDocument)entry.getValue();
			// Each value is a CodecDocument opened by init; recycle is called on every cached
			// document.
			document.recycle();
		}
		// Emptied in place, so init opens the files again.
		pdfs.clear();
	}
	
	private String getAttrValue(Node node, String key)
	{
		// Throws NullPointerException when the attribute is absent, because getNamedItem then
		// returns null. In loadImages that exception ends parsing through its catch block.
		return node.getAttributes().getNamedItem(key).getNodeValue();
	}
	
	private Node getChildByName(Node parent, String name)
	{
		// Searches direct children only, matching tag names without regard to case, and returns
		// the first hit or null.
		Node node = parent.getFirstChild();
		while (node != null)
		{
			String nodeName = node.getNodeName();
			if (nodeName.equalsIgnoreCase(name))
			{
				return node;
			}
			node = node.getNextSibling();
		}
		return null;
	}
	
	private String getNodeValue(Node node)
	{
		// Returns the first child whose value is not blank, so whitespace text nodes are skipped.
		// An element with no such child yields the empty string.
		Node child = node.getFirstChild();
		while (child != null)
		{
			String value = child.getNodeValue();
			if (!value.trim().equals(""))
			{
				return value;
			}
			child = child.getNextSibling();
		}
		return "";
	}
	
	// 将images.xml文件加载到内存中
	private void loadImages()
	{
		// Builds a DOM parser for images.xml. The root element's attributes configure Application,
		// then each image child becomes an ImageInfo added to __images.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db;
		Document dc;
		NodeList nl;
		Element ImagesElement;
		try
		{
			db = dbf.newDocumentBuilder();
			dc = db.parse(Application.LoadAssetFile("images.xml"));
			ImagesElement = dc.getDocumentElement();
			
			


			// Each of these root attributes is required. getAttributeNode returns null for a
			// missing one, and the exception that follows skips all image parsing.
			Application.setName(ImagesElement.getAttributeNode("ApplicationName")
					.getValue());
			Application.setPublisId(ImagesElement.getAttributeNode("publishId")
					.getValue());
			Application.setAdmobPosition(ImagesElement.getAttributeNode("admobPosition")
					.getValue());
			Application.setShowThumbnail(Boolean.parseBoolean(ImagesElement.getAttributeNode("showThumbnail")
					.getValue()));
			
			Application.setTextDirection(Integer.parseInt(ImagesElement.getAttributeNode("textDirection").getValue()));
			
			
			
			nl = ImagesElement.getChildNodes();
			if (nl != null)
			{
				for (int i = 0; i < nl.getLength(); ++i)
				{
					// The name test skips every child that is not an image element, including the
					// whitespace text nodes between elements.
					Node node = nl.item(i);
					if (node.getNodeName().equalsIgnoreCase("image"))
					{
						ImageInfo imageInfo = new ImageInfo();
						// imageType 0 is decoded from assets, and any other type renders from
						// __pdfs. init opens PDFs for type 1 only, and imageIndex is then the page
						// number within that PDF.
						imageInfo.setImageFile(getAttrValue(node, "imageSource"));
						imageInfo.setImageType(Integer.parseInt(getAttrValue(node, "imageType")));
						imageInfo.setImageIndex(Integer.parseInt(getAttrValue(node, "imageIndex")));
						imageInfo.setThumbnailFile(getAttrValue(node, "thumbnailSource"));
						imageInfo.setAudioFile(getAttrValue(node, "imageAudio"));
						// Every image element needs an embeddeds child. Without one, getChildNodes
						// throws and parsing stops with only the images added so far.
						Node childNode = getChildByName(node, "embeddeds");
						NodeList embeddeds = childNode.getChildNodes();
						if (embeddeds != null)
						{
							// Numbers the audio embeddeds of this image 0, 1, 2 in document order;
							// the count restarts for each image.
							int audioID=0;//用于设定audio的ID
							for (int j = 0, size = embeddeds.getLength(); j < size; ++j)
							{
								Node embeddedNode = embeddeds.item(j);
								if (!embeddedNode.getNodeName().equalsIgnoreCase("embedded"))
								{
									continue;
								}
								
								// embeddedType chooses the subtype: 0 link, 1 text, 2 image, 3
								// audio, 4 video, 5 GIF. Any other value leaves embeddedInfo null,
								// and the element is dropped.
								int type = Integer.parseInt(getAttrValue(embeddedNode, "embeddedType"));
								EmbeddedInfo embeddedInfo = null;
								switch (type)
								{
								case 0:
									// LinkType, Link, LeftDis, TopDis, Width, Height, Transparency
									{
										String linkType = getAttrValue(embeddedNode, "linkType");
										LinkEmbeddedInfo linkEmbeddedInfo = new LinkEmbeddedInfo();
										embeddedInfo = linkEmbeddedInfo;
										linkEmbeddedInfo.setLinkType(Integer.parseInt(linkType));
										linkEmbeddedInfo.setLinkValue(getNodeValue(embeddedNode));


									}
									break;
								case 1:
								{
									String fontType = getAttrValue(embeddedNode, "fontType");
									String fontColor = getAttrValue(embeddedNode, "fontColor");
									String fontSize = getAttrValue(embeddedNode, "fontSize");
									String backColor = getAttrValue(embeddedNode, "backgroundColor");
									String isBold = getAttrValue(embeddedNode, "bold");
									String isItalic = getAttrValue(embeddedNode, "italic");
									String isUnderline = getAttrValue(embeddedNode, "underline");
									String fillBackground = getAttrValue(embeddedNode, "fillBackground");
									TextEmbeddedInfo info = new TextEmbeddedInfo();

									embeddedInfo = info;
									// Colors are parsed as signed decimal ints, so an ARGB color
									// must be written in decimal in the XML.
									info.setFontType(Integer.parseInt(fontType));
									info.setFontColor(Integer.parseInt(fontColor));
									info.setFontSize(Float.parseFloat(fontSize));
									info.setBackColor(Integer.parseInt(backColor));
									info.setIsBold(Boolean.parseBoolean(isBold));
									info.setIsItalic(Boolean.parseBoolean(isItalic));
									info.setIsUndline(Boolean.parseBoolean(isUnderline));
									info.setFillBackground(Boolean.parseBoolean(fillBackground));
									info.setText(getNodeValue(embeddedNode));
								}
									break;
								
								case 2:
									// ClickType, Resource, LeftDis, TopDis, Width,Height, Transparency
								{
									ImageEmbeddedInfo info = new ImageEmbeddedInfo();
									embeddedInfo = info;
									String resource = getAttrValue(embeddedNode, "imageSource");
									String clickType = getAttrValue(embeddedNode, "clickType");
									info.setLinkType(Integer.parseInt(clickType));
									info.setImageResource(resource);
									info.setLinkValue(getNodeValue(embeddedNode));
								}
									break;
								case 3:
									// ResourceType, Resource, LeftDis, TopDis, Width, Height, Transparency
								{
									AudioEmbeddedInfo info = new AudioEmbeddedInfo();
									embeddedInfo = info;
									String resourceType = getAttrValue(embeddedNode, "resourceType");
									info.setAudioType(Integer.parseInt(resourceType));

									info.setAudioValue(getNodeValue(embeddedNode));
									info.setAudioID(audioID);
									audioID+=1;
								}
									break;
								case 4:
								{
									VideoEmbeddedInfo info = new VideoEmbeddedInfo();
									embeddedInfo = info;
									String resourceType = getAttrValue(embeddedNode, "resourceType");
									String preview = getAttrValue(embeddedNode, "previewImage");
									info.setVideoType(Integer.parseInt(resourceType));
									info.setPreviewImage(preview);
									info.setVideoValue(getNodeValue(embeddedNode));
								}break;
								case 5:
								{
									GifEmbeddedInfo info = new GifEmbeddedInfo();
									embeddedInfo = info;
									info.setGifValue(getNodeValue(embeddedNode));
									
								}
									break;
								default:
									break;
								}
								
								if (embeddedInfo != null)
								{
									// Every subtype shares these position and transparency
									// attributes, read after the switch. The hit tests later
									// compare touch points against these left, top, width and
									// height values.
									String left = getAttrValue(embeddedNode, "left");
									String top = getAttrValue(embeddedNode, "top");
									String width = getAttrValue(embeddedNode, "width");
									String height = getAttrValue(embeddedNode, "height");
									String transparency = getAttrValue(embeddedNode, "transparency");
									embeddedInfo.setLeft(Double.parseDouble(left));
									embeddedInfo.setTop(Double.parseDouble(top));
									embeddedInfo.setWidth(Double.parseDouble(width));
									embeddedInfo.setHeight(Double.parseDouble(height));
									embeddedInfo.setAlpha(Integer.parseInt(transparency));
									imageInfo.getEmbedded().add(embeddedInfo);
								}
							} //for
						}// if
						// The image is added only after all its embeddeds have parsed. An
						// exception on any attribute drops this image and every later one.
						__images.add(imageInfo);
					}
				}
			}
		}
		catch (Exception e)
		{
		}
		// Spread count: image 0 stands alone and the rest pair up. For example, 5 images give
		// 5/2+1 = 3 pages (0; 1,2; 3,4), and 4 images also give 3 (0; 1,2; 3).
		pageCount = (__images.size()) / 2 + 1;
		pageWidth = new float[__images.size()];
		pageHeight = new float[__images.size()];
		for (int i = 0; i < __images.size(); ++i)
		{
			ImageInfo imageInfo = __images.get(i);
			
			
			// Only asset images are measured here; any other image keeps width and height 0 in
			// pageWidth and pageHeight.
			if (imageInfo.getImageType() == 0)
			{
				InputStream is = Application.LoadAssetFile(imageInfo.getImageFile());
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A bounds-only decode reads the image header without allocating pixels, so
				// measuring every page at startup stays light.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(is, null, options);
				try {
					is.close();
				} catch (Exception e) {
				}
				float w = options.outWidth;
				float h = options.outHeight;
				ImageSizeInfo sizeInfo = new ImageSizeInfo(w, h);
				__sizeInfos.add(sizeInfo);
				pageWidth[i] = w;
				pageHeight[i] = h;

			}
			
			
			
		}
	}
	
	// 保存为png格式的图片
	private boolean saveBitmap(Bitmap bitmap, String path)
	{
		try
		{
			// Writes to a .temp sibling first and then renames it over the target, so the final
			// name appears only after the PNG has been fully written.
			String filename = path + ".temp";
			FileOutputStream os = new FileOutputStream(filename);
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, os);
			os.close();
			// The bitmap is recycled here, so callers must not draw it afterwards.
			bitmap.recycle();
			
			File newImage = new File(filename);
			File oldImage = new File(path);
			
			newImage.renameTo(oldImage);
		}
		catch (Exception ex)
		{
			return false;
		}
		return true;
	}
	
	public void addBookDB(String imagePath, String imageTitle, int imageIndex) {
		// Inserts the row through the main activity's book database and only logs the result;
		// addBookMarkList updates the in-memory list separately.
		boolean change = Application.mainActivity.__bookdb.insertConfig(
				imagePath, imageTitle, imageIndex);
		String booleanStr = Boolean.toString(change);
		Log.i(null, "b" + booleanStr);
	}
	
	public void addBookMarkList(String imageText,int imageIndex){
		BookMarkInfo book = new BookMarkInfo(imageText, imageIndex);
		// Also marks the image in hideBookmarkBtn, so imageIndex must be within the image count.
		__bookmarkInfos.add(book);
		hideBookmarkBtn[imageIndex] = true;
	}
	
	// 两个page对应的image下标之差，作为自动翻页的步长
	public int autoFlipStep(int indexa,int indexb){
		// Converts both spreads to their first image and returns the difference. For example,
		// pages 3 and 1 map to images 5 and 1, giving 4; rounding 40 and dividing by 10 returns
		// that same integer.
		indexa=imageIndex(indexa);
		indexb=imageIndex(indexb);
		return Math.round((indexa - indexb) * 10) / 10;
	}

	public void bookmarkFromPages(String input, int imageIndex) {
		String searchText = input;
		// The text is trimmed and lowercased like search text, and the row uses the same 1-based
		// title format as search results.
		searchText = searchText.trim().toLowerCase();

					String text = searchText;
					HashMap map = new HashMap();
					map.put("bookmark_page", imageIndex);
					map.put("bookmark_title", String.format(Application.getStringFromResource(R.string.page_title_format), imageIndex + 1));
					map.put("bookmark_text",text);
					bookmark.add(map);
				
			}


	
	public boolean canAutoFlip(int pageIndex, int step)
	{
		// Checks the target against the spread count, not the image count.
		int index = pageIndex + step;
		return isDoubleEffective(index);
	}
	
	// 是否可以双页显示
	public boolean canDoubleShow(int pageIndex)
	{
		return isDoubleEffective(pageIndex);
	}
	
	// 是否可以翻页
	public boolean canFlip(int index, int step)
	{
		// Checks the target against the image count, not the spread count.
		int newIndex = index + step;
		return canShow(newIndex);
	}
	
	// index是否可显示
	public boolean canShow(int index)
	{
		return isSingleEffective(index);
	}
	
	public void deleteBookDB(int imageIndex) {
		// Deletes the row by image index and only logs the result.
		boolean change = Application.mainActivity.__bookdb
				.deleteConfig(imageIndex);
		String booleanStr = Boolean.toString(change);
		Log.i(null, "a" + booleanStr);
	}
	
	public void deleteBookMarkList(int imageIndex){
		
		int index =0;
		// Scans the whole list and keeps the last position whose index matches.
		for(int i =0;i<__bookmarkInfos.size();i++){
			if (__bookmarkInfos.get(i).getIndex() == imageIndex){
				index = i;
			}
		}
		hideBookmarkBtn[imageIndex] = false;
		__bookmarkInfos.remove(index);
	}

	public void drawLeftShadow(Canvas canvas, int width, int height)
	{
		Paint paint = new Paint();
		// The shadow resource keeps its own width and is stretched to the full height. Its right
		// edge sits on the spine at width/2: with width 1280 and a 24 px shadow it covers x 616 to
		// 640.
		Bitmap shadow = BitmapFactory.decodeResource(Application.mainActivity.getResources(), R.drawable.left_shadow);
		int shadowWidth = shadow.getWidth();
		int pageWidth = width / 2;
		
		Bitmap newShadow = Bitmap.createScaledBitmap(shadow, shadowWidth, height, true);
		Rect src = new Rect(0, 0, shadowWidth, height);
		RectF dst = new RectF(pageWidth - shadowWidth, 0, pageWidth, height);
		canvas.drawBitmap(newShadow, src, dst, paint);
		newShadow.recycle();
	}
	
	public void drawLeftThick(Canvas canvas, Bitmap Image, int width, int height)
	{
		Paint paint = new Paint();
		// Lays out the left half: the edge strip spans x 0 to thickWidth, and the page, scaled to
		// pageWidth - thickWidth, fills thickWidth to pageWidth. With width 1280 and a 20 px
		// strip, the page is 620 px wide at x 20 to 640.
		Bitmap thickRes = BitmapFactory.decodeResource(Application.mainActivity.getResources(), R.drawable.left_thick);
		int pageWidth = width / 2;
		int thickWidth = thickRes.getWidth();
		Bitmap thick = Bitmap.createScaledBitmap(thickRes, thickWidth, height, true);
		// Integer division happens before the value is widened: 1280 / 20 stores 64.0 and 1280 /
		// 30 stores 42.0.
		__leftBorder = width/thickWidth;
		__border = __leftBorder;
		Rect thickSrc = new Rect(0, 0, thickWidth, height);
		RectF thickDst = new RectF(0, 0, thickWidth, height);
		Rect contentSrc = new Rect(0, 0, pageWidth - thickWidth, height);
		RectF contentDst = new RectF(thickWidth, 0, pageWidth, height);
		
		
		Bitmap image = Bitmap.createScaledBitmap(Image, pageWidth - thickWidth, height, true);
		// The source rectangle equals the scaled image's size, so the page is copied without
		// further scaling, and it meets the strip without overlap.
		canvas.drawBitmap(image, contentSrc, contentDst, paint);
		canvas.drawBitmap(thick, thickSrc, thickDst, paint);		
		// Only the scaled copies are recycled; the caller's Image is left untouched.
		image.recycle();
		thick.recycle();
	}
	
	public void drawMiddleLine(Canvas canvas, int width, int height )
	{
		// 目前不绘制中线
	}
	
	public void drawRightShadow(Canvas canvas, int width, int height)
	{
		Paint paint = new Paint();
		Bitmap shadow = BitmapFactory.decodeResource(Application.mainActivity.getResources(), R.drawable.right_shadow);
		int shadowWidth = shadow.getWidth();
		int pageWidth = width / 2;
		Bitmap newShadow = Bitmap.createScaledBitmap(shadow, shadowWidth, height, true);
		Rect src = new Rect(0, 0, shadowWidth, height);
		// Mirror of drawLeftShadow: the shadow starts at the spine and extends shadowWidth to the
		// right.
		RectF dst = new RectF(pageWidth, 0, pageWidth + shadowWidth, height);
		canvas.drawBitmap(newShadow, src, dst, paint);
		newShadow.recycle();
	}
	
	public void drawRightThick(Canvas canvas, Bitmap Image, int width, int height)
	{
		Paint paint = new Paint();
		Bitmap thickRes = BitmapFactory.decodeResource(Application.mainActivity.getResources(), R.drawable.right_thick);
		int pageWidth = width / 2;
		int thickWidth = thickRes.getWidth();					
		Bitmap thick = Bitmap.createScaledBitmap(thickRes, thickWidth, height, true);
		__rightBorder = width/thickWidth;	
		
		__border = __rightBorder;
		Rect thickSrc = new Rect(0, 0, thickWidth, height);
		// Right half: the page spans pageWidth to width - thickWidth, and the strip sits flush
		// with the right edge. With width 1280 and a 20 px strip, the page covers x 640 to 1260
		// and the strip 1260 to 1280.
		RectF thickDst = new RectF(width - thickWidth, 0, width, height);
		Rect contentSrc = new Rect(0, 0, pageWidth - thickWidth, height);
		RectF contentDst = new RectF(pageWidth, 0, width - thickWidth, height);
		Bitmap image = Bitmap.createScaledBitmap(Image, pageWidth - thickWidth, height, true);
		canvas.drawBitmap(image, contentSrc, contentDst, paint);
		canvas.drawBitmap(thick, thickSrc, thickDst, paint);		
		image.recycle();
		thick.recycle();
	}
		
	public void freePDF()
	{
		// After this call, PDF-backed images fall back to 1x1 placeholders until init runs again
		// and reopens the documents.
		freePDFInHashMap(__pdfs);
	}
	
	public String getAudioName(int pageIndex)
	{
		String name = "";
		// An index out of range is caught and yields the empty string.
		try
		{
			ImageInfo imageInfo = __images.get(pageIndex);
			String audioFile = imageInfo.getAudioFile();
			name = audioFile;
		}
		catch(Exception e)
		{
			
		}
		return name;
	}
	
	public AudioEmbeddedInfo getAudioValue(double x, double y, int pageIndex)
	{
		// Returns the first audio embedded, in list order, whose rectangle contains the point with
		// edges included, or null. pageIndex here indexes __images directly.
		ImageInfo imageInfo = __images.get(pageIndex);
		ArrayList<EmbeddedInfo> embeddeds = imageInfo.getEmbedded();
		for (int i = 0, size = embeddeds.size(); i < size; ++i)
		{
			EmbeddedInfo embedded = embeddeds.get(i);
			// The type is matched by a class-name substring, so any class whose name contains
			// AudioEmbeddedInfo qualifies.
			if (embedded.getClass().getName().indexOf("AudioEmbeddedInfo") != -1)
			{
				double left = embedded.getLeft();
				double right = left + embedded.getWidth();
				double top = embedded.getTop();
				double bottom = top + embedded.getHeight();
				if ((left <= x) && (right >= x) && (top <= y) && (bottom >= y))
				{
					return (AudioEmbeddedInfo)embedded;
				}
			}
		}
		return null;
	}
	
	// 加载图片资源
	public Bitmap getDoubleImage(int index)
	{
		// Sizes an image for one half of a spread. Asset images use a limit of 4000000 in
		// computeSampleSize, half of getImage's, and PDF pages render at their own size.
		Bitmap image = null;
		try
		{
			ImageInfo imageInfo = __images.get(index);
			if (imageInfo.getImageType() == 0)
			{
				InputStream is = Application.LoadAssetFile(imageInfo.getImageFile());
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				// The bounds-only pass consumes the stream, so the asset is opened again for the
				// real decode below.
				BitmapFactory.decodeStream(is, null, options);
				int size = Application.computeSampleSize(options, -1, 4000000);
				Log.i(null, String.format("load bitmap, sample size:%d", size));
				// Math.max keeps the sample size at 1 or more, whatever the helper returns.
				options.inSampleSize = Math.max(1, size);
				options.inJustDecodeBounds = false;
				is = Application.LoadAssetFile(imageInfo.getImageFile());
				image = BitmapFactory.decodeStream(is, null, options);
			}
			else
			{
				String pdfFile = imageInfo.getImageFile();
				CodecDocument document = (CodecDocument)__pdfs.get(pdfFile);
				if (document != null)
				{
					// Locks on the document so that renders of pages from the same PDF run one at
					// a time.
					synchronized (document)
					{
						int pageIndex = imageInfo.getImageIndex();
						CodecPage page = document.getPage(pageIndex);
						// Rounds to the nearest pixel: a page 595.3 wide renders 595 px, and one
						// 595.6 wide renders 596.
						int width = (int)(page.getWidth() + 0.5F);
						int height = (int)(page.getHeight() + 0.5F);
						RectF rect = new RectF(0, 0, 1, 1);
						image = page.renderBitmap(width, height, rect);
						
					}
					
				}
				else
				{
					// A PDF that init has not opened gives a 1x1 placeholder instead of null.
					image = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
				}
			}
		}
		catch (Exception e)
		{
			// Any exception shows the out-of-memory hint and returns a 1x1 placeholder.
			Log.i(null, e.getMessage());
			Application.showHint(CoverConfig.Instance().getValueOfString(R.string.bitmap_outoutmemory));
			image = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
		}
		return image;
	}
	
	public int getEmbeddedInfoSize(int index)
	{
		ImageInfo imageInfo = __images.get(index);
		return imageInfo.getEmbedded().size();
	}
	
	public Bitmap getFirstImage(int index, int width, int height)
	{
		// Cover spread: only the right half is drawn, with its strip and spine shadow; no left
		// page means no left shadow.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Bitmap right = getDoubleImage(index);
		Canvas canvas = new Canvas(bitmap);
		drawRightThick(canvas, right, width, height);

		drawMiddleLine(canvas, width, height);
		
		drawRightShadow(canvas, width, height);
	
		return bitmap;
	}
	
	public Bitmap getImage(int index)
	{
		// Full single image. Asset images use a limit of 8000000, and PDF pages render at 1.5
		// times their size, so a 600 by 800 page gives 900 by 1200.
		Bitmap image = null;
		try
		{
			ImageInfo imageInfo = __images.get(index);
			if (imageInfo.getImageType() == 0)
			{
				InputStream is = Application.LoadAssetFile(imageInfo.getImageFile());
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(is, null, options);
				int size = Application.computeSampleSize(options, -1, 8000000);
				Log.i(null, String.format("load bitmap, sample size:%d", size));
				options.inSampleSize = Math.max(1, size);
				options.inJustDecodeBounds = false;
				is = Application.LoadAssetFile(imageInfo.getImageFile());
				image = BitmapFactory.decodeStream(is, null, options);
				
				
			}
			else
			{
				String pdfFile = imageInfo.getImageFile();
				CodecDocument document = (CodecDocument)__pdfs.get(pdfFile);
				if (document != null)
				{
					synchronized (document)
					{
						int pageIndex = imageInfo.getImageIndex();
						CodecPage page = document.getPage(pageIndex);
						int width = (int)(page.getWidth() * 1.5F + 0.5F);
						int height = (int)(page.getHeight() * 1.5F + 0.5F);
						RectF rect = new RectF(0, 0, 1, 1);
						image = page.renderBitmap(width, height, rect);
					}
					
				}
				else
				{
					image = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
				}
			}
		}
		catch (Exception e)
		{
			Log.i(null, e.getMessage());
			Application.showHint(CoverConfig.Instance().getValueOfString(R.string.bitmap_outoutmemory));
			image = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
		}
		return image;
	}
	
	public Bitmap getImage(int leftIndex, int rightIndex, int width, int height)
	{
		// Builds a two-page spread: each half is drawn with its strip first, and the spine shadows
		// go last so they lie on top of both pages.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Bitmap left = getDoubleImage(leftIndex);
		Bitmap right = getDoubleImage(rightIndex);
		Canvas canvas = new Canvas(bitmap);
		drawLeftThick(canvas, left, width, height);
		drawRightThick(canvas, right, width, height);
		drawLeftShadow(canvas, width, height);
		drawMiddleLine(canvas, width, height);
		drawRightShadow(canvas, width, height);
	
		return bitmap;
	}
	
	public Bitmap getImage(String file)
	{
		Bitmap bitmap = null;
		try
		{
			InputStream is = Application.LoadAssetFile(file);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, options);
			// Arbitrary asset file with the smallest limit, 1000000. It uses the same two-pass
			// decode and the same placeholder fallback as the index versions.
			int size = Application.computeSampleSize(options, -1, 1000000);
			Log.i(null, String.format("load bitmap, sample size:%d", size));
			options.inSampleSize = Math.max(1, size);
			options.inJustDecodeBounds = false;
			is = Application.LoadAssetFile(file);
			bitmap = BitmapFactory.decodeStream(is, null, options);
		}
		catch (Exception e)
		{
			Log.i(null, e.getMessage());
			Application.showHint(CoverConfig.Instance().getValueOfString(R.string.bitmap_outoutmemory));
			bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
		}

		return bitmap;
	}
	
	public ImageEmbeddedInfo getImageValue(double x, double y, int pageIndex)
	{
		// Same search as getAudioValue, but for image embeddeds; the first match in list order
		// wins.
		ImageInfo imageInfo = __images.get(pageIndex);
		ArrayList<EmbeddedInfo> embeddeds = imageInfo.getEmbedded();
		for (int i = 0, size = embeddeds.size(); i < size; ++i)
		{
			EmbeddedInfo info = embeddeds.get(i);
			if (info.getClass().getName().indexOf("ImageEmbeddedInfo") != -1)
			{
				double left = info.getLeft();
				double right = left + info.getWidth();
				double top = info.getTop();
				double bottom = top + info.getHeight();
				if ((left <= x) && (right >= x) && (top <= y) && (bottom >= y))
				{
					return (ImageEmbeddedInfo)info;
				}
			}
		}
		return null;
	}
	
	public Bitmap getLastImage(int index, int width, int height)
	{
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		// Back-cover spread: only the left half and its spine shadow are drawn.
		Bitmap left = getDoubleImage(index);
		Canvas canvas = new Canvas(bitmap);
		drawLeftThick(canvas, left, width, height);
		drawLeftShadow(canvas, width, height);
		drawMiddleLine(canvas,width, height);
		return bitmap;
	}
	
	public double getLeftBorder()
	{
		// Returns the most recently written border of either side and copies it into __leftBorder;
		// after drawRightThick, for example, this reports the right value.
		__leftBorder = __border;
		return __leftBorder;
	}
	
	protected float getLength(float x, float y)
	{
		// Euclidean length of the vector (x, y), used for the half-page diagonal.
		return (float) Math.sqrt(x*x + y*y);
	}
	
	public LinkEmbeddedInfo getLinkValue(double x, double y, int pageIndex)
	{
		// Same search as getAudioValue, but for link embeddeds.
		ImageInfo imageInfo = __images.get(pageIndex);
		ArrayList<EmbeddedInfo> embeddeds = imageInfo.getEmbedded();
		for (int i = 0, size = embeddeds.size(); i < size; ++i)
		{
			EmbeddedInfo info = embeddeds.get(i);
			if (info.getClass().getName().indexOf("LinkEmbeddedInfo") != -1)
			{
				double left = info.getLeft();
				double right = left + info.getWidth();
				double top = info.getTop();
				double bottom = top + info.getHeight();
				if ((left <= x) && (right >= x) && (top <= y) && (bottom >= y))
				{
					return (LinkEmbeddedInfo)info;
				}
			}
		}
		return null;
	}
	
	public  ShadowObject getMiddleLeftShadowObject(DrawPoints dps, int width,int height)
	{
		
					// Builds an unrotated gradient strip width/64 wide just left of the spine. For
					// width 1024 and height 768: rotatePoint x = 512 - 16 - 1 = 495, id = 923, and
					// the bounds span x 495 to 511 and y -154 to 1536.
					ShadowObject sObject = new ShadowObject();
		        	sObject.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,shawColors);
		        	sObject.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		        	
		        	sObject.angle = 0.0F;

		        	sObject.rotatePoint = new Point(width / 2 - (width / 64) - (width/1024), height);
		        	
		        	// Half-page diagonal. The top bound is height minus this value and the bottom
		        	// bound is twice the height, so the strip reaches past both page edges.
		        	int id = (int)getLength((float)(width / 2), (float)height);

		        	sObject.bounds = new Rect((int)sObject.rotatePoint.getX(), 
		        			(int)(sObject.rotatePoint.getY() - id + 0.5F), 
		        			(int)((sObject.rotatePoint.getX()+(width / 64)) + 0.5F), 
		        			(int)(2 * sObject.rotatePoint.getY() + 0.5F));
		        	
		        	
		        	sObject.drawable.setBounds(sObject.bounds);
		        	
		        	return sObject;
	        
		
		
	}
	
	public  ShadowObject getMiddleLineShadowObject(DrawPoints dps, int width,int height)
	{
	
					ShadowObject sObject = new ShadowObject();
		        	sObject.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,lineColors);
		        	sObject.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		        	
		        	sObject.angle = 0.0F;
		        	
		        	// The strip is 2*(width/1024) wide and starts width/1024 left of the center;
		        	// with width 1024 it spans x 511 to 513. For widths under 1024 both terms are
		        	// 0, and the bounds have zero width.
		        	sObject.rotatePoint = new Point(width / 2 - (width/1024), height);
		        	
		        	int id = (int)getLength((float)(width / 2), (float)height);

		        	sObject.bounds = new Rect((int)sObject.rotatePoint.getX(), 
		        			(int)(sObject.rotatePoint.getY() - id + 0.5F), 
		        			(int)((sObject.rotatePoint.getX()+(width / 1024) * 2) + 0.5F), 
		        			(int)(2 * sObject.rotatePoint.getY() + 0.5F));
		        	
		        	
		        	sObject.drawable.setBounds(sObject.bounds);
		        	
		        	return sObject;
	        
		
	}
	
	public  ShadowObject getMiddleRightShadowObject(DrawPoints dps, int width,int height)
	{
	
					ShadowObject sObject = new ShadowObject();
		        	sObject.drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,shawColors);
		        	sObject.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		        	
		        	sObject.angle = 0.0F;
		        	
		        	// Mirror of the left strip, starting just right of the spine: for width 1024
		        	// it spans x 513 to 530, since 513 + 16 + 1 + 0.5 rounds down.
		        	sObject.rotatePoint = new Point(width / 2 + (width/1024), height);
		        	
		        	int id = (int)getLength((float)(width / 2), (float)height);

		        	sObject.bounds = new Rect((int)sObject.rotatePoint.getX(), 
		        			(int)(sObject.rotatePoint.getY() - id + 0.5F), 
		        			(int)(((sObject.rotatePoint.getX())+(width / 64) + (width/1024)) + 0.5F), 
		        			(int)(2 * sObject.rotatePoint.getY() + 0.5F));
		        	
		        	
		        	sObject.drawable.setBounds(sObject.bounds);
		        	
		        	return sObject;
	        
		
	}
	
	public double getRightBorder()
	{
		// Returns the most recently written border of either side and copies it into
		// __rightBorder.
		__rightBorder = __border;
		return __rightBorder;
	}
	
	public Bitmap getThumbnail(int index)
	{
		// Starts from the default thumbnail. A thumbnail asset, if present, is stretched without
		// keeping its aspect ratio onto a white canvas of the default thumbnail's size, and any
		// exception falls back to the default.
		Bitmap image = Application.loadThumbnailBitmap();
		try
		{
			ImageInfo imageInfo = __images.get(index);
			String file = imageInfo.getThumbnailFile();
						
			// A blank thumbnailSource keeps the default bitmap.
			if (!file.trim().equals(""))
			{
				InputStream is = Application.LoadAssetFile(file);
				Bitmap temp = BitmapFactory.decodeStream(is);
				int width = Application.loadThumbnailBitmap().getWidth();
				int height = Application.loadThumbnailBitmap().getHeight();
				image = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(image);
				canvas.drawColor(Color.WHITE);
				Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
				Rect dst = new Rect(0, 0, width, height);
				Rect src = new Rect(0, 0, temp.getWidth(), temp.getHeight());
				canvas.drawBitmap(temp, src, dst, paint);
				temp.recycle();
			}
		}
		catch (Exception e)
		{
			image = Application.loadThumbnailBitmap();
		}
		return image;
	}
	
	public Bitmap getThumbnail(int leftIndex, int rightIndex)
	{
		// Places the two thumbnails side by side on a canvas twice the left one's width. The
		// canvas size and both source rectangles come from the left thumbnail.
		Bitmap left = Instance().getThumbnail(leftIndex);
		Bitmap right = Instance().getThumbnail(rightIndex);
		Paint paint = new Paint();
		int width = left.getWidth();
		int height = left.getHeight();
		Rect src = new Rect(0, 0, width, height);
		RectF dst = new RectF(width, 0, width * 2, height);
		Bitmap image = Bitmap.createBitmap(width * 2, height, Bitmap.Config.RGB_565);
		
		Canvas canvas = new Canvas(image);
		canvas.drawBitmap(left, src, src, paint);
		canvas.drawBitmap(right, src, dst, paint);
		// Both inputs are recycled after copying, so only the combined bitmap remains in use.
		left.recycle();
		right.recycle();
		return image;
	}
	
	public VideoEmbeddedInfo getVideoValue(double x, double y, int pageIndex)
	{
		// Same search as getAudioValue, but for video embeddeds.
		ImageInfo imageInfo = __images.get(pageIndex);
		ArrayList<EmbeddedInfo> embeddeds = imageInfo.getEmbedded();
		for (int i = 0, size = embeddeds.size(); i < size; ++i)
		{
			EmbeddedInfo embedded = embeddeds.get(i);
			if (embedded.getClass().getName().indexOf("VideoEmbeddedInfo") != -1)
			{
				double left = embedded.getLeft();
				double right = left + embedded.getWidth();
				double top = embedded.getTop();
				double bottom = top + embedded.getHeight();
				if ((left <= x) && (right >= x) && (top <= y) && (bottom >= y))
				{
					return (VideoEmbeddedInfo)embedded;
				}
			}
		}
		return null;
	}
	
	public Bitmap getWideThumbnail(int index)
	{
		// Same as getThumbnail, but sized to the wide default thumbnail.
		Bitmap image = Application.loadWideThumbnailBitmap();		
		try
		{
			ImageInfo imageInfo = __images.get(index);
			String file = imageInfo.getThumbnailFile();
						
			if (!file.trim().equals(""))
			{
				InputStream is = Application.LoadAssetFile(file);
				Bitmap temp = BitmapFactory.decodeStream(is);
				int width = Application.loadWideThumbnailBitmap().getWidth();
				int height = Application.loadWideThumbnailBitmap().getHeight();
				image = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(image);
				canvas.drawColor(Color.WHITE);
				Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
				Rect dst = new Rect(0, 0, width, height);
				Rect src = new Rect(0, 0, temp.getWidth(), temp.getHeight());
				canvas.drawBitmap(temp, src, dst, paint);
				temp.recycle();
			}
		}
		catch (Exception e)
		{
			image = Application.loadWideThumbnailBitmap();			
		}
		return image;
	}
	
	// 是否已经在内存中加载了search.xml
	public boolean hasLoadSearch()
	{
		return __searchText != null;
	}
	
	public int imageCount()
	{
		return __images.size();
	}
	
	public boolean imageExists(int index)
	{
		ImageInfo imageInfo = __images.get(index);
		// Asset images always count as present; any other type is checked against the cached PNG
		// at imagePath.
		if (imageInfo.getImageType() == 0)
		{
			return true;
		}
		return new File(imagePath(index)).exists();
	}
	
	// 根据page转化为相应的多个页面的下标
	public int imageIndex(int pageIndex)
	{
		// Returns the first image of a spread: page 0 maps to image 0 and page p to 2p - 1, so
		// page 3 maps to image 5.
		int imageIndex = 0;
		if (pageIndex == 0)
		{
			imageIndex = 0;
		}
		else
		{
			imageIndex = pageIndex * 2 - 1;
		}
		checkImageIndex(imageIndex, __images.size());
		return imageIndex;
	}
	
	public String imagePath(int index)
	{
		// File names are 1-based: index 0 becomes images1.png under magazineImageRoot.
		String file = String.format("images%d.png", index + 1);
		return Application.magazineImageRoot() + file;
	}
	
	// 检测PDF是否已拷贝到sdcard，打开后加入到__pdfs中
	public void init()
	{
		 // Walks the type-1 images only and opens each distinct PDF once; a file already in __pdfs
		 // is skipped.
		 for (int i = 0; i < __images.size(); ++i)
		 {
			ImageInfo imageInfo = __images.get(i);
			if (imageInfo.getImageType() != 1)
			{
				 continue;
			}
			 String file = imageInfo.getImageFile();
			 Object o = __pdfs.get(file);
			 if (o == null)
			 {
				 String filePath = Application.magazineRoot() + file;
				 File pdf = new File(filePath);
				 // A missing copy is written from assets when storage exists; without storage,
				 // init returns at once and __ready stays false. A failed copy skips that file, so
				 // its images render as placeholders.
				 if (!pdf.exists())
				 {
					if (Application.SDCardExists())
					{
						if (!copyPDF(file))
						{
							continue;
						}
					}
					else
					{
						return;
					}
				 }
				 else
				 {
					 // An existing copy whose MD5 differs from the asset is deleted and copied
					 // again.
					 if (!IsTheSamePDF(file, pdf))
					 {
						 pdf.delete();
							if (Application.SDCardExists())
							{
								if (!copyPDF(file))
								{
									continue;
								}
							}
							else
							{
								return;
							}
					 }
				 }
				
				// Opened from the storage copy; the document stays cached until freePDF runs.
				CodecDocument document = new PdfContext().openDocument(filePath);
				__pdfs.put(file ,document);
			 }
		}
		__ready = true;
	}
	
	public boolean isDoubleEffective(int pageIndex)
	{
		// Valid spread indexes run from 0 to pageCount - 1.
		return (pageIndex >= 0) && (pageIndex < pageCount);
	}

	public boolean isInAudioArea(double x, double y, int pageIndex)
	{
		ImageInfo imageInfo = __images.get(pageIndex);
		ArrayList<EmbeddedInfo> embeddeds = imageInfo.getEmbedded();
		for (int i = 0, size = embeddeds.size(); i < size; ++i)
		{
			EmbeddedInfo embedded = embeddeds.get(i);
			if (embedded.getClass().getName().indexOf("AudioEmbeddedInfo") != -1)
			{
				// The hit area is a sub-rectangle of the audio box: it starts 1/20 of the width in
				// and is 1/5 of the width wide, and it starts 1/5 of the height down and is 3/5
				// high. For left 100, width 200, top 50 and height 100, it spans x 110 to 150 and
				// y 70 to 130.
				double left = embedded.getLeft() + (embedded.getWidth() / 20);
				double right = left + (embedded.getWidth() / 5);
				double top = embedded.getTop() + (embedded.getHeight() / 5);
				double bottom = top + (embedded.getHeight() * 3 / 5);
				if ((left <= x) && (right >= x) && (top <= y) && (bottom >= y))
				{
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean isInGifArea(double x, double y, int pageIndex)
	{
		// Tests the full box with edges included, and returns true on the first GIF embedded that
		// contains the point.
		ImageInfo imageInfo = __images.get(pageIndex);
		ArrayList<EmbeddedInfo> embeddeds = imageInfo.getEmbedded();

		for (int i = 0, size = embeddeds.size(); i < size; ++i)
		{
			EmbeddedInfo embedded = embeddeds.get(i);
			if (embedded.getClass().getName().indexOf("GifEmbeddedInfo") != -1)
			{
				double left = embedded.getLeft();
				double right = left + embedded.getWidth();
				double top = embedded.getTop();
				double bottom = top + embedded.getHeight();
				if ((left <= x) && (right >= x) && (top <= y) && (bottom >= y))
				{
					return true;
				}
			}
		}
		return false;
	}

	public boolean isInImageArea(double x, double y, int pageIndex)
	{
		// Full-box test, edges included, over image embeddeds.
		ImageInfo imageInfo = __images.get(pageIndex);
		ArrayList<EmbeddedInfo> embeddeds = imageInfo.getEmbedded();
		for (int i = 0; i < embeddeds.size(); ++i)
		{
			EmbeddedInfo embedded = embeddeds.get(i);
			if (embedded.getClass().getName().indexOf("ImageEmbeddedInfo") != -1)
			{
				double left = embedded.getLeft();
				double right = left + embedded.getWidth();
				double top = embedded.getTop();
				double bottom = top + embedded.getHeight();
				if ((left <= x) && (right >= x) && (top <= y) && (bottom >= y))
				{
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean isInLinkArea(double x, double y, int pageIndex)
	{
		// Full-box test, edges included, over link embeddeds.
		ImageInfo imageInfo = __images.get(pageIndex);
		ArrayList<EmbeddedInfo> embeddeds = imageInfo.getEmbedded();
		for (int i = 0; i < embeddeds.size(); ++i)
		{
			EmbeddedInfo embedded = embeddeds.get(i);
			if (embedded.getClass().getName().indexOf("LinkEmbeddedInfo") != -1)
			{
				double left = embedded.getLeft();
				double right = left + embedded.getWidth();
				double top = embedded.getTop();
				double bottom = top + embedded.getHeight();
				if ((left <= x) && (right >= x) && (top <= y) && (bottom >= y))
				{
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean isInTextArea(double x, double y, int pageIndex)
	{
		// Full-box test, edges included, over text embeddeds.
		ImageInfo imageInfo = __images.get(pageIndex);
		ArrayList<EmbeddedInfo> embeddeds = imageInfo.getEmbedded();
		for (int i = 0, size = embeddeds.size(); i < size; ++i)
		{
			EmbeddedInfo embedded = embeddeds.get(i);
			if (embedded.getClass().getName().indexOf("TextEmbeddedInfo") != -1)
			{
				double left = embedded.getLeft();
				double right = left + embedded.getWidth();
				double top = embedded.getTop();
				double bottom = top + embedded.getHeight();
				if ((left <= x) && (right >= x) && (top <= y) && (bottom >= y))
				{
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean isInVideoArea(double x, double y, int pageIndex)
	{
		// Full-box test, edges included, over video embeddeds.
		ImageInfo imageInfo = __images.get(pageIndex);
		ArrayList<EmbeddedInfo> embeddeds = imageInfo.getEmbedded();
		for (int i = 0; i < embeddeds.size(); ++i)
		{
			EmbeddedInfo embedded = embeddeds.get(i);
			if (embedded.getClass().getName().indexOf("VideoEmbeddedInfo") != -1)
			{
				double left = embedded.getLeft();
				double right = left + embedded.getWidth();
				double top = embedded.getTop();
				double bottom = top + embedded.getHeight();
				if ((left <= x) && (right >= x) && (top <= y) && (bottom >= y))
				{
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean isReady()
	{
		return __ready;
	}
	
	public boolean isSingleEffective(int pageIndex)
	{
		// Valid image indexes run from 0 to image count - 1.
		return (pageIndex >= 0) && (pageIndex < __images.size());
	}

	//书签
	public void loadBookmark() {
		// Reads every stored bookmark: column 1 holds the text and column 2 the image index, and
		// each row goes to addBookMarkList. The loop bound comes from configCount, and the cursor
		// is closed even when it is empty.
		__bookmarkCv = Application.mainActivity.__bookdb.loadConfigs();
		if (__bookmarkCv != null) {
			if (__bookmarkCv.moveToFirst()) {
				for (int i = 0; i < Application.mainActivity.__bookdb.configCount(); i++) {
					__bookmarkCv.moveToPosition(i);

					addBookMarkList(__bookmarkCv.getString(1),
							__bookmarkCv.getInt(2));
				}
			}
			__bookmarkCv.close();
		}

	}

	
	public Bitmap loadDoubleFuzzy(int index)
	{
		// Quick low-resolution preview for one spread half: the PDF page renders at one sixth of
		// its size, so 600 by 900 gives 100 by 150. There is no asset branch, so an image whose
		// file is not in __pdfs gets a 1x1 placeholder.
		Bitmap image = null;
		try
		{
			ImageInfo imageInfo = __images.get(index);
			String pdfFile = imageInfo.getImageFile();
			CodecDocument document = (CodecDocument)__pdfs.get(pdfFile);
			if (document != null)
			{
				synchronized (document)
				{
					int pageIndex = imageInfo.getImageIndex();
					CodecPage page = document.getPage(pageIndex);
					int width = page.getWidth();
					int height = page.getHeight();
					RectF rect = new RectF(0, 0, 1, 1);
					image = page.renderBitmap(width / 6, height / 6, rect);

				}
			}
			else
			{
				image = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
			}
		}
		catch (Exception e)
		{
			Log.i(null, e.getMessage());
			Application.showHint(CoverConfig.Instance().getValueOfString(R.string.bitmap_outoutmemory));
			image = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
		}
		return image;
	}
	
	public Bitmap loadFirstFuzzy(int index, int width, int height)
	{
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		// Fuzzy counterpart of getFirstImage, using loadRightThick with its narrower strip.
		Bitmap right = loadDoubleFuzzy(index);
		Canvas canvas = new Canvas(bitmap);
		loadRightThick(canvas, right, width, height);
		drawMiddleLine(canvas, width, height);
		drawRightShadow(canvas, width, height);
		return bitmap;
	}
	
	public Bitmap loadFuzzy(int index)
	{
		// Same as loadDoubleFuzzy, but renders at one quarter of the page size for a single-page
		// preview.
		Bitmap image = null;
		try
		{
			ImageInfo imageInfo = __images.get(index);
			String pdfFile = imageInfo.getImageFile();
			CodecDocument document = (CodecDocument)__pdfs.get(pdfFile);
			if (document != null)
			{
				synchronized (document)
				{
					int pageIndex = imageInfo.getImageIndex();
					CodecPage page = document.getPage(pageIndex);
					int width = page.getWidth();
					int height = page.getHeight();
					RectF rect = new RectF(0, 0, 1, 1);
					image = page.renderBitmap(width / 4, height / 4, rect);

				}
			}
			else
			{
				image = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
			}
		}
		catch (Exception e)
		{
			Log.i(null, e.getMessage());
			Application.showHint(CoverConfig.Instance().getValueOfString(R.string.bitmap_outoutmemory));
			image = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
		}
		return image;
	}
	
	public Bitmap loadImageFuzzy(int leftIndex, int rightIndex, int width, int height)
	{
		// Fuzzy counterpart of the spread getImage, drawn in the same order with the narrower
		// strips.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Bitmap left = loadDoubleFuzzy(leftIndex);
		Bitmap right = loadDoubleFuzzy(rightIndex);
		Canvas canvas = new Canvas(bitmap);
		loadLeftThick(canvas, left, width, height);
		loadRightThick(canvas, right, width, height);
		drawLeftShadow(canvas, width, height);
		drawMiddleLine(canvas, width, height);
		drawRightShadow(canvas, width, height);
		return bitmap;
	}

	
	public Bitmap loadLastFuzzy(int index, int width, int height)
	{
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		// Fuzzy counterpart of getLastImage.
		Bitmap left = loadDoubleFuzzy(index);
		Canvas canvas = new Canvas(bitmap);
		loadLeftThick(canvas, left, width, height);
		drawMiddleLine(canvas, width, height);
		drawLeftShadow(canvas, width, height);
		return bitmap;
	}
	
	public void loadLeftThick(Canvas canvas, Bitmap image, int width, int height)
	{
		Paint paint = new Paint();
		Bitmap thickRes = BitmapFactory.decodeResource(Application.mainActivity.getResources(), R.drawable.left_thick);
		int pageWidth = width / 2;
		// Integer division, then a multiply by 6: width 1280 with a 30 px strip resource stores 42
		// * 6 = 252.
		__leftBorder = width / thickRes.getWidth() * 6;
		__border = __leftBorder;
		// The strip is a sixth of the resource width, so 30 px becomes 5, and the page fills the
		// rest of the half.
		int thickWidth = thickRes.getWidth() / 6;
		Bitmap thick = Bitmap.createScaledBitmap(thickRes, thickWidth, height, true);
		
		Rect thickSrc = new Rect(0, 0, thickWidth, height);
		RectF thickDst = new RectF(0, 0, thickWidth, height);
		Rect contentSrc = new Rect(0, 0, pageWidth - thickWidth, height);
		RectF contentDst = new RectF(thickWidth, 0, pageWidth, height);
		// Reassigns the parameter to the scaled copy; neither that copy nor the strip is recycled
		// here.
		image = Bitmap.createScaledBitmap(image, pageWidth - thickWidth, height, true);
		canvas.drawBitmap(image, contentSrc, contentDst, paint);
		canvas.drawBitmap(thick, thickSrc, thickDst, paint);		
		
	}

	
	public void loadRightThick(Canvas canvas, Bitmap image, int width, int height)
	{
		Paint paint = new Paint();
		Bitmap thickRes = BitmapFactory.decodeResource(Application.mainActivity.getResources(), R.drawable.right_thick);
		int pageWidth = width / 2;
		// Same border arithmetic as loadLeftThick, with the strip placed flush against the right
		// edge.
		__rightBorder = width / thickRes.getWidth() * 6;
		__border = __rightBorder;
		int thickWidth = thickRes.getWidth() / 6;
		Bitmap thick = Bitmap.createScaledBitmap(thickRes, thickWidth, height, true);
		
		Rect thickSrc = new Rect(0, 0, thickWidth, height);
		RectF thickDst = new RectF(width - thickWidth, 0, width, height);
		Rect contentSrc = new Rect(0, 0, pageWidth - thickWidth, height);
		RectF contentDst = new RectF(pageWidth, 0, width - thickWidth, height);
		image = Bitmap.createScaledBitmap(image, pageWidth - thickWidth, height, true);
		canvas.drawBitmap(image, contentSrc, contentDst, paint);
		canvas.drawBitmap(thick, thickSrc, thickDst, paint);
	}
	
	// 加载search.xml
	public void loadSearchText()
	{
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Seeds one entry per image with a 1-based "page N." prefix, so every image has text even
		// without search.xml. The prefix's trailing period also bounds the snippets built in
		// searchFromPages.
		__searchText = new ArrayList<String>();
		for (int i = 0; i < __images.size(); ++i)
		{
			__searchText.add(String.format("page %d.", i + 1));
		}
		try
		{
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputStream is = Application.LoadAssetFile("search.xml");
			// Without search.xml, the prefixes are the only text there is.
			if (is == null)
			{
				return;
			}
			Document dc = db.parse(is);
			Element rootElement = dc.getDocumentElement();
			NodeList pages = rootElement.getChildNodes();
			if (pages != null)
			{
				// i counts the page elements only, so the white space between them shifts nothing.
				for (int n = 0, i = 0; n < pages.getLength(); ++n)
				{
					Node node = pages.item(n);
					if (node.getNodeName().equalsIgnoreCase("page"))
					{
						String text = getNodeValue(node);
						// Page elements beyond the image count become new entries, which
						// searchFromPages scans as well.
						if (i < __searchText.size())
						{
							String old = __searchText.get(i);
							__searchText.set(i, old + text);
						}
						else
						{
							__searchText.add(text);
						}
						i++;
					}
				}
			}
		}
		catch (Exception e)
		{
		}
	}
	
	public boolean needLoadFuzzy(int index)
	{
		ImageInfo imageInfo = __images.get(index);
		// Only images that are not type 0, which render from a PDF, need a fuzzy preview.
		return imageInfo.getImageType() != 0;
	}
	
	// 根据type是否是pdf，判断是否需要sdcard
	public boolean needSDCard()
	{
		// Storage is needed as soon as any image is type 1, since init copies those PDFs there.
		for (int i = 0; i < imageCount(); ++i)
		{
			ImageInfo imageInfo = __images.get(i);
			if (imageInfo.getImageType() == 1)
			{
				return true;
			}
		}
		return false;
	}
	
	public int pageCount()
	{
		return pageCount;
	}
	
	// 根据image的下标，返回页面的下标
	public int pageIndex(int imageIndex)
	{
		// Inverse of imageIndex: images 2p-1 and 2p both map to spread p, so images 3 and 4 map to
		// page 2 and image 0 to page 0.
		int pageIndex = (imageIndex + 1) / 2;
		checkPageIndex(pageIndex, pageCount);
		return pageIndex;
	}
	
	public int pageStep(int pageIndex, int originIndex)
	{
		// originIndex -1 means a backward flip and 1 a forward one. Backward from spread 0 or 1
		// steps -1, and backward from spread 3 or more steps -2. Forward from index 0 or from the
		// last image index steps 1, and every other case, including originIndex 0, steps 2.
		int step = 1;
		if ((pageIndex == 0 || pageIndex == 1) && originIndex == -1)
		{
			step = -1;
		}
		else if (pageIndex >= 3 && originIndex == -1)
		{
			step = -2;
		}
		else if ((pageIndex == __images.size() - 1 || pageIndex == 0) && originIndex == 1)
		{
			step = 1;
		}
		else {
			step = 2;
		}
		return step;
	}
	
	// 预先加载thumbnail到sd中
	public void preloadThumbnail( int index, int width, int height)
	{
		// Caches a thumbnail PNG at thumbnailPath and returns at once if one already exists. Asset
		// images are subsampled by image width over thumbnail width, so 1200 / 150 gives 8, then
		// stretched onto a white canvas; PDF pages render directly at the requested size.
		this.forceDirectory(Application.magazineThumbRoot());
		ImageInfo imageInfo = __images.get(index);
		String cachedThumbPath = thumbnailPath(index);
		File file = new File(cachedThumbPath);
		if (file.exists()) {
			return;
		}
		Bitmap thumb = null;
		if (imageInfo.getImageType() == 0)
		{
			InputStream is = Application.LoadAssetFile(imageInfo.getImageFile());
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			if (bitmap == null)
			{
				return;
			}
			int imageWidth = bitmap.getWidth();
			bitmap.recycle();
			int scale = imageWidth / width;
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inSampleSize = scale;
			bitmap = BitmapFactory.decodeStream(is, null, option);
			thumb = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(thumb);
			canvas.drawColor(Color.WHITE);
			Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
			Rect dst = new Rect(0, 0, width, height);
			Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			canvas.drawBitmap(bitmap, src, dst, paint);
			bitmap.recycle();
		}
		else
		{
			String pdfFile = imageInfo.getImageFile();
			CodecDocument document = (CodecDocument)__pdfs.get(pdfFile);
			// This branch takes the document from __pdfs, so init must have opened the PDF first.
			synchronized (document)
			{
				int pageIndex = imageInfo.getImageIndex();
				CodecPage page = document.getPage(pageIndex);
				RectF rect = new RectF(0, 0, 1, 1);
				thumb = page.renderBitmap(width, height, rect);
			}
		}
		if (thumb != null)
		{
			// saveBitmap recycles thumb after writing it.
			saveBitmap(thumb, cachedThumbPath);
		}
	}
	
	public ArrayList<HashMap> searchFromPages(String input)
	{
		// Requires loadSearchText to have run first. The query is trimmed, lowercased and split on
		// single spaces, and a page matches only when all keywords occur in order, each after the
		// end of the previous one.
		String[] keywords = null;
		ArrayList<HashMap> list = new ArrayList<HashMap>();
		String searchText = input;
		searchText = searchText.trim().toLowerCase();
		if (searchText.indexOf(" ") == -1)
		{
			keywords = new String[] { searchText };
		}
		else
		{
			keywords = searchText.split(" ");
		}
		for (int i = 0; i < __searchText.size(); i++)
		{
			String text = __searchText.get(i).trim().toLowerCase();
			{
				int startIndex = -1;
				int from = 0;
				boolean found = true;
				String sourceString = text;
				int start = -1;
				int end = -1;
				for (int j = 0; j < keywords.length; j++)
				{
					String kw = keywords[j];
					// Each KMP search runs on the text remaining after the previous keyword, and
					// adding from turns its position back into an index in the full text. In "a
					// cat and a dog" with keywords cat and dog, cat is at 2, from becomes 5, and
					// dog lands at 7 + 5 = 12.
					KMP kmp = new KMP(sourceString, kw);
					int keywordLength = keywords[j].length();
					if (kmp.match())
					{
						int index = kmp.getIndex() + from;
						// all keywords required, in order
						if (index > startIndex)
						{
							startIndex = index;
							from = startIndex + keywordLength;
							sourceString = text.substring(from);
							if (j == 0)
							{
								// start marks the first keyword and end the character after the
								// last one; together they bound the snippet built below.
								start = index;
							}
							if (j == keywords.length - 1)
							{
								end = index + keywordLength;
							}
						}
						else
						{
							found = false;
							break;
						}
					}
					else
					{
						found = false;
						break;
					}
				}
				if (found)
				{
					
						HashMap map = new HashMap();
						map.put("search_page", i);
						map.put("search_title",
								String.format(Application.getStringFromResource(R.string.page_title_format), i + 1));
						String sourceText = text;
						// The snippet runs from just after the last period before the match
						// through the first period after it. With no period before, it starts at
						// 0, and with none after, it runs to the end; in "page 1. the cat sat. on
						// mat." a search for cat yields " the cat sat.".
						int from2 = text.substring(0, start).lastIndexOf(".");
						if (from2 == -1)
						{
							from2 = 0;
						}
						else
						{
							from2++;
						}
						int to2 = sourceText.substring(end).indexOf(".");
						if (to2 == -1)
						{
							to2 = sourceText.substring(end).length();
						}
						else
						{
							to2++;
						}
						to2 += end;
						String highText = sourceText.substring(from2, to2);
						// Every keyword is highlighted wherever it occurs in the snippet, not only
						// at the matched positions.
						Spanned s = addHighlight(highText, keywords);
						map.put("search_text", s);
						list.add(map);
						continue;
					
				}
			}
		}
		return list;
	}
	
	public void setLeftBorder(double border)
	{
		
		// Sets both the side value and the shared __border that getLeftBorder and getRightBorder
		// return.
		__leftBorder = border;
		 __border = __leftBorder;
	}
	
	public void setRightBorder(double border)
	{
		
		__rightBorder = border;
		 __border = __rightBorder;
	}
	
	public String thumbnailPath(int index)
	{
		// Same 1-based naming as imagePath, but under magazineThumbRoot.
		String file = String.format("images%d.png", index + 1);
		return Application.magazineThumbRoot() + file;
	}
}
