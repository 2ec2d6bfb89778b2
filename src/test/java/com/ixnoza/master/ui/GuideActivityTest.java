/*
 * Opens GuideActivity under Robolectric and checks that the pager has three pages and the circle
 * indicator has one child per page. It then moves the pager and checks that the indicator
 * highlights the current page.
 */
package com.ixnoza.master.ui;

import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.view.View;

import com.ixnoza.master.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import me.relex.circleindicator.CircleIndicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void showsThreePagesAndIndicatorFollows() {
        GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_vp);
        CircleIndicator indicator = (CircleIndicator) guide.findViewById(R.id.guide_indicator);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, indicator.getChildCount());
        // The first page is visible right after setup.
        assertTrue(pager.getChildAt(0).isShown());

        // false jumps without smooth scrolling; idle then runs the queued main-looper work before
        // the dots are read.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        View dot = indicator.getChildAt(2);
        View first = indicator.getChildAt(0);
        // The selected dot must be fully opaque, within 0.01 for float alpha, and an unselected
        // dot must be dimmer.
        assertEquals(1f, dot.getAlpha(), 0.01f);
        assertTrue(first.getAlpha() < 1f);
    }
}
