/*
 * Tests the game-facing flows of CzManager on the activity that SdkTestBase builds, usually after
 * init() or login(). Each test checks three things: the events that the recording listener
 * collects, the per-account state that the SdkServer keeps (roles, orders, session ends, id
 * number), and what the SDK stores or shows (StoreUtils, CzUser, dialogs, toasts). The SDK answers
 * asynchronously, so every check of a result waits through await or awaitEvent. The server account
 * is looked up again from each login's access token.
 */
package com.velleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.widget.EditText;

import com.quicksdk.Payment;
import com.quicksdk.User;
import com.velleto.Listener.CZOnLoginListener;
import com.velleto.example.ExampleRunner;
import com.velleto.example.GameActivity;
import com.velleto.utils.StoreUtils;
import com.velleto.view.DialogExit;
import com.velleto.view.DialogNameVerify;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import sdkserver.SdkServer;

/** Role report, pay, logout, exit, real-name check and lifecycle forwarding. */
public class GameFlowTest extends SdkTestBase {

    /**
     * Finds the server-side account by the access_token field of the login message JSON.
     * Assertions can then read what the server recorded for this login, such as roles, sessionEnds
     * or idNo.
     */
    private SdkServer.Account account(String loginMessage) throws Exception {
        return server.tokens.get(new JSONObject(loginMessage).getString("access_token"));
    }

    @Test
    public void roleIsReportedToServerAndChannelAndRefusalGivesOne() throws Exception {
        SdkServer.Account account = account(login());
        // Entering the game reaches two places. The server stores the role name under its id, and
        // the channel's User singleton gets the role id.
        CzManager.updateRole(activity, GameActivity.role(), CzInfo.ROLE_ENTER_GAME);
        awaitEvent("onRole 0");
        await(() -> "hero".equals(account.roles.get("r1")));
        assertEquals("r1", User.getInstance().gameRoleInfo.gameRoleID);

        // This role has an id but no name. The server answer checked in HttpTest requires both
        // role_id and role_name, so the SDK reports onRole 1 and the server never records r2.
        CzInfo nameless = new CzInfo();
        nameless.setRoleId("r2");
        CzManager.updateRole(activity, nameless, CzInfo.ROLE_CREATE);
        awaitEvent("onRole 1");
        assertFalse(account.roles.containsKey("r2"));
    }

    @Test
    public void payWithoutLoginToastsAndStartsLogin() {
        // Only init runs here, so no user is logged in when pay is asked for.
        init();
        // The order count is taken first, so the last assertion proves the refused pay created no
        // server order.
        int orders = server.orders.size();
        CzManager.showPayUI(activity, GameActivity.purchase());
        assertEquals("请先登陆游戏", ShadowToast.getTextOfLatestToast());
        // After the toast, the SDK starts the login itself, and the test waits for that login to
        // succeed.
        awaitEvent("onLogin 0");
        assertEquals(orders, server.orders.size());
    }

    @Test
    public void payGetsTheSdkOrderThenTheChannelAnswers() {
        login();
        CzInfo purchase = GameActivity.purchase();
        CzManager.showPayUI(activity, purchase);
        // Payment starts unpaid in each test because resetSdk sets it, so the channel answers
        // onPay 1. The SDK still obtained a server order first, kept its id on the purchase, and
        // passed it to the channel as the "order" parameter.
        awaitEvent("onPay 1");
        assertTrue(server.orders.containsKey(purchase.getSdkOrder()));
        assertEquals(purchase.getSdkOrder(), purchase.getStringParameter().get("order"));

        // Marking the channel Payment as paid turns the next answer into onPay 0. A fresh purchase
        // is used so that it gets its own order.
        Payment.getInstance().setPaid(true);
        CzManager.showPayUI(activity, GameActivity.purchase());
        awaitEvent("onPay 0");
    }

    @Test
    public void logoutClearsUserRelaunchesAndEndsProcess() {
        login();
        // Logout ends the process with System.exit(0), which exitCodeOf traps. The checks that
        // follow show the stored uid and token were cleared and onLogout 0 was the last event, all
        // before the exit.
        Integer exit = exitCodeOf(() -> CzManager.logout(activity));
        assertEquals(Integer.valueOf(0), exit);
        assertEquals("", StoreUtils.getUid(activity));
        assertEquals("", StoreUtils.getAccessToken(activity));
        assertEquals("onLogout 0", events.get(events.size() - 1));
        // Logout also starts SplashActivity again, with the REBOOT extra set.
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals("reboot", relaunch.getStringExtra("REBOOT"));
        assertEquals("com.velleto.example.SplashActivity", relaunch.getComponent().getClassName());
    }

