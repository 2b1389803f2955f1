/*
 * Holds one shared set of cover, orientation, audio, author and text settings, read once from the
 * asset "cover.xml" and then available through getters and setters. The constructor sets defaults
 * and then calls loadFromFile, which visits the direct children of the XML root and overwrites a
 * field only when its tag is present. Tags are matched without regard to case. Text given under an
 * "international" element overrides built-in resource strings through getValueOfString.
 * getCoverBitmap decodes the configured cover asset on demand.
 */
package com.cyrinix.magazine.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyrinix.magazine.main.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Every field starts with the default set in the constructor. Because loading only assigns fields
 * whose tag it finds, an element left out of the file keeps that default.
 */
public class CoverConfig {
	/**
	 * Created by the first Instance() call and reused afterwards. Its constructor loads the file,
	 * so that first call does the XML parsing.
	 */
	private static CoverConfig __config = null;

	private boolean __addCover;
	private String __coverPath;
	private Boolean __lockOrientation;
	/**
	 * Parsed with Integer.parseInt. A value such as "portrait" throws, which ends the whole load
	 * and leaves every later element unread.
	 */
	private int __orientationType;
	private Boolean __needAudio;
	
	private boolean __showAuthor;
	private boolean __showBlog;
	private boolean __showContact;

	/**
	 * For these override texts an empty string means "no override", so getValueOfString falls back
	 * to the resource text.
	 */
	private String __in_Start;
	private String __in_Ok;
	private String __in_Cancel;
	private String __in_Return;
	private String __in_Cover;
	private String __in_Author;
	private String __in_Blog;
	private String __in_Contact;
	private String __in_Website;
	private String __in_Description;

	private String __in_title_bookmark;
	private String __in_delete_bookmark;
	private String __in_need_title;
	private String __in_title_add_bookmark;

	private String __in_FirstPage;
	private String __in_LastPage;
	private String __in_BitmapOOM;
	private String __in_NextNotReady;
	private String __in_Error;
	private String __in_InputNumber;
	private String __in_NoSDCard;
	private String __in_NoNumber;

	/**
	 * Read from top-level elements of the same names, not from the ones nested under
	 * "international".
	 */
	private String __author;
	private String __website;
	private String __description;
	private String __blog_url;
	private String __contact_email;

	/**
	 * Stops loadFromFile from running more than once. It is set before parsing, so a failed parse
	 * is not retried on a later call.
	 */
	private boolean __loaded;

	/**
	 * Filled from "custom/property" elements. Each map holds exactly two keys, "author_title" and
	 * "author_content".
	 */
	private ArrayList<HashMap<String, String>> __customConfig;

	/**
	 * The defaults must be assigned before loadFromFile runs, because loading only overwrites what
	 * the file names.
	 */
	private CoverConfig() {
		__addCover = true;
		__coverPath = "";
		__lockOrientation = false;
		__orientationType = 0;
		__needAudio = true;
		__showAuthor = true;
		__showBlog = true;
		__showContact = true;
		__in_Start = "";
		__in_Ok = "";
		__in_Cancel = "";
		__in_Return = "";
		__in_Cover = "";
		__in_Author = "";
		__in_Blog = "";
		__in_Contact = "";
		__in_Website = "";
		__in_Description = "";

		__in_title_bookmark = "";
		__in_delete_bookmark = "";
		__in_need_title = "";
		__in_title_add_bookmark = "";

		__in_FirstPage = "";
		__in_LastPage = "";
		__in_BitmapOOM = "";
		__in_NextNotReady = "";
		__in_Error = "";
		__in_InputNumber = "";
		__in_NoSDCard = "";
		__in_NoNumber = "";
		__author = "";
		__website = "";
		__description = "";
		__blog_url = "";
		__contact_email = "";
		__loaded = false;
		__customConfig = new ArrayList<HashMap<String, String>>();
		loadFromFile();
	}

	/**
	 * The constructor is private, so this is the only way to get an instance.
	 */
	public static CoverConfig Instance() {
		if (__config == null) {
			__config = new CoverConfig();
		}
		return __config;
	}

