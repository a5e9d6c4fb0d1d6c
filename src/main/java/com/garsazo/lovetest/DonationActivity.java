/*
 * Donation screen: onCreate builds a billing manager that reports back to this activity, then
 * picks a layout. On TV-density screens the offline layout is shown at once. Otherwise a network
 * check calls back on the main thread and chooses the offline layout, the US layout with a video
 * button, or the ad layout with a banner. The donate button requests the donation item, and
 * onPurchaseFinished shows the outcome and, on success, saves and applies the no-ads setting.
 */
package com.garsazo.lovetest;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garsazo.MyApplication;
import com.garsazo.SaveManager;
import com.garsazo.ads.AMAAdsUtility;
import com.garsazo.ads.AdColonyActivity;
import com.garsazo.ads.InneractiveClass;
import com.garsazo.billingmanager.AMABillingManager;
import com.garsazo.billingmanager.AMABillingObserver;
import com.garsazo.billingmanager.AMAPaymentStatus;
import com.flurry.android.FlurryAgent;

public class DonationActivity extends MyActivity implements AMABillingObserver {

	/**
	 * Set in onCreate and used as the context by the listeners and callbacks; it holds the most
	 * recently created instance.
	 */
	public static DonationActivity donationsScreen = null;
	/**
	 * Static so DashboardActivity.onDestroy can clear its billing client; each onCreate replaces
	 * it with a new manager.
	 */
	public static AMABillingManager mBillingMgr;
	private Handler mHandler;	
	private InneractiveClass banner; 
	
	private LinearLayout adView;

	/**
	 * Built in the field initializer, before onCreate runs, while setupActionBar is called only
	 * after a layout has been set.
	 */
	final ActionBarLT actionBar = ActionBarLT.createInstance(this);

