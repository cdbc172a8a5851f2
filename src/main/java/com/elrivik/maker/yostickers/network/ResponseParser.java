package com.elrivik.maker.yostickers.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrivik.maker.yostickers.model.AdsExtra;
import com.elrivik.maker.yostickers.model.AdsModel;
import com.elrivik.maker.yostickers.model.StickerPack;
import com.elrivik.maker.yostickers.model.category_packs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Converts server JSON into model objects with Gson.
 */
public class ResponseParser {
    public static ArrayList<StickerPack> parseOnlineJsonObject(JSONArray jsonObject) {

        ArrayList<StickerPack> mList = new ArrayList<>();
        String json = jsonObject.toString();
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // StickerPack elements rather than untyped maps.
        TypeToken<ArrayList<StickerPack>> token = new TypeToken<ArrayList<StickerPack>>() {
        };

        mList = gson.fromJson(json.toString(), token.getType());

        return mList;

    }

    /**
     * Same conversion as parseOnlineJsonObject, for category entries.
     */
    public static ArrayList<category_packs> parseOnlineCategoryObject(JSONArray jsonObject) {

        ArrayList<category_packs> mList = new ArrayList<>();
        String json = jsonObject.toString();
        Gson gson = new Gson();
        TypeToken<ArrayList<category_packs>> token = new TypeToken<ArrayList<category_packs>>() {
        };

        mList = gson.fromJson(json.toString(), token.getType());

        return mList;

    }

    /**
     * Maps one JSON object onto AdsModel; keys with no matching field are ignored, and fields
     * missing from the JSON keep their Java defaults.
     */
    public static AdsModel parseAdsResponse(JSONObject jsonObject) {
        Response response = new Response();
        String json = jsonObject.toString();
        Gson gson = new Gson();
        TypeToken<AdsModel> token = new TypeToken<AdsModel>() {
        };
        AdsModel adsModel = gson.fromJson(json.toString(), token.getType());
        return adsModel;
    }

    //for Extra_data
    public static AdsExtra parseAdsExtraResponse(JSONObject jsonObject) {
        Response response = new Response();
        String json = jsonObject.toString();
        Gson gson = new Gson();
        TypeToken<AdsExtra> token = new TypeToken<AdsExtra>() {
        };
        AdsExtra adsExtra = gson.fromJson(json.toString(), token.getType());
        return adsExtra;
    }


}
