/*
 * Sends form-encoded POST requests on a background thread and hands the results back on the UI
 * thread of the Activity behind a callback. When asked, post first checks the stored login state.
 * It then sends the signed body from RequestParams with the stored authorization header, routing a
 * 200 body to dataCallback and any other status to dataErrCallback. A thrown exception goes
 * through a retry path that waits three seconds on the UI thread and calls post again, counting
 * attempts on the callback itself. fullUrl and networkError supply the request URL and the shared
 * error text.
 */
package com.velleto.utils.http;

import android.app.Activity;
import android.os.Handler;

import com.velleto.tools.CzToast;
import com.velleto.utils.ConfigUtils;
import com.velleto.utils.MResource;
import com.velleto.utils.login.LoginUtil;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class HttpUtil {

    /**
     * Read timeout in milliseconds, so a stalled response fails after 8 seconds and enters the
     * retry path in post.
     */
    public static final int TimeoutTime = 8000;
    /**
     * Upper bound compared against the callback's retry counter before that counter is
     * incremented; see the catch block in post.
     */
    public static final int RetryTimes = 3;

    /**
     * Requires the callback's context to be an Activity, since the cast fails otherwise;
     * onResponse then runs on that Activity's UI thread rather than on the network thread.
     */
    public static void dataCallback(final HttpCallBack httpCallBack, final String data) {
        Activity activity = (Activity) httpCallBack.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                httpCallBack.onResponse(data);
            }
        });
    }

    /**
     * Runs on the UI thread in a fixed order: toast the message, close the callback's dialog, then
     * call onFailure, so the failure handler sees the dialog already dismissed.
     */
    public static void dataErrCallback(final HttpCallBack httpCallBack, final String errMsg) {
        Activity activity = (Activity) httpCallBack.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CzToast.show(httpCallBack.getContext(), errMsg);
                httpCallBack.dismissDialog();
                httpCallBack.onFailure(errMsg);
            }
        });
    }

    /**
     * A path that holds "http" is used as it is; any other is relative to the server URL.
     */
    public static String fullUrl(String path) {
        return path.contains("http") ? path : ConfigUtils.getServerUrl() + path;
    }

    /**
     * The network error text, from the string resource newwork_error.
     */
    public static String networkError(HttpCallBack httpCallBack) {
        // MResource maps the resource name to an id at run time, and the text is then read through
        // the callback's context.
        return httpCallBack.getContext().getResources().getString(new MResource(httpCallBack.getContext()).getResStr("newwork_error"));
    }

    /**
     * 发送post请求
     */
    public static void post(final String urlPath, final boolean isNeedLogin, final RequestParams requestParams, final HttpCallBack httpCallBack) {
        // All network work runs on a new thread, and every result reaches the caller through the
        // UI-thread helpers above.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                try {
                    if (isNeedLogin) {
                        // With no stored access token the request is never sent: the dialog is
                        // closed and the user is logged out, and neither onResponse nor onFailure
                        // is called.
                        if (!LoginUtil.isLogin(httpCallBack.getContext())) {
                            httpCallBack.dismissDialog();
                            LoginUtil.logout(httpCallBack.getContext());
                            return;
                        }
                    }
                    URL url = new URL(fullUrl(urlPath));
                    urlConnection = (HttpURLConnection) url.openConnection();

                    // 设置连接方式
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setRequestProperty("Accept", "application/json");
                    urlConnection.setRequestProperty("SdkVersion", "1.0.0");
                    // The header value is the stored token type and access token joined by a
                    // space.
                    urlConnection.setRequestProperty("Authorization", LoginUtil.getAuthorization(httpCallBack.getContext()));
                    // 设置允许输出
                    urlConnection.setDoOutput(true);
                    // 设置允许输入
                    urlConnection.setDoInput(true);
                    // Post 请求不能使用缓存
                    urlConnection.setUseCaches(false);
                    urlConnection.setReadTimeout(TimeoutTime);
                    urlConnection.connect();

                    // 设置输出流
                    BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
                    // The body is the sorted key=value pairs followed by a trailing sign field,
                    // both produced by RequestParams.
                    bw.write(requestParams.getUrlStr());
                    bw.close();

                    // 请求成功后拿到输入流
                    int resCode = urlConnection.getResponseCode();
                    // Only status 200 counts as success; any other code reports the network error
                    // text, with no retry.
                    if (resCode == 200) {
                        InputStream is = urlConnection.getInputStream();
                        byte[] bytes = new byte[512 * 1024];
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        int len = -1;
                        // Reads until end of stream in 512 KB chunks, so the whole body is
                        // buffered in memory before the callback runs.
                        while ((len = is.read(bytes)) > -1) {
                            bos.write(bytes, 0, len);
                        }
                        dataCallback(httpCallBack, bos.toString());
                    } else {
                        dataErrCallback(httpCallBack, networkError(httpCallBack));
                    }
                } catch (Exception e) {
                    // The comparison uses the counter's value before the increment, and the same
                    // HttpCallBack is reused across attempts. A failure therefore schedules a
                    // retry while the value is below 3 and reports the error once it has reached
                    // 3.
                    if (httpCallBack.retryTimes++ >= RetryTimes) {
                        dataErrCallback(httpCallBack, networkError(httpCallBack));
                        return;
                    }
                    Activity activity = (Activity) httpCallBack.getContext();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The Handler is created on the UI thread, so the delayed retry runs
                            // there. It re-enters post, which starts a fresh thread; by then the
                            // finally block has already disconnected this attempt.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //没网络状况，三秒重连，最多RetryTimes次
                                    CzToast.show(httpCallBack.getContext(), networkError(httpCallBack));
                                    post(urlPath, isNeedLogin, requestParams, httpCallBack);
                                }
                            }, 3000);
                        }
                    });
                } finally {
                    // Disconnect runs after success, after an error status and before a scheduled
                    // retry alike.
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
        }).start();
    }

}
