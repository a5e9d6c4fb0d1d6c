/*
 * Minimal adapter-backed ViewGroup base that stores an item-click listener for subclasses to call.
 */
package com.garsazo.lovetest.gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

public abstract class CustomAdapterView<T extends Adapter> extends ViewGroup {

	public interface OnItemClickListener {
		void onItemClick(CustomAdapterView<?> parent, View view, int position, long id);
	}

	/**
	 * Package-private so EcoGallery's tap handling can call it; null means no listener.
	 */
	OnItemClickListener mOnItemClickListener;

	public CustomAdapterView(Context context) {
		super(context);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}
}
