package com.velleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.os.Looper;

import com.velleto.example.GameActivity;
import com.velleto.utils.SQLite.SqLiteDBHelperUtils;
import com.velleto.utils.SQLite.SqLiteDBUtils;
import com.velleto.utils.StoreUtils;
import com.velleto.utils.http.ApiRequest;
import com.velleto.utils.payutils.PayUtils;
import com.velleto.utils.web.BridgeWebView;
import com.velleto.view.DialogPay;
import com.velleto.view.DialogWeb;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Web checkout and the web bridge, with the pay report cache. */
public class WebTest extends SdkTestBase {

    private DialogWeb checkout() {
        login();
        new DialogPay(activity, GameActivity.purchase());
        return shown(DialogWeb.class);
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void pageSends(DialogWeb web, String message) {
        ((BridgeWebView.Bridge) shadowOf(web.webView).getJavascriptInterface(BridgeWebView.BRIDGE_NAME))
                .send("JsHandlerApp", message, "cb1");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long cachedPayReports() {
        return DatabaseUtils.queryNumEntries(SqLiteDBUtils.mSqLiteDatabase, SqLiteDBHelperUtils.DATABASE_TABLE_NAME);
    }

    @Test
    public void checkoutOpensTheSignedOrderPage() throws Exception {
        String url = shadowOf(checkout().webView).getLastLoadedUrl();
        assertTrue(url.startsWith("http://127.0.0.1:18765/api/showWeb?"));
        assertTrue(url.contains("uid=" + StoreUtils.getUid(activity)) && url.contains("trade_type=web"));
        assertTrue(fetch(url).contains("<button id=\"pay\""));
        assertTrue(fetch(url.replace("money=6", "money=1")).contains("Refused: sign error"));
    }

    @Test
    public void bridgeClosesOpensAndAnswersThePage() throws Exception {
        DialogWeb web = checkout();
        pageSends(web, "{\"handler\":\"J05\",\"params\":{\"action\":\"api/home/init\",\"data\":{\"device_id\":\"page-device\"}}}");
        await(() -> String.valueOf(shadowOf(web.webView).getLastEvaluatedJavascript()).contains("page-device"));
        assertTrue(shadowOf(web.webView).getLastEvaluatedJavascript().startsWith("window.CzBridgeAnswer && CzBridgeAnswer(\"cb1\""));

        pageSends(web, "{\"handler\":\"J04\",\"params\":{\"action\":\"api/home/protocol\",\"data\":{\"packageName\":\"p\"},\"screen\":2}}");
        DialogWeb opened = (DialogWeb) ShadowDialog.getLatestDialog();
        assertEquals(DialogWeb.TYPE_DIALOG, opened.mViewType);
        assertEquals("http://127.0.0.1:18765/api/home/protocol?packageName=p", shadowOf(opened.webView).getLastLoadedUrl());
        pageSends(web, "{\"handler\":\"J04\",\"params\":{\"action\":\"api/home/protocol?lang=1\",\"data\":{\"packageName\":\"a b&c\"},\"screen\":2}}");
        assertEquals("http://127.0.0.1:18765/api/home/protocol?lang=1&packageName=a+b%26c",
                shadowOf(((DialogWeb) ShadowDialog.getLatestDialog()).webView).getLastLoadedUrl());

        int receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
        pageSends(opened, "{\"handler\":\"J01\"}");
        assertFalse(opened.isShowing());
        assertEquals(receivers - 1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
        assertTrue(web.isShowing());
        Integer exit = exitCodeOf(() -> pageSends(web, "{\"handler\":\"J02\"}"));
        assertEquals(Integer.valueOf(0), exit);
        assertFalse(web.isShowing());
        assertEquals("", StoreUtils.getUid(activity));
    }

    @Test
    public void payReportIsCachedUntilPaidThenResentAndDeleted() throws Exception {
        DialogWeb web = checkout();
        Matcher order = Pattern.compile("Order (SDK\\d+)").matcher(fetch(shadowOf(web.webView).getLastLoadedUrl()));
        assertTrue(order.find());
        pageSends(web, "{\"handler\":\"J50\",\"params\":{\"data\":\"{}\",\"cporder\":\"" + order.group(1)
                + "\",\"payment\":\"6\",\"type\":\"11\"}}");
        assertEquals(1, cachedPayReports());
        awaitEvent("onPay 1");
        assertTrue(server.requests.contains("api/callpay/googlePay"));
        assertEquals(1, cachedPayReports());

        server.setPaid(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SqLiteDBUtils.HAND_TIME));
        awaitEvent("onPay 0");
        assertEquals(0, cachedPayReports());
        assertTrue(server.orders.get(order.group(1)).paid);
    }

    @Test
    public void everyCachedPayReportIsResentEachMinute() {
        login();
        for (String order : new String[]{"SDK-A", "SDK-B"}) {
            ApiRequest.sendPayData(false, "{\"order\":\"" + order + "\"}", order, "6", "", "", "11", PayUtils.initPayCallBack(activity));
        }
        await(() -> server.requests.stream().filter("api/callpay/googlePay"::equals).count() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SqLiteDBUtils.HAND_TIME));
        await(() -> server.requests.stream().filter("api/callpay/googlePay"::equals).count() == 4);
    }
}
