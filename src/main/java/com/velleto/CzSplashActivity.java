/*
 * Splash screen base with a white background that turns the stopSplash callback into a call to
 * onSplashStop; onCreate only defers to the parent.
 */
package com.velleto;

import android.graphics.Color;
import android.os.Bundle;

import com.quicksdk.QuickSdkSplashActivity;

public abstract class CzSplashActivity extends QuickSdkSplashActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void stopSplash() {
        onSplashStop();
    }

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }
}
