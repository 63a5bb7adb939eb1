/*
 * Stores game progress and settings in one SharedPreferences file, and serves the level word lists
 * read from string-array resources. The constructor loads the word arrays once, and getLevelWords,
 * getLevelName and getLevelCount read those cached arrays, while every progress method opens the
 * preferences file again on each call. Unlocking works in layers: getLevelProgress feeds
 * isLevelComplete, completed levels feed getTotalScore, and isLevelUnlocked compares that total
 * with getThreshold or falls back to the bought flag. A word game in progress is saved and
 * restored per level through the word list, button order and placed-letter keys, plus the filled
 * count.
 */
package com.lantenex.wordsearch.progress;

import android.content.Context;
import android.content.SharedPreferences;

import com.lantenex.wordsearch.R;

import java.util.StringTokenizer;

/**
 * Handles user preferences
 */

public class GamePrefs {
    /**
     * Used both for resource lookups and for getSharedPreferences, so it must stay valid for the
     * whole life of this object.
     */
    private final Context context;
    /**
     * Every key below lives in this one preferences file, which each method opens with
     * MODE_PRIVATE.
     */
    private String prefsName = "com.lantenex.alphabet";
    /**
     * Combined with a level number and then "_size" or "_" plus an element index. For level 2 the
     * words go to "levelStringArray2_0", "levelStringArray2_1" and so on, with the count in
     * "levelStringArray2_size".
     */
    private String levelWordsKey = "levelStringArray";
    /**
     * For level 2 this gives "intArrayButton_2" for the comma-joined values and
     * "intArrayButton_2_size" for their count; resultKey follows the same pattern.
     */
    private String buttonKey = "intArrayButton_";
    private String resultKey = "intArrayResult_";
    private String tipsKey = "intNumberOfTips_";
    private String nonPersonalizedAdsKey = "non_pers_ads";
    /**
     * "level_3" (play count) and "level_buy_3" (bought flag) share a start but are distinct keys,
     * so the two values never collide.
     */
    private String levelKeyPrefix = "level_";
    private String levelBuyKeyPrefix = "level_buy_";
    private String allTipsKey = "all_tips";
    private String adsTimeKey = "ads_time";
    private String noAnalyticsKey = "no_analytics";
    private String firstStartKey = "PREFS_KEY_FIRST_START";
    /**
     * Word lists for the 0-based level indexes 0 to 12, filled by loadLevelWords; index 0 maps to
     * level1Words.
     */
    private String[] level1Words;
    private String[] level2Words;
    private String[] level3Words;
    private String[] level4Words;
    private String[] level5Words;
    private String[] level6Words;
    private String[] level7Words;
    private String[] level8Words;
    private String[] level9Words;
    private String[] level10Words;
    private String[] level11Words;
    private String[] level12Words;
    private String[] level13Words;
    /**
     * One entry per level name; its length is what getLevelCount reports.
     */
    private String[] allLevelWords;

    // Total score needed to unlock each level (by level index)
    private int threshold0 = 0;
    private int threshold1 = 0;
    private int threshold2 =10;
    private int threshold3 =25;
    private int threshold4 =40;
    private int threshold5 =60;
    private int threshold6 =80;
    private int threshold7 =100;
    private int threshold8 =130;
    private int threshold9 =160;
    private int threshold10 =190;
    private int threshold11 =220;
    private int threshold12 =250;

    /**
     * Resources are read here, so the Context must carry all fourteen string arrays or
     * construction fails.
     */
    public GamePrefs(Context context) {
        this.context = context;
        loadLevelWords();
    }

    /**
     * Maps a 0-based level index to its score threshold, so index 4 gives 40. Any index outside 0
     * to 12, including a negative one, gets 0.
     */
    public int getThreshold(int levelIndex) {
        int returnThreshold;
        switch (levelIndex) {
            case 0: returnThreshold = threshold0; break;
            case 1: returnThreshold = threshold1; break;
            case 2: returnThreshold = threshold2; break;
            case 3: returnThreshold = threshold3; break;
            case 4: returnThreshold = threshold4; break;
            case 5: returnThreshold = threshold5; break;
            case 6: returnThreshold = threshold6; break;
            case 7: returnThreshold = threshold7; break;
            case 8: returnThreshold = threshold8; break;
            case 9: returnThreshold = threshold9; break;
            case 10: returnThreshold = threshold10; break;
            case 11: returnThreshold = threshold11; break;
            case 12: returnThreshold = threshold12; break;
            default: returnThreshold = 0; break;
        }
        return returnThreshold;
    }

