/*
 * Pairs a client's Messenger with a queue of its pending upload beans; the queue reference is
 * final.
 */
package client;

import android.os.Messenger;

import com.renvozo.mtuploader.bean.MtUploadBean;

import java.util.LinkedList;

public class UploadClient {
    public Messenger messenger = null;

    public final LinkedList<MtUploadBean> uploadQueue = new LinkedList<>();

    public UploadClient(Messenger messenger) {
        this.messenger = messenger;
    }
}
