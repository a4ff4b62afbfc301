/*
 * Tests the helper classes that the dialogs and requests rely on. The input rules are checked at
 * their length and format limits, and the device id at its order of fallbacks. The other checks
 * cover the network state string, stored user and notice values, the activity-pay day flag, time
 * text and the outlined text view. Most tests use only the activity from SdkTestBase, without
 * init.
 */
package com.velleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.velleto.tools.CZTimeUtils;
import com.velleto.tools.RandomUntil;
import com.velleto.tools.RegexCheck;
import com.velleto.utils.ConfigUtils;
import com.velleto.utils.DeviceUtils;
import com.velleto.utils.StoreUtils;
import com.velleto.utils.StrokeTextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.TimeZone;

/** Device id and network, stored state, time text, outlined text and the input rules the dialogs rest on. */
public class UtilsTest extends SdkTestBase {

    @Test
    public void accountRulesAcceptQuickRegisterAndFitTheAccountTable() {
        // An 8-character quick-register username must pass. The limits are 6 to 20 characters for
        // usernames (5 and 21 fail), and at least 6 for passwords (5 fails).
        assertTrue(RegexCheck.checkUsername(RandomUntil.getNumSmallLetter(8)));
        assertTrue(RegexCheck.checkPassword("012345"));
        assertTrue(RegexCheck.checkUsername("abcdefghij0123456789"));
        assertFalse(RegexCheck.checkUsername("abcdefghij01234567890"));
        assertFalse(RegexCheck.checkUsername("abc12"));
        assertFalse(RegexCheck.checkUsername("bad name!"));
        assertFalse(RegexCheck.checkPassword("12345"));
        // Phone numbers need 11 digits, and the second digit is checked: 12912345678 is refused.
        assertTrue(RegexCheck.isPhoneNumber("13912345678"));
        assertFalse(RegexCheck.isPhoneNumber("12912345678"));
        assertFalse(RegexCheck.isPhoneNumber("1391234567"));
    }

    @Test
    public void idCardNeedsEighteenCharactersAndItsCheckDigit() {
        // Ids need 18 characters, with X (in either case) allowed only as the last. Changing the
        // last digit breaks the check digit, and a 17-character id or a last letter other than X
        // fails.
        assertTrue(RegexCheck.isLegalId("11010519491231002X"));
        assertTrue(RegexCheck.isLegalId("11010519491231002x"));
        assertTrue(RegexCheck.isLegalId("440304199001011233"));
        assertFalse(RegexCheck.isLegalId("440304199001011234"));
        assertFalse(RegexCheck.isLegalId("44030419900101123"));
        assertFalse(RegexCheck.isLegalId("44030419900101123A"));
    }

    @Test
    public void deviceIdPrefersPhoneIdThenStoredThenHash() {
        // Without the phone permission, the id is a 40-character uppercase hex hash, and it is
        // stored.
        String hashed = DeviceUtils.getDeviceId(activity);
        assertTrue(hashed.matches("[0-9A-F]{40}"));
        assertEquals(hashed, StoreUtils.getKeyDevicesUid(activity));
        StoreUtils.setKeyDevicesUid(activity, "stored-id");
        // A stored id is used before a new hash is made.
        assertEquals("stored-id", DeviceUtils.getDeviceId(activity));
        grantPermissions();
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        // With the permission and a telephony device id, the phone id wins and overwrites the
        // stored id.
        assertEquals("356938035643809", DeviceUtils.getDeviceId(activity));
        assertEquals("356938035643809", StoreUtils.getKeyDevicesUid(activity));
    }

    @Test
    public void networkStateIsWifiOrMobileWithTheMac() {
        ConfigUtils.setMacAdderess("AA:BB:CC:00:11:22");
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The network state is built as the type, "_", and the MAC. A null context gives "mobile".
        DeviceUtils.isWifiConnected(activity);
        assertEquals("wifi_AA:BB:CC:00:11:22", ConfigUtils.getNetworkState());
        DeviceUtils.isWifiConnected(null);
        assertEquals("mobile_AA:BB:CC:00:11:22", ConfigUtils.getNetworkState());
    }

