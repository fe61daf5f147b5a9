package app.network.converter;

import java.io.IOException;

import p.e0;

public final class DoubleResponseConverter implements s.j_2<e0, Double> {
    public static final DoubleResponseConverter instance = new DoubleResponseConverter();

    @Override
    public Double a(e0 value) throws IOException {
        // Surrounding whitespace is trimmed; other non-numeric text throws NumberFormatException.
        return Double.valueOf(value.q());
    }
}
