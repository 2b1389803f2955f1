/*
 * Gives the rest of the app static read and write access to its settings, kept in the default
 * SharedPreferences under the key names held here. The generic getters and setters take a Context
 * and a key. The named accessors pass Application.context and a fixed key, so Application.context
 * must be set before any of them runs. pageIndex and the three audio arrays are plain static
 * fields held in memory only and are not written to preferences.
 */
package com.cyrinix.magazine.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MagazineConfig {
	/**
	 * These keys are not final, so reassigning one sends every accessor that uses it to a
	 * different stored entry.
	 */
	public static String IMAGE_INDEX_KEY = "imageIndex";
	public static String SHOW_TOOLBAR_KEY = "toolbarShow";
	public static String PDF_INIT_FLAG = "pdfInitFlag";
	public static String PAGE_FINISH_FLAG = "pageFinishFlag";
	public static String THUMB_FINISH_FLAG = "thumbnailFinishFlag";
	public static String AUDIO_MUTE_FLAG = "audioMuteFlag";
	public static String PAGE_AUDIO_MUTE = "pageAudioMute";
	public static String PAGE_LEFT_AUDIO_MUTE = "pageLeftAudioMute";
	public static String PAGE_RIGHT_AUDIO_MUTE = "pageRightAudioMute";
	public static String SEARCH_TEXT = "searchText";
	public static String BOOKMARK_TEXT = "bookmarkText";
	public static String BOOKMARK_INDEX = "bookmarkIndex";
	public static String COVER_SHOWN = "coverShown";
	
	/**
	 * These start null and are not assigned anywhere in this class, so users must create the
	 * arrays before indexing them.
	 */
	public static boolean[] audioPlay = null;
	public static boolean[] audioPlayL = null;
	public static boolean[] audioPlayR = null;
	
	/**
	 * Held in memory only, so it reads 0 whenever the process starts again, unlike the stored
	 * indexes.
	 */
	public static  int pageIndex;

	/**
	 * With no default argument, a missing boolean reads as true, so getShowToolbar reports true
	 * until a value is saved.
	 */
	public static boolean getBoolean(Context context, String key) {
		SharedPreferences sharedPreference = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharedPreference.getBoolean(key, true);
	}
	
	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		SharedPreferences sharedPreference = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharedPreference.getBoolean(key, defaultValue);
	}
	
	public static int getBookmarkIndex(){
		return getInt(Application.context, BOOKMARK_INDEX);
	}
	
	public static String getBookmarkText(){
		return getString(Application.context, BOOKMARK_TEXT);
	}
	
	/**
	 * Passes an explicit false default, unlike the two-argument getBoolean.
	 */
	public static boolean getCoverShown(){
		return getBoolean(Application.context, COVER_SHOWN, false);
	}
	
	public static int getImageIndex() {
		return getInt(Application.context, IMAGE_INDEX_KEY);
	}
	
	public static boolean getInitFlag() {
		return getBoolean(Application.context, PDF_INIT_FLAG, false);
	}

	/**
	 * A missing int reads as 0, so getImageIndex and getBookmarkIndex return 0 before anything is
	 * saved.
	 */
	public static int getInt(Context context, String key) {
		SharedPreferences sharedPreference = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharedPreference.getInt(key, 0);
	}
	
	/**
	 * The three page mute flags and the global mute flag all read as true when never stored.
	 */
	public static boolean getLeftPageMute(){
		return getBoolean(Application.context, PAGE_LEFT_AUDIO_MUTE, true);
	}
	
	public static boolean getMuteFlag() {
		return getBoolean(Application.context, AUDIO_MUTE_FLAG, true);
	}
	
	public static int getPageIndex(){
		return pageIndex;
	}
	
	public static boolean getPageMute(){
		return getBoolean(Application.context, PAGE_AUDIO_MUTE, true);
	}
	
	public static boolean getRightPageMute(){
		return getBoolean(Application.context, PAGE_RIGHT_AUDIO_MUTE, true);
	}
	
	public static String getSearchText(){
		return getString(Application.context, SEARCH_TEXT);
	}
	
	public static boolean getShowToolbar() {
		return getBoolean(Application.context, SHOW_TOOLBAR_KEY);
	}
	
	/**
	 * A missing string reads as the empty string.
	 */
	public static String getString(Context context, String key) {
		SharedPreferences sharedPreference = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharedPreference.getString(key, "");
	}
	
	public static void setBookmarkIndex(int index){
		setInt(Application.context, BOOKMARK_INDEX, index);
	}
	
	public static void setBookmarkText(String bookmarkText){
		setString(Application.context, BOOKMARK_TEXT, bookmarkText);
	}
	
	/**
	 * commit writes to storage before returning, on the calling thread, and its success result is
	 * not passed back to callers.
	 */
	public static void setBoolean(Context context, String key, boolean value) {
		SharedPreferences sharedPreference = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreference.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static void setCoverShown(boolean value){
		setBoolean(Application.context, COVER_SHOWN, value);
	}
	
	public static void setImageIndex(int imageIndex) {
		setInt(Application.context, IMAGE_INDEX_KEY, imageIndex);
	}
	
	public static void setInitFlag(boolean value) {
		setBoolean(Application.context, PDF_INIT_FLAG, value);
	}

	
	public static void setInt(Context context, String key, int value) {
		SharedPreferences sharedPreference = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreference.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	public static void setLeftPageMute(boolean value){
		setBoolean(Application.context, PAGE_LEFT_AUDIO_MUTE, value);
	}
	
	public static void setMuteFlag(boolean value) {
		setBoolean(Application.context, AUDIO_MUTE_FLAG, value);
	}
	
	/**
	 * Changes only the in-memory field; nothing is persisted.
	 */
	public static void setPageIndex(int index){
		pageIndex = index;
	}
	
	public static void setPageMute(boolean value){
		setBoolean(Application.context, PAGE_AUDIO_MUTE, value);
	}
	
	public static void setRightPageMute(boolean value){
		setBoolean(Application.context, PAGE_RIGHT_AUDIO_MUTE, value);
	}
	
	public static void setSearchText(String searchText) {
		setString(Application.context, SEARCH_TEXT, searchText);
	}
	
	public static void setShowToolbar(boolean value) {
		setBoolean(Application.context, SHOW_TOOLBAR_KEY, value);
	}
	
	public static void setString(Context context, String key,
			String value) {
		SharedPreferences sharedPreference = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreference.edit();
		editor.putString(key, value);
		editor.commit();
	}
}
