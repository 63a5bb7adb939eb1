/*
 * Immutable holder for one row of the level list, read by LevelAdapter.bindItem. It holds a score
 * string, the level text, a missing-score text, a background drawable and an icon resource id, all
 * set once in the constructor.
 */
package com.lantenex.wordsearch.progress;

import android.graphics.drawable.Drawable;

/**
 * Level Item to show progress details
 */

public class LevelItem {
    private String score;
    private String levelText;
    private Drawable background;
    private String missingScoreText;
    private int imageResId;

    /**
     * The text argument becomes levelText. The score arrives already formatted as a String.
     */
    public LevelItem(String score, String text, Drawable background, String missingScoreText, int imageResId) {
        this.score = score;
        this.levelText = text;
        this.background = background;
        this.missingScoreText = missingScoreText;
        this.imageResId = imageResId;
    }

    public String getScore() {
        return score;
    }

    public String getLevelText() {
        return levelText;
    }

    public Drawable getBackground() {
        return background;
    }

    public String getMissingScoreText() {
        return missingScoreText;
    }

    public int getImageResId() {
        return imageResId;
    }
}
