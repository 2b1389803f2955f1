/*
 * Maps ids chosen by the caller to SoundPool sample ids, with up to four streams playing at once
 * on the music stream. initSounds must run before loadSfx or play, because both dereference the
 * pool.
 */
package com.cyrinix.magazine.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Short sound effects over a SoundPool. Each effect is loaded once under an id of the caller's
 * choosing and played by that id.
 */
public class SoundPlay {

	private SoundPool __soundPool;
	private AudioManager __audioManager;
	private HashMap<Integer, Integer> __soundIds = new HashMap<Integer, Integer>();

	public void initSounds(Context context) {
		__soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		__audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	// loads the raw resource resId and keeps it under id
	public void loadSfx(Context context, int resId, int id) {
		// SoundPool.load returns at once and decodes in the background, so a play right after
		// loading may be silent.
		__soundIds.put(id, __soundPool.load(context, resId, 1));
	}

	// plays the effect at the media volume, repeated loop more times
	public void play(int id, int loop) {
		Integer soundId = __soundIds.get(id);
		// An id that was never loaded is ignored instead of failing.
		if (soundId == null)
			return;
		float volume = 1.0f;
		if (__audioManager != null) {
			int max = __audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Volume is the current media level over its maximum; for example, 6 of 15 gives 0.4.
			// A zero maximum leaves full volume.
			if (max > 0)
				volume = (float) __audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / max;
		}
		// Priority 1 at normal rate. A loop of 0 plays once, and -1 would repeat forever.
		__soundPool.play(soundId, volume, volume, 1, loop, 1.0f);
	}
}
