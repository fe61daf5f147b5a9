package app.network.converter;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * Reads the whole response body as text and parses it with Float.valueOf; unparsable text throws
 * NumberFormatException out of the call.
 */
public final class FloatResponseConverter implements retrofit2.Converter<ResponseBody, Float> {
    public static final FloatResponseConverter instance = new FloatResponseConverter();

    @Override
    public Float convert(ResponseBody value) throws IOException {
        return Float.valueOf(value.string());
    }
}
