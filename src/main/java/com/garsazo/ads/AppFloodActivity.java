/*
 * Picks the background sound from the current state, then shows an AppFlood CrossPromotion panel.
 * When its full ad is closed, the delegate destroys the promotion and finishes this activity. The
 * static fields let the anonymous delegate reach both objects.
 */
package com.garsazo.ads;

import android.os.Bundle;

import com.garsazo.lovetest.Constants;
import com.garsazo.lovetest.MyActivity;
import com.garsazo.lovetest.State;
import com.jalvedex.cross.promotion.CrossPromotion;

public class AppFloodActivity extends MyActivity{
	public static CrossPromotion CrossPromotionObject;
	public static AppFloodActivity myAppFlood ;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (State.getCurrentState()==State.TEST_SECTIONS) {
        	setSoundId(Constants.SOUND_LOVE_TEST);
		} else if (State.getCurrentState()==State.GOLDEN_RULES) {
			setSoundId(Constants.SOUND_GOLDEN);
		} else {
			setSoundId(Constants.SOUND_TENDER);
		}
		
		myAppFlood=this;
		CrossPromotionObject = new CrossPromotion(this, "YOUR_APPFLOOD_APP_KEY", "YOUR_APPFLOOD_SECRET_KEY", 0, 21);
		CrossPromotionObject.showPanel(this, 1);
		
		
		// The delegate is registered after showPanel, so the close only finishes the activity when
		// the panel closes afterwards.
		CrossPromotionObject.setFullAdClosedDelegate(new CrossPromotion.CloseDelegate() {
			public void closed() {
				CrossPromotionObject.destroy();
				myAppFlood.finish();
	        }
		});
    }
}
