/* Stand-in for the channel SDK (com.quicksdk), which is not rebuilt here: a game brings the real one. */
package com.quicksdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class QuickSdkSplashActivity extends Activity {
    public static final long SPLASH_MILLIS = 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View splash = new View(this);
        splash.setBackgroundColor(getBackgroundColor());
        setContentView(splash);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                stopSplash();
            }
        }, SPLASH_MILLIS);
    }

    public abstract void stopSplash();

    public abstract int getBackgroundColor();

    public abstract void onSplashStop();
}
