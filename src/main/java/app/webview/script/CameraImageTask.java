/*
 * Loads a camera image from a content uri on a background thread and scales it to the width or
 * height set in the album command's static fields. It saves the result as a JPEG in a cache or
 * files directory, then builds two JavaScript strings that carry the image's size and path to the
 * page. doInBackground reads the shared static width, height and handler code. onPostExecute runs
 * on the main thread, resets those fields to 0, 0 and "0", and loads both strings into the
 * WebView. If the try block fails with FileNotFoundException, the reported path is resolved from
 * the uri itself instead of from a saved copy.
 */
package app.webview.script;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.WebView;

import com.renvozo.webview.mtscript.MTCommandOpenAlbumScript;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Arrays;

import app.base.image.BitmapUtils;
import com.renvozo.account.util.CommonUtils;
import app.webview.CoroutineLauncher;
import app.webh5.module.WebUtils;

/**
 * The result is a two-element array: the event-dispatch script first and the handler reply second.
 */
public class CameraImageTask extends AsyncTask<Void, Void, String[]> {
    /**
     * The image to read, normally the temporary camera output.
     */
    public final Uri uri;
    public final WebView webView;

    public CameraImageTask(WebView webView, Uri uri) {
        this.webView = webView;
        this.uri = uri;
    }

    @Override
    public void onPostExecute(String[] strings) {
        // Resetting the shared request fields only after the background work has copied them lets
        // the next album request start from defaults.
        MTCommandOpenAlbumScript.imageWidth = 0;
        MTCommandOpenAlbumScript.imageHeight = 0;
        MTCommandOpenAlbumScript.handlerCode = "0";
        // Both strings are loaded in order: first the page event, then the reply to the handler
        // code.
        if (this.webView != null) {
            this.webView.loadUrl(strings[0]);
            this.webView.loadUrl(strings[1]);
        }
    }

