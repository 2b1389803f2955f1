/*
 * A plain holder that the active corner's coordinate code fills for each frame; drawOnFliping
 * clips to these paths in turn.
 */
package com.cyrinix.magazine.util;

import android.graphics.Path;

/**
 * The clip areas of one page flip frame: the back of the turning page, the page that comes
 * into view, the shadow on that page, and what is left of the current page.
 */
public class PageAreas {
	public Path backPath;
	public Path nextPath;
	public Path nextShadowPath;
	public Path mainPath;
}
