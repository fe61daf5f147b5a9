/*
 * Gson adapter for Integer values that turns any text which is not a plain, optionally negative,
 * whole number into 0 instead of failing, and writes integers back as JSON numbers.
 * Deserialization first checks the value's string form, then lets Gson parse it as an int.
 */
package app.network.adapter;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

import pay.sdk.support.Logger2;

public class IntAdapter implements JsonSerializer<Integer>, JsonDeserializer<Integer> {
    @Override
    public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            String text = json.getAsString();
            // Empty or non-digit text becomes 0; a leading minus sign is allowed, but a decimal
            // point fails isDigitsOnly, so "1.5" becomes 0.
            String digits = text != null && text.startsWith("-") ? text.substring(1) : text;
            // A lone "-" strips to empty text and also yields 0, as does "--5", whose stripped
            // text still holds a minus sign.
            if (TextUtils.isEmpty(digits) || !TextUtils.isDigitsOnly(digits)) {
                return 0;
            }
        } catch (Exception e) {
            Logger2.warn(Log.getStackTraceString(e));
        }

        // A digit string outside int range, such as "3000000000", can make getAsInt throw
        // NumberFormatException, which is rethrown as JsonSyntaxException so Gson reports a parse
        // error.
        try {
            return json.getAsInt();
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }

    @Override
    public JsonElement serialize(Integer src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }
}
