// Stand-in for the WildTangent games-app purchase library: bind() reaches the stand-in games app
// while PurchaseServiceClient.gamesAppInstalled is true; it answers on the main looper with
// cancelItem unless a test sets PurchaseServiceClient.pay (then grantItem).
package com.garsazo.billing.wildtangent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public abstract class PurchaseServiceClient {

	public static boolean gamesAppInstalled = true;
	public static boolean pay = false;

	private Context mContext;
	private String mItemName;

	public PurchaseServiceClient(Context context, String itemName) {
		mContext = context;
		mItemName = itemName;
	}

	public PurchaseServiceClient() {
	}

	public abstract String grantItem(Context context, String itemDataJson);

	public abstract String cancelItem(Context context);

	public abstract String invalidItem(Context context);

	public abstract String getUserId_2();

	public boolean bind() {
		if (!gamesAppInstalled)
			return false;
		final boolean paid = pay;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (paid)
					grantItem(mContext, "{\"ItemName\":" + JSONObject.quote(mItemName)
							+ ",\"GameName\":" + JSONObject.quote(GameSettings.gameName) + "}");
				else
					cancelItem(mContext);
			}
		});
		return true;
	}

	public void unbind() {
	}
}
