/*
 * Gives each test a Robolectric Activity, a fresh SdkServer from ExampleRunner, and a listener
 * that turns each SDK callback into a string in events. resetSdk puts the SDK's static state back
 * before every test. Tests then build on grantPermissions, init and login in that order. The wait
 * helpers poll through ExampleRunner.await, while shown and view find dialogs and their child
 * views by resource name. exitCodeOf lets a test run code that calls System.exit.
 */
package com.velleto;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.quicksdk.Payment;
import com.velleto.Listener.CZOnLoginListener;
import com.velleto.Listener.CzListener;
import com.velleto.example.ExampleRunner;
import com.velleto.utils.ConfigUtils;
import com.velleto.utils.DeviceUtils;
import com.velleto.utils.LoadUtils;
import com.velleto.utils.SQLite.SqAccountUtils;
import com.velleto.utils.SQLite.SqLiteDBUtils;
import com.velleto.view.DialogBase;
import com.velleto.view.DialogLogin;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sdkserver.SdkServer;

/** A game activity joined to the SDK as a game joins it, the server stand-in, and a listener that records. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * The permissions, in the order tests expect the SDK to request them. answerPermissions
     * answers with this same array and request code 1.
     */
    public static final String[] PERMISSIONS = {"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Entries take the form "onX code" or "onX code msg". Because msg comes last, an empty message
     * leaves a trailing space, as in "onInit 0 ".
     */
    protected final List<String> events = new CopyOnWriteArrayList<>();
    protected SdkServer server;
    protected Activity activity;
    protected final CzListener listener = new CzListener() {
        public void onInit(int code, String msg) { events.add("onInit " + code + " " + msg); }
        public void onLogin(int code, String msg) { events.add("onLogin " + code + " " + msg); }
        public void onLogout(int code) { events.add("onLogout " + code); }
        public void onRole(int code) { events.add("onRole " + code); }
        public void onPay(int code) { events.add("onPay " + code); }
        public void onExit(int code) { events.add("onExit " + code); }
        public void onRealNameVerify(int code) { events.add("onRealNameVerify " + code); }
    };

    @Before
    public void resetSdk() throws Exception {
        // These SDK fields are static. Without this reset, init flags, listeners, the user,
        // databases and click timing from one test would carry into the next.
        LoadUtils.isInitSDK = LoadUtils.isInitThirdPartSDK = LoadUtils.isInitFinish = LoadUtils.isCallLogin = false;
        CzManager.mListener = null;
        CZOnLoginListener.mLoginListener = null;
        CzUser.uid = null;
        CzUser.verify_status = 3;
        CzUser.age = 0;
        DeviceUtils.imeiStr = null;
        SqLiteDBUtils.mSqLiteDatabase = null;
        SqLiteDBUtils.noticeTime = 10;
        SqAccountUtils.mSqLiteDatabase = null;
        ConfigUtils.setDebugMode(false);
        ConfigUtils.setOrderId(null);
        DialogLogin.lastClickTime = 0;
        Payment.getInstance().setPaid(false);
        // A fresh server per test, with its paid flag cleared like the channel Payment above.
        server = ExampleRunner.startServer();
        server.setPaid(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    protected void grantPermissions() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    /** The user's answer to the SDK's permission request, handed on by the game as it does. */
    protected void answerPermissions(boolean grant) {
        if (grant) {
            grantPermissions();
        }
        // Both requested permissions get the same answer. A test that needs a mixed answer calls
        // onRequestPermissionsResult itself.
        int result = grant ? android.content.pm.PackageManager.PERMISSION_GRANTED : android.content.pm.PackageManager.PERMISSION_DENIED;
        CzManager.onRequestPermissionsResult(1, PERMISSIONS, new int[]{result, result});
    }

    /** Permissions granted, CzManager.init, and the SDK's onInit(0). */
    protected void init() {
        grantPermissions();
        // Permissions are granted before init, so the SDK goes straight on without asking.
        CzManager.init(activity, listener);
        awaitEvent("onInit 0");
    }

    /** init, then the channel login; returns the login's message. */
    protected String login() {
        init();
        CzManager.showLoginUI(activity);
        // The "onLogin 0 " prefix is removed, leaving the login message JSON.
        return awaitEvent("onLogin 0").substring("onLogin 0 ".length());
    }

    protected String awaitEvent(String prefix) {
        // Returns the first event with the prefix, not the latest. Tests that expect a second
        // event of the same kind clear events first or count matches.
        ExampleRunner.await(() -> events.stream().anyMatch(e -> e.startsWith(prefix)));
        return events.stream().filter(e -> e.startsWith(prefix)).findFirst().get();
    }

    protected static void await(java.util.function.BooleanSupplier condition) {
        ExampleRunner.await(condition);
    }

    protected static <T extends DialogBase> T shown(Class<T> type) {
        // The main looper is idled first, so a dialog whose show was posted is visible before the
        // lookup. The assertion message names the missing dialog type.
        shadowOf(Looper.getMainLooper()).idle();
        T dialog = ExampleRunner.shown(type);
        assertTrue(type.getSimpleName() + " is not shown", dialog != null);
        return dialog;
    }

    protected static View view(DialogBase dialog, String id) {
        // View ids are resolved by name through MResource from the dialog's context.
        return dialog.findViewById(new com.velleto.utils.MResource(dialog.getContext()).getResId(id));
    }

    /** The exit code the call asked for (System.exit), null when it asked for none. */
    protected static Integer exitCodeOf(Runnable call) {
        SecurityManager previous = System.getSecurityManager();
        Integer[] status = {null};
        // This SecurityManager allows every permission and blocks only System.exit. It records the
        // code and throws, so the JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code + " caught by the test");
            }
        });
        try {
            call.run();
        } catch (SecurityException e) {
            // the exit, when the code under test did not catch it itself
        } finally {
            // The previous manager is restored even when the call throws something else, so later
            // tests run unaffected.
            System.setSecurityManager(previous);
        }
        return status[0];
    }
}
