/*
 * Tests how the SDK starts up and logs in through the channel. The cases cover the permission
 * answers, a server refusal, a login asked for before init finishes, and debug logging. Results
 * are read from the events list, the requests the server saw, the stored user, and the LoadUtils
 * wrapper, which must not be rebuilt.
 */
package com.velleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.velleto.utils.ConfigUtils;
import com.velleto.utils.LoadUtils;
import com.velleto.utils.StoreUtils;
import com.velleto.utils.ThirdPartySdkUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/** Start-up, channel login and debug mode, with their branches. */
public class StartLoginTest extends SdkTestBase {

    @Test
    public void initWithPermissionsReachesServerAndChannel() {
        init();
        assertTrue(server.requests.contains("api/home/init"));
        assertEquals("http://127.0.0.1:18765/", ConfigUtils.getServerUrl());
        // A successful init gives exactly one event, with an empty message.
        assertEquals(Arrays.asList("onInit 0 "), events);
        // the server answering before the channel keeps the wrapper that the channel is initialising
        ThirdPartySdkUtils wrapper = LoadUtils.mThirdPartySdkUtils;
        // Calling initFinish again with the channel flag cleared imitates the server answering
        // before the channel has finished. The wrapper object must stay the same one.
        LoadUtils.isInitThirdPartSDK = false;
        LoadUtils.initFinish();
        assertSame(wrapper, LoadUtils.mThirdPartySdkUtils);
    }

    @Test
    public void initAsksForPermissionsAndGoesOnWhenDenied() {
        CzManager.init(activity, listener);
        // Without permissions, init asks for both and reports nothing until the answer comes.
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        assertTrue(events.isEmpty());
        // A denial still lets init go on to onInit 0.
        answerPermissions(false);
        awaitEvent("onInit 0");
    }

    @Test
    public void phoneOnlyGrantGoesOnAndOtherPermissionAnswersLeaveInitAlone() {
        CzManager.init(activity, listener);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS[0]);
        // Only the phone-state permission is granted, and that is enough for init to finish.
        CzManager.onRequestPermissionsResult(1, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        awaitEvent("onInit 0");
        ThirdPartySdkUtils wrapper = LoadUtils.mThirdPartySdkUtils;
        // An answer with another request code and another permission must not start init again.
        CzManager.onRequestPermissionsResult(7, new String[]{"android.permission.CAMERA"}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertSame(wrapper, LoadUtils.mThirdPartySdkUtils);
    }

    @Test
    public void serverRefusalGivesOnInitOne() {
        CzManager.init(activity, listener);
        // The wrong key is set before permissions are answered, so the server init request is
        // signed with it.
        ConfigUtils.setAppKey("not-the-key");
        answerPermissions(true);
        assertTrue(awaitEvent("onInit 1").contains("sign error"));
        // The exact "onInit 0 " string, including its trailing space, must never appear.
        assertFalse(events.contains("onInit 0 "));
    }

    @Test
    public void channelLoginStoresTokenAndUid() throws Exception {
        JSONObject user = new JSONObject(login());
        String uid = user.getString("uid");
        assertEquals(server.tokens.get(user.getString("access_token")).uid, uid);
        assertEquals(uid, StoreUtils.getUid(activity));
        assertEquals(uid, CzUser.getUid());
        assertEquals(user.getString("access_token"), StoreUtils.getAccessToken(activity));
        assertEquals(user.getString("access_token"), CzUser.getToken());
        // A channel login goes through these three server calls.
        assertTrue(server.requests.containsAll(Arrays.asList("api/user/check-auth2-user", "api/oauth/token", "api/user/verification")));
    }

    @Test
    public void loginAskedBeforeInitIsReplayedWhenInitEnds() {
        CzManager.init(activity, listener);
        // This login comes before init can finish, so nothing happens yet. It is replayed once the
        // permission answer lets init end.
        CzManager.showLoginUI(activity);
        assertTrue(events.isEmpty());
        answerPermissions(true);
        awaitEvent("onLogin 0");
        // onInit 0 must come before the replayed login, which is the last event.
        assertTrue(events.indexOf("onInit 0 ") < events.size() - 1);
    }

    @Test
    public void refusedChannelLoginGivesOnLoginOne() {
        init();
        ConfigUtils.setAppKey("not-the-key");
        CzManager.showLoginUI(activity);
        awaitEvent("onLogin 1");
        assertFalse(events.stream().anyMatch(e -> e.startsWith("onLogin 0")));
    }

    @Test
    public void debugModeLogsTheChannelAccount() {
        CzManager.setDebugMode(true);
        login();
        // With debug mode on, the channel account is logged under the LoginUtils tag.
        assertTrue(ShadowLog.getLogsForTag("LoginUtils").stream().anyMatch(l -> l.msg.startsWith("SDKInfo：user=ch")));
        ShadowLog.reset();
        CzManager.setDebugMode(false);
        CzManager.showLoginUI(activity);
        // The first onLogin 0 is still in events, so the test waits for a second one.
        await(() -> events.stream().filter(e -> e.startsWith("onLogin 0")).count() == 2);
        // With debug mode off, the second login logs nothing under that tag.
        assertTrue(ShadowLog.getLogsForTag("LoginUtils").isEmpty());
    }
}
