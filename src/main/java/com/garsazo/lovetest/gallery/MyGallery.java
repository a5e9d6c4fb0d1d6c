/*
 * Adds nothing to EcoGallery; the constructor only passes the context on.
 */
package com.garsazo.lovetest.gallery;

import android.content.Context;

public class MyGallery extends EcoGallery {

	public MyGallery(Context context) {
		super(context);
	}
}
