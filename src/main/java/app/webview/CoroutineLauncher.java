/*
 * Gathers static helpers for the web view and its scripts. Coroutine launches go through kotlinx
 * with Kotlin's default-argument masks, and plain tasks run on a shared background pool. Answers
 * to the page are javascript: URLs that call MTJs.postMessage with data or an error code; the
 * image helpers read or rescale a file before building them. File helpers write streams under the
 * external storage root, where createFilePath's relative paths also point. The rest wraps Kotlin
 * and Android text, collection and comparison functions.
 */
package app.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

import common.util.AppContextHolder;
import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.math.MathKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

/**
 * The static helpers the web view, its scripts and the other modules call: coroutine and
 * background launches, the JS answers posted back to a page, and small stream, file and text
 * utilities.
 */
public final class CoroutineLauncher {

    /**
     * A cached pool starts threads as tasks need them and reuses idle ones, so launch(Runnable)
     * does not queue behind a fixed number of workers.
     */
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    private CoroutineLauncher() {
    }

    // ---- launching work ----

    /** Launches a coroutine; mask bit 1 means the default context, bit 2 the default start. */
    public static Job launch(CoroutineScope scope, CoroutineContext context, CoroutineStart start,
                             Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ?> block,
                             int mask, Object marker) {
        // The mask follows Kotlin's default-argument bits. With bit 1 set, or a null context, the
        // coroutine gets the empty context and so runs in the scope's own; with mask 3 both
        // arguments are ignored.
        CoroutineContext ctx = ((mask & 1) != 0 || context == null) ? EmptyCoroutineContext.INSTANCE : context;
        CoroutineStart st = ((mask & 2) != 0 || start == null) ? CoroutineStart.DEFAULT : start;
        return BuildersKt.launch(scope, ctx, st, block);
    }

    /** Runs a task off the main thread. */
    public static void launch(Runnable task) {
        BACKGROUND.execute(task);
    }

    public static CoroutineScope newScope(CoroutineContext context) {
        // kotlinx's CoroutineScope adds a Job when the context has none, so the whole scope can be
        // cancelled as one.
        return CoroutineScopeKt.CoroutineScope(context);
    }

    public static CompletableJob newJob(Job parent, int mask) {
        // With bit 1 set, the job has no parent, so cancelling the caller's job leaves it running.
        return JobKt.Job((mask & 1) != 0 ? null : parent);
    }

    public static Object createFailure(Throwable exception) {
        // Wraps the throwable the way a Kotlin Result stores a failure, so passing this value to
        // throwOnFailure throws it again.
        return ResultKt.createFailure(exception);
    }

    public static void throwOnFailure(Object result) {
        ResultKt.throwOnFailure(result);
    }

    // ---- answers posted to the page ----

    public static String buildJsPostMessage(String handlerCode, String data) {
        // Both arguments go in as script text, exactly as given. Handler "3" and data "{code: 0}"
        // give javascript:MTJs.postMessage({handler: 3, data: {code: 0}});, so any string values
        // must already be quoted by the caller.
        return "javascript:MTJs.postMessage({handler: " + handlerCode + ", data: " + data + "});";
    }

    public static String buildMessage(String handlerCode, String json) {
        return buildJsPostMessage(handlerCode, json);
    }

    public static String buildSuccessScript(String handlerCode, String data) {
        return buildJsPostMessage(handlerCode, data);
    }

    public static String wrapResponse(String handlerCode, String data) {
        return buildJsPostMessage(handlerCode, data);
    }

    public static String buildErrorScript(String handlerCode, int code) {
        // Code 110 gives the data {code: 110}; only the number is written, with no message.
        return buildJsPostMessage(handlerCode, "{code: " + code + "}");
    }

    public static String errorResponse(String handlerCode, int code) {
        return buildErrorScript(handlerCode, code);
    }

