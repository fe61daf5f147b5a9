/*
 * Entry points that forward an intercepted call to CacheAspect.intercept. All except redirect pass
 * isEnabled true, a null default and isCall true, so the call is cached and yields null when the
 * flag is unset or the call fails.
 */
package app.aspect;

import app.aop.invocation.MethodInvocation;

public class CachedCallAspect extends CacheAspect {

    /**
     * Always 0, assigned once in the static block.
     */
    public static final int DEFAULT_FLAG;

    static {
        DEFAULT_FLAG = 0;
    }

    // Each entry point runs the invocation through the cache.
    public static Object wrapFirst(MethodInvocation point) throws Throwable {
        return CacheAspect.intercept(point, true, null, true);
    }

    public static Object wrapSecond(MethodInvocation point) throws Throwable {
        return CacheAspect.intercept(point, true, null, true);
    }

    public static Object wrapThird(MethodInvocation point) throws Throwable {
        return CacheAspect.intercept(point, true, null, true);
    }

    public static Object wrapFourth(MethodInvocation point) throws Throwable {
        return CacheAspect.intercept(point, true, null, true);
    }

    /**
     * Passes the caller's switches through unchanged, so isCall false here skips the cache.
     */
    public static Object redirect(MethodInvocation point, boolean isEnabled, Object defaultResult, boolean isCall) throws Throwable {
        return CacheAspect.intercept(point, isEnabled, defaultResult, isCall);
    }

    public static Object redirectCall(MethodInvocation point) throws Throwable {
        return CacheAspect.intercept(point, true, null, true);
    }

    public static Object redirectGetNetworkInterfaces(MethodInvocation point) throws Throwable {
        return CacheAspect.intercept(point, true, null, true);
    }

    public static Object redirectGetInetAddresses(MethodInvocation point) throws Throwable {
        return CacheAspect.intercept(point, true, null, true);
    }


}
