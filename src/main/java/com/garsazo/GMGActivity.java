/*
 * Decides at startup whether to show a remote web page or go straight to DashboardActivity.
 * readConfiguration parses the bundled gmg/config.xml with a SAX handler. When its gmg element is
 * not active, or setup throws anything, the activity starts DashboardActivity with CLEAR_TOP and
 * finishes. Otherwise it builds a URL from the configured endpoint, a large-screen flag, the OS
 * release, the device model and an optional build id, and loads it in a full-screen WebView whose
 * page can call the bridge object. An empty marker file in the cache folder, written and wiped
 * through the bridge, tells onCreate whether cached content exists for offline use.
 */
package com.garsazo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.garsazo.ads.AMAAdsUtility;
import com.garsazo.lovetest.DashboardActivity;
import com.garsazo.lovetest.State;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class GMGActivity extends Activity {

	/**
	 * Set in onCreate; the bridge and the back key start activities from it.
	 */
	static GMGActivity myGMG;
	GMGSaxHandler saxHandler;
	GMGJsInterface jsInterface;
	String url = "";
	String fallbackUrl = "";

	private class GMGJsInterface {
		public GMGJsInterface() {
		}

		@JavascriptInterface
		public void goBack() {
			// Only in the logo state does leaving go through a fresh DashboardActivity; in every
			// state this activity then finishes.
			if (State.getCurrentState() == State.LOGO_STATE) {
				Intent i = new Intent(GMGActivity.myGMG,
						DashboardActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				GMGActivity.myGMG.startActivity(i);
			}
			GMGActivity.this.finish();
		}

		@JavascriptInterface
		public boolean isLowerThan2_2() {
			// FROYO is API level 8, so this is true only on API 7 and below.
			return Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO;
		}

		@JavascriptInterface
		public void cached() {
			// This path matches the one onCreate tests, so a call here makes the next launch treat
			// the cache as present.
			File f = new File("/data/data/" + getPackageName()
					+ "/cache/cachepresent.dummy");
			try {
				FileWriter w = new FileWriter(f);
				w.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Children are removed first because File.delete fails on a directory that still has
		 * entries.
		 */
		private void DeleteRecursive(File f) {
			if (f.isDirectory())
				for (File child : f.listFiles())
					DeleteRecursive(child);
			f.delete();
		}

		@JavascriptInterface
		public void clearCache() {
			// The cache folder and the marker inside it are both removed, so the next onCreate
			// finds no cache.
			File f = new File("/data/data/" + getPackageName() + "/cache");
			DeleteRecursive(f);
		}
	}

	private class GMGSaxHandler extends DefaultHandler {
		public boolean gmgEnabled = false;
		public String gmgBuildId = null;
		public String gmgEndpoint = null;

		public void startDocument() throws SAXException {
		}

		public void endDocument() throws SAXException {
		}

		public void startElement(String namespaceURI, String localName,
				String qName, Attributes atts) throws SAXException {
			// localName is filled because the factory is namespace-aware. A missing active
			// attribute gives null and throws here, which readConfiguration catches, leaving
			// gmgEnabled false. If several gmg elements appear, the last one wins.
			if (localName.equals("gmg")) {
				gmgEnabled = atts.getValue("active").compareTo("1") == 0;
				gmgBuildId = atts.getValue("build");
				gmgEndpoint = atts.getValue("endpoint");
			}
		}

		public void endElement(String namespaceURI, String localName,
				String qName) throws SAXException {
		}

		public void characters(char[] ch, int start, int length) {
		}

	};

	private void readConfiguration() {
		try {
			SAXParserFactory spf;
			spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser sp;
			sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();

			// Because the handler exists before parsing, a parse failure leaves its default fields
			// in place. A failure before this line leaves saxHandler null, and the catch in
			// onCreate then sends the user to the dashboard.
			this.saxHandler = new GMGSaxHandler();
			xr.setContentHandler(this.saxHandler);
			InputStream is = getAssets().open("gmg/config.xml");
			xr.parse(new InputSource(is));
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// shownAtLaunch starts true, so only the first run in a process asks for the ads type; the
		// flag is cleared whether or not parsing succeeded.
		if(MyApplication.shownAtLaunch) {
			AMAAdsUtility.getAdsTypeFromServer();	
		}
		MyApplication.shownAtLaunch=false;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		myGMG = this;
		try {
			this.readConfiguration();

			if (!this.saxHandler.gmgEnabled) {
				Intent i = new Intent(this, DashboardActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			} else {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				final WebView webView = new WebView(this);
				webView.setLayoutParams(lp);
				this.requestWindowFeature(Window.FEATURE_NO_TITLE);

				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);

				this.jsInterface = new GMGJsInterface();
				// Older platforms expose every public method of the bridge to the page
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
					webView.addJavascriptInterface(this.jsInterface, "GmgBridge");

				webView.getSettings().setJavaScriptEnabled(true);
				webView.setVerticalScrollBarEnabled(false);
				webView.setHorizontalScrollBarEnabled(false);
				String cachePath = "/data/data/" + getPackageName() + "/cache";
				webView.getSettings().setAppCachePath(cachePath);
				webView.getSettings().setAppCacheMaxSize(4 * 1048576);
				webView.getSettings().setAllowFileAccess(true);
				webView.getSettings().setAppCacheEnabled(true);
				webView.getSettings().setDomStorageEnabled(true);
				webView.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onReachedMaxAppCacheSize(long spaceNeeded,
							long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
						// Each time the cache fills, the quota grows to twice the space requested.
						quotaUpdater.updateQuota(spaceNeeded * 2);
					}
				});

				// Dividing densityDpi by 160 converts pixels to density-independent units. A
				// screen 1280 pixels wide at 320 dpi gives 640 units, which is not large; at 160
				// dpi it gives 1280, which is large.
				float contentDensity = dm.densityDpi / 160.0f;
				boolean xlarge = (dm.widthPixels / contentDensity) >= 720.0f;

				String osname = "Android " + Build.VERSION.RELEASE;
				String devicename = Build.MODEL;

				// Uri.encode turns the spaces in the OS and model strings into %20, so each one
				// stays a single path segment.
				this.url = this.saxHandler.gmgEndpoint
						+ "/mobile/index/xlarge/" + (xlarge ? '1' : '0');
				this.url += "/os/" + Uri.encode(osname);
				this.url += "/device/" + Uri.encode(devicename);

				if (this.saxHandler.gmgBuildId != null) {
					this.url += "/bid/" + this.saxHandler.gmgBuildId;
				}

				if (xlarge) {
					this.fallbackUrl = "file:///android_asset/gmg/gmg_tablet.html";
				} else {
					this.fallbackUrl = "file:///android_asset/gmg/gmg_phone.html";
				}

				final File f = new File(cachePath + "/cachepresent.dummy");
				final boolean cachePresent = f.exists();
				
				// The branches below treat msg.what of 1 as connected. When offline with a marker,
				// the WebView reads only from its cache. When offline without one, the URL is
				// replaced by the bundled page for this screen size. When online, the cache is
				// bypassed.
				AMAAdsUtility.isNetworkAvailable(new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (msg.what != 1) {
							// pas de connection
							if (cachePresent) {
								webView.getSettings().setCacheMode(
										WebSettings.LOAD_CACHE_ONLY);
							} else {
								GMGActivity.this.url = GMGActivity.this.fallbackUrl;
							}
						} else {
							// connection
							webView.getSettings().setCacheMode(
									WebSettings.LOAD_NO_CACHE);
						}
					}

				}, 400);

				// Copied to a final local so the anonymous client below can capture it.
				final String finalFallbackUrl = this.fallbackUrl;
				webView.setWebViewClient(new WebViewClient() {
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {
						// Any load error swaps in the bundled page for this screen size.
						view.loadUrl(finalFallbackUrl);
						super.onReceivedError(view, errorCode, description,
								failingUrl);
					}

					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						// Each link the page follows is handed to the system as a VIEW intent;
						// returning false when nothing can handle it lets the WebView load the
						// link itself.
						Intent i = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						try {
							GMGActivity.this.startActivity(i);
						} catch (ActivityNotFoundException e) {
							return false;
						}
						return true;
					}
				});

				webView.loadUrl(this.url);

				this.setContentView(webView, lp);

			}
		} catch (Exception e) {
			// Any exception during setup ends in the same dashboard jump as a disabled
			// configuration.
			Intent i = new Intent(this, DashboardActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			// Back always leaves for DashboardActivity; returning true replaces the default
			// handling.
			case KeyEvent.KEYCODE_BACK: // back button
				// prevent keyboard going back
				Intent i = new Intent(myGMG, DashboardActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				myGMG.startActivity(i);
				finish();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

}
