package app.network.converter;

import java.io.IOException;

import p.e0;

public final class CharacterResponseConverter implements s.j_2<e0, Character> {
    public static final CharacterResponseConverter instance = new CharacterResponseConverter();

    @Override
    public Character a(e0 value) throws IOException {
        String body = value.q();
        // Exactly one UTF-16 unit is required; longer text or no text fails as IOException.
        if (body.length() != 1) {
            throw new IOException("Expected body of length 1 for Character conversion but was " + body.length());
        }
        return body.charAt(0);
    }
}
