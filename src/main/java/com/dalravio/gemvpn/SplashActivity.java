/*
 * Shows a splash layout, prepares the user manager, then hands off at once to either the guide or
 * the home screen and closes itself, so the splash never stays on the back stack.
 */
package com.dalravio.gemvpn;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mmkv.MMKV;
import com.dalravio.gemvpn.managers.UserManager;
import com.dalravio.gemvpn.ui.home.HomeActivity;

public class SplashActivity extends AppCompatActivity {
    private static final String TAG = "SplashActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The value 6 combines the hide-navigation (2) and fullscreen (4) system UI flags.
        getWindow().getDecorView().setSystemUiVisibility(6);
        setContentView(R.layout.activity_splash);
        goHome();
    }

    // First launch shows the guide, later launches go straight home.
    private void goHome() {
        UserManager.getInstance().setup(this);
        // An absent key reads as true, so a fresh install counts as a new user.
        if (MMKV.defaultMMKV().getBoolean("key_new_user", true)) {
            Intent intent = new Intent(this, GuideActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            // Without this return, the home screen would also be launched.
            return;
        }
        Intent homeIntent = new Intent(this, HomeActivity.class);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(homeIntent);
        finish();
    }
}
