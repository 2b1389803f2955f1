/*
 * Drives the cover screen that the reader launches on its first start. A test captures the started
 * intent, builds the cover from it, and checks the tab labels, which tab content shows, the texts
 * read from cover.xml, the back key in the blog tab, and the return button the cover gets when
 * reopened through the about button. The second test changes CoverConfig's singleton after the
 * reader has started and before the cover is built, so the cover reads the altered flags.
 * ReaderTestBase clears that singleton before each test, so the change reaches no other test.
 */
package com.cyrinix.magazine;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.cyrinix.magazine.main.CoverActivity;
import com.cyrinix.magazine.main.R;
import com.cyrinix.magazine.util.CoverConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port")
public class CoverTest extends ReaderTestBase {

	@Test
	public void shownOnFirstStartWithTabsFromCoverXml() throws Exception {
		startReader();
		// getNextStartedActivity takes the intent out of the shadow's queue, so a later call
		// returns only activities started after it; the null check after the restart relies on
		// this.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(CoverActivity.class.getName(), intent.getComponent().getClassName());
		// Robolectric records started activities but does not launch them, so the cover is built
		// by hand from the captured intent, and setup runs it through create, start and resume.
		CoverActivity cover = Robolectric.buildActivity(CoverActivity.class, intent).setup().get();
		TabHost tabs = cover.getTabHost();
		assertEquals(Arrays.asList("Cover", "Author", "Blog", "Contact"), labels(tabs));
		// shownTabs checks all four content views, so a list holding only the cover id also proves
		// the other three are hidden while the first tab is current.
		assertEquals(Arrays.asList(R.id.tab_cover), shownTabs(cover));
		tabs.setCurrentTab(1);
		assertEquals(Arrays.asList(R.id.tab_author), shownTabs(cover));
		assertEquals("Read now", ((TextView) cover.findViewById(R.id.start_button)).getText().toString());
		ListView author = (ListView) cover.findViewById(R.id.author_content);
		assertEquals(4, author.getAdapter().getCount());
		// Index 3 is the last of the four author rows, the custom entry from cover.xml, which the
		// adapter holds as a map keyed by author_title.
		Map<?, ?> custom = (Map<?, ?>) author.getAdapter().getItem(3);
		assertEquals("Issue", custom.get("author_title"));
		assertEquals("editor@example.org", ((TextView) cover.findViewById(R.id.contact_user_email)).getText().toString());

		// back steps through the blog's history before it leaves
		tabs.setCurrentTabByTag("Blog");
		WebView blog = (WebView) cover.findViewById(R.id.blog_content);
		ShadowWebView web = shadowOf(blog);
		assertEquals("file:///android_asset/blog.html", web.getLastLoadedUrl());
		// ShadowWebView lets the test choose whether the page has history: with history, back must
		// call goBack exactly once and leave the cover open; without it, the same key finishes the
		// cover.
		web.setCanGoBack(true);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		cover.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, web.getGoBackInvocations());
		assertFalse(cover.isFinishing());
		web.setCanGoBack(false);
		cover.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(cover.isFinishing());

		// not again by itself; the about button brings it back with a return button
		controller.pause().stop().destroy();
		startReader();
		assertNull(shadowOf(activity).getNextStartedActivity());
		click(R.id.btn_about);
		intent = shadowOf(activity).getNextStartedActivity();
		cover = Robolectric.buildActivity(CoverActivity.class, intent).setup().get();
		TextView start = (TextView) cover.findViewById(R.id.start_button);
		// Opened from the about button, the start button reads Return rather than the cover.xml
		// label, and clicking it finishes the cover.
		assertEquals("Return", start.getText().toString());
		start.performClick();
		assertTrue(cover.isFinishing());
	}

	@Test
	public void tabsThatCoverXmlLeavesOutAreHidden() {
		startReader();
		// The flags are set on the singleton that the running reader already loaded; the cover
		// built afterwards reads them, so Blog and Contact leave the tab bar and the author tab
		// takes the new label.
		CoverConfig.Instance().setShowBlog(false);
		CoverConfig.Instance().setShowContact(false);
		CoverConfig.Instance().setIn_Author("Writer");
		CoverActivity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
		assertEquals(Arrays.asList("Cover", "Writer"), labels(cover.getTabHost()));
		// Left-out tabs lose their label and also have their content set to GONE, rather than
		// merely not being selected.
		assertEquals(View.GONE, cover.findViewById(R.id.tab_blog).getVisibility());
		assertEquals(View.GONE, cover.findViewById(R.id.tab_contact).getVisibility());
	}

	// the labels on the tab bar, in order
	private static List<String> labels(TabHost tabs) {
		// Reads the title TextView of each tab indicator in tab order; this assumes every
		// indicator uses the platform's android.R.id.title view.
		List<String> labels = new ArrayList<>();
		TabWidget bar = tabs.getTabWidget();
		for (int i = 0; i < bar.getTabCount(); i++)
			labels.add(((TextView) bar.getChildTabViewAt(i).findViewById(android.R.id.title)).getText().toString());
		return labels;
	}

	// the tab contents that show
	private static List<Integer> shownTabs(CoverActivity cover) {
		// The ids are checked in a fixed order, so the result keeps that order whichever tab is
		// current.
		List<Integer> shown = new ArrayList<>();
		for (int id : new int[] { R.id.tab_cover, R.id.tab_author, R.id.tab_blog, R.id.tab_contact })
			if (cover.findViewById(id).getVisibility() == View.VISIBLE)
				shown.add(id);
		return shown;
	}
}
