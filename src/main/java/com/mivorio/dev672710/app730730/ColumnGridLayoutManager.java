/*
 * Grid layout manager whose span count is a minimum that may be raised to fit the attached
 * RecyclerView's width. setSpanCount records that minimum in columnCount. Attaching and the
 * deferred layout listener apply the computed count through super.setSpanCount, so the minimum
 * survives each recalculation. The view is held weakly and cleared on detach, and if it has no
 * width yet the calculation waits for the next global layout.
 */
package com.mivorio.dev672710.app730730;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Grid layout manager that adapts its span count to the width of the
 * attached RecyclerView.
 */
public class ColumnGridLayoutManager extends GridLayoutManager {

	/**
	 * Empty until attach, so calculateSpanCount returns the minimum before the view is known.
	 */
	protected WeakReference<RecyclerView> attachedRecyclerView = new WeakReference<RecyclerView>(null);
	protected int columnCount;

	public ColumnGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}

	@Override
	public void setSpanCount(int spanCount) {
		super.setSpanCount(spanCount);
		// Every call records the count in columnCount as the minimum. The adapted count is applied
		// through super.setSpanCount, so each recalculation starts from that minimum.
		columnCount = spanCount;
	}

	@Override
	public void onAttachedToWindow(RecyclerView recyclerView) {
		super.onAttachedToWindow(recyclerView);
		attachedRecyclerView = new WeakReference<RecyclerView>(recyclerView);
		int spanCount = calculateSpanCount(columnCount);
		super.setSpanCount(spanCount);
	}

	@Override
	public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
		super.onDetachedFromWindow(view, recycler);
		attachedRecyclerView = new WeakReference<RecyclerView>(null);
	}

	protected final int calculateSpanCount(int minSpans) {
		RecyclerView recyclerView = attachedRecyclerView.get();
		if(null == recyclerView) {
			return minSpans;
		}
		if(recyclerView.getWidth()==0) {
			// A width of 0 means the view is not laid out yet; the listener recomputes once it is.
			recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(recyclerView));
			return minSpans;
		}
		Context context = recyclerView.getContext();
		if(DeviceUtils.isAdaptiveLayout(context)) {
			int spanCount = minSpans;
			int width = recyclerView.getWidth();
			// Column width the minimum span count would give on the reference width, e.g. 1080 / 2
			// = 540.
			int targetWidth = DeviceUtils.getReferenceWidth(context) / minSpans;
			int minDiff = Integer.MAX_VALUE;

            // Pick the span count whose column width comes closest to the target width.
            int prevDiff = Integer.MAX_VALUE;
            // Tries minSpans to minSpans+8 and stops once the difference grows. With width 1600,
            // minimum 2 and target 540: 2 gives 800 (diff 260), 3 gives 533 (diff 7), and 4 gives
            // 400 (diff 140, larger), so the loop stops and 3 is returned.
            for(int c=0; c<9; c++) {
                int candidate = minSpans + c;

                int calcWidth = width / candidate;

                int diff = Math.abs(calcWidth - targetWidth);

                if(diff < minDiff) {
                    minDiff = diff;
                    spanCount = candidate;
                } else if(diff > prevDiff) {
                    break;
                }
                prevDiff = diff;
            }

			return spanCount;
		} else {
			return minSpans;
		}
	}

	protected final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

		private RecyclerView recyclerView;

		public GlobalLayoutListener(RecyclerView recyclerView) {
			this.recyclerView = recyclerView;
		}

		@Override
		public final void onGlobalLayout() {
			// The listener removes itself first, so it fires once; older APIs only have the
			// deprecated removal name.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				//noinspection deprecation
				recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			} else {
				recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
			// Qualified super skips this class's setSpanCount, leaving columnCount as the minimum.
			ColumnGridLayoutManager.super.setSpanCount(calculateSpanCount(columnCount));
		}
	}
}
