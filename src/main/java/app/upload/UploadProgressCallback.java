/*
 * Forwards one bean's upload progress to its messenger as message 103 and stores it in the bean's
 * statistics.
 */
package app.upload;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.renvozo.mtuploader.MtUploadService;
import com.renvozo.mtuploader.MtUploadService$a;
import com.renvozo.mtuploader.bean.MtUploadBean;

import util.log.Logger2;

public class UploadProgressCallback implements com.qiniu.android.storage.UpProgressHandler {
    public final UploadServiceRef serviceRef;
    public final String key;

    public UploadProgressCallback(UploadSession owner, UploadServiceRef serviceRef, String key){
        this.serviceRef = serviceRef;
        this.key = key;
    }

    @Override
    public void progress(String s, double percent) {
        // The fraction is scaled and truncated: 0.456 gives 45 and 1.0 gives 100.
        int progress = (int)(percent*100.0);
        // serviceRef must be an MtUploadService$a; the service and bean come from its this$0 and
        // val$a fields.
        MtUploadService$a serviceCallback = (MtUploadService$a) serviceRef;
        MtUploadService service = serviceCallback.this$0;
        MtUploadBean bean = serviceCallback.val$a;
        Logger2.logDebug("MtUploadService", "sendProgressCallback:" + progress);
        Messenger messenger = service.getMessenger(bean);
        if (messenger != null) {
            try {
                Message msg = Message.obtain(null, 103);
                Bundle bundle = new Bundle();
                service.fillBundle(bundle, bean);
                bundle.putInt("progress", progress);
                msg.setData(bundle);
                messenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Recorded even when no messenger is registered or the send fails.
        serviceCallback.val$a.getStatisticUploadBean().progress = progress;
    }
}
