/*
 * Wraps one shared default Gson, held by the single enum constant, behind static helpers. They
 * turn JSON into beans, trees and lists and back, returning null, an empty string or an empty
 * container instead of throwing on syntax errors. When the default Gson rejects an argument with
 * IllegalArgumentException, string parsing and serialization retry through GsonHolderTolerant.
 */
package com.renvozo.library.mtsub.core.gson;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * GSON转换工具类
 */
@SuppressLint("EnumClassName")
public enum GsonHolder {

    INSTANCE;

    private static final String TAG = "GsonHolder";

    private final Gson mGson;

    GsonHolder() {
        mGson = new Gson();
    }

    public static Gson get() {
        return getInstance().mGson;
    }

    private static GsonHolder getInstance() {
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
     * Null or empty input gives null, and malformed JSON also gives null. An
     * IllegalArgumentException hands the same string to the tolerant Gson, whose own exceptions
     * are not caught here.
     */
    public static <T> T toBean(String jsonString, Class<T> tClass) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            return get().fromJson(jsonString, tClass);
        } catch (JsonSyntaxException e) {
        } catch (IllegalArgumentException e){
            return GsonHolderTolerant.get().fromJson(jsonString, tClass);
        }
        return null;
    }

    /**
     * The default Gson throws IllegalArgumentException for NaN or infinite doubles, while the
     * tolerant Gson writes them. So a bean with a NaN field still serializes, with the field
     * written as NaN. A null object gives an empty string rather than the text null.
     */
    public static String toJson(Object object) {
        if (object == null) {
            return "";
        }
        try {
            return get().toJson(object);
        } catch (IllegalArgumentException e){
            return GsonHolderTolerant.toJson(object);
        }
    }


    /**
     * Only JsonSyntaxException yields the empty array. A well-formed document that is not an
     * array, such as an object, makes getAsJsonArray throw IllegalStateException to the caller.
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
     * Works like toJsonArray: malformed text yields an empty object, while a valid document that
     * is not an object throws IllegalStateException.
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
     * Parses the text as an array of JSON objects first, then binds each object to tClass in
     * order. A syntax error while binding stops the loop but keeps the items already added, so a
     * failure on the third element returns the first two.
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
            // A "null" JSON document makes jsonObjects null, and the empty list is returned.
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
