/*
 * Converts org.json values from server responses into model objects by writing each one out as
 * JSON text and handing that text to a new Gson instance. The anonymous TypeToken subclasses keep
 * the generic element type, such as ArrayList<StickerPack>, which a plain class literal would lose
 * to erasure.
 */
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

public class ResponseParser {
    public static ArrayList<StickerPack> parseOnlineJsonObject(JSONArray jsonArray) {
        String json = jsonArray.toString();
        Gson gson = new Gson();
        TypeToken<ArrayList<StickerPack>> token = new TypeToken<ArrayList<StickerPack>>() {
        };

        // Fields missing from the JSON stay at their Java defaults, while a value whose shape does
        // not match the model field makes Gson throw.
        return gson.fromJson(json, token.getType());

    }

    public static ArrayList<category_packs> parseOnlineCategoryObject(JSONArray jsonArray) {
        String json = jsonArray.toString();
        Gson gson = new Gson();
        TypeToken<ArrayList<category_packs>> token = new TypeToken<ArrayList<category_packs>>() {
        };

        return gson.fromJson(json, token.getType());

    }

    public static AdsModel parseAdsResponse(JSONObject jsonObject) {
        String json = jsonObject.toString();
        Gson gson = new Gson();
        TypeToken<AdsModel> token = new TypeToken<AdsModel>() {
        };
        // Same text-to-Gson round trip, here for a single object rather than an array.
        return gson.fromJson(json, token.getType());
    }

    //for Extra_data
    public static AdsExtra parseAdsExtraResponse(JSONObject jsonObject) {
        String json = jsonObject.toString();
        Gson gson = new Gson();
        TypeToken<AdsExtra> token = new TypeToken<AdsExtra>() {
        };
        return gson.fromJson(json, token.getType());
    }


}
