package app.network.converter;

import java.io.IOException;

import p.e0;

public final class IntegerResponseConverter implements s.j_2<e0, Integer> {
    public static final IntegerResponseConverter instance = new IntegerResponseConverter();

    @Override
    public Integer a(e0 value) throws IOException {
        // No trimming: whitespace, decimals or values beyond int range throw
        // NumberFormatException.
        return Integer.valueOf(value.q());
    }
}
