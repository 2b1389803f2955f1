/*
 * Stand-in for the outside YouTube player activity, which can't be had here. It takes the
 * ytv://VIDEO_ID intent and shows the id; it plays nothing.
 */
package com.keyes.youtube;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class OpenYouTubePlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		Uri uri = getIntent().getData();
		text.setText("YouTube video " + (uri == null ? "" : uri.getHost()));
		setContentView(text);
	}
}
