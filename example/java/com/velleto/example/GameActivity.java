/*
 * Runs the shortest game flow on the SDK: onCreate registers the activity as its own listener, and
 * each callback prints one "[game]" line and, on code 0, starts the next step, going from init to
 * the login UI, the role report and the pay UI. onPay calls exit whatever its code. The other
 * overrides forward each lifecycle event to the CzManager hook of the same name. The super call
 * comes first on start, resume, restart, new intent, activity result, configuration change and
 * permission result, and after the SDK hook on pause, stop and destroy.
 */
package com.velleto.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.velleto.CzInfo;
import com.velleto.CzManager;
import com.velleto.Listener.CzListener;

/**
 * The shortest game: it starts the SDK, forwards its lifecycle, and, as a game does, logs in,
 * reports a role, pays and exits. Every callback is printed.
 */
public class GameActivity extends Activity implements CzListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is passed both as the context and as the listener, so every SDK answer
        // comes back to the callbacks below.
        CzManager.init(this, this);
    }

    public void play() {
        CzManager.showLoginUI(this);
    }

    /**
     * Fixed role fields, shared by the role report and, through purchase, by every order.
     */
    public static CzInfo role() {
        CzInfo info = new CzInfo();
        info.setRoleId("r1");
        info.setRoleName("hero");
        info.setRoleLevel("1");
        info.setRoleServerId("s1");
        info.setRoleServerName("server 1");
        return info;
    }

    public static CzInfo purchase() {
        CzInfo info = role();
        // The CP order is "cp" followed by the current millisecond count, so two purchases in the
        // same millisecond get the same order id.
        info.setCpOrder("cp" + System.currentTimeMillis());
        info.setMoney("6");
        info.setProductId("gems_60");
        info.setProductName("60 gems");
        return info;
    }

    private static void print(String line) {
        System.out.println("[game] " + line);
    }

    @Override
    public void onInit(int code, String msg) {
        print("onInit(" + code + ", \"" + msg + "\")");
        // Only a successful init goes on to login; a failure is printed and nothing else happens.
        if (code == 0) {
            play();
        }
    }

    @Override
    public void onLogin(int code, String msg) {
        print("onLogin(" + code + ", " + msg + ")");
        if (code == 0) {
            // A successful login reports the role with ROLE_ENTER_GAME, whose answer arrives in
            // onRole.
            CzManager.updateRole(this, role(), CzInfo.ROLE_ENTER_GAME);
        }
    }

    @Override
    public void onRole(int code) {
        print("onRole(" + code + ")");
        if (code == 0) {
            CzManager.showPayUI(this, purchase());
        }
    }

    @Override
    public void onPay(int code) {
        print("onPay(" + code + ")");
        // Both a paid and a failed purchase end by calling exit.
        CzManager.exit(this);
    }

    @Override
    public void onExit(int code) {
        print("onExit(" + code + ")");
    }

    @Override
    public void onLogout(int code) {
        print("onLogout(" + code + ")");
    }

    @Override
    public void onRealNameVerify(int code) {
        print("onRealNameVerify(" + code + ")");
    }

    @Override
    protected void onStart() {
        super.onStart();
        CzManager.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CzManager.onResume();
    }

    @Override
    protected void onPause() {
        CzManager.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        CzManager.onStop();
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        CzManager.onRestart();
    }

    @Override
    protected void onDestroy() {
        CzManager.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CzManager.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CzManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CzManager.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // ExampleRunner delivers the simulated user's answer to the permission request through
        // this override.
        CzManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