    @Test
    public void storedUserDefaultAccountAndNotice() throws Exception {
        StoreUtils.setUserInfo(activity, new org.json.JSONObject().put("access_token", "t").put("uid", "9"));
        assertEquals("9", StoreUtils.getUid(activity));
        StoreUtils.setKeyDevicesUid(activity, "device-1");
        StoreUtils.setDefaultUserName(activity, "name0", 0);
        StoreUtils.setDefaultUserInfo(activity, "name1", "pw1");
        assertEquals(0, StoreUtils.getDefaultUserNameType(activity));
        // Setting the default name again leaves the password empty, even though setDefaultUserInfo
        // stored one.
        StoreUtils.setDefaultUserName(activity, "name2", 0);
        assertEquals("name2", StoreUtils.getDefaultUserName(activity));
        assertEquals("", StoreUtils.getDefaultPassword(activity));
        assertEquals("device-1", StoreUtils.getKeyDevicesUid(activity));
        StoreUtils.setNotice(activity, "1", "maintenance");
        assertEquals("maintenance", StoreUtils.getNoticeText(activity));
        // clearUserInfo empties the uid and sets the notice type back to "0".
        StoreUtils.clearUserInfo(activity);
        assertEquals("", StoreUtils.getUid(activity));
        assertEquals("0", StoreUtils.getNoticeType(activity));
    }

    @Test
    public void activityPayIsClosedOnlyOnTheDayItWasClosed() {
        // The arguments are Unix seconds. One hour after closing, pay stays closed, but two days
        // later (172800 s) it is open again. Setting true reopens it.
        assertTrue(StoreUtils.getActivityPay(activity, "1700000000"));
        StoreUtils.setActivityRecharge(activity, false, "1700000000");
        assertFalse(StoreUtils.getActivityPay(activity, "1700003600"));
        assertTrue(StoreUtils.getActivityPay(activity, "1700172800"));
        StoreUtils.setActivityRecharge(activity, true, "1700000000");
        assertTrue(StoreUtils.getActivityPay(activity, "1700003600"));
    }

    @Test
    public void timeTextFormats() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is set to UTC so the date text is fixed, and it is restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            assertEquals("2023年11月14日22时13分20秒", CZTimeUtils.stampToDate("1700000000"));
        } finally {
            TimeZone.setDefault(zone);
        }
        // 3725 s is 1 h 2 min 5 s. 90000 s gives "25:00:00", showing that hours do not wrap at 24.
        assertEquals("01:02:05", CZTimeUtils.stampToMinutes(3725));
        assertEquals("25:00:00", CZTimeUtils.stampToMinutes(90000));
        // getTenTime is seconds since the epoch and must be within 5 s of the clock.
        long now = Long.parseLong(CZTimeUtils.getTenTime());
        assertTrue(Math.abs(now - System.currentTimeMillis() / 1000) < 5);
    }

    @Test
    public void strokeTextDrawsAnOutlineAndTakesTheFont() {
        StrokeTextView text = new StrokeTextView(activity);
        text.setText("勇者");
        // Measuring the view gives it a chance to pass its text to the outline view. The outline
        // draws with a stroke in its own colour, while the main text does not.
        text.measure(0, 0);
        assertEquals("勇者", text.outlineTextView.getText().toString());
        assertEquals(Paint.Style.STROKE, text.outlineTextView.getPaint().getStyle());
        assertEquals(Color.parseColor("#460500"), text.outlineTextView.getCurrentTextColor());
        assertNotEquals(Paint.Style.STROKE, text.getPaint().getStyle());
        StrokeTextView.setFontFace(text, activity);
        assertNotNull(text.getTypeface());
    }
}
