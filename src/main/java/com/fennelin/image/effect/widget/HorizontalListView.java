package com.fennelin.image.effect.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.fennelin.image.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 横向滚动列表（滤镜、水印选择条）
 * The adapter's rows are laid out from left to right with the divider between them. Only the rows
 * in view are children; a row scrolled out is kept for reuse, one pile per view type. Dragging
 * scrolls, a fling keeps scrolling, a tap on a row calls the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private final HorizontalListDataObserver dataObserver = new HorizontalListDataObserver(this);
	private final HorizontalListLayoutRunnable layoutRunnable = new HorizontalListLayoutRunnable(this);
	GestureDetector gestureDetector;
	private Scroller scroller;

	/**
	 * Set by the data observer: the next layout builds the rows again from the adapter.
	 */
	boolean dataChanged;
	/**
	 * True once the last row of the current data has been laid out, so the end of the list
	 * (maxScroll) is known.
	 */
	boolean dataNotified;

	/**
	 * Pixels scrolled from the left edge of the first row.
	 */
	private int scrollPos;
	private int maxScroll = Integer.MAX_VALUE;
	/**
	 * Adapter position of the first child, and its left edge before scrolling.
	 */
	private int firstPosition;
	private int firstLeft;

	private Drawable divider;
	private int dividerWidth;
	private View pressedChild;
	private final List<Queue<View>> recycledRows = new ArrayList<Queue<View>>();

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalListView);
		divider = a.getDrawable(R.styleable.HorizontalListView_android_divider);
		if (divider != null) {
			dividerWidth = Math.max(0, divider.getIntrinsicWidth());
		}
		dividerWidth = a.getDimensionPixelSize(R.styleable.HorizontalListView_dividerWidth, dividerWidth);
		a.recycle();

		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new RowGestureListener());
		setOnTouchListener(new HorizontalListTouchListener(this));
		// dividers and fading edges are drawn by this view itself
		setWillNotDraw(false);
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		resetTouch();
		reset();
		requestLayout();
	}

	public void bindAdapter(ListAdapter adapter) {
		setAdapter(adapter);
	}

	/**
	 * The selection is kept by the owner of the adapter (see ColorPredicate), not by this list.
	 */
	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/**
	 * Drops all rows and goes back to the start of the list.
	 */
	void reset() {
		removeAllViewsInLayout();
		recycledRows.clear();
		if (adapter != null) {
			for (int i = 0; i < adapter.getViewTypeCount(); i++) {
				recycledRows.add(new LinkedList<View>());
			}
		}
		scroller.forceFinished(true);
		scrollPos = 0;
		maxScroll = Integer.MAX_VALUE;
		firstPosition = 0;
		firstLeft = 0;
		dataChanged = false;
		dataNotified = false;
	}

	/**
	 * Takes the pressed state off the row the finger went down on.
	 */
	void resetTouch() {
		if (pressedChild != null) {
			pressedChild.setPressed(false);
			pressedChild = null;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			resetTouch();
		}
		return handled;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// wrap_content: as tall as the first row
		if (heightMode != MeasureSpec.EXACTLY && adapter != null && adapter.getCount() > 0) {
			View row = obtainRow(0);
			if (row.getLayoutParams() == null) {
				row.setLayoutParams(generateDefaultLayoutParams());
			}
			measureRow(row, 0);
			int height = row.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			recycleRow(row, 0);
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		if (dataChanged) {
			// rows may have changed size or number: lay them out again from the first one, keeping
			// the scroll position
			dataChanged = false;
			while (getChildCount() > 0) {
				removeRow(getChildCount() - 1);
			}
			firstPosition = 0;
			firstLeft = 0;
			maxScroll = Integer.MAX_VALUE;
		}
		if (scroller.computeScrollOffset()) {
			scrollPos = scroller.getCurrX();
		}
		if (scrollPos < 0) {
			scrollPos = 0;
			scroller.forceFinished(true);
		}
		if (adapter.getCount() == 0) {
			while (getChildCount() > 0) {
				removeRow(getChildCount() - 1);
			}
			firstPosition = 0;
			firstLeft = 0;
			scrollPos = 0;
			maxScroll = 0;
			dataNotified = true;
			return;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();

		removeHiddenRows(width);
		if (getChildCount() == 0) {
			addRow(firstPosition, -1);
		}
		// fill to the right, and learn where the list ends once the last row is in
		int rowsRight = rightOfRows();
		int lastPosition = firstPosition + getChildCount() - 1;
		while (rowsRight < scrollPos + width && lastPosition < adapter.getCount() - 1) {
			lastPosition++;
			rowsRight += dividerWidth + addRow(lastPosition, -1);
		}
		if (lastPosition == adapter.getCount() - 1) {
			maxScroll = Math.max(0, rowsRight - width);
			dataNotified = true;
		}
		if (scrollPos > maxScroll) {
			scrollPos = maxScroll;
			scroller.forceFinished(true);
		}
		removeHiddenRows(width);
		// fill to the left
		while (firstLeft > scrollPos && firstPosition > 0) {
			firstPosition--;
			firstLeft -= addRow(firstPosition, 0) + dividerWidth;
		}

		int rowLeft = getPaddingLeft() + firstLeft - scrollPos;
		int rowTop = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(rowLeft, rowTop, rowLeft + child.getMeasuredWidth(), rowTop + child.getMeasuredHeight());
			rowLeft += child.getMeasuredWidth() + dividerWidth;
		}

		// a fling goes on in the next layouts
		if (!scroller.isFinished()) {
			post(layoutRunnable);
		}
	}

	/**
	 * Right edge of the last child, before scrolling.
	 */
	private int rightOfRows() {
		int right = firstLeft;
		for (int i = 0; i < getChildCount(); i++) {
			if (i > 0) {
				right += dividerWidth;
			}
			right += getChildAt(i).getMeasuredWidth();
		}
		return right;
	}

	/**
	 * Removes the rows wholly outside [scrollPos, scrollPos + width]; one row always stays.
	 */
	private void removeHiddenRows(int width) {
		while (getChildCount() > 1) {
			int rowWidth = getChildAt(0).getMeasuredWidth();
			if (firstLeft + rowWidth > scrollPos) {
				break;
			}
			removeRow(0);
			firstLeft += rowWidth + dividerWidth;
			firstPosition++;
		}
		while (getChildCount() > 1) {
			int last = getChildCount() - 1;
			int lastLeft = rightOfRows() - getChildAt(last).getMeasuredWidth();
			if (lastLeft < scrollPos + width) {
				break;
			}
			removeRow(last);
		}
	}

	/**
	 * Adds the row of an adapter position as child at index (-1: last) and returns its width.
	 */
	private int addRow(int position, int index) {
		View row = obtainRow(position);
		ViewGroup.LayoutParams params = row.getLayoutParams();
		if (params == null) {
			params = generateDefaultLayoutParams();
		}
		addViewInLayout(row, index, params, true);
		measureRow(row, getHeight() - getPaddingTop() - getPaddingBottom());
		return row.getMeasuredWidth();
	}

	private View obtainRow(int position) {
		int type = adapter.getItemViewType(position);
		View convertView = null;
		if (type >= 0 && type < recycledRows.size()) {
			convertView = recycledRows.get(type).poll();
		}
		return adapter.getView(position, convertView, this);
	}

	private void removeRow(int index) {
		View row = getChildAt(index);
		if (row == pressedChild) {
			resetTouch();
		}
		removeViewInLayout(row);
		recycleRow(row, firstPosition + index);
	}

	private void recycleRow(View row, int position) {
		if (position < adapter.getCount()) {
			int type = adapter.getItemViewType(position);
			if (type >= 0 && type < recycledRows.size()) {
				recycledRows.get(type).offer(row);
			}
		}
	}

	/**
	 * availableHeight 0: not laid out yet, the row takes the height it wants.
	 */
	private void measureRow(View row, int availableHeight) {
		ViewGroup.LayoutParams params = row.getLayoutParams();
		int heightSpec;
		if (params.height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
		} else if (availableHeight > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(availableHeight,
					params.height == ViewGroup.LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		int widthSpec;
		if (params.width > 0) {
			widthSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
		} else {
			widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		row.measure(widthSpec, heightSpec);
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (divider != null && dividerWidth > 0) {
			for (int i = 0; i < getChildCount() - 1; i++) {
				int right = getChildAt(i).getRight();
				divider.setBounds(right, getPaddingTop(), right + dividerWidth, getHeight() - getPaddingBottom());
				divider.draw(canvas);
			}
		}
	}

	@Override
	protected float getLeftFadingEdgeStrength() {
		int length = getHorizontalFadingEdgeLength();
		if (length == 0) {
			return 0;
		}
		return Math.min(1f, scrollPos / (float) length);
	}

	@Override
	protected float getRightFadingEdgeStrength() {
		int length = getHorizontalFadingEdgeLength();
		if (length == 0) {
			return 0;
		}
		if (!dataNotified) {
			return 1f;
		}
		return Math.min(1f, (maxScroll - scrollPos) / (float) length);
	}

	/**
	 * Index of the child under the point, or -1.
	 */
	private int rowIndexAt(MotionEvent e) {
		int x = (int) e.getX();
		int y = (int) e.getY();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				return i;
			}
		}
		return -1;
	}

	private final class RowGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			scroller.forceFinished(true);
			int index = rowIndexAt(e);
			if (index >= 0) {
				pressedChild = getChildAt(index);
				pressedChild.setPressed(true);
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			resetTouch();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			scrollPos += Math.round(distanceX);
			requestLayout();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			scroller.fling(scrollPos, 0, (int) -velocityX, 0, 0, maxScroll, 0, 0);
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			int index = rowIndexAt(e);
			if (index >= 0) {
				int position = firstPosition + index;
				performItemClick(getChildAt(index), position, adapter.getItemId(position));
			}
			return true;
		}
	}
}
