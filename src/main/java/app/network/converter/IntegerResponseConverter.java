package app.network.converter;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * Reads the whole response body as text and parses it with Integer.valueOf, so a trailing newline
 * or "1.0" throws NumberFormatException.
 */
public final class IntegerResponseConverter implements retrofit2.Converter<ResponseBody, Integer> {
    public static final IntegerResponseConverter instance = new IntegerResponseConverter();

    @Override
    public Integer convert(ResponseBody value) throws IOException {
        return Integer.valueOf(value.string());
    }
}
