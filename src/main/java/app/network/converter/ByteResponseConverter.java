package app.network.converter;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * Reads the whole response body as text and parses it with Byte.valueOf; text outside -128..127
 * throws NumberFormatException.
 */
public final class ByteResponseConverter implements retrofit2.Converter<ResponseBody, Byte> {
    public static final ByteResponseConverter instance = new ByteResponseConverter();

    @Override
    public Byte convert(ResponseBody value) throws IOException {
        return Byte.valueOf(value.string());
    }
}
