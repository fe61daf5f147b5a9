package app.network.converter;

import java.io.IOException;

import p.b0;
import p.u;

/**
 * 简单类型转换器，将String、byte、char等转换为RequestBody
 */
public final class TextRequestConverter<T> implements s.j_2<T, b0> {
    public static final TextRequestConverter<Object> instance = new TextRequestConverter<>();
    public static final u mediaType = u.c("text/plain; charset=UTF-8");

    @Override
    public b0 a(T value) throws IOException {
        // Sent as plain UTF-8 text via String.valueOf; a null value is sent as "null".
        return b0.d(mediaType, String.valueOf(value));
    }

}
