package app.network.converter;

import java.io.IOException;

import p.e0;

public final class FloatResponseConverter implements s.j_2<e0, Float> {
    public static final FloatResponseConverter instance = new FloatResponseConverter();

    @Override
    public Float a(e0 value) throws IOException {
        // Parsed like Double, so too-large values become infinity instead of failing.
        return Float.valueOf(value.q());
    }
}
