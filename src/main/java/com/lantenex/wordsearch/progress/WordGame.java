/*
 * Holds the state of the word being solved in static fields, so LetterTiles, LetterHints and other
 * callers can read it without a reference. The constructor loads or restores a level's word list
 * and picks the current word from the stored progress. It then either shuffles a fresh button
 * order or restores the buttons, placed letters and filled count, and finally saves the words and
 * button order back. Letters are referred to by 1-based indexes: shuffledOrder maps a button
 * number to a letter index, and placedLetters holds one letter index per slot, with 0 for empty.
 * Creating a new WordGame replaces the shared state for every reader.
 */
package com.lantenex.wordsearch.progress;

import android.content.Context;

import java.util.Arrays;

/**
 * State of the word currently being played
 */

public class WordGame {
    /**
     * The stored play count for the level, used as the index of the current word.
     */
    public static int progress;
    public static String currentWord;
    public String levelTitle;
    public static char[] letters;
    /**
     * Slot i holds the 1-based index into letters of the letter placed there, or 0 when empty. For
     * "CAT", {2, 0, 1} shows 'A', an empty slot, then 'C'.
     */
    public static int[] placedLetters;
    public static int filledCount;
    /**
     * Always 1, 2, ..., n for an n-letter word; placeNext fills slots in this order.
     */
    public static int[] letterOrder;
    /**
     * Entry i is the letter index shown on button i + 1.
     */
    public static int[] shuffledOrder;
    public static String[] words;
    private NumberSequence sequencer;
    private GamePrefs prefs;

    public WordGame(int level, Context context) {
        prefs = new GamePrefs(context);
        sequencer = new NumberSequence();

        // basic declarations
        progress = prefs.getLevelProgress(level);
        levelTitle = prefs.getLevelName(level);
        final String[] savedLevelWords = prefs.loadLevelWordsFor(level);
        // A saved list of one word or none counts as no save, so the word list is taken fresh from
        // the resources.
        if (savedLevelWords.length <= 1) {
            words = prefs.getLevelWords(level); // new
        } else {
            words = savedLevelWords; // restore
        }

        // current word
        currentWord = (progress >= words.length) ? words[words.length - 1] : words[progress];
        letters = currentWord.toCharArray();
        letterOrder = sequencer.createSequence(letters.length);

        if (savedLevelWords.length <= 1) {
            // if there is no buttons for that level created, create one
            shuffledOrder = sequencer.createShuffled(letters.length);

            // if the shuffled order is the same as the letter order, try again!
            while (letters.length > 1 && Arrays.equals(shuffledOrder, letterOrder)) {
                // Retries until the tile order differs from the solved order; a word of one
                // letter (or none) has no other order.
                shuffledOrder = sequencer.createShuffled(letters.length);
            }
            // A new int array is all zeros, so every slot starts empty.
            placedLetters = new int[letters.length];
            filledCount = 0;
        } else {
            // reload the saved state
            shuffledOrder = prefs.loadButtons(level);
            // filledCount is restored from the key that saveFilledCount writes.
            placedLetters = prefs.loadResult(level);
            filledCount = prefs.getFilledCount(level);
        }

        // Saving here means the next construction for this level takes the restore branch, as long
        // as more than one word was stored.
        prefs.saveLevel(words, shuffledOrder, level);
    }

