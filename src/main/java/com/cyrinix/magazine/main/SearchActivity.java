/*
 * Runs the search screen: the typed query is matched with
 * ImageResource.Instance().searchFromPages, hits are listed through a SearchAdapter, and tapping
 * one returns its page number as the string extra "search_selected_page" with RESULT_OK. The query
 * is kept in MagazineConfig, so each resume refits the text field beside the buttons, restores the
 * saved query and reruns the search.
 */
package com.cyrinix.magazine.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyrinix.magazine.util.Application;
import com.cyrinix.magazine.util.MagazineConfig;
import com.cyrinix.magazine.view.ImageResource;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchActivity extends Activity
{
	EditText txtSearch = null;
	ImageView btnSearch = null;
	ImageView btnCancel = null;
	ListView resultContent = null;
	
	/**
	 * Saves the query before searching so that onShow can restore it the next time the screen
	 * resumes.
	 */
	private View.OnClickListener doSearch = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			String txt = txtSearch.getText().toString();
			MagazineConfig.setSearchText(txt);
			getSearchResult();
		}
	};
	
	private View.OnClickListener cancelSearch = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			finish();
		}
	};
	
	private AdapterView.OnItemClickListener resultClick = new AdapterView.OnItemClickListener() 
	{
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
        {
        	Bundle ext = new Bundle();
        	// The id comes from SearchAdapter.getItemId, which parses the row's "search_page"
        	// value; for page 12 the caller receives the string "12".
        	String result = Long.toString(resultContent.getItemIdAtPosition(position));
			ext.putString("search_selected_page", result);
			
        	Intent resultData = new Intent();
        	resultData.putExtras(ext);
			setResult(RESULT_OK, resultData);
        	finish();
        }
    };
    
    private void getSearchResult()
    {
    	String txt = txtSearch.getText().toString();
    	
    	// Blank or whitespace-only text does nothing: the previous result list stays on screen and
    	// the keyboard is left as it is.
    	if (!txt.trim().equals(""))
    	{
	    	ArrayList<HashMap> result = ImageResource.Instance().searchFromPages(txt);
			refreshSearchResult(result);
			
			hideInputKeyboard();
    	}
    }
    
    private void hideInputKeyboard()
    {
    	InputMethodManager imm =  (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(txtSearch.getWindowToken(), 0);
    }
    
	private void resizeSearchText()
	{
		int btnSearchWidth = btnSearch.getWidth();
		int btnCancelWidth = btnCancel.getWidth();
		// Widths are zero before layout, hence the posted call from onResume; a 480-pixel screen
		// with two 60-pixel buttons leaves 480 - 60 - 60 - 25 = 335 pixels for the field.
		int searchWidth = Application.getScreenWidth(this) - btnSearchWidth - btnCancelWidth - 25;
		
		ViewGroup.LayoutParams lp = txtSearch.getLayoutParams();
		lp.width = searchWidth;
		txtSearch.setLayoutParams(lp);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
             
        Application.setFullScreen(this);
		setContentView(R.layout.search);
		
		txtSearch = (EditText) findViewById(R.id.text_search);
		btnSearch = (ImageView) findViewById(R.id.btn_search);
		btnSearch.setOnClickListener(doSearch);
		btnCancel = (ImageView) findViewById(R.id.btn_cancel_search);
		btnCancel.setOnClickListener(cancelSearch);
		
		resultContent = (ListView) findViewById(R.id.result_content);
        resultContent.setOnItemClickListener(resultClick);
    }
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Posting to the button queues the work until after the first layout pass, when
		// resizeSearchText can read real widths.
		btnSearch.post(new Runnable()
		{
			@Override
			public void run() 
			{
				onShow();
				hideInputKeyboard();
			}
		});
	}
	
	public void onShow()
	{
		resizeSearchText();
		
		String search = MagazineConfig.getSearchText();
		txtSearch.setText(search);
		
		// Queued so the hide runs after setText is handled; getSearchResult below hides the
		// keyboard only for non-blank text.
		txtSearch.post(new Runnable()
		{
			@Override
			public void run() 
			{
				hideInputKeyboard();
			}
		});
	
		getSearchResult();
	}
	
	public void refreshSearchResult(ArrayList<HashMap> data)
	{
		SearchAdapter result = new SearchAdapter(this, R.layout.search_item, data);
        resultContent.setAdapter(result);
	}
}
