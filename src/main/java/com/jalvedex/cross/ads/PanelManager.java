/*
 * A lazily created singleton that holds the panel JSON, an eight-slot bitmap array and the shared
 * ImageCache. Its constructor starts loading two button images into slots 5 and 6. loadPanels
 * starts one PanelImageThread per panel, and each thread writes its slot directly. getBitmaps
 * returns the live array, so slots may still be null while loads are running.
 */
package com.jalvedex.cross.ads;

import android.graphics.Bitmap;

import com.jalvedex.cross.cache.ImageCache;
import com.jalvedex.cross.panel.PanelListener;

import org.json.JSONObject;

public final class PanelManager {
	private static PanelManager instance;
	JSONObject panels[];
	Bitmap bitmaps[];
	ImageCache cache;
	PanelListener listener;

	private PanelManager() {
		bitmaps = null;
		cache = null;
		listener = null;
		// Slots 0 to 4 hold panel images, which PanelImageThread counts, and slots 5 and 6 hold
		// the play buttons.
		bitmaps = new Bitmap[8];
		cache = ImageCache.getInstance();
		loadButton("/images/xpromt/images/play-big.png", 5);
		loadButton("/images/xpromt/images/play-small.png", 6);
	}

	public static PanelManager getInstance() {
		if (instance == null) {
			instance = new PanelManager();
		}
		return instance;
	}

	public final void setListener(PanelListener listener) {
		this.listener = listener;
	}

	/**
	 * Panel i loads into bitmaps[i], so more than five panels would overwrite the button slots,
	 * and more than eight would index past the array.
	 */
	public final void loadPanels(JSONObject[] panels) {
		this.panels = panels;
		for (int i = 0; i < panels.length; i++)
			new PanelImageThread(this, i).start();

	}

	public final void loadButton(String url, int index) {
		new PanelButtonThread(this, url, index).start();
	}

	public final Bitmap[] getBitmaps() {
		return bitmaps;
	}

	public final JSONObject[] getArray() {
		return panels;
	}
}
