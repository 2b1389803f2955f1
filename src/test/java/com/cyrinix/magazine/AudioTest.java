/*
 * Checks the reader's audio in portrait and landscape. The portrait test reaches the flip-sound
 * SoundPool by reflection and clears its play record before each page turn, so that each check
 * sees only that turn. It then follows the MediaPlayer instances that the base class collects in
 * players. The landscape test checks that a two-page spread plays one page after the other.
 */
package com.cyrinix.magazine;

import android.media.MediaPlayer;
import android.media.SoundPool;

import com.cyrinix.magazine.main.R;
import com.cyrinix.magazine.util.MagazineConfig;
import com.cyrinix.magazine.util.SoundPlay;
import com.cyrinix.magazine.view.ImageSinglePageWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioTest extends ReaderTestBase {

	/**
	 * Reads the shared static SoundPlay held by ImageSinglePageWidget, then its private pool. It
	 * reads them again on every call, so it follows whatever instance is current.
	 */
	private SoundPool flipSounds() throws Exception {
		SoundPlay play = (SoundPlay) getStatic(ImageSinglePageWidget.class, "__soundPlay");
		Field pool = SoundPlay.class.getDeclaredField("__soundPool");
		pool.setAccessible(true);
		return (SoundPool) pool.get(play);
	}

	/**
	 * The newest collected player; this throws if none has been created yet.
	 */
	private MediaPlayer last() {
		return players.get(players.size() - 1);
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp-port")
	public void pageAudioPlaysFlipSoundsAndMuteStopsBoth() throws Exception {
		startReader();
		assertTrue(last().isPlaying());
		shadowOf(flipSounds()).clearPlayed();
		click(R.id.btn_next);
		waitForLabel("2 / 7");
		assertTrue(shadowOf(flipSounds()).wasResourcePlayed(R.raw.flipsound));
		MediaPlayer garden = last();
		assertTrue(garden.isPlaying());

		// The first mute click leaves getMuteFlag false and ends the garden player; replay and the
		// next flip then must add no player and play no sound.
		click(R.id.btn_mute);
		assertFalse(MagazineConfig.getMuteFlag());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(garden).getState());
		int count = players.size();
		click(R.id.btn_replay_audio);
		assertEquals(count, players.size());
		shadowOf(flipSounds()).clearPlayed();
		click(R.id.btn_next);
		waitForLabel("3 / 7");
		assertFalse(shadowOf(flipSounds()).wasResourcePlayed(R.raw.flipsound));
		assertEquals(count, players.size());

		// Clicking mute again sets the flag and resumes audio; with replay, the list ends up two
		// players longer than count.
		click(R.id.btn_mute);
		assertTrue(MagazineConfig.getMuteFlag());
		assertTrue(last().isPlaying());
		click(R.id.btn_replay_audio);
		assertEquals(count + 2, players.size());
		assertTrue(last().isPlaying());
	}

	@Test
	@Config(qualifiers = "w800dp-h480dp-land")
	public void aSpreadPlaysItsLeftPageThenItsRight() throws Exception {
		startReader();
		// Players made on the first page are skipped, so players.get(count) and players.get(count
		// + 1) are the spread's left and right pages.
		int count = players.size();
		click(R.id.btn_next);
		waitForLabel("2-3 / 7");
		MediaPlayer left = players.get(count);
		MediaPlayer right = players.get(count + 1);
		assertTrue(left.isPlaying());
		assertFalse(right.isPlaying());
		// The right page starts only after the left player's completion listener fires.
		shadowOf(left).invokeCompletionListener();
		assertTrue(right.isPlaying());
	}
}
