/*
 * Static helpers for payment events, toasts, upload-block storage, media tracks, error codes and
 * FFmpeg commands. postEvent stamps pay results with state, reports them to analytics and posts
 * each event on the default EventBus. showToast relies on the shared handler and toast that
 * initHandler must set up first. The Block-table methods read and write upload block rows keyed by
 * recordKey through the PuffDbHelper instance, and each is synchronized on the class so they run
 * one at a time. compressVideo and composeVideo build FFmpeg argument lists in a CmdList and hand
 * them to executeCmd, which runs them through FFmpegCmd.exec.
 */
package pay;

import Jni.FFmpegCmd;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.renvozo.pay.event.BaseBusEvent;
import com.renvozo.pay.event.PayResultEvent;
import com.renvozo.puff.error.FileSizeException;
import com.renvozo.puff.uploader.library.error.CancelledException;
import com.renvozo.videoeditor.videoHandle.CmdList;

import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import app.common.util.text.StringBuilders;
import pay.analytics.PayAnalytics;
import app.state.PayState;
import app.state.PayState2;
import pay.sdk.support.Logger2;
import pay.sdk.support.ToastHandler;
import pay.sdk.support.ToastRunnable;
import app.upload.block.BlockInfo;
import token.store.PuffDbHelper;
import video.command.CommandBase;
import video.command.CommandConfig;
import video.command.DelegatingProgressListener;
import video.command.ProgressListener;
import video.command.VideoCommand;

public final class AppUtils {

    /**
     * Main-looper ToastHandler set by initHandler. It is null until then, and showToast drops
     * every message while it is null. It is volatile so a value written on one thread is seen by
     * the others.
     */
    public static volatile Handler handler;

    /**
     * Assigned by initHandler only when that call runs on the main thread. Otherwise initHandler
     * posts a ToastRunnable to the handler and leaves this field as it was.
     */
    public static volatile Toast toast;

    /**
     * Pay results are stamped and tracked first, then every event gets a caller string and is
     * posted. A reset of PayState.status to -1 means each stored status is delivered with at most
     * one PayResultEvent.
     */
    public static void postEvent(BaseBusEvent event) {
        String caller = "";
        if (event instanceof PayResultEvent) {
            PayResultEvent payResultEvent = (PayResultEvent) event;
            // payFinish is the inverse of the PayState2.enabled flag at the moment of posting.
            payResultEvent.setPayFinish(!PayState2.enabled);
            payResultEvent.setPayActionState(PayState.status);
            // This reset must follow setPayActionState, or the event would carry -1 instead of the
            // stored status.
            PayState.status = -1;
            int type = payResultEvent.getType();
            String message = payResultEvent.getMessage();
            int subType = payResultEvent.getSubType();
            int payActionState = payResultEvent.getPayActionState();
            // Every value is a String except payInfo, which is whatever PayAnalytics.orderInfo
            // holds. The map is created with capacity 8 and holds five entries.
            HashMap eventMap = new HashMap<>(8);
            eventMap.put("err_msg", message);
            eventMap.put("err_type", "" + type);
            eventMap.put("err_subtype", "" + subType);
            eventMap.put("payInfo", PayAnalytics.orderInfo);
            eventMap.put("payActionState", "" + payActionState);
            PayAnalytics.trackEvent("mtpay_pay_result", eventMap);
        }
        try {
            // Frame 3 of the current stack is taken as the caller. With four or fewer frames, or
            // if reading the stack throws, caller stays an empty string.
            StackTraceElement[] stackTraces = Thread.currentThread().getStackTrace();
            if (stackTraces != null && stackTraces.length > 3) {
                caller = stackTraces[3].toString();
            }
        } catch (Exception e) {
        }
        event.setCaller(caller);
        // The log string is built only when Logger2 debugging is on, so the concatenation costs
        // nothing otherwise.
        if (Logger2.enabled) {
            Logger2.debug(StringBuilders.start("postEvent: ").append(event.toString()).append(", caller: ").append(caller).toString());
        }
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }

