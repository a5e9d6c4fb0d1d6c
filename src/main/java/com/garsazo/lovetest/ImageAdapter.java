/*
 * Supplies full-size ImageViews for the gallery from an array of drawable resource ids, one item
 * per id.
 */
package com.garsazo.lovetest;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garsazo.lovetest.gallery.EcoGallery;

public class ImageAdapter extends BaseAdapter {

	private int[] myImageIds;

	private Context myContext;

	public ImageAdapter(Context c, int[] imIds) {
		myContext = c;
		myImageIds = imIds;
	}

	@Override
	public int getCount() {
		return myImageIds.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is the position itself, not the resource id.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new ImageView(myContext);

			convertView.setAnimation(new ScaleAnimation(0.0f, 0.0f, 1.0f, 1.0f));
			convertView.invalidate();

			// Get screen size of the device
			Display display = LoversGallery.myGallery.getWindowManager().getDefaultDisplay();
			int height = (int) (display.getHeight() * 0.65);				
			int width = (int) (display.getWidth() * 0.65);
			convertView
					.setLayoutParams(new EcoGallery.LayoutParams(width, height));

			((ImageView) convertView).setScaleType(ImageView.ScaleType.FIT_CENTER);

			
		}

		
		((ImageView) convertView).setImageResource(myImageIds[position]);
		return convertView;
	}

}
