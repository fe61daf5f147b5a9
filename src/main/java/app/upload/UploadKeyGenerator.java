/*
 * Derives the storage key for a file from the upload bean registered under its file name, with a
 * per-session prefix in front.
 */
package app.upload;

import com.qiniu.android.storage.KeyGenerator;
import com.renvozo.mtuploader.bean.MtUploadBean;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import util.log.Logger2;

public class UploadKeyGenerator implements KeyGenerator {

    public String prefix;

    public Map<String, MtUploadBean> beanMap = new HashMap<>();

    public UploadKeyGenerator(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public String gen(final String fileName, final File file) {
        MtUploadBean bean = beanMap.get(fileName);
        // A file name without an entry in beanMap gives a null bean, and buildKey then throws
        // NullPointerException.
        String value = UploadKeyGenerator.buildKey(prefix,bean);
        Logger2.logDebug("UploadIdKeyGenerator", "keyGen :" + value);
        return value;
    }

    public static String buildKey(String prefix, MtUploadBean uploadBean) {
        // UploadUtils.recordUpload rebuilds keys with this method for both prefixes, so the layout
        // must stay in step there.
        return prefix + (uploadBean.getClientId() + uploadBean.getUploadKey() + uploadBean.getId());
    }

}
