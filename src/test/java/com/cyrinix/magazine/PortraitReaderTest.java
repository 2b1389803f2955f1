package com.cyrinix.magazine;

import android.content.Intent;
import android.view.View;

import com.cyrinix.magazine.main.R;
import com.cyrinix.magazine.util.MagazineConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port")
public class PortraitReaderTest extends ReaderTestBase {

	private View page() {
		return activity.findViewById(R.id.main_singleview);
	}

	// a point of the page image, as fractions of it, on the screen; the 480x640 page fits the
	// width of the view and is centred in its height
	private float x(double fraction) {
		return (float) (fraction * page().getWidth());
	}

	private float y(double fraction) {
		float zoom = page().getWidth() / 480f;
		return (float) ((page().getHeight() - 640 * zoom) / 2 + fraction * 640 * zoom);
	}

	@Test
	public void opensOnOnePageAndTurnsOneImageAtATime() throws Exception {
		startReader();
		assertEquals("1 / 7", label());
		click(R.id.btn_next);
		waitForLabel("2 / 7");
		click(R.id.btn_next);
		waitForLabel("3 / 7");
		click(R.id.btn_back);
		waitForLabel("2 / 7");
		assertEquals(1, MagazineConfig.getImageIndex());
	}

	@Test
	public void linkOfTypeZeroJumpsToTheImageItNames() throws Exception {
		startReader();
		tap(page(), x(0.5), y(0.7));
		waitForLabel("4 / 7");
	}

	@Test
	public void linkToMinusOneShowsAnErrorAndUrlLinkOpensTheBrowser() throws Exception {
		MagazineConfig.setImageIndex(5);
		startReader();
		assertEquals("6 / 7", label());
		tap(page(), x(0.7), y(0.55));
		assertEquals("The linked page does not exist", ShadowToast.getTextOfLatestToast());
		tap(page(), x(0.25), y(0.55));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.example.org", intent.getDataString());
	}
}
