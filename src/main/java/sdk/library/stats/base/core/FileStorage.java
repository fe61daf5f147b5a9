/*
 * Wraps one file on disk that can be written, read back as UTF-8 text, or overwritten from another
 * FileStorage, while remembering the file's last-modified time. Each write or copy refreshes that
 * time. As a result, reloadTask, which a FileWatcher posts on file events, reloads only on changes
 * this instance did not record. A reload goes through the listener field, which must be set to a
 * ReadOnlyStorage before any reload takes effect.
 */
package sdk.library.stats.base.core;

import android.os.FileObserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import app.storage2.AbstractStorage;
import app.storage2.ReadOnlyStorage;
import account.sdk.util.AccountSdkUtils;

/**
 * 文件存储，文件内容变化后由 {@link #reloadTask} 通知监听者重新加载
 */
public class FileStorage {
    public final File file;
    public final Runnable reloadTask;

    public interface ReloadListener {

    }

    public ReloadListener listener;
    public FileObserver observer;
    public long lastModified;

    /**
     * Creates missing parent folders and an empty file. Failures are only logged, so the object is
     * still built around a file that may not exist.
     */
    public FileStorage(File root, String fileName) {
        File file = new File(root, fileName);
        if (!file.exists()) {
            File folder = file.getParentFile();
            if (!folder.exists()) {
                if (!folder.mkdirs()) {
                    TeemoLog.error("FileHelper","Failed mkdirs:" + folder.getAbsolutePath());
                }
            }

            try {
                if (!file.createNewFile()) {
                    TeemoLog.error("FileHelper","Failed createNewFile:" + file.getAbsolutePath());
                }
            } catch (IOException e) {
                TeemoLog.errorFormatted("FileHelper","Failed createNewFile io error:%s %s", file.getAbsolutePath(), e.getMessage());
            }
        }
        this.file = file;
        // Baseline time that reloadTask compares against; every write or copy moves it forward.
        lastModified = file.lastModified();
        reloadTask = new Runnable() {
            @Override
            public void run() {
                // With no listener the task does nothing and keeps the old time, so a later run
                // after a listener is set still sees the change.
                if (null != listener) {
                    if (file.lastModified() != lastModified) {
                        lastModified = file.lastModified();

                        TeemoLog.info("SubProcessStorage", "Start reload on file changed:" + getFilePath());
                        // The listener must be a ReadOnlyStorage because of this cast; its load()
                        // is then called on this thread.
                        final AbstractStorage loader = (ReadOnlyStorage) listener;
                        loader.load();
                    }
                }
            }
        };
    }

    public void write(CharSequence text) throws IOException {
        FileOutputStream stream = null;
        try {
            // Append is off, so each write replaces the whole file content.
            stream = new FileOutputStream(file, false);
            OutputStreamWriter writer = new OutputStreamWriter(stream,
                    "UTF-8");
            try {
                writer.append(text);
            } finally {
                AccountSdkUtils.closeQuietly(writer);
            }
        } finally {
            // Runs even when writing fails, so a partial write still counts as this instance's own
            // change and reloadTask will not reload it.
            lastModified = file.lastModified();
        }
    }

    public String read() throws IOException {
        FileInputStream stream = new FileInputStream(file);
        InputStreamReader reader = new InputStreamReader(stream,
                "UTF-8");
        try {
            // Reads in 4096-char chunks until end of stream; an empty file yields an empty string.
            char[] buffer = new char[4096];
            StringBuilder builder = new StringBuilder();
            int count;
            while ((count = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, count);
            }
            return builder.toString();
        } finally {
            AccountSdkUtils.closeQuietly(reader);
        }
    }

    public void copyFrom(FileStorage rightFile) throws IOException {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(rightFile.file);
            // Truncates this file before copying raw bytes in 8192-byte chunks, with no charset
            // conversion.
            outputStream = new FileOutputStream(file);
            final byte[] buffer = new byte[8192];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
            }
            // Updated only when the copy completes; if it throws, the old time stays and the
            // change can still trigger a reload.
            lastModified = file.lastModified();
        } finally {
            AccountSdkUtils.closeQuietly(inputStream, outputStream);
        }
    }

    public String getFilePath() {
        return file.getAbsolutePath();
    }
}
