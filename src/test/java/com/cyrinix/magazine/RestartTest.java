/*
 * Checks that a restarted reader reopens where it was left: on the second image, with the toolbar
 * hidden, and with mute set so that the new start creates no media player. Between the runs it
 * clears the ImageResource singleton and the page index, as a new process would, so that only the
 * stored preferences carry over.
 */
package com.cyrinix.magazine;

import android.view.View;

import com.cyrinix.magazine.main.R;
import com.cyrinix.magazine.util.MagazineConfig;
import com.cyrinix.magazine.view.ImageResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port")
public class RestartTest extends ReaderTestBase {

	@Test
	public void reopensOnTheLastPageWithToolbarAndMuteAsLeft() throws Exception {
		startReader();
		click(R.id.btn_next);
		waitForLabel("2 / 7");
		// Mute is set before leaving, and a tap at the centre, a third of the way down, hides the
		// toolbar.
		click(R.id.btn_mute);
		View page = activity.findViewById(R.id.main_singleview);
		tap(page, page.getWidth() / 2, page.getHeight() / 3);
		controller.pause().stop().destroy();

		// a new process: only the preferences are left
		setStatic(ImageResource.class, "__resource", null);
		MagazineConfig.pageIndex = 0;
		// count is taken before the restart; an equal count afterwards means the new start created
		// no player.
		int count = players.size();
		startReader();
		assertEquals("2 / 7", label());
		assertEquals(View.GONE, activity.findViewById(R.id.btn_next).getVisibility());
		assertEquals(count, players.size());
	}
}
