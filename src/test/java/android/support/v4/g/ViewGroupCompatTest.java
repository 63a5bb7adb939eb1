/*
 * Checks that ViewGroupCompat reports a FrameLayout's optical-bounds layout mode, and that it
 * counts as a transition group only after setTransitionGroup(true).
 */
package android.support.v4.g;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

/** Layout mode and transition group of a view group. */
@RunWith(RobolectricTestRunner.class)
public class ViewGroupCompatTest {

    @Test
    public void layoutModeAndTransitionGroup() {
        FrameLayout v = new FrameLayout(RuntimeEnvironment.getApplication());
        v.setLayoutMode(ViewGroup.LAYOUT_MODE_OPTICAL_BOUNDS);
        assertEquals(ViewGroup.LAYOUT_MODE_OPTICAL_BOUNDS, ViewGroupCompat.getLayoutMode(v));
        // A new FrameLayout with no background, tag or transition name is not a transition group.
        assertFalse(ViewGroupCompat.isTransitionGroup(v));
        v.setTransitionGroup(true);
        assertTrue(ViewGroupCompat.isTransitionGroup(v));
    }
}
