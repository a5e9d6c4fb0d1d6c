/*
 * Each instance plays one looping track, chosen by index into SOUNDS, and keeps its position in
 * length so pausing, resuming or recreating the player continues where it stopped. playMusic
 * creates the MediaPlayer lazily. stopMusic and onError release the player and null the field, so
 * the next playMusic builds a new one. Static members hold the global sound flag, persisted under
 * "Sound", the last paused or stopped position shared across instances, and helpers that read or
 * set the music stream volume through one shared AudioManager.
 */
package com.garsazo;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.garsazo.app.R;

public class SoundManager implements MediaPlayer.OnErrorListener {

	private int length = 0;
	private Context theContext;
	MediaPlayer mPlayer;
	/**
	 * Built from MyApplication.myApp when the class loads, so that field must already be set by
	 * then.
	 */
	public static AudioManager am = (AudioManager) MyApplication.myApp.getSystemService(Context.AUDIO_SERVICE);
	static boolean soundON = true;

	public static boolean dontStopMusic;
	public static int currentLength;

	/**
	 * musicId indexes this array. Indexes 2 and 3 play the same track, and an index outside 0 to 4
	 * throws in initPlayer.
	 */
	public static final int[] SOUNDS = {
		R.raw.dashboard,
		R.raw.love_test,
		R.raw.tender,
		R.raw.tender,
		R.raw.love_test
	};
	
	boolean soundPaused = false;
	
	private int musicId;
	
	public SoundManager(Context ctx, int id, int len)
	{
		theContext = ctx;
		length = len;
		musicId = id;
	}
	
	public boolean isSoundPaused() {
		return soundPaused;
	}

	public void setSoundPaused(boolean soundPaused) {
		this.soundPaused = soundPaused;
	}

	public void initPlayer() {
		if(theContext==null)
			theContext = MyApplication.getAppContext();
		// MediaPlayer.create returns null when it fails.
		mPlayer = MediaPlayer.create(theContext, SOUNDS[musicId]);
		if(mPlayer != null) {
			mPlayer.setOnErrorListener(this);
			mPlayer.setLooping(true);
			mPlayer.setVolume(100,100);
			// A fully muted music stream is raised to half its maximum before playing.
			if(SoundManager.isStreamMusicMuted())
				SoundManager.unmuteStreamMusic();
		}
	}

	public void playMusic() {
		if (mPlayer == null) {
			initPlayer();
		}
		if (mPlayer != null) {
			// A saved position outside the track is reset; for example, 90000 ms on a 60000 ms
			// track starts playback at 0.
			if (length < 0 || length >= mPlayer.getDuration() ) {
				length = 0;
			}
			if (!mPlayer.isPlaying()) {
				mPlayer.seekTo(length);
				mPlayer.start();
			}
		}
	}

	public void pauseMusic() {
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
				this.length = mPlayer.getCurrentPosition();
				SoundManager.currentLength = this.length + 10;
			}
		}
	}

	public void resumeMusic() {
		if (mPlayer != null) {
			if (!mPlayer.isPlaying()) {
				mPlayer.seekTo(length);
				mPlayer.start();
			}
		}
	}

	public void stopMusic() {
		if (mPlayer != null) {
			SoundManager.currentLength = mPlayer.getCurrentPosition() + 10;
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}

	/**
	 * The finally block nulls the field even if stop throws on a player in a bad state. Returning
	 * false reports the error as unhandled.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (mPlayer != null) {
			try {
				mPlayer.stop();
				mPlayer.release();
			} finally {
				mPlayer = null;
			}
		}
		return false;
	}

	
	public static void loadSoundSettings(Context ctx) {
		SharedPreferences settings = ctx.getSharedPreferences("LoveTestSave", Context.MODE_PRIVATE);
		SoundManager.setSoundON(settings.getBoolean("Sound", true));
	}
	
	public static void saveSoundSettings(boolean val) {
		SharedPreferences settings = MyApplication.getAppContext().getSharedPreferences("LoveTestSave", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("Sound", val);
		editor.commit();
	}
	
	public static boolean isSoundON() {
		return soundON;
	}

	public static void setSoundON(boolean soundON) {
		SoundManager.soundON = soundON;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}
	
	public static void muteStreamMusic() {
		if(am!=null)
			am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	}
	
	public static void unmuteStreamMusic() {
		// Uses integer division, so a maximum of 15 gives 7.
		int vol=(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC))/2;
		if(am!=null)
			am.setStreamVolume(AudioManager.STREAM_MUSIC, vol, AudioManager.FLAG_ALLOW_RINGER_MODES);
	}
	
	public static boolean isStreamMusicMuted() {
		boolean ret=false;
		if(am!=null) {
			int vol=am.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Only a volume of exactly 0 counts as muted; with no AudioManager the result is
			// false.
			if(vol==0)
				ret=true;
		}
		return ret;
	}
}
