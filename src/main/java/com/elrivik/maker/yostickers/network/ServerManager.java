/*
 * Checks connectivity before each server call. When online, it forwards the call to AppRestClient
 * with the endpoint and parameters fixed here; otherwise it shows a long Toast with the string
 * resource passed as id and sends nothing. The two list fetches use GET against the stored base
 * URL, while version, exit_screen and token use POST against the fixed URL. The caller's
 * JsonHttpResponseHandler receives the response, and this class never parses it.
 */
package com.elrivik.maker.yostickers.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class ServerManager {


    /**
     * Scans every network the ConnectivityManager reports and returns true if any connected one
     * has the type name WIFI or MOBILE, ignoring case. Networks with other type names never count,
     * so a device online only through them yields false.
     */
    public static boolean isInternetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo[] info = cm.getAllNetworkInfo();

        boolean wifi = false, mobile = false;
        for (NetworkInfo networkInfo : info) {
            if (networkInfo.getTypeName().equalsIgnoreCase("WIFI")) {
                if (networkInfo.isConnected()) {
                    wifi = true;
                }
            }

            if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (networkInfo.isConnected()) {
                    mobile = true;
                }
            }
        }
        return wifi || mobile;
    }



    public static void getStickerListServer(int id, final Context context, final JsonHttpResponseHandler
            responseHandler) {
        if (isInternetConnected(context)) {
            // An empty RequestParams sends the GET with no query parameters.
            AppRestClient.get(context, "contentsLive.json", new RequestParams(), responseHandler);
        } else {
            Toast.makeText(context, context.getString(id), Toast.LENGTH_LONG).show();
        }
    }


    public static void getCategoryListServer(int id, final Context context, final JsonHttpResponseHandler
            responseHandler) {
        if (isInternetConnected(context)) {
            AppRestClient.get(context, "category.json", new RequestParams(), responseHandler);
        } else {
            Toast.makeText(context, context.getString(id), Toast.LENGTH_LONG).show();
        }
    }


    public static void getVersion(int id, final Context context, int appId, final JsonHttpResponseHandler
            responseHandler) {
        if (isInternetConnected(context)) {
            RequestParams param = new RequestParams();
            // appId goes into the POST body as app_id; when offline the request is skipped
            // entirely, so the handler gets no callback.
            param.put("app_id", appId);
            AppRestClient.post(context, "version1", param, responseHandler);
        } else {
            Toast.makeText(context, context.getString(id), Toast.LENGTH_LONG).show();
        }
    }

    public static void getHomeAdv(int id, final Context context, int appId, int screenId,
                                  final JsonHttpResponseHandler responseHandler) {
        if (isInternetConnected(context)) {
            RequestParams param = new RequestParams();
            param.put("app_id", appId);
            param.put("screen_id", screenId);
            // screen_id is sent to the exit_screen endpoint together with app_id.
            AppRestClient.post(context, "exit_screen", param, responseHandler);
        } else {
            Toast.makeText(context, context.getString(id), Toast.LENGTH_LONG).show();

        }
    }


    public static void getToken(int id, final Context context, int appId, String token, final JsonHttpResponseHandler
            responseHandler) {
        if (isInternetConnected(context)) {
            RequestParams param = new RequestParams();
            param.put("app_id", appId);
            param.put("token", token);

            AppRestClient.post(context, "token", param, responseHandler);
        } else {
            Toast.makeText(context, context.getString(id), Toast.LENGTH_LONG).show();

        }
    }





}
