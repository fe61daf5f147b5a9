/*
 * Reuses the results or thrown errors of intercepted calls from one shared static map, but only
 * once a boolean flag in a private preferences file is set. intercept checks that flag and the
 * caller's switches, then either runs the call directly or hands it to cachedProceed.
 * cachedProceed picks a key: buildMethodKey when the receiver is a reflected Method, buildCacheKey
 * otherwise. It then serves a fresh entry, or runs the call and stores the outcome. Nothing here
 * removes entries; a stale entry is replaced by the next call with the same key.
 */
package app.aspect;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import app.aop.invocation.MethodInfo;
import app.aop.invocation.MethodInvocation;
import app.sdk.core.AppGlobals;
import app.log.Logger2;

/**
 * Caches method results and thrown errors for 45 seconds, keyed by method identity and argument
 * hash, and for a direct call by the receiver's hash too.
 */
public class CacheAspect {
    /**
     * Holds one outcome. A non-null error means the call threw; otherwise value is the result,
     * which may be null. timestamp is the wall-clock milliseconds at the time of storing.
     */
    public static final class CacheEntry {
        public Object value;
        public long timestamp;
        public Throwable error;

        public CacheEntry(Object value, long timestamp, Throwable error) {
            this.value = value;
            this.timestamp = timestamp;
            this.error = error;
        }
    }
    /**
     * A concurrent map lets calls on different threads read and store without locking. Two threads
     * that miss the same key both run the call, and the later put wins.
     */
    public static final Map<String, CacheEntry> cache = new ConcurrentHashMap<>(20);

    /** The aspect's state flag, read by the redirect hooks; 0 by default. */
    public static int state;


    /**
     * Returns defaultResult when the flag is unset, the invocation is null or isEnabled is false.
     * It also returns it when anything in the try throws, which includes both the real call's
     * errors and replayed cached ones. With isCall true the call goes through the cache; with
     * false it proceeds uncached.
     */
    public static Object intercept(MethodInvocation invocation, boolean isEnabled, Object defaultResult, boolean isCall) throws Throwable {
        Log.i("MethodAspect", "aroundResult==" + invocation);
        Application application = AppGlobals.application;
        // This runs outside the try, so AppGlobals.application must be set before the first
        // intercepted call.
        SharedPreferences sharedPreferences = application.getApplicationContext()
                .getSharedPreferences("da_inside_temp_shared_name", Context.MODE_PRIVATE);
        boolean isShowed = sharedPreferences != null && sharedPreferences.getBoolean("SHARED_KEY_SHOWED", false);
        if (isShowed && invocation != null) {
            try {
                // The key is built before the branch, so any exception while building it also ends
                // in the catch and the default result.
                String sign = buildCacheKey(invocation);
                if (isEnabled) {
                    if (isCall) {
                        return cachedProceed(invocation, false);
                    }
                    else {
                        return invocation.proceed();
                    }
                } else {
                    Logger2.e("MethodAspect", sign + " disabled");
                }
            } catch (Throwable throwable) {
                // 出错时返回默认结果
            }
        }

        return defaultResult;
    }

    /**
     * Example: caller file F, method m(String), args {"a"} on a static call. deepHashCode is 31 +
     * 97 = 128 and the null receiver hashes to 0, giving "F-[class java.lang.String]-m_128_0".
     */
    public static String buildCacheKey(MethodInvocation invocation) {
        //  方法名及参数
        String paramStr;
        Object[] args = invocation.getArgs();
        MethodInfo info = invocation.getMethodInfo();
        // Keys from equal argument and receiver hashes collide even if the arguments or receivers
        // differ, and a collision returns the other call's cached value.
        int paramHashcode = Arrays.deepHashCode(args);
        paramStr =  String.format("%s-%s-%s", info.callerFileName, Arrays.toString(info.parameterTypes), info.methodName);
        paramStr = paramStr + "_" + paramHashcode + "_" + Objects.hashCode(invocation.getThat());
        return paramStr;
    }


    public static Object cachedProceed(MethodInvocation invocation, boolean needToCopy) throws Throwable {
        String cacheKey;
        Object that = invocation.getThat();
        Object[] args = invocation.getArgs();

        // When the receiver is a Method, args[1] is read as the reflected call's argument array,
        // and args[0] takes no part in the key.
        if (that instanceof Method && args != null && args.length > 0) {
            Method target = (Method) that;

            if (args.length == 1) {
                cacheKey = buildMethodKey(target, new Object[0]);
            }
            else if (args.length == 2 && args[1] instanceof Object[]) {
                cacheKey = buildMethodKey(target, (Object[]) args[1]);
            } else {
                cacheKey = buildCacheKey(invocation);
            }
        } else {
            cacheKey = buildCacheKey(invocation);
        }

        CacheEntry entry = cache.get(cacheKey);

        // Entries count as fresh for under 45000 ms: one stored at t is served up to t+44999 and
        // the call reruns at t+45000.
        if (entry != null && (System.currentTimeMillis() - entry.timestamp < 45000L)) {
            if (entry.error != null) {
                // The same Throwable instance is rethrown to every caller within the window.
                throw entry.error;
            }

            // 缓存的List需转回Enumeration
            if (entry.value instanceof List) {
                List list = (List) entry.value;
                // Each hit gets a new Enumeration over the cached list, so callers never share
                // iteration state.
                return Collections.enumeration(list);
            }

            return entry.value;
        }

        try {
            Object result = invocation.proceed();
            // With needToCopy true, a result that is not an Enumeration is returned without being
            // stored.
            if (needToCopy || result instanceof Enumeration) {
                if (result instanceof Enumeration) {
                    // Collections.list drains the Enumeration, so the copy is cached and this
                    // caller, like every later one, gets a fresh Enumeration over it.
                    entry = new CacheEntry(Collections.list(((Enumeration) result)), System.currentTimeMillis(), null);
                    result = Collections.enumeration((List) entry.value);
                } else {
                    return result;
                }
            } else {
                // A null result is stored too, so hits return null without rerunning the call.
                entry = new CacheEntry(result, System.currentTimeMillis(), null);
            }
            cache.put(cacheKey, entry);
            return result;
        } catch (Throwable throwable) {
            // A failure is cached like a result, so the call is not retried for 45 seconds.
            entry = new CacheEntry(null, System.currentTimeMillis(), throwable);

            cache.put(cacheKey, entry);
            throw throwable;
        }
    }

    /**
     * Uses the same format as buildCacheKey, but with the declaring class and no receiver hash.
     * With no arguments, deepHashCode of the empty array is 1, so the key ends in "_1".
     */
    public static String buildMethodKey(Method target, Object[] args) {

        //  方法名及参数
        String paramStr;

        int paramHashcode = Arrays.deepHashCode(args);
        paramStr =  String.format("%s-%s-%s", target.getDeclaringClass().getName(), Arrays.toString(target.getParameterTypes()), target.getName());
        paramStr = paramStr + "_" + paramHashcode;

        return paramStr;
    }
}