	/**
	 * getNamedItem returns null for a missing attribute, so a property without "key" or "value"
	 * throws here. Inside loadFromFile the outer catch then ends the load.
	 */
	private String getAttrValue(Node node, String attrName) {
		return node.getAttributes().getNamedItem(attrName).getNodeValue();
	}

	/**
	 * Returns the first child whose value is not blank, without trimming it.
	 * "<addCover>true</addCover>" gives "true", but "<addCover> true </addCover>" gives " true ",
	 * which Boolean.parseBoolean reads as false. Values therefore need no surrounding whitespace.
	 * A child element has a null node value, so one placed before any text would throw on trim.
	 */
	private String getNodeValue(Node node) {
		Node child = node.getFirstChild();
		while (child != null) {
			String value = child.getNodeValue();
			if (!value.trim().equals("")) {
				return value;
			}
			child = child.getNextSibling();
		}
		return "";
	}

	private String getResourceValue(int id) {
		return Application.getStringFromResource(id);
	}

	public String getAuthor() {
		return __author;
	}

	public String getBlog_url() {
		return __blog_url;
	}

	public String getContact_email() {
		return __contact_email;
	}

	/**
	 * Returns null when the path is blank or when anything in the decode throws. Each call decodes
	 * a new bitmap; nothing is cached.
	 */
	public Bitmap getCoverBitmap() {
		Bitmap res = null;
		if (!__coverPath.trim().equals("")) {
			InputStream is = null;
			try {
				is = Application.LoadAssetFile(__coverPath);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first pass only fills options.outWidth and outHeight without allocating
				// pixels. Those sizes are what computeSampleSize uses.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(is, null, options);
				// The bounds pass consumed the stream, so it is closed here and the asset is
				// opened again for the real decode.
				is.close();
				// Math.max keeps the sample size at least 1, so a zero or negative result from
				// computeSampleSize decodes at full size instead.
				options.inSampleSize = Math.max(1, Application.computeSampleSize(options, -1, 8000000));
				options.inJustDecodeBounds = false;
				is = Application.LoadAssetFile(__coverPath);
				res = BitmapFactory.decodeStream(is, null, options);
				is.close();
			} catch (Exception ex) {
			}
		}
		return res;
	}

	public String getCoverPath() {
		return __coverPath;
	}

	/**
	 * Returns the list this singleton stores, so a caller that changes it changes what every other
	 * caller sees.
	 */
	public ArrayList<HashMap<String, String>> getCustomConfig() {
		return __customConfig;
	}

	public String getDescription() {
		return __description;
	}

	public String getIn_Author() {
		return __in_Author;
	}

	public String getIn_BitmapOOM() {
		return __in_BitmapOOM;
	}

	public String getIn_Blog() {
		return __in_Blog;
	}

	public String getIn_Cancel() {
		return __in_Cancel;
	}

	public String getIn_Contact() {
		return __in_Contact;
	}

	public String getIn_Cover() {
		return __in_Cover;
	}

	public String getIn_Delete_Bookmark() {
		return __in_delete_bookmark;
	}

	public String getIn_Description() {
		return __in_Description;
	}

	public String getIn_Error() {
		return __in_Error;
	}

	public String getIn_FirstPage() {
		return __in_FirstPage;
	}

	public String getIn_InputNumber() {
		return __in_InputNumber;
	}

	public String getIn_LastPage() {
		return __in_LastPage;
	}

	public String getIn_Need_Title() {
		return __in_need_title;
	}

	public String getIn_NextNotReady() {
		return __in_NextNotReady;
	}

	public String getIn_NoNumber() {
		return __in_NoNumber;
	}

	public String getIn_NoSDCard() {
		return __in_NoSDCard;
	}

	public String getIn_Ok() {
		return __in_Ok;
	}

	public String getIn_Return() {
		return __in_Return;
	}

	public String getIn_Start() {
		return __in_Start;
	}

	public String getIn_Title_Add_Bookmark() {
		return __in_title_add_bookmark;
	}

