package com.velleto.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.quicksdk.QuickSdkSplashActivity;
import com.velleto.utils.ApkUtils;
import com.velleto.view.DialogExit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/**
 * Runs the example game on Robolectric, its host here, against the server stand-in, playing the
 * user's part where a dialog waits. Start: mvn -B test -Pexample. It prints the trace: each server
 * request ([server]) and each listener callback ([game]) in order.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {
    public static SdkServer server;

    /** Starts the server stand-in where the game's manifest points, with the game's app id and key. */
    public static SdkServer startServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (server == null) {
            server = new SdkServer(Uri.parse(ApkUtils.getMetaDataFromApp(app, "CZ_SERVER_URL")).getPort(),
                    ApkUtils.getMetaDataFromApp(app, "CZ_APPID"), ApkUtils.getMetaDataFromApp(app, "CZ_APPKEY"));
        }
        return server;
    }

    /** Runs the main thread's due work until the condition holds; the SDK's answers arrive from other threads. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The user's answer to the permission request the SDK made, handed back as the system does. */
    public static void answerPermissions(Activity activity, boolean grant) {
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            shadowOf((Application) activity.getApplicationContext()).grantPermissions(asked);
        }
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, results);
    }

    public static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    @Before
    public void start() throws Exception {
        startServer();
    }

    @After
    public void stop() {
        server.stop();
        server = null;
    }

    @Test
    public void run() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(QuickSdkSplashActivity.SPLASH_MILLIS));
        Intent next = shadowOf(splash).getNextStartedActivity();
        GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
        System.out.println("[user] grants the permissions");
        answerPermissions(game, true);
        await(() -> shown(DialogExit.class) != null);
        System.out.println("[user] taps exit");
        DialogExit exit = shown(DialogExit.class);
        exit.findViewById(exit.mResource.getResId("bt_exit_exit")).performClick();
        await(game::isFinishing);
    }
}
