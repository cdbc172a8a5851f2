/*
 * Sends asynchronous HTTP requests through one shared AsyncHttpClient, and resets its timeout to
 * two minutes before every call. GET paths are resolved against a base URL kept in
 * SharedPreferencesHelper under "baseUrl", while POST paths are resolved against the fixed
 * DEVELOPMENT_URL. Results reach the caller only through the response handler.
 */
package com.elrivik.maker.yostickers.network;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elrivik.maker.yostickers.support.SharedPreferencesHelper;

public class AppRestClient {

    private static AsyncHttpClient client = new AsyncHttpClient();
    /**
     * 2 * 60 * 1000 = 120000 milliseconds, the unit AsyncHttpClient uses for timeouts.
     */
    private static final int DEFAULT_TIMEOUT = 2 * 60 * 1000;
    public static final String DEVELOPMENT_URL = "https://api.stickers.example/service1/";

    public static void setTimeOutTime() {
        client.setTimeout(DEFAULT_TIMEOUT);
    }

    public static void get(Context context, String url, RequestParams params, AsyncHttpResponseHandler
            responseHandler) {
        setTimeOutTime();
        try {
            client.get(context, getAbsoluteUrl(url), params, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        String baseUrl = SharedPreferencesHelper.getInstance().getString("baseUrl", "");
        return baseUrl + relativeUrl;
    }

    public static void post(Context context, String url, RequestParams requestParams, AsyncHttpResponseHandler responseHandler) {
        setTimeOutTime();
        try {
            client.post(getFullUrl(url), requestParams, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getFullUrl(String relativeUrl) {
        return DEVELOPMENT_URL + relativeUrl;
    }
}
