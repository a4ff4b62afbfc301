/*
 * Tests the HTTP layer by sending requests through HttpUtil to the local SdkServer and recording
 * each callback as a "success" or "failure" line. The tests cover the base fields and MD5 sign
 * that RequestParams adds, refusals for a wrong key or app id, network failures, and how code 1002
 * leads to a token refresh or a logout. recorder's showError argument decides whether an error
 * also becomes a toast.
 */
package com.velleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velleto.utils.ConfigUtils;
import com.velleto.utils.StoreUtils;
import com.velleto.utils.http.HttpCallBack;
import com.velleto.utils.http.HttpUtil;
import com.velleto.utils.http.RequestParams;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sdkserver.SdkServer;

/** HTTP layer: base parameters, sign, answer codes and the server's refusals. */
public class HttpTest extends SdkTestBase {
    /**
     * A CopyOnWriteArrayList is used because callbacks may be added from other threads while the
     * test thread polls the list.
     */
    private final List<String> answers = new CopyOnWriteArrayList<>();

    /**
     * With showError "2" the server's error also appears as a toast (see serverRefuses...). With
     * "1" no toast is shown (see refusedPasswordLogin...).
     */
    private HttpCallBack recorder(String showError) {
        return new HttpCallBack(activity, false, showError) {
            @Override
            public void onSuccess(JSONObject object) {
                answers.add("success " + object);
            }

            @Override
            public void onFailure(String str) {
                answers.add("failure " + str);
            }
        };
    }

    /**
     * Sends empty parameters, waits for the first answer and removes it, so the next post starts
     * with an empty list.
     */
    private String post(String path) {
        HttpUtil.post(path, false, new RequestParams(), recorder("2"));
        await(() -> !answers.isEmpty());
        return answers.remove(0);
    }

    @Test
    public void paramsCarryBaseFieldsAndTheAppKeySign() {
        init();
        RequestParams params = new RequestParams();
        params.addBodyParameter("user", "u1");
        // The constructor fills the base fields from ConfigUtils and the device, before any body
        // parameter is added.
        assertEquals("android", params.getStringParameter().get("sdk_type"));
        assertEquals("app1001", params.getStringParameter().get("app_id"));
        assertEquals("example", params.getStringParameter().get("channel"));
        assertEquals("com.velleto.example", params.getStringParameter().get("packageName"));
        assertEquals("1", params.getStringParameter().get("language"));
        assertEquals(ConfigUtils.getUniqueID(), params.getStringParameter().get("device_id"));
        assertTrue(params.getStringParameter().get("network").matches("(wifi|mobile)_.*"));
        // The sign is the MD5 of everything before "sign=" with "key=" plus the app key appended.
        // substring(sign + 5) skips the five characters of "sign=".
        String body = params.getUrlStr();
        int sign = body.indexOf("sign=");
        assertEquals(SdkServer.md5(body.substring(0, sign) + "key=example-app-key"), body.substring(sign + 5));
        // Added body parameters sit after the base fields and just before the sign.
        assertTrue(body.substring(0, sign).endsWith("&user=u1&"));
    }

    @Test
    public void serverRefusesBadSignAndUnknownAppAndToastsItsError() {
        init();
        assertTrue(post("api/home/init").startsWith("success"));
        // With the wrong key, the server answers a sign error, and recorder "2" turns that error
        // into a toast.
        ConfigUtils.setAppKey("not-the-key");
        assertTrue(post("api/home/init").contains("sign error"));
        assertEquals("sign error", ShadowToast.getTextOfLatestToast());
        ConfigUtils.setAppKey("example-app-key");
        // With the right key but an unknown app id, the server gives a different refusal.
        ConfigUtils.setAppId("app9999");
        assertTrue(post("api/home/init").contains("unknown app_id"));
    }

    @Test
    public void unknownCallAndBrokenAddressEndInFailure() {
        login();
        // The network-error text is looked up by resource name through MResource. An unknown
        // server path ends in that text, not in the server's own answer.
        String networkError = activity.getString(new com.velleto.utils.MResource(activity).getResStr("newwork_error"));
        assertEquals("failure " + networkError, post("api/no-such-call"));
        HttpUtil.post("httpbad", false, new RequestParams(), recorder("2"));
        await(() -> {
            // Each poll advances the main looper 3 seconds, so delayed failure handling for the
            // unreachable address gets to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            return !answers.isEmpty();
        });
        assertEquals("failure " + networkError, answers.get(0));
    }

    @Test
    public void refusedPasswordLoginIsAFailure() {
        init();
        RequestParams params = new RequestParams();
        params.addBodyParameter("grant_type", "password");
        params.addBodyParameter("username", "nobody-here");
        params.addBodyParameter("password", "wrong");
        // recorder "1": the refused login reaches onFailure with the server's message, but no
        // toast is shown.
        HttpUtil.post("api/oauth/token", false, params, recorder("1"));
        await(() -> !answers.isEmpty());
        assertTrue(answers.get(0).contains("wrong account or password"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callWithoutValidTokenGets1002AndEndsInLogoutWhenRefreshFails() {
        init();
        // Neither stored token is valid, so the call gets code 1002. The refresh then fails and
        // the SDK logs out and clears the stored access token.
        StoreUtils.setUserInfo(activity, new JSONObject(java.util.Map.of("access_token", "bogus", "token_type", "Bearer",
                "refresh_token", "bogus-refresh", "uid", "1")));
        assertTrue(post("api/home/create-role").contains("\"code\":1002"));
        awaitEvent("onLogout 0");
        assertEquals("", StoreUtils.getAccessToken(activity));
    }

    @Test
    public void code1002WithRefreshTokenRenewsTheToken() throws Exception {
        String token = new JSONObject(login()).getString("access_token");
        // Only the stored access token is replaced. The call gets 1002, and the SDK renews the
        // token without logging out.
        StoreUtils.setUserInfo(activity, new JSONObject().put("access_token", "expired"));
        events.clear();
        assertTrue(post("api/home/create-role").contains("1002"));
        // The renewal is reported as a new onLogin 0, and its token becomes the stored one.
        JSONObject renewed = new JSONObject(awaitEvent("onLogin 0").substring("onLogin 0 ".length()));
        assertEquals(renewed.getString("access_token"), StoreUtils.getAccessToken(activity));
        assertNotEquals(token, renewed.getString("access_token"));
        assertFalse(events.contains("onLogout 0"));
        // With the renewed token, the same call gets past authorisation and fails only on the
        // missing role fields.
        assertTrue(post("api/home/create-role").contains("role_id and role_name are required"));
    }

    @Test
    public void code1002WithoutRefreshTokenLogsOut() {
        init();
        // Here the SDK sees code 1002 with no stored refresh token. It logs out with
        // System.exit(0), and the callback's onSuccess and onFailure are never reached.
        Integer exit = exitCodeOf(() -> recorder("2").onResponse("{\"code\":1002,\"error\":\"login required\"}"));
        assertEquals(Integer.valueOf(0), exit);
        assertEquals("onLogout 0", events.get(events.size() - 1));
        assertTrue(answers.isEmpty());
    }
}
