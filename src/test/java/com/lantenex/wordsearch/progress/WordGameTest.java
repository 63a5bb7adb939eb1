/*
 * These tests drive WordGame through level 0's first word, JAM: shuffling, placing and removing
 * tiles, hints, next-letter placement, solving, restoring a half-played word from GamePrefs, and a
 * one-letter word. Every assertion reads WordGame's static fields (currentWord, letters,
 * shuffledOrder, placedLetters, filledCount) rather than the instance. So the game built in setUp
 * counts only through what its constructor leaves there, and a later constructor call can
 * overwrite the state an earlier test step set.
 */
package com.lantenex.wordsearch.progress;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.lantenex.wordsearch.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.*;

/** Placing, tips, solving and restoring a word (level 0's first word, JAM). */
@RunWith(RobolectricTestRunner.class)
public class WordGameTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private WordGame g;

    @Before
    public void setUp() {
        g = new WordGame(0, ctx);
    }

    /**
     * Returns the 1-based tile whose letter number is letter: with shuffledOrder {3, 1, 2},
     * tileOf(1) is 2. The loop has no bound, so a letter missing from shuffledOrder ends in an
     * ArrayIndexOutOfBoundsException.
     */
    private int tileOf(int letter) {
        for (int j = 1; ; j++) if (WordGame.shuffledOrder[j - 1] == letter) return j;
    }

    @Test
    public void freshWordIsShuffled() {
        assertEquals("JAM", WordGame.currentWord);
        assertArrayEquals(new int[]{1, 2, 3}, WordGame.letterOrder);
        // letterOrder is the solved order, so a fresh shuffle must never come out already solved.
        assertFalse(Arrays.equals(WordGame.letterOrder, WordGame.shuffledOrder));
        LetterTiles t = new LetterTiles(ctx);
        char[] l = WordGame.letters;
        int[] s = WordGame.shuffledOrder;
        assertEquals(l[s[0] - 1], t.letterSlot1);
        assertEquals(l[s[1] - 1], t.letterSlot2);
        assertEquals(l[s[2] - 1], t.letterSlot3);
    }

    @Test
    public void placeAndRemoveLetters() {
        g.placeLetter(2);
        g.placeLetter(3);
        // Placing tiles 2 and 3 fills slots 0 and 1 with their letter numbers, and 0 marks the
        // empty slot 2.
        assertArrayEquals(new int[]{WordGame.shuffledOrder[1], WordGame.shuffledOrder[2], 0},
                WordGame.placedLetters);
        assertTrue(WordGame.isPlaced(2));
        assertFalse(WordGame.isPlaced(1));
        g.removeLetter(2);
        assertFalse(WordGame.isPlaced(2));
        // Removing a tile empties its own slot without shifting the others, and the next placement
        // fills that first empty slot.
        assertEquals(0, WordGame.placedLetters[0]);
        g.placeLetter(1);
        assertEquals(WordGame.shuffledOrder[0], WordGame.placedLetters[0]);
        LetterHints h = new LetterHints();
        h.computeHints();
        // Hints mirror the placed slots as characters, here slots {tile 1, tile 3, empty}, with 0
        // for an empty slot.
        assertEquals(WordGame.letters[WordGame.shuffledOrder[0] - 1], h.hintLetter1);
        assertEquals(WordGame.letters[WordGame.shuffledOrder[2] - 1], h.hintLetter2);
        assertEquals(0, h.hintLetter3);
    }

    @Test
    public void placeNextMovesTheRightLetter() {
        g.placeLetter(tileOf(2));
        g.placeLetter(tileOf(1));
        // The placed letters 2, 1 are in the wrong slots, so placeNext clears them and puts letter
        // 1 in slot 0.
        WordGame.placeNext();
        assertArrayEquals(new int[]{1, 0, 0}, WordGame.placedLetters);
        assertEquals(1, WordGame.filledCount);
        WordGame.placeNext();
        assertArrayEquals(new int[]{1, 2, 0}, WordGame.placedLetters);
    }

    @Test
    public void solvedOnlyWhenEverySlotIsRight() {
        WordGame.placedLetters = new int[]{1, 2, 0};
        assertFalse(WordGame.isSolved());
        WordGame.placedLetters = new int[]{2, 1, 3};
        assertFalse(WordGame.isSolved());
        WordGame.placedLetters = new int[]{1, 2, 3};
        assertTrue(WordGame.isSolved());
    }

    @Test
    public void halfPlayedWordIsRestored() {
        WordGame.placeNext();
        g.placeLetter(tileOf(3));
        GamePrefs p = new GamePrefs(ctx);
        p.saveResult(WordGame.placedLetters, 0);
        p.saveFilledCount(0, WordGame.filledCount);
        // Copied first, because the constructor below overwrites these static arrays.
        int[] order = WordGame.shuffledOrder.clone();
        int[] placed = WordGame.placedLetters.clone();
        new WordGame(0, ctx);
        assertArrayEquals(order, WordGame.shuffledOrder);
        assertArrayEquals(placed, WordGame.placedLetters);
        // One placeNext and one tile placement leave filledCount at 1, so only placeNext's letter
        // is counted.
        assertEquals(1, WordGame.filledCount);
        assertEquals("JAM", WordGame.currentWord);
    }

    @Test
    public void oneLetterWordStartsAndSolves() throws InterruptedException {
        final Resources base = ctx.getResources();
        final Resources oneLetter = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String[] getStringArray(int id) {
                // Level index 1 reads stringArray_level_2, so the game starts on the one-letter
                // word A.
                return id == R.array.stringArray_level_2 ? new String[]{"A", "TEA"} : base.getStringArray(id);
            }
        };
        final Context level2 = new ContextWrapper(ctx) {
            @Override
            public Resources getResources() {
                return oneLetter;
            }
        };
        // On its own thread, so an endless reshuffle fails the test instead of hanging it.
        Thread start = new Thread(() -> g = new WordGame(1, level2));
        start.setDaemon(true);
        start.start();
        // Waits at most ten seconds; a thread still alive afterwards means the constructor never
        // finished.
        start.join(10000);
        assertFalse(start.isAlive());
        assertArrayEquals(new int[]{1}, WordGame.shuffledOrder);
        g.placeLetter(1);
        assertTrue(WordGame.isSolved());
    }
}
