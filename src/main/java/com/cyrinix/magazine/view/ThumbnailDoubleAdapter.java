/*
 * Adapter for two-page spreads. Each position yields a page index, reversed when the text
 * direction is not 0, and ImageResource maps that page to an image index. The first and last
 * images are shown alone and flagged as border pages. Any other image is shown paired with the
 * next one in reading order, and a missing bitmap falls back to the placeholder thumbnail.
 */
package com.cyrinix.magazine.view;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyrinix.magazine.util.Application;

public class ThumbnailDoubleAdapter extends BaseAdapter {

	private int[] pageIndexs;
	
	public ThumbnailDoubleAdapter(int size) {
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
		imageView.isDoubleView(true);
		
		//重新取出頁碼
		int pageIndex = Integer.parseInt(getItem(position).toString());
		//取出圖片
		int imageIndex = ImageResource.Instance().imageIndex(pageIndex);
		Bitmap bitmap = null;
		// Only the first and last image stand alone; image 3 of 10, for example, is paired with
		// image 4, and image 4 comes first when the text direction is 1.
		if (0 == imageIndex || (ImageResource.Instance().imageCount() - 1) == imageIndex) {
			bitmap = ImageResource.Instance().getThumbnail(imageIndex);
			imageView.setIndex(imageIndex);
			imageView.isBorderPage(true);
			
		} else {
			if(Application.getTextDirection() == 1){
				bitmap = ImageResource.Instance().getThumbnail(imageIndex + 1, imageIndex);
			}else{
				bitmap = ImageResource.Instance().getThumbnail(imageIndex, imageIndex + 1);
			}
			imageView.setIndex(imageIndex);
			imageView.isBorderPage(false);
		}
		
        if (null == bitmap) {
        	bitmap = Application.loadThumbnailBitmap();
        }

        imageView.setImageBitmap(bitmap);
		
		return imageView;
	}

}