    @Test
    public void exitDialogCancelsOrEndsTheSession() throws Exception {
        SdkServer.Account account = account(login());
        CzManager.exit(activity);
        // Cancel only dismisses the dialog. Idling the main looper lets the dismissal run before
        // the assertNull.
        view(shown(DialogExit.class), "bt_exit_cancel").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ExampleRunner.shown(DialogExit.class));
        CzManager.exit(activity);
        // The exit button reports onExit 0, ends the server session exactly once and finishes the
        // activity.
        view(shown(DialogExit.class), "bt_exit_exit").performClick();
        awaitEvent("onExit 0");
        assertEquals(1, account.sessionEnds);
        assertTrue(activity.isFinishing());
    }

    private void verify(String name, String card) {
        // The dialog may appear only after a server round trip, so the helper waits for it before
        // filling in the fields and submitting.
        await(() -> ExampleRunner.shown(DialogNameVerify.class) != null);
        DialogNameVerify dialog = shown(DialogNameVerify.class);
        ((EditText) view(dialog, "et_verify_name")).setText(name);
        ((EditText) view(dialog, "et_verify_card")).setText(card);
        view(dialog, "btn_verify_submit").performClick();
    }

    @Test
    public void realNameCheckValidatesThenStoresTheAdult() throws Exception {
        SdkServer.Account account = account(login());
        CzManager.showRealNameVerfyUI(activity);
        // Each bad input leaves the dialog open and shows a toast: an empty name, an empty card,
        // and a card that fails the check digit (see UtilsTest).
        verify("", "11010519491231002X");
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        verify("张三", "");
        assertEquals("身份证号码不能为空", ShadowToast.getTextOfLatestToast());
        verify("张三", "110105194912310021");
        assertEquals("身份证号码不正确，请检查", ShadowToast.getTextOfLatestToast());
        // No id number reaches the server until the card passes the local checks.
        assertNull(account.idNo);
        // A valid card is stored on the server and sets verify_status to 1. The sex and age checks
        // follow from the content of this sample card, so changing the card changes them.
        verify("张三", "11010519491231002X");
        awaitEvent("onRealNameVerify 0");
        assertEquals("11010519491231002X", account.idNo);
        assertEquals(1, CzUser.getVerify_status());
        assertEquals(CzUser.SEX_WOMAN, CzUser.getSex());
        assertTrue(CzUser.getAge() > 70);
        assertNull(ExampleRunner.shown(DialogNameVerify.class));
    }

    @Test
    public void minorGetsTheUnderageExitAfterTheLimit() {
        login();
        CzManager.showRealNameVerfyUI(activity);
        // This card belongs to someone under 18. The SDK counts as verified, but onRealNameVerify
        // 0 is never reported.
        verify("李四", "110105201501010017");
        await(() -> CzUser.getVerify_status() == 1);
        assertTrue(CzUser.getAge() < 18);
        // The underage exit dialog appears only once the main looper has been advanced by the
        // server's minorPlayMillis.
        assertNull(ExampleRunner.shown(DialogExit.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(server.minorPlayMillis));
        DialogExit underage = shown(DialogExit.class);
        assertTrue(underage.mTextView.getText().toString().contains("游戏时长已到"));
        assertFalse(events.contains("onRealNameVerify 0"));
    }

    @Test
    public void realNameInfoShowsTheDialogOnlyWhenNotVerified() {
        login();
        // The user is not verified yet, so this call opens the verify dialog.
        CzManager.getRealNameVerfyInfo(activity);
        verify("张三", "11010519491231002X");
        awaitEvent("onRealNameVerify 0");
        // awaitEvent returns the first match, so the list is cleared to make the next wait see
        // only the second answer.
        events.clear();
        // Once verified, the same call answers onRealNameVerify 0 at once without showing the
        // dialog.
        CzManager.getRealNameVerfyInfo(activity);
        awaitEvent("onRealNameVerify 0");
        assertNull(ExampleRunner.shown(DialogNameVerify.class));
    }

    @Test
    public void lifecycleIsForwardedAndStopReportsSessionEnd() throws Exception {
        SdkServer.Account account = account(login());
        List<String> forwarded = new ArrayList<>();
        // This listener records what the SDK forwards: activity results by request code, and
        // destroy.
        CZOnLoginListener.setLoginListener(new CZOnLoginListener.LoginListener() {
            public void sendActivityResult(int requestCode, int resultCode, Intent data) { forwarded.add("result " + requestCode); }
            public void onDestroy() { forwarded.add("destroy"); }
        });
        // These lifecycle calls are only checked for not throwing. onActivityResult is the one
        // checked, for forwarding its request code.
        CzManager.onStart();
        CzManager.onResume();
        CzManager.onPause();
        CzManager.onRestart();
        CzManager.onNewIntent(new Intent());
        CzManager.onConfigurationChanged(new Configuration());
        CzManager.onActivityResult(7, 0, null);
        assertTrue(forwarded.contains("result 7"));
        // onStop and onDestroy each end the server session once, giving a count of 2. They leave
        // the activity running and keep the stored uid.
        CzManager.onStop();
        await(() -> account.sessionEnds == 1);
        CzManager.onDestroy();
        await(() -> account.sessionEnds == 2);
        assertTrue(forwarded.contains("destroy"));
        assertFalse(activity.isFinishing());
        assertEquals(account.uid, StoreUtils.getUid(activity));
    }
}
