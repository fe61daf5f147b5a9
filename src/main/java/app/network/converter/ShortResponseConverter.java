package app.network.converter;

import java.io.IOException;

import p.e0;

public final class ShortResponseConverter implements s.j_2<e0, Short> {
    public static final ShortResponseConverter instance = new ShortResponseConverter();

    @Override
    public Short a(e0 value) throws IOException {
        // Range -32768..32767; anything else throws NumberFormatException.
        return Short.valueOf(value.q());
    }
}
