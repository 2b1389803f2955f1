/*
 * Checks the rules under the reader without starting it, except in the bookmark test.
 * ImageResource and CoverConfig are read from the sample files through their Instance methods. The
 * checks cover the settings those files carry, the mapping between pages and images and its flip
 * steps, search matching and the sentence it returns, and the bookmark database. ReaderTestBase's
 * reset before each test makes every first Instance call read the files anew.
 */
package com.cyrinix.magazine;

import android.graphics.Color;

import com.cyrinix.magazine.embedded.AudioEmbeddedInfo;
import com.cyrinix.magazine.embedded.EmbeddedInfo;
import com.cyrinix.magazine.embedded.LinkEmbeddedInfo;
import com.cyrinix.magazine.embedded.TextEmbeddedInfo;
import com.cyrinix.magazine.main.R;
import com.cyrinix.magazine.util.Application;
import com.cyrinix.magazine.util.CoverConfig;
import com.cyrinix.magazine.util.KMP;
import com.cyrinix.magazine.view.ImageInfo;
import com.cyrinix.magazine.view.ImageResource;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules the jobs rest on: images.xml and cover.xml as read, page and image indexes, search
 * matching and its sentence, and the bookmark store.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends ReaderTestBase {

	@Test
	public void imagesXmlIsReadWithItsRootSettingsAndEmbeddedItems() {
		// Instance reads images.xml on first use, and the root settings then come back through
		// Application's getters.
		ImageResource images = ImageResource.Instance();
		assertTrue(Application.magazineRoot().endsWith("/Sample Magazine/"));
		assertEquals("sample-publisher", Application.getPublishId());
		assertEquals("1", Application.getAdmobPosition());
		assertTrue(Application.getShowThumbnail());
		assertEquals(0, Application.getTextDirection());
		// Seven images fall into four pages: the first page holds a single image and each later
		// page holds two.
		assertEquals(7, images.imageCount());
		assertEquals(4, images.pageCount());
		ImageInfo pdf = images.__images.get(3);
		assertEquals(1, pdf.getImageType());
		assertEquals(1, pdf.getImageIndex());
		assertTrue(images.needSDCard());
		assertTrue(images.needLoadFuzzy(3));
		assertFalse(images.needLoadFuzzy(4));
		assertEquals("river.wav", images.getAudioName(2));
		ArrayList<EmbeddedInfo> first = images.__images.get(0).getEmbedded();
		TextEmbeddedInfo text = (TextEmbeddedInfo) first.get(0);
		// The font colour is an opaque ARGB int, and the back colour equals Color.rgb built from
		// its three parts.
		assertEquals(0xFFCC0000, text.getFontColor());
		assertEquals(Color.rgb(0xFF, 0xF5, 0x9D), text.getBackColor());
		assertTrue(text.getIsBold());
		assertEquals("Welcome to the sample issue", text.getText());
		LinkEmbeddedInfo link = (LinkEmbeddedInfo) first.get(1);
		assertEquals(0, link.getLinkType());
		assertEquals("3", link.getLinkValue());
		assertEquals(0.65, link.getTop(), 1e-9);
		// audio ids count per image
		AudioEmbeddedInfo audio = (AudioEmbeddedInfo) images.__images.get(1).getEmbedded().get(1);
		assertEquals(0, audio.getAudioID());
		assertEquals("song.wav", audio.getAudioValue());
	}

	@Test
	public void pagesAndImagesMapBothWays() {
		ImageResource images = ImageResource.Instance();
		// Page p starts at image imageOfPage[p], and each image maps back to its page, so images 1
		// and 2 are on page 1 and images 5 and 6 on page 3.
		int[] imageOfPage = { 0, 1, 3, 5 };
		for (int page = 0; page < imageOfPage.length; page++)
			assertEquals(imageOfPage[page], images.imageIndex(page));
		int[] pageOfImage = { 0, 1, 1, 2, 2, 3, 3 };
		for (int image = 0; image < pageOfImage.length; image++)
			assertEquals(pageOfImage[image], images.pageIndex(image));
		assertEquals(2, images.autoFlipStep(2, 1));
		assertEquals(1, images.autoFlipStep(1, 0));
		// Going back from image 3 steps -2, to image 1 at the start of the previous page, while
		// going back from image 1 steps -1 to the lone first image. Going forward steps 1 from
		// image 0 and 2 from image 1.
		assertEquals(-1, images.pageStep(1, -1));
		assertEquals(-2, images.pageStep(3, -1));
		assertEquals(2, images.pageStep(1, 1));
		assertEquals(1, images.pageStep(0, 1));
		assertTrue(images.canFlip(5, 1));
		// canFlip is false forward from the last image, 6, and backward from the first.
		assertFalse(images.canFlip(6, 1));
		assertFalse(images.canFlip(0, -1));
		assertTrue(images.canAutoFlip(2, 1));
		assertFalse(images.canAutoFlip(3, 1));
		assertFalse(images.isDoubleEffective(-1));
	}

	private ArrayList<HashMap> search(String words) {
		// loadSearchText runs before each search, so the text is there even on a fresh singleton.
		ImageResource.Instance().loadSearchText();
		return ImageResource.Instance().searchFromPages(words);
	}

	@Test
	public void searchFindsEachPageOnceByItsOwnText() {
		// the white space between the page elements shifts no page
		ArrayList<HashMap> found = search("Tulips");
		// Each hit is a map holding search_page, the image index, search_title, and search_text,
		// the sentence that holds the match. The word page matches all seven images, and page 7 is
		// first found on index 6.
		assertEquals(1, found.size());
		assertEquals(1, found.get(0).get("search_page"));
		assertEquals("Page 2", found.get(0).get("search_title"));
		assertEquals("tulips open early when the nights are warm.", found.get(0).get("search_text").toString().trim());
		assertEquals(7, search("page").size());
		assertEquals(6, search("page 7").get(0).get("search_page"));
	}

	@Test
	public void searchWantsAllWordsInTheirOrder() {
		// All the words must appear, and in the given order: reversing them, or replacing one with
		// another word, finds nothing.
		assertEquals(1, search("sand sea").size());
		assertEquals(0, search("sea sand").size());
		assertEquals(0, search("sand ocean").size());
		// a full stop is looked for as itself, and marked as itself
		assertTrue(search(".").get(0).get("search_text").toString().endsWith("welcome to the sample issue."));
		// a word found after a longer run of its own start
		assertTrue(new KMP("banananas", "ananas").match());
		// the sentence runs from the last stop before the first word to the stop after the last
		assertEquals("a pdf page about mountains.", search("pdf mountains").get(0).get("search_text").toString().trim());
	}

	@Test
	public void coverXmlSetsTabsTextsAndLabels() {
		CoverConfig cover = CoverConfig.Instance();
		// cover.xml turns on every tab and supplies the texts; the content of its single custom
		// entry keeps a trailing newline.
		assertTrue(cover.isAddCover());
		assertTrue(cover.isShowAuthor() && cover.isShowBlog() && cover.isShowContact());
		assertEquals("Jane Writer", cover.getAuthor());
		assertEquals("www.example.org", cover.getWebsite());
		assertEquals("cover.png", cover.getCoverPath());
		assertEquals("editor@example.org", cover.getContact_email());
		assertEquals(1, cover.getCustomConfig().size());
		assertEquals("Spring sample\n", cover.getCustomConfig().get(0).get("author_content"));
		// an international text overrides the resource, the others keep it
		assertEquals("Read now", cover.getValueOfString(R.string.button_start));
		assertEquals("Cancel", cover.getValueOfString(R.string.button_cancel));
		assertTrue(cover.getCoverBitmap().getWidth() > 0);
	}

	@Test
	public void bookmarkStoreKeepsOneBookmarkAPage() {
		startReader();
		// A second bookmark with the same index, 1, is refused, so only two rows are stored.
		assertTrue(activity.__bookdb.insertConfig("Page 2", "first", 1));
		assertFalse(activity.__bookdb.insertConfig("Page 2", "again", 1));
		assertTrue(activity.__bookdb.insertConfig("Page 5", "later", 4));
		assertEquals(2, activity.__bookdb.configCount());
		// The list is emptied before loadBookmark, so it holds only rows read from the database.
		// The first row keeps its text, and the hide flag is set at index 4, the second
		// bookmark's.
		ImageResource.Instance().__bookmarkInfos = new ArrayList<>();
		ImageResource.Instance().loadBookmark();
		assertEquals("first", ImageResource.Instance().__bookmarkInfos.get(0).getText());
		assertTrue(ImageResource.Instance().hideBookmarkBtn[4]);
		// deleteConfig(1) removes one row, leaving one.
		assertTrue(activity.__bookdb.deleteConfig(1));
		assertEquals(1, activity.__bookdb.configCount());
	}
}
