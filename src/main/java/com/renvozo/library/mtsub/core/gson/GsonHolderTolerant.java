/*
 * Offers the same static JSON helpers as GsonHolder, but over a Gson built with
 * serializeSpecialFloatingPointValues. That Gson writes NaN and infinite doubles as NaN, Infinity
 * and -Infinity instead of raising IllegalArgumentException. GsonHolder falls back to it in
 * toBean(String) and toJson, and it has no further fallback of its own.
 */
package com.renvozo.library.mtsub.core.gson;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("EnumClassName")
public enum GsonHolderTolerant {

    INSTANCE;

    private static final String TAG = "GsonHolderTolerant";

    private final Gson mGson;

    GsonHolderTolerant() {
        GsonBuilder builder = new GsonBuilder();
        builder.serializeSpecialFloatingPointValues();
        mGson = builder.create();
    }

    public static Gson get() {
        return getInstance().mGson;
    }

    private static GsonHolderTolerant getInstance() {
        return INSTANCE;
    }

    public static <T> T toBean(JsonElement jsonElement, Class<T> tClass) {
        if (jsonElement == null) {
            return null;
        }
        try {
            return get().fromJson(jsonElement, tClass);
        } catch (JsonSyntaxException e) {
        }
        return null;
    }

    /**
     * Unlike GsonHolder.toBean(String), an IllegalArgumentException is not caught here and reaches
     * the caller; only syntax errors become null.
     */
    public static <T> T toBean(String jsonString, Class<T> tClass) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            return get().fromJson(jsonString, tClass);
        } catch (JsonSyntaxException e) {
        }
        return null;
    }

    /**
     * A null object gives an empty string. Any exception from Gson propagates, since nothing here
     * catches it when this method serves as GsonHolder's fallback.
     */
    public static String toJson(Object object) {
        if (object == null) {
            return "";
        }
        return get().toJson(object);
    }


    /**
     * Malformed text gives an empty array, while a valid document of another kind throws
     * IllegalStateException from getAsJsonArray.
     */
    public static JsonArray toJsonArray(String jsonString) {
        JsonArray jsonArray;
        try {
            jsonArray = new JsonParser().parse(jsonString).getAsJsonArray();
        } catch (JsonSyntaxException e) {
            jsonArray = new JsonArray();
        }
        return jsonArray;
    }

    /**
     * Malformed text gives an empty object, while a valid document that is not an object throws
     * IllegalStateException.
     */
    public static JsonObject toJsonObject(String jsonString) {
        JsonObject jsonObject;
        try {
            jsonObject = new JsonParser().parse(jsonString).getAsJsonObject();
        } catch (JsonSyntaxException e) {
            jsonObject = new JsonObject();
        }
        return jsonObject;
    }

    /**
     * Each array element is bound to tClass in order. A JSON null element adds a null entry, and a
     * syntax error returns the elements bound before it.
     */
    public static <T> List<T> toList(String jsonString, Class<T> tClass) {
        List<T> list = new ArrayList<>();
        if (TextUtils.isEmpty(jsonString)) {
            return list;
        }
        try {
            Type jsonArrayType = new TypeToken<ArrayList<JsonObject>>() {
            }.getType();
            ArrayList<JsonObject> jsonObjects = get().fromJson(jsonString, jsonArrayType);
            if (jsonObjects == null) {
                return list;
            }
            for (JsonObject obj : jsonObjects) {
                list.add(get().fromJson(obj, tClass));
            }
        } catch (JsonSyntaxException e) {
        }

        return list;
    }
}
