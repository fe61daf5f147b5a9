package app.network.converter;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * Returns the whole response body as a string, decoded by OkHttp with the charset from its
 * Content-Type, or UTF-8 when none is given.
 */
public final class StringResponseConverter implements retrofit2.Converter<ResponseBody, String> {
    public static final StringResponseConverter instance = new StringResponseConverter();

    @Override
    public String convert(ResponseBody value) throws IOException {
        return value.string();
    }
}
