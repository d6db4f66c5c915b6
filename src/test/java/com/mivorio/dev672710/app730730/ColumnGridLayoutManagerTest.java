/*
 * Checks ColumnGridLayoutManager's span search directly on a measured RecyclerView, under a
 * large-screen mdpi configuration where one column is sized for 360px.
 */
package com.mivorio.dev672710.app730730;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.ref.WeakReference;

/**
 * sw800dp makes isAdaptiveLayout true, and mdpi makes the reference width exactly 360px.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-mdpi")
public class ColumnGridLayoutManagerTest {

    /** Span count for a list this wide, on a large screen whose columns are made for 360px. */
    private static int spansFor(int width, int minSpans) {
        RecyclerView view = new RecyclerView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // Laid out at the given width, so the manager can read that width from the view.
        view.layout(0, 0, width, 100);
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(view.getContext(), minSpans);
        // Set directly, so calculateSpanCount sees this view without an adapter or a parent.
        manager.attachedRecyclerView = new WeakReference<RecyclerView>(view);
        return manager.calculateSpanCount(minSpans);
    }

    /**
     * Tie case: 480 minus 360 and 360 minus 240 are both 120. Cap case: counts from 1 to 9 are
     * tried, and 36000/9 = 4000 is still the closest.
     */
    @Test
    public void spanSearchKeepsTheSmallerCountOnATieAndTriesNineCounts() {
        // 480px: 1 column of 480 and 2 of 240 are both 120 off the 360 target.
        assertEquals(1, spansFor(480, 1));
        // Far wider than nine columns need: the search ends at minSpans + 8.
        assertEquals(9, spansFor(36000, 1));
    }
}
