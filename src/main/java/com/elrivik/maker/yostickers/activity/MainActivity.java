/*
 * Keeps the pack list in one ArrayList shared with PackListAdapter: onCreate wires the adapter,
 * then the server fetch appends to that list and notifies it, so rows appear only once the answer
 * arrives. The activity is also the adapter's click listener. A row tap passes through the
 * interstitial check before the system image picker opens, and onActivityResult forwards the
 * picked URI to EraseActivity under the uriImage extra. The rate check and the interstitial setup
 * run on every onCreate.
 */
package com.elrivik.maker.yostickers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrivik.maker.yostickers.R;
import com.elrivik.maker.yostickers.adapter.PackListAdapter;
import com.elrivik.maker.yostickers.listener.CustomItemClickListener;
import com.elrivik.maker.yostickers.model.StickerPack;
import com.elrivik.maker.yostickers.network.ResponseParser;
import com.elrivik.maker.yostickers.network.ServerManager;
import com.elrivik.maker.yostickers.rate.AppRate;
import com.elrivik.maker.yostickers.remote.ConstantsApp;
import com.elrivik.maker.yostickers.remote.FullScreenAdsManagerClass;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONArray;

import java.io.File;
import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;

/**
 * The launcher: lists the server's sticker packs; a tap picks an image and opens the erase
 * screen on it, the delete icon empties the pack's folder.
 */
public class MainActivity extends BaseActivity implements CustomItemClickListener {

    /**
     * Request code that lets onActivityResult pick out the image picker's answer.
     */
    private static final int REQUEST_PICK_IMAGE = 1;

    /**
     * The same instance the adapter reads; it is only changed in place, never replaced, so the
     * adapter keeps seeing its contents.
     */
    private final ArrayList<StickerPack> stickerPacks = new ArrayList<>();
    private PackListAdapter packListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        RecyclerView recyclerPacks = findViewById(R.id.recyclerPacks);
        recyclerPacks.setLayoutManager(new LinearLayoutManager(this));
        packListAdapter = new PackListAdapter(this, stickerPacks, this);
        recyclerPacks.setAdapter(packListAdapter);

        // Asynchronous: the list stays empty until onSuccess. Only a successful JSON array answer
        // is handled here, and its parsed packs are appended.
        ServerManager.getStickerListServer(R.string.txt_no_internet, this, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                stickerPacks.addAll(ResponseParser.parseOnlineJsonObject(response));
                packListAdapter.notifyDataSetChanged();
            }
        });

        new AppRate().showRateDialogIfMeetsConditions(this);

        // The interstitial is set up only when both values copied by MainApplication equal YES,
        // ignoring case.
        if (ConstantsApp.isEnableAds.equalsIgnoreCase(ConstantsApp.YES)
                && ConstantsApp.isEnableInterstitial.equalsIgnoreCase(ConstantsApp.YES)) {
            FullScreenAdsManagerClass.initAd(this);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The picker opens from the callback handed to fullScreenAdViewChecks, so whether and when
        // it opens follows that check.
        FullScreenAdsManagerClass.fullScreenAdViewChecks(this, FullScreenAdsManagerClass.ALL_PREFS.ATTR_ON_ADS_CLICKS1,
                () -> startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK_IMAGE));
    }

    @Override
    public void onItemDelete(View view, int position) {
        // The path is external storage plus app_folder, then the pack identifier as the last
        // segment; notifyItemChanged then rebinds just that row.
        deleteFolder(new File(Environment.getExternalStorageDirectory().toString() + getString(R.string.app_folder),
                stickerPacks.get(position).identifier));
        packListAdapter.notifyItemChanged(position);
    }

    /**
     * Depth first: children go before their parent, since File.delete fails on a non-empty folder.
     * For a plain file or a missing path, listFiles returns null and only delete runs. Failed
     * deletes are ignored.
     */
    private static void deleteFolder(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolder(child);
            }
        }
        file.delete();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no URI, leaves this screen as it is.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            startActivity(new Intent(this, EraseActivity.class).putExtra("uriImage", data.getData().toString()));
        }
    }
}
