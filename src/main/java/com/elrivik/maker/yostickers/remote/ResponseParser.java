/*
 * Parses a remote-config JSON string into a RemoteConfigModel with Gson, using a TypeToken to
 * supply the target type.
 */
package com.elrivik.maker.yostickers.remote;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrivik.maker.yostickers.model.RemoteConfigModel;

public class ResponseParser {

    public static RemoteConfigModel parseResponseAppModel(String json) {

        Gson gson = new Gson();
        TypeToken<RemoteConfigModel> token = new TypeToken<RemoteConfigModel>() {};
        return gson.fromJson(json, token.getType());

    }
}
