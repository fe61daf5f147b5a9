package app.network.converter;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * Reads the whole response body as text and parses it with Double.valueOf, which ignores
 * surrounding whitespace and throws NumberFormatException on other text.
 */
public final class DoubleResponseConverter implements retrofit2.Converter<ResponseBody, Double> {
    public static final DoubleResponseConverter instance = new DoubleResponseConverter();

    @Override
    public Double convert(ResponseBody value) throws IOException {
        return Double.valueOf(value.string());
    }
}
