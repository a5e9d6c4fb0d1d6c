/* Stand-in for the Facebook Android SDK's Facebook client: authorize signs a stand-in user in, and
   Graph requests are recorded in POSTS and answered with a new post id. */
package com.facebook.android;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	/** Parameters of each request made with a valid session, in order. */
	public static final List<Bundle> POSTS = new ArrayList<Bundle>();

	private String mAccessToken;

	public Facebook(String appId) {
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		mAccessToken = "stand-in-token";
		Bundle values = new Bundle();
		values.putString("access_token", mAccessToken);
		listener.onComplete(values);
	}

	public String request(String graphPath, Bundle params, String httpMethod) {
		if (mAccessToken == null)
			return "{\"error\":{\"type\":\"OAuthException\",\"message\":\"An active access token must be used\"}}";
		POSTS.add(params);
		return "{\"id\":\"1_" + POSTS.size() + "\"}";
	}
}
