/*
 * Swaps in a TabHost shadow that overrides nothing, so TabHost calls reach the framework's own
 * code.
 */
package com.cyrinix.magazine;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part: Robolectric's own TabHost and TabSpec shadows only record the specs, so no tab
 * widget is built and no tab content is hidden. These leave the real TabHost code in place.
 */
@Implements(TabHost.class)
public class ShadowPlainTabHost extends ShadowViewGroup {

	/**
	 * The same empty shadow for TabHost.TabSpec, so specs also keep their framework code.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class ShadowPlainTabSpec {
	}
}
