package com.elrivik.maker.yostickers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrivik.maker.yostickers.AppHost;
import com.elrivik.maker.yostickers.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
    }

    @Test
    public void launcherListsThePacksOfTheServer() throws Exception {
        Activity activity = AppHost.launch();
        assertTrue(activity instanceof MainActivity);
        RecyclerView packs = activity.findViewById(R.id.recyclerPacks);
        AppHost.idleUntil(() -> packs.getChildCount() == 3);
        assertEquals("Funny Cats", ((TextView) packs.getChildAt(0).findViewById(R.id.sticker_pack_title)).getText().toString());
    }
}
