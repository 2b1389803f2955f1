/*
 * Adapter that builds a new BorderImageView for each position, gives it an image index and shows
 * that image's thumbnail. When none is returned, it shows the application's placeholder thumbnail
 * instead. The index list is simply 0 to size minus 1, read in reverse when the text direction is
 * not 0.
 */
package com.cyrinix.magazine.view;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyrinix.magazine.util.Application;

public class ThumbnailAdapter extends BaseAdapter {

	private int[] imageIndexs;
	
	public ThumbnailAdapter(int size) {
		imageIndexs = new int[size];
		
		for (int i = 0; i < size; i++) {
			imageIndexs[i] = i;
		}
	}
	
	public int getCount() {
		return imageIndexs.length;
	}
	
	/**
	 * With 10 items and a non-zero direction, position 0 maps to index 9 and position 9 to index
	 * 0.
	 */
	public Object getItem(int position) {
		if(Application.getTextDirection() == 0){
			return imageIndexs[position];
		}else{
			return imageIndexs[getCount() - position - 1];
		}
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View covertView, ViewGroup parent) {
		BorderImageView imageView = new BorderImageView(parent.getContext());
		
		int imageIndex = Integer.parseInt(getItem(position).toString());
		imageView.setIndex(imageIndex);
		
		Bitmap bitmap = ImageResource.Instance().getThumbnail(imageIndex);
		if (null == bitmap) {
			bitmap = Application.loadThumbnailBitmap();
		}

		imageView.setImageBitmap(bitmap);
		
		return imageView;
	}

}
