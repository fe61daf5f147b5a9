/*
 * Helpers about the running app: package info lookup, a language_country string, and a check
 * whether the current process is the app's main process. The process check resolves the current
 * process name once and caches it in sProcessName. On API 28+ it uses Application.getProcessName.
 * Otherwise it tries a chain of reflective ActivityThread calls, then the /proc cmdline file, then
 * the ActivityManager list of running processes. The resolved name is compared with the
 * application's declared process name.
 */
package app.oaid;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import account.sdk.util.AccountSdkUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

/**
 * 获取进程信息相关
 */
public final class ProcessUtils {
    /**
     * Cached current process name; once non-null, isCurrentProcess skips resolution entirely.
     */
    public static String sProcessName;

    /**
     * 获取当前应用的PackageInfo，并缓存版本号与版本名
     */
    public static PackageInfo getPackageInfo2(Context context, int flags) {
        try {
            // Any failure, including an unknown package, is swallowed and yields null; on success
            // the version code and name are also stored in static fields of AccountSdkUtils.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
            if (info != null) {
                AccountSdkUtils.cachedVersionCode = info.versionCode;
                AccountSdkUtils.cachedVersionName = info.versionName;
            }
            return info;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 取得国家系统语言
     *
     * @return 语言国家选定 zh_CN
     */
    public static String getLocaleString() {
        Locale localeInfo = Locale.getDefault();
        String language = localeInfo.getLanguage();
        String country = localeInfo.getCountry();
        // An empty language or country is replaced by Non, so a locale with only the language en
        // gives en_Non.
        String[] elements = new String[]{
                TextUtils.isEmpty(language) ? "Non" : language,
                TextUtils.isEmpty(country) ? "Non" : country,
        };
        return elements[0] + "_" + elements[1];
    }

    /**
     * 判断是否为主进程
     */
    public static boolean isCurrentProcess(Context context, boolean use28Api, boolean defValue) {
        // use28Api permits the ActivityManager lookups; defValue is returned when no context or no
        // non-empty name is available.
        String currentName = sProcessName;
        if (currentName == null) {
            // The public API result is cached directly; if it is null, the next call resolves
            // again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                currentName = Application.getProcessName();
                sProcessName = currentName;
            } else {
                Class<?> activityThreadClass = null;
                try {
                    activityThreadClass = Class.forName("android.app.ActivityThread", false, ProcessUtils.class.getClassLoader());
                } catch (Throwable ignore) {
                }

                if (activityThreadClass != null) {
                    try {
                        // First reflective attempt: the static currentProcessName method of
                        // ActivityThread.
                        Method method = activityThreadClass.getDeclaredMethod("currentProcessName");
                        method.setAccessible(true);
                        Object object = method.invoke(null);
                        if (object instanceof String) {
                            sProcessName = (String) object;
                            currentName = sProcessName;
                        }
                    } catch (Throwable ignore) {
                    }

                    if (currentName == null) {
                        Object activityThread = null;
                        boolean hasActivityThread = false;
                        try {
                            // The second attempt needs the ActivityThread instance;
                            // hasActivityThread records that the call returned, even if it
                            // returned null.
                            Method method = activityThreadClass.getDeclaredMethod("currentActivityThread");
                            method.setAccessible(true);
                            activityThread = method.invoke(null);
                            hasActivityThread = true;
                        } catch (Throwable ignore) {
                        }

                        if (hasActivityThread) {
                            try {
                                Method method = activityThreadClass.getDeclaredMethod("getProcessName");
                                method.setAccessible(true);
                                Object object = method.invoke(activityThread);
                                if (object instanceof String) {
                                    sProcessName = (String) object;
                                    currentName = sProcessName;
                                }
                            } catch (Throwable ignore) {
                            }

                            if (currentName == null) {
                                try {
                                    // Third attempt reads /proc/<pid>/cmdline; currentName is only
                                    // set when the result is non-empty.
                                    sProcessName = readProcessNameFromFile();
                                    if (!TextUtils.isEmpty(sProcessName)) {
                                        currentName = sProcessName;
                                    } else if (context == null && use28Api) {
                                        Method method = activityThreadClass.getDeclaredMethod("getSystemContext");
                                        method.setAccessible(true);
                                        Object value = method.invoke(activityThread);
                                        if (value instanceof Context) {
                                            String name = getProcessNameFromActivityManager((Context) value);
                                            if (name != null) {
                                                sProcessName = name;
                                                currentName = name;
                                            }
                                        }
                                    }
                                } catch (Throwable ignore) {
                                }
                            }
                        }
                    }
                }

                // 反射方式均未取到时，通过ActivityManager查询
                if (currentName == null && context != null && use28Api) {
                    String name = getProcessNameFromActivityManager(context);
                    if (name != null) {
                        sProcessName = name;
                        currentName = name;
                    }
                }
            }
        }

        // Needs both a context and a non-empty name; the expected name is the manifest process
        // name, or the package name if that is null, so com.example.app matches the main process
        // and com.example.app:push does not.
        if (context != null && currentName != null && currentName.length() > 0) {
            String processName = context.getApplicationInfo().processName;
            if (processName == null) {
                processName = context.getPackageName();
            }

            return processName.equals(currentName);
        }

        return defValue;
    }

    /**
     * Reads the first line of this process's cmdline; trim also strips trailing NUL characters,
     * and an empty file makes readLine return null, which is caught and returns null.
     */
    public static String readProcessNameFromFile() {
        long start = System.currentTimeMillis();
        BufferedReader reader = null;
        try {
            File file = new File("/proc/" + Process.myPid() + "/cmdline");
            reader = new BufferedReader(new FileReader(file));
            return reader.readLine().trim();
        } catch (Exception e) {
            return null;
        } finally {
            AccountSdkUtils.closeQuietly(reader);
            // Logs the elapsed milliseconds at error level on every call, success or failure.
            Log.e("App", "getCurrentProcessNameByFileUnLock current time:" + (System.currentTimeMillis() - start));
        }
    }

    public static String getProcessNameFromActivityManager(Context context) {
        // Returns the process name of the entry whose pid equals this process; null when the
        // service or list is unavailable or no entry matches.
        int pid = Process.myPid();
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return null;
        }

        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        if (processInfos == null || processInfos.isEmpty()) {
            return null;
        }

        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == pid) {
                return info.processName;
            }
        }

        return null;
    }

}