    /**
     * Replaces every cached array with a fresh resource read; getLevelSizes calls it again before
     * counting.
     */
    public void loadLevelWords() {
        // Load strings
        level1Words = context.getResources().getStringArray(R.array.stringArray_level_1);
        level2Words = context.getResources().getStringArray(R.array.stringArray_level_2);
        level3Words = context.getResources().getStringArray(R.array.stringArray_level_3);
        level4Words = context.getResources().getStringArray(R.array.stringArray_level_4);
        level5Words = context.getResources().getStringArray(R.array.stringArray_level_5);
        level6Words = context.getResources().getStringArray(R.array.stringArray_level_6);
        level7Words = context.getResources().getStringArray(R.array.stringArray_level_7);
        level8Words = context.getResources().getStringArray(R.array.stringArray_level_8);
        level9Words = context.getResources().getStringArray(R.array.stringArray_level_9);
        level10Words = context.getResources().getStringArray(R.array.stringArray_level_10);
        level11Words = context.getResources().getStringArray(R.array.stringArray_level_11);
        level12Words = context.getResources().getStringArray(R.array.stringArray_level_12);
        level13Words = context.getResources().getStringArray(R.array.stringArray_level_13);
        allLevelWords = context.getResources().getStringArray(R.array.stringArray_allLevels);
    }

    /**
     * Overwrites any earlier count for the same level. apply() updates the in-memory value at once
     * and writes it to disk in the background.
     */
    public void saveFilledCount(int level, int filledCount) {
        String keyTips = tipsKey + String.valueOf(level);
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        // Stored under the "intNumberOfTips_" prefix, e.g. level 3 gives "intNumberOfTips_3";
        // getFilledCount reads the same key.
        prefsEditor.putInt(keyTips, filledCount);
        prefsEditor.apply();
    }

