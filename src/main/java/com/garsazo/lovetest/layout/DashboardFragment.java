/*
 * Builds the home screen: it picks one of two dashboard layouts depending on whether the summer
 * test is finished, then wires each menu button to set the global State and start the matching
 * activity, using DashboardActivity.myDashboard as the Intent context. checkGMG reads the raw
 * gmg_config resource and writes its results into static fields of MyApplication (activateGMG,
 * BANNER_NB, links). onCreateView calls checkGMG before it reads activateGMG, so that call order
 * decides whether the GMG button is shown and clickable. The donate button is hidden on platforms
 * older than Froyo.
 */
package com.garsazo.lovetest.layout;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garsazo.GMGActivity;
import com.garsazo.MyApplication;
import com.garsazo.SaveManager;
import com.garsazo.lovetest.DashboardActivity;
import com.garsazo.lovetest.DonationActivity;
import com.garsazo.lovetest.LoversGallery;
import com.garsazo.lovetest.R;
import com.garsazo.lovetest.ResultScreenActivity;
import com.garsazo.lovetest.ResumeScreenActivity;
import com.garsazo.lovetest.State;
import com.garsazo.lovetest.SummerDaresActivity;
import com.garsazo.lovetest.TestCategoriesActivity;
import com.garsazo.lovetest.WordsMenuActivity;
import com.flurry.android.FlurryAgent;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * @class DashboardFragment
 * @brief Dashboard fragment class; shown as the home screen of the application
 */
public class DashboardFragment extends Fragment {
	
	/**
	 * function executed when the fragment view is created
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root;
		
		// An unfinished summer test selects fragment_dashboard_new. Both layouts need every button
		// id looked up below, because the findViewById results are used without null checks.
		if(!MyApplication.isSummerTestFinished())
			root = inflater.inflate(R.layout.fragment_dashboard_new, container, false);
		else
			root = inflater.inflate(R.layout.fragment_dashboard, container, false);

	    Button test = (Button) root.findViewById(R.id.home_btn_test);	    
		test.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) 
			{	
				// State is updated before startActivity, so it already holds TEST_CATEGORIES when
				// the new activity is created.
				State.setCurrentState(State.TEST_CATEGORIES);
				Intent nextScreen = new Intent(DashboardActivity.myDashboard, TestCategoriesActivity.class);	
				startActivity(nextScreen);
			}
		});
		
	    root.findViewById(R.id.home_btn_challenge).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) 
			{
				State.setCurrentState(State.CHALLENGE);
				
				// A saved challenge in progress sends the user to the resume screen; otherwise the
				// challenge starts from the lovers gallery.
				if(SaveManager.isChallengeInProgress()) {
					Intent nextScreen = new Intent(DashboardActivity.myDashboard, ResumeScreenActivity.class);	
					startActivity(nextScreen);
				}
				else {
					Intent nextScreen = new Intent(DashboardActivity.myDashboard, LoversGallery.class);	
					startActivity(nextScreen);
				}
			}
		});
		
		Button donate = (Button) root.findViewById(R.id.home_btn_donate);
		// Below Froyo the button is made INVISIBLE, which keeps its space in the layout, and it
		// never gets a click listener.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			donate.setVisibility(View.INVISIBLE);
		} else {
			donate.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) 
				{	
					// The donation screen is entered with the GOLDEN_RULES state rather than a
					// state of its own.
					State.setCurrentState(State.GOLDEN_RULES);
					
					Intent nextScreen = new Intent(DashboardActivity.myDashboard, DonationActivity.class);	
					startActivity(nextScreen);		
				}
			});
		}		
	    
	    root.findViewById(R.id.home_btn_tender).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) 
			{
				State.setCurrentState(State.TENDER_WORDS);
				Intent nextScreen = new Intent(DashboardActivity.myDashboard, WordsMenuActivity.class);	
				startActivity(nextScreen);
			}
		});
	    
	    root.findViewById(R.id.home_btn_dares).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) 
			{
				// This button leaves State unchanged; it only turns off the rater flag on
				// ResultScreenActivity before opening the dares screen.
				ResultScreenActivity.setShowRater(false);
				
				Intent nextScreen = new Intent(DashboardActivity.myDashboard, SummerDaresActivity.class);	
				startActivity(nextScreen);
			}
		});
	    
	    // G.MORE.GAMES card manager
	    checkGMG();
		// checkGMG has just refreshed MyApplication.activateGMG from the config resource, so the
		// visibility choice below follows that file.
		Button gmgBtn = (Button) root.findViewById(R.id.home_btn_gmg);
		
		if (!MyApplication.activateGMG) {
			gmgBtn.setVisibility(View.INVISIBLE);
		} else {
			gmgBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) 
				{	
					// A Flurry event is logged on each tap, before GMGActivity is launched.
					FlurryAgent.logEvent("Acess GMG from Dashboard");
			    	Intent getMoreGamesIntent = new Intent(DashboardActivity.myDashboard, GMGActivity.class);
			    	startActivity(getMoreGamesIntent);		
				}
			});
		}
		
		return root;
	}	
	
	/**
	 * allows to read and load the configuration for the G.MORE.GAMES card
	 */
	public void checkGMG() {
		InputStreamReader inputreader;
		InputStream textFile;
		BufferedReader buffreader;
		// Resources are taken from the application context, so reading the config does not go
		// through the fragment's own context.
		Context context = MyApplication.getAppContext();
		
		try {
			boolean gmgActive;
			String line;
			
			// The config is read line by line: the first line holds the on/off flag, the second
			// the banner count, then there is one line per banner link.
			textFile = new BufferedInputStream(context.getResources().openRawResource(R.raw.gmg_config));
			inputreader = new InputStreamReader(textFile);
			buffreader = new BufferedReader(inputreader);
			
			line = buffreader.readLine();
			String gmgKey = "GMG_ON";
			String bannerNbKey = "banner_nb=";	
				
			// Because && binds tighter than ||, gmgActive is true when the first line contains
			// both GMG_ON and true, or when it lacks GMG_ON entirely. For example, GMG_ON=false
			// gives false, while a first line without the key gives true.
			if ((line.contains(gmgKey)) && (line.contains("true"))|| (!line.contains(gmgKey))) {
				gmgActive = true;
			} else {
				gmgActive = false;
			}
				
			line = buffreader.readLine();
			// For banner_nb=3, split on = yields 3 at index 1, so BANNER_NB becomes 3. Without the
			// key, BANNER_NB keeps its previous value.
			if (line.contains(bannerNbKey)) {
				MyApplication.BANNER_NB = Integer.parseInt(line.split("=")[1]);
			}
				
			// A zero count leaves links untouched. Otherwise a new array replaces it, and each
			// link line stores the piece after its first :=, so name:=value stores value.
			if (MyApplication.BANNER_NB != 0) {
				MyApplication.links = new String[MyApplication.BANNER_NB];
				for (int i = 0; i < MyApplication.BANNER_NB; ++i) {
					
					MyApplication.links[i] = buffreader.readLine().split(":=")[1];
				}
			}
			
			// activateGMG is assigned only after the banner lines are read. On an IOException it
			// is forced to true instead, and banner fields keep whatever was set before the
			// failure.
			MyApplication.activateGMG = gmgActive;
			textFile.close();
		} catch (IOException e) {
			MyApplication.activateGMG = true;
			e.printStackTrace();
		}
	}
}
