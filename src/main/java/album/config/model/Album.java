/*
 * Immutable value type for one album: its name, cover picture, picture list and path. equals,
 * hashCode and toString are all based on those four fields. The constructor rejects null for every
 * field, so the other methods can dereference them without checks.
 */
package album.config.model;

import com.renvozo.daactor.ui.album.config.model.Picture;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class Album {
    public final String path;
    public final Picture cover;
    public final String name;
    public final List<Picture> pictures;

    public Album(String name, Picture cover, List<Picture> pictures, String path) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(cover, "cover");
        Intrinsics.checkNotNullParameter(pictures, "pictures");
        Intrinsics.checkNotNullParameter(path, "path");
        this.name = name;
        this.cover = cover;
        this.pictures = pictures;
        this.path = path;
    }

    @Override
    public boolean equals(Object other) {
        // The same reference is equal at once. Otherwise the other object must be an Album whose
        // four fields all match, with cover and pictures compared through their own equals.
        if (this != other) {
            if (!(other instanceof Album))
                return false;
            Album album = (Album) other;
            if (!Intrinsics.areEqual(this.name, album.name) ||
                    !Intrinsics.areEqual(this.cover, album.cover) ||
                    !Intrinsics.areEqual(this.pictures, album.pictures) ||
                    !Intrinsics.areEqual(this.path, album.path))
                return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the four field hashes with multiplier 31, as ((name*31 + cover)*31 + pictures)*31
        // + path, using the same fields that equals compares.
        int i = this.name.hashCode() * 31;
        i = (this.cover.hashCode() + i) * 31;
        i = (this.pictures.hashCode() + i) * 31;
        return this.path.hashCode() + i;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Album(name=")
                .append(this.name)
                .append(", cover=")
                .append(this.cover)
                .append(", pictures=")
                .append(this.pictures)
                .append(", path=")
                .append(this.path)
                .append(')');
        return stringBuilder.toString();
    }

}
