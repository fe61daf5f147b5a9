/*
 * Starts MdidSdk identifier retrieval on process start and forwards changed identifiers to the SDK
 * reporter. onEvent, when allowed, creates the MdidInfo and launches GetDeviceThread. That thread
 * calls MdidSdkHelper.InitSdk with this object as the listener and records the returned code. The
 * SDK answers through OnSupport, which moves work off the main thread and passes the supplier to
 * handleSupplier. handleSupplier updates mdidInfo and calls sdk.reporter.accept only when
 * updateIds reports a change.
 */
package app.identifier;

import android.content.Context;
import android.os.Build;
import android.os.Looper;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.renvozo.library.analytics.base.content.PrivacyControl;

import app.observer.StringEventListener;
import app.observer.TimedEvent;
import analytics.migration.ChannelConfigUtils;
import sdk.library.stats.base.core.thread.TaskExecutor;
import analytics.context.SdkContext;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;

/**
 * 入口类
 *
 */
public class MdidTrigger implements IIdentifierListener, StringEventListener {

    /**
     * Created in onEvent before the thread starts, because both the thread and handleSupplier
     * dereference it. Once set, it also blocks any later start.
     */
    public MdidInfo mdidInfo;
    /**
     * Set by GetDeviceThread's constructor and cleared when its run ends or its start fails.
     */
    public GetDeviceThread mGetDeviceThread;
    public SdkContext sdk;

    /**
     * 设置OAID相关信息
     *
     * @param supported 结果
     * @param idSupplier OAID 等对象
     */
    @Override
    public void OnSupport(boolean supported, IdSupplier idSupplier) {
        if (supported) {
            if (idSupplier == null) {
                return;
            }
            // 主线程回调时切换到后台任务处理
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        handleSupplier(idSupplier);
                    }
                });
            } else {
                handleSupplier(idSupplier);
            }
        } else {
            TeemoLog.logWarn("MdIdTrigger", "OnSupport ->" + "MdidSdk not supported");
        }
    }

    public final void handleSupplier(IdSupplier idSupplier) {
        if (idSupplier == null) {
            return;
        }
        try {
            // Reports only when updateIds returns true, so a callback with unchanged ids sends
            // nothing. A missing sdk or reporter also skips the report.
            if (mdidInfo.updateIds(idSupplier) && sdk != null && sdk.reporter != null) {
                sdk.reporter.accept(mdidInfo);
            }
        } catch (Exception e) {
            TeemoLog.logFailure("MdIdTrigger", "", e);
        }
    }

    /**
     * 应用进程开启
     */
    @Override
    public void onEvent(TimedEvent<String> event) {
        boolean teemo = ChannelConfigUtils.checkTeemoContext("MdIdTrigger",
                "onProcessStart");
        if (!teemo) {
            return;
        }

        // Kept in the field because handleSupplier later reads sdk.reporter from it.
        sdk = SdkContext.getInstance();
        //是否允许获取OAID信息
        if (sdk != null && sdk.checkPrivacy(PrivacyControl.C_MSA_IDS)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //已经存在数据
            if (mdidInfo != null) {
                return;
            }
            // Retrieval also needs the privacy check, API 29 (the Q check above) and the
            // debuggable flag. If any fails, mdidInfo stays null and a later process-start event
            // can try again.
            if (sdk != null && sdk.debuggable) {
                mdidInfo = new MdidInfo(sdk);
                //启动获取OAID线程
                startGetDeviceThread(sdk.appContext);
            }
        }
    }

    private void startGetDeviceThread(Context ctx) {
        mGetDeviceThread = new GetDeviceThread(ctx, System.currentTimeMillis());
        TeemoLog.logDebug("MdIdTrigger", "startGetDeviceThread -> " + "start ");
        try {
            mGetDeviceThread.start();
        } catch (Exception e) {
            TeemoLog.logError("MdIdTrigger", "thread start failure!", e);
            mGetDeviceThread = null;
        }
    }

    public class GetDeviceThread extends Thread {
        public Context context;
        public long startTime;

        public GetDeviceThread(Context context, long startTime) {
            mGetDeviceThread = this;
            this.startTime = startTime;
            this.context = context;
            setName("Teemo_Mdid_GetDeviceThread");
            // NORM_PRIORITY - 1 is 4, one step below normal threads.
            setPriority(Thread.NORM_PRIORITY - 1);
        }

        @Override
        public void run() {
            try {
                try {
                    int code = MdidSdkHelper.InitSdk(context, true, MdidTrigger.this);
                    // Milliseconds from the timestamp taken in startGetDeviceThread to InitSdk's
                    // return.
                    long offsetTime = System.currentTimeMillis() - startTime;
                    mdidInfo.logErrorCode(code);
                    TeemoLog.logDebug("MdIdTrigger", "OnDirectCallCode ->" + "ErrorCode = " + code
                            + "# offset = " + offsetTime);
                } catch (Exception e) {
                    TeemoLog.logError("MdIdTrigger", "", e);
                }
            } finally {
                // Cleared in finally, so the field is reset even when InitSdk throws.
                mGetDeviceThread = null;
            }
        }
    }
}
