/*
 * Sets the letters shown on the letter buttons from WordGame's shared shuffled order at
 * construction time. It also picks a tile background according to whether a button's letter
 * already sits in a slot. Construct it only after WordGame has set letters and shuffledOrder for
 * the current word; a later word needs a new instance.
 */
package com.lantenex.wordsearch.progress;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.lantenex.wordsearch.R;

/**
 * Letters and drawables of the letter tiles
 */

public class LetterTiles {
    public char letterSlot1;
    public char letterSlot2;
    public char letterSlot3;
    public char letterSlot4;
    public char letterSlot5;
    public char letterSlot6;
    public char letterSlot7;
    public char letterSlot8;
    public char letterSlot9;
    public char letterSlot10;
    public char letterSlot11;
    public char letterSlot12;
    /**
     * Background for a tile whose letter is already placed; shapeDrawable is used for a free tile.
     */
    Drawable dropTargetDrawable;
    Drawable shapeDrawable;

    public LetterTiles(Context context) {
        shapeDrawable = context.getResources().getDrawable(R.drawable.shape);
        dropTargetDrawable = context.getResources().getDrawable(R.drawable.shape_droptarget);

        initSlots();
    }

    // Fills the slots from the shuffled order; each case falls through to the lower ones
    private void initSlots() {
        // shuffledOrder holds 1-based letter indexes, hence the -1. For "DOG" with shuffledOrder
        // {3, 1, 2}, execution enters at case 3 and falls through, giving letterSlot3 'O',
        // letterSlot2 'D' and letterSlot1 'G'. A length of 0 or above 12 leaves every slot at the
        // char 0.
        switch (WordGame.letters.length) {
            case 12:
                letterSlot12 = WordGame.letters[WordGame.shuffledOrder[11] - 1];
            case 11:
                letterSlot11 = WordGame.letters[WordGame.shuffledOrder[10] - 1];
            case 10:
                letterSlot10 = WordGame.letters[WordGame.shuffledOrder[9] - 1];
            case 9:
                letterSlot9 = WordGame.letters[WordGame.shuffledOrder[8] - 1];
            case 8:
                letterSlot8 = WordGame.letters[WordGame.shuffledOrder[7] - 1];
            case 7:
                letterSlot7 = WordGame.letters[WordGame.shuffledOrder[6] - 1];
            case 6:
                letterSlot6 = WordGame.letters[WordGame.shuffledOrder[5] - 1];
            case 5:
                letterSlot5 = WordGame.letters[WordGame.shuffledOrder[4] - 1];
            case 4:
                letterSlot4 = WordGame.letters[WordGame.shuffledOrder[3] - 1];
            case 3:
                letterSlot3 = WordGame.letters[WordGame.shuffledOrder[2] - 1];
            case 2:
                letterSlot2 = WordGame.letters[WordGame.shuffledOrder[1] - 1];
            case 1:
                letterSlot1 = WordGame.letters[WordGame.shuffledOrder[0] - 1];
                break;
            default:
                break;
        }
    }

    /**
     * id is the 1-based button number passed on to WordGame.isPlaced, so id 2 checks the letter
     * index held in shuffledOrder[1].
     */
    public Drawable getTileDrawable(int id) {
            if (WordGame.isPlaced(id)) {
                // button is used
                return dropTargetDrawable;
            } else {
                // button is not used
                return shapeDrawable;
            }
    }
}