    @Override
    public String[] doInBackground(Void... voids) {
        String path;
        Context context = this.webView.getContext();
        // The shared static request values are copied into locals once, at the start of the task.
        String handlerCode = MTCommandOpenAlbumScript.handlerCode;
        Uri cameraTempImageUri = this.uri;
        int width = MTCommandOpenAlbumScript.imageWidth;
        int height = MTCommandOpenAlbumScript.imageHeight;
        // Holds the source width and height, which are later replaced by the scaled size; -1 means
        // the bounds were never read.
        int[] scaleWidthAndHeight = new int[2];
        Arrays.fill(scaleWidthAndHeight, -1);
        if (cameraTempImageUri != null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            opts.inJustDecodeBounds = true;
            try {
                BitmapFactory.decodeStream(context.getContentResolver().openInputStream(cameraTempImageUri), null, opts);
            } catch (FileNotFoundException e) {
                WebUtils.logError("CommonWebView", e.toString(), e);
            }
            scaleWidthAndHeight[0] = opts.outWidth;
            scaleWidthAndHeight[1] = opts.outHeight;
        }
        // A factor of 1 keeps the size. When both sizes are requested, a wide source uses the
        // width ratio: 4000x3000 with 1000x1000 requested gives 1000/4000 = 0.25, so the image
        // becomes 1000x750; a tall source uses the height ratio instead.
        float scale = 1.0f;
        if (width > 0 && height == 0) {
            scale = ((float) width) / ((float) scaleWidthAndHeight[0]);
        } else if (height > 0 && width == 0) {
            scale = ((float) height) / ((float) scaleWidthAndHeight[1]);
        } else if (height > 0 && width > 0) {
            scale = scaleWidthAndHeight[0] >= scaleWidthAndHeight[1] ? ((float) width) / ((float) scaleWidthAndHeight[0]) : ((float) height) / ((float) scaleWidthAndHeight[1]);
        }
        WebUtils.logInfo("MTJavaScriptFactory", CommonUtils.newBuilderWithString("scale image from ").append(scaleWidthAndHeight[0]).append("x").append(scaleWidthAndHeight[1]).toString());
        try {
            InputStream inputs = context.getContentResolver().openInputStream(cameraTempImageUri);
            Bitmap bitmap = BitmapUtils.decodeStreamBitmap(inputs);
            // A factor of exactly 1 or 0 skips scaling. Otherwise the scaled copy replaces the
            // original, whose pixels are recycled, and the reported size becomes the scaled size.
            if (!(scale == 1.0f || scale == 0.0f)) {
                Bitmap scaledBitmap = BitmapUtils.scaleBitmap(bitmap, scale, true);
                scaleWidthAndHeight[0] = scaledBitmap.getWidth();
                scaleWidthAndHeight[1] = scaledBitmap.getHeight();
                bitmap.recycle();
                bitmap = scaledBitmap;
            }
            File file = null;
            // With external-storage write permission the copy goes to the external cache dir,
            // otherwise to internal files. Because the name is fixed, each run overwrites the
            // previous copy.
            if (WebUtils.isPermissionGranted(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                file = new File(context.getExternalCacheDir(), "createImageInfoJsString.jpg");
            } else {
                file = new File(context.getFilesDir(), "createImageInfoJsString.jpg");
            }
            BitmapUtils.saveBitmap(bitmap, path = file.getPath(), Bitmap.CompressFormat.JPEG);
            bitmap.recycle();
            // The info is a JavaScript array literal holding one object, e.g.
            // [{width:1000,height:750,img:'/dir/createImageInfoJsString.jpg'}].
            StringBuilder infoBuilder = new StringBuilder();
            infoBuilder.append("[{width:");
            infoBuilder.append(scaleWidthAndHeight[0]);
            infoBuilder.append(",height:");
            infoBuilder.append(scaleWidthAndHeight[1]);
            infoBuilder.append(",img:'");
            infoBuilder.append(path);
            infoBuilder.append("'}]");
            String imageInfo = infoBuilder.toString();
            // Builds a javascript: url that fires the _getCameraData_ event through the page's
            // MTJs object, passing the info array.
            StringBuilder jsBuilder = new StringBuilder();
            jsBuilder.append("javascript:");
            jsBuilder.append("MTJs.dispatchEvent('");
            jsBuilder.append("_getCameraData_");
            jsBuilder.append("',");
            jsBuilder.append(imageInfo);
            jsBuilder.append(");");
            String jsString = jsBuilder.toString();
            // The second element answers the caller's handler code with the same info.
            return new String[]{jsString, CoroutineLauncher.buildJsPostMessage(handlerCode, imageInfo)};
        } catch (FileNotFoundException e) {
            // The image could not be opened: report the original file path resolved from the uri instead
            Uri uri = cameraTempImageUri;
            // The fallback info keeps the bounds read earlier, or -1 if none were read. Its img
            // points at a path derived from the uri; if no branch resolves one, imagePath stays
            // null and is appended as the text null.
            StringBuilder builder = CommonUtils.newBuilderWithString("[{width:");
            builder.append(scaleWidthAndHeight[0]);
            builder.append(",height:");
            builder.append(scaleWidthAndHeight[1]);
            builder.append(",img:'");
            String imagePath = null;
            if (uri != null) {
                String scheme = uri.getScheme();
                if (!TextUtils.isEmpty(scheme)) {
                    // For provider uris the id is taken after the last '%' and then after the last
                    // 'A', so a tail of image%3A42 gives 42. That id is looked up in the _data
                    // column of the external images table; if several rows match, the last one
                    // wins.
                    if (uri.toString().startsWith("content://com.android.providers")) {
                        Cursor cursor = null;
                        try {
                            String uriString = uri.toString();
                            String wholeID = uriString.substring(uriString.lastIndexOf("%") + 1, uriString.length());
                            String[] selectionArgs = {wholeID.substring(wholeID.lastIndexOf("A") + 1, wholeID.length())};
                            String selection = "_id = ?";
                            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, null);
                            int columnIndex = cursor.getColumnIndex("_data");
                            while (cursor.moveToNext()) {
                                imagePath = cursor.getString(columnIndex);
                            }
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    } else if ("file".equals(scheme)) {
                        String uriString = uri.toString();
                        if (uriString.length() > 8) {
                            imagePath = uriString.substring(8);
                        }
                    } else {
                        // For media-store uris the _data column of the first row is read. A null
                        // cursor falls back to the uri path, and any failure leaves the path null.
                        if (uri.toString().startsWith("content://media")) {
                            String[] projection = {"_data"};
                            Cursor cursor = null;
                            try {
                                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                                if (cursor != null) {
                                    int pathIndex = cursor.getColumnIndexOrThrow("_data");
                                    cursor.moveToFirst();
                                    int mCount = cursor.getCount();
                                    if (mCount != 0) {
                                        imagePath = cursor.getString(pathIndex);
                                    }
                                } else {
                                    imagePath = uri.getPath();
                                }
                            } catch (Throwable t) {
                                imagePath = null;
                            } finally {
                                if (cursor != null && !cursor.isClosed()) {
                                    cursor.close();
                                }
                            }
                        } else if (uri.getHost().equals("com.miui.gallery.open")) {
                            imagePath = uri.getPath().replace("/raw/", "");
                        }
                    }
                }
            }
            builder.append(imagePath);
            builder.append("'}]");
            String imageInfo = builder.toString();
            StringBuilder jsBuilder = new StringBuilder();
            jsBuilder.append("javascript:");
            jsBuilder.append("MTJs.dispatchEvent('");
            jsBuilder.append("_getCameraData_");
            jsBuilder.append("',");
            jsBuilder.append(imageInfo);
            jsBuilder.append(");");
            String jsString = jsBuilder.toString();
            return new String[]{jsString, CoroutineLauncher.buildJsPostMessage(handlerCode, imageInfo)};
        }
    }
}
