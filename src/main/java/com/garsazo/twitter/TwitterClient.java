/*
 * Posts a tweet through twitter4j, and first runs the OAuth 1.0a login with signpost when no
 * access token is stored. postTweet saves the text, then either posts at once or calls authorize.
 * authorize fetches a request token on a worker thread and passes the authorization URL to
 * mHandler, which opens a TwitterDialog. The dialog's callback URL goes to processToken, which
 * trades the verifier for an access token, stores it and reports back to mHandler. The default
 * listener then posts the saved text, and the result reaches mFeedbackHandler. Both handlers bind
 * to the Looper of the thread that constructs this client.
 */
package com.garsazo.twitter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.garsazo.MyApplication;
import com.garsazo.app.R;
import com.garsazo.lovetest.ShareContent;
import com.garsazo.lovetest.UnlockResultsActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;

public class TwitterClient {
	public static final String PREFS_NAME = "TwitterLogin";
	private Context context;
	String mTweet;
	Status mStatus;
	private ProgressDialog mProgressDlg;
	private TwDialogListener mListener;
	public static final String CALLBACK_URL = "twitterapp://connect";
	private static final String TAG = "TwitterApp";
	
	private CommonsHttpOAuthConsumer mHttpOauthConsumer;
	private OAuthProvider mHttpOauthprovider;
	private Twitter mTwitter;
	private AccessToken mAccessToken;
	
	private String mConsumerKey;
	private String mSecretKey;
	
	private User mUser;
	
	/**
	 * Receives the result from postToTwitter. what 0 means the status was posted and any other
	 * value means it failed; either way a toast shows the outcome.
	 */
	private Handler mFeedbackHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String str="";
			if(msg.what == 0){
			str = (context.getResources().getString(
					R.string.post_to_Twitter_success));
			}
			else{
			str = (context.getResources().getString(
					R.string.post_to_Twitter_failed));
			}
			// The unlock screen is told of a success only while the app's State is UNLOCK_RESULTS.
			if(msg.what == 0){
				if(com.garsazo.lovetest.State.getCurrentState()==com.garsazo.lovetest.State.UNLOCK_RESULTS){
				UnlockResultsActivity.myUnlockscreen.afterPost(ShareContent.SUCCESS);
				}
				else if(com.garsazo.lovetest.State.getCurrentState()==com.garsazo.lovetest.State.UNLOCK_RESULTS){
				UnlockResultsActivity.myUnlockscreen.afterPost(ShareContent.FAILURE);
				}
			}
			Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
			
			}
	};
	
	 /**
	  * Callback pair for the login flow: onComplete after a successful step, onError with a short
	  * reason.
	  */
	 public interface TwDialogListener {
			public void onComplete(String value);
			
			public void onError(String value);
		}
		/**
		 * Receives both login threads' results. arg1 names the step (1 = request token from
		 * authorize, 2 = access token from processToken) and what the outcome (0 success, 1
		 * failure). The progress dialog is dismissed first in every case.
		 */
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				mProgressDlg.dismiss();
				
				if(msg.what == 1) {
					String str = (context.getResources().getString(
						R.string.post_to_Twitter_failed));
					Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
					if(msg.arg1 == 1)
						mListener.onError("Error getting request token");
					else
						mListener.onError("Error getting access token");
					
				} else {
					// On request-token success msg.obj carries the authorization URL to open; on
					// access-token success the login is finished.
					if(msg.arg1 == 1)
						showLoginDialog((String) msg.obj);
					else
						mListener.onComplete("");
					
				}
			
				
			}
		};
/**
 * Default listener installed by the constructor: once login completes it posts the text saved by
 * postTweet; errors need no action here because mHandler already showed a toast.
 */
