/*
 * Walks one bookmark through its whole life: adding, keeping it across a restart, listing it,
 * opening it and deleting it. Validation is driven through the add dialog's positive button. To
 * test the restart, the test tears down the activity and clears the ImageResource singleton. The
 * list screen is built from the intent the reader started for a result, and the same intent sends
 * the chosen row back to the reader.
 */
package com.cyrinix.magazine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrinix.magazine.main.BookMarkActivity;
import com.cyrinix.magazine.main.R;
import com.cyrinix.magazine.util.MagazineConfig;
import com.cyrinix.magazine.view.ImageResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port")
public class BookmarkTest extends ReaderTestBase {

	@Test
	public void addListOpenAndDeleteABookmark() throws Exception {
		// Index 3 is shown as "4 / 7" because the label counts from one.
		MagazineConfig.setImageIndex(3);
		startReader();
		assertEquals("4 / 7", label());

		// an empty title keeps the dialog open with a red message
		click(R.id.btn_addbookmark);
		AlertDialog dialog = latestDialog();
		EditText input = (EditText) shadowOf(dialog).getView();
		// Pressing OK with an empty field shows the error text inside the field itself.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Please enter a title", input.getText().toString());
		assertEquals(Color.RED, input.getCurrentTextColor());
		// A decor view that still has a parent means the dialog stayed on screen.
		assertNotNull(dialog.getWindow().getDecorView().getParent());
		assertEquals(0, activity.__bookdb.configCount());
		// the message is no title
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, activity.__bookdb.configCount());

		input.setText("Rivers");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, activity.__bookdb.configCount());

		// kept across a restart
		controller.pause().stop().destroy();
		// Clearing the singleton means the count checked below cannot come from the instance that
		// already held the bookmark in memory.
		setStatic(ImageResource.class, "__resource", null);
		startReader();
		assertEquals(1, ImageResource.Instance().__bookmarkInfos.size());

		click(R.id.btn_bookmark);
		Intent listIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
		BookMarkActivity list = Robolectric.buildActivity(BookMarkActivity.class, listIntent).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.result_content);
		assertEquals(1, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		// The title comes from the saved index 3, so it reads "Page 4".
		assertEquals("Page 4", ((TextView) row.findViewById(R.id.item_title)).getText().toString());
		assertEquals("Rivers", ((TextView) row.findViewById(R.id.item_text)).getText().toString());

		// opening it jumps to its page
		click(R.id.btn_next);
		waitForLabel("5 / 7");
		rows.performItemClick(row, 0, rows.getAdapter().getItemId(0));
		Intent result = shadowOf(list).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		shadowOf(activity).receiveResult(listIntent, Activity.RESULT_OK, result);
		idle();
		assertEquals("4 / 7", label());

		// deleting asks first
		row.findViewById(R.id.item_trash).performClick();
		latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, activity.__bookdb.configCount());
		assertEquals(0, rows.getAdapter().getCount());
	}
}
