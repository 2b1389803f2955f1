package com.cyrinix.magazine;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/**
 * The host's part: Robolectric's own TabActivity shadow hands out an empty TabHost of its own,
 * which has no tab widget. This one leaves TabActivity's real code in place.
 */
@Implements(TabActivity.class)
public class ShadowPlainTabActivity extends ShadowActivityGroup {
}
