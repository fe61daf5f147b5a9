package app.web.bridge;

import android.webkit.WebView;

import java.util.WeakHashMap;

/**
 * The web views now attached to a window.
 */
public final class AttachedViewRegistry {
    private static final AttachedViewRegistry INSTANCE = new AttachedViewRegistry();
    /**
     * The keys are weak, so a web view that nothing else holds drops out by itself. The map is not
     * synchronized.
     */
    public final WeakHashMap<WebView, Object> attachedViews = new WeakHashMap<>();

    public static AttachedViewRegistry getInstance() {
        return INSTANCE;
    }
}
