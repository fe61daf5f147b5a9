/*
 * Same as UploadSession's two-argument constructor but with a different key prefix, the second of
 * the two prefixes that UploadUtils.recordUpload clears.
 */
package app.upload;

import com.renvozo.mtuploader.bean.MtTokenItem;
import com.renvozo.mtuploader.bean.MtUploadBean;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import com.renvozo.account.util.CommonUtils;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

public class UploadTask extends UploadSession{

    public UploadTask(final MtUploadBean uploadBean, final MtTokenItem tokenItem){
        String tag = "meitu";
        // The implicit super() already created a generator with the session prefix; it is replaced
        // here before the configuration captures it.
        keyGenerator = new UploadKeyGenerator(tag);
        Configuration config = CommonUtils.buildUploadConfig(uploadBean, tokenItem,keyGenerator);
        uploader = new UploadManager(config);
        this.config = config;
    }

    public static final Map<String,WeakReference<UploadTask>> taskCache2 = new HashMap<>();

}
