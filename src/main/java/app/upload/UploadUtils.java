/*
 * Keeps the shared list of uploads waiting for cancellation, plus a lazily created file recorder
 * for resumable upload records in the app's files directory.
 */
package app.upload;

import com.qiniu.android.storage.Recorder;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.renvozo.mtuploader.bean.MtUploadBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.support.context.AppContext2;
import util.log.Logger2;

public class UploadUtils {

    public static final Object pendingLock = new Object();
    /**
     * Guarded by pendingLock; removal matches entries through MtUploadBean.equals.
     */
    public static final List<MtUploadBean> pendingUploads = new ArrayList<>();

    // ================ 上传记录文件缓存 及相关操作 ===========================
    public static final Object recorderLock = new Object();
    public static volatile Recorder recorder;


    /**
     * Double-checked creation under recorderLock; if FileRecorder throws, the error is logged,
     * recorder stays null and the next call tries again.
     */
    public static Recorder getRecorder(){
        if (recorder == null){
            synchronized (recorderLock){
                if (recorder == null){
                    try {
                        String recorderDir = AppContext2.context.getFilesDir()
                                + "/QiniuAndroid";
                        Logger2.logDebug("MtUploadUtils", "recorderDir:" + recorderDir);
                        recorder = new FileRecorder(recorderDir);
                    } catch (IOException e) {
                        Logger2.logError("MtUploadUtils",e);
                    }
                }
            }
        }
        return recorder;
    }

    /**
     * Deletes the bean's saved records under both key prefixes so a later upload starts fresh;
     * does nothing if no recorder can be created.
     */
    public static void recordUpload(MtUploadBean uploadBean) {
        if (recorder == null){
            getRecorder();
        }
        if (recorder != null){
            String key = UploadKeyGenerator.buildKey("qiniu",uploadBean);
            recorder.del(key);
            key = UploadKeyGenerator.buildKey("meitu",uploadBean);
            recorder.del(key);
        }
    }

    /**
     * Returns true only when the bean was in the list and has now been removed; an empty list
     * returns false without calling remove.
     */
    public static boolean removePending(MtUploadBean uploadBean) {
        boolean cancelled = false;
        synchronized (pendingLock) {
            if (!pendingUploads.isEmpty()) {
                cancelled = pendingUploads.remove(uploadBean);
            }
        }
        return cancelled;
    }
}
