/*
 * Receives the result of a token request for one upload bean and turns it into a running upload or
 * into a failure message. onResult picks the provider named first in the token's order and builds
 * a session for it. It then stores the bean under the object key and hands the file to the
 * session's uploader, with progress, completion and cancel callbacks that carry this object back.
 * onError records the code and sends message 105 to the client's Messenger if one is registered,
 * then finishes the upload through the service.
 */
package com.renvozo.mtuploader;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.qiniu.android.storage.UploadOptions;
import com.renvozo.mtuploader.bean.MtTokenBean;
import com.renvozo.mtuploader.bean.MtTokenItem;
import com.renvozo.mtuploader.bean.MtUploadBean;

import app.upload.TokenUtil;
import app.upload.UploadCompleteCallback;
import app.upload.UploadProgressCallback;
import app.upload.UploadServiceRef;
import app.upload.UploadSession;
import app.upload.UploadTask;

/**
 * The token callback of one upload of MtUploadService (the callbacks know it by this name): with a
 * token it starts the upload on the provider first in the token's order, and it tells the client
 * of a failure.
 */
public class MtUploadService$a implements TokenUtil.TokenCallback, UploadServiceRef {

    public final MtUploadService this$0;

    public final MtUploadBean val$a;

    public MtUploadService$a(MtUploadService service, MtUploadBean bean) {
        this$0 = service;
        val$a = bean;
    }

    @Override
    public void onResult(int errCode, String errMsg, MtTokenBean tokenBean) {
        // A missing token or an empty order ends the upload through onError with the request's
        // code and message; the key is null because no object key exists yet.
        if (tokenBean == null || tokenBean.getOrder() == null || tokenBean.getOrder().isEmpty()) {
            onError(null, errCode, errMsg);
            return;
        }
        val$a.setTokenBean(tokenBean);
        // Only "mtyun" selects the mtyun token and an UploadTask; any other first entry, such as
        // "qiniu", uses the qiniu token and a plain UploadSession.
        boolean mtyun = "mtyun".equals(tokenBean.getOrder().get(0));
        MtTokenItem item = mtyun ? tokenBean.getMtyun() : tokenBean.getQiniu();
        UploadSession session = mtyun ? new UploadTask(val$a, item) : new UploadSession(val$a, item);
        val$a.setMtUploader(session);
        // The bean goes into the session's map under the item's key before put starts the upload.
        session.keyGenerator.beanMap.put(item.getKey(), val$a);
        UploadOptions options = new UploadOptions(null, null, false,
                new UploadProgressCallback(session, this, item.getKey()), session.new CancelChecker(val$a));
        session.uploader.put(val$a.getFile(), item.getKey(), item.getToken(),
                new UploadCompleteCallback(session, this, item.getKey()), options);
    }

    public void onError(String key, int code, String msg) {
        val$a.getStatisticUploadBean().resultCode = code;
        Messenger messenger = this$0.getMessenger(val$a);
        if (messenger != null) {
            Message message = Message.obtain(null, 105);
            Bundle bundle = new Bundle();
            this$0.fillBundle(bundle, val$a);
            bundle.putInt("code", code);
            bundle.putString("message", msg);
            message.setData(bundle);
            try {
                // A RemoteException is only printed, and the upload is still finished below.
                messenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Runs whether or not a client was reached, so the service's record and queue are updated
        // even when no message went out.
        this$0.finishUpload(val$a);
    }
}
