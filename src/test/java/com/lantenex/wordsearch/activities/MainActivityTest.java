package com.lantenex.wordsearch.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lantenex.wordsearch.R;
import com.lantenex.wordsearch.progress.GamePrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Start screen: background, start, privacy dialog, menu, share, rate and analytics. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void randomBackgroundAndStart() {
        List<Integer> foods = Arrays.asList(R.drawable.breakfast, R.drawable.drinks, R.drawable.fruit,
                R.drawable.steak, R.drawable.kitchen, R.drawable.pizza, R.drawable.veggi, R.drawable.cake,
                R.drawable.seasoning, R.drawable.bbq, R.drawable.cocktail, R.drawable.cook, R.drawable.sushi);
        Set<Integer> seen = new HashSet<>();
        MainActivity a = null;
        // 8 starts: all showing the same image by chance has odds 13^-7.
        for (int i = 0; i < 8; i++) {
            a = start();
            ImageView bg = a.findViewById(R.id.activityMain_imageView_background);
            seen.add(shadowOf(bg.getDrawable()).getCreatedFromResId());
        }
        assertTrue(foods.containsAll(seen));
        assertTrue(seen.size() > 1);
        a.findViewById(R.id.activityMain_buttonStart).performClick();
        assertEquals(LevelActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void privacyDialogOnFirstStartOnly() {
        MainActivity a = start();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.dialog_datenschutz_button_read_more).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), next(a).getComponent().getClassName());
        assertTrue(d.isShowing());
        d.findViewById(R.id.dialog_datenschutz_button_ok).performClick();
        assertFalse(d.isShowing());
        start();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void menuShareAndRate() {
        MainActivity a = start();
        String pkg = a.getPackageName();
        a.findViewById(R.id.activityMain_button_menu).performClick();
        assertEquals(MenuActivity.class.getName(), next(a).getComponent().getClassName());
        a.findViewById(R.id.activityMain_button_share).performClick();
        Intent i = next(a);
        assertEquals(Intent.ACTION_SEND, i.getAction());
        assertEquals("text/plain", i.getType());
        assertTrue(i.getStringExtra(Intent.EXTRA_TEXT).contains(pkg));
        a.findViewById(R.id.activityMain_button_rate).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.dialog_rate_button_yes).performClick();
        i = next(a);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("market://details?id=" + pkg, i.getDataString());
        d.findViewById(R.id.dialog_rate_button_no).performClick();
        i = next(a);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("mailto", i.getData().getScheme());
    }

    @Test
    public void analyticsOffOnFirstStart() {
        assertFalse(FirebaseAnalytics.getInstance(start()).isAnalyticsCollectionEnabled());
    }

    @Test
    public void analyticsOnWhenAllowedWithLanguage() {
        new GamePrefs(RuntimeEnvironment.getApplication()).setNoAnalytics(false);
        FirebaseAnalytics fa = FirebaseAnalytics.getInstance(start());
        assertTrue(fa.isAnalyticsCollectionEnabled());
        assertEquals(Locale.getDefault().getLanguage(), fa.getUserProperty("Sprache"));
    }
}
