package app.network.converter;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * Reads the whole response body as text and parses it with Long.valueOf; whitespace or a decimal
 * point throws NumberFormatException.
 */
public final class LongResponseConverter implements retrofit2.Converter<ResponseBody, Long> {
    public static final LongResponseConverter instance = new LongResponseConverter();

    @Override
    public Long convert(ResponseBody value) throws IOException {
        return Long.valueOf(value.string());
    }
}
