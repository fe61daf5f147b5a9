/*
 * Holds the device identifiers obtained through MdidSdk (OAID, VAID, AAID) together with the
 * InitSdk result code. updateIds copies fresh values from an IdSupplier into the inherited fields
 * and persists each non-empty value that differs from storage. It reports whether anything
 * changed, and the caller uses that flag to decide whether to report. logErrorCode records and
 * logs the code.
 */
package app.identifier;

import android.text.TextUtils;

import com.bun.supplier.IdSupplier;

import app.model.OaIdEvent;
import app.storage2.PrefKey;
import app.storage2.StorageManager;
import analytics.context.SdkContext;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;

/**
 * OAID等OAID信息类
 *
 */
public class MdidInfo extends OaIdEvent {


    /**
     * Stays -1 until logErrorCode runs, so toString shows -1 while InitSdk has not returned.
     */
    public int errorCode = -1;

    public MdidInfo(SdkContext context) {
        super(context);
    }


    public void logErrorCode(int code) {
        errorCode = code;
        // MdidSdkHelper.InitSdk 的返回码
        if (errorCode == 1008612) {
            TeemoLog.logDebug("MdidInfo", "OnDirectCallCode ->" + "ErrorCode = " + errorCode + "# 不支持设备");
        } else if (errorCode == 1008613) {
            TeemoLog.logDebug("MdidInfo", "OnDirectCallCode ->" + "ErrorCode = " + errorCode + "# 加载配置文件出错");
        } else if (errorCode == 1008611) {
            TeemoLog.logDebug("MdidInfo", "OnDirectCallCode ->" + "ErrorCode = " + errorCode + "# 不支持的设备厂商");
        } else if (errorCode == 1008614) {
            TeemoLog.logDebug("MdidInfo", "OnDirectCallCode ->" + "ErrorCode = " + errorCode + "# 获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
        } else if (errorCode == 1008615) {
            TeemoLog.logDebug("MdidInfo", "OnDirectCallCode ->" + "ErrorCode = " + errorCode + "# 反射调用出错");
        }
    }

    /**
     * @param supplier OAID 等信息的提供者
     *
     * @return 是否发生变化
     */
    public boolean updateIds(IdSupplier supplier) {
        // changed accumulates across the three ids, so it is true if any one differs from the
        // value held before the call. For example, the same OAID with a new VAID returns true.
        boolean changed = false;
        try {
            // An unsupported supplier leaves all fields untouched and returns false.
            if (supplier.isSupported()) {
                TeemoLog.logInfo("MdidInfo", "OnSupport ->" + "MdidSdk supported!");
                StorageManager storage = SdkContext.getInstance().storage;

                String newOaid = supplier.getOAID();
                changed = !TextUtils.equals(newOaid, oaid);
                oaid = newOaid;
                // Storage is written only for a non-empty value that differs from the stored one,
                // so repeated identical results cause no writes. The field itself is updated
                // regardless.
                if (!oaid.isEmpty() && !oaid.equals(storage.get(PrefKey.deviceIdOaid))) {
                    TeemoLog.logInfo("MdidInfo", "OnSupport ->" + "MdidSdk OAID = " + oaid);
                    storage.put(PrefKey.deviceIdOaid, oaid);
                }

                String newVaid = supplier.getVAID();
                changed = changed || !TextUtils.equals(vaid, newVaid);
                vaid = newVaid;
                if (!vaid.isEmpty() && !vaid.equals(storage.get(PrefKey.deviceIdVaid))) {
                    TeemoLog.logInfo("MdidInfo", "OnSupport ->" + "MdidSdk VAID = " + vaid);
                    storage.put(PrefKey.deviceIdVaid, vaid);
                }

                String newAaid = supplier.getAAID();
                changed = changed || !TextUtils.equals(aaid, newAaid);
                aaid = newAaid;
                if (!aaid.isEmpty() && !aaid.equals(storage.get(PrefKey.deviceIdAaid))) {
                    TeemoLog.logInfo("MdidInfo", "OnSupport ->" + "MdidSdk AAID = " + aaid);
                    storage.put(PrefKey.deviceIdAaid, aaid);
                }
            } else {
                TeemoLog.logDebug("MdidInfo", "OnSupport ->" + "MdidSdk Not supported!");
            }
        } catch (Exception e) {
            // An exception stops the update where it happened, and the method returns whatever
            // changed had accumulated by then.
            TeemoLog.logError("MdidInfo", "", e);
        }
        return changed;
    }


    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("MdidInfo{");
        builder.append("mOaid='");
        builder.append(oaid);
        builder.append('\'');
        builder.append(", mVaid='");
        builder.append(vaid);
        builder.append('\'');
        builder.append(", mAaid='");
        builder.append(aaid);
        builder.append('\'');
        builder.append(", errorCode=");
        builder.append(errorCode);
        builder.append('}');
        return builder.toString();
    }
}