    /** The image at path as a base64 data URL, or the error 110 when it can't be read. */
    public static String dataResponse(String handlerCode, String path) {
        // try-with-resources closes the file even when reading fails. Any IOException, including a
        // missing file, becomes error 110.
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            String mime = getMimeType(new File(path));
            String base64 = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
            // The MIME type comes from the file's extension; when the extension is unknown, the
            // data URL claims image/jpeg.
            return buildJsPostMessage(handlerCode, "{code: 0, data: 'data:" + (mime == null ? "image/jpeg" : mime)
                    + ";base64," + base64 + "'}");
        } catch (IOException e) {
            return errorResponse(handlerCode, 110);
        }
    }

    /**
     * The picked image scaled to the asked width/height (0 = free), saved as a jpeg; returns the
     * dispatchEvent script and the postMessage script that carry its info.
     */
    public static String[] buildResultScripts(String handlerCode, String path, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This first decode reads only the size and allocates no pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int w = opts.outWidth;
        int h = opts.outHeight;
        float scale = 1.0f;
        if (width > 0 && height == 0 && w > 0) {
            scale = (float) width / w;
        } else if (height > 0 && width == 0 && h > 0) {
            scale = (float) height / h;
        } else if (width > 0 && height > 0 && w > 0 && h > 0) {
            // When both sides are asked for, the longer side decides. A 4000x3000 picture asked at
            // 1000x800 gets 1000/4000 = 0.25 and becomes 1000x750.
            scale = w >= h ? (float) width / w : (float) height / h;
        }
        String img = path;
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // A scale of exactly 1, or a file that cannot be decoded, skips re-encoding, so the
        // original path and size are reported.
        if (bitmap != null && scale != 1.0f && scale != 0.0f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
                    Math.max(1, Math.round(h * scale)), true);
            w = scaled.getWidth();
            h = scaled.getHeight();
            // Every call writes the same cache file, so a later call replaces the earlier picture.
            File out = new File(AppContextHolder.getContext().getCacheDir(), "createImageInfoJsString.jpg");
            try (OutputStream os = new FileOutputStream(out)) {
                scaled.compress(Bitmap.CompressFormat.JPEG, 100, os);
                img = out.getPath();
            } catch (IOException ignored) {
                // the original file is reported
            }
        }
        // The info is a one-item JS array, with the path in single quotes.
        String info = "[{width:" + w + ",height:" + h + ",img:'" + img + "'}]";
        return new String[]{"javascript:MTJs.dispatchEvent('_getCameraData_'," + info + ");",
                buildJsPostMessage(handlerCode, info)};
    }

    public static String bitmapToBase64(Bitmap bitmap, Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    // ---- files and streams ----

    /** Writes the stream to path; returns the path, or null when it could not be written. */
    public static String saveStreamToFile(InputStream stream, Context context, String path, String mimeType) {
        // A relative path is taken under the external storage root, which is also where
        // createFilePath's paths are meant to go.
        File file = new File(path).isAbsolute() ? new File(path) : new File(Environment.getExternalStorageDirectory(), path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Both streams are closed on every exit, the caller's stream too, even when the output
        // file cannot be opened.
        try (InputStream in = stream; OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes the stream to path and lets the media scanner add it to the gallery. */
    public static String saveStreamToAlbum(InputStream stream, Context context, String path, String mimeType) {
        String saved = saveStreamToFile(stream, context, path, mimeType);
        if (saved != null && context != null) {
            // The scan happens only after a successful write; it runs asynchronously and reports
            // back to nothing.
            MediaScannerConnection.scanFile(context, new String[]{saved}, new String[]{mimeType}, null);
        }
        return saved;
    }

    public static String getFileExtension(File file) {
        return FilesKt.getExtension(file);
    }

    public static String getMimeType(File file) {
        // The extension is lower-cased before the lookup, so "PHOTO.PNG" still yields image/png.
        String extension = FilesKt.getExtension(file).toLowerCase(Locale.ROOT);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    public static String createVideoFilePath(Object provider, Context context, String suffix) {
        return createFilePath(context, "video", suffix == null ? ".mp4" : suffix);
    }

    public static String createImageFilePath(Object provider, Context context, String suffix) {
        return createFilePath(context, "image", suffix == null ? ".jpg" : suffix);
    }

    private static String createFilePath(Context context, String dir, String suffix) {
        // callers hand the MIME type of the content (image/png, video/mp4): it names the extension
        if (suffix.contains("/")) {
            String extension = android.webkit.MimeTypeMap.getSingleton().getExtensionFromMimeType(suffix);
            // "image/png" becomes ".png", while a type MimeTypeMap does not know keeps its
            // subtype, so "x/foo" becomes ".foo".
            suffix = "." + (extension != null ? extension : suffix.substring(suffix.indexOf('/') + 1));
        }
        // relative to the external storage root: the callers put that root in front (camera
        // capture, the video download) or hand the path to saveStreamToFile
        String folder = Environment.DIRECTORY_DCIM + File.separator + dir;
        // The folder is created now so that the later writer finds it; mkdirs just returns false
        // when the folder already exists.
        new File(Environment.getExternalStorageDirectory(), folder).mkdirs();
        return folder + File.separator + System.currentTimeMillis() + suffix;
    }

    public static long crc32(File file) throws IOException {
        CRC32 crc = new CRC32();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, and the 8 KB buffer keeps memory flat for
            // large files.
            while ((n = in.read(buffer)) > 0) {
                crc.update(buffer, 0, n);
            }
        }
        // The CRC-32 value sits in the low 32 bits of the long, so it is never negative.
        return crc.getValue();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    public static Context getContext() {
        return AppContextHolder.getContext();
    }

    // ---- text and collections ----

    /** URL-safe base64 of the UTF-8 text. */
    public static String encode(String text) {
        // URL_SAFE uses '-' and '_' in place of '+' and '/', and NO_WRAP leaves out line breaks;
        // decode must use the same flags.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /** Bytes of URL-safe base64 text. */
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public static String join(String[] parts, String separator) {
        return TextUtils.join(separator, parts);
    }

    /** kotlin joinToString with its default-argument mask (bits 2..64 = defaults). */
    public static String joinToString(Iterable<?> items, CharSequence separator, CharSequence prefix,
                                      CharSequence postfix, int limit, CharSequence truncated,
                                      Function1<Object, ? extends CharSequence> transform, int mask) {
        // Each set bit replaces its argument with Kotlin's default: separator ", ", empty prefix
        // and postfix, limit -1 for no limit, "..." and no transform. A null prefix, postfix or
        // truncation text also falls back to the default.
        return CollectionsKt.joinToString(items, (mask & 1) != 0 ? ", " : separator,
                (mask & 2) != 0 || prefix == null ? "" : prefix,
                (mask & 4) != 0 || postfix == null ? "" : postfix,
                (mask & 8) != 0 ? -1 : limit,
                (mask & 16) != 0 || truncated == null ? "..." : truncated,
                (mask & 32) != 0 ? null : transform);
    }

    public static byte[] copyRange(byte[] data, int from, int to) {
        // Throws when from exceeds to or lies outside the array; a to past the end pads the copy
        // with zeros.
        return Arrays.copyOfRange(data, from, to);
    }

    public static int roundToInt(float value) {
        // Kotlin rounds ties towards positive infinity (2.5f gives 3) and throws
        // IllegalArgumentException for NaN.
        return MathKt.roundToInt(value);
    }

    public static int compareLong(long a, long b) {
        return Long.compare(a, b);
    }

    public static int compareStrings(String a, String b) {
        // Kotlin's compareValues puts null before any string and otherwise compares with
        // compareTo.
        return ComparisonsKt.compareValues(a, b);
    }

    @SafeVarargs
    public static <K, V> Map<K, V> mapOf(Pair<? extends K, ? extends V>... pairs) {
        // Kotlin's mapOf keeps the pairs in order, and a later pair with the same key replaces the
        // earlier value.
        return MapsKt.mapOf(pairs);
    }

    public static <K, V> Map<K, V> singletonMap(Pair<? extends K, ? extends V> pair) {
        return MapsKt.mapOf(pair);
    }

    @SafeVarargs
    public static <T> Set<T> collectInitializers(T... items) {
        // A LinkedHashSet keeps the items in first-seen order and drops duplicates.
        return new LinkedHashSet<>(Arrays.asList(items));
    }
}
