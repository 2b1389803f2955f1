package com.cyrinix.magazine;

import android.widget.TextView;

import com.cyrinix.magazine.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class LandscapeStartTest extends ReaderTestBase {

	@Test
	public void opensOnTheFirstSpreadWithItsLabel() {
		startReader();
		TextView label = (TextView) activity.findViewById(R.id.text_index);
		assertEquals("1 / 7", label.getText().toString());
	}
}
