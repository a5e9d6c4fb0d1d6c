/*
 * Hosts a WebView with JavaScript on in a title-less dialog and reports the result of the
 * authorization flow to a TwDialogListener.
 */
package com.garsazo.twitter;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the authorization page. Reaching CALLBACK_URL hands that URL to the listener; a page that
 * fails to load hands on the error.
 */
public class TwitterDialog extends Dialog {

	public TwitterDialog(Context context, String url, final TwitterClient.TwDialogListener listener) {
		super(context);
		// Must come before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WebView webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load every other URL itself; the callback URL
				// is never loaded.
				if (!url.startsWith(TwitterClient.CALLBACK_URL))
					return false;
				listener.onComplete(url);
				dismiss();
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Any load error ends the dialog after reporting its description.
				listener.onError(description);
				dismiss();
			}
		});
		webView.loadUrl(url);
		setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
	}
}
