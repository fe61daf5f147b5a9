package com.renvozo.mtuploader;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.renvozo.mtuploader.bean.MtBusinessBean;
import com.renvozo.mtuploader.bean.MtTokenBean;
import com.renvozo.mtuploader.bean.MtUploadBean;

import app.lib.upload.model.TokenRecord;
import app.upload.TokenUtil;
import app.upload.UploadUtils;
import client.ClientRegistry;
import client.UploadClient;

/**
 * The upload service that clients bind to. A client registers its reply Messenger (message 101,
 * msg.replyTo, "clientId" in the data) and asks for uploads (message 102, the MtUploadBean under
 * "bean"). Each upload takes a cached token or asks the token server through TokenUtil, then goes
 * up through UploadSession/UploadTask; the client hears progress (103), success (104) and failure
 * (105, "code" and "message"), each with the upload's id, clientId and uploadKey.
 */
public class MtUploadService extends Service {

    public static GlobalConfig globalConfig = GlobalConfig.createDefault();

    public final ClientRegistry clientRegistry = new ClientRegistry();

    /**
     * Handled on the main thread, so registrations and upload requests are processed one at a
     * time.
     */
    public final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            // The class loader must be set before the bean is read, or the MtUploadBean Parcelable
            // cannot be unmarshalled.
            data.setClassLoader(MtUploadBean.class.getClassLoader());
            if (msg.what == 101) {
                // A client must register before it asks for uploads: earlier uploads are not
                // queued and get no replies.
                clientRegistry.clients.put(data.getString("clientId"), new UploadClient(msg.replyTo));
            } else if (msg.what == 102) {
                upload(data.getParcelable("bean"));
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    public void upload(MtUploadBean bean) {
        UploadClient client = clientRegistry.clients.get(bean.getClientId());
        if (client != null) {
            client.uploadQueue.add(bean);
        }
        // A fresh record for each upload; onError writes the result code into it.
        bean.setStatisticUploadBean(new TokenRecord());
        MtUploadService$a callback = new MtUploadService$a(this, bean);
        bean.setCallback(callback);
        MtTokenBean cached = TokenUtil.getTokenStore().loadToken(this, "token", bean);
        if (cached != null) {
            // errCode -1 with no message; onResult reads them only if the cached token has no
            // order.
            callback.onResult(-1, null, cached);
            return;
        }
        MtBusinessBean business = new MtBusinessBean(bean.getUploadKey(), bean.getFileType(), bean.getSuffix());
        // The retry callback gets the same arguments as the request and wraps the same
        // MtUploadService$a.
        TokenUtil.requestToken(this, bean.getRequestTokenBean(), bean, bean.getFileType(), bean.getSuffix(), business, 2,
                new TokenUtil.TokenRetryCallback(this, bean.getRequestTokenBean(), bean, bean.getFileType(),
                        bean.getSuffix(), business, 2, callback));
    }

    public Messenger getMessenger(MtUploadBean bean) {
        UploadClient client = clientRegistry.clients.get(bean.getClientId());
        return client == null ? null : client.messenger;
    }

    public void fillBundle(Bundle bundle, MtUploadBean bean) {
        bundle.putString("id", bean.getId());
        bundle.putString("clientId", bean.getClientId());
        bundle.putString("uploadKey", bean.getUploadKey());
    }

    /** Drops the upload from its client's queue and its resume record. */
    public void finishUpload(MtUploadBean bean) {
        // Recorded before the bean is dequeued, and even if its client has gone.
        UploadUtils.recordUpload(bean);
        UploadClient client = clientRegistry.clients.get(bean.getClientId());
        if (client != null) {
            client.uploadQueue.remove(bean);
        }
    }
}
