/*
 * A serializable media item that gives its location either as a string or, with a Context, as a
 * Uri.
 */
package com.renvozo.daactor.ui.album.config.model;

import android.content.Context;
import android.net.Uri;

import java.io.Serializable;

public interface Photo extends Serializable {

    Uri getUri(Context context);

    String getUri();

    boolean isLocalFile();

    boolean isVideo();
}
