/*
 * Wraps the platform CookieManager behind a lazily created process-wide instance and runs flush,
 * lookup, removal, the accept flag and setting cookies one at a time on a shared lock. Each
 * operation logs and swallows any exception, so callers never see a failure; hasCookies reports
 * false in that case.
 */
package app.web.bridge;

import android.webkit.CookieManager;

import app.webh5.module.WebUtils;

public class CookieManagerHelper {
    
    /**
     * Volatile so that, with the double-checked getInstance below, other threads see a fully
     * constructed object once it is published.
     */
    public static volatile CookieManagerHelper instance;
    
    /**
     * Captures the platform cookie manager once; every operation below goes through this
     * reference.
     */
    public CookieManagerHelper() {
        cookieManager = CookieManager.getInstance();
    }
    
    /**
     * Double-checked locking: the outer null test skips the monitor after the first creation, and
     * the inner test stops two racing threads from each building an instance.
     */
    public static CookieManagerHelper getInstance() {
        if (instance == null) {
            synchronized (CookieManagerHelper.class) {
                if (instance == null) {
                    instance = new CookieManagerHelper();
                }
            }
        }
        return instance;
    }
    
    /**
     * All five cookie operations synchronize on this object, so calls from different threads reach
     * the cookie store one at a time.
     */
    public final Object lock = new Object();
    
    public CookieManager cookieManager;

    public void flush() {
        synchronized (lock) {
            try {
                WebUtils.logInfoIfEnabled("CommonCookieManager", "--- flush start !");
                cookieManager.flush();
                WebUtils.logInfoIfEnabled("CommonCookieManager", "--- flush end !");
            } catch (Exception e) {
                WebUtils.logError("CommonCookieManager", "flush", e);
            }
        }
    }

    /**
     * Returns false both when the store holds no cookies and when the underlying call throws, so
     * callers cannot tell the two cases apart.
     */
    public boolean hasCookies() {
        synchronized (lock) {
            try {
                return cookieManager.hasCookies();
            } catch (Exception e) {
                WebUtils.logError("CommonWebView", e.toString(), e);
                return false;
            }
        }
    }

    public void removeAllCookies() {
        synchronized (lock) {
            try {
                WebUtils.logDebug("CommonCookieManager", "removeAllCookie");
                // Calls the removeAllCookie form that takes no callback.
                this.cookieManager.removeAllCookie();
            } catch (Exception e) {
                WebUtils.logError("CommonWebView", e.toString(), e);
            }
        }
    }

    public void setAcceptCookie2(boolean accept) {
        synchronized (lock) {
            try {
                WebUtils.logInfoIfEnabled("CommonCookieManager", "--- setAcceptCookie(" +
                        accept + ")");
                this.cookieManager.setAcceptCookie(accept);
            } catch (Exception e) {
                WebUtils.logError("CommonWebView", e.toString(), e);
            }
        }
    }

    public void setCookie(String url, String value) {
        synchronized (lock) {
            try {
                WebUtils.logInfo("CommonCookieManager", "setCookie:" + url + "=>" + value);
                cookieManager.setCookie(url, value);
            } catch (Exception e) {
                WebUtils.logError("CommonWebView", e.toString(), e);
            }
        }
    }

}