	public String getIn_Title_Bookmark() {
		return __in_title_bookmark;
	}

	public String getIn_Website() {
		return __in_Website;
	}

	public Boolean getLockOrientation() {
		return __lockOrientation;
	}
	
	public Boolean getNeedAudio() {
		return __needAudio;
	}

	public int getOrientationType() {
		return __orientationType;
	}

	/**
	 * Example: for R.string.button_ok with __in_Ok set to "Yes" the result is "Yes"; with __in_Ok
	 * empty it is the resource's own text. The resource is looked up for every id, even ids the
	 * switch then discards.
	 */
	public String getValueOfString(int id) {
		// Configured text overrides the resource text when it is not empty;
		// unknown ids give an empty string.
		String res = getResourceValue(id);
		switch (id) {
		case R.string.button_start:
			if (!__in_Start.equals("")) {
				res = __in_Start;
			}
			break;
		case R.string.button_ok:
			if (!__in_Ok.equals("")) {
				res = __in_Ok;
			}
			break;
		case R.string.button_cancel:
			if (!__in_Cancel.equals("")) {
				res = __in_Cancel;
			}
			break;
		case R.string.button_return:
			if (!__in_Return.equals("")) {
				res = __in_Return;
			}
			break;
		case R.string.first_page:
			if (!__in_FirstPage.equals("")) {
				res = __in_FirstPage;
			}
			break;
		case R.string.last_page:
			if (!__in_LastPage.equals("")) {
				res = __in_LastPage;
			}
			break;
		case R.string.bitmap_outoutmemory:
			if (!__in_BitmapOOM.equals("")) {
				res = __in_BitmapOOM;
			}
			break;
		case R.string.page_not_ready:
			if (!__in_NextNotReady.equals("")) {
				res = __in_NextNotReady;
			}
			break;
		case R.string.input_page:
			if (!__in_InputNumber.equals("")) {
				res = __in_InputNumber;
			}
			break;
		case R.string.error_title:
			if (!__in_Error.equals("")) {
				res = __in_Error;
			}
			break;
		case R.string.error_need_sdcard:
			if (!__in_NoSDCard.equals("")) {
				res = __in_NoSDCard;
			}
			break;
		case R.string.error_linkedpage:
			if (!__in_NoNumber.equals("")) {
				res = __in_NoNumber;
			}
			break;
		case R.string.button_author:
			if (!__in_Author.equals("")) {
				res = __in_Author;
			}
			break;
		case R.string.button_cover:
			if (!__in_Cover.equals("")) {
				res = __in_Cover;
			}
			break;
		case R.string.button_blog:
			if (!__in_Blog.equals("")) {
				res = __in_Blog;
			}
			break;
		case R.string.button_contact:
			if (!__in_Contact.equals("")) {
				res = __in_Contact;
			}
			break;
		case R.string.title_website:
			if (!__in_Website.equals("")) {
				res = __in_Website;
			}
			break;
		case R.string.title_desc:
			if (!__in_Description.equals("")) {
				res = __in_Description;
			}
			break;
		case R.string.title_bookmark:
			if (!__in_title_bookmark.equals("")) {
				res = __in_title_bookmark;
			}
			break;
		case R.string.title_add_bookmark:
			if (!__in_title_add_bookmark.equals("")) {
				res = __in_title_add_bookmark;
			}
			break;
		case R.string.delete_bookmark:
			if (!__in_delete_bookmark.equals("")) {
				res = __in_delete_bookmark;
			}
			break;
		case R.string.need_title:
			if (!__in_need_title.equals("")) {
				res = __in_need_title;
			}
			break;
		// An id not listed above gives "" even when the resource exists, since the value fetched
		// before the switch is replaced.
		default:
			res = "";
			break;
		}
		return res;
	}

	public String getWebsite() {
		return __website;
	}

	public boolean isAddCover() {
		return __addCover;
	}

	public boolean isShowAuthor() {
		return __showAuthor;
	}

	public boolean isShowBlog() {
		return __showBlog;
	}

