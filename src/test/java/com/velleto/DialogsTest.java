/*
 * Drives the SDK's dialogs under Robolectric. Each test opens a dialog, clicks its views by
 * resource name, and checks the toasts, the field contents, the test server's accounts and SMS
 * codes, the local account store and the game callbacks recorded as events. Server replies come
 * from other threads, so every step that depends on one waits with await or awaitEvent before it
 * asserts. Four of the seven tests call init() first. The splash test builds its own activity, and
 * the loading and permission-exit tests use activity directly.
 */
package com.velleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quicksdk.QuickSdkSplashActivity;
import com.velleto.example.GameActivity;
import com.velleto.example.SplashActivity;
import com.velleto.tools.CZProgressDialog;
import com.velleto.utils.LoadUtils;
import com.velleto.utils.SQLite.SqAccountUtils;
import com.velleto.utils.StoreUtils;
import com.velleto.view.DialogAccountBind;
import com.velleto.view.DialogExit;
import com.velleto.view.DialogLogin;
import com.velleto.view.DialogRegister;
import com.velleto.view.DialogWeb;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import sdkserver.SdkServer;

/** Splash, account login, register, phone and loading dialogs, and the permission exit dialog. */
public class DialogsTest extends SdkTestBase {

    @Test
    public void splashIsWhiteThenOpensTheGame() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        assertEquals(Color.WHITE, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
        // This is checked before time is advanced, which shows that the game does not start until
        // the splash delay has passed on the main looper.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(QuickSdkSplashActivity.SPLASH_MILLIS));
        assertEquals(GameActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void accountLoginChecksFieldsThenLogsInAndRemembers() {
        init();
        server.accounts.remove("player01");
        // A first login through the SDK UI is awaited and its events cleared, so the later
        // awaitEvent("onLogin 0") can only match the dialog's own login.
        CzManager.showLoginUI(activity);
        awaitEvent("onLogin 0");
        events.clear();
        AtomicBoolean stateListener = new AtomicBoolean();
        new DialogLogin(activity, () -> stateListener.set(true)).show();
        DialogLogin login = shown(DialogLogin.class);
        // With both fields empty the account toast appears. Filling in only the name moves on to
        // the password toast, so the name is checked before the password.
        login.etUserName.setText("");
        login.etPassWord.setText("");
        view(login, "btn_login").performClick();
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        login.etUserName.setText("player01");
        view(login, "btn_login").performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        // The anonymous button fills in an 8-character name of digits and lower-case letters and a
        // 6-digit password, and registers them. The test waits for that account on the server
        // before logging in with the filled fields.
        view(login, "btn_anonymity_login").performClick();
        String name = login.etUserName.getText().toString();
        String password = login.etPassWord.getText().toString();
        assertTrue(name.matches("[0-9a-z]{8}") && password.matches("\\d{6}"));
        await(() -> server.accounts.containsKey(name));
        view(login, "btn_login").performClick();
        awaitEvent("onLogin 0");
        // A successful login runs the listener given to the constructor, closes the dialog, stores
        // the name and password locally and saves the server's uid.
        assertTrue(stateListener.get());
        assertFalse(login.isShowing());
        assertEquals(password, SqAccountUtils.queryData().get(name));
        assertEquals(server.accounts.get(name).uid, StoreUtils.getUid(activity));
    }

    @Test
    public void accountLoginDialogListsAccountsTogglesPasswordAndLinks() {
        init();
        // A remembered account appears in the drop-down list, and picking it fills in its stored
        // password.
        SqAccountUtils.insertData("remembered1", "secret1");
        new DialogLogin(activity, () -> { }).show();
        DialogLogin login = shown(DialogLogin.class);
        view(login, "iv_down").performClick();
        assertTrue(login.dialogAccountPopupWindow.isShowing());
        login.dialogAccountPopupWindow.performItemClick(login.dialogAccountPopupWindow.dataLists.indexOf("remembered1"));
        assertEquals("secret1", login.etPassWord.getText().toString());
        // The eye icon toggles the field: the first click shows plain text, and the second
        // restores the password variation.
        view(login, "iv_password_state").performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT, login.etPassWord.getInputType());
        view(login, "iv_password_state").performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, login.etPassWord.getInputType());

        // A fresh login dialog is shown before each link. The bind button opens the phone form
        // with mIsPhoneReg true, and the retrieve-password link opens the same dialog class with
        // its reset title.
        view(login, "tv_go_register").performClick();
        shown(DialogRegister.class).dismiss();
        new DialogLogin(activity, () -> { }).show();
        view(shown(DialogLogin.class), "btn_login_bind").performClick();
        assertTrue(shown(DialogAccountBind.class).mIsPhoneReg);
        shown(DialogAccountBind.class).dismiss();
        new DialogLogin(activity, () -> { }).show();
        view(shown(DialogLogin.class), "tv_retrieve_password").performClick();
        DialogAccountBind reset = shown(DialogAccountBind.class);
        assertEquals("找回密码", ((TextView) view(reset, "tv_register_title")).getText().toString());
    }

