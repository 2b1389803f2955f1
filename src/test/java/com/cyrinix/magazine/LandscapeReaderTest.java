package com.cyrinix.magazine;

import com.cyrinix.magazine.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class LandscapeReaderTest extends ReaderTestBase {

	@Test
	public void nextAndBackButtonsTurnSpreads() throws Exception {
		startReader();
		click(R.id.btn_next);
		waitForLabel("2-3 / 7");
		click(R.id.btn_next);
		waitForLabel("4-5 / 7");
		click(R.id.btn_back);
		waitForLabel("2-3 / 7");
		click(R.id.btn_back);
		waitForLabel("1 / 7");
		click(R.id.btn_back);
		idle();
		assertEquals("This is the first page", ShadowToast.getTextOfLatestToast());
	}
}
