/*
 * Base for JSON-file-backed key/value stores. load reads the file into an in-memory JsonParams.
 * The put methods change that copy and mark it dirty, and save writes it back whole. initialize
 * runs load once and then registers this idle handler with TaskExecutor.executor, so queueIdle can
 * persist pending changes. data stays null until load runs, so casts in put and save need
 * initialize first.
 */
package app.storage2;

import android.os.MessageQueue;

import java.io.IOException;

import sdk.library.stats.base.core.FileStorage;
import app.task.dispatch.Initializable;
import sdk.library.stats.base.core.thread.TaskExecutor;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import app.oaid.InfoWriter;
import app.oaid.JsonParams;
import com.renvozo.account.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractStorage implements StorageEditor, Initializable, MessageQueue.IdleHandler {
    public FileStorage file;
    public InfoWriter data;
    /**
     * Set by every put and cleared only after a successful write, so a failed save leaves it true
     * and the next idle pass tries again.
     */
    public boolean dirty = false;

    public AbstractStorage(FileStorage file) {
        this.file = file;
    }

    /**
     * 读取数据文件
     */
    public void load() {
        JSONObject json = null;
        try {
            json = new JSONObject(file.read());
            TeemoLog.info("JsonStorage", "Successful load json:" + file.getFilePath());
        } catch (IOException ioe) {
            TeemoLog.error("JsonStorage", "Failed read json file:" + file.getFilePath());
        } catch (JSONException jsone) {
            TeemoLog.error("JsonStorage", "Failed init json:" + file.getFilePath());
        } finally {
            // A read or parse failure leaves json null, so the store starts empty instead of
            // failing; after load, data is never null.
            if (json == null) {
                json = new JSONObject();
            }
        }
        // Assigned under the same lock that initialize uses for its isInitialized check.
        synchronized (this) {
            data = new JsonParams(json);
        }
    }

    /**
     * 初始化
     */
    @Override
    public void initialize() {
        synchronized (this) {
            if (isInitialized()) {
                TeemoLog.info("JsonStorage", "already init now!");
                return;
            }
        }
        load();
        TaskExecutor.executor.register(this);
    }

    /**
     * 保存全部数据
     *
     */
    public void save() {
        String value;
        FileStorage writer = file;
        // Each save bumps a stored counter: a stored 4 is written as 5, and a missing entry
        // becomes 1. It is put before serializing, so the new number lands in the file.
        long version = ((JsonParams) data).getLong("PREFS_VERSION", 0L) + 1L;
        ((JsonParams) data).putLong("PREFS_VERSION", version);
        value = ((JsonParams) data).toJsonObject().toString();
        TeemoLog.info("JsonStorage", "value ->" + value);
        try {
            writer.write(value);
            dirty = false;
            TeemoLog.debug("JsonStorage", "Successful save json:" + writer.getFilePath());
        } catch (IOException ex) {
            TeemoLog.error("JsonStorage", CommonUtils.newBuilderWithString("Failed save json:").append(writer.getFilePath()).toString());
        }
    }

    /*------------------------------------Override Middlewares------------------------------------*/

    @Override
    public StorageEditor putString(String key, String value) {
        ((JsonParams) data).putString(key, value);
        dirty = true;
        return this;
    }

    @Override
    public StorageEditor putBoolean(String key, boolean value) {
        ((JsonParams) data).putBoolean(key, value);
        dirty = true;
        return this;
    }

    @Override
    public StorageEditor putInt(String key, int value) {
        ((JsonParams) data).putInt(key, value);
        dirty = true;
        return this;
    }

    @Override
    public boolean queueIdle() {
        if (!dirty) {
            // Returning true from a MessageQueue.IdleHandler keeps it registered, so both branches
            // keep watching for later changes.
            return true;
        } else {
            save();
            return true;
        }
    }

    @Override
    public StorageEditor putLong(String key, long value) {
        ((JsonParams) data).putLong(key, value);
        dirty = true;
        return this;
    }

    @Override
    public boolean isInitialized() {
        // True once load has assigned data, even if the file was missing or unreadable.
        return data != null;
    }
}