    // whether the placed letters spell the current word
    public static boolean isSolved() {
        char[] filled;
        filled = new char[letters.length];
        // Lengths above 12 leave filled as all zeros, so such a word is not matched.
        switch (letters.length) {
            case 1:
                filled[0] = letterAt(0);
                break;
            case 2:
                filled[0] = letterAt(0);
                filled[1] = letterAt(1);
                break;
            case 3:
                filled[0] = letterAt(0);
                filled[1] = letterAt(1);
                filled[2] = letterAt(2);
                break;
            case 4:
                filled[0] = letterAt(0);
                filled[1] = letterAt(1);
                filled[2] = letterAt(2);
                filled[3] = letterAt(3);
                break;
            case 5:
                filled[0] = letterAt(0);
                filled[1] = letterAt(1);
                filled[2] = letterAt(2);
                filled[3] = letterAt(3);
                filled[4] = letterAt(4);
                break;
            case 6:
                filled[0] = letterAt(0);
                filled[1] = letterAt(1);
                filled[2] = letterAt(2);
                filled[3] = letterAt(3);
                filled[4] = letterAt(4);
                filled[5] = letterAt(5);
                break;
            case 7:
                filled[0] = letterAt(0);
                filled[1] = letterAt(1);
                filled[2] = letterAt(2);
                filled[3] = letterAt(3);
                filled[4] = letterAt(4);
                filled[5] = letterAt(5);
                filled[6] = letterAt(6);
                break;
            case 8:
                filled[0] = letterAt(0);
                filled[1] = letterAt(1);
                filled[2] = letterAt(2);
                filled[3] = letterAt(3);
                filled[4] = letterAt(4);
                filled[5] = letterAt(5);
                filled[6] = letterAt(6);
                filled[7] = letterAt(7);
                break;
            case 9:
                filled[0] = letterAt(0);
                filled[1] = letterAt(1);
                filled[2] = letterAt(2);
                filled[3] = letterAt(3);
                filled[4] = letterAt(4);
                filled[5] = letterAt(5);
                filled[6] = letterAt(6);
                filled[7] = letterAt(7);
                filled[8] = letterAt(8);
                break;
            case 10:
                filled[0] = letterAt(0);
                filled[1] = letterAt(1);
                filled[2] = letterAt(2);
                filled[3] = letterAt(3);
                filled[4] = letterAt(4);
                filled[5] = letterAt(5);
                filled[6] = letterAt(6);
                filled[7] = letterAt(7);
                filled[8] = letterAt(8);
                filled[9] = letterAt(9);
                break;
            case 11:
                filled[0] = letterAt(0);
                filled[1] = letterAt(1);
                filled[2] = letterAt(2);
                filled[3] = letterAt(3);
                filled[4] = letterAt(4);
                filled[5] = letterAt(5);
                filled[6] = letterAt(6);
                filled[7] = letterAt(7);
                filled[8] = letterAt(8);
                filled[9] = letterAt(9);
                filled[10] = letterAt(10);
                break;
            case 12:
                filled[0] = letterAt(0);
                filled[1] = letterAt(1);
                filled[2] = letterAt(2);
                filled[3] = letterAt(3);
                filled[4] = letterAt(4);
                filled[5] = letterAt(5);
                filled[6] = letterAt(6);
                filled[7] = letterAt(7);
                filled[8] = letterAt(8);
                filled[9] = letterAt(9);
                filled[10] = letterAt(10);
                filled[11] = letterAt(11);
                break;
        }
        // Compares characters, not indexes. In "EVE", the slots {3, 2, 1} count as solved because
        // both E's match.
        return Arrays.equals(letters, filled);
    }

    /**
     * letterIndex is a 1-based slot number, so slot 1 clears placedLetters[0].
     */
    public void clearSlot(int letterIndex) {
        placedLetters[letterIndex - 1] = 0;
    }


    /**
     * Fills the next slot in order with its correct letter, where next equals filledCount + 1.
     * With filledCount 1 and placedLetters {1, 0, 2}, the 2 is first taken out of slot 3, giving
     * {1, 0, 0}; then slot 2 gets 2 and filledCount becomes 2. Whatever was in slot filledCount is
     * overwritten, and filledCount must be below the word length or the array access throws.
     */
    public static void placeNext() {
        int next = letterOrder[filledCount];
        for (int i = 0; i < placedLetters.length; i++) {
            if (placedLetters[i] == next) {
                placedLetters[i] = 0;
                break;
            }
        }
        placedLetters[filledCount] = letterOrder[filledCount];
        filledCount++;
    }

    // puts the button's letter into the first free slot
    public void placeLetter(int buttonIndex) {
        // buttonIndex is 1-based. With shuffledOrder {3, 1, 2}, button 1 puts letter index 3 into
        // the first empty slot. When no slot holds 0, nothing changes.
        for (int i = 0; i < placedLetters.length; i++) {
            if (placedLetters[i] == 0) {
                placedLetters[i] = shuffledOrder[buttonIndex - 1];
                break;
            }
        }
    }

    // frees the slot holding the button's letter
    public void removeLetter(int buttonIndex) {
        // Clears only the first slot that holds this button's letter index; nothing changes if the
        // letter is not placed.
        for (int i = 0; i < placedLetters.length; i++) {
            if (shuffledOrder[buttonIndex - 1] == placedLetters[i]) {
                placedLetters[i] = 0;
                break;
            }
        }
    }

    /**
     * Returns the 0-based button position that shows the letter in the given 1-based slot. It also
     * returns 0 when no button matches, such as for an empty slot, which callers cannot tell apart
     * from button 1.
     */
    public static int findIndex(int slot) {
        int foundIndex = 0;
        for (int i = 0; i < placedLetters.length; i++) {
            if (placedLetters[slot - 1] == shuffledOrder[i]) {
                foundIndex = i;
                break;
            }
        }
        return foundIndex;
    }

    /**
     * True when the letter index on 1-based button id appears in any slot. With shuffledOrder {3,
     * 1, 2} and placedLetters {0, 3, 0}, id 1 is placed and id 2 is not.
     */
    public static boolean isPlaced(int id) {
        boolean isPlaced = false;
        for (int i = 0; i < shuffledOrder.length; i++) {
            if (shuffledOrder[id - 1] == placedLetters[i]) {
                isPlaced = true;
                break;
            }
        }
        return isPlaced;
    }

    /**
     * Maps a 0-based slot to its character, giving the char 0 for an empty slot, whose stored 0
     * turns into index -1.
     */
    private static char letterAt(int offset) {
        final int index = placedLetters[offset] - 1;

        return (index >= 0) ? letters[index] : 0;
    }

}
