package com.garsazo.lovetest;

import android.content.Context;

import com.android.internal.view.menu.MenuBuilder;

/**
 * A plain Menu for the compatibility action bar to inflate into.
 */
public class SimpleMenu extends MenuBuilder {

	public SimpleMenu(Context context) {
		super(context);
	}
}