private final TwDialogListener mTwLoginDialogListener = new TwDialogListener () {

	@Override
	public void onComplete(String value) {
		postToTwitter(mTweet);
		
	}
	
	@Override
	public void onError(String value) {
		
	}
};
	
	public TwitterClient(Context context) {
	    this.context = context;
		mTwitter = new TwitterFactory().getInstance();
		mProgressDlg = new ProgressDialog(context);
		mProgressDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mConsumerKey = TwitterConstants.consumer_key;
		mSecretKey = TwitterConstants.secret_key;
		
		mHttpOauthConsumer = new CommonsHttpOAuthConsumer(mConsumerKey, mSecretKey);
		mHttpOauthprovider = new DefaultOAuthProvider("http://twitter.com/oauth/request_token",
				"http://twitter.com/oauth/access_token",
				"http://twitter.com/oauth/authorize");
		
		
		// Loading a stored token before configureToken lets a user who logged in earlier post
		// without seeing the dialog.
		mAccessToken = getAccessToken();
		
		setListener(mTwLoginDialogListener);
		configureToken();
	}
	public void setListener(TwDialogListener listener) {
		mListener = listener;
	}


	/**
	 * Writes token and secret under the same two keys getAccessToken reads; commit writes
	 * synchronously.
	 */
	private void storeAccessToken(AccessToken accessToken) {
		SharedPreferences settings = MyApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("accessTokenToken", accessToken.getToken());
		editor.putString("accessTokenSecret", accessToken.getTokenSecret());
		editor.commit();
        
    }
	
	private AccessToken getAccessToken() {
		SharedPreferences settings = MyApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String token  = settings.getString("accessTokenToken", "");
		String secret = settings.getString("accessTokenSecret", "");
		
	    // Create the AccessToken from stored prefs
		if(token != null && secret != null && !"".equals(secret) && !"".equals(token))
			return new AccessToken(token, secret);
		else
			return null;
		
	}
	/**
	 * twitter4j needs the consumer key and secret as well as the token before it can sign calls,
	 * so both are set together.
	 */
	private void configureToken() {
		if(mAccessToken != null) {
			mTwitter.setOAuthConsumer(mConsumerKey, mSecretKey);
			mTwitter.setOAuthAccessToken(mAccessToken);
		}
		
	}
	
	public boolean hasAccessToken() {

		return (mAccessToken == null) ? false : true;
	}	
	
	
	 /**
	  * Clears only the in-memory token; the stored preferences and mTwitter's configured token
	  * stay, so a new client reloads them.
	  */
	 public void resetAccessToken() {
	        if (mAccessToken != null) {
	                mAccessToken = null;
	        }
	}
	
	/**
	 * The returned Status is kept for getStatus until clearStatus; any failure is rethrown to
	 * postToTwitter.
	 */
	public void updateStatus(String status) throws Exception {
		try {
			mStatus = mTwitter.updateStatus(status);
		} catch (Exception e) {
            throw e;
		}
	}
	public void clearStatus(){
	mStatus = null;
	}
	public Status getStatus(){
	return mStatus;	
	}

	public void authorize(){
		
		mProgressDlg.setMessage("Initializing ...");
		mProgressDlg.show();
		
		new Thread() {
			@Override
			public void run() {
				String authUrl = "";
				// what stays 1 unless the request token arrives, so any exception reports a
				// failure with an empty URL.
				int what = 1;
				
				try {
					authUrl = mHttpOauthprovider.retrieveRequestToken(mHttpOauthConsumer, CALLBACK_URL);
					what = 0;
					Log.d(TAG, "Request token url " + authUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mHandler.sendMessage(mHandler.obtainMessage(what, 1, 0, authUrl));
			}
				
		}.start();


	}
	public void processToken(String callbackUrl){
		mProgressDlg.setMessage("Finalizing ...");
		mProgressDlg.show();

		// The verifier is parsed on the calling thread before the worker starts.
		final String verifier = getVerifier(callbackUrl);

		new Thread() {
			@Override
			public void run() {
				int what = 1;

				try {
					mHttpOauthprovider.retrieveAccessToken(mHttpOauthConsumer, verifier);

					// After retrieveAccessToken, signpost holds the access token and secret in the
					// consumer; they are copied into a twitter4j AccessToken.
					mAccessToken = new AccessToken(mHttpOauthConsumer.getToken(), mHttpOauthConsumer.getTokenSecret());
					
					configureToken();
					
					// verifyCredentials runs before storeAccessToken, so a token is saved only if
					// this call succeeds; mAccessToken is already set in memory either way.
					mUser = mTwitter.verifyCredentials();
					
					storeAccessToken(mAccessToken);
			
					what = 0;
				} catch (Exception e) {
					Log.d(TAG, "Error getting access token");
					e.printStackTrace();
				}
				
				mHandler.sendMessage(mHandler.obtainMessage(what, 2, 0));
			}
		}.start();

	
	}
	
	private String getVerifier(String callbackUrl) {
		String verifier = "";
		
		try {
			callbackUrl = callbackUrl.replace("twitterapp", "http");
			
			URL url = new URL(callbackUrl);
			String query = url.getQuery();
			
			String parameters[] = query.split("&");
			
			for (String parameter : parameters) {
				String keyValue[] = parameter.split("=");
				
				if (URLDecoder.decode(keyValue[0]).equals(oauth.signpost.OAuth.OAUTH_VERIFIER)) {
					verifier = URLDecoder.decode(keyValue[1]);
					break;
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
		return verifier;
	}

	/**
	 * The text is saved in mTweet so the login listener can post it after authorize finishes.
	 */
	public void postTweet(String tweet){
	mTweet = tweet;
	if (hasAccessToken()) {
		postToTwitter(mTweet);
	}
	else{
		authorize();
		}
	}
	
	private void postToTwitter(final String tweet) {
		new Thread() {
			@Override
			public void run() {
			
				// Any exception from updateStatus turns what into 1, which mFeedbackHandler
				// reports as a failure.
				int what = 0;

				try {
					updateStatus(tweet);
				} catch (Exception e) {
					what = 1;
					e.printStackTrace();
				}
				mFeedbackHandler.sendMessage(mFeedbackHandler.obtainMessage(what));
			}
		}.start();

	}
	private void showLoginDialog(String url) {
		// The dialog's onComplete receives the callback URL, which carries the verifier
		// processToken needs.
		final TwDialogListener listener = new TwDialogListener() {

			@Override
			public void onComplete(String value) {
				processToken(value);
			}

			@Override
			public void onError(String value) {
				mListener.onError("Failed opening authorization page");
			}
		};

		new TwitterDialog(context, url, listener).show();
	}
}