	public boolean isShowContact() {
		return __showContact;
	}

	/**
	 * Only direct children of the root element are examined. When a tag appears twice, the later
	 * one wins. Any exception ends the loop silently, so fields set before the failure keep their
	 * file values and the rest keep their defaults.
	 */
	public void loadFromFile() {
		if (__loaded) {
			return;
		}
		// Set first so that neither a second call nor the constructor's own call parses the file
		// again.
		__loaded = true;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputStream in = Application.LoadAssetFile("cover.xml");
			Document doc = db.parse(in);
			in.close();
			Element element = doc.getDocumentElement();
			NodeList nl = element.getChildNodes();
			// Each child, including whitespace text nodes, goes through every name test. Nodes
			// that match none are simply ignored.
			if (nl != null) {
				for (int i = 0; i < nl.getLength(); i++) {
					Node node = nl.item(i);
					if (node.getNodeName().equalsIgnoreCase("addCover")) {
						// Boolean.parseBoolean yields true only for "true" in any case. Any other
						// text, including an empty element, sets the flag to false.
						__addCover = Boolean.parseBoolean(getNodeValue(node));
					}
					if (node.getNodeName().equalsIgnoreCase("showAuthor")) {
						__showAuthor = Boolean.parseBoolean(getNodeValue(node));
					}
					if (node.getNodeName().equalsIgnoreCase("showBlog")) {
						__showBlog = Boolean.parseBoolean(getNodeValue(node));
					}
					if (node.getNodeName().equalsIgnoreCase("showContact")) {
						__showContact = Boolean
								.parseBoolean(getNodeValue(node));
					}

					if (node.getNodeName().equalsIgnoreCase("coverImage")) {
						__coverPath = getNodeValue(node);
					}

					if (node.getNodeName().equalsIgnoreCase("lockOrientation")) {
						__lockOrientation = Boolean
								.parseBoolean(getNodeValue(node));
					}

					if (node.getNodeName().equalsIgnoreCase("orientationType")) {
						__orientationType = Integer
								.parseInt(getNodeValue(node));
					}

					if (node.getNodeName().equalsIgnoreCase("needAudio")) {
						__needAudio = Boolean
								.parseBoolean(getNodeValue(node));
					}
					// Names here are the children of "international" only. An "author", "website"
					// or "description" under it sets the __in_ label fields, not the top-level
					// __author, __website or __description.
					if (node.getNodeName().equalsIgnoreCase("international")) {
						NodeList childs = node.getChildNodes();
						if (childs != null) {
							for (int j = 0; j < childs.getLength(); j++) {
								Node chdNode = childs.item(j);
								if (chdNode.getNodeName()
										.equalsIgnoreCase("start")) {
									__in_Start = getNodeValue(chdNode);
								}
								if (chdNode.getNodeName().equalsIgnoreCase(
										"bookmark")) {
									__in_title_bookmark = getNodeValue(chdNode);
								}
								if (chdNode.getNodeName().equalsIgnoreCase(
										"addbookmark")) {
									__in_title_add_bookmark = getNodeValue(chdNode);
								}
								if (chdNode.getNodeName().equalsIgnoreCase(
										"delbookmark")) {
									__in_delete_bookmark = getNodeValue(chdNode);
								}
								if (chdNode.getNodeName().equalsIgnoreCase(
										"needtitle")) {
									__in_need_title = getNodeValue(chdNode);
								}
								
								if (chdNode.getNodeName()
										.equalsIgnoreCase("ok")) {
									__in_Ok = getNodeValue(chdNode);
								}
								if (chdNode.getNodeName().equalsIgnoreCase(
										"cancel")) {
									__in_Cancel = getNodeValue(chdNode);
								}
								if (chdNode.getNodeName().equalsIgnoreCase(
										"return")) {
									__in_Return = getNodeValue(chdNode);
								}
								if (chdNode.getNodeName()
										.equalsIgnoreCase("cover")) {
									__in_Cover = getNodeValue(chdNode);
								}
								if (chdNode.getNodeName().equalsIgnoreCase(
										"author")) {
									__in_Author = getNodeValue(chdNode);
								}
								if (chdNode.getNodeName()
										.equalsIgnoreCase("blog")) {
									__in_Blog = getNodeValue(chdNode);
								}
								if (chdNode.getNodeName().equalsIgnoreCase(
										"contact")) {
									__in_Contact = getNodeValue(chdNode);
								}
								if (chdNode.getNodeName().equalsIgnoreCase(
										"website")) {
									__in_Website = getNodeValue(chdNode);
								}
								if (chdNode.getNodeName().equalsIgnoreCase(
										"description")) {
									__in_Description = getNodeValue(chdNode);
								}
								if (chdNode.getNodeName().equalsIgnoreCase(
										"firstpage")) {
									__in_FirstPage = getNodeValue(chdNode);
								}
								if (chdNode.getNodeName().equalsIgnoreCase(
										"lastpage")) {
									__in_LastPage = getNodeValue(chdNode);
								}
								if (chdNode.getNodeName().equalsIgnoreCase(
										"bitmapoom")) {
									__in_BitmapOOM = getNodeValue(chdNode);
								}
								if (chdNode.getNodeName().equalsIgnoreCase(
										"nextnotready")) {
									__in_NextNotReady = getNodeValue(chdNode);
								}
								if (chdNode.getNodeName().equalsIgnoreCase(
										"error")) {
									__in_Error = getNodeValue(chdNode);
								}
								if (chdNode.getNodeName().equalsIgnoreCase(
										"inputnumber")) {
									__in_InputNumber = getNodeValue(chdNode);
								}
								if (chdNode.getNodeName().equalsIgnoreCase(
										"nosdcard")) {
									__in_NoSDCard = getNodeValue(chdNode);
								}
								if (chdNode.getNodeName().equalsIgnoreCase(
										"nonumber")) {
									__in_NoNumber = getNodeValue(chdNode);
								}
							}
						}
					}

					// Top-level "author", "website" and "description" are content values. The same
					// names under "international" were already handled above as labels.
					if (node.getNodeName().equalsIgnoreCase("author")) {
						__author = getNodeValue(node);
					}
					if (node.getNodeName().equalsIgnoreCase("website")) {
						__website = getNodeValue(node);
					}
					if (node.getNodeName().equalsIgnoreCase("description")) {
						__description = getNodeValue(node);
						// The parser decodes entities, so the file writes the break as &lt;br&gt;;
						// "a&lt;br&gt;b" becomes "a\nb". The pattern has no regex metacharacters,
						// so it matches literally.
						__description = __description.replaceAll("<br>", "\n");
					}

					// Example: <property key="Issue" value="Weekly"/> adds a map with author_title
					// "Issue" and author_content "Weekly\n". The newline is always appended to the
					// value.
					if (node.getNodeName().equalsIgnoreCase("custom")) {
						NodeList childs = node.getChildNodes();
						if (childs != null) {
							// Clearing before refilling means a second "custom" element replaces
							// the entries of the first instead of adding to them.
							__customConfig.clear();
							for (int j = 0; j < childs.getLength(); j++) {
								Node chdNode = childs.item(j);
								if (chdNode.getNodeName().equalsIgnoreCase(
										"property")) {
									String title = getAttrValue(chdNode, "key");
									String content = getAttrValue(chdNode,
											"value") + "\n";
									HashMap<String, String> mp = new HashMap<String, String>();
									mp.put("author_content", content);
									mp.put("author_title", title);
									__customConfig.add(mp);
								}
							}
						}
					}

					if (node.getNodeName().equalsIgnoreCase("coverImage")) {
						__coverPath = getNodeValue(node);
					}
					if (node.getNodeName().equalsIgnoreCase("coverImage")) {
						__coverPath = getNodeValue(node);
					}
					if (node.getNodeName().equalsIgnoreCase("coverImage")) {
						__coverPath = getNodeValue(node);
					}

					// Both are plain text stored as written, apart from whitespace handling in
					// getNodeValue.
					if (node.getNodeName().equalsIgnoreCase("blogurl")) {
						__blog_url = getNodeValue(node);
					}
					if (node.getNodeName().equalsIgnoreCase("contactemail")) {
						__contact_email = getNodeValue(node);
					}

				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Setters change the in-memory values only. Nothing is written back to cover.xml, and calling
	 * loadFromFile again does nothing once __loaded is true, so set values are not overwritten by
	 * the file.
	 */
	public void setAddCover(boolean addCover) {
		__addCover = addCover;
	}

	public void setAuthor(String author) {
		this.__author = author;
	}

	public void setBlog_url(String blog_url) {
		this.__blog_url = blog_url;
	}

	public void setContact_email(String contact_email) {
		this.__contact_email = contact_email;
	}

	public void setCoverPath(String coverPath) {
		this.__coverPath = coverPath;
	}

	public void setDescription(String description) {
		this.__description = description;
	}

	public void setIn_Author(String author) {
		__in_Author = author;
	}

	public void setIn_BitmapOOM(String bitmapOOM) {
		__in_BitmapOOM = bitmapOOM;
	}

	public void setIn_Blog(String blog) {
		__in_Blog = blog;
	}

	public void setIn_Cancel(String cancel) {
		__in_Cancel = cancel;
	}

	public void setIn_Contact(String contact) {
		__in_Contact = contact;
	}

	public void setIn_Cover(String cover) {
		__in_Cover = cover;
	}

	public void setIn_Delete_Bookmark(String delBookMark) {
		__in_delete_bookmark = delBookMark;
	}

	public void setIn_Description(String description) {
		__in_Description = description;
	}

	public void setIn_Error(String error) {
		__in_Error = error;
	}

	public void setIn_FirstPage(String firstPage) {
		__in_FirstPage = firstPage;
	}

	public void setIn_InputNumber(String inputNumber) {
		__in_InputNumber = inputNumber;
	}

	public void setIn_LastPage(String lastPage) {
		this.__in_LastPage = lastPage;
	}

	public void setIn_Need_Title(String __in_need_title) {
		this.__in_need_title = __in_need_title;
	}

	public void setIn_NextNotReady(String nextNotReady) {
		__in_NextNotReady = nextNotReady;
	}

	public void setIn_NoNumber(String noNumber) {
		__in_NoNumber = noNumber;
	}

	public void setIn_NoSDCard(String noSDCard) {
		__in_NoSDCard = noSDCard;
	}

	public void setIn_Ok(String ok) {
		__in_Ok = ok;
	}

	public void setIn_Return(String returnStr) {
		__in_Return = returnStr;
	}

	public void setIn_Start(String start) {
		this.__in_Start = start;
	}

	public void setIn_Title_Add_Bookmark(String titleAddBookMark) {
		__in_title_add_bookmark = titleAddBookMark;
	}

	public void setIn_Title_Bookmark(String titleBookMark) {
		__in_title_bookmark = titleBookMark;
	}

	public void setIn_Website(String website) {
		__in_Website = website;
	}

	/**
	 * Accepts null. getLockOrientation then returns null, and unboxing that to a boolean throws
	 * NullPointerException.
	 */
	public void setLockOrientation(Boolean lockOrientation) {
		__lockOrientation = lockOrientation;
	}
	
	/**
	 * Also takes a boxed Boolean, so the same null rule applies to getNeedAudio.
	 */
	public void setNeedAudio(Boolean needAudio) {
		__needAudio = needAudio;
	}

	/**
	 * No range is checked here or when parsing, so any int is stored as given.
	 */
	public void setOrientationType(int orientationType) {
		__orientationType = orientationType;
	}

	public void setShowAuthor(boolean showAuthor) {
		__showAuthor = showAuthor;
	}

	public void setShowBlog(boolean showBlog) {
		__showBlog = showBlog;
	}

	public void setShowContact(boolean showContact) {
		__showContact = showContact;
	}

	public void setWebsite(String website) {
		this.__website = website;
	}

}
