/*
 * Shows share choosers and posts text to Facebook or Twitter. share lists each activity that
 * accepts a plain-text SEND intent and sends a chosen Facebook package to the Graph feed post,
 * while other packages get an explicit intent. shareFT offers only Facebook and Twitter by name.
 * postToFacebook authorizes first when there is no token, and this object, as the dialog listener,
 * posts once authorization completes. Each outcome reaches a Handler as SUCCESS or FAILURE.
 */
package com.garsazo.lovetest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garsazo.SoundManager;
import com.garsazo.twitter.TwitterClient;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareContent implements Facebook.DialogListener{


	/**
	 * Must be an Activity: it is cast to one for the adapter, authorization, toasts and
	 * startActivity.
	 */
	Context currentContext;
	   
	public static final int SUCCESS = 0;
	public static final int FAILURE = 1;

	public static final String FACEBOOK_APP_ID="YOUR_FACEBOOK_APP_ID";
	/**
	 * Static, so a token obtained once is kept by every later instance.
	 */
	public static Facebook facebookClient=new Facebook(FACEBOOK_APP_ID);   

	private static TwitterClient mTwitter = null;

	/**
	 * Holds the text from postToFacebook until doPost runs, which may happen later from onComplete
	 * after authorization.
	 */
	private static String facebookMessage = "";

	public static boolean justPostedonFacebook =false;

	public ShareContent(Context context){
		currentContext=context;
		  mTwitter = new TwitterClient(currentContext);
	}

	public void share(String title,String message){

		SoundManager.dontStopMusic=true;
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");

		// Row order in the dialog follows this list, so the click index maps straight back to it.
		final List<ResolveInfo> shareappsList = currentContext.getPackageManager().queryIntentActivities(shareIntent,0);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(currentContext);

		alertDialogBuilder.setTitle(currentContext.getResources().getString(R.string.share_with)+"...");
		ShareIntentListAdapter adapter=new ShareIntentListAdapter((Activity)currentContext,R.layout.row,
				shareappsList.toArray());

		alertDialogBuilder.setAdapter(adapter, new DialogInterface.OnClickListener() {	
			public void onClick(DialogInterface dialog, int which) {			
				ResolveInfo tmpinfo=shareappsList.get(which); 
				FlurryAgent.logEvent("Share on: "+tmpinfo.activityInfo.packageName);

				String tmpMessage=message;
				// Any package whose name contains facebook is posted through the Graph client
				// instead of being launched.
				if(tmpinfo.activityInfo.packageName.contains("facebook")){
					postToFacebook(tmpMessage);
				}else{
					if(tmpinfo.activityInfo.packageName.contains("twitter")){
						
						// Long text is cut to 113 chars, then back to the last space so no word is
						// split, then tagged. For example, a 150-char text with its last space at
						// index 108 keeps 108 chars, plus the 31-char suffix, for 139 in all.
						if(tmpMessage.length()>113){
							tmpMessage=tmpMessage.substring(0, 113);
							int lastspace=tmpMessage.lastIndexOf(" ");						
							tmpMessage=tmpMessage.substring(0,lastspace);
							tmpMessage=tmpMessage.concat("...#LoveTest via @ExampleStudio");
						}else{

							tmpMessage=tmpMessage.concat(" #LoveTest via @ExampleStudio");
						}
					}
					Intent intent = new Intent(Intent.ACTION_SEND);   
					intent.setClassName(tmpinfo.activityInfo.packageName, tmpinfo.activityInfo.name);    
					intent.setType("text/plain");   
					intent.putExtra(Intent.EXTRA_SUBJECT, title);   
					intent.putExtra(Intent.EXTRA_TEXT, tmpMessage);   
					((Activity) currentContext).startActivity(intent); 
				}
			}
		});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();		
	}

	public void shareFT(String title,String message){  

		SoundManager.dontStopMusic=true;
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		final String tmpText=message;
		ArrayList<String> items=new ArrayList<String>();
		items.add("Facebook");
		// Twitter is listed only above API level 7, so on older devices Facebook is the only row.
		if(android.os.Build.VERSION.SDK_INT>android.os.Build.VERSION_CODES.ECLAIR_MR1){
			items.add("Twitter");
		}

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(currentContext);
		alertDialogBuilder.setTitle(currentContext.getResources().getString(R.string.share_with)+"...");		
		ShareIntentListAdapter adapter=new ShareIntentListAdapter((Activity)currentContext,R.layout.row,items.toArray());

		alertDialogBuilder.setAdapter(adapter, new DialogInterface.OnClickListener() {	
			public void onClick(DialogInterface dialog, int which) {		
				if(which==0){
					postToFacebook(tmpText);
				}else{
					FlurryAgent.logEvent("Unlock Results from TW");
					postToTwitter(tmpText);	
				}
			}
		});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();		
	}

	/**
	 * Posts facebookMessage to me/feed with a fixed link, name, caption and picture. A readable id
	 * yields SUCCESS. A FacebookError or JSONException, which is also thrown when id is absent,
	 * yields FAILURE. Any other exception is only printed, and no message is sent.
	 */
	public void doPost() {  	   

		try {  
			Bundle parameters = new Bundle();
			parameters.putString("message", facebookMessage);
			parameters.putString("link", "http://studio.example/lovetest");
			parameters.putString("name", "EXAMPLE STUDIO");
			parameters.putString("caption", "Are you and your crush a perfect match?");

			parameters.putString("picture","http://studio.example/lovetest/LoveTest_icon_90x90.png");

			String facebookResult=facebookClient.request("me/feed", parameters, "POST");			
			try{
				JSONObject jsonResponse = Util.parseJson(facebookResult);			
				if(jsonResponse.getString("id")!=null) {

					facebookHandler.sendEmptyMessage(SUCCESS);					
				}
			} catch(FacebookError e) {
				facebookHandler.sendEmptyMessage(FAILURE);
				e.printStackTrace();
			} catch (JSONException e) {
				facebookHandler.sendEmptyMessage(FAILURE);
			} 
		} catch (Exception e) {
			e.printStackTrace();				
		}

	}  

	public void postToFacebook(String message) {

		facebookMessage = message;

		// Without a token, authorization runs first and onComplete continues with doPost.
		if(facebookClient.getAccessToken()==null){

			facebookClient.authorize((Activity)currentContext,
					new String[] { "publish_stream", "read_stream",
					"offline_access","user_likes" }, -1, this);	
		} else {

			doPost();
		} 	
	} 

	public void onFacebookError(FacebookError e) {
		FlurryAgent.logEvent("Facebook error!");
		facebookHandler.sendEmptyMessage(FAILURE);
	}

	public void onError(DialogError e) {
		FlurryAgent.logEvent("Facebook error!");
		facebookHandler.sendEmptyMessage(FAILURE);
	}

	public void onCancel() {
		FlurryAgent.logEvent("Facebook canceled!");
		facebookHandler.sendEmptyMessage(FAILURE);
	}

	/**
	 * A bundle carrying post_id counts as a finished post. Anything else is taken as completed
	 * authorization and triggers doPost.
	 */
	public void onComplete(Bundle values) {	

		if(!values.containsKey("post_id")) {
			doPost();
		}else{
			facebookHandler.sendEmptyMessage(SUCCESS);			
		}
	}

	/**
	 * Built without a Looper, so messages are handled on the thread that constructed this object.
	 */
	private Handler facebookHandler= new Handler (){

		@Override
		public void handleMessage(Message msg){

			switch(msg.what){

			case SUCCESS:
				Toast.makeText((Activity)currentContext, currentContext.getResources().getString(R.string.post_to_Facebook_success), Toast.LENGTH_SHORT).show();	
				FlurryAgent.logEvent("Facebook post OK");

				// Only in the unlock flow is the unlock screen told the result, so
				// UnlockResultsActivity.myUnlockscreen must be set then.
				if(State.getCurrentState()==State.UNLOCK_RESULTS){
					FlurryAgent.logEvent("Unlock Results from FB");
					UnlockResultsActivity.myUnlockscreen.afterPost(SUCCESS);
				}
				break;
			case FAILURE:
				Toast.makeText((Activity)currentContext, currentContext.getResources().getString(R.string.post_to_Facebook_failed), Toast.LENGTH_SHORT).show();

				if(State.getCurrentState()==State.UNLOCK_RESULTS){
					UnlockResultsActivity.myUnlockscreen.afterPost(FAILURE);
				}
				break;
			}
		}		
	};

	public void postToTwitter(String tweet){

		mTwitter.postTweet(tweet);
	}

	class ShareIntentListAdapter extends ArrayAdapter<Object> {
		
		Activity context;
		Object[] items;
		int layoutId;
		boolean[] arrows;
		public ShareIntentListAdapter(Activity context, int layoutId, Object[] items) {
			super(context, layoutId, items);

			this.context = context;			
			this.items = items;
			this.layoutId = layoutId;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			// fill row with data
			LayoutInflater inflater = context.getLayoutInflater();
			View row = inflater.inflate(layoutId, null);
			TextView label = (TextView) row.findViewById(R.id.label);
			ImageView image=(ImageView)row.findViewById(R.id.icon);

			// Item type follows the global state. In UNLOCK_RESULTS the items are shareFT's names,
			// with row 0 getting the Facebook icon and others the Twitter icon. Otherwise they are
			// ResolveInfo objects from share, labelled from the package manager.
			if(State.getCurrentState()==State.UNLOCK_RESULTS){
				label.setText((String) items[pos]);	
				if(pos==0)
					image.setImageResource(R.drawable.f_icon);
				else
					image.setImageResource(R.drawable.twitter_icon);
			}else{
				label.setText((((ResolveInfo)items[pos]).activityInfo.applicationInfo).loadLabel(context.getPackageManager()).toString());
				image.setImageDrawable((((ResolveInfo)items[pos]).activityInfo.applicationInfo).loadIcon(context.getPackageManager()));
			}
			return row;
		}
	}
}
