package app.network.converter;

import java.io.IOException;

import p.e0;

public final class BooleanResponseConverter implements s.j_2<e0, Boolean> {
    public static final BooleanResponseConverter instance = new BooleanResponseConverter();

    @Override
    public Boolean a(e0 value) throws IOException {
        // Only "true" in any case gives true; anything else, even with spaces, is false.
        return Boolean.valueOf(value.q());
    }
}
