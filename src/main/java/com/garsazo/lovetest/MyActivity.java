/*
 * Base activity for the app's screens: fullscreen display, per-screen background music and a
 * shared options menu with sound, notification and about entries. Subclasses set soundId and
 * length in onCreate, because onStart builds a fresh SoundManager from them. Music pauses in
 * onPause and on focus loss, and resumes on focus gain. The static SoundManager.dontStopMusic flag
 * makes the next focus change be ignored when focus moves to the menu, the volume panel or the
 * about dialog. Sound and notification settings are static, so the menu icons are refreshed on
 * every resume.
 */
package com.garsazo.lovetest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.garsazo.MyApplication;
import com.garsazo.SoundManager;

public class MyActivity extends Activity {

	protected SoundManager soundManager;
	private int soundId = 0;
	private int length = 0;
	Menu menu;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	/**
	 * Creates a new SoundManager on each call, using soundId and length as they are at that
	 * moment.
	 */
	public void initSound(){
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		soundManager = new SoundManager(this, soundId, length);
	}
	
	protected void onStart() {
		super.onStart();
		initSound();

		if (SoundManager.isSoundON()) {
			soundManager.playMusic();
		}
	}

	/**
	 * dontStopMusic is consumed by the very next focus change, in either direction, so the overlay
	 * that set it neither pauses nor restarts the music.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (SoundManager.dontStopMusic) {
			SoundManager.dontStopMusic = false;
			return;
		}
		if (!hasFocus) {
			if (SoundManager.isSoundON()) {
				soundManager.pauseMusic();
			}
		} else {
			if (SoundManager.isSoundON()) {
				soundManager.playMusic();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu and volume keys open system overlays that steal focus, so the flag is raised first
		// to keep the music playing.
		if(keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP ) {
            SoundManager.dontStopMusic = true;
    	}
    	return super.onKeyDown(keyCode, event);
	}	
	
	/**
	 * Function called once the menu is created
	 * */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		this.menu = menu;
		inflater.inflate(R.menu.menu, menu);
		// Items are taken by position, 0 for sound and 2 for notifications, so this relies on the
		// order in R.menu.menu; onResume uses the same indexes.
		MenuItem soundMenuItem = menu.getItem(0);
		MenuItem notifMenuItem = menu.getItem(2);
		
		soundMenuItem.setTitle(getResources().getString(R.string.sound));
		
		updateSoundMenu(soundMenuItem);
		updateNotifMenu(notifMenuItem);
		// Opening the menu takes focus away from the window, and this keeps that focus change from
		// pausing the music.
		SoundManager.dontStopMusic = true;
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		if (item.getItemId() == R.id.menuAbout) {
			SoundManager.dontStopMusic = true;
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle("About").setCancelable(false)
	        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
	        }).setMessage("Publisher: Example Studio\n\nDeveloper: Example Studio\n\nVersionNumber: 1.1.3\n\nsupport@studio.example");
	        builder.create().show();
		} else if (item.getItemId() == R.id.menuSound) {
			// Toggles the persisted sound preference and then redraws the item's icon to match the
			// new state.
			if (SoundManager.isSoundON()) {
				stopSound(false);
				updateSoundMenu(item);
			} else {
				playSound();
				updateSoundMenu(item);
			}
		} else if (item.getItemId() == R.id.menuNotif) {
			// Turning notifications off unregisters from GCM with this activity. Turning them on
			// initialises and registers through DashboardActivity.myDashboard rather than through
			// this activity.
			if (MyApplication.isNotifON()) {
				MyApplication.setNotifON(false);
				updateNotifMenu(item);
				GCMessaging.unregisterGCM(this);
			} else {
				MyApplication.setNotifON(true);
				updateNotifMenu(item);
				GCMessaging.init(DashboardActivity.myDashboard, false);
				GCMessaging.registerGCM(DashboardActivity.myDashboard);
			}
		}
		return super.onOptionsItemSelected(item);
	}

	private void playSound() {
		SoundManager.setSoundON(true);
		SoundManager.saveSoundSettings(true);
		soundManager.playMusic();
	}

	/**
	 * exiting is true only from onDestroy. That stops playback but keeps the saved preference, so
	 * leaving a screen does not switch sound off. A user toggle passes false and persists the off
	 * setting.
	 */
	protected void stopSound(boolean exiting) {
		soundManager.setSoundPaused(false);
		if (!exiting) {
			SoundManager.setSoundON(false);
			SoundManager.saveSoundSettings(false);
		}
		soundManager.stopMusic();
	}

	/**
	 * Pauses only when sound is enabled; onStart or a regained focus restarts playback.
	 */
	protected void onPause() {
		super.onPause();
		if (SoundManager.isSoundON()) {
			soundManager.pauseMusic();
		}
	}

	protected void onResume() {
		super.onResume();
		// menu stays null until onCreateOptionsMenu has run. The refresh shows setting changes
		// made while another screen was in front.
		if (menu != null) {
			MenuItem soundMenuItem = menu.getItem(0);
			MenuItem notifMenuItem = menu.getItem(2);
			updateSoundMenu(soundMenuItem);
			updateNotifMenu(notifMenuItem);
		}
	}
	
	protected void onDestroy() {
		stopSound(true);
		super.onDestroy();
	}
	
	public void share(String subject, String text) {
		ShareContent shareContent = new ShareContent(this);
		shareContent.share(subject, text);
	}
	
	public void updateSoundMenu(MenuItem menuItem) {
		if(SoundManager.isSoundON()) {
			menuItem.setIcon(android.R.drawable.ic_lock_silent_mode_off);
		}else {
			menuItem.setIcon(android.R.drawable.ic_lock_silent_mode);
		}
	}
	
	public void updateNotifMenu(MenuItem menuItem) {
		if(MyApplication.isNotifON()) {
			menuItem.setIcon(android.R.drawable.ic_dialog_alert);
			menuItem.setTitle("Notifications On");
		}else {
			menuItem.setIcon(android.R.drawable.stat_notify_error);
			menuItem.setTitle("Notifications Off");
		}
	}


	/**
	 * @param soundId the soundId to set
	 */
	public void setSoundId(int soundId) {
		this.soundId = soundId;
	}


	/**
	 * @return the soundId
	 */
	public int getSoundId() {
		return soundId;
	}


	/**
	 * @return the length
	 */
	public int getLength() {
		return length;
	}


	/**
	 * @param length the length to set
	 */
	public void setLength(int length) {
		this.length = length;
	}
	
	/**
	 * Only stores the values; they take effect at the next initSound, which onStart performs.
	 */
	public void initSound(int _soundId, int _length) {
		this.soundId = _soundId;
		this.length = _length;
	}
	
	/**
	 * Depth-first: clears each background drawable's callback, recurses into the children, then
	 * removes every child of each group. Any exception along the way is swallowed.
	 */
	void unbindDrawables(View view) {
        try {
	        if (view.getBackground() != null) {
	            view.getBackground().setCallback(null);
	        }
	        if (view instanceof ViewGroup) {
	            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	                unbindDrawables(((ViewGroup) view).getChildAt(i));
	            }
	            ((ViewGroup) view).removeAllViews();
	        }
        } catch (Exception e) {}
    }
}
