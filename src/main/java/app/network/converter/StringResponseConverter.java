package app.network.converter;

import java.io.IOException;

import p.e0;

public final class StringResponseConverter implements s.j_2<e0, String> {
    public static final StringResponseConverter instance = new StringResponseConverter();

    @Override
    public String a(e0 value) throws IOException {
        // The whole body is returned as text, with no trimming or parsing.
        return value.q();
    }
}
