/*
 * Lists three album filters, each pairing an integer code with a media_type selection clause.
 * fromType maps a code back to its constant by scanning values() in declaration order.
 */
package com.renvozo.daactor.ui.album.config.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum AlbumType {
    PHOTO(1, "media_type = 1"),
    /**
     * The type code (2) and the media_type number in the clause (3) differ here, so neither can be
     * used in place of the other.
     */
    VIDEO(2, "media_type = 3"),
    PHOTO_VIDEO(3, "media_type = 1 OR media_type = 3");
    
    public static final Companion Companion;
    private final String query;
    private final int type;

    static {
        Companion = new Companion((DefaultConstructorMarker) null);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

        public final AlbumType fromType(int type) {
            for (AlbumType albumType : AlbumType.values()) {
                if (type == albumType.getType()) {
                    return albumType;
                }
            }
            // Reached for any code other than 1, 2 or 3; for example, fromType(4) throws a
            // NullPointerException whose message contains 4.
            throw new NullPointerException("The AlbumType not found with type:" + type + " !");
        }
    }

    public static AlbumType fromType(int type) {
        return Companion.fromType(type);
    }

    private AlbumType(int type, String query) {
        this.type = type;
        this.query = query;
    }

    public final String getQuery() {
        return this.query;
    }

    public final int getType() {
        return this.type;
    }
}
