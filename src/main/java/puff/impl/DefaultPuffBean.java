/*
 * Upload bean that passes module, path, file type and options to PuffBean unchanged. Its extension
 * override returns whatever the superclass computes.
 */
package puff.impl;

import android.text.TextUtils;

import app.upload2.FileType;
import app.upload2.PuffBean;
import app.upload2.PuffOption;

public class DefaultPuffBean extends PuffBean {
    public DefaultPuffBean(String module, String path, FileType type, PuffOption option) {
        super(module, path, type, option);
    }

    @Override
    public String getExtension() {
        if (!TextUtils.isEmpty(null)) {
            return null;
        }
        return super.getExtension();
    }
}
