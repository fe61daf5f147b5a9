/*
 * Resolves the device OAID through one provider chosen from Build.MANUFACTURER in the static
 * initializer. getOaid checks the MSA privacy switch, then calls the provider's isSupported,
 * connect and getOaid in that order. It caches the value in the static oaid, writes changes to
 * storage and reports them to the sensitive sink on a background task. Service providers bind a
 * vendor AIDL service through IdServiceConnection and call it with a raw Parcel transaction via
 * IdServiceProxy; content-provider ones query a content URI; the reflection one calls a platform
 * class by name. getStoredOaid is a separate path that returns the stored or freshly fetched
 * advertising ID.
 */
package app.oaid;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.text.TextUtils;

import com.renvozo.library.analytics.base.content.PrivacyControl;
import sdk.library.stats.base.core.config.SdkConfig;
import sdk.library.stats.base.core.contract.Sink;
import app.model.OaIdEvent;
import sdk.library.stats.base.core.thread.TaskExecutor;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import app.storage2.PrefKey;
import app.storage2.StorageManager;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class OaIdManager {
    /**
     * Set once in the static initializer and null for any unmatched manufacturer; getOaid then
     * never reaches a provider and returns an empty string unless oaid was already set.
     */
    public static final IdProvider provider;
    /**
     * Process-wide cache: a non-empty value short-circuits getOaid, while an empty or null one
     * makes it ask the provider again.
     */
    public static String oaid = "";
    /**
     * Assigned from provider.connect only when isSupported returned true; a false or throwing
     * isSupported leaves the previous value in place.
     */
    public static boolean supported;

    /**
     * A null config or a null context returns the cached oaid without the privacy check. A denied
     * C_MSA_IDS switch returns an empty string even when a value is cached.
     */
    public static String getOaid(SdkConfig config) {
        if (config == null) {
            return oaid;
        } else {
            Context context = config.getContext();
            if (context == null) {
                return oaid;
            } else {
                // 先检查隐私开关
                if (!config.checkPrivacy(PrivacyControl.C_MSA_IDS)) {
                    return "";
                } else {
                    // Once a non-empty value is cached the provider is never touched again, so the
                    // connect wait is paid only until the first success.
                    if (!TextUtils.isEmpty(oaid)) {
                        return oaid;
                    } else {
                        Context providerContext = config.getContext();
                        if (provider != null && providerContext != null) {
                            // 如果检查是否支持 oaid，如果支持，就获取 oaid 并存储至 oaid 成员变量中
                            boolean available = false;
                            try {
                                // Any exception from the probe counts as unsupported.
                                available = provider.isSupported(providerContext);
                            } catch (Throwable e) {
                            }

                            if (available) {
                                // For service providers this blocks for up to 3 seconds while
                                // the service connects (see IdServiceConnection.connect), so
                                // getOaid should not run on the main thread.
                                supported = provider.connect(providerContext);
                            }
                        }

                        if (!supported) {
                            return "";
                        } else {
                            try {
                                // A null from the provider, such as ReflectionIdProvider's on
                                // failure, is stored and returned as null; the isEmpty check above
                                // then retries on the next call.
                                oaid = provider != null && supported ? provider.getOaid(context) : "";
                            } catch (Throwable e) {
                                oaid = "";
                            }

                            StorageManager storage = config.getStore();
                            if (storage != null) {
                                // 如果 oaid 与本地缓存的不相等，就用新的覆盖缓存
                                if (!TextUtils.equals(oaid, (CharSequence) storage.get(PrefKey.deviceIdOaid))) {
                                    TeemoLog.error("OaIdManagerUtils", "OnSupport ->OaIdManager oaid = " + oaid);
                                    storage.put(PrefKey.deviceIdOaid, oaid);
                                    Sink sink = config.getSensitive();
                                    if (sink != null) {
                                        // The OaIdEvent is built and delivered on TaskExecutor, so
                                        // the sink runs off the caller's thread.
                                        TaskExecutor.execute(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    sink.accept(new OaIdEvent(config));
                                                }
                                            }
                                        );
                                    }
                                }
                            }

                            return oaid;
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the advertising ID kept under PrefKey.deviceIdAdvertising. When none is stored it
     * fetches one with DeviceIdUtil.getAdvertisingId and stores it only if non-empty, so an empty
     * lookup is retried on the next call. A null config gives an empty string.
     */
    public static String getStoredOaid(SdkConfig config) {
        if (config == null) {
            return "";
        } else {
            String adid;
            StorageManager storage = config.getStore();
            adid = storage.get(PrefKey.deviceIdAdvertising);
            if (!TextUtils.isEmpty(adid)) {
                return adid;
            }

            if (TextUtils.isEmpty(adid)) {
                adid = storage.get(PrefKey.deviceIdAdvertising);
            }
            if (TextUtils.isEmpty(adid)) {
                adid = DeviceIdUtil.getAdvertisingId(config.getContext(), config);
            }

            if (!TextUtils.isEmpty(adid)) {
                storage.put(PrefKey.deviceIdAdvertising, adid);
            }

            return adid;
        }
    }

    static {
        IdProvider _provider = null;
        // realme oneplus 符合 OPPO 一样的 oaid 接口
        // 红米机也支持 使用 com.android.id.impl.IdProviderImpl 的方式去实现获取 oaid
        switch (Build.MANUFACTURER.toUpperCase()) {
            case "XIAOMI":
            case "REDMI":
            case "BLACKSHARK":
                _provider = new ReflectionIdProvider();
                break;
            case "REALME":
            case "OPPO":
            case "ONEPLUS":
                _provider = new OppoIdProvider();
                break;
            case "VIVO":
            case "IQOO":
                _provider = new VivoIdProvider();
                break;
            case "HUAWEI":
            case "HUA_WEI":
            case "HONOR":
                _provider = new HuaweiIdProvider();
                break;
            case "SAMSUNG":
                _provider = new SamsungIdProvider();
                break;
            case "MEIZU":
                _provider = new MeizuIdProvider();
                break;
            default:
                break;
        }

        provider = _provider;
    }
    // 小米 红米机也适用这个接口 com.android.id.impl.IdProviderImpl
    public static class ReflectionIdProvider implements IdProvider {
        /**
         * Static, so one value serves every instance and, once non-empty, lasts for the process.
         */
        public static String oaid;
        public Class providerClass = null;

        @Override
        @SuppressLint("PrivateApi")
        public boolean isSupported(Context context) {
            try {
                this.providerClass = Class.forName("com.android.id.impl.IdProviderImpl");
                return true;
            } catch (Throwable e) {
                return false;
            }
        }

        @Override
        public boolean connect(Context context) {
            return true;
        }

        @Override
        public String getOaid(Context context) {
            if (TextUtils.isEmpty(oaid)) {
                try {
                    // A null providerClass, a missing no-argument constructor or any reflective
                    // failure lands in the catch and yields null.
                    Object provider = this.providerClass.newInstance();
                    Method m = this.providerClass.getMethod("getOAID", new Class[]{Context.class});
                    Object value = m.invoke(provider, new Object[]{context});
                    // A null result stays null, so the isEmpty check above retries on the next
                    // call.
                    oaid = value != null ? String.valueOf(value) : null;
                } catch (Throwable e) {
                    oaid = null;
                }
            }
            return oaid;
        }
    }

    /**
     * Binds by explicit component with no action. The package, signature and extra getters stay
     * null, so queryId sends only the interface token.
     */
    public static class SamsungIdProvider extends ServiceIdProvider {
        public SamsungIdProvider() {
            super("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService", null, "com.samsung.android.deviceidservice.IDeviceIdService");
        }
    }

    /**
     * With no service class name, connect limits the intent to the package and resolves the
     * service by its action.
     */
    public static class HuaweiIdProvider extends ServiceIdProvider {
        public HuaweiIdProvider() {
            super("com.huawei.hwid", null, "com.uodis.opendevice.OPENIDS_SERVICE", "com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
        }
    }

    public static class VivoIdProvider extends ContentProviderIdProvider {
        public VivoIdProvider() {
            super("com.vivo.vms.IdProvider", "IdentifierId/OAID");
        }
    }

    public static class MeizuIdProvider extends ContentProviderIdProvider {
        public MeizuIdProvider() {
            super("com.meizu.flyme.openidsdk", "");
        }

        @Override
        public String getOaid(Context context) {
            // Set on each call; the array goes in as the fourth argument of the query in
            // ContentProviderIdProvider.getOaid.
            this.projection = new String[]{"oaid"};
            return super.getOaid(context);
        }

        @Override
        public boolean isSupported(Context context) {
            if (!super.isSupported(context)) {
                Uri uri = Uri.parse("content://com.meizu.flyme.openidsdk/");

                try {
                    ContentResolver resolver = context.getContentResolver();
                    String[] projection = new String[]{"support"};
                    Cursor cursor = resolver.query(uri, null, null, projection, null);
                    if (cursor == null) {
                        return false;
                    }

                    cursor.moveToFirst();
                    int index = cursor.getColumnIndex("value");
                    if (index < 0) {
                        supported = false;
                    } else {
                        String result = cursor.getString(index);
                        if (TextUtils.isEmpty(result)) {
                            return false;
                        }

                        // Example: a value of "0" sets supported true, while "1" sets it false.
                        supported = "0".equals(result);
                    }
                } catch (Throwable e) {
                    supported = false;
                    return false;
                }
            } else {
                supported = true;
            }

            this.checked = true;
            return supported;
        }
    }

    public static class OppoIdProvider extends ServiceIdProvider {
        public String packageName;
        public String signatureHash;

        /**
         * Uses both an explicit component and an action, and sends the app's own package name, its
         * signing hash and "OUID" in queryId.
         */
        public OppoIdProvider() {
            super("com.heytap.openid", "com.heytap.openid.IdentifyService", "action.com.heytap.openid.OPEN_ID_SERVICE", "com.heytap.openid.IOpenID");
        }

        @Override
        public String getPackageName(Context context) {
            // Cached after the first lookup; this is the calling app's package, not the service's.
            if (TextUtils.isEmpty(this.packageName)) {
                this.packageName = context.getPackageName();
            }

            return this.packageName;
        }

        @Override
        public String getExtraParam() {
            return "OUID";
        }

        @Override
        @SuppressLint("PackageManagerGetSignatures")
        public String getSignatureHash(Context context) {
            // Returns the SHA-1 of the first signing certificate, cached once non-empty. The
            // result stays null when there are no signatures or any step throws, and queryId then
            // leaves it out.
            if (TextUtils.isEmpty(this.signatureHash)) {
                try {
                    if (TextUtils.isEmpty(this.packageName)) {
                        this.packageName = context.getPackageName();
                    }

                    PackageManager pm = context.getPackageManager();
                    PackageInfo packageInfo = pm.getPackageInfo(this.packageName, PackageManager.GET_SIGNATURES);
                    Signature[] signatures = packageInfo.signatures;
                    if (signatures != null && signatures.length > 0) {
                        byte[] sha = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
                        StringBuilder builder = new StringBuilder();
                        byte[] bytes = sha;
                        int length = sha.length;

                        for (int index = 0; index < length; ++index) {
                            byte singleByte = bytes[index];
                            // 256 | (b & 255) forces a third hex digit so each byte gives exactly
                            // two after substring. Example: byte 0x0A gives 266, "10a", then "0a";
                            // byte -1 gives 511, "1ff", then "ff". A 20-byte digest yields 40
                            // lowercase hex characters.
                            builder.append(Integer.toHexString(256 | singleByte & 255).substring(1, 3));
                        }

                        this.signatureHash = builder.toString();
                    }
                } catch (Throwable e) {
                }
            }

            return this.signatureHash;
        }
    }

    /**
     * Binds a vendor AIDL service and queries it through a hand-built Parcel. checked, supported
     * and oaid are static, so one answer is shared by every subclass instance in the process.
     */
    public static class ServiceIdProvider implements IdProvider {
        /**
         * Count of one, shared by all connections; once counted down it stays open, so later
         * awaits return at once.
         */
        public static final CountDownLatch connectedLatch = new CountDownLatch(1);
        public static boolean checked;
        public static boolean supported;
        public static String oaid;
        public String action;
        public IdServiceConnection connection;
        public String interfaceDescriptor;
        public String servicePackage;
        public String serviceName;

        public ServiceIdProvider(String servicePackage, String serviceName, String action, String interfaceDescriptor) {
            this.servicePackage = servicePackage;
            this.serviceName = serviceName;
            this.action = action;
            this.interfaceDescriptor = interfaceDescriptor;
        }

        @Override
        public boolean isSupported(Context context) {
            // An installed servicePackage with version code at least 1 counts as supported. On API
            // 28 and above, and when the lookup throws (for example the package is absent), the
            // method returns before checked is set, so the check repeats. Only the pre-28 path and
            // an empty servicePackage cache their result.
            if (checked) {
                return supported;
            } else {
                boolean result = false;
                if (!TextUtils.isEmpty(this.servicePackage)) {
                    PackageInfo packageInfo;
                    try {
                        PackageManager pm = context.getPackageManager();
                        packageInfo = pm.getPackageInfo(this.servicePackage, 0);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            return packageInfo != null && packageInfo.getLongVersionCode() >= 1L;
                        }
                    } catch (Throwable e) {
                        return false;
                    }

                    if (packageInfo != null && packageInfo.versionCode >= 1) {
                        result = true;
                    }
                }

                supported = result;
                checked = true;
                return result;
            }
        }

        @Override
        public boolean connect(Context context) {
            if (TextUtils.isEmpty(this.servicePackage)) {
                return false;
            } else {
                // The connection is created once and reused; while it still holds a service,
                // connect returns true without binding again.
                if (this.connection == null) {
                    this.connection = new IdServiceConnection(this.interfaceDescriptor, connectedLatch);
                }

                Intent intent = new Intent();
                // Without a class name the intent targets the package and relies on the action;
                // with one it names the component directly.
                if (TextUtils.isEmpty(this.serviceName)) {
                    intent.setPackage(this.servicePackage);
                } else {
                    ComponentName component = new ComponentName(this.servicePackage, this.serviceName);
                    intent.setComponent(component);
                }

                if (!TextUtils.isEmpty(this.action)) {
                    intent.setAction(this.action);
                }

                // Blocks the calling thread until onServiceConnected fires, for up to 3 seconds.
                return Objects.requireNonNull(this.connection).connect(context, intent);
            }
        }

        @Override
        public String getOaid(Context context) {
            if (!TextUtils.isEmpty(oaid)) {
                return oaid;
            } else {
                if (this.connection != null) {
                    IdServiceProxy service = this.connection.getService();
                    if (service != null) {
                        try {
                            // Transaction code 1 carries the three subclass-supplied strings; null
                            // or empty ones are skipped when the Parcel is written.
                            oaid = service.queryId(this.getPackageName(context), this.getSignatureHash(context), this.getExtraParam(), 1);
                            // The service is unbound only after a non-empty answer, and the static
                            // oaid then serves all later calls.
                            if (!TextUtils.isEmpty(oaid) && this.connection != null) {
                                context.unbindService(this.connection);
                            }
                        } catch (Throwable e) {
                        }
                    }
                }

                return oaid;
            }
        }

        /**
         * Hooks for subclasses; null leaves the matching argument out of the request.
         */
        public String getPackageName(Context context) {
            return null;
        }

        public String getExtraParam() {
            return null;
        }

        public String getSignatureHash(Context context) {
            return null;
        }
    }

    /**
     * Support means the authority resolves to an installed content provider. supported and oaid
     * are static and shared across subclasses, while checked is per instance.
     */
    public static class ContentProviderIdProvider implements IdProvider {
        public static boolean supported;
        public static String oaid;
        public boolean checked;
        public String authority;
        public String[] projection;
        public String path;

        public ContentProviderIdProvider(String authority, String path) {
            this.checked = false;
            this.authority = authority;
            this.path = path;
        }

        @Override
        public boolean isSupported(Context context) {
            if (this.checked) {
                return supported;
            } else if (context == null) {
                return false;
            } else {
                try {
                    PackageManager pm = context.getPackageManager();
                    supported = pm != null && pm.resolveContentProvider(this.authority, 0) != null;
                } catch (Throwable e) {
                    supported = false;
                }

                this.checked = true;
                return supported;
            }
        }

        @Override
        public boolean connect(Context context) {
            return true;
        }

        @Override
        public String getOaid(Context context) {
            if (TextUtils.isEmpty(oaid)) {
                Uri uri = Uri.parse(new StringBuilder("content://").append(this.authority).append("/").append(this.path).toString());
                Cursor cursor = null;

                try {
                    cursor = context.getContentResolver().query(uri, null, null, this.projection, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        oaid = cursor.getString(cursor.getColumnIndex("value"));
                    }
                } catch (Throwable e) {
                    oaid = null;
                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Throwable ignored) {
                        }
                    }

                }
            }

            return oaid;
        }
    }

    /**
     * Bridges the asynchronous bind callback to the blocking connect: onServiceConnected stores
     * the binder and releases the latch that connect waits on.
     */
    public static class IdServiceConnection implements ServiceConnection {
        public String descriptor;
        public IBinder binder;
        public CountDownLatch latch;
        public IdServiceProxy service;

        public IdServiceConnection(String descriptor, CountDownLatch latch) {
            this.descriptor = descriptor;
            this.latch = latch;
        }

        public boolean connect(Context context, Intent intent) {
            if (this.service != null) {
                return true;
            } else {
                boolean connected = false;

                try {
                    connected = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
                    // Waits only after a bind that succeeded, and at most 3 seconds; a service
                    // that has not connected by then counts as not connected.
                    if (connected) {
                        connected = this.latch.await(3L, TimeUnit.SECONDS);
                    }
                    IInterface inf = null;
                    // A same-process binder returns its local object; otherwise the raw binder is
                    // wrapped in IdServiceProxy. A null binder leaves service null, and getOaid
                    // then returns without querying.
                    if (this.binder != null) {
                        inf = this.binder.queryLocalInterface(this.descriptor);
                    }

                    if (inf instanceof IdServiceProxy) {
                        this.service = (IdServiceProxy) inf;
                    } else if (this.binder != null) {
                        this.service = new IdServiceProxy(this.binder, this.descriptor);
                    }
                } catch (Throwable e) {
                    return false;
                }

                return connected;
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                this.binder = service;
                // The binder is stored before the countdown so connect sees it as soon as await
                // returns.
                this.latch.countDown();
            } catch (Throwable e) {
            }
        }


        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing service makes the next connect bind again, since connect returns early only
            // while service is set.
            this.service = null;
            this.binder = null;
        }

        public IdServiceProxy getService() {
            return this.service;
        }
    }

    /**
     * Speaks the vendor AIDL protocol directly over the remote binder, with the descriptor as
     * interface token.
     */
    public static class IdServiceProxy implements IInterface {
        public IBinder remote;
        public String descriptor;

        public IdServiceProxy(IBinder remote, String descriptor) {
            this.remote = remote;
            this.descriptor = descriptor;
        }

        /**
         * Writes the token and then each non-empty string in order, transacts synchronously with
         * flags 0, rethrows a remote exception through readException and returns the reply string.
         * Any failure yields an empty string. Example: Oppo sends token, package, a 40-character
         * hash and "OUID" with code 1.
         */
        public String queryId(String packageName, String signatureHash, String extraParams, int transactionId) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            String result;
            try {
                data.writeInterfaceToken(this.descriptor);
                if (!TextUtils.isEmpty(packageName)) {
                    data.writeString(packageName);
                }

                if (!TextUtils.isEmpty(signatureHash)) {
                    data.writeString(signatureHash);
                }

                if (!TextUtils.isEmpty(extraParams)) {
                    data.writeString(extraParams);
                }

                this.remote.transact(transactionId, data, reply, 0);
                reply.readException();
                result = reply.readString();
            } catch (Throwable e) {
                try {
                    data.recycle();
                    reply.recycle();
                } catch (Exception ignored) {
                }

                result = "";
            }

            return result;
        }

        @Override
        public IBinder asBinder() {
            return this.remote;
        }
    }

    /**
     * getOaid calls isSupported first, connect only when that is true, and getOaid last.
     */
    public interface IdProvider {
        boolean isSupported(Context context);

        boolean connect(Context context);

        String getOaid(Context context);
    }
}
