package com.lantenex.wordsearch.activities;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantenex.wordsearch.R;
import com.lantenex.wordsearch.StoreOnDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.lantenex.wordsearch.billing.BillingHelperTest.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The level list: rows, total score and tapping a row. */
@RunWith(RobolectricTestRunner.class)
public class LevelActivityTest {
    private LevelActivity a;
    private RecyclerView rv;

    @Before
    public void setUp() throws Exception {
        StoreOnDevice.install();
        a = Robolectric.buildActivity(LevelActivity.class).setup().get();
        await(a.mHelper);
        rv = laidOut(a);
    }

    /** The level list, laid out tall enough to hold every row. */
    static RecyclerView laidOut(LevelActivity a) {
        RecyclerView rv = a.findViewById(R.id.my_recycler_view);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }

    /** Taps a row of the list as a finger does: down and up at its centre. */
    static void tapRow(LevelActivity a, int row) {
        RecyclerView rv = laidOut(a);
        View v = rv.getLayoutManager().findViewByPosition(row);
        float x = (v.getLeft() + v.getRight()) / 2f, y = (v.getTop() + v.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private String text(int row, int id) {
        View v = rv.findViewHolderForAdapterPosition(row).itemView;
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void listsLevelsAndTotalScore() {
        assertEquals(13, rv.getAdapter().getItemCount());
        assertEquals("Breakfast", text(0, R.id.recycle_textview_level));
        assertEquals("0/21", text(0, R.id.recycle_texview_score));
        ImageView cakeIcon = rv.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.recycle_imageView);
        assertEquals(R.drawable.cake_recycle, shadowOf(cakeIcon.getDrawable()).getCreatedFromResId());
        assertEquals(a.getString(R.string.needScore_1) + " 25 " + a.getString(R.string.needScore_2),
                text(3, R.id.recycle_texview_missingScore));
        assertEquals(a.getString(R.string.score) + ": 0",
                ((TextView) a.findViewById(R.id.levelActivity_textView_score)).getText().toString());
    }

    @Test
    public void tappingUnlockedRowOpensGame() {
        tapRow(a, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("Level", -1));
    }
}
