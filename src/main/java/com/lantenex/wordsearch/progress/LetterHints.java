/*
 * Turns the shared WordGame state into the letters shown in the answer slots. For each slot it
 * reads the 1-based letter index stored in WordGame.placedLetters and looks up that character in
 * WordGame.letters. A stored 0 marks an empty slot and yields the char 0. The class keeps no
 * reference to a WordGame object and reads the static fields directly, so WordGame's constructor
 * must have run for the current word before computeHints is called. The public fields are only
 * current right after that call; callers read them directly.
 */
package com.lantenex.wordsearch.progress;

/**
 * Letters currently placed in the answer slots
 */

public class LetterHints {
    /**
     * One field per answer slot, from the first to the twelfth. Each holds a letter of the current
     * word, or the char with code zero when the slot is empty.
     */
    public char hintLetter1;
    public char hintLetter2;
    public char hintLetter3;
    public char hintLetter4;
    public char hintLetter5;
    public char hintLetter6;
    public char hintLetter7;
    public char hintLetter8;
    public char hintLetter9;
    public char hintLetter10;
    public char hintLetter11;
    public char hintLetter12;

    /**
     * Every slot field keeps the char default 0 until computeHints runs.
     */
    public LetterHints() {
    }

    /**
     * Dispatches on the word length, which must match placedLetters' length because both come from
     * the same word. Only lengths 1 to 12 are handled; any other length leaves every field
     * untouched. Fields above the current length are not reset, so after a 5-letter word, a
     * 3-letter word leaves hintLetter4 and hintLetter5 holding their old values.
     */
    public void computeHints() {
        switch (WordGame.letters.length) {
            case 1:
                // The stored value is a 1-based index, so subtracting 1 gives the array position;
                // a stored 0 becomes -1 and fails this test. With letters "CAT" and
                // placedLetters[0] = 3, hintLetter1 becomes 'T'.
                if (WordGame.placedLetters[0] - 1 >= 0) {
                    hintLetter1 = WordGame.letters[WordGame.placedLetters[0] - 1];
                } else {
                    // This is the char with code zero, not the digit '0'; callers can test for it
                    // to show an empty slot.
                    hintLetter1 = 0;
                }
                break;
            // For a two-letter word such as "GO" with placedLetters {2, 0}, hintLetter1 becomes
            // 'O' and hintLetter2 becomes 0.
            case 2:
                if (WordGame.placedLetters[0] - 1 >= 0) {
                    hintLetter1 = WordGame.letters[WordGame.placedLetters[0] - 1];
                } else {
                    hintLetter1 = 0;
                }
                if (WordGame.placedLetters[1] - 1 >= 0) {
                    hintLetter2 = WordGame.letters[WordGame.placedLetters[1] - 1];
                } else {
                    hintLetter2 = 0;
                }
                break;
            // For "CAT" with placedLetters {2, 0, 3}, the result is 'A', 0, 'T'. A letter can sit
            // in a slot other than its own position, so these fields show what the player placed,
            // not the answer.
            case 3:
                if (WordGame.placedLetters[0] - 1 >= 0) {
                    hintLetter1 = WordGame.letters[WordGame.placedLetters[0] - 1];
                } else {
                    hintLetter1 = 0;
                }
                if (WordGame.placedLetters[1] - 1 >= 0) {
                    hintLetter2 = WordGame.letters[WordGame.placedLetters[1] - 1];
                } else {
                    hintLetter2 = 0;
                }
                if (WordGame.placedLetters[2] - 1 >= 0) {
                    hintLetter3 = WordGame.letters[WordGame.placedLetters[2] - 1];
                } else {
                    hintLetter3 = 0;
                }
                break;
            // Four slots follow the same per-slot rule. The branches repeat because each slot is a
            // separate field rather than an array element, so adding a slot means adding a field
            // and extending every longer case.
            case 4:
                if (WordGame.placedLetters[0] - 1 >= 0) {
                    hintLetter1 = WordGame.letters[WordGame.placedLetters[0] - 1];
                } else {
                    hintLetter1 = 0;
                }
                if (WordGame.placedLetters[1] - 1 >= 0) {
                    hintLetter2 = WordGame.letters[WordGame.placedLetters[1] - 1];
                } else {
                    hintLetter2 = 0;
                }
                if (WordGame.placedLetters[2] - 1 >= 0) {
                    hintLetter3 = WordGame.letters[WordGame.placedLetters[2] - 1];
                } else {
                    hintLetter3 = 0;
                }
                if (WordGame.placedLetters[3] - 1 >= 0) {
                    hintLetter4 = WordGame.letters[WordGame.placedLetters[3] - 1];
                } else {
                    hintLetter4 = 0;
                }
                break;
            // Different indexes can give the same character. For "LEVEL" with placedLetters {5, 2,
            // 3, 4, 1}, the fields read 'L', 'E', 'V', 'E', 'L' even though slots 1 and 5 hold
            // different letter indexes.
            case 5:
                if (WordGame.placedLetters[0] - 1 >= 0) {
                    hintLetter1 = WordGame.letters[WordGame.placedLetters[0] - 1];
                } else {
                    hintLetter1 = 0;
                }
                if (WordGame.placedLetters[1] - 1 >= 0) {
                    hintLetter2 = WordGame.letters[WordGame.placedLetters[1] - 1];
                } else {
                    hintLetter2 = 0;
                }
                if (WordGame.placedLetters[2] - 1 >= 0) {
                    hintLetter3 = WordGame.letters[WordGame.placedLetters[2] - 1];
                } else {
                    hintLetter3 = 0;
                }
                if (WordGame.placedLetters[3] - 1 >= 0) {
                    hintLetter4 = WordGame.letters[WordGame.placedLetters[3] - 1];
                } else {
                    hintLetter4 = 0;
                }
                if (WordGame.placedLetters[4] - 1 >= 0) {
                    hintLetter5 = WordGame.letters[WordGame.placedLetters[4] - 1];
                } else {
                    hintLetter5 = 0;
                }
                break;
            // Slot values are indexes into letters, not button numbers. For "PLANET" with {6, 0,
            // 0, 0, 0, 0}, hintLetter1 is 'T' and the other five fields become 0.
            case 6:
                if (WordGame.placedLetters[0] - 1 >= 0) {
                    hintLetter1 = WordGame.letters[WordGame.placedLetters[0] - 1];
                } else {
                    hintLetter1 = 0;
                }
                if (WordGame.placedLetters[1] - 1 >= 0) {
                    hintLetter2 = WordGame.letters[WordGame.placedLetters[1] - 1];
                } else {
                    hintLetter2 = 0;
                }
                if (WordGame.placedLetters[2] - 1 >= 0) {
                    hintLetter3 = WordGame.letters[WordGame.placedLetters[2] - 1];
                } else {
                    hintLetter3 = 0;
                }
                if (WordGame.placedLetters[3] - 1 >= 0) {
                    hintLetter4 = WordGame.letters[WordGame.placedLetters[3] - 1];
                } else {
                    hintLetter4 = 0;
                }
                if (WordGame.placedLetters[4] - 1 >= 0) {
                    hintLetter5 = WordGame.letters[WordGame.placedLetters[4] - 1];
                } else {
                    hintLetter5 = 0;
                }
                if (WordGame.placedLetters[5] - 1 >= 0) {
                    hintLetter6 = WordGame.letters[WordGame.placedLetters[5] - 1];
                } else {
                    hintLetter6 = 0;
                }
                break;
            // A slot value above letters.length would throw ArrayIndexOutOfBoundsException here.
            // The values that WordGame.placeLetter and placeNext write come from shuffledOrder and
            // letterOrder, which hold 1 to the word length.
            case 7:
                if (WordGame.placedLetters[0] - 1 >= 0) {
                    hintLetter1 = WordGame.letters[WordGame.placedLetters[0] - 1];
                } else {
                    hintLetter1 = 0;
                }
                if (WordGame.placedLetters[1] - 1 >= 0) {
                    hintLetter2 = WordGame.letters[WordGame.placedLetters[1] - 1];
                } else {
                    hintLetter2 = 0;
                }
                if (WordGame.placedLetters[2] - 1 >= 0) {
                    hintLetter3 = WordGame.letters[WordGame.placedLetters[2] - 1];
                } else {
                    hintLetter3 = 0;
                }
                if (WordGame.placedLetters[3] - 1 >= 0) {
                    hintLetter4 = WordGame.letters[WordGame.placedLetters[3] - 1];
                } else {
                    hintLetter4 = 0;
                }
                if (WordGame.placedLetters[4] - 1 >= 0) {
                    hintLetter5 = WordGame.letters[WordGame.placedLetters[4] - 1];
                } else {
                    hintLetter5 = 0;
                }
                if (WordGame.placedLetters[5] - 1 >= 0) {
                    hintLetter6 = WordGame.letters[WordGame.placedLetters[5] - 1];
                } else {
                    hintLetter6 = 0;
                }
                if (WordGame.placedLetters[6] - 1 >= 0) {
                    hintLetter7 = WordGame.letters[WordGame.placedLetters[6] - 1];
                } else {
                    hintLetter7 = 0;
                }
                break;
            // Reading placedLetters[7] needs an array of at least 8 elements. That holds when
            // placedLetters was created for this word; an array restored by GamePrefs.loadResult
            // has whatever length was stored for the level.
            case 8:
                if (WordGame.placedLetters[0] - 1 >= 0) {
                    hintLetter1 = WordGame.letters[WordGame.placedLetters[0] - 1];
                } else {
                    hintLetter1 = 0;
                }
                if (WordGame.placedLetters[1] - 1 >= 0) {
                    hintLetter2 = WordGame.letters[WordGame.placedLetters[1] - 1];
                } else {
                    hintLetter2 = 0;
                }
                if (WordGame.placedLetters[2] - 1 >= 0) {
                    hintLetter3 = WordGame.letters[WordGame.placedLetters[2] - 1];
                } else {
                    hintLetter3 = 0;
                }
                if (WordGame.placedLetters[3] - 1 >= 0) {
                    hintLetter4 = WordGame.letters[WordGame.placedLetters[3] - 1];
                } else {
                    hintLetter4 = 0;
                }
                if (WordGame.placedLetters[4] - 1 >= 0) {
                    hintLetter5 = WordGame.letters[WordGame.placedLetters[4] - 1];
                } else {
                    hintLetter5 = 0;
                }
                if (WordGame.placedLetters[5] - 1 >= 0) {
                    hintLetter6 = WordGame.letters[WordGame.placedLetters[5] - 1];
                } else {
                    hintLetter6 = 0;
                }
                if (WordGame.placedLetters[6] - 1 >= 0) {
                    hintLetter7 = WordGame.letters[WordGame.placedLetters[6] - 1];
                } else {
                    hintLetter7 = 0;
                }
                if (WordGame.placedLetters[7] - 1 >= 0) {
                    hintLetter8 = WordGame.letters[WordGame.placedLetters[7] - 1];
                } else {
                    hintLetter8 = 0;
                }
                break;
            // With nine letters and all slots empty, placedLetters is nine zeros and every one of
            // hintLetter1 to hintLetter9 becomes 0.
            case 9:
                if (WordGame.placedLetters[0] - 1 >= 0) {
                    hintLetter1 = WordGame.letters[WordGame.placedLetters[0] - 1];
                } else {
                    hintLetter1 = 0;
                }
                if (WordGame.placedLetters[1] - 1 >= 0) {
                    hintLetter2 = WordGame.letters[WordGame.placedLetters[1] - 1];
                } else {
                    hintLetter2 = 0;
                }
                if (WordGame.placedLetters[2] - 1 >= 0) {
                    hintLetter3 = WordGame.letters[WordGame.placedLetters[2] - 1];
                } else {
                    hintLetter3 = 0;
                }
                if (WordGame.placedLetters[3] - 1 >= 0) {
                    hintLetter4 = WordGame.letters[WordGame.placedLetters[3] - 1];
                } else {
                    hintLetter4 = 0;
                }
                if (WordGame.placedLetters[4] - 1 >= 0) {
                    hintLetter5 = WordGame.letters[WordGame.placedLetters[4] - 1];
                } else {
                    hintLetter5 = 0;
                }
                if (WordGame.placedLetters[5] - 1 >= 0) {
                    hintLetter6 = WordGame.letters[WordGame.placedLetters[5] - 1];
                } else {
                    hintLetter6 = 0;
                }
                if (WordGame.placedLetters[6] - 1 >= 0) {
                    hintLetter7 = WordGame.letters[WordGame.placedLetters[6] - 1];
                } else {
                    hintLetter7 = 0;
                }
                if (WordGame.placedLetters[7] - 1 >= 0) {
                    hintLetter8 = WordGame.letters[WordGame.placedLetters[7] - 1];
                } else {
                    hintLetter8 = 0;
                }
                if (WordGame.placedLetters[8] - 1 >= 0) {
                    hintLetter9 = WordGame.letters[WordGame.placedLetters[8] - 1];
                } else {
                    hintLetter9 = 0;
                }
                break;
            // When a 10-letter word is filled in order, placedLetters is {1, 2, ..., 10} and the
            // ten fields spell the word itself.
            case 10:
                if (WordGame.placedLetters[0] - 1 >= 0) {
                    hintLetter1 = WordGame.letters[WordGame.placedLetters[0] - 1];
                } else {
                    hintLetter1 = 0;
                }
                if (WordGame.placedLetters[1] - 1 >= 0) {
                    hintLetter2 = WordGame.letters[WordGame.placedLetters[1] - 1];
                } else {
                    hintLetter2 = 0;
                }
                if (WordGame.placedLetters[2] - 1 >= 0) {
                    hintLetter3 = WordGame.letters[WordGame.placedLetters[2] - 1];
                } else {
                    hintLetter3 = 0;
                }
                if (WordGame.placedLetters[3] - 1 >= 0) {
                    hintLetter4 = WordGame.letters[WordGame.placedLetters[3] - 1];
                } else {
                    hintLetter4 = 0;
                }
                if (WordGame.placedLetters[4] - 1 >= 0) {
                    hintLetter5 = WordGame.letters[WordGame.placedLetters[4] - 1];
                } else {
                    hintLetter5 = 0;
                }
                if (WordGame.placedLetters[5] - 1 >= 0) {
                    hintLetter6 = WordGame.letters[WordGame.placedLetters[5] - 1];
                } else {
                    hintLetter6 = 0;
                }
                if (WordGame.placedLetters[6] - 1 >= 0) {
                    hintLetter7 = WordGame.letters[WordGame.placedLetters[6] - 1];
                } else {
                    hintLetter7 = 0;
                }
                if (WordGame.placedLetters[7] - 1 >= 0) {
                    hintLetter8 = WordGame.letters[WordGame.placedLetters[7] - 1];
                } else {
                    hintLetter8 = 0;
                }
                if (WordGame.placedLetters[8] - 1 >= 0) {
                    hintLetter9 = WordGame.letters[WordGame.placedLetters[8] - 1];
                } else {
                    hintLetter9 = 0;
                }
                if (WordGame.placedLetters[9] - 1 >= 0) {
                    hintLetter10 = WordGame.letters[WordGame.placedLetters[9] - 1];
                } else {
                    hintLetter10 = 0;
                }
                break;
            // Slots may be filled out of order. With placedLetters[10] = 1 and the rest 0, only
            // hintLetter11 gets a letter (the word's first), and the other ten fields are cleared.
            case 11:
                if (WordGame.placedLetters[0] - 1 >= 0) {
                    hintLetter1 = WordGame.letters[WordGame.placedLetters[0] - 1];
                } else {
                    hintLetter1 = 0;
                }
                if (WordGame.placedLetters[1] - 1 >= 0) {
                    hintLetter2 = WordGame.letters[WordGame.placedLetters[1] - 1];
                } else {
                    hintLetter2 = 0;
                }
                if (WordGame.placedLetters[2] - 1 >= 0) {
                    hintLetter3 = WordGame.letters[WordGame.placedLetters[2] - 1];
                } else {
                    hintLetter3 = 0;
                }
                if (WordGame.placedLetters[3] - 1 >= 0) {
                    hintLetter4 = WordGame.letters[WordGame.placedLetters[3] - 1];
                } else {
                    hintLetter4 = 0;
                }
                if (WordGame.placedLetters[4] - 1 >= 0) {
                    hintLetter5 = WordGame.letters[WordGame.placedLetters[4] - 1];
                } else {
                    hintLetter5 = 0;
                }
                if (WordGame.placedLetters[5] - 1 >= 0) {
                    hintLetter6 = WordGame.letters[WordGame.placedLetters[5] - 1];
                } else {
                    hintLetter6 = 0;
                }
                if (WordGame.placedLetters[6] - 1 >= 0) {
                    hintLetter7 = WordGame.letters[WordGame.placedLetters[6] - 1];
                } else {
                    hintLetter7 = 0;
                }
                if (WordGame.placedLetters[7] - 1 >= 0) {
                    hintLetter8 = WordGame.letters[WordGame.placedLetters[7] - 1];
                } else {
                    hintLetter8 = 0;
                }
                if (WordGame.placedLetters[8] - 1 >= 0) {
                    hintLetter9 = WordGame.letters[WordGame.placedLetters[8] - 1];
                } else {
                    hintLetter9 = 0;
                }
                if (WordGame.placedLetters[9] - 1 >= 0) {
                    hintLetter10 = WordGame.letters[WordGame.placedLetters[9] - 1];
                } else {
                    hintLetter10 = 0;
                }
                if (WordGame.placedLetters[10] - 1 >= 0) {
                    hintLetter11 = WordGame.letters[WordGame.placedLetters[10] - 1];
                } else {
                    hintLetter11 = 0;
                }
                break;
            // Twelve is the largest length handled, and this is the only branch that writes
            // hintLetter12.
            case 12:
                if (WordGame.placedLetters[0] - 1 >= 0) {
                    hintLetter1 = WordGame.letters[WordGame.placedLetters[0] - 1];
                } else {
                    hintLetter1 = 0;
                }
                if (WordGame.placedLetters[1] - 1 >= 0) {
                    hintLetter2 = WordGame.letters[WordGame.placedLetters[1] - 1];
                } else {
                    hintLetter2 = 0;
                }
                if (WordGame.placedLetters[2] - 1 >= 0) {
                    hintLetter3 = WordGame.letters[WordGame.placedLetters[2] - 1];
                } else {
                    hintLetter3 = 0;
                }
                if (WordGame.placedLetters[3] - 1 >= 0) {
                    hintLetter4 = WordGame.letters[WordGame.placedLetters[3] - 1];
                } else {
                    hintLetter4 = 0;
                }
                if (WordGame.placedLetters[4] - 1 >= 0) {
                    hintLetter5 = WordGame.letters[WordGame.placedLetters[4] - 1];
                } else {
                    hintLetter5 = 0;
                }
                if (WordGame.placedLetters[5] - 1 >= 0) {
                    hintLetter6 = WordGame.letters[WordGame.placedLetters[5] - 1];
                } else {
                    hintLetter6 = 0;
                }
                if (WordGame.placedLetters[6] - 1 >= 0) {
                    hintLetter7 = WordGame.letters[WordGame.placedLetters[6] - 1];
                } else {
                    hintLetter7 = 0;
                }
                if (WordGame.placedLetters[7] - 1 >= 0) {
                    hintLetter8 = WordGame.letters[WordGame.placedLetters[7] - 1];
                } else {
                    hintLetter8 = 0;
                }
                if (WordGame.placedLetters[8] - 1 >= 0) {
                    hintLetter9 = WordGame.letters[WordGame.placedLetters[8] - 1];
                } else {
                    hintLetter9 = 0;
                }
                if (WordGame.placedLetters[9] - 1 >= 0) {
                    hintLetter10 = WordGame.letters[WordGame.placedLetters[9] - 1];
                } else {
                    hintLetter10 = 0;
                }
                if (WordGame.placedLetters[10] - 1 >= 0) {
                    hintLetter11 = WordGame.letters[WordGame.placedLetters[10] - 1];
                } else {
                    hintLetter11 = 0;
                }
                if (WordGame.placedLetters[11] - 1 >= 0) {
                    hintLetter12 = WordGame.letters[WordGame.placedLetters[11] - 1];
                } else {
                    hintLetter12 = 0;
                }
                break;
        }
    }

}
