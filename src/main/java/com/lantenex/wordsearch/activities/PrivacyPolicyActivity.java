package com.lantenex.wordsearch.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import com.lantenex.wordsearch.R;
import com.lantenex.wordsearch.progress.GamePrefs;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Screen where the user can opt out of analytics. The switch is checked while analytics are
 * allowed, so it is the inverse of the stored no-analytics flag.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    private FirebaseAnalytics analytics;
    private GamePrefs optOutPrefs;
    private Context context;

    private Button linkFirebaseButton;
    private Button linkPlayButton;
    private SwitchCompat optOutSwitch;

    /**
     * Logs to Firebase whether or not the user opted out of analytics.
     *
     * @param isOn true if the user opted out of analytics
     */
    private void logOptState(boolean isOn) {
        // An opt-out logs the event "FirebaseAnalytics" with the parameter "On" set to the string
        // "true".
        final Bundle bundle = new Bundle();
        bundle.putString("On", String.valueOf(isOn));
        analytics.logEvent("FirebaseAnalytics", bundle);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_datenschutz);

        // The application context is used so the prefs object does not keep this activity alive.
        context = getApplicationContext();
        analytics = FirebaseAnalytics.getInstance(this);
        optOutPrefs = new GamePrefs(context);

        linkFirebaseButton = findViewById(R.id.privacyPolicyActivity_button_linkFirebase);
        linkPlayButton = findViewById(R.id.privacyPolicyActivity_button_linkPlay);
        optOutSwitch = findViewById(R.id.privacyPolicyActivity_switch_optOut);

        // This is set before the change listener is attached, so restoring the saved state neither
        // stores nor logs anything.
        optOutSwitch.setChecked(!optOutPrefs.isNoAnalytics());

        linkFirebaseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Start a new browser intent, which should cause the User to leave the game for
                // Firebase's Privacy Policy page.
                final Uri uriUrl = Uri.parse("https://firebase.google.com/policies/analytics/");
                final Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                startActivity(launchBrowser);
            }
        });

        linkPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Start a new browser intent, which should cause the User to leave the game for
                // Google's Privacy Policy page.
                final Uri uriUrl = Uri.parse("https://www.google.com/policies/privacy/");
                final Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                startActivity(launchBrowser);
            }
        });

        optOutSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean on) {
                // From here on, `on` is true when the switch is off. That matches the stored
                // no-analytics flag and the meaning of logOptState's argument.
                on = !on;

                // Collection stays on only while the user has not opted out.
                analytics.setAnalyticsCollectionEnabled(!on);

                // Store the user's opt out state
                optOutPrefs.setNoAnalytics(on);

                // Log the new state
                logOptState(on);
            }
        });
    }

}
