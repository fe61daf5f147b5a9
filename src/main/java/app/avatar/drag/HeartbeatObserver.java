/*
 * Starts polling for mask progress once the server returns a mask page id. It stores that id on
 * the view model's mask-list model and turns the returned interval from seconds into milliseconds.
 * It then reuses or creates a HeartbeatService backed by a MaskListLoader and schedules that
 * service's loop on the heartbeat thread's handler.
 */
package app.avatar.drag;

import android.os.Handler;

import com.renvozo.daactor.ui.drag.view.DaDragAvatarActivity;
import com.renvozo.daactor.ui.drag.view.MaskListLoader;
import com.renvozo.daactor.ui.drag.vm.DragAvatarViewModel;
import com.renvozo.dacommon.entity.DaDragMaskIdEntity;

import app.albedor.HeartbeatService;
import androidx.lifecycle.Observer;

public final class HeartbeatObserver implements Observer {

    public final DaDragAvatarActivity activity;

    public HeartbeatObserver(DaDragAvatarActivity activity){
        this.activity = activity;
    }

    @Override public final void onChanged(final Object data){
        final DaDragMaskIdEntity entity = (DaDragMaskIdEntity) data;
        ((DragAvatarViewModel) activity.getViewModel()).maskListModel.maskPageId = entity.getData_id();
        // The interval arrives in seconds, so 3 becomes 3000 ms here; this is the delay given to a
        // newly created service.
        activity.clickIntervalMillis = entity.getInterval() * 1000;
        // A running heartbeat is reused; a cancelled one has quit its thread, so a new one starts.
        HeartbeatService heartbeat = activity.taskHandle != null && activity.taskHandle.loop.running
                ? activity.taskHandle
                : new HeartbeatService(activity.clickIntervalMillis, new MaskListLoader(activity));
        activity.taskHandle = heartbeat;
        // 首次执行时启动心跳线程
        if (heartbeat.handler == null) {
            heartbeat.heartbeatThread.start();
            heartbeat.handler = new Handler(heartbeat.heartbeatThread.getLooper());
        }
        HeartbeatService.HeartbeatLoop task = heartbeat.loop;
        // The running flag keeps the loop from being posted twice when this observer fires again
        // while polling is active.
        if (!task.running) {
            task.running = true;
            Handler handler = heartbeat.handler;
            if (handler != null) {
                handler.postDelayed(task, heartbeat.intervalMillis);
            }
            com.blankj.utilcode.util.LogUtils.d("HeartbeatService executeHeartbeat.");
        }
    }

}