    /**
     * Empty or null text is ignored. On the main thread with toast still null, the text goes
     * through the handler branch instead of being lost.
     */
    public static void showToast(CharSequence message) {
        if (TextUtils.isEmpty(message) || handler == null) {
            return;
        }

        // Only the main thread touches toast directly. Other threads hand the text to the
        // main-looper handler as a LENGTH_SHORT message.
        if (Looper.myLooper() == Looper.getMainLooper() && toast != null) {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        } else {
            if (!TextUtils.isEmpty(message) && handler != null) {
                Message msg = Message.obtain();
                msg.obj = message;
                // what carries the LENGTH_SHORT duration and obj carries the text for ToastHandler
                // to use on the main thread.
                msg.what = Toast.LENGTH_SHORT;
                handler.sendMessage(msg);
            }

        }


    }

    /**
     * Removes every Block row whose recordKey matches. The key is passed as a bind argument rather
     * than spliced into the SQL.
     */
    public static synchronized void deleteBlocks(Context context, String recordKey) {
        SQLiteOpenHelper dbHelper = PuffDbHelper.getInstance(context, null);
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("delete from Block where recordKey = ? ",
                new String[]{recordKey});
    }

    /**
     * Removes the same rows as deleteBlocks, but uses SQLiteDatabase.delete and closes the
     * database in finally even if the delete throws.
     */
    public static synchronized void deleteBlockRecords(Context context, String recordKey) {
        SQLiteOpenHelper dbHelper = PuffDbHelper.getInstance(context, null);
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.delete("Block", "recordKey = ?", new String[]{recordKey});
        } finally {
            db.close();
        }
    }

    /**
     * Returns null when the lower-cased name starts with any listed prefix, or when the
     * lower-cased device string contains it. Otherwise the name is returned with its original
     * casing. For example, name "Pixel" with device "pixel_5" gives null, because "pixel_5"
     * contains "pixel". An empty name also gives null, because every string contains "". A null
     * name or device throws NullPointerException.
     */
    public static String sanitizeDeviceName(String name, String device) {
        String lowerName = name.toLowerCase(Locale.getDefault());

        if (lowerName.startsWith("unknown")) return null;
        if (lowerName.startsWith("alps")) return null;
        if (lowerName.startsWith("android")) return null;
        if (lowerName.startsWith("sprd")) return null;
        if (lowerName.startsWith("spreadtrum")) return null;
        if (lowerName.startsWith("rockchip")) return null;
        if (lowerName.startsWith("wondermedia")) return null;
        if (lowerName.startsWith("mtk")) return null;
        if (lowerName.startsWith("mt65")) return null;
        if (lowerName.startsWith("nvidia")) return null;
        if (lowerName.startsWith("brcm")) return null;
        if (lowerName.startsWith("marvell")) return null;

        if (device.toLowerCase(Locale.getDefault()).contains(lowerName)) return null;
        return name;
    }

    /**
     * Returns the index of the first track whose MIME starts with "video/", or -1 when none does.
     * It only reports the index and leaves the extractor's selected tracks unchanged, so the
     * caller must select it. A track format without a MIME string throws NullPointerException at
     * startsWith.
     */
    public static int selectVideoTrack(MediaExtractor extractor) {
        // Select the first video track we find, ignore the rest.
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/")) {
                Log.d("TrackUtils", "Extractor selected track " + i + " (" + mime + "): " + format);
                return i;
            }
        }

        return -1;
    }

    /**
     * Same scan as selectVideoTrack, matching the "audio/" prefix instead, and it also returns -1
     * when there is no audio track.
     */
    public static int selectAudioTrack(MediaExtractor extractor) {
        // Select the first audio track we find, ignore the rest.
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("audio/")) {
                Log.d("TrackUtils", "Extractor selected track " + i + " (" + mime + "): " + format);
                return i;
            }
        }

        return -1;
    }

    /**
     * Reads every Block row for recordKey in ascending blockIndex order and maps each row to a
     * BlockInfo. No match gives an empty list, not null. Column positions are looked up by name
     * for each row.
     */
    public static synchronized List<BlockInfo> queryBlocks(Context context, String recordKey) {
        List<BlockInfo> blockInfos = new ArrayList<>();
        SQLiteOpenHelper dbHelper = PuffDbHelper.getInstance(context, null);
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from Block where recordKey = ? order by blockIndex asc ",
                    new String[]{recordKey});
            while (cursor.moveToNext()) {
                BlockInfo info = new BlockInfo();
                int idx = cursor.getColumnIndex("blockIndex");
                int blockIndex = cursor.getInt(idx);
                idx = cursor.getColumnIndex("offset");
                long offset = cursor.getLong(idx);
                idx = cursor.getColumnIndex("blockSize");
                long blockSize = cursor.getLong(idx);

                idx = cursor.getColumnIndex("uploadState");
                int uploadState = cursor.getInt(idx);

                idx = cursor.getColumnIndex("filePath");
                String filePath = cursor.getString(idx);

                idx = cursor.getColumnIndex("contexts");
                cursor.getString(idx);

                info.blockIndex = blockIndex;
                info.offset = offset;
                info.blockSize = blockSize;
                info.uploadState = uploadState;
                // The recordKey comes from the parameter, not the row; the WHERE clause guarantees
                // they are equal.
                info.recordKey = recordKey;
                info.filePath = filePath;

                blockInfos.add(info);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return blockInfos;
    }

    /**
     * Both objects are rebuilt when either is missing, so a missing toast also replaces an
     * existing handler. Off the main thread the Toast is not made here; a ToastRunnable is queued
     * at the front of the main queue instead.
     */
    public static void initHandler(Context context) {
        if (handler == null || toast == null) {
            // Binding to the main looper makes the messages sent from showToast run on the main
            // thread, whatever thread sent them.
            handler = new ToastHandler(Looper.getMainLooper(), context);
            if (Looper.myLooper() == Looper.getMainLooper()) {
                toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
            } else {
                handler.postAtFrontOfQueue(new ToastRunnable(context));
            }
        }
    }

    /**
     * Inserts one Block row from six BlockInfo fields. The contexts column that queryBlocks looks
     * up is not written here.
     */
    public static synchronized void insertBlock(Context context, BlockInfo blockInfo) {
        SQLiteOpenHelper dbHelper = PuffDbHelper.getInstance(context, null);
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("blockIndex", Integer.valueOf(blockInfo.blockIndex));
            values.put("blockSize", Long.valueOf(blockInfo.blockSize));
            values.put("filePath", blockInfo.filePath);
            values.put("uploadState", Integer.valueOf(blockInfo.uploadState));
            values.put("offset", Long.valueOf(blockInfo.offset));
            values.put("recordKey", blockInfo.recordKey);

            db.insert("Block", null, values);
        } finally {
            db.close();
        }

    }

    /**
     * -1 counts as a network error too; it is the code toErrorCode gives for
     * FileNotFoundException.
     */
    public static boolean isNetworkErrorCode(int errorCode) {
        switch (errorCode) {
            case -1:
            case -1003://Unable to resolve host
            case -1004://Could not connect to host
            case -1001://Timeout
            case -1005://Network connection lost
                return true;
            default:
                return false;
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        // A null or empty permission name returns false without asking the Context.
        if (TextUtils.isEmpty(permission)) return false;

        int permissionState = context.checkSelfPermission(permission);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Throws NullPointerException with the given message for null or an empty String. Other types
     * are only checked for null, so an empty list passes. Returns obj so the call can be used
     * inline.
     */
    public static <T> T requireNotEmpty(T obj, String message) {
        if (obj == null || (obj instanceof String && TextUtils.isEmpty((CharSequence) obj))) {
            throw new NullPointerException(message);
        }
        return obj;
    }

    /**
     * Finds the row by recordKey and blockIndex (bound as a String) and rewrites uploadState.
     * blockIndex is written back with the value it matched, so only uploadState changes. Offset,
     * size and path stay as they were.
     */
    public static synchronized void updateBlock(Context context, BlockInfo info) {
        SQLiteOpenHelper dbHelper = PuffDbHelper.getInstance(context, null);
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("uploadState", Integer.valueOf(info.uploadState));
            values.put("blockIndex", Integer.valueOf(info.blockIndex));

            db.update("Block", values,
                    "recordKey = ? and blockIndex = ?",
                    new String[]{info.recordKey, String.valueOf(info.blockIndex)});
        } finally {
            db.close();
        }
    }

    /**
     * The checks run in order and the first match wins: cancelled gives -2, unknown host -1003,
     * "Broken pipe" -1005, timeout -1001, connect failure -1004, missing file -1 and
     * FileSizeException -20005. Anything else gives -999. Because the message test comes before
     * the timeout test, a SocketTimeoutException whose message starts with "Broken pipe" yields
     * -1005. A null throwable throws NullPointerException.
     */
    public static int toErrorCode(Throwable throwable) {

        String message = throwable.getMessage();
        if (throwable instanceof CancelledException) {
            return -2;
        }
        if (throwable instanceof UnknownHostException) {
            return -1003;
        }

        // indexOf(...) == 0 requires the message to begin with the phrase, not merely contain it.
        if (message != null && message.indexOf("Broken pipe") == 0) {
            return -1005;
        }

        if (throwable instanceof SocketTimeoutException) {
            return -1001;
        }

        if (throwable instanceof ConnectException) {
            return -1004;
        }

        if (throwable instanceof FileNotFoundException) {
            return -1;
        }

        if (throwable instanceof FileSizeException) {
            return -20005;
        }
        return -999;
    }

    /**
     * Copies the list into an array, logs it tab-joined, and runs it with the caller's duration
     * value. The listener is wrapped in a DelegatingProgressListener before it reaches FFmpegCmd.
     */
    public static void executeCmd(CmdList cmdList, long duration, ProgressListener listener){
        String[] cmd = new String[cmdList.size()];
        cmdList.toArray(cmd);

        StringBuilder builder = new StringBuilder();
        for (String s : cmd) {
            builder.append("\t");
            builder.append(s);
        }
        Log.v("VideoEditorCmd", "cmd:" + builder.toString());
        FFmpegCmd.exec(cmd, duration, new DelegatingProgressListener(listener));
    }

    /**@param config 配置*/
    public static void compressVideo(CommandConfig config, VideoCommand command, final ProgressListener listener) {
        // Returns early, without calling the listener, when the source or output path is empty,
        // when width or height is zero, or when the frame rate is not positive. Negative sizes
        // pass the check.
        final String inputPath = config.sourcePath;
        if (TextUtils.isEmpty(inputPath)) {
            return;
        }
        //目标输出路径
        final String outputPath = command.inputPath;
        if (TextUtils.isEmpty(outputPath)) {
            return;
        }

        final int targetWidth = command.aspectWidth;
        final int targetHeight = command.aspectHeight;
        if(targetWidth == 0 || targetHeight == 0){
            return;
        }
        int rate = command.frameRate;

        if (rate <= 0) {
            return;
        }

        CmdList cmdList = new CmdList();
        cmdList.append("ffmpeg");
        /*input file path*/
        cmdList.append("-i").append(inputPath);
        // Width and height are joined with "*"; for example, 640 and 360 give "640*360".
        cmdList.append("-s").append(targetWidth + "*" + targetHeight);
        cmdList.append("-b").append("500k"); // Bitrate of the output video

        cmdList.append("-r").append(rate);//re-set fps, r == frame rates
        cmdList.append("-ac").append(1); // Number of audio channels
        cmdList.append("-ar").append(44100); // Audio rate
        cmdList.append("-ab").append("64k"); // Bitrate of the output audio
        cmdList.append("-c:v").append("libx264"); // Video codec
        // -y tells FFmpeg to overwrite an existing output file without asking.
        cmdList.append("-y");
        cmdList.append(outputPath);
        // config.duration (seconds) is scaled by 1000, truncated to long, then scaled by 1000 again.
        // For example, 2.5 gives 2500 and then 2,500,000, while 2.0005 truncates to 2000 first and
        // gives 2,000,000.
        executeCmd(cmdList,(long) (config.duration * 1000.0F) *1000L, listener);
    }

    /**
     * Builds one FFmpeg command that optionally trims the main input, scales it, and with filter
     * entries overlays extra inputs onto it in a chain. It then adds frame-rate and preset
     * options, ends with command.inputPath as the output, and runs it with the same duration
     * scaling as compressVideo.
     */
    public static void composeVideo(CommandConfig config, VideoCommand command, final ProgressListener listener){
        ArrayList<CommandBase> mediaSources = config.filters;
        CmdList cmd = new CmdList();
        cmd.append("ffmpeg").append("-y");
        boolean needFilter = false;
        // Placed before -i, -ss and -t apply to the main input as the seek start and read length.
        if(config.trimmed){
            cmd.append("-ss").append(config.startTime).append("-t").append(config.duration).append("-accurate_seek");
        }
        cmd.append("-i").append(config.sourcePath);//主视频
        if(mediaSources.size() > 0){
            for(int i = 0; i < mediaSources.size(); i++){
                // A null entry in filters throws NullPointerException here, before any command
                // runs.
                Objects.requireNonNull(mediaSources.get(i));
                cmd.append("-i").append((String) null);
            }
            cmd.append("-filter_complex");
            StringBuilder sb = new StringBuilder();
            // A zero width or height becomes FFmpeg's iw or ih, and setdar is added only when the
            // width is nonzero. For example, width 0 and height 0 give "[0:v]scale=iw:ih[outv0];".
            sb.append("[0:v]").append("").append("scale=")
                    .append(command.aspectWidth == 0 ? "iw" : command.aspectWidth).append(":")
                    .append(command.aspectHeight == 0 ? "ih" : command.aspectHeight)
                    .append(command.aspectWidth == 0 ? "" : StringBuilders.start(",setdar=").append(command.aspectRatio()).toString()).append("[outv0];");
            for(int i = 0; i < mediaSources.size(); i++){
                Objects.requireNonNull(mediaSources.get(i));
                sb.append("[").append(i + 1).append(":0]").append("").append("scale=")
                        .append(0.0F).append(":").append(0.0F)
                        .append("[").append("outv").append((i + 1)).append("];");
            }
            // The overlays are chained through outo labels. With two sources, the first reads
            // [outv0][outv1] and writes [outo0], and the second reads [outo0][outv2].
            for(int i = 0; i < mediaSources.size(); i++){
                if(i == 0){
                    sb.append("[outv").append(i);
                } else {
                    sb.append("[outo").append(i - 1);
                }
                Objects.requireNonNull(mediaSources.get(i));
                sb.append("]").append("[outv").append((i + 1)).append("]")
                        .append("overlay=")
                        .append(0)
                        .append(":")
                        .append(0)
                        .append((String) null);

                // Only overlays before the last get an output label and semicolon, so the final
                // overlay ends the graph and becomes its output.
                if(i < mediaSources.size() - 1){
                    sb.append("[outo").append(i).append("];");
                }
            }
            cmd.append(sb.toString());
            needFilter = true;
        } else {
            StringBuilder sb = new StringBuilder();
            // Without filters a scale step is added only for a nonzero width, and the height is
            // used as given even when it is zero.
            if (command.aspectWidth != 0) {
                cmd.append("-filter_complex");
                sb.append("scale=").append(command.aspectWidth).append(":").append(command.aspectHeight).append(",setdar=").append(command.aspectRatio());
                needFilter = true;
            }
            // Nothing is appended when no scale was built, and in that case -filter_complex was
            // not appended either, so the option never lacks its value.
            if(!TextUtils.equals(sb.toString(), "")){
                cmd.append(sb.toString());
            }
        }

        if (!command.toFrameRateArgs().isEmpty()) {
            // The frame-rate string is trimmed and split on single spaces, so each token becomes
            // its own FFmpeg argument.
            cmd.addAll(java.util.Arrays.asList(command.toFrameRateArgs().trim().split(" ")));
        }
        // The superfast preset is added whenever a filter graph or frame-rate arguments are
        // present.
        if(needFilter || !command.toFrameRateArgs().isEmpty()){
            cmd.append("-preset").append("superfast");
        }

        cmd.append(command.inputPath);
        // The duration is config.duration even when trimming is on, scaled the same way as in
        // compressVideo.
        executeCmd(cmd, (long) (config.duration * 1000.0F) * 1000L, listener);
    }

    /**
     * Static Context slot for callers; the methods of AppUtils take their Context as a parameter
     * instead.
     */
    public static Context appContext;
}
