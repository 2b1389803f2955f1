/*
 * Adapter for single pages. Each position maps to a page index, reversed when the text direction
 * is not 0. A new BorderImageView in single mode shows that page's thumbnail, labelled with its
 * number, or the placeholder thumbnail if ImageResource returns none.
 */
package com.cyrinix.magazine.view;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyrinix.magazine.util.Application;

public class ThumbnailSingleAdapter extends BaseAdapter {

	private int[] pageIndexs;
	
	public ThumbnailSingleAdapter(int size) {
		pageIndexs = new int[size];
		
		for (int i = 0; i < size; i++) {
			pageIndexs[i] = i;
		}
	}
	
	public int getCount() {
		return pageIndexs.length;
	}
	
	public Object getItem(int position) {
		
		if(Application.getTextDirection() == 0){
			return pageIndexs[position];
		}else{
			return pageIndexs[getCount() - position - 1];
		}
	}
	
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View covertView, ViewGroup parent) {
		BorderImageView imageView = new BorderImageView(parent.getContext());
		imageView.isDoubleView(false);
		
		//重新取出頁碼
		int pageIndex = Integer.parseInt(getItem(position).toString());
		Bitmap bitmap = null;
		
		// The page index is passed directly as the thumbnail index, without the page-to-image
		// mapping the double adapter uses.
		bitmap = ImageResource.Instance().getThumbnail(pageIndex);
		imageView.setIndex(pageIndex);
		
        if (null == bitmap) {
        	bitmap = Application.loadThumbnailBitmap();
        }

        imageView.setImageBitmap(bitmap);
		
		return imageView;
	}

}
