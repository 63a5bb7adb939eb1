/*
 * Checks GamePrefs against a Robolectric application, using the new instance JUnit gives each test
 * through the field below. Each test drives it through play counts, purchases, saved word state or
 * tip changes, then asserts what the getters and loaders return.
 */
package com.lantenex.wordsearch.progress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

/** Progress, unlocking, saved word state and tips in GamePrefs. */
@RunWith(RobolectricTestRunner.class)
public class GamePrefsTest {
    private final GamePrefs p = new GamePrefs(RuntimeEnvironment.getApplication());

    /**
     * Calls incrementLevelPlays once per word, so play(0, 20) means twenty increments of level 0.
     */
    private void play(int level, int words) {
        for (int i = 0; i < words; i++) p.incrementLevelPlays(level);
    }

    @Test
    public void onlyCompleteLevelsCountAndUnlockByScore() {
        assertTrue(p.isLevelUnlocked(0));
        assertTrue(p.isLevelUnlocked(1));
        assertFalse(p.isLevelUnlocked(2));
        // Twenty plays are not enough: level 0 stays incomplete, the score stays 0 and level 2
        // stays locked.
        play(0, 20);
        assertFalse(p.isLevelComplete(0));
        assertEquals(0, p.getTotalScore());
        assertFalse(p.isLevelUnlocked(2));
        // The twenty-first play completes level 0, scoring 21 and unlocking level 2 but not 3.
        play(0, 1);
        assertTrue(p.isLevelComplete(0));
        assertEquals(21, p.getTotalScore());
        assertTrue(p.isLevelUnlocked(2));
        assertFalse(p.isLevelUnlocked(3));
    }

    @Test
    public void boughtLevelIsUnlocked() {
        assertFalse(p.isLevelUnlocked(5));
        p.markLevelBought(5);
        assertTrue(p.isLevelUnlocked(5));
        assertFalse(p.isLevelUnlocked(6));
    }

    @Test
    public void savedWordStateRoundTrips() {
        // Before anything is saved, the loaders answer empty arrays, not null.
        assertEquals(0, p.loadLevelWordsFor(4).length);
        assertEquals(0, p.loadResult(4).length);
        String[] words = {"JAM", "HAM"};
        p.saveLevel(words, new int[]{3, 1, 2}, 4);
        p.saveResult(new int[]{2, 0, 1}, 4);
        assertArrayEquals(words, p.loadLevelWordsFor(4));
        assertArrayEquals(new int[]{3, 1, 2}, p.loadButtons(4));
        assertArrayEquals(new int[]{2, 0, 1}, p.loadResult(4));
        // Saved state is per level, so level 5 has no buttons.
        assertEquals(0, p.loadButtons(5).length);
    }

    @Test
    public void tipsStartAtTenAndAdd() {
        assertEquals(10, p.getAllTips());
        p.addTips(5);
        // A negative amount subtracts, so 10 + 5 - 1 gives 14.
        p.addTips(-1);
        assertEquals(14, p.getAllTips());
    }
}
