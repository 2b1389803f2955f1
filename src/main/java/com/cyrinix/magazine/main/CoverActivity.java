/*
 * Tabbed cover screen: a cover image, an author list, a blog page in a WebView and a contact
 * address, with the last three tabs shown only when CoverConfig enables them. onCreate builds the
 * tabs and the start button, and onResume fills the views from CoverConfig on each resume, so the
 * blog page is reloaded each time. Tabs are tagged with their localized labels, and both the
 * tab-change listener and the back-key handler find tabs by comparing against those labels. The
 * start button, the back key outside the blog tab and a tab tagged with the start label all close
 * the activity.
 */
package com.cyrinix.magazine.main;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.cyrinix.magazine.util.Application;
import com.cyrinix.magazine.util.CoverConfig;
import com.cyrinix.magazine.util.MagazineConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class CoverActivity extends TabActivity {
	
	TabHost __tabHost = null;
	TabWidget __tabWidget = null;
	TabHost.TabSpec __coverTab = null;
	TabHost.TabSpec __authorTab = null;
	TabHost.TabSpec __blogTab = null;
	TabHost.TabSpec __contactTab = null;
	
	ImageView __coverImage = null;
	ListView __authorContent = null;
	WebView __webContent = null;
	TextView __contactEmail = null;
	TextView __startButton = null;
	
	LinearLayout __authorLayout = null;
	LinearLayout __blogLayout = null;
	LinearLayout __contactLayout = null;
	
	private WebViewClient __webClient = new WebViewClient() {
	    // Loads each clicked link in this same WebView and reports it handled, so navigation stays
	    // inside the blog tab and its back history.
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        view.loadUrl(url);
	        return true;
	    }
	};

	private DownloadListener __downloadListener = new DownloadListener(){
		
		public void onDownloadStart(String url, 
									String userAgent, 
									String contentDisposition, 
									String mimetype, 
									long contentLength) {
					// Downloads are not handled here; the URL is passed to whatever app takes a
					// VIEW intent.
					Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
					startActivity(intent);
		}
	};

	/**
	 * Returns three fixed rows, author, website and description, each with a trailing newline,
	 * followed by the custom rows in their configured order; a row shows text only under the two
	 * keys the adapter maps.
	 */
	private ArrayList<HashMap> getAuthorInfo(){
		ArrayList<HashMap> ret = new ArrayList<HashMap>();
		
		HashMap<String, String> author = new HashMap<String, String>();
		author.put("author_title", CoverConfig.Instance().getValueOfString(R.string.button_author));
		author.put("author_content", CoverConfig.Instance().getAuthor() + "\n");
		ret.add(author);
		
		HashMap<String, String> website = new HashMap<String, String>();
		website.put("author_title", CoverConfig.Instance().getValueOfString(R.string.title_website));
		website.put("author_content", CoverConfig.Instance().getWebsite() + "\n");
		ret.add(website);
		
		HashMap<String, String> desc = new HashMap<String, String>();
		desc.put("author_title", CoverConfig.Instance().getValueOfString(R.string.title_desc));
		desc.put("author_content", CoverConfig.Instance().getDescription() + "\n");
		ret.add(desc);
		
		ArrayList<HashMap<String, String>> customConfig = CoverConfig.Instance().getCustomConfig();
		for(int i=0; i<customConfig.size(); ++i){
			ret.add(customConfig.get(i));
		}
		
		return ret;
	}
	
	private void initAuthorInformation(){
		__authorContent = (ListView)findViewById(R.id.author_content);
		
		// The two key names map in order onto the title and content views of each row.
		SimpleAdapter adapter = new SimpleAdapter(this, 
												  (ArrayList) getAuthorInfo(), 
												  R.layout.author_item, 
												  new String[]{"author_title", 
															   "author_content"}, 
												  new int[]{
																 R.id.author_info_title, 
																 R.id.author_info_content
														   }
												   );
		
		__authorContent.setAdapter(adapter);		
	}
	
	private void initData(){
		__coverImage = (ImageView)findViewById(R.id.cove_image);
		__coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
		
		Bitmap coverPic = CoverConfig.Instance().getCoverBitmap();
		// With no bitmap the view keeps whatever image the layout gives it.
		if(coverPic != null){
			__coverImage.setImageBitmap(coverPic);
		}

		initAuthorInformation();
		
		__webContent = (WebView)findViewById(R.id.blog_content);
		__webContent.requestFocus();
		__webContent.setWebViewClient(__webClient);
		__webContent.setDownloadListener(__downloadListener);
		
		// File access, JavaScript and its window opening, and zoom controls are turned on for the
		// blog page.
		WebSettings blogsetting = __webContent.getSettings();   
		blogsetting.setAllowFileAccess(true);  
		blogsetting.setJavaScriptCanOpenWindowsAutomatically(true);  
		blogsetting.setJavaScriptEnabled(true);  
		blogsetting.setBuiltInZoomControls(true);  
	
		// The URL is loaded only when the blog tab is enabled; otherwise no page is loaded here.
		if(CoverConfig.Instance().isShowBlog()){
			String url = CoverConfig.Instance().getBlog_url();
			__webContent.loadUrl(url);
		}
		
		__contactEmail = (TextView)findViewById(R.id.contact_user_email);
		String text = CoverConfig.Instance().getContact_email();
		__contactEmail.setText(text);
	}
	
	private void initTabControl(){
		getTabWidget().setBackgroundColor(Color.GRAY);

		String cover = CoverConfig.Instance().getValueOfString(R.string.button_cover);
		String author = CoverConfig.Instance().getValueOfString(R.string.button_author);
		String blog = CoverConfig.Instance().getValueOfString(R.string.button_blog);
		String contact = CoverConfig.Instance().getValueOfString(R.string.button_contact);
		
		Resources res = getResources();
		
		// The cover tab is always added first, so the index 0 passed to setDefaultTab is the
		// cover.
		__coverTab = __tabHost.newTabSpec(cover);
		__coverTab.setContent(R.id.tab_cover);
		__coverTab.setIndicator(cover, res.getDrawable(R.drawable.tab_index));
		__tabHost.addTab(__coverTab);
		
		if(CoverConfig.Instance().isShowAuthor()){
			__authorTab = __tabHost.newTabSpec(author);
			__authorTab.setContent(R.id.tab_author);
			__authorTab.setIndicator(author, res.getDrawable(R.drawable.tab_author));
			__tabHost.addTab(__authorTab);
		} else {
			// A disabled tab's content layout is hidden, since it was inflated into the tab
			// content along with the others.
			__authorLayout = (LinearLayout)findViewById(R.id.tab_author);
			__authorLayout.setVisibility(View.GONE);
		}
		
		if(CoverConfig.Instance().isShowBlog()){
			__blogTab = __tabHost.newTabSpec(blog);
			__blogTab.setContent(R.id.tab_blog);
			__blogTab.setIndicator(blog, res.getDrawable(R.drawable.tab_blog));
			__tabHost.addTab(__blogTab);
		} else {
			__blogLayout = (LinearLayout)findViewById(R.id.tab_blog);
			__blogLayout.setVisibility(View.GONE);
		}
		
		if(CoverConfig.Instance().isShowContact()){
			__contactTab = __tabHost.newTabSpec(contact);
			__contactTab.setContent(R.id.tab_contact);
			__contactTab.setIndicator(contact, res.getDrawable(R.drawable.tab_contact));
			__tabHost.addTab(__contactTab);
		} else {
			__contactLayout = (LinearLayout)findViewById(R.id.tab_contact);
			__contactLayout.setVisibility(View.GONE);
		}
	}
	
	private TabHost.OnTabChangeListener __onTabChanged =new TabHost.OnTabChangeListener(){

		@Override
		public void onTabChanged(String tabId) {
			String _cover = CoverConfig.Instance().getValueOfString(R.string.button_cover);
			
			// Tabs are added before __startButton is looked up, so change events fired during that
			// setup find it null and are skipped.
			if(__startButton != null){
				// The button shows only on the cover tab and is raised above its sibling views
				// there.
				if(tabId.equals(_cover)){			
					__startButton.setVisibility(View.VISIBLE);
					__startButton.bringToFront();
				} else {
					__startButton.setVisibility(View.GONE);
				}
				
				String _start = CoverConfig.Instance().getValueOfString(R.string.button_start);
				if(tabId.equals(_start)){
					finish();
				}
				
			}
			
		}
		
	};
	
	@Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Application.setFullScreen(this);
        
        __tabHost = getTabHost();
        __tabHost.setup();
        __tabHost.setOnTabChangedListener(__onTabChanged);
        // The cover layout is inflated into the tab content view, which is where setContent ids
        // such as tab_cover are looked up.
        LayoutInflater.from(this).inflate(R.layout.cover, __tabHost.getTabContentView(), true);
        
        initTabControl();
        
        __startButton = (TextView)findViewById(R.id.start_button); 
        // The first cover shown per MagazineConfig's flag gets the start label and sets the flag;
        // later ones get the return label, so a second open shows return.
        if(MagazineConfig.getCoverShown() != true){
        	__startButton.setText(CoverConfig.Instance().getValueOfString(R.string.button_start));
        	MagazineConfig.setCoverShown(true);
        } else {
        	__startButton.setText(CoverConfig.Instance().getValueOfString(R.string.button_return));
        }

        __startButton.setOnClickListener(__startListener);
        
        setDefaultTab(0);
       
    }
	
	@Override
    protected void onDestroy(){
        super.onDestroy();
	}

	@Override 
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // On the blog tab, back steps through the WebView history first and closes the activity
        // only when none is left; the tag is compared to the blog label ignoring case.
        if(keyCode == KeyEvent.KEYCODE_BACK ) {
        	String blogTabName = CoverConfig.Instance().getValueOfString(R.string.button_blog);
        	String currentTabName = __tabHost.getCurrentTabTag();
			if(currentTabName.equalsIgnoreCase(blogTabName)){
				if(__webContent.canGoBack()){
					__webContent.goBack();
				} else {
					finish();
				}
			} else {
				finish();
			}
        }
        // Only back is consumed here; volume and the other keys keep their usual work.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
	
	private View.OnClickListener __startListener = new View.OnClickListener(){
		
		@Override
		public void onClick(View v) {
			finish();
		}
		
	};

    @Override
    protected void onPause() {
    	super.onPause();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// initData runs on every resume, so the cover, author list, blog page and contact text are
    	// rebuilt each time the screen returns.
    	initData();
    }
}
