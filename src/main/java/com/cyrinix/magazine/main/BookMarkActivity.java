/*
 * Shows the saved bookmarks in a list and returns the chosen one to the caller. onCreate registers
 * itself in Application.bookmarkActivity, which the list adapter uses as its dialog context and to
 * rebuild the list, then reloads the shared ImageResource bookmark list and binds it. Tapping a
 * row ends the activity with RESULT_OK and the bookmark's index as a string extra; the cancel
 * image ends it with no result set.
 */
package com.cyrinix.magazine.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrinix.magazine.util.Application;
import com.cyrinix.magazine.util.CoverConfig;
import com.cyrinix.magazine.view.ImageResource;

import java.util.ArrayList;

public class BookMarkActivity extends Activity{
	TextView __textBookmark = null;
	ImageView __btnCancel = null;
	ListView __resultContent = null;
	
	private View.OnClickListener __cancelSearch = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};
	
	private AdapterView.OnItemClickListener __resultClick = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Bundle bundle = new Bundle();  
			// The ID comes from BookMarkAdapter.getItemId, which is the bookmark's stored index
			// rather than the row position, so a bookmark with index 7 shown at row 0 returns "7".
			long __bookmarkID = __resultContent.getItemIdAtPosition(position);
			bundle.putString("bookmark_selected_page", Long.toString(__bookmarkID) ); 
			Intent myIntent = new Intent();  
			myIntent.putExtras(bundle); 

			BookMarkActivity.this.setResult(Activity.RESULT_OK, myIntent);
			BookMarkActivity.this.finish();
		}
	};
	

	/**
	 * Builds a fresh adapter over the shared list on each call, so rows added to or removed from
	 * that list show after this runs.
	 */
	public void getBookmarkResult(){
		BookMarkAdapter _bookmarkAdapter = 
			   new BookMarkAdapter<>(
					   this, 
					   R.layout.bookmark_item,
					   ImageResource.Instance().__bookmarkInfos);

		__resultContent.setAdapter(_bookmarkAdapter);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		Application.setFullScreen(this);
		Application.bookmarkActivity = this;
		setContentView(R.layout.bookmark);
		
		ImageResource.Instance().__bookmarkInfos = new ArrayList<>();
		ImageResource.Instance().loadBookmark();
		
		__textBookmark = (TextView)findViewById(R.id.text_bookmark);
		__textBookmark.setText(CoverConfig.Instance().getValueOfString(R.string.title_bookmark));
		__btnCancel = (ImageView)findViewById(R.id.btn_cancel_bookmark);
		__btnCancel.setOnClickListener(__cancelSearch);
		
		__resultContent = (ListView)findViewById(R.id.result_content);
		__resultContent.setOnItemClickListener(__resultClick);
		
		getBookmarkResult();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		getBookmarkResult();
	}
}
