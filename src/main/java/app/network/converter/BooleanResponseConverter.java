package app.network.converter;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * Reads the whole response body as text and parses it with Boolean.valueOf, so any text but
 * case-insensitive "true" yields false.
 */
public final class BooleanResponseConverter implements retrofit2.Converter<ResponseBody, Boolean> {
    public static final BooleanResponseConverter instance = new BooleanResponseConverter();

    @Override
    public Boolean convert(ResponseBody value) throws IOException {
        return Boolean.valueOf(value.string());
    }
}
