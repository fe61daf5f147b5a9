package app.network.converter;

import java.io.IOException;

import p.e0;

public final class ByteResponseConverter implements s.j_2<e0, Byte> {
    public static final ByteResponseConverter instance = new ByteResponseConverter();

    @Override
    public Byte a(e0 value) throws IOException {
        // The body must be a decimal in -128..127, otherwise NumberFormatException.
        return Byte.valueOf(value.q());
    }
}
