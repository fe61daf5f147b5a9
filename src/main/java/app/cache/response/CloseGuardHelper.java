/*
 * Looks up the platform's hidden dalvik.system.CloseGuard class by reflection once, when the class
 * loads. It keeps that class's get, open, warnIfOpen and close methods in static fields. Any
 * failure during the lookup leaves all four static fields null, so one null check tells whether
 * the facility exists. Instances carry their own four Method references and a guarded-object slot
 * that is set from outside.
 */
package app.cache.response;

import java.lang.reflect.Method;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * CloseGuardHelper: A helper class for accessing the hidden dalvik.system.CloseGuard
 * class when available.
 */
public final class CloseGuardHelper {
    /**
     * A single shared token with no state, created once when the class loads.
     */
    public static final CloseGuardToken emptyToken = new CloseGuardToken(null);

    public static Method getMethod;
    public static Method openMethod;
    public static Method warnMethod;
    public static Method closeMethod;
    public final Method getMethodInstance;
    public final Method openMethodInstance;
    public final Method warnMethodInstance;
    public final Method closeMethodInstance;

    public Object guardedObject;

    public static final class CloseGuardToken {
        public CloseGuardToken(DefaultConstructorMarker marker) {
        }
    }

    static {
        // The lookups run in the order get, open, warnIfOpen, close. If one fails, for example
        // open, the catch also clears the get that was already found, so the fields end up all set
        // or all null.
        try {
            Class<?> closeGuardClazz = Class.forName("dalvik.system.CloseGuard");
            getMethod = closeGuardClazz.getMethod("get");

            openMethod = closeGuardClazz.getMethod("open", String.class);

            warnMethod = closeGuardClazz.getMethod("warnIfOpen");

            closeMethod = closeGuardClazz.getMethod("close");

        } catch (Exception e) {
            // CloseGuard is not available
            getMethod = null;
            openMethod = null;
            warnMethod = null;
            closeMethod = null;
        }

    }

    /**
     * Stores the given methods as they are and does not check them for null or against the static
     * lookups.
     */
    public CloseGuardHelper(Method getMethodInstance, Method openMethodInstance, Method warnMethodInstance, Method closeMethodInstance) {
        this.getMethodInstance = getMethodInstance;
        this.openMethodInstance = openMethodInstance;
        this.warnMethodInstance = warnMethodInstance;
        this.closeMethodInstance = closeMethodInstance;
    }


}
