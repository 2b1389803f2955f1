/*
 * Checks how the reader handles the issue's PDF. The asset issue.pdf is copied under the magazine
 * root, copied again when the copy differs, and rendered at the expected size and colours. Without
 * a mounted SD card the reader shows a dialog that closes it. copyIsTheAsset decides sameness by
 * comparing the asset and the copy through MD5File.
 */
package com.cyrinix.magazine;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.cyrinix.magazine.main.R;
import com.cyrinix.magazine.util.Application;
import com.cyrinix.magazine.util.MD5File;
import com.cyrinix.magazine.util.MagazineConfig;
import com.cyrinix.magazine.view.ImageResource;
import com.cyrinix.magazine.view.ImageSinglePageWidget;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port")
public class PdfTest extends ReaderTestBase {

	private boolean copyIsTheAsset() throws Exception {
		File copy = new File(Application.magazineRoot() + "issue.pdf");
		// Returns false when there is no copy; otherwise MD5File compares the contents of the
		// asset stream and the copy's stream.
		return copy.exists() && MD5File.isTheSameFile(activity.getAssets().open("issue.pdf"), new FileInputStream(copy));
	}

	@Test
	public void pdfIsCopiedOpenedAndItsPagesRendered() throws Exception {
		// Starting at image index 1 means one next reaches the third image, whose full render the
		// test then waits for.
		MagazineConfig.setImageIndex(1);
		startReader();
		assertTrue(copyIsTheAsset());
		click(R.id.btn_next);
		waitForLabel("3 / 7");
		// Polls up to 50 times, 50 ms apart, because the full-size image arrives after the label
		// has already changed.
		for (int i = 0; i < 50 && ((Bitmap) getStatic(ImageSinglePageWidget.class, "__mainImage")).getWidth() != 540; i++) {
			Thread.sleep(50);
			idle();
		}
		// the full page: 360 points at 1.5 times, in the PDF's own colours
		Bitmap page = (Bitmap) getStatic(ImageSinglePageWidget.class, "__mainImage");
		assertEquals(540, page.getWidth());
		// The pixel at 270, 700 sits on the horizontal middle of the 540-wide page; each channel
		// may be off by up to 3.
		int pixel = page.getPixel(270, 700);
		assertEquals(229, Color.red(pixel), 3);
		assertEquals(178, Color.blue(pixel), 3);
	}

	@Test
	public void aChangedCopyIsCopiedAgain() throws Exception {
		startReader();
		// The reader is stopped and its copy overwritten with other bytes. Clearing
		// ImageResource's singleton makes the next start read the set-up anew, so that start must
		// notice the mismatch and copy the asset again.
		controller.pause().stop().destroy();
		FileOutputStream out = new FileOutputStream(Application.magazineRoot() + "issue.pdf");
		out.write("not the magazine".getBytes());
		out.close();
		setStatic(ImageResource.class, "__resource", null);
		startReader();
		assertTrue(copyIsTheAsset());
	}

	@Test
	public void withoutAnSdCardAnErrorClosesTheReader() {
		// With storage removed, startup ends in an error dialog; confirming it must finish the
		// activity.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		startReader();
		AlertDialog dialog = latestDialog();
		assertEquals("An SD card is needed to read this magazine", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}
}
