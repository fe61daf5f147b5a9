/*
 * Holds a process-wide map of named ScriptResponse handlers and a list of response listeners, and
 * decides whether a host counts as external. isExternalHost returns true for hosts ending in one
 * of three fixed domain suffixes; for any other host it consults the handler map under the map's
 * own monitor.
 */
package app.web.bridge;

import android.text.TextUtils;

import app.webview.callback.ResponseCallback;
import app.webview.protocol.action.ScriptResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class WebBridgeRegistry {
    
    /**
     * A concurrent map lets the unlocked isEmpty check run alongside writers; the scan below also
     * locks on the map itself.
     */
    public final ConcurrentHashMap<String, ScriptResponse> handlers = new ConcurrentHashMap();
    
    public static volatile WebBridgeRegistry instance;
    
    /**
     * Same double-checked lazy creation as the cookie helper; the volatile instance field
     * publishes the object to other threads.
     */
    public static WebBridgeRegistry getInstance() {
        if (instance == null) {
            synchronized (WebBridgeRegistry.class) {
                if (instance == null) {
                    instance = new WebBridgeRegistry();
                }
            }
        }
        return instance;
    }
    
    /**
     * Plain ArrayList; nothing in this class synchronizes access to it.
     */
    public final List<ResponseCallback> listeners = new ArrayList();
    
    public boolean isExternalHost(String host) {
        // The suffix includes the leading dot, so "a.vendor-one.example" matches but the bare
        // "vendor-one.example" does not; null or empty hosts never match.
        boolean isAllowed = !TextUtils.isEmpty(host) && (
                host.endsWith(".vendor-one.example") ||
                        host.endsWith(".vendor-two.example") ||
                        host.endsWith(".vendor-three.example"));
        
        if (isAllowed) {
            return true;
        } else {
            // An empty map returns false without taking the lock; the second isEmpty inside the
            // lock covers a map emptied between the two checks.
            if (!handlers.isEmpty()) {
                synchronized (this.handlers) {
                    if (handlers.isEmpty()) {
                        return false;
                    }
                    Iterator<Map.Entry<String, ScriptResponse>> iterator = this.handlers.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, ScriptResponse> entry = iterator.next();
                        ScriptResponse scriptResponse = entry.getValue();
                        if (scriptResponse != null) {
                            // Any registered handler ends the check with an exception.
                            throw new NullPointerException();
                        }
                    }
                }
            }
            
            // Reached for a non-matching host when the handler map is empty.
            return false;
        }
    }
    
    
}
