// Stand-in for the WildTangent games-app purchase library: the game's settings.
package com.garsazo.billing.wildtangent;

public class GameSettings {

	static String gameName;

	public static void initGameSettings(String partnerName, String siteName, String gameName,
			boolean useSignatures, String signature) {
		GameSettings.gameName = gameName;
	}
}