    @Test
    public void registerChecksRulesRegistersLogsInAndShowsAgreement() {
        init();
        LoadUtils.showRegisterUi(activity);
        DialogRegister register = shown(DialogRegister.class);
        // The register form starts with the password visible, the opposite of the login form, and
        // one click hides it.
        assertEquals(InputType.TYPE_CLASS_TEXT, register.et_passWord.getInputType());
        view(register, "iv_password_state").performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, register.et_passWord.getInputType());
        // A 2-character name fails the username rule. Then a 2-character password with the new
        // name fails the password rule, and each failure shows its own resource string.
        register.et_userName.setText("ab");
        register.et_passWord.setText("secret1");
        view(register, "btn_submit").performClick();
        assertEquals(activity.getString(register.mResource.getResStr("register_account_failed")), ShadowToast.getTextOfLatestToast());
        // The clock-based suffix varies the name between runs.
        String name = "reg" + System.nanoTime() % 1000000;
        register.et_userName.setText(name);
        register.et_passWord.setText("12");
        view(register, "btn_submit").performClick();
        assertEquals(activity.getString(register.mResource.getResStr("register_password_failed")), ShadowToast.getTextOfLatestToast());

        // The agreement link opens a web dialog whose page comes from the configured server, with
        // the app's package name as a query value.
        view(register, "tv_agreement").performClick();
        DialogWeb agreement = shown(DialogWeb.class);
        assertTrue(shadowOf(agreement.webView).getLastLoadedUrl().startsWith("http://127.0.0.1:18765/api/home/protocol?packageName=com.velleto.example"));
        agreement.dismiss();

        register.et_passWord.setText("secret1");
        view(register, "btn_submit").performClick();
        // Registering logs in at once: the next onLogin event is a success, the server holds the
        // typed password, and its uid is saved locally.
        assertEquals("onLogin 0 ", awaitEvent("onLogin"));
        assertEquals("secret1", server.accounts.get(name).password);
        assertEquals(server.accounts.get(name).uid, StoreUtils.getUid(activity));
    }

    @Test
    public void phoneRegisterSendsCodeRegistersAndLogsInThenResets() {
        init();
        // An 11-digit number made of 139 and the clock remainder padded to 8 digits; a remainder
        // of 42 gives 13900000042, which fits the mobile-number rule.
        String phone = "139" + String.format("%08d", System.nanoTime() % 100000000);
        LoadUtils.showDialogPhone(activity, true);
        DialogAccountBind bind = shown(DialogAccountBind.class);
        // Five digits fail the phone check before any code is requested.
        bind.etUserName.setText("12345");
        view(bind, "bt_vc").performClick();
        assertEquals("手机号码输入有误", ShadowToast.getTextOfLatestToast());
        bind.etUserName.setText(phone);
        view(bind, "bt_vc").performClick();
        await(() -> server.smsCodes.containsKey(phone));
        bind.etUserPassword.setText("phonepass");
        // Submitting without a code is refused with a toast. The code the server recorded for this
        // number is then typed in.
        view(bind, "btn_submit").performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        bind.etUserVc.setText(server.smsCodes.get(phone));
        view(bind, "btn_submit").performClick();
        awaitEvent("onLogin 0");
        SdkServer.Account account = server.accounts.get(phone);
        assertEquals(account.uid, StoreUtils.getUid(activity));

        // With false, the same dialog class opens in reset mode. The test reads it as the latest
        // dialog and waits until the server's account holds the new password.
        LoadUtils.showDialogPhone(activity, false);
        DialogAccountBind reset = (DialogAccountBind) ShadowDialog.getLatestDialog();
        assertFalse(reset.mIsPhoneReg);
        reset.etUserName.setText(phone);
        view(reset, "bt_vc").performClick();
        await(() -> server.smsCodes.containsKey(phone));
        reset.etUserPassword.setText("newpass1");
        reset.etUserVc.setText(server.smsCodes.get(phone));
        view(reset, "btn_submit").performClick();
        await(() -> "newpass1".equals(account.password));
    }

    @Test
    public void loadingDialogShowsTipBecomesCancellableAndCloses() throws Exception {
        CZProgressDialog loading = new CZProgressDialog(activity, "请稍候");
        loading.showDialog();
        assertTrue(loading.myDialog.isShowing());
        assertEquals("请稍候", ((TextView) loading.myDialog.findViewById(loading.mResource.getResId("tipTextView"))).getText().toString());
        assertFalse(shadowOf(loading.myDialog).isCancelable());
        // The sleep runs in real time, not looper time, and the dialog must have become cancelable
        // by its end.
        Thread.sleep(3300);
        assertTrue(shadowOf(loading.myDialog).isCancelable());
        loading.dismissDialog();
        assertFalse(loading.myDialog.isShowing());
    }

    @Test
    public void permissionExitDialogRequestsAndRunsItsRunnableOnDismiss() {
        AtomicBoolean ran = new AtomicBoolean();
        // Built with false and a runnable, the dialog's button shows the confirm label, and
        // clicking it starts the permission request.
        new DialogExit(activity, false, () -> ran.set(true)).show();
        DialogExit dialog = shown(DialogExit.class);
        assertEquals("确定", ((TextView) view(dialog, "bt_exit_exit")).getText().toString());
        view(dialog, "bt_exit_exit").performClick();
        // Dialog dismiss callbacks are delivered through the main looper, so it is idled before
        // the runnable's flag is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ran.get());
        assertEquals(PERMISSIONS[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }
}
