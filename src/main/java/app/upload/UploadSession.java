/*
 * Holds one upload manager built for a bean and token item, plus the key generator whose map links
 * file names to beans. The no-argument constructor only creates the generator and leaves uploader
 * and config null. UploadTask uses that constructor through its implicit super call.
 */
package app.upload;

import com.renvozo.mtuploader.bean.MtTokenItem;
import com.renvozo.mtuploader.bean.MtUploadBean;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import com.renvozo.account.util.CommonUtils;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UploadManager;

public class UploadSession implements Cancellable {

    public volatile UploadManager uploader;
    public Configuration config;

    public UploadKeyGenerator keyGenerator;

    public UploadSession(){
        keyGenerator = new UploadKeyGenerator("qiniu");
    }

    public UploadSession(MtUploadBean uploadBean, MtTokenItem tokenItem){
        String tag = "qiniu";
        keyGenerator = new UploadKeyGenerator(tag);
        Configuration config = CommonUtils.buildUploadConfig(uploadBean, tokenItem, keyGenerator);
        uploader = new UploadManager(config);
        this.config = config;
    }

    /**
     * Upload cancellation signal for one bean, based on UploadUtils' pending list.
     */
    public class CancelChecker implements UpCancellationSignal {
        public MtUploadBean bean;

        public CancelChecker(MtUploadBean bean) {
            this.bean = bean;
        }

        @Override
        public boolean isCancelled() {
            // removePending also removes the bean, so a pending cancel is reported once and later
            // checks return false until the bean is added again.
            return UploadUtils.removePending(bean);
        }
    }

    public static final Map<String,WeakReference<UploadSession>> taskCache = new HashMap<>();

}
