package com.lantenex.wordsearch.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantenex.wordsearch.R;
import com.lantenex.wordsearch.StoreOnDevice;
import com.lantenex.wordsearch.progress.GamePrefs;
import com.lantenex.wordsearch.progress.WordGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The game screen: tiles, slots, solving, tips, reset and info. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private GameActivity a;

    @Before
    public void setUp() {
        StoreOnDevice.install();
    }

    private void open() {
        Intent i = new Intent(ctx, GameActivity.class).putExtra("Level", 0);
        a = Robolectric.buildActivity(GameActivity.class, i).setup().get();
    }

    private View tile(int j) {
        return ((ViewGroup) a.findViewById(R.id.gameActivityGridLayout)).getChildAt(j - 1);
    }

    private TextView slot(int k) {
        return (TextView) ((ViewGroup) a.findViewById(R.id.gameActivityLinearLayoutResult))
                .getChildAt(k - 1);
    }

    private String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private int drawn(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    private void solve() {
        int n = WordGame.shuffledOrder.length;
        int[] taps = new int[n];
        for (int j = 0; j < n; j++) taps[WordGame.shuffledOrder[j] - 1] = j + 1;
        for (int j : taps) tile(j).performClick();
    }

    private Intent afterGame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AfterGameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("intLevel", -1));
        return next;
    }

    @Test
    public void opensTheWordAndRestoresAHalfPlayedOne() {
        open();
        assertEquals("Breakfast", text(a.findViewById(R.id.gameActivityTextViewLevel)));
        char[] shown = new char[12];
        int n = 0;
        for (int j = 1; j <= 12; j++) {
            if (tile(j).getVisibility() == View.VISIBLE) shown[n++] = text(tile(j)).charAt(0);
            else {
                assertEquals(View.GONE, tile(j).getVisibility());
                assertEquals(View.GONE, slot(j).getVisibility());
            }
        }
        char[] word = WordGame.words[0].toCharArray();
        Arrays.sort(word);
        shown = Arrays.copyOf(shown, n);
        Arrays.sort(shown);
        assertArrayEquals(word, shown);
        assertEquals(2, ((GridLayout) a.findViewById(R.id.gameActivityGridLayout)).getColumnCount());

        tile(2).performClick();
        int[] order = WordGame.shuffledOrder.clone();
        String tileText = text(tile(2));
        open();
        assertArrayEquals(order, WordGame.shuffledOrder);
        assertEquals(order[1], WordGame.placedLetters[0]);
        assertEquals(tileText, text(tile(2)));
        assertEquals(tileText, text(slot(1)));
    }

    @Test
    public void longWordGetsThreeColumns() {
        GamePrefs p = new GamePrefs(ctx);
        for (int i = 0; i < 14; i++) p.incrementLevelPlays(0);
        open();
        assertEquals("WAFFLES", WordGame.currentWord);
        assertEquals(3, ((GridLayout) a.findViewById(R.id.gameActivityGridLayout)).getColumnCount());
        assertEquals(View.VISIBLE, tile(7).getVisibility());
        assertEquals(View.GONE, tile(8).getVisibility());
    }

    @Test
    public void tapsPlaceAndTakeLetters() {
        open();
        String first = text(tile(1));
        tile(1).performClick();
        assertEquals(first, text(slot(1)));
        assertEquals(R.drawable.shape_droptarget, drawn(tile(1)));
        tile(1).performClick();
        assertEquals("\0", text(slot(1)));
        assertEquals(R.drawable.shape, drawn(tile(1)));
        tile(1).performClick();
        tile(2).performClick();
        slot(1).performClick();
        assertEquals("\0", text(slot(1)));
        assertEquals(text(tile(2)), text(slot(2)));
        assertFalse(WordGame.isPlaced(1));
        assertArrayEquals(WordGame.placedLetters, new GamePrefs(ctx).loadResult(0));
    }

    @Test
    public void solvedWordCountsAndOpensAfterGame() {
        open();
        solve();
        GamePrefs p = new GamePrefs(ctx);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.gameActivityGridLayout).getVisibility());
        assertEquals(1, p.getLevelProgress(0));
        assertEquals(0, p.loadLevelWordsFor(0).length);
        assertNull(shadowOf(a).getNextStartedActivity());
        Intent next = afterGame();
        assertFalse(next.getBooleanExtra("lastGameAtLevel", true));
        assertArrayEquals("JAM".toCharArray(), next.getCharArrayExtra("charArray"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void wholeLevelReachesAfterGameEveryTime() {
        GamePrefs p = new GamePrefs(ctx);
        for (int w = 1; w <= 21; w++) {
            open();
            solve();
            Intent next = afterGame();
            assertEquals(w, p.getLevelProgress(0));
            assertEquals(w == 21, next.getBooleanExtra("lastGameAtLevel", false));
        }
        assertTrue(p.isLevelComplete(0));
        assertEquals(21, p.getTotalScore());
        assertTrue(p.isLevelUnlocked(2));
        assertFalse(p.isLevelUnlocked(3));
    }

    @Test
    public void tipPlacesNextLetter() {
        open();
        TextView tips = a.findViewById(R.id.gameActivityButtonTips);
        tips.performClick();
        assertEquals(1, WordGame.placedLetters[0]);
        assertEquals("J", text(slot(1)));
        assertFalse(slot(1).isEnabled());
        assertEquals(9, new GamePrefs(ctx).getAllTips());
        assertEquals(a.getString(R.string.tips) + ": 9", text(tips));
    }

    @Test
    public void resetAndInfoDialogs() {
        open();
        tile(1).performClick();
        a.findViewById(R.id.gameActivityButtonRefresh).performClick();
        AlertDialog reset = (AlertDialog) ShadowDialog.getLatestDialog();
        reset.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new int[3], WordGame.placedLetters);
        assertEquals("\0", text(slot(1)));
        assertEquals(R.drawable.shape, drawn(tile(1)));

        a.findViewById(R.id.igameActivityButtonInfo).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        info.findViewById(R.id.dialog_info_imageButton).performClick();
        assertFalse(info.isShowing());
    }
}
