/*
 * Calls ServerManager's request methods against a server that AppHost starts, with Robolectric's
 * connectivity shadow deciding whether the device is online. Each request gets an Answer handler.
 * The call helper fires one request and waits until the handler holds the JSON answer or the
 * failure. ResponseParser then turns the answer into model objects. When offline, the methods must
 * show a long toast and never reach the handler.
 */
package com.elrivik.maker.yostickers.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.Toast;

import com.elrivik.maker.yostickers.AppHost;
import com.elrivik.maker.yostickers.R;
import com.elrivik.maker.yostickers.model.AdsExtra;
import com.elrivik.maker.yostickers.model.AdsModel;
import com.elrivik.maker.yostickers.model.category_packs;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.function.Consumer;

import cz.msebera.android.httpclient.Header;

@RunWith(RobolectricTestRunner.class)
public class ServerManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
        AppHost.startServer();
    }

    /** What a handler was called with: a JSON answer, or the failure. */
    static class Answer extends JsonHttpResponseHandler {
        /**
         * Stays null until a callback runs, which is what call waits on and what the offline test
         * checks; on failure it holds the Throwable, so a cast to a JSON type then throws
         * ClassCastException.
         */
        Object body;

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            body = response;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
            body = response;
        }

        /**
         * Only the JSONObject failure overload is overridden; a failure that the library delivers
         * through one of its other failure overloads leaves body null.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
            body = throwable;
        }
    }

    private static Object call(Consumer<Answer> request) throws Exception {
        Answer answer = new Answer();
        // The request must hand answer to a ServerManager call; the wait then runs until a
        // callback has set body.
        request.accept(answer);
        AppHost.idleUntil(() -> answer.body != null);
        return answer.body;
    }

    private ConnectivityManager connectivity() {
        return context.getSystemService(ConnectivityManager.class);
    }

    private static NetworkInfo network(int type, String name, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // newInstance takes no type name, so mTypeName is set by reflection, and getTypeName then
        // returns the name passed in.
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    @Test
    public void categoryListComesFromTheBaseUrl() throws Exception {
        // The category list comes back as a JSON array; parsing it gives two categories, the first
        // named Animals, with dogs as its second pack.
        JSONArray answer = (JSONArray) call(handler -> ServerManager.getCategoryListServer(R.string.txt_no_internet, context, handler));
        ArrayList<category_packs> categories = ResponseParser.parseOnlineCategoryObject(answer);
        assertEquals(2, categories.size());
        assertEquals("Animals", categories.get(0).name);
        assertEquals("dogs", categories.get(0).packs.get(1).identifier);
    }

    @Test
    public void postsGoToTheDevelopmentHost() throws Exception {
        // The version, home ad and token answers are each a single JSON object.
        JSONObject version = (JSONObject) call(handler -> ServerManager.getVersion(R.string.txt_no_internet, context, 1, handler));
        assertEquals("1.0", version.getString("version"));

        JSONObject ads = (JSONObject) call(handler -> ServerManager.getHomeAdv(R.string.txt_no_internet, context, 1, 2, handler));
        AdsModel ad = ResponseParser.parseAdsResponse(ads);
        // The ad's extra_data object is parsed on its own into AdsExtra.
        AdsExtra extra = ResponseParser.parseAdsExtraResponse(ads.getJSONObject("extra_data"));
        assertEquals("Photo frames", ad.title);
        assertEquals("Install", extra.button);

        JSONObject token = (JSONObject) call(handler -> ServerManager.getToken(R.string.txt_no_internet, context, 1, "device-token", handler));
        // The token call echoes back the token it was sent.
        assertEquals("device-token", token.getString("token"));
    }

    @Test
    public void offlineCallsShowTheMessageAndNeverAnswer() throws Exception {
        // Only a disconnected mobile network is registered, which counts as offline for all five
        // calls.
        shadowOf(connectivity()).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
        Answer answer = new Answer();
        ServerManager.getStickerListServer(R.string.txt_no_internet, context, answer);
        ServerManager.getCategoryListServer(R.string.txt_no_internet, context, answer);
        ServerManager.getVersion(R.string.txt_no_internet, context, 1, answer);
        ServerManager.getHomeAdv(R.string.txt_no_internet, context, 1, 1, answer);
        ServerManager.getToken(R.string.txt_no_internet, context, 1, "t", answer);
        // The sleep and the looper drain give any request that did go out time to call back before
        // body is checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Each of the five calls shows its own long toast with the txt_no_internet text.
        assertEquals(5, ShadowToast.shownToastCount());
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertNull(answer.body);
    }

    @Test
    public void onlyWifiOrMobileConnectedCountsAsOnline() {
        shadowOf(connectivity()).setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, network(ConnectivityManager.TYPE_ETHERNET, "ETHERNET", true));
        shadowOf(connectivity()).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
        // A connected Ethernet network is not enough, and mobile is disconnected, so the device
        // counts as offline until a connected Wi-Fi network is added.
        assertFalse(ServerManager.isInternetConnected(context));
        shadowOf(connectivity()).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", true));
        assertTrue(ServerManager.isInternetConnected(context));
    }
}
