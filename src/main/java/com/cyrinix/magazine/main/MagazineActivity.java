/*
 * Runs the magazine reader screen. onCreate picks a double-page view when the screen is wider than
 * tall and a single-page view otherwise, then wires the toolbar buttons and thumbnail galleries.
 * onResume posts a show method; it installs a Handler and posts the resource loader and search
 * loader, whose messages restore the toolbar and enable search. Once setDoubleImageProgress or
 * setSingleImageProgress is called for a new image index, it updates the page text, thumbnail
 * selection, button states, page audio and ad banner. Shared state lives in the ImageResource and
 * MagazineConfig singletons and in __busy. With text direction 1, shown numbers, thumbnail
 * positions and the back and next buttons are mirrored.
 */
package com.cyrinix.magazine.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrinix.magazine.db.BookDB;
import com.cyrinix.magazine.embedded.VideoEmbeddedInfo;
import com.cyrinix.magazine.util.Application;
import com.cyrinix.magazine.util.CoverConfig;
import com.cyrinix.magazine.util.MagazineConfig;
import com.cyrinix.magazine.view.ImageDoublePageWidget;
import com.cyrinix.magazine.view.ImageResource;
import com.cyrinix.magazine.view.ImageSinglePageWidget;
import com.cyrinix.magazine.view.PaintContext;
import com.cyrinix.magazine.view.ThumbnailDoubleAdapter;
import com.cyrinix.magazine.view.ThumbnailSingleAdapter;
import com.cyrinix.magazine.view.VideoInfo;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.keyes.youtube.OpenYouTubePlayerActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class MagazineActivity extends Activity {

	/**
	 * While true, back, next, add-bookmark and page-number clicks do nothing. Only isBusy writes
	 * it.
	 */
	private boolean __busy;

	private final boolean REGISTER_FLAG = true;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult, so a search
	 * result and a bookmark result can be told apart.
	 */
	private final int SEARCH_REQUEST = 0;
	private final int BOOKMARK_REQUEST = 1;

	// double page view which is used to turn page with animation
	private ImageDoublePageWidget __doubleView;
	// single page view which is used to turn page with animation
	private ImageSinglePageWidget __singleView;
	// back button which is used to back page
	ImageView __backBtn = null;
	// next button which is used to next page
	ImageView __nextBtn = null;
	// toolbar background button

	ImageView __toolbarbgBtn = null;
	// mute button which is used to mute audio
	ImageView __muteBtn = null;
	// bookmark button which is used to show some bookmarks

	ImageView __bookmarkBtn = null;

	/**
	 * Only ever set to GONE here, in showOrHideToolbar(false).
	 */
	ImageView __hidebookmarkBtn = null;
	// add bookmark on current page
	ImageView __addbookmarkBtn = null;
	// replay audio button which is used to replay audio
	ImageView __replayaudioBtn = null;
	// search button which is used to search key in the book
	ImageView __searchBtn = null;
	// about button which is used to show the cover page
	ImageView __aboutBtn = null;
	// wallpaper button
	ImageView __wallpaperBtn = null;

	ImageView __testCover = null;
	// textview which is used to show index and number of page

	TextView __indexView = null;
	// judge toolbar show or hide
	private boolean __showFlag = true;
	//
	private boolean __isDoubleView = true;
	// when adding bookmarks, judge the edittext is blank or not
	private boolean __isInputNull = true;

	/**
	 * Gallery with one item per spread (pageCount), used in double view; the single gallery below
	 * has one item per image (imageCount).
	 */
	private Gallery __thumbDoubleView = null;

	private Gallery __thumbSingleView = null;
	//
	Handler __handler = null;
	//
	AdRequest __adRequest = null;
	//
	AdView __adView = null;

	/**
	 * Gallery positions are in display order. With text direction 1 a position maps to spread
	 * PageCount()-1-position; for example, with 10 spreads, position 0 means spread 9.
	 */
	private AdapterView.OnItemClickListener __thumbDoubleListener = new AdapterView.OnItemClickListener() {

		// select which page and then turn to it

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Clicking the spread that already holds the current image does nothing, so no flip
			// starts toward the page being shown.
			if ((Application.getTextDirection() == 0 ? position : __doubleView.PageCount() - 1 - position)
					!= ImageResource.Instance().pageIndex(MagazineConfig.getImageIndex())) {
				if (ImageResource.Instance().isDoubleEffective(position)) {
					if (Application.getTextDirection() == 0)
						__doubleView.autoFlipTo(position);
					else
						__doubleView.autoFlipTo(__doubleView.PageCount()
								- 1 - position);
				}
			}
		}

	};

	/**
	 * Same mirroring for single view, over images: with 12 images and direction 1, position 2
	 * flips to image 9.
	 */
	private AdapterView.OnItemClickListener __thumbSingleListener = new AdapterView.OnItemClickListener() {

		// select which page and then turn to it

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if ((Application.getTextDirection() == 0 ? position : ImageResource.Instance().imageCount() - 1 - position)
					!= MagazineConfig.getImageIndex()) {

				if (ImageResource.Instance().isSingleEffective(position)) {
					if (Application.getTextDirection() == 0)
						__singleView.autoFlipTo(position);
					else
						__singleView.autoFlipTo(ImageResource.Instance()
								.imageCount()
								- 1 - position);
				}
			}
		}
	};

	/**
	 * Plays a single track, for single view or for the first and last image in double view.
	 * __playerLeft and __playerRight below hold the two tracks of an inner spread; the right one
	 * starts when the left one completes.
	 */
	private MediaPlayer __player = null;

	private MediaPlayer __playerLeft = null;

	private MediaPlayer __playerRight = null;

	/**
	 * Created in onCreate with this activity as its context.
	 */
	public BookDB __bookdb;

	/**
	 * Never started as a thread: initResource posts it to __handler, so run() executes on the
	 * handler's looper, the UI thread here. It reports its result back through the same handler.
	 */
	Thread __initThread = new Thread() {

		public void run() {

			ImageResource.Instance().init();
			CoverConfig.Instance().loadFromFile();

			// Reports -1 only when the content needs an SD card and none is mounted; the handler
			// then shows an error whose OK closes the activity.
			if (!Application.SDCardExists()
					&& ImageResource.Instance().needSDCard()) {

				// if the phone doesn't mount sdcard and have to use
				// sdcard to store data, the app is needed to close

				Message msg = __handler.obtainMessage();

				msg.arg1 = -1;

				__handler.sendMessage(msg);

			}

			else {

				Message msg = __handler.obtainMessage();

				msg.arg1 = 0;

				__handler.sendMessage(msg);
			}

		}
	};

	/**
	 * Also only posted to __handler, from the handler's arg1 0 branch when search text is not yet
	 * loaded. Its message 1 enables the search button.
	 */
	Thread __searchThread = new Thread() {

		public void run() {

			ImageResource.Instance().loadSearchText();

			Message msg = __handler.obtainMessage();

			msg.arg1 = 1;

			__handler.sendMessage(msg);
		}

	};

	// listener of back button
	// when getTextDirection is 0 , button is the same to ImageResource.
	// when button is back , the function is back ; when button is next, the
	// function is next.
	// when getTextDirection is 1 , button is the opposite to ImageResource.
	// when button is back , the function is next ; when button is next, the
	// function is back.

	private View.OnClickListener __backClick = new View.OnClickListener() {

		public void onClick(View v) {

			if (!__busy) {

				//通过文字方向来判断点Back按钮是向前翻还是向后翻
				if (Application.getTextDirection() == 0) {

					// Steps one spread in double view or one image in single view; with direction
					// 0, back moves toward index 0.
					if (__isDoubleView)

						__doubleView.autoFlipBy(-1);

					else

						__singleView.autoFlipBy(-1);
				} else {

					if (__isDoubleView)

						__doubleView.autoFlipBy(1);

					else

						__singleView.autoFlipBy(1);
				}

			}

		}

	};

	// listener of next button

	private View.OnClickListener __nextClick = new View.OnClickListener() {

		// Mirror of the back listener: direction 0 steps forward (+1), direction 1 steps backward
		// (-1).
		public void onClick(View v) {

			if (!__busy) {

				if (Application.getTextDirection() == 0) {
					if (__isDoubleView)

						__doubleView.autoFlipBy(1);

					else

						__singleView.autoFlipBy(1);

				} else {

					if (__isDoubleView)

						__doubleView.autoFlipBy(-1);

					else

						__singleView.autoFlipBy(-1);
				}
			}

		}

	};

	// listener of wallpaper button

	public View.OnClickListener __wallpaperClick = new View.OnClickListener() {

		public void onClick(View v) {
			}

		};

		// listener of muting button
		// when the device have been play,the function is to stop playing
		// when the device haven't been play,the function is to replay
		// audio

		public View.OnClickListener __muteClick = new View.OnClickListener() {

			// A mute flag of true means sound is allowed: playAudio plays only while getMuteFlag()
			// is true, so turning it on shows the unmute icon and replays the current page.
			public void onClick(View v) {

				boolean flag = MagazineConfig.getMuteFlag();

				flag = !flag;

				MagazineConfig.setMuteFlag(flag);

				if (flag) {

					__muteBtn.setImageResource(R.drawable.unmute);

					replayAudio();

				} else {

					__muteBtn.setImageResource(R.drawable.mute);

					stopAudio();
				}

				// The replay button state depends on the new flag, so button states are recomputed
				// for the current position. Double view passes the spread index and spread count.
				// Single view passes the image index and image count; for example, image 5 of 12
				// gives enableButtons(5, 12).
				int imageIndex = MagazineConfig.getImageIndex();

				int pageIndex = MagazineConfig.getPageIndex();

				int imageCount = ImageResource.Instance().imageCount();

				int pageCount = ImageResource.Instance().pageCount();

				if (!__isDoubleView) {

					pageIndex = imageIndex;

					pageCount = imageCount;
				}

				enableButtons(pageIndex, pageCount);
			}

		};

		// listener of bookmark button
		// function:show some bookmarks that the user mark before

		public View.OnClickListener __bookmarkClick = new View.OnClickListener() {

			// The chosen bookmark comes back in onActivityResult as the extra
			// "bookmark_selected_page".
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), BookMarkActivity.class);
				startActivityForResult(intent, BOOKMARK_REQUEST);

			}

		};

		// textwatcher judge text is blank or not

		private TextWatcher watcher = new TextWatcher() {

			// Keeps __isInputNull in step with whether the bookmark title field holds any text;
			// the add-bookmark OK handler reads it.
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

				// Reset before each change, so if onTextChanged fails the field counts as empty.
				__isInputNull = true;
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				try {

					if (s.length() == 0) {

						__isInputNull = true;
					}

					else {

						__isInputNull = false;
					}

				} catch (Exception e) {

				}
			}

		};

		// listener of add bookmark button add the image(page) to bookmark

		public View.OnClickListener __addbookmarkClick = new View.OnClickListener() {

			public void onClick(View v) {

				if (!__busy) {

					// Uses the activity stored in Application by onCreate as the dialog context.
					final MagazineActivity mainActivity = Application.mainActivity;

					// The new EditText starts empty and the watcher fires only on changes, so the
					// flag must be set here.
					__isInputNull = true;

					AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

					final EditText input = new EditText(mainActivity);

					input.addTextChangedListener(watcher);

					builder.setTitle(CoverConfig.Instance().getValueOfString(R.string.title_add_bookmark));

					builder.setView(input);

					builder.setPositiveButton(CoverConfig.Instance().getValueOfString(R.string.button_ok),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,

								int whichButton) {

									// A title of only spaces has non-zero length, so __isInputNull
									// is false, but it trims to empty and the check below saves
									// nothing.
									String title = input.getText().toString().trim();
									// the dialog's "mShowing" flag is set by reflection,
									// so the dialog stays open while the title is missing

									try {

										if (!__isInputNull) {

											input.setTextColor(Color.BLACK);

											int index = MagazineConfig.getImageIndex();

											// Page title built from the format resource with the
											// 1-based image number; for example, image index 4 is
											// formatted with 5.
											String pageTitle = String.format(

											Application.getStringFromResource(

											R.string.page_title_format),

											index + 1);

											if (!title.trim().equals("")) {

												// The bookmark is stored against the current image
												// index, not the spread index.
												ImageResource.Instance()

												.addBookDB(pageTitle, title,

												index);

												// Only the icon changes here; enableButtons sets
												// icon and enabled state again from hideBookmarkBtn
												// the next time it runs.
												__addbookmarkBtn

												.setImageResource(R.drawable.hidebookmark);

												// mShowing is declared on Dialog, the superclass of
												// AlertDialog. Setting it true lets the dismiss that
												// follows the button click close the dialog, even
												// after an earlier empty attempt set it false.
												Field field = dialog.getClass()

												.getSuperclass()

												.getDeclaredField("mShowing");

												field.setAccessible(true);

												field.set(dialog, true);
											}

										} else {

											// The prompt is written into the field itself in red,
											// replacing whatever the user typed.
											input.setTextColor(Color.RED);

											input

											.setText(CoverConfig.Instance().getValueOfString(R.string.need_title));

											// The message is no title: a second OK finds the field empty.
											__isInputNull = true;

											// Dismiss after a click returns early while mShowing
											// is false, so this keeps the dialog on screen for
											// another try.
											Field field = dialog.getClass()

											.getSuperclass()

											.getDeclaredField("mShowing");

											field.setAccessible(true);

											field.set(dialog, false);
										}

									} catch (Exception e) {

										e.printStackTrace();
									}
								}
							});

					builder.setNegativeButton(CoverConfig.Instance().getValueOfString(R.string.button_cancel),
							new DialogInterface.OnClickListener() {

								// Restores mShowing to true so Cancel closes the dialog even when
								// a failed OK had set it false.
								public void onClick(DialogInterface dialog,

								int whichButton) {

									try {

										Field field = dialog.getClass()

										.getSuperclass()

										.getDeclaredField("mShowing");

										field.setAccessible(true);

										field.set(dialog, true);

									} catch (Exception e) {

										e.printStackTrace();
									}
								}
							});
					builder.show();
				}

			}

		};

		// listener of replay button

		public View.OnClickListener __replayClick = new View.OnClickListener() {

			// Replays the audio for the current image index, as a single track or as a spread pair
			// in double view.
			public void onClick(View v) {

				replayAudio();
			}

		};

		// listener of search button
		// function: jump to new search activity

		private View.OnClickListener __searchClick = new View.OnClickListener() {

			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), SearchActivity.class);
				// The picked result returns to onActivityResult as the extra
				// "search_selected_page".
				startActivityForResult(intent, SEARCH_REQUEST);
			}

		};

		// listener of about button
		// function: show the cover page

		private View.OnClickListener __aboutClick = new View.OnClickListener() {

			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), CoverActivity.class);
				// Started without a result; it shows the cover page.
				startActivity(intent);
			}
		};

		// listener of indexview, click textview, scroll to some page

		private View.OnClickListener __indexListener = new View.OnClickListener() {

			public void onClick(View v) {

				if (!__busy) {

					final MagazineActivity mainActivity = Application.mainActivity;

					AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

					final EditText input = new EditText(mainActivity);

					// Prefilled with the 1-based number of the current image.
					input.setText(Integer.toString(MagazineConfig.getImageIndex() + 1));

					builder.setTitle(CoverConfig.Instance().getValueOfString(R.string.input_page));

					builder.setView(input);

					builder.setPositiveButton(CoverConfig.Instance().getValueOfString(R.string.button_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									String pageIndex = input.getText().toString().trim();

									try {

										// Converts the 1-based entry to a 0-based image index; for
										// example, "7" becomes 6. Input that is not a number
										// throws, the empty catch swallows it, and no flip
										// happens.
										int index = Integer.parseInt(pageIndex) - 1;

										if (__isDoubleView) {

											// Double view flips by spread, so the image index is
											// turned into its spread index before the range check.
											index = ImageResource.Instance().pageIndex(index);

											if (ImageResource.Instance().isDoubleEffective(index)) {

												__doubleView.autoFlipTo(index);
											}

										} else {

											if (ImageResource.Instance().isSingleEffective(index)) {

												__singleView.autoFlipTo(index);
											}

										}

									} catch (Exception e) {
									}
								}
							});

					builder.setNegativeButton(CoverConfig.Instance().getValueOfString(R.string.button_cancel),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,

								int whichButton) {

									dialog.cancel();
								}
							});
					builder.show();
				}
			}

		};

		// OnCompletionListeners to audio

		private MediaPlayer.OnCompletionListener __onAudioComplete = new MediaPlayer.OnCompletionListener() {

			// Releases every player once a track has played to the end.
			public void onCompletion(MediaPlayer mp) {

				stopAudio();
			}
		};

		// when the left page audio ends, the right page audio starts

		private MediaPlayer.OnCompletionListener __onLeftAudioComplete = new MediaPlayer.OnCompletionListener() {

			// stopPartAudio releases only __player and __playerLeft. __playerRight was already
			// prepared in playAudio(int, int), so it can start at once.
			public void onCompletion(MediaPlayer mp) {

				stopPartAudio();

				__playerRight.start();
			}
		};

		public MagazineActivity() {

			super();

		}

		/**
		 * The bringTo* helpers each replace the view's layout params with new WRAP_CONTENT params,
		 * so any rules or size set earlier are dropped and only the rules added here apply.
		 */
		private void bringToBottom(View v) {

			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(

			RelativeLayout.LayoutParams.WRAP_CONTENT,

			RelativeLayout.LayoutParams.WRAP_CONTENT);

			rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			v.setLayoutParams(rlp);
		}

		private void bringToBottomCenter(View v) {

			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(

			RelativeLayout.LayoutParams.WRAP_CONTENT,

			RelativeLayout.LayoutParams.WRAP_CONTENT);

			rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);

			v.setLayoutParams(rlp);
		}

		private void bringToBottomRight(View v) {

			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(

			RelativeLayout.LayoutParams.WRAP_CONTENT,

			RelativeLayout.LayoutParams.WRAP_CONTENT);

			rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			v.setLayoutParams(rlp);
		}

		/**
		 * rule is a view id: the view is placed above that view and centred across the parent.
		 */
		private void bringToCenterAbove(View v, int rule) {

			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(

			RelativeLayout.LayoutParams.WRAP_CONTENT,

			RelativeLayout.LayoutParams.WRAP_CONTENT);

			rlp.addRule(RelativeLayout.ABOVE, rule);

			rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);

			v.setLayoutParams(rlp);
		}

		/**
		 * Places the view against the parent's left edge, centred vertically.
		 */
		private void bringToLeftAbove(View v, int rule) {

			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(

			RelativeLayout.LayoutParams.WRAP_CONTENT,

			RelativeLayout.LayoutParams.WRAP_CONTENT);

			rlp.addRule(RelativeLayout.CENTER_VERTICAL);

			rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

			v.setLayoutParams(rlp);
		}

		/**
		 * Places the view against the parent's right edge, centred vertically.
		 */
		private void bringToRightAbove(View v, int rule) {

			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(

			RelativeLayout.LayoutParams.WRAP_CONTENT,

			RelativeLayout.LayoutParams.WRAP_CONTENT);

			rlp.addRule(RelativeLayout.CENTER_VERTICAL);

			rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			v.setLayoutParams(rlp);
		}

		/**
		 * Used to pin the ad banner to the top of the layout.
		 */
		private void bringToTop(View v) {

			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(

			RelativeLayout.LayoutParams.WRAP_CONTENT,

			RelativeLayout.LayoutParams.WRAP_CONTENT);

			rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

			v.setLayoutParams(rlp);
		}

		/**
		 * index and count are spread values in double view and image values in single view. With
		 * direction 0, back is disabled at index 0 or below and next at count-1 or above;
		 * direction 1 swaps the two. For example, direction 0, count 6, index 5 disables only
		 * next.
		 */
		private void enableButtons(int index, int count) {

			if (Application.getTextDirection() == 0) {

				if (index <= 0) {

					__backBtn.setEnabled(false);

					__backBtn.setImageResource(R.drawable.back_disable);

				} else {

					__backBtn.setEnabled(true);

					__backBtn.setImageResource(R.drawable.back);
				}

				if (index >= count - 1) {

					__nextBtn.setEnabled(false);

					__nextBtn.setImageResource(R.drawable.next_disable);

				} else {

					__nextBtn.setEnabled(true);

					__nextBtn.setImageResource(R.drawable.next);
				}
			} else {

				if (index <= 0) {

					__nextBtn.setEnabled(false);

					__nextBtn.setImageResource(R.drawable.next_disable);

				} else {
					__nextBtn.setEnabled(true);

					__nextBtn.setImageResource(R.drawable.next);
				}

				if (index >= count - 1) {

					__backBtn.setEnabled(false);

					__backBtn.setImageResource(R.drawable.back_disable);

				} else {

					__backBtn.setEnabled(true);

					__backBtn.setImageResource(R.drawable.back);
				}
			}

			// The rest sets the replay and add-bookmark buttons from the audio names and
			// hideBookmarkBtn of the image or images shown.
			boolean muteFlag = MagazineConfig.getMuteFlag();

			if (__isDoubleView) {

				// Turns the spread index into the index of its first image. The first and last
				// images are shown alone; every other spread shows images index and index+1.
				index = ImageResource.Instance().imageIndex(index);

				if (index != 0 && index != ImageResource.Instance().imageCount() - 1) {

					String strLeft = ImageResource.Instance().getAudioName(index);

					String strRight = ImageResource.Instance().getAudioName(index + 1);

					// Replay is enabled only when at least one of the two images has audio and the
					// mute flag allows sound.
					if (strLeft.trim().equals("") && strRight.trim().equals("")) {

						__replayaudioBtn.setEnabled(false);

						__replayaudioBtn

						.setImageResource(R.drawable.replay_audio_disable);

					} else {

						if (muteFlag) {

							if (!strLeft.trim().equals("")

							|| !strRight.trim().equals("")) {

								__replayaudioBtn.setEnabled(true);

								__replayaudioBtn.setImageResource(R.drawable.replay_audio);

							} else {

								__replayaudioBtn.setEnabled(false);

								__replayaudioBtn

								.setImageResource(R.drawable.replay_audio_disable);
							}

						} else {

							__replayaudioBtn.setEnabled(false);

							__replayaudioBtn

							.setImageResource(R.drawable.replay_audio_disable);
						}
					}

					// hideBookmarkBtn is indexed by image; adding a bookmark is disabled if either
					// image of the spread has it set.
					if (ImageResource.Instance().hideBookmarkBtn[index] || ImageResource.Instance().hideBookmarkBtn[index + 1]) {

						__addbookmarkBtn.setEnabled(false);

						__addbookmarkBtn.setImageResource(R.drawable.hidebookmark);

					} else {

						__addbookmarkBtn.setEnabled(true);

						__addbookmarkBtn.setImageResource(R.drawable.addbookmark);
					}

				} else {

					// The first or last image is shown alone, so only its own audio name and
					// bookmark flag count.
					String str = ImageResource.Instance().getAudioName(index);

					if (str.trim().equals("")) {

						__replayaudioBtn.setEnabled(false);

						__replayaudioBtn

						.setImageResource(R.drawable.replay_audio_disable);

					} else {

						if (muteFlag) {

							__replayaudioBtn.setEnabled(true);

							__replayaudioBtn.setImageResource(R.drawable.replay_audio);

						} else {

							__replayaudioBtn.setEnabled(false);

							__replayaudioBtn

							.setImageResource(R.drawable.replay_audio_disable);
						}
					}

					if (ImageResource.Instance().hideBookmarkBtn[index]) {

						__addbookmarkBtn.setEnabled(false);

						__addbookmarkBtn.setImageResource(R.drawable.hidebookmark);

					} else {

						__addbookmarkBtn.setEnabled(true);

						__addbookmarkBtn.setImageResource(R.drawable.addbookmark);
					}
				}
			} else {

				// In single view index is already an image index.
				String str = ImageResource.Instance().getAudioName(index);

				if (str.trim().equals("")) {

					__replayaudioBtn.setEnabled(false);

					__replayaudioBtn

					.setImageResource(R.drawable.replay_audio_disable);

				} else {

					if (muteFlag) {

						__replayaudioBtn.setEnabled(true);

						__replayaudioBtn.setImageResource(R.drawable.replay_audio);

					} else {

						__replayaudioBtn.setEnabled(false);

						__replayaudioBtn

						.setImageResource(R.drawable.replay_audio_disable);
					}
				}

				if (ImageResource.Instance().hideBookmarkBtn[index]) {

					__addbookmarkBtn.setEnabled(false);

					__addbookmarkBtn.setImageResource(

					R.drawable.hidebookmark);

				} else {

					__addbookmarkBtn.setEnabled(true);

					__addbookmarkBtn.setImageResource(R.drawable.addbookmark);
				}
			}
		}

		// initialize gallery

		private void initThumbnails() {

			// Adapters are rebuilt on every onResume, sized by spread count and image count.
			int pageCount = ImageResource.Instance().pageCount();

			int imageCount = ImageResource.Instance().imageCount();

			ThumbnailDoubleAdapter tda = new ThumbnailDoubleAdapter(

			pageCount);

			__thumbDoubleView.setAdapter(tda);

			ThumbnailSingleAdapter tsa = new ThumbnailSingleAdapter(

			imageCount);

			__thumbSingleView.setAdapter(tsa);
		}

		// double page view show
		private void onDoubleShow() {

			// Only logs when the screen is wider than tall.
			if(Application.getScreenWidth(this) > Application.getScreenHeight(this))
			{
				Log.i(null,"onDoubleShow();this.showDialog();");
			}
			// Message codes used by __initThread and __searchThread: 0 means the resources are
			// loaded, -1 means an SD card is required but missing, and 1 means the search text is
			// loaded. onResume() runs only the one for the view in use, which leaves its handler in
			// __handler.
			__handler = new Handler() {

				// For code 0 the saved toolbar visibility is applied and the widget redrawn. The
				// page-number dialog is enabled only after loading. Search is then either loaded
				// or enabled right away.
				public void handleMessage(Message msg) {

					if (msg.arg1 == 0) {

						showOrHideToolbar(__showFlag);

						__doubleView.refresh();
						//
						__indexView.setOnClickListener(__indexListener);
						//
						if (!ImageResource.Instance().hasLoadSearch()) {

							// Posting queues the search load behind this message, so the toolbar
							// and page are updated before loading starts.
							__handler.post(__searchThread);

						} else {

							__searchBtn.setEnabled(true);

							__searchBtn.setImageResource(R.drawable.search);
						}
					}

					if (msg.arg1 == -1) {

						showError(R.string.error_need_sdcard);
					}

					if (msg.arg1 == 1) {

						__searchBtn.setEnabled(true);

						__searchBtn.setImageResource(R.drawable.search);
					}
				}
			};

			// initResource posts to __handler, so it must run after the handler above is assigned.
			initResource();

		}

		// single page view show

		private void onSingleShow() {

			if(Application.getScreenWidth(this) < Application.getScreenHeight(this))
			{
				Log.i(null,"onSingleShow();this.showDialog();");
			}
			// Same message handling as the double-view handler, but it refreshes the single-page
			// widget.
			__handler = new Handler() {

				public void handleMessage(Message msg) {

					if (msg.arg1 == 0) {

						showOrHideToolbar(__showFlag);

						__singleView.refresh();

						__indexView.setOnClickListener(__indexListener);

						if (!ImageResource.Instance().hasLoadSearch()) {

							__handler.post(__searchThread);

						} else {

							__searchBtn.setEnabled(true);

							__searchBtn.setImageResource(R.drawable.search);
						}
					}

					if (msg.arg1 == -1) {

						showError(R.string.error_need_sdcard);
					}

					if (msg.arg1 == 1) {

						__searchBtn.setEnabled(true);

						__searchBtn.setImageResource(R.drawable.search);
					}
				}
			};

			initResource();
		}

		/**
		 * Sizes the index label to its text and stretches the toolbar background over the width
		 * the buttons leave in adapterView. Both are read from measured widths, so this must run
		 * after layout.
		 */
		private void resetToolbarPosition(View adapterView) {

			String text = __indexView.getText().toString();

			// Used only to measure the label text at the label's own text size.
			PaintContext drawer = new PaintContext(null, 0, 0, 0);

			drawer.initTypeface((int) __indexView.getTextSize(),

			Typeface.NORMAL);

			// Adds 20 px of padding to the measured text; for example, a 60 px string gives an 80
			// px label.
			int textWidth = drawer.getStringWidth(text) + 20;

			ViewGroup.LayoutParams vla = __indexView.getLayoutParams();

			vla.width = textWidth;

			__indexView.setLayoutParams(vla);

			__indexView.setBackgroundResource(R.drawable.progress_bg);

			int bookmarkWidth = __bookmarkBtn.getWidth();

			int addbookmarkWidth = __addbookmarkBtn.getWidth();

			int muteWidth = __muteBtn.getWidth();

			int replayaudioWidth = __replayaudioBtn.getWidth();

			int searchWidth = __searchBtn.getWidth();

			// The about button counts only when a cover exists, the same condition under which
			// showOrHideToolbar shows it.
			int aboutWidth = CoverConfig.Instance().isAddCover() ? __aboutBtn.getWidth() : 0;

			int bgWidth = adapterView.getWidth()

			- bookmarkWidth - addbookmarkWidth - muteWidth

			- replayaudioWidth - searchWidth - aboutWidth;

			// the toolbar background fills the width left by the buttons
			ViewGroup.LayoutParams vl = __toolbarbgBtn.getLayoutParams();
			// For example, an 800 px gallery with five 64 px buttons and no cover leaves 800 - 320
			// = 480 px.
			vl.width = bgWidth;
			__toolbarbgBtn.setBackgroundResource(R.drawable.toolbar_bg);
			__toolbarbgBtn.setLayoutParams(vl);
		}

		private void showDialog(){
			// Shows the demo notice; OK only dismisses it.
			AlertDialog.Builder dlg = new AlertDialog.Builder(this);

	        dlg.setMessage(R.string.demo_message);
	        dlg.setTitle(R.string.demo_title);
			dlg.setPositiveButton(R.string.button_ok,
			new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			dlg.create().show();
		}


		//
		private void showError(int id) {

			showError(CoverConfig.Instance().getValueOfString(id));
		}

		/**
		 * Error dialog whose OK both dismisses it and finishes the activity.
		 */
		private void showError(String text) {

			AlertDialog.Builder dlg = new AlertDialog.Builder(this);

			dlg.setMessage(text);

			dlg.setTitle(CoverConfig.Instance().getValueOfString(R.string.error_title));

			dlg.setPositiveButton(CoverConfig.Instance().getValueOfString(R.string.button_ok),

			new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							finish();
						}

					});
			dlg.create().show();

		}

		/**
		 * false hides every toolbar view, both galleries included. true shows back, index and
		 * next, placed above the active gallery when thumbnails are on and along the bottom edge
		 * when they are off. It then shows the other buttons; about is shown only when a cover
		 * exists.
		 */
		private void showOrHideToolbar(boolean flag) {

			if (!flag) {

				__thumbDoubleView.setVisibility(View.GONE);

				__thumbSingleView.setVisibility(View.GONE);

				__nextBtn.setVisibility(View.GONE);

				__indexView.setVisibility(View.GONE);

				__backBtn.setVisibility(View.GONE);

				__toolbarbgBtn.setVisibility(View.GONE);

				__hidebookmarkBtn.setVisibility(View.GONE);

				__bookmarkBtn.setVisibility(View.GONE);

				__addbookmarkBtn.setVisibility(View.GONE);

				__muteBtn.setVisibility(View.GONE);

				__replayaudioBtn.setVisibility(View.GONE);

				__searchBtn.setVisibility(View.GONE);

				__aboutBtn.setVisibility(View.GONE);

				__wallpaperBtn.setVisibility(View.GONE);

			} else {

				//__back,__index,__next
				__backBtn.setVisibility(View.VISIBLE);

				__backBtn.bringToFront();

				__indexView.setVisibility(View.VISIBLE);

				__indexView.bringToFront();

				__nextBtn.setVisibility(View.VISIBLE);

				__nextBtn.bringToFront();

				if (Application.getShowThumbnail()) {

					if (__isDoubleView) {

						__thumbDoubleView.setVisibility(View.VISIBLE);

						__thumbDoubleView.bringToFront();

						bringToLeftAbove(__backBtn, R.id.thumb_doubleview);

						bringToRightAbove(__nextBtn, R.id.thumb_doubleview);

						bringToCenterAbove(__indexView, R.id.thumb_doubleview);

						// resetToolbarPosition reads the gallery's measured width, so it comes
						// after the gallery is made visible.
						resetToolbarPosition(__thumbDoubleView);

					} else {

						__thumbSingleView.setVisibility(View.VISIBLE);

						__thumbSingleView.bringToFront();

						bringToLeftAbove(__backBtn, R.id.thumb_singleview);

						bringToRightAbove(__nextBtn, R.id.thumb_singleview);

						bringToCenterAbove(__indexView, R.id.thumb_singleview);

						resetToolbarPosition(__thumbSingleView);

					}

				} else {

					__thumbDoubleView.setVisibility(View.GONE);

					__thumbSingleView.setVisibility(View.GONE);

					bringToBottom(__backBtn);

					bringToBottomCenter(__indexView);

					bringToBottomRight(__nextBtn);

				}

				//__toolbarbgBtn
				__toolbarbgBtn.setVisibility(View.VISIBLE);

				// bringToFront moves a child to the end of its parent's draw order. Raising the
				// background before the buttons keeps each button drawn over it.
				__toolbarbgBtn.bringToFront();

				//__bookmarkBtn
				__bookmarkBtn.setVisibility(View.VISIBLE);

				__bookmarkBtn.bringToFront();

				//__addbookmarkBtn
				__addbookmarkBtn.setVisibility(View.VISIBLE);

				__addbookmarkBtn.bringToFront();

				//__muteBtn
				__muteBtn.setVisibility(View.VISIBLE);

				__muteBtn.bringToFront();
				//__replayaudioBtn
				__replayaudioBtn.setVisibility(View.VISIBLE);

				__replayaudioBtn.bringToFront();
				//__searchBtn
				__searchBtn.setVisibility(View.VISIBLE);

				__searchBtn.bringToFront();

				if(CoverConfig.Instance().isAddCover()){
				//__aboutBtn
				__aboutBtn.setVisibility(View.VISIBLE);

				__aboutBtn.bringToFront();
				}else{
					__aboutBtn.setVisibility(View.GONE);
				}

			}

		}

		@Override
		public int getRequestedOrientation() {

			return super.getRequestedOrientation();
		}

		/**
		 * Hides the toolbar while loading; message 0 from __initThread shows it again. __handler
		 * must already be set, which onDoubleShow and onSingleShow do first.
		 */
		public void initResource() {

			showOrHideToolbar(false);

			__handler.post(__initThread);

		}

		// marks a page flip in progress, buttons ignore clicks while busy
		public void isBusy(boolean b) {

			__busy = b;

		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {

			// jump to the page picked in the search list
			if (requestCode == SEARCH_REQUEST) {
				// Both results carry a 0-based image index as text. Double view moves to the
				// spread holding it; single view moves to the image itself.
				if (resultCode == RESULT_OK) {
					CharSequence extra = data
							.getCharSequenceExtra("search_selected_page");
					int index = Integer.parseInt(extra.toString());
					int pageIndex = ImageResource.Instance().pageIndex(index);
					if (__isDoubleView)

						__doubleView.moveTo(pageIndex);
					else
						__singleView.moveTo(index);

				}
			} else if (requestCode == BOOKMARK_REQUEST) {

				if (resultCode == RESULT_OK) {

					CharSequence extra2 = data
							.getCharSequenceExtra("bookmark_selected_page");
					int index2 = Integer.parseInt(extra2.toString());
					int pageIndex2 = ImageResource.Instance()
							.pageIndex(index2);
					if (__isDoubleView)

						__doubleView.moveTo(pageIndex2);
					else
						__singleView.moveTo(index2);

				}

			}
			super.onActivityResult(requestCode, resultCode, data);
		}

		/**
		 * Only calls super; the view mode chosen in onCreate is not picked again here.
		 */
		@Override
		public void onConfigurationChanged(Configuration newConfig) {

			super.onConfigurationChanged(newConfig);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {

			super.onCreate(savedInstanceState);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels;
			// Stores the application context and this activity in Application statics; the
			// add-bookmark and page-number dialogs use mainActivity as their context.
			Application.context = getApplicationContext();

			Application.mainActivity = this;

			Application.setFullScreen(this);

			// Replaces the list held by the singleton, which outlives this activity, before
			// loadBookmark runs.
			ImageResource.Instance().__bookmarkInfos = new ArrayList<>();

			__bookdb = new BookDB(this);

			ImageResource.Instance().loadBookmark();

			// Must come before the findViewById calls below, which look views up in this layout.
			setContentView(R.layout.main);

			// Only the major part of the release string is parsed. For example, "4.4.2" gives 4 and
			// "15" gives 15.
			Application.version = Integer.parseInt(Build.VERSION.RELEASE.split("\\.")[0]);

				__doubleView = (ImageDoublePageWidget) findViewById(R.id.main_doubleview);

				__singleView = (ImageSinglePageWidget) findViewById(R.id.main_singleview);

				__thumbDoubleView = (Gallery) findViewById(R.id.thumb_doubleview);
				__thumbDoubleView

				.setOnItemClickListener(__thumbDoubleListener);

				__thumbSingleView = (Gallery) findViewById(R.id.thumb_singleview);

				__thumbSingleView

				.setOnItemClickListener(__thumbSingleListener);

				__backBtn = (ImageView) findViewById(R.id.btn_back);

				__nextBtn = (ImageView) findViewById(R.id.btn_next);

				__indexView = (TextView) findViewById(R.id.text_index);

				__backBtn.setOnClickListener(__backClick);

				__nextBtn.setOnClickListener(__nextClick);

				__toolbarbgBtn = (ImageView) findViewById(R.id.btn_background);

				__bookmarkBtn = (ImageView) findViewById(R.id.btn_bookmark);

				__hidebookmarkBtn = (ImageView) findViewById(R.id.btn_hidebookmark);

				__addbookmarkBtn = (ImageView) findViewById(R.id.btn_addbookmark);
				__wallpaperBtn = (ImageView) findViewById(R.id.btn_wallpaper);
				__muteBtn = (ImageView) findViewById(R.id.btn_mute);

				__replayaudioBtn = (ImageView) findViewById(R.id.btn_replay_audio);

				__searchBtn = (ImageView) findViewById(R.id.btn_search);

				__aboutBtn = (ImageView) findViewById(R.id.btn_about);

				__addbookmarkBtn.setOnClickListener(__addbookmarkClick);

				__bookmarkBtn.setOnClickListener(__bookmarkClick);
				__wallpaperBtn.setOnClickListener(__wallpaperClick);
				__muteBtn.setOnClickListener(__muteClick);

				__replayaudioBtn.setOnClickListener(__replayClick);

				__searchBtn.setOnClickListener(__searchClick);

				__aboutBtn.setOnClickListener(__aboutClick);

				// Landscape, strictly wider than tall, uses spreads; portrait and square screens
				// use single pages. This is the only place __isDoubleView is set.
				if (screenWidth > screenHeight) {//屏幕横向放置

					__doubleView

					.setVisibility(View.VISIBLE);

					__singleView

					.setVisibility(View.GONE);

					__thumbDoubleView

					.setVisibility(View.VISIBLE);

					__thumbSingleView

					.setVisibility(View.GONE);

					__isDoubleView = true;

				} else {

					__doubleView

					.setVisibility(View.GONE);

					__singleView

					.setVisibility(View.VISIBLE);

					__thumbDoubleView

					.setVisibility(View.GONE);

					__thumbSingleView

					.setVisibility(View.VISIBLE);

					__isDoubleView = false;

				}

		}

		@Override
		public void onResume() {
			// Runs on every return to the screen: it rebuilds thumbnails, reads the saved toolbar
			// flag, restarts loading through the show method, and disables search until loading
			// reports back.
			super.onResume();
			initThumbnails();

			__showFlag = MagazineConfig.getShowToolbar();
			// The show method of the view in use is posted, so it runs after the first layout pass.
			// resetToolbarPosition() reads getWidth(), which is 0 before the views are measured.
			if (__isDoubleView)
				__doubleView.post(new Runnable() {

					public void run() {

						onDoubleShow();

					}

				});
			else
				__singleView.post(new Runnable() {

					public void run() {

						onSingleShow();

					}

				});

			// Disabled on each resume; the handler enables it again on message 0 when search text
			// is already loaded, or on message 1.
			__searchBtn.setEnabled(false);

			__searchBtn.setImageResource(R.drawable.search_disable);

			// The cover activity opens only when a cover is configured and MagazineConfig does not
			// record it as already shown.
			if (CoverConfig.Instance().isAddCover() && !MagazineConfig.getCoverShown()) {

				 Intent intent = new Intent();
				 intent.setClass(getApplicationContext(), CoverActivity.class);
				 startActivity(intent);

			}
		}

		/**
		 * Creates the banner once, only when a publisher id is set, and adds it as the last child
		 * of top_layout. On every call it loads a fresh ad and places the banner at the top or
		 * bottom. It is called from both progress methods, so each page change loads an ad.
		 */
		public void requestAdmob()
		{


			// Create the adView
			if (__adView == null) {
				String publisherID = Application.getPublishId();

				if(publisherID == null || "".equals(publisherID))
					return;

				Log.i(null,publisherID);

				__adView = new AdView(this, AdSize.BANNER,
						publisherID);


				RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.top_layout);

				topLayout.addView(__adView, topLayout.getChildCount());

			}

			// Initiate a generic request to load it with an ad
			if (__adRequest == null) {
				__adRequest = new AdRequest();
			}

            __adView.loadAd(__adRequest);

            // A position string of "0" puts the banner at the top; any other number puts it at the
            // bottom.
            if(Integer.parseInt(Application.getAdmobPosition())==0)
            	bringToTop(__adView);
            else
            	bringToBottom(__adView);

			__adView.bringToFront();

		}

		@Override
		protected void onStop() {

			// Frees the page bitmaps of both widgets, not just the one in use, and releases any
			// playing audio.
			__doubleView.freeBitmaps();

			__singleView.freeBitmaps();

			stopAudio();

			super.onStop();
		}

		/**
		 * Always releases earlier players first, so a page change stops the last page's sound even
		 * when the new page is silent or sound is muted. Audio names are asset paths, opened with
		 * offset and length so the data can be read from inside the package.
		 */
		public void playAudio(int index) {

			stopAudio();

			if (MagazineConfig.getMuteFlag()) {

				try {

					String name = ImageResource.Instance().getAudioName(index);

					if (!name.trim().equals("")) {

						__player = new MediaPlayer();

						__player.setOnCompletionListener(__onAudioComplete);

						__player.setLooping(false);

						AssetManager am = getAssets();

						AssetFileDescriptor afd = am.openFd(name);

						__player.reset();
						__player.setDataSource(afd.getFileDescriptor(),
								afd.getStartOffset(), afd.getLength());// 加载资源
						// The descriptor can be closed once setDataSource returns, because the
						// player keeps its own reference.
						afd.close();
						__player.prepare(); // Prepare
						__player.start();

					}

				} catch (Exception e) {

					// Any failure to open or prepare the asset is printed and nothing plays.
					e.printStackTrace();
				}
			}
		}

		/**
		 * Has three cases. With both names, left plays first and right starts from the left
		 * completion listener. With only one name, that track plays alone with the plain
		 * completion listener. With neither, nothing plays.
		 */
		public void playAudio(int leftIndex, int rightIndex) {

			stopAudio();

			if (MagazineConfig.getMuteFlag()) {

				try {

					String leftName = ImageResource.Instance().getAudioName(

					leftIndex);

					String rightName = ImageResource.Instance().getAudioName(

					rightIndex);

					if (!leftName.trim().equals("")

					&& !rightName.trim().equals("")) {

						__playerLeft = new MediaPlayer();

						__playerLeft.setOnCompletionListener(

						__onLeftAudioComplete);

						__playerLeft.setLooping(false);

						AssetManager am = getAssets();

						AssetFileDescriptor afd = am.openFd(leftName);

						__playerLeft.reset();

						__playerLeft.setDataSource(afd.getFileDescriptor(),

						afd.getStartOffset(), afd.getLength());
						afd.close();

						// the right page audio is started when the left one completes
						__playerRight = new MediaPlayer();

						__playerRight.setOnCompletionListener(__onAudioComplete);

						__playerRight.setLooping(false);

						afd = am.openFd(rightName);

						__playerRight.reset();

						__playerRight.setDataSource(afd.getFileDescriptor(),

						afd.getStartOffset(), afd.getLength());
						afd.close();

						// Both players are prepared before the left one starts, so the switch to
						// the right track needs no loading.
						__playerRight.prepare();

						__playerLeft.prepare();

						__playerLeft.start();

					} else if (!rightName.trim().equals("")) {

						__playerRight = new MediaPlayer();

						__playerRight.setOnCompletionListener(__onAudioComplete);

						__playerRight.setLooping(false);

						AssetManager am = getAssets();

						AssetFileDescriptor afd = am.openFd(rightName);

						__playerRight.reset();

						__playerRight.setDataSource(afd.getFileDescriptor(),

						afd.getStartOffset(), afd.getLength());
						afd.close();

						__playerRight.prepare();

						__playerRight.start();

					} else if (!leftName.trim().equals("")) {
						Log.i(null, "__playerLeft-start");

						__playerLeft = new MediaPlayer();

						__playerLeft.setOnCompletionListener(__onAudioComplete);

						__playerLeft.setLooping(false);

						AssetManager am = getAssets();

						AssetFileDescriptor afd = am.openFd(leftName);

						__playerLeft.reset();

						__playerLeft.setDataSource(afd.getFileDescriptor(),

						afd.getStartOffset(), afd.getLength());
						afd.close();

						__playerLeft.prepare();

						__playerLeft.start();
						Log.i(null, "__playerLeft-end");
					}

				} catch (Exception e) {

					e.printStackTrace();
				}

			}

		}

		/**
		 * In double view the first and last images play alone and an inner image plays with the
		 * next one; for example, index 3 plays images 3 and 4.
		 */
		public void replayAudio() {

			int index = MagazineConfig.getImageIndex();

			if (__isDoubleView) {

				if (index == 0 || index == ImageResource.Instance().imageCount() - 1) {

					playAudio(index);
				} else {

					playAudio(index, index + 1);
				}

			} else {

				playAudio(index);
			}
		}

		@Override
		public void setRequestedOrientation(int requestedOrientation) {

			super.setRequestedOrientation(requestedOrientation);
		}

		/**
		 * index is an image index. For an inner spread, index 4 of 12 images shows "5-6 / 12", or
		 * "12 / 6-5" with direction 1. The first and last images show a single number such as "1 /
		 * 12".
		 */
		public void setDoubleImageProgress(int index) {

			int pageCount = __doubleView.PageCount();

			int imageCount = __doubleView.ImageCount();

			String current = "";

			if (index != 0 && index != imageCount - 1) {

				if (Application.getTextDirection() == 1) {

					current = String.format("%d / %d-%d", imageCount,
							index + 2, index + 1);
				} else {

					current = String.format("%d-%d / %d", index + 1,
							index + 2, imageCount);
				}

			} else {

				if (Application.getTextDirection() == 1)
					current = String.format("%d / %d", imageCount, index + 1);

				else
					current = String.format("%d / %d", index + 1, imageCount);
			}

			__indexView.setText(current);

			int pageIndex = ImageResource.Instance().pageIndex(

			index);

			// The gallery runs mirrored with direction 1; for example, with 7 spreads, spread 2 is
			// shown at position 4.
			int sel = pageIndex;

			if (Application.getTextDirection() == 1){

				sel = pageCount - pageIndex - 1;
			}

			__thumbDoubleView.setSelection(sel);

			// Posted, so the -1 selection runs only after the selection above has been handled.
			__thumbDoubleView.post(new Runnable() {

				public void run() {

					__thumbDoubleView.setSelection(-1);
				}

			});

			resetToolbarPosition(__thumbDoubleView);

			// Buttons use spread index and spread count here, matching the double-view branch of
			// enableButtons.
			enableButtons(pageIndex, pageCount);

			if (__isDoubleView) {

				if (index == 0 || index == imageCount - 1) {

					playAudio(index);
				} else {

					playAudio(index, index + 1);
				}
			}

			requestAdmob();
		}

		/**
		 * index is an image index. Page text, thumbnail position and buttons all use image
		 * numbers, with the same mirroring for direction 1.
		 */
		public void setSingleImageProgress(int index) {

			int count = ImageResource.Instance().imageCount();
			//显示页码
			String current = "";

			if (Application.getTextDirection() == 1){

				current = String.format("%d / %d", count, index + 1);
			}
			else{

				current = String.format("%d / %d", index + 1, count);
			}

			__indexView.setText(current);

			int sel = index;

			if (Application.getTextDirection() == 1){

				sel = count - index - 1;
			}

			__thumbSingleView.setSelection(sel);

			__thumbSingleView.post(new Runnable() {

				public void run() {

					__thumbSingleView.setSelection(-1);
				}

			});

			// Records the spread holding this image as MagazineConfig's page index.
			MagazineConfig.setPageIndex(ImageResource.Instance().pageIndex(index));

			resetToolbarPosition(__thumbSingleView);

			enableButtons(index, count);

			if (!__isDoubleView) {

				playAudio(index);
			}

			requestAdmob();
		}

		// toggle the toolbar and remember the choice
		public void showOrHideToolbar() {

			// The new state is saved in MagazineConfig, and onResume reads it back into
			// __showFlag.
			boolean flag = !__showFlag;

			showOrHideToolbar(flag);

			MagazineConfig.setShowToolbar(flag);

			__showFlag = flag;
		}

		public void startUrl(String str) {

			if (str.trim().equals(""))
				return;

			if (!str.startsWith("http:") && !str.startsWith("https:"))

				str = "http://" + str;

			try {

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));

				startActivity(intent);

			} catch (Exception e) {

				// If no activity can open the link, a hint is shown instead of the exception
				// escaping.
				Application.showHint(Application.getStringFromResource(R.string.error_open_link));
			}
		}

		public void startVideo(String path, int type) {

			// Type and path are stored in Application.videoInfo before any activity is started.
			Application.videoInfo = new VideoInfo(type, path);

			if (type == VideoEmbeddedInfo.VIDEO_LOCAL) {

				try {

					Intent intent = new Intent(this, VideoActivity.class);

					startActivity(intent);

				} catch (Exception e) {

					Log.i(null, e.getMessage());
				}
			} else {

				try {

					if (path.indexOf("youtube") != -1) {

						Uri u = Uri.parse(path);

						String v_id = u.getQueryParameter("v");

						Intent intent = new Intent(null, Uri.parse("ytv://"

						+ v_id), this, OpenYouTubePlayerActivity.class);

						startActivity(intent);

					} else {

						Intent intent2 = new Intent(Intent.ACTION_VIEW);
						Uri uri = Uri.parse(path);
						intent2.setDataAndType(uri, "video/mp4");
						startActivity(intent2);

					}

				} catch (Exception e) {

					Log.i(null, e.getMessage());
				}
			}
		}

		public void stopAudio() {

			// Releases whichever players exist; a release failure is swallowed.
			if (__player != null || __playerLeft != null || __playerRight != null) {

				try {

					if (__player != null) {
						__player.release();
					}

					if (__playerLeft != null) {

						__playerLeft.release();
					}

					if (__playerRight != null) {

						__playerRight.release();
					}

				} catch (Exception e) {
				}
			}
		}

		/**
		 * Leaves __playerRight untouched, so the left-track completion handler can still start the
		 * right track.
		 */
		public void stopPartAudio() {

			if (__player != null || __playerLeft != null) {

				try {

					if (__player != null) {

						__player.release();
					}

					if (__playerLeft != null) {

						__playerLeft.release();
					}
				} catch (Exception e) {
				}
			}
		}
	}