    public void setNoAnalytics(boolean noAnalytics) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean(noAnalyticsKey, noAnalytics);
        prefsEditor.apply();
    }

    /**
     * Writes each value followed by a comma and stores the count separately. {2, 0, 3} for level 1
     * becomes "2,0,3," under "intArrayResult_1" and 3 under "intArrayResult_1_size"; loadResult
     * needs both keys to agree.
     */
    public void saveResult(int[] intArrayToStore, int level) {
        final String key = resultKey + level;
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt(key + "_size", intArrayToStore.length);
        StringBuilder builder = new StringBuilder();
        for (int i=0; i<intArrayToStore.length; i++) {
            builder.append(intArrayToStore[i]);
            builder.append(",");
        }
        prefsEditor.putString(key, String.valueOf(builder));
        prefsEditor.apply();
    }


    /**
     * The word strings, the button count and the comma-joined button order all go through one
     * editor and one apply(), so they are committed together. Word entries left from an earlier,
     * longer save stay in the file but are not read, because the loaders stop at the stored size.
     */
    public void saveLevel(String[] stringArrayLevelWords, int[] intArrayButton , int level) {
        final String keyLevelWords = levelWordsKey + level;
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();

        prefsEditor.putInt(keyLevelWords + "_size", stringArrayLevelWords.length);
        for (int i = 0; i < stringArrayLevelWords.length; i++) {
            prefsEditor.putString(keyLevelWords + "_" + i, stringArrayLevelWords[i]);
        }

        final String keyButtonSequence = buttonKey + level;
        prefsEditor.putInt(keyButtonSequence + "_size", intArrayButton.length);
        StringBuilder builder = new StringBuilder();
        for (int i=0; i<intArrayButton.length; i++) {
            builder.append(intArrayButton[i]);
            builder.append(",");
        }
        prefsEditor.putString(keyButtonSequence, String.valueOf(builder));
        prefsEditor.apply();
    }

    /**
     * Counts level names, not word arrays, so it relies on the allLevels array having one entry
     * per level.
     */
    public int getLevelCount() {
        return allLevelWords.length;
    }

    public void setFirstStart(boolean firstStart) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean(firstStartKey, firstStart);
        prefsEditor.apply();
    }

    /**
     * True when the score meets or exceeds the level's threshold. With score 30, index 3
     * (threshold 25) passes and index 4 (threshold 40) does not. Indexes 0 and 1, and any unknown
     * index, have threshold 0, so any non-negative score passes for them.
     */
    public boolean hasScoreFor(int levelIndex, int score) {
        boolean returnValue = false;
        int threshold = getThreshold(levelIndex);
        if (score >= threshold) { returnValue = true;
        }
        return returnValue;
    }

    /**
     * Indexes are 0-based, one below the field names. An index outside 0 to 12 returns the empty
     * array from the initializer, never null.
     */
    public String[] getLevelWords(int levelIndex) {
        String[] returnArray = {};
        switch (levelIndex) {
            case 0: returnArray = level1Words; break;
            case 1: returnArray = level2Words; break;
            case 2: returnArray = level3Words; break;
            case 3: returnArray = level4Words; break;
            case 4: returnArray = level5Words; break;
            case 5: returnArray = level6Words; break;
            case 6: returnArray = level7Words; break;
            case 7: returnArray = level8Words; break;
            case 8: returnArray = level9Words; break;
            case 9: returnArray = level10Words; break;
            case 10: returnArray = level11Words; break;
            case 11: returnArray = level12Words; break;
            case 12: returnArray = level13Words; break;
        }
        return returnArray;
    }

    /**
     * Indexes the cached names directly, so an index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getLevelName(int levelIndex) {
        return allLevelWords[levelIndex];
    }

    /**
     * Reads the resource again on every call instead of returning the cached allLevelWords.
     */
    public String[] readAllLevels() {
        return context.getResources().getStringArray(R.array.stringArray_allLevels);
    }

    /**
     * Reads the current value through getLevelProgress and writes it back plus one. A missing key
     * counts as 0, so the first call stores 1, and a stored 4 becomes 5.
     */
    public void incrementLevelPlays(int levelIndex) {
        String key = levelKeyPrefix + String.valueOf(levelIndex);
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt(key, getLevelProgress(levelIndex) + 1);
        prefsEditor.apply();
    }

    /**
     * Returns one stored progress value per level name, with 0 where none was saved.
     */
    public int[] getAllLevelProgress() {
        int[] levelArray = new int[getLevelCount()];
        for (int i = 0; i < levelArray.length; i++) {
            levelArray[i] = getLevelProgress(i);
        }
        return levelArray;
    }

    public int getLevelProgress(int levelIndex) {
        String key = levelKeyPrefix + String.valueOf(levelIndex);
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getInt(key, 0);
    }

    /**
     * Always returns 13 entries in index order, each the word count of one level array. Reloading
     * first makes the counts follow the current resources.
     */
    public int[] getLevelSizes() {
        // Load strings
        loadLevelWords();

        // Load the level sizes (how many words there are for each level)
        int[] levelSizeArray = {level1Words.length, level2Words.length,
                level3Words.length, level4Words.length, level5Words.length, level6Words.length, level7Words.length,
                level8Words.length, level9Words.length, level10Words.length, level11Words.length, level12Words.length, level13Words.length};
        return levelSizeArray;
    }

    /**
     * Defaults to true when setNoAnalytics has never stored a value.
     */
    public boolean isNoAnalytics() {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getBoolean(noAnalyticsKey, true);
    }

    /**
     * Reverses saveResult by reading the stored size and then parsing that many comma-separated
     * tokens. StringTokenizer skips the empty piece after the trailing comma, so "2,0,3," with
     * size 3 yields {2, 0, 3}. When nothing was saved, the size is 0 and an empty array comes
     * back. A size larger than the token count throws NoSuchElementException, and a non-numeric
     * token throws NumberFormatException.
     */
    public int[] loadResult(int level) {
        String key = resultKey + level;
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        int size = prefs.getInt(key + "_size", 0);
        String result = prefs.getString(key, "");
        

        StringTokenizer tokenizer = new StringTokenizer(result, ",");

        int[] resultArray = new int[size];
        for (int i=0; i<size; i++) {
            resultArray[i] = Integer.parseInt(tokenizer.nextToken());
        }

        return resultArray;
    }

    /**
     * Defaults to true until setFirstStart(false) has been stored.
     */
    public boolean isFirstStart() {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getBoolean(firstStartKey, true);
    }

    /**
     * Returns an array of the stored size, which is empty when the level was never saved. Any
     * entry missing from the file comes back null.
     */
    public String[] loadLevelWordsFor(int level) {
        final String key = levelWordsKey + level;
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        int size = prefs.getInt(key + "_size", 0);
        String[] stringArrayToLoad = new String[size];

        for (int i = 0; i < size; i++) {
            stringArrayToLoad[i] = prefs.getString(key + "_" + i, null);
        }
        return stringArrayToLoad;
    }

    /**
     * Starts at 10 when no tips value has been stored.
     */
    public int getAllTips() {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getInt(allTipsKey, 10);
    }

    /**
     * Uses the same parsing as loadResult, applied to the button order keys that saveLevel writes.
     */
    public int[] loadButtons(int level) {
        String key = buttonKey + level;
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        int size = prefs.getInt(key + "_size", 0);
        String result = prefs.getString(key, "");

        StringTokenizer tokenizer = new StringTokenizer(result, ",");
        int[] resultArray = new int[size];
        for (int i=0; i<size; i++) {
            resultArray[i] = Integer.parseInt(tokenizer.nextToken());
        }
        return resultArray;
    }

    /**
     * Adds stored progress only for levels that isLevelComplete accepts, so a level adds nothing
     * until its progress reaches its word count. A finished 8-word level with progress 8 adds 8.
     */
    public int getTotalScore() {
        int score = 0;
        for (int i = 0; i <= getLevelCount(); i++) {
            if (isLevelComplete(i)) {
                score += getLevelProgress(i);
            }
        }
        return score;
    }

    /**
     * Reads the key that saveFilledCount writes, or 0 when it is absent.
     */
    public int getFilledCount(int level) {
        String key = tipsKey + String.valueOf(level);
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getInt(key, 0);
    }

    public void markLevelBought(int level) {
        String key = levelBuyKeyPrefix + String.valueOf(level);
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean(key, true);
        prefsEditor.apply();
    }

    /**
     * False until markLevelBought stores true for that level; no method in this class clears the
     * flag.
     */
    public boolean isLevelBought(int level) {
        String key = levelBuyKeyPrefix + String.valueOf(level);
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, false);
    }

    /**
     * Adds to the current total, including its default, so a first call of addTips(5) on a fresh
     * install stores 15.
     */
    public void addTips(int tipsToAdd) {
        int tipsAvailable = getAllTips() + tipsToAdd;
        //Save Tips
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt(allTipsKey, tipsAvailable);
        prefsEditor.apply();
    }

    /**
     * A level is complete once its stored progress is at least its word count, for example
     * progress 6 on a 6-word level. For an index with no word array, the empty array makes any
     * progress of 0 or more count as complete.
     */
    public boolean isLevelComplete(int levelIndex) {
        boolean currentLevelComplete = false;
        String[] levelWords = getLevelWords(levelIndex);
        if (getLevelProgress(levelIndex) >= levelWords.length) {
            currentLevelComplete = true;
        }
        return currentLevelComplete;
    }

    /**
     * A level opens either when the total score reaches its threshold or when it has been bought.
     * The total is recomputed from all levels on each call, which opens the preferences file many
     * times.
     */
    public boolean isLevelUnlocked(int levelIndex) {
        return hasScoreFor(levelIndex, getTotalScore()) || isLevelBought(levelIndex);
    }
}
