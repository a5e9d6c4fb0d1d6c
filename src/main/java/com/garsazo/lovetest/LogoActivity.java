/*
 * Plays a bundled intro video fullscreen, then sends the user on to either the get-more-games
 * screen or the dashboard. Before playback, onCreate applies the saved sound setting to the music
 * stream. checkGMG then reads a raw config resource into static MyApplication fields. The
 * destination is chosen from MyApplication.marketGMG, which is forced false when the config
 * disables the feature. Navigation happens in onCompletion, or in onResume once onPrepared has set
 * videoStarted.
 */
package com.garsazo.lovetest;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.garsazo.GMGActivity;
import com.garsazo.MyApplication;
import com.garsazo.SoundManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LogoActivity extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener{

	VideoView videoView;
	/**
	 * Set only by onPrepared, so a resume that arrives before the player is prepared does not
	 * leave this screen.
	 */
	public boolean videoStarted = false;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		State.setCurrentState(State.LOGO_STATE);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.logo);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		videoView = (VideoView) findViewById(R.id.logoVideoView);
		MediaController mediaController = new MediaController(this);
		mediaController.hide();
		mediaController.setAnchorView(videoView);
		
		// Initializing sound
		SoundManager.loadSoundSettings(this);
		// Mutes or unmutes the music stream to match the setting loaded on the line above, so the
		// logo video's volume follows the user's choice.
		if (!SoundManager.isSoundON()) {
			SoundManager.muteStreamMusic();
		} else {
			SoundManager.unmuteStreamMusic();
		}
		
		// Builds an android.resource URI of the form scheme, package name, resource id, pointing
		// the VideoView at the raw video packaged with the app.
		videoView.setVideoURI(Uri.parse("android.resource://"
				+ getPackageName() + "/" + R.raw.ama));
		videoView.setOnPreparedListener(this);
		videoView.start();
		videoView.setOnCompletionListener(this);
		// checkGMG must run before this test because it is what assigns MyApplication.activateGMG.
		checkGMG();
		if(!MyApplication.activateGMG) {
			MyApplication.marketGMG = false;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	public void goHome(boolean doFinish){
		Intent intent=new Intent(this, DashboardActivity.class);
	    // CLEAR_TOP reuses an existing dashboard in the task by clearing the activities above it,
	    // instead of stacking a new one.
	    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    startActivity(intent);
		if(doFinish){
			finish();
		}	
	}
	
	/**
	 * Reads a line-based config. Line one holds GMG_ON, optionally with true. Line two may hold
	 * banner_nb=N. Then come N link lines, each read as the text after the first ":=" (for "a:=b"
	 * that is "b").
	 */
	public void checkGMG(){
		// Starts true, so a first line without GMG_ON leaves the feature on. Only a line that has
		// GMG_ON but not "true" turns it off.
		boolean gmgActive = true;
		
		//Read text from file
		try {
			InputStream textFile = new BufferedInputStream(getResources().openRawResource(R.raw.gmg_config));
			InputStreamReader inputreader = new InputStreamReader(textFile);
		    BufferedReader buffreader = new BufferedReader(inputreader);
		    String line = buffreader.readLine();
		    
		    String gmgKey = "GMG_ON";
		    String bannerNbKey = "banner_nb=";
		    if(line.contains(gmgKey) && line.contains("true")){
		    	gmgActive = true;
		    } else if (line.contains(gmgKey)){
		    	gmgActive = false;
		    }
		    
		    line = buffreader.readLine();
		    // If line two lacks the key, BANNER_NB keeps whatever value it already had, and that
		    // value still sizes the links array below.
		    if(line.contains(bannerNbKey)){
		    	MyApplication.BANNER_NB = Integer.parseInt(line.split("=")[1]);
		    }
		    MyApplication.links = new String[MyApplication.BANNER_NB];
		    for(int i=0;i<MyApplication.BANNER_NB;i++) {
		    	line = buffreader.readLine();
		    	MyApplication.links[i] = line.split(":=")[1];
		    }
		    // Assigned only after every line has been read, so an IOException part way through
		    // leaves activateGMG unchanged.
		    MyApplication.activateGMG = gmgActive;
		    textFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void goToGMG(boolean doFinish  ){	
		try {
			Intent getMoreGamesIntent = new Intent(this, GMGActivity.class);
			getMoreGamesIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(getMoreGamesIntent);  
			if(doFinish){
				finish();
			}
		} catch (Error e) {
			// Any Error thrown while launching the games screen falls back to the dashboard, with
			// the same finish behaviour.
			goHome(doFinish);
		}	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	  
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Flags shownAtLaunch before leaving, and finishes this screen in both branches so back
		// never returns to the logo.
		if(MyApplication.marketGMG) {
			MyApplication.shownAtLaunch = true;
			goToGMG(true);
		}else {
			goHome(true);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Covers returning to this screen after playback had begun, for example after the app was
		// backgrounded. It routes exactly as onCompletion does, except that shownAtLaunch is not
		// set.
		if(videoStarted) {
			if(MyApplication.marketGMG) {
				goToGMG(true);
			}else {
				goHome(true);						
			}
		}
	}
	@Override
	public void onPrepared(MediaPlayer mp) {
		videoStarted = true;
	}
}
