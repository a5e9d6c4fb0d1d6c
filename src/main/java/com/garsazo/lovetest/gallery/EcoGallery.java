/*
 * Lays adapter views side by side around a selection index, with mOffset shifting the row while a
 * finger drags. A GestureDetector turns touches into offset changes, a fling direction and taps.
 * onTouchEvent turns the finished drag into a new selection and resets the offset. Every change
 * ends in requestLayout, so onLayout recomputes all positions from mSelected and mOffset.
 */
package com.garsazo.lovetest.gallery;

import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Horizontal gallery: the adapter's views in a row, the selected one centred and drawn on top.
 * Dragging moves the row, releasing snaps to the nearest item (a fling moves at least one), and
 * a tap selects the item under it and calls the OnItemClickListener.
 */
public class EcoGallery extends CustomAdapterView<Adapter> {

	private Adapter mAdapter;
	/**
	 * mSelected is a child index kept in range by setSelection; mOffset is the drag in pixels
	 * since the last selection; mFling is -1, 0 or 1, set by a fling and cleared on release.
	 */
	private int mSelected, mSpacing, mOffset, mFling;
	private int mGravity = Gravity.CENTER_VERTICAL;
	private final GestureDetector mGestureDetector;

	public EcoGallery(Context context) {
		super(context);
		setChildrenDrawingOrderEnabled(true);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event keeps the detector receiving the rest of the gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// dx is the previous position minus the current one, so dragging left makes it
				// positive and moves the row left.
				mOffset -= (int) dx;
				requestLayout();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				// A leftward fling (negative velocity) moves to the next item, a rightward one to
				// the previous.
				mFling = vx < 0 ? 1 : -1;
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Rect hit = new Rect();
				// Walks back from the last-drawn child, so where views overlap the child on top,
				// normally the selected one, wins.
				for (int k = getChildCount() - 1; k >= 0; k--) {
					int i = getChildDrawingOrder(getChildCount(), k);
					getChildAt(i).getHitRect(hit);
					if (hit.contains((int) e.getX(), (int) e.getY())) {
						setSelection(i, false);
						if (mOnItemClickListener != null)
							mOnItemClickListener.onItemClick(EcoGallery.this, getChildAt(i), i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++)
			addView(adapter.getView(i, null, this));
		setSelection(0, false);
	}

	public void setSelection(int position, boolean animate) {
		// Clamps into range; with no children it becomes 0.
		mSelected = Math.max(0, Math.min(position, getChildCount() - 1));
		mOffset = 0;
		requestLayout();
	}

	public void setSpacing(int spacing) {
		mSpacing = spacing;
		requestLayout();
	}

	public void setGravity(int gravity) {
		mGravity = gravity;
		requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = mGestureDetector.onTouchEvent(ev);
		int action = ev.getAction();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getChildCount() > 0) {
			int step = getChildAt(mSelected).getWidth() + mSpacing;
			// Rounded count of whole steps dragged, measured with the selected child's width:
			// width 100 and spacing 20 give a step of 120, so a drag left of 130 gives
			// round(130/120) = 1, the next item, while a drag of 50 gives 0 and mFling decides.
			int move = step > 0 ? Math.round(-mOffset / (float) step) : 0;
			setSelection(mSelected + (move == 0 ? mFling : move), false);
			mFling = 0;
		}
		return handled;
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// The selected child is drawn last and the others keep their order, shifted past it; with
		// 4 children and mSelected 1 the order is 0, 2, 3, 1.
		return i == childCount - 1 ? mSelected : i >= mSelected ? i + 1 : i;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
			height = Math.max(height, getChildAt(i).getMeasuredHeight());
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (getChildCount() == 0)
			return;
		// Centres the selected child: a width of 480 and a 100-wide child give x = 190, then each
		// earlier child moves the start left by its width plus spacing.
		int x = (r - l - getChildAt(mSelected).getMeasuredWidth()) / 2 + mOffset;
		for (int i = 0; i < mSelected; i++)
			x -= getChildAt(i).getMeasuredWidth() + mSpacing;
		int vertical = mGravity & Gravity.VERTICAL_GRAVITY_MASK;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			int y = vertical == Gravity.CENTER_VERTICAL ? (b - t - h) / 2
					: vertical == Gravity.BOTTOM ? b - t - getPaddingBottom() - h : getPaddingTop();
			child.layout(x, y, x + w, y + h);
			x += w + mSpacing;
		}
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {

		public LayoutParams(int w, int h) {
			super(w, h);
		}
	}
}
