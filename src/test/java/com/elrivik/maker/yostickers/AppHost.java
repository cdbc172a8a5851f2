/*
 * Static helpers for Robolectric tests, meant to be used in order. prepare resets leftovers,
 * startServer points baseUrl at the local stub, and launch does both and then starts the launcher
 * activity. idleUntil drives the main looper while a test waits for asynchronous results.
 */
package com.elrivik.maker.yostickers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.elrivik.maker.yostickers.remote.FullScreenAdsManagerClass;
import com.elrivik.maker.yostickers.remote.SharedPref;
import com.elrivik.maker.yostickers.support.SharedPreferencesHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stickerserver.StickerServer;

/**
 * The host's part: the sticker server replacement on this machine (HTTP on a free port for the
 * stored baseUrl, HTTPS on 443 for the development host, which the test JVM's hosts file maps
 * here), the app's start from its launcher intent, and the main looper turned until work is done.
 */
public final class AppHost {
    private AppHost() {
    }

    /**
     * Starts the server once per JVM (each Robolectric sandbox loads this class anew, so the
     * address is kept in a system property) and points the stored baseUrl at it.
     */
    public static void startServer() throws Exception {
        if (System.getProperty("stub.baseUrl") == null) {
            StickerServer server = new StickerServer(Paths.get("stubs/server/data"));
            // Port 0 asks for any free port; the returned value becomes the URL's port, and the
            // trailing slash lets paths be appended.
            String baseUrl = "http://127.0.0.1:" + server.startHttp(0) + "/";
            server.startHttps(443, Paths.get("target/stub-server.p12"), "changeit");
            System.setProperty("stub.baseUrl", baseUrl);
        }
        // Written on every call, not only the first, because each test starts with fresh
        // application preferences.
        SharedPreferencesHelper.getInstance().setString("baseUrl", System.getProperty("stub.baseUrl"));
    }

    /**
     * Sets the host up as a device would be: drops what an earlier test's app left in static
     * fields, and names the networks (Robolectric's have no type name).
     */
    public static void prepare() throws Exception {
        // The private static field is cleared by reflection, so the next access cannot reuse an
        // object built for an earlier test's application.
        Field instance = SharedPref.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        FullScreenAdsManagerClass.interstitialAd = null;
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Every network gets a name: TYPE_WIFI becomes WIFI and every other type becomes MOBILE.
        for (NetworkInfo info : connectivity.getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    /** Starts the app the way the launcher does, with the server replacement running. */
    public static Activity launch() throws Exception {
        // prepare runs before startServer and before the activity is built, so the app starts with
        // its statics cleared.
        prepare();
        startServer();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher class comes from the manifest's launch intent, not a fixed class;
        // asSubclass throws if it is not an Activity, and setup() runs the whole startup sequence
        // through resume.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Turns the main looper, which Robolectric keeps paused, until done holds (10 s at most). */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // idleFor advances the paused looper's clock by 20 ms and runs what fell due, and the real
        // 10 ms sleep gives other threads, such as HTTP callbacks, time to post. The 10 s limit is
        // wall-clock time.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }
}
