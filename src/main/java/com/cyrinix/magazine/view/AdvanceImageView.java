/*
 * An ImageView that also stores an integer index for callers to set and read; the index is -1
 * until setIndex is first called.
 */
package com.cyrinix.magazine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AdvanceImageView extends ImageView {
	
	private int index = -1;
	
	public AdvanceImageView(Context context) {
		super(context);
	}
	
	public AdvanceImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AdvanceImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
	
}
