/*
 * Inflates activity_settings, makes its back button finish the activity, and on each resume passes
 * the root view to UIManager.showBanner.
 */
package com.dalravio.gemvpn.ui.settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dalravio.gemvpn.R;
import com.dalravio.gemvpn.managers.UIManager;

public class SettingsActivity extends AppCompatActivity {
    private static final String TAG = "SettingsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        setupUI();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Done in onResume rather than onCreate, so the banner call repeats whenever the screen
        // comes back to the front.
        UIManager.showBanner(findViewById(R.id.activity_settings));
    }
    private void setupUI() {
        setupNavButton();
    }

    private void setupNavButton() {

        findViewById(R.id.nav_btn_back).setOnClickListener(view -> {
            finish();
        });
    }
}
