/*
 * Binds the shared bookmark list to rows that show a title, some text and a delete button. Each
 * button carries its bookmark's index; tapping it opens a confirm dialog on
 * Application.bookmarkActivity, and OK removes the bookmark from the in-memory list and the
 * database by that index, then asks the activity to rebuild its adapter. Positions are read from
 * ImageResource's bookmark list while the count comes from the list given to the constructor, so
 * both must be the same list, as BookMarkActivity passes.
 */
package com.cyrinix.magazine.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrinix.magazine.util.Application;
import com.cyrinix.magazine.util.CoverConfig;
import com.cyrinix.magazine.view.AdvanceImageView;
import com.cyrinix.magazine.view.ImageResource;

import java.util.ArrayList;
import java.util.List;

public class BookMarkAdapter<T> extends BaseAdapter {
	    
	    private LayoutInflater __inflater;
	    private List<T> __data ;
	    /**
	     * Layout resource inflated for each new row.
	     */
	    private int __itemSource = 0;
	    View.OnClickListener[] __trash = new View.OnClickListener[100];
	    /**
	     * Set by the last tapped delete button and read when OK is pressed, so the dialog deletes
	     * the bookmark of the button that opened it.
	     */
	    AdvanceImageView __eventSource = null;

	    private View.OnClickListener __deleteBookmarkClick = new View.OnClickListener(){
	    	public void onClick(final View arg0) {
	    		__eventSource = (AdvanceImageView)arg0;
	      		AlertDialog.Builder builder = new AlertDialog.Builder(Application.bookmarkActivity);
	      		builder.setTitle(CoverConfig.Instance().getValueOfString(R.string.delete_bookmark));
	      		builder.setPositiveButton(CoverConfig.Instance().getValueOfString(R.string.button_ok), 
		      				new DialogInterface.OnClickListener(){

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									
				            		try {
												// Both deletes use the same index; if either throws,
												// the exception is dropped and the list is not
												// refreshed.
												ImageResource.Instance().deleteBookMarkList(__eventSource.getIndex());
												ImageResource.Instance().deleteBookDB(__eventSource.getIndex());
												refreshList();
				            		} catch (Exception e) {}
									
								}
		      			
		      		});
		      		
		      		builder.setNegativeButton(CoverConfig.Instance().getValueOfString(R.string.button_cancel), new DialogInterface.OnClickListener(){
	
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
		      	
		      		});
	      		
		      	builder.show();
		      	
	    	}	    	
	    };
	    
	    /**
	     * The ID parameter is the row layout, not a text view; objects is kept as given, so later
	     * changes to that list show in the count.
	     */
	    public BookMarkAdapter(Context context, int textViewResourceId, ArrayList<T> objects) {
	        __inflater = LayoutInflater.from(context);
	        __itemSource = textViewResourceId;
	        __data = objects;
	    }
	    
	    public int getCount() {
	        return __data.size();
	    }

	    public Object getItem(int position) {
	        return __data.get(position);
	    }

	    /**
	     * Returns the bookmark's own index, which BookMarkActivity puts in its result, not the row
	     * position.
	     */
	    public long getItemId(int position) {
	        return ImageResource.Instance().__bookmarkInfos.get(position).getIndex();
	    }
	    
	    public View getView(int position, View convertView, ViewGroup parent) {
	        BookMarkItemViews holder;
	        final int __bookMarkIndex = ImageResource.Instance().__bookmarkInfos.get(position).getIndex();
	        
	        if (convertView == null) {
	            holder = new BookMarkItemViews();
	            // Inflated without a parent; the child views are found once and kept in the holder
	            // tag for reuse.
	            convertView = __inflater.inflate(__itemSource, null);

	            holder.view_logo = (ImageView) convertView.findViewById(R.id.item_logo);
	            holder.view_title = (TextView) convertView.findViewById(R.id.item_title);
	            holder.view_text = (TextView) convertView.findViewById(R.id.item_text);
	            holder.view_trash = (AdvanceImageView) convertView.findViewById(R.id.item_trash);
	            
	            // One listener serves every row; it tells rows apart by the index set on the
	            // clicked view.
	            holder.view_trash.setOnClickListener(__deleteBookmarkClick);
	            convertView.setTag(holder);
	            
	        } else {
	            holder = (BookMarkItemViews) convertView.getTag();
	        }

	        // recycled rows must point the trash button at the current bookmark
	        holder.view_trash.setIndex(__bookMarkIndex);

	        holder.view_title.setText((ImageResource.Instance().__bookmarkInfos.get(position)).getTitle());
		    String _text = (ImageResource.Instance().__bookmarkInfos.get(position)).getText();
		    holder.view_text.setText(_text);
	    
	        return convertView;
	    }
	    
	    /**
	     * Rebuilds the adapter through the registered activity, which must still exist.
	     */
	    public void refreshList(){
	    	Application.bookmarkActivity.getBookmarkResult();
	    }
	    
	    final class BookMarkItemViews {
	        public ImageView view_logo;
	        public TextView view_title;
	        public AdvanceImageView view_trash;
	        public TextView view_text;
	    }
}
