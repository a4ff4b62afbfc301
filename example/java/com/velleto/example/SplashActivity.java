package com.velleto.example;

import android.content.Intent;

import com.velleto.CzSplashActivity;

/** The game's launcher: the SDK's white splash, then the game. */
public class SplashActivity extends CzSplashActivity {

    @Override
    public void onSplashStop() {
        startActivity(new Intent(this, GameActivity.class));
        finish();
    }
}
