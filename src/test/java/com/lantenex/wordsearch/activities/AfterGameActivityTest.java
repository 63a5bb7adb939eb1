/*
 * Opens the after-game screen for level 0 with the word EGGS after recording a number of plays,
 * then checks the letters, score, level name, total score and tips it shows, and where Next leads.
 * open adds plays to the counts already stored, so a second call in a test builds on the first.
 */
package com.lantenex.wordsearch.activities;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.lantenex.wordsearch.R;
import com.lantenex.wordsearch.StoreOnDevice;
import com.lantenex.wordsearch.progress.GamePrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The after-game screen: the solved word, score, tips reward and Next. */
@RunWith(RobolectricTestRunner.class)
public class AfterGameActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Reads and writes the same stored progress that the screen reads, so the test can set plays
     * beforehand and check tips afterwards.
     */
    private final GamePrefs p = new GamePrefs(ctx);
    private AfterGameActivity a;

    @Before
    public void setUp() {
        // The screen's billing setup needs a service that resolves.
        StoreOnDevice.install();
    }

    private void open(int found, boolean last) {
        // Records found plays of level 0 before the screen opens; the screen reads the total.
        for (int i = 0; i < found; i++) p.incrementLevelPlays(0);
        Intent i = new Intent(ctx, AfterGameActivity.class).putExtra("intLevel", 0)
                .putExtra("lastGameAtLevel", last).putExtra("charArray", "EGGS".toCharArray());
        // setup() runs the screen through its start-up callbacks, so the views are filled before
        // they are read.
        a = Robolectric.buildActivity(AfterGameActivity.class, i).setup().get();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsWordScoreAndTips() {
        open(5, false);
        assertEquals("E", text(R.id.afterGameActivityTextViewResult1));
        assertEquals("G", text(R.id.afterGameActivityTextViewResult3));
        assertEquals("S", text(R.id.afterGameActivityTextViewResult4));
        // After five plays the score line shows 5 of 21.
        assertEquals("5/21", text(R.id.afterGameActivityTextViewScore));
        assertEquals("Breakfast", text(R.id.afterGameActivityTextViewLevelName));
        assertEquals("0", text(R.id.afterGameActivityTextViewTotalScore));
        assertEquals("10", text(R.id.afterGameActivityTextViewTips));
        assertEquals(10, p.getAllTips());
        // Sixteen more plays make 21 in all, and with lastGameAtLevel set, the total score shows
        // 21 and tips rise from 10 to 15.
        open(16, true);
        assertEquals("21", text(R.id.afterGameActivityTextViewTotalScore));
        assertEquals(15, p.getAllTips());
    }

    @Test
    public void nextOpensSameLevelUntilComplete() {
        open(5, false);
        a.findViewById(R.id.afterGameActivityButtonNextLevel).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        // Next reopens the same level, level 0, and closes this screen.
        assertEquals(0, next.getIntExtra("Level", -1));
        assertTrue(a.isFinishing());
        open(16, true);
        a.findViewById(R.id.afterGameActivityButtonNextLevel).performClick();
        // At 21 plays on the last game, Next starts no activity but still finishes the screen.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(a.isFinishing());
    }
}
