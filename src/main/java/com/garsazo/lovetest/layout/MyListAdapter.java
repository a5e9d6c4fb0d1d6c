/*
 * Turns a String array into list rows. getCount, getItem and getItemId read straight from the
 * stored array, while getView builds a new single-line, end-ellipsized TextView for each row, with
 * the tender text color and Constants' italic typeface.
 */
package com.garsazo.lovetest.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garsazo.lovetest.Constants;
import com.garsazo.lovetest.R;

public class MyListAdapter extends ArrayAdapter<String> {
	private final Context context;
	private String[] lines;
	

	public MyListAdapter(Context context, int textViewResourceId, String[] lines) {
		super(context, textViewResourceId, lines);
		
		this.context = context;
		this.lines = lines;
	}
	
	@Override
	public int getCount() {	
		// The count comes from the array given to the constructor, which must not be null.
		return lines.length;
	}

	@Override
	public String getItem(int position) {
		return lines[position];
	}

	@Override
	public long getItemId(int position) {
		// The id is the row index; QuotesListFragment casts it back to an int to index the quote
		// arrays.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// convertView is ignored, so every call allocates a fresh TextView.
		TextView tv = new TextView(context);
		tv.setText(lines[position]);
		tv.setSingleLine(true);
		tv.setEllipsize(TextUtils.TruncateAt.END);
		tv.setPadding(12, 6, 12, 6);		
		
		tv.setTextColor(context.getResources().getColor(R.color.body_text_tender));
		
		tv.setTypeface(Constants.typeFaceTeenItalic);
		
		// text size depends on the screen width
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		
		// Screens wider than 240 pixels use text_size_medium. Narrower ones use text_size_large,
		// so a display exactly 240 pixels wide gets the large size.
		if(metrics.widthPixels > 240) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_medium));
		}
		else {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_large));
		}
	
		return tv;
	}

	private Object getWindowManager() {
		return null;
	}
}
