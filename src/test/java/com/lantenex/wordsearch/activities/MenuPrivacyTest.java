package com.lantenex.wordsearch.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lantenex.wordsearch.R;
import com.lantenex.wordsearch.progress.GamePrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Menu screen and privacy screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuPrivacyTest {

    private static PrivacyPolicyActivity privacy() {
        return Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
    }

    @Test
    public void menuShowsVersionAndOpensPrivacy() {
        Activity a = Robolectric.buildActivity(MenuActivity.class).setup().get();
        assertEquals("1.27", ((TextView) a.findViewById(R.id.activityMenu_textView_Version)).getText().toString());
        a.findViewById(R.id.activityMenu_button_privacyPolicy).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void optOutSwitchStoresSwitchesAndLogs() {
        PrivacyPolicyActivity a = privacy();
        SwitchCompat s = a.findViewById(R.id.privacyPolicyActivity_switch_optOut);
        FirebaseAnalytics fa = FirebaseAnalytics.getInstance(a);
        GamePrefs prefs = new GamePrefs(a);
        assertFalse(s.isChecked());
        fa.setAnalyticsCollectionEnabled(false); // as the start leaves it with no choice stored
        s.performClick();
        assertFalse(prefs.isNoAnalytics());
        assertTrue(fa.isAnalyticsCollectionEnabled());
        assertEquals(Collections.singletonList("FirebaseAnalytics"), fa.getLoggedEvents());
        assertTrue(((SwitchCompat) privacy().findViewById(R.id.privacyPolicyActivity_switch_optOut)).isChecked());
        s.performClick();
        assertTrue(prefs.isNoAnalytics());
        assertFalse(fa.isAnalyticsCollectionEnabled());
    }

    @Test
    public void linksOpenWebPages() {
        PrivacyPolicyActivity a = privacy();
        for (int id : new int[]{R.id.privacyPolicyActivity_button_linkFirebase, R.id.privacyPolicyActivity_button_linkPlay}) {
            a.findViewById(id).performClick();
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            assertTrue(i.getData().getScheme().startsWith("http"));
        }
    }
}
