package com.renvozo.asynchttp;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The form fields of a request, in the order they were put.
 */
public class RequestParams {
    public final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        // A null key or value is skipped; a repeated key keeps its first position.
        if (key != null && value != null) {
            params.put(key, value);
        }
    }
}
