package app.network.converter;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * Reads the whole response body as text and parses it with Short.valueOf; values outside
 * -32768..32767 throw NumberFormatException.
 */
public final class ShortResponseConverter implements retrofit2.Converter<ResponseBody, Short> {
    public static final ShortResponseConverter instance = new ShortResponseConverter();

    @Override
    public Short convert(ResponseBody value) throws IOException {
        return Short.valueOf(value.string());
    }
}
