/*
 * Wraps a platform Activity, a platform Fragment or an androidx Fragment so camera code can reach
 * the activity, the context and views without knowing which of them it holds. The constructor
 * rejects any other object with IllegalArgumentException, so each later method dispatches on one
 * of those three types.
 */
package account.camera.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

/**
 * 相机容器，支持Activity和Fragment
 */
public class CameraContainer {
    public final Object container;

    public CameraContainer(Object o) {
        if (!(o instanceof Activity) && !(o instanceof Fragment) && !(o instanceof androidx.fragment.app.Fragment)) {
            throw new IllegalArgumentException("Only [android.app.Activity], [android.app.Fragment] or [android.support.v4.app.Fragment] can be set as camera container.");
        }
        this.container = o;
    }

    /**
     * The trailing throw is reached only for a container outside the three types, which the
     * constructor already refuses.
     */
    public Activity getActivity() {
        if (container instanceof Activity) {
            return (Activity) container;
        } else if (container instanceof Fragment) {
            return ((Fragment) container).getActivity();
        } else if (container instanceof androidx.fragment.app.Fragment) {
            return ((androidx.fragment.app.Fragment) container).getActivity();
        }
        throw new IllegalArgumentException("Only [android.app.Activity], [android.app.Fragment] or [android.support.v4.app.Fragment] can be set as camera container.");
    }

    public Context getContext() {
        if (container instanceof Activity) {
            return (Activity) container;
        } else if (container instanceof Fragment) {
            // For a platform Fragment the host activity serves as the context, while the androidx
            // branch uses the fragment's own getContext.
            return ((Fragment) container).getActivity();
        } else if (container instanceof androidx.fragment.app.Fragment) {
            return ((androidx.fragment.app.Fragment) container).getContext();
        }
        throw new IllegalArgumentException("Only [android.app.Activity], [android.app.Fragment] or [android.support.v4.app.Fragment] can be set as camera container.");
    }

    /**
     * An Activity is searched directly. A fragment is searched through its root view, so null
     * comes back when the fragment has no view, as well as when the id is absent.
     */
    public View findViewById(final int id) {
        View contentView = null;
        if (container instanceof Activity) {
            return ((Activity) container).findViewById(id);
        } else if (container instanceof Fragment) {
            contentView = ((Fragment) container).getView();
        } else if (container instanceof androidx.fragment.app.Fragment) {
            contentView = ((androidx.fragment.app.Fragment) container).getView();
        }
        if (contentView != null) {
            return contentView.findViewById(id);
        }
        return null;
    }
}
