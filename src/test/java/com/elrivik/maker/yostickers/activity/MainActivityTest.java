/*
 * Drives the launcher activity under Robolectric. Each test writes PNG files into pack folders on
 * external storage, launches the app through AppHost, waits for the pack list to show its three
 * rows, then checks what the rows, clicks and the adapter's static helpers produce. The sticker
 * helper builds the files that the adapter later reads. The list helper holds every check back
 * until the rows exist.
 */
package com.elrivik.maker.yostickers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrivik.maker.yostickers.AppHost;
import com.elrivik.maker.yostickers.MainApplication;
import com.elrivik.maker.yostickers.R;
import com.elrivik.maker.yostickers.adapter.PackListAdapter;
import com.elrivik.maker.yostickers.remote.ConstantsApp;
import com.elrivik.maker.yostickers.remote.FullScreenAdsManagerClass;
import com.elrivik.maker.yostickers.remote.SharedPref;
import com.elrivik.maker.yostickers.support.SharedPreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * Pack folders such as cats and dogs sit directly under this root; sticker writes into it and
     * the delete test checks it.
     */
    private final File packs = new File(Environment.getExternalStorageDirectory(), "StickerMaker");

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
    }

    /** Writes a small PNG sticker into a pack folder. */
    private File sticker(String pack, String name) throws Exception {
        File file = new File(packs, pack + "/" + name);
        // The name may hold slashes, as in nested/1.png or a/b/2.png, and mkdirs creates every
        // missing folder on the way.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Every file is the same 16 by 16 PNG, so all have one length, and a row showing one
            // reports width 16, against 48 for the image used when a pack lacks that file.
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static RecyclerView list(Activity activity) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recyclerPacks);
        // Every test expects exactly three pack rows; until the RecyclerView has laid out three
        // children the condition stays false, so a different pack count makes this wait rather
        // than fail on a missing row.
        AppHost.idleUntil(() -> list.getChildCount() == 3);
        return list;
    }

    private static int imageWidth(View row, int id) {
        // Assumes the ImageView holds a BitmapDrawable; only the width is compared, 16 for a
        // written sticker and 48 otherwise.
        return ((BitmapDrawable) ((ImageView) row.findViewById(id)).getDrawable()).getBitmap().getWidth();
    }

    private static String size(View row) {
        return ((TextView) row.findViewById(R.id.sticker_pack_filesize)).getText().toString();
    }

    @Test
    public void startAppliesTheSettingsAndSetsUpTheInterstitial() throws Exception {
        assertEquals("admob", ConstantsApp.adsType);
        assertEquals("admob-banner-unit", ConstantsApp.bannerAdmob);
        assertEquals(3, ConstantsApp.interstitialAdCounts);
        // After setup the stored baseUrl equals the base_url string resource.
        String baseUrl = MainApplication.getInstance().getString(R.string.base_url);
        assertEquals(baseUrl, SharedPreferencesHelper.getInstance().getString("baseUrl", ""));
        // A second onCreate keeps a baseUrl already stored rather than putting the resource value
        // back.
        SharedPreferencesHelper.getInstance().setString("baseUrl", "http://127.0.0.1:1/");
        MainApplication.getInstance().onCreate();
        assertEquals("http://127.0.0.1:1/", SharedPreferencesHelper.getInstance().getString("baseUrl", ""));

        AppHost.launch();
        // Launching builds the interstitial with the AdMob unit id and records
        // rate_remind_interval, the timestamp that AppRateTest backdates.
        assertEquals("admob-interstitial-unit", FullScreenAdsManagerClass.interstitialAd.getAdUnitId());
        assertTrue(MainApplication.getInstance().getSharedPreferences("rate_pref_file", 0).contains("rate_remind_interval"));

        // The switch is a string; with false, the next launch leaves interstitialAd null even
        // though the earlier launch had set it.
        ConstantsApp.isEnableInterstitial = "false";
        AppHost.launch();
        assertNull(FullScreenAdsManagerClass.interstitialAd);
    }

    @Test
    public void listShowsWhatEachPackFolderHolds() throws Exception {
        // Cats holds its tray plus 1.png to 4.png, five files of the same length, so its size
        // should be formatFileSize of five times one file.
        sticker("cats", "tray_cats.png");
        for (int i = 1; i <= 4; i++) sticker("cats", i + ".png");
        // Dogs holds only a tray file; its length is the single-file size used for cats.
        File lone = sticker("dogs", "tray_dogs.png");
        long each = lone.length();
        RecyclerView list = list(AppHost.launch());

        View cats = list.getChildAt(0);
        assertEquals("Funny Cats", ((TextView) cats.findViewById(R.id.sticker_pack_title)).getText().toString());
        assertEquals("Sticker Maker", ((TextView) cats.findViewById(R.id.sticker_pack_publiser)).getText().toString());
        assertEquals(16, imageWidth(cats, R.id.iv_tray));
        assertEquals(16, imageWidth(cats, R.id.iv_3));
        assertEquals(PackListAdapter.formatFileSize(5 * each), size(cats));

        View dogs = list.getChildAt(1);
        // Listing removes the lone tray file of dogs, after which its row falls back to the
        // 48-pixel tray image.
        assertFalse(lone.exists());
        assertEquals(48, imageWidth(dogs, R.id.iv_tray));
        assertEquals("0.00 Bytes", size(dogs));

        View faces = list.getChildAt(2);
        assertEquals(48, imageWidth(faces, R.id.iv_tray));
        assertEquals(48, imageWidth(faces, R.id.iv_1));
        // The two empty rows read differently: dogs, whose folder was written, shows 0.00 Bytes in
        // the formatFileSize style, while faces, which never had a folder, shows 0KB.
        assertEquals("0KB", size(faces));

        // Binding the cats holder to position 2 after faces gains 1.png and 2.png fills it from
        // the faces pack: the tray stays 48 because faces has no tray file, while iv_1 becomes 16
        // from the new 1.png.
        sticker("faces", "1.png");
        sticker("faces", "2.png");
        ((PackListAdapter) list.getAdapter()).onBindViewHolder((PackListAdapter.MyViewHolder) list.getChildViewHolder(cats), 2);
        assertEquals(48, imageWidth(cats, R.id.iv_tray));
        assertEquals(16, imageWidth(cats, R.id.iv_1));
    }

    @Test
    public void tappingAPackCountsTheAdThenPicksAnImageForTheEraseScreen() throws Exception {
        Activity activity = AppHost.launch();
        // Clicks the dogs row; the click adds one to the ATTR_ON_ADS_CLICKS_VIEW1 counter and asks
        // for an image with GET_CONTENT.
        list(activity).getChildAt(1).performClick();
        assertEquals(1, SharedPref.getInstance().getInt(FullScreenAdsManagerClass.ATTR_ON_ADS_CLICKS_VIEW1, 0));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        // Answering the pick with RESULT_OK and a content URI starts EraseActivity with that URI
        // as the uriImage string extra.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picked/1")));
        Intent erase = shadowOf(activity).getNextStartedActivity();
        assertEquals(EraseActivity.class.getName(), erase.getComponent().getClassName());
        assertEquals("content://picked/1", erase.getStringExtra("uriImage"));
    }

    @Test
    public void deleteIconEmptiesThePack() throws Exception {
        sticker("cats", "tray_cats.png");
        // A file in a subfolder checks that the delete also removes nested content, since the
        // whole cats folder must be gone.
        sticker("cats", "nested/1.png");
        RecyclerView list = list(AppHost.launch());
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        assertFalse(new File(packs, "cats").exists());
        // The row then reads 0KB, the same as a pack whose folder never existed.
        AppHost.idleUntil(() -> size(list.getChildAt(0)).equals("0KB"));
    }

    @Test
    public void fileSizesAndFolderSizes() throws Exception {
        // Units step by 1024 with two decimals: 1024 itself stays in Bytes, 1536 is 1.50 KB, 1536
        // * 1024 is 1.50 MB and 2 << 30 is exactly 2.00 GB.
        assertEquals("1024.00 Bytes", PackListAdapter.formatFileSize(1024));
        assertEquals("1.50 KB", PackListAdapter.formatFileSize(1536));
        assertEquals("1.50 MB", PackListAdapter.formatFileSize(1536 * 1024));
        assertEquals("2.00 GB", PackListAdapter.formatFileSize(2L << 30));
        File top = sticker("sizes", "1.png");
        File nested = sticker("sizes", "a/b/2.png");
        // getFolderSize also adds files in subfolders, here a/b/2.png next to 1.png.
        assertEquals(top.length() + nested.length(), PackListAdapter.getFolderSize(new File(packs, "sizes")));
    }
}
