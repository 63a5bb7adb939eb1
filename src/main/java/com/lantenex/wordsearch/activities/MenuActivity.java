/*
 * Shows the menu screen, writes a version label into its text view and makes the privacy policy
 * button open PrivacyPolicyActivity; the views are looked up only after setContentView, since
 * findViewById searches the inflated layout.
 */
package com.lantenex.wordsearch.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lantenex.wordsearch.R;

public class MenuActivity extends AppCompatActivity {
    Button privacyPolicyButton;
    String version;
    TextView versionText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        privacyPolicyButton = findViewById(R.id.activityMenu_button_privacyPolicy);
        versionText = findViewById(R.id.activityMenu_textView_Version);
        try {
            // The version shown is this literal, not a value read from the package metadata.
            version = "1.27";
            versionText.setText(version);
        } catch (Exception e) {
        }

        privacyPolicyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Explicit intent naming the target class.
                Intent intent = new Intent(MenuActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);

            }
        });


    }
}
