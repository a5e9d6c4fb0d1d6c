/*
 * Notified with a panel slot index once that slot's image has loaded.
 */
package com.jalvedex.cross.panel;

public interface PanelListener {
	void onImageLoaded(int index);
}
