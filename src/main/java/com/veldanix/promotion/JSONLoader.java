/*
 * Serializes an event's native data to a JSON string with one shared Gson instance, which is
 * created again if it is ever null.
 */
package com.veldanix.promotion;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.veldanix.promotion.Unity3d.EventResultCallback;

public class JSONLoader {

    private static final String TAG = JSONLoader.class.getSimpleName();

    private static Gson gson = new GsonBuilder().create();

    public String getJsonFromEvent(EventResultCallback.NativeData event) {
        if (gson == null){
            gson = new GsonBuilder().create();
        }

        return gson.toJson(event, EventResultCallback.NativeData.class);
    }
}
