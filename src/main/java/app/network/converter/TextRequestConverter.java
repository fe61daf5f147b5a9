/*
 * Turns any request value into a text/plain UTF-8 body holding its String.valueOf form, so the int
 * 42 becomes the body "42"; the factory hands out this single shared instance for strings,
 * primitives and their boxed types.
 */
package app.network.converter;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 简单类型转换器，将String、byte、char等转换为RequestBody
 */
public final class TextRequestConverter<T> implements retrofit2.Converter<T, RequestBody> {
    public static final TextRequestConverter<Object> instance = new TextRequestConverter<>();
    public static final MediaType mediaType = MediaType.parse("text/plain; charset=UTF-8");

    @Override
    public RequestBody convert(T value) throws IOException {
        return RequestBody.create(mediaType, String.valueOf(value));
    }

}
