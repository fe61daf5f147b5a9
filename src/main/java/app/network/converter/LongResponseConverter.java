package app.network.converter;

import java.io.IOException;

import p.e0;

public final class LongResponseConverter implements s.j_2<e0, Long> {
    public static final LongResponseConverter instance = new LongResponseConverter();

    @Override
    public Long a(e0 value) throws IOException {
        // Decimal only; whitespace or out-of-range values throw NumberFormatException.
        return Long.valueOf(value.q());
    }
}