	/**
	 * Called when this activity becomes foreground to the user.
	 */
	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, Constants.FLURRY_KEY);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setSoundId(Constants.SOUND_RESULTS);

		State.setCurrentState(State.DONATION);

		donationsScreen = this;

		mHandler = new Handler();
		// mHandler is created on the main thread, and this activity registers as the observer that
		// receives onBillingSupported and onPurchaseFinished.
		mBillingMgr = new AMABillingManager(this, mHandler);
		mBillingMgr.registerObserver(this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// On tvdpi devices no ads are shown
		if (dm.densityDpi == DisplayMetrics.DENSITY_TV)
		{
			setContentView(R.layout.donation_screen_offline);

			TextView donateText = (TextView) donationsScreen
					.findViewById(R.id.donationText);
			donateText.setTypeface(Constants.typeFaceTeenNormal);

			final Button button = (Button) findViewById(R.id.donateBtn);
			button.setOnClickListener(new View.OnClickListener() {
				// A false return from requestPurchase shows the billing-not-supported dialog
				// through showDialog and onCreateDialog.
				public void onClick(View v) {										
					// Launch the purchase UI flow. The response comes
					// asynchronously in our purchase finished callback.
					if(!mBillingMgr.requestPurchase(Constants.DONATION_ID))
						showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
				}
			});

			actionBar.setupActionBar(getText(R.string.btn_donate), 0, R.menu.default_menu_items);
		}
		else
		{
			// This Handler is created on the main thread, so handleMessage runs there and can set
			// layouts directly. A what of 1 selects the online layouts, and any other value
			// selects the offline one.
			AMAAdsUtility.isNetworkAvailable(new Handler(){
				public void handleMessage(Message msg) {
					if(msg.what != 1) {

						setContentView(R.layout.donation_screen_offline);

						TextView donateText = (TextView) donationsScreen
								.findViewById(R.id.donationText);
						donateText.setTypeface(Constants.typeFaceTeenNormal);

						final Button button = (Button) findViewById(R.id.donateBtn);
						button.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {										
								// Launch the purchase UI flow. The response comes
								// asynchronously in our purchase finished callback.
								if(!mBillingMgr.requestPurchase(Constants.DONATION_ID))
									showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
							}
						});

						actionBar.setupActionBar(getText(R.string.btn_donate), 0, R.menu.default_menu_items);


					} else {
						// Both branches continue below, so each layout must contain donationText
						// and donateBtn; otherwise findViewById returns null and the setTypeface
						// or setOnClickListener call throws.
						if (checkIfInUS())
							configureDonationUS();
						else
							setContentView(R.layout.donation_screen);

						TextView donateWithAd = (TextView) donationsScreen.findViewById(R.id.donationText2);
						// Checked for null because the lookup returns null when the layout set
						// above lacks that id.
						if (donateWithAd != null && Constants.typeFaceTeenNormal != null)
							donateWithAd.setTypeface(Constants.typeFaceTeenNormal);

						// Already on the main thread here, so runOnUiThread runs the banner setup
						// immediately. banner is kept so onDestroy can destroy it.
						donationsScreen.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								banner = new InneractiveClass(donationsScreen);
								banner.setDisplayCustomAd(false);
								adView  = banner.showInneractiveAd(); 
							}
						});

						TextView donateText = (TextView) donationsScreen
								.findViewById(R.id.donationText);
						donateText.setTypeface(Constants.typeFaceTeenNormal);

						final Button button = (Button) findViewById(R.id.donateBtn);
						button.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {			
								
								// Only this online branch logs the button press to analytics.
								FlurryAgent.logEvent("Accessing Donate Button");

								// Launch the purchase UI flow. The response comes
								// asynchronously in our purchase finished callback.
								if(!mBillingMgr.requestPurchase(Constants.DONATION_ID))
									showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
							}
						});

						actionBar.setupActionBar(getText(R.string.btn_donate), 0, R.menu.default_menu_items);
					}
				}				
			}, 500);
		}
	}

	/**
	 * Sets the US layout and wires its video button to open AdColonyActivity; the caller then
	 * wires the donate button in this same layout.
	 */
	void configureDonationUS() {

		setContentView(R.layout.donation_screen_usa);

		// watch video section
		TextView view = (TextView) donationsScreen
				.findViewById(R.id.watchVideoText);	


		final Button watchView = (Button) findViewById(R.id.adColonyBtn);
		watchView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {		

				Intent nextScreen = new Intent(donationsScreen, AdColonyActivity.class);
				donationsScreen.startActivity(nextScreen);
			}
		});
	}

	/**
	 * Called before the activity is destroyed. Clean up any resources here.
	 */
	@Override
	public void onDestroy() {		
		// banner is non-null only after the online branch ran, so the offline and TV screens skip
		// this.
		if (banner != null) {
			banner.destroy();
		} 
				
		super.onDestroy();
	}

	/**
	 * Shows the "billing not supported" dialog if billing is unavailable.
	 */
	@Override
	public void onBillingSupported(boolean supported) {
		if (!supported) {
			showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
		}
	}

	@Override
	public void onPurchaseFinished(final AMAPaymentStatus status, String skuName) {
		// Each case posts its work through runOnUiThread, so the toasts and flag changes run on
		// the main thread whichever thread delivers the callback. Statuses without a case do
		// nothing.
		switch (status) {
		case PAYMENT_STATUS_SUCCEEDED			: 
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					FlurryAgent.logEvent("Payment Succeeded");
					Toast.makeText(donationsScreen, "Payment Succeeded", Toast.LENGTH_LONG).show();
					// Saves the no-ads setting through SaveManager and also clears the in-memory
					// flag, so ads stop in the running app as well.
					SaveManager.saveHasAds(false);
					MyApplication.activateAds = false;
				}
			});
			break;
		case PAYMENT_STATUS_CANCELED			: 
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					FlurryAgent.logEvent("Payment Canceled");
					Toast.makeText(donationsScreen, "Payment Canceled", Toast.LENGTH_LONG).show();
				}
			});
			break;
		case PAYMENT_STATUS_FAILED				: 
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(donationsScreen, "Payment Failed", Toast.LENGTH_LONG).show();
				}
			});
			break;
		case PAYMENT_STATUS_ALREADY_ENTITLED	:
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(donationsScreen, "Item already bought", Toast.LENGTH_LONG).show();
				}
			});
			break;
		case PAYMENT_STATUS_INVALID_ITEM		:
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(donationsScreen, "Invalid Item", Toast.LENGTH_LONG).show();
				}
			});

		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Intent nextScreen;

		// The Back key returns to the dashboard; other keys are not handled here.
		switch (keyCode)  {
		// If a dashboard is already in the task, FLAG_ACTIVITY_CLEAR_TOP finishes the activities
		// above it, this one included, instead of stacking a new copy. Returning true consumes the
		// key.
		case KeyEvent.KEYCODE_BACK: 
			nextScreen = new Intent(donationsScreen, DashboardActivity.class);
			nextScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(nextScreen);

			return true;
		}

		return false;
	}

	/**
	 * Ids passed to showDialog, which builds each dialog through onCreateDialog.
	 */
	private static final int DIALOG_CANNOT_CONNECT_ID = 1;
	private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;

	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 3 builds a dialog whose yes button opens the URL in the no_games_app_download_url
		// string; any unhandled id returns null.
		switch (id) {
		case DIALOG_BILLING_NOT_SUPPORTED_ID:
			return new AlertDialog.Builder(this)
				.setTitle(R.string.billing_not_supported_title)
				.setMessage(R.string.billing_not_supported_message)
				.setPositiveButton(android.R.string.ok, null)
				.create();
		case 3: // WildTangentClient: no games app
			return new AlertDialog.Builder(this)
				.setMessage(R.string.no_games_app_dialog_message)
				.setPositiveButton(R.string.no_games_app_button_text_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.no_games_app_download_url))));
					}
				})
				.setNegativeButton(R.string.no_games_app_button_text_no, null)
				.create();
		}
		return null;
	}


	/**
	 * Returns true when the network country code is us or usa in any letter case, and also when
	 * the TelephonyManager is null or returns a null code. For example, us or USA gives true,
	 * while de or an empty code gives false.
	 */
	boolean checkIfInUS() {
		String iso = null;

		TelephonyManager mTelephonyMgr = (TelephonyManager) MyApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);

		if (mTelephonyMgr != null)        
			iso = mTelephonyMgr.getNetworkCountryIso();

		return iso == null? true : (iso.compareToIgnoreCase("US") == 0? true :  iso.compareToIgnoreCase("USA") == 0? true : false);
	}
}
