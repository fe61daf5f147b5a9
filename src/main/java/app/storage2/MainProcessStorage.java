/*
 * Writable store that, after each normal save, copies the freshly written main file over an
 * optional backup file. The backup is skipped when none was given, and a failed copy is only
 * logged, leaving the main file already saved.
 */
package app.storage2;

import java.io.IOException;

import sdk.library.stats.base.core.FileStorage;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import com.renvozo.account.util.CommonUtils;

public class MainProcessStorage extends AbstractStorage implements StorageEditor {
    public final FileStorage backupFile;

    public MainProcessStorage(FileStorage file, FileStorage backupFile) {
        super(file);
        this.backupFile = backupFile;
    }

    /**
     * 初始化，设置并加载数据
     */
    @Override
    public void initialize() {
        super.initialize();
    }

    @Override
    public void save() {
        super.save();

        FileStorage target = backupFile;
        // backupFile is null when StorageManager finds no external directory, and for the global
        // store.
        if (target != null) {
            try {
                target.copyFrom(file);
            } catch (IOException ex) {
                TeemoLog.error("MainProcessStorage", CommonUtils.newBuilderWithString("Failed overlay to backup file:")
                        .append(target.getFilePath()).toString());
            }
        }
    }
}
