package com.renvozo.daactor.ui.album.config.model;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * One photo or video read from MediaStore: its file, size, kind, formatted duration (empty for
 * photos) and modification date; the folder values group pictures into albums.
 */
public final class Picture implements Photo {
    private final String path;
    private final long size;
    private final PictureType fileType;
    private final String duration;
    private final String date;

    public Picture(String path, long size, PictureType fileType, String duration, String date) {
        this.path = path;
        this.size = size;
        this.fileType = fileType;
        this.duration = duration;
        this.date = date;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public PictureType getType() {
        return fileType;
    }

    public String getDuration() {
        return duration;
    }

    public String getModifyDate() {
        return date;
    }

    /** The folder holding the file, or null for a bare name. */
    public String getParentOrNull() {
        return new File(path).getParent();
    }

    public String getParent() {
        String parent = getParentOrNull();
        return parent == null ? "" : parent;
    }

    public String getParentName() {
        // A bare file name has no parent folder, so the name is empty.
        File parent = new File(path).getParentFile();
        return parent == null ? "" : parent.getName();
    }

    /** The top folder of the path, such as /storage. */
    public String getRootDirName() {
        // The search starts at index 1 to skip the leading slash: /storage/emulated/0/a.jpg gives
        // /storage.
        int end = path.indexOf('/', 1);
        // With no second slash, as in a.jpg, /a.jpg or an empty path, the result is "/".
        return end > 0 ? path.substring(0, end) : "/";
    }

    @Override
    public Uri getUri(Context context) {
        // Always a file uri built from the path; the context is not used.
        return Uri.fromFile(new File(path));
    }

    @Override
    public String getUri() {
        return path;
    }

    @Override
    public boolean isLocalFile() {
        return true;
    }

    @Override
    public boolean isVideo() {
        return fileType == PictureType.VIDEO;
    }

    /**
     * Identity is the path alone, so size, type and date don't affect equals or hashCode.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof Picture && path.equals(((Picture) other).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
