/*
 * Robolectric test of the search flow. The reader's search button starts SearchActivity for a
 * result, and a query finds one matching sentence. Picking that sentence hands a result back that
 * moves the reader to its page. A second opening checks that the query is remembered and that
 * blank text is ignored. The startReader, click, idle and label helpers and the activity field
 * come from ReaderTestBase.
 */
package com.cyrinix.magazine;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrinix.magazine.main.R;
import com.cyrinix.magazine.main.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port")
public class SearchTest extends ReaderTestBase {

	/**
	 * Builds SearchActivity up to resumed from the given intent, then drains the main looper so
	 * tasks posted while starting have run before any view is read.
	 */
	private SearchActivity openSearch(Intent intent) {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return search;
	}

	@Test
	public void findsTheSentenceOnItsPageAndJumpsThere() throws Exception {
		startReader();
		assertTrue(activity.findViewById(R.id.btn_search).isEnabled());
		click(R.id.btn_search);
		// The reader starts search for a result. This same intent is reused below both to open
		// SearchActivity again and to match the result handed back.
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		SearchActivity search = openSearch(intent);
		((EditText) search.findViewById(R.id.text_search)).setText("sand sea");
		search.findViewById(R.id.btn_search).performClick();
		ListView results = (ListView) search.findViewById(R.id.result_content);
		assertEquals(1, results.getAdapter().getCount());
		View row = results.getAdapter().getView(0, null, results);
		assertEquals("Page 3", ((TextView) row.findViewById(R.id.item_title)).getText().toString());
		CharSequence text = ((TextView) row.findViewById(R.id.item_text)).getText();
		assertEquals("the river carries sand to the sea.", text.toString());
		// Two coloured spans, one for each query word, "sand" and "sea", in the matched sentence.
		assertEquals(2, ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class).length);

		results.performItemClick(row, 0, results.getAdapter().getItemId(0));
		// Robolectric does not route the result back by itself, so the reader is given
		// SearchActivity's result intent by hand, with RESULT_OK.
		shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
		idle();
		// The page label shows the jump to page 3 of 7.
		assertEquals("3 / 7", label());

		// the text comes back next time, and blank text changes nothing
		search = openSearch(intent);
		EditText box = (EditText) search.findViewById(R.id.text_search);
		assertEquals("sand sea", box.getText().toString());
		results = (ListView) search.findViewById(R.id.result_content);
		assertEquals(1, results.getAdapter().getCount());
		// With only spaces, the search must keep the earlier single result rather than clear it or
		// search again.
		box.setText("   ");
		search.findViewById(R.id.btn_search).performClick();
		assertEquals(1, results.getAdapter().getCount());
	}
}
