package app.network.converter;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * Reads the whole response body as text and returns its single character; any other length,
 * including an empty body or a "\n"-terminated "a", fails the call with an IOException.
 */
public final class CharacterResponseConverter implements retrofit2.Converter<ResponseBody, Character> {
    public static final CharacterResponseConverter instance = new CharacterResponseConverter();

    @Override
    public Character convert(ResponseBody value) throws IOException {
        String body = value.string();
        if (body.length() != 1) {
            throw new IOException("Expected body of length 1 for Character conversion but was " + body.length());
        }
        return body.charAt(0);
    }
}
