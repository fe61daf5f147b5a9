/*
 * Handles the upload library's completion of one file. On success it marks the bean's statistics
 * as finished, sends message 104 with the response JSON to the bean's messenger if one exists, and
 * calls finishUpload. On failure it passes the key, HTTP status and response text to onError. In
 * both cases the key is then removed from the owning session's key map.
 */
package app.upload;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.renvozo.mtuploader.MtUploadService;
import com.renvozo.mtuploader.MtUploadService$a;
import com.renvozo.mtuploader.bean.MtUploadBean;

import org.json.JSONObject;

import com.renvozo.account.util.CommonUtils;

public class UploadCompleteCallback implements com.qiniu.android.storage.UpCompletionHandler {
    public final UploadServiceRef serviceRef;
    public final String key;

    public final UploadSession owner;

    public UploadCompleteCallback(UploadSession owner, UploadServiceRef serviceRef, String key){
        this.owner = owner;
        this.serviceRef = serviceRef;
        this.key = key;
    }

    @Override
    public void complete(String s, com.qiniu.android.http.ResponseInfo info, JSONObject jsonObject) {
        if (info.isOK()) {
            String message = jsonObject.toString();
            // serviceRef must be an MtUploadService$a; any other UploadServiceRef fails here with
            // ClassCastException.
            MtUploadService$a serviceCallback = (MtUploadService$a) serviceRef;
            serviceCallback.val$a.getStatisticUploadBean().resultCode = 0;
            serviceCallback.val$a.getStatisticUploadBean().endTime = System.currentTimeMillis();
            serviceCallback.val$a.getStatisticUploadBean().progress = 100;
            MtUploadService service = serviceCallback.this$0;
            MtUploadBean bean = serviceCallback.val$a;
            Messenger messenger = service.getMessenger(bean);
            if (messenger != null) {
                try {
                    Message msg = Message.obtain(null, 104);
                    Bundle bundle = new Bundle();
                    service.fillBundle(bundle, bean);
                    bundle.putString("message", message);
                    bundle.putString("apmuploadinfo", CommonUtils.getApmUploadInfo(bean));
                    msg.setData(bundle);
                    messenger.send(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            service.finishUpload(bean);
        } else {
            ((MtUploadService$a) serviceRef).onError(key, info.statusCode, info.toString());
        }
        // Runs after both branches; s is the key the library passed to complete.
        owner.keyGenerator.beanMap.remove(s);
    }
}
